/*
 * Lazily made singleton for input checks; pwd accepts 6 to 20 characters inclusive, so 5 fails
 * while 6 and 20 pass.
 */
package com.belreria.sdk.user.until;

/**
 * 输入规则校验
 */
public class ttRegular {

	private static ttRegular instance = null;

	public static ttRegular getInstance() {
		if (instance == null) {
			instance = new ttRegular();
		}
		return instance;
	}

	/** 密码长度需为6-20 */
	public boolean pwd(String password) {
		return password.length() >= 6 && password.length() <= 20;
	}
}
