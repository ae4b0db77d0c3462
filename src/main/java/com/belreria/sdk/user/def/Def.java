/*
 * Holds shared constants and global state: numeric result codes handed to callbacks, string action
 * codes for user API requests, and public mutable static fields for the current user, game and
 * channel identifiers, web page addresses and the auto-login flag. Nothing here acts on its own;
 * other classes compare against the codes and read or write the static fields.
 */
package com.belreria.sdk.user.def;

public class Def {
    /**************************************** 返回状态码 ******************************************/
    // 初始化
    public final static int INIT_SUCCESS = 1;
    public final static int INIT_FAILED = 2;
    // 登录
    public final static int LOGIN_SUCCESS = 1001;
    public final static int LOGIN_FAILED = 1002;
    public final static int LOGIN_CANCEL = 1003;

    // 注销
    public final static int EXIT_SUCCESS = 1011;
    public final static int EXIT_FAILED = 1012;
    public final static int EXIT_CANCEL = 1013;
    // 创建账号
    public final static int CREATE_SUCCESS = 2001;
    public final static int CREATE_FAILED = 2002;
    // 游客登陆
    public final static int GUEST_CREATE_SUCCESS = 3001;
    public final static int GUEST_CREATE_FAILED = 3002;
    // 修改密码
    public final static int MODIFY_PWD_SUCCESS = 4001;
    public final static int MODIFY_PWD_FAILED = 4002;
    // 游客转正
    public final static int GUEST_BE_REGULAR_SUCCESS = 5001;
    public final static int GUEST_BE_REGULAR_FAILED = 5002;
    // 通过手机重置密码
    public final static int PASSWORD_RETAKE_SUCCESS = 6001;
    public final static int PASSWORD_RETAKE_FAILED = 6002;
    // 通过手机号创建账号
    public final static int CREATE_PHONE_SUCCESS = 7001;
    public final static int CREATE_PHONE_FAILED = 7002;
    // 通过第三方登录
    public final static int OTHER_LOGIN_SUCCESS = 8001;
    public final static int OTHER_LOGIN_FAILED = 8002;
    // 获取手机验证码
    public final static int GET_CODE_SUCCESS = 20001;
    public final static int GET_CODE_FAILED = 20002;
    // 账号服务器返回错误
    public final static int SERVICER_CRASH = 10404;
    // 检查是否存在用户
    public final static int without_Account = 10555;
    public final static int have_Account = 10556;
    public final static int Account_not_by_PHONE = 10557;

    /********************************************* user API信息 **************************************************/

    public static String TT_USER_CREATE = "1";

    public static String TT_USER_LOGIN = "2";

    public static String TT_USER_GUEST_MODE = "3";

    public static String TT_USER_CHANGE_PWD = "4";

    public static String TT_USER_BE_REGULAR = "5";

    public static String TT_USER_RETRIEVE_PWD = "6";

    public static String TT_USER_MOBILE_CREATE = "7";

    public static String TT_USER_OTHER_LOGIN = "8";

    public static String TT_USER_EXIT = "9";

    public static String TT_GET_CODE = "10";

    public static String TT_Check_Account = "11";

    public static String SIGN_KEY = "YOUR_SIGN_KEY";  // api 秘匙sign_key


    /********************************************************** 联运商信息 *************************************************/

    public static String USER_ID = "";  // 用户游戏中心的id(用户ID)
    public static String USER_NAME = "";// 用户登录账号（用户名）
    public static int USER_TYPE = 0;   // 用户类型

    public static String GID = "";       // 游戏ID
    public static String UAID = "";      // 渠道标示
    public static String UWID = "";      // 合作商标示
    public static String Float_Key = "YOUR_FLOAT_KEY";   // 悬浮窗的秘匙

    public static String userPhone_num = "";   // 当前登录账号的绑定的手机号码

    public static String Gift_web_URL;  // 用户中心礼包网页链接
    public static String Help_web_URL;  // 用户中心帮助网页链接
    public static String User_web_URL;  // 用户中心详细网页链接


    /********************************************************** user地址信息 *************************************************/

    public static boolean isautologin = true;// 是否自动登录
    public static String URL = "https://www.sdk-server.example/api/user.php";

    public static String FloatBt_URL = "http://www.sdk-server.example/api/floatUrl.api.php";
}
