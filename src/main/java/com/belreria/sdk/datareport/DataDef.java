/*
 * Holds the constants for event reporting: one upload address for each of the four event kinds,
 * each paired with a second address used for test reporting, plus two result codes.
 */
package com.belreria.sdk.datareport;

public class DataDef {
	
	/**
	 * These address fields are not final, so other code can replace them at runtime; only SUCCESS
	 * and FAILED are fixed.
	 */
	public static String URL_gamelogin = "http://www.gamestats.example/api/gamelogin.php";
	public static String URL_create_role = "http://www.gamestats.example/api/create_role.php";
	public static String URL_gameopen = "http://www.gamestats.example/api/gameopen.php";
	public static String URL_pay_log = "http://www.gamestats.example/api/pay_log.php";
	
	/**
	 * Each _test address matches the like-named address above, differing only in its path.
	 */
	public static String URL_gamelogin_test = "http://www.gamestats.example/test/gamelogin.php";
	public static String URL_create_role_test = "http://www.gamestats.example/test/create_role.php";
	public static String URL_gameopen_test = "http://www.gamestats.example/test/gameopen.php";
	public static String URL_pay_log_test = "http://www.gamestats.example/test/pay_log.php";
	
	public static final int SUCCESS = 1011;
	public static final int FAILED = 1012;
}
