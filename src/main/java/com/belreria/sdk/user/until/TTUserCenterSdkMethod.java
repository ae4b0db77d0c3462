/*
 * A singleton client for a remote account service. ttInit records the network type, channel ids,
 * signing key and device identifiers; each account method then builds a form list signed with an
 * MD5 of its values, stores it in params and starts a worker thread. The worker posts the list,
 * maps the reply's "s" code to a message code, and myHandler turns that into a callback on
 * whichever listener was registered most recently. The Handlers are created with the no-argument
 * constructor, so getInstance must first run on a thread that has a Looper, normally the main
 * thread. ttInit has to come before the other calls, and FloatButton_Create before the float
 * button is shown.
 */
package com.belreria.sdk.user.until;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.belreria.sdk.user.def.Def;
import com.belreria.sdk.user.dialog.AlertDialog;
import com.belreria.sdk.user.floatbt.FloatingViewController;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录方法调用类
 */
public class TTUserCenterSdkMethod {
	/**
	 * 单例类本身
	 */
	private static TTUserCenterSdkMethod instance = null;
	/** 回调事件对象 **/
	private ttUsercallback callbacklistener = null;
	/** 游戏ID **/
	private String gameid = "0";
	/** 渠道ID **/
	private String useraid = "0";
	/** 内部推广ID **/
	private String userwid = "0";

	/** mac地址 **/
	private String macnum = "";
	/** IMEI值 **/
	private String imeium = "";
	/** IP地址 **/
	private String ipnum = "";
	/** key **/
	private String key = "";
	/** 判断网络是否连接 */
	private boolean Neton = false;
	/**
	 * Set by ttInit, ttLogin and ttUser_EXIT. HTTPServer uses it for the network check and
	 * LogoutDialog uses it to build the dialog.
	 */
	Context context;
	/**
	 * Each request method overwrites this list. requestThread and logoutThread copy it in their
	 * field initializers, which run when threadstd or threadlogout builds them on the caller's
	 * thread, so a later call cannot change a request that has already started.
	 */
	private List<NameValuePair> params; // 传递参数
	/**
	 * 线程开关
	 */
	boolean stopThread = false;

	/**
	 * 调用语言
	 */
	private String LANG = "java";

	/**
	 * SDK服务器地址
	 */
	private String tt_url = Def.URL;

	/** SDK登录提示语 **/
	private String loginmsg = "0";

	/** 初始化 消息机制 **/
	private Handler InitHandler = new Handler() {
		// Maps a network code to an init callback: 0 means failure, and 1 to 4 mean success for
		// wifi, 2G, 3G and 4G.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				callbacklistener.callback(Def.INIT_FAILED, "无网络连接");
				break;
			case 1:
				callbacklistener.callback(Def.INIT_SUCCESS, "WIFI连接");
				break;
			case 2:
				callbacklistener.callback(Def.INIT_SUCCESS, "2G网络连接");
				break;
			case 3:
				callbacklistener.callback(Def.INIT_SUCCESS, "3G网络连接");
				break;
			case 4:
				callbacklistener.callback(Def.INIT_SUCCESS, "4G网络连接");
				break;
			}
		}
	};

	/**
	 * PC平台接口地址
	 */
	private String pcurl = "";
	/**
	 * 下线消息提示
	 */
	private String pcmsgurl = "";

	/**
	 * 浮动按钮是否初始化完成
	 */
	private boolean isFloatButton_onCreate = false;
	/**
	 * 浮动按钮是否显示
	 */
	private boolean isFloatButton_show = false;

	/**
	 * 获取浮动按钮网站地址
	 */
	String floatbtmsg;

	/**
	 * 登出页面消息类
	 */
	String imageurl = "", oimageurl = "";

	/**
	 * 浮动按钮控制类
	 */
	FloatingViewController controller;


	/**
	 * 获取登出页面信息消息机制
	 */
	private Handler logoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message text is "picture,jump_url" as built by logoutThread. Splitting with
			// limit -1 keeps a trailing empty part, so "a.png," still gives two elements, with ""
			// as the second.
			String tmpString = msg.obj.toString();
			String[] strnum = tmpString.split(",", -1);
			imageurl = strnum[0];
			oimageurl = strnum[1];
		}
	};

	/**
	 * Holds the last value from GetdeviceInfo. The handled values are "null", "wifi", "2g", "3g"
	 * and "4g", and HTTPServer and HTTPfloatBtServer refresh it before each request.
	 */
	private String nettype;
	/**
	 * 创建一个消息机制
	 * */
	private Handler myHandler = new Handler() {
		// Runs on the Looper thread of whoever first called getInstance and forwards the result to
		// the current callbacklistener. A what value with no case here, such as the 0 left by
		// requestThread's default branch, produces no callback at all.
		public void handleMessage(Message msg) {
			// 本条消息自己的返回内容，不受其他请求的影响
			String responseMsg = (String) msg.obj;
			switch (msg.what) {
			case 1:// 创建成功
				callbacklistener.callback(Def.CREATE_SUCCESS, responseMsg);
				break;
			case 2:// 创建失败
				callbacklistener.callback(Def.CREATE_FAILED, responseMsg);
				break;
			case 3:// 登录成功
				callbacklistener.callback(Def.LOGIN_SUCCESS, responseMsg);
				break;
			case 4:// 账号/密码错误，或锁定
				callbacklistener.callback(Def.LOGIN_FAILED, responseMsg);
				break;
			case 5:// 游客登录成功
				callbacklistener.callback(Def.GUEST_CREATE_SUCCESS, responseMsg);
				break;
			case 6:// 游客登录失败
				callbacklistener.callback(Def.GUEST_CREATE_FAILED, responseMsg);
				break;
			case 7:// 修改密码成功
				callbacklistener.callback(Def.MODIFY_PWD_SUCCESS, responseMsg);
				break;
			case 8:// 修改密码失败
				callbacklistener.callback(Def.MODIFY_PWD_FAILED, responseMsg);
				break;
			case 9:// 游客转正成功
				callbacklistener.callback(Def.GUEST_BE_REGULAR_SUCCESS, responseMsg);
				break;
			case 10:// 游客转正失败
				callbacklistener.callback(Def.GUEST_BE_REGULAR_FAILED, responseMsg);
				break;
			case 11:// 找回密码成功
				callbacklistener.callback(Def.PASSWORD_RETAKE_SUCCESS, responseMsg);
				break;
			case 12:// 找回密码失败
				callbacklistener.callback(Def.PASSWORD_RETAKE_FAILED, responseMsg);
				break;
			case 13:// 手机号创建成功
				callbacklistener.callback(Def.CREATE_PHONE_SUCCESS, responseMsg);
				break;
			case 14:// 手机号创建失败
				callbacklistener.callback(Def.CREATE_PHONE_FAILED, responseMsg);
				break;
			case 15:// 获取验证码失败
				callbacklistener.callback(Def.GET_CODE_FAILED, responseMsg);
				break;
			case 16:// 获取验证码成功
				callbacklistener.callback(Def.GET_CODE_SUCCESS, responseMsg);
				break;
			case 17:// 账号已存在
				callbacklistener.callback(Def.have_Account, responseMsg);
				break;
			case 18:// 账号不存在
				callbacklistener.callback(Def.without_Account, responseMsg);
				break;
			case 19:// 账号没绑定手机号
				callbacklistener.callback(Def.Account_not_by_PHONE, responseMsg);
				break;
			case 101:// 注销
				callbacklistener.callback(Def.EXIT_SUCCESS, responseMsg);
				break;
			case 102:// 取消注销
				callbacklistener.callback(Def.EXIT_CANCEL, responseMsg);
				break;

			// HTTPServer and HTTPfloatBtServer send this code themselves on no network, a non-200
			// status, a body that fails JsonValidator, or an exception.
			case 404:// 请检查网络，未连接到服务器
				callbacklistener.callback(Def.SERVICER_CRASH, responseMsg);
				break;
			}
		}
	};

	/**
	 * 获得sdk操作实例
	 */
	public static TTUserCenterSdkMethod getInstance() {
		// Creating the instance here also creates the three Handlers, which bind to the calling
		// thread's Looper.
		if (instance == null) {
			instance = new TTUserCenterSdkMethod();
		}
		return instance;
	}

	/**
	 * 登录初始化
	 * 
	 * @param initinfo
	 *            渠道信息类
	 * @param callback
	 *            登录事件回调类
	 */
	public void ttInit(Context con, final ttInitInfo initinfo,
			final ttUsercallback callback) {

		// The callback fires synchronously, before any ids are stored. For "null", loginmsg stays
		// "0" and Neton stays false. A type string that matches no case produces no init callback.
		callbacklistener = callback;
		Message msg1 = new Message();
		nettype = GetdeviceInfo.getInstance().getCurrentNetType(con);
		switch (nettype) {
		case "null":// 无网络
			msg1.what = 0;
			callbacklistener.callback(Def.INIT_FAILED, "无网络连接");
			break;
		case "wifi":// WIFI
			loginmsg = "1";
			msg1.what = 1;
			Neton = true;
			callbacklistener.callback(Def.INIT_SUCCESS, "WIFI连接");
			break;
		case "2g":// 2G
			loginmsg = "1";
			msg1.what = 2;
			Neton = true;
			callbacklistener.callback(Def.INIT_SUCCESS, "2G网络连接");
			break;
		case "3g":// 3G
			loginmsg = "1";
			msg1.what = 3;
			Neton = true;
			callbacklistener.callback(Def.INIT_SUCCESS, "3G网络连接");
			break;
		case "4g":// 4G
			loginmsg = "1";
			msg1.what = 4;
			Neton = true;
			callbacklistener.callback(Def.INIT_SUCCESS, "4G网络连接");
			break;
		}

		// This runs after the callback. A listener that calls ttLogin inside its INIT_SUCCESS
		// callback on the first init would therefore sign with the default ids "0" and an empty
		// key.
		context = con;
		gameid = initinfo.getGid();
		useraid = initinfo.getUaid();
		userwid = initinfo.getUwid();

		// ttUser_FloatButton reads these static copies, not the instance fields.
		Def.GID = initinfo.getGid();
		Def.UAID = initinfo.getUaid();
		Def.UWID = initinfo.getUwid();
		macnum = GetdeviceInfo.getInstance().getLocalMacAddress(context);
		key = initinfo.getKey();
		// TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission on Android.
		imeium = ((TelephonyManager) con
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(con);
		// Configures the global Universal Image Loader instance with its default settings.
		ImageLoader.getInstance().init(config);

		if (nettype != "null") {
			// When there is no network, ipnum keeps its previous value, which is "" on the first
			// init.
			ipnum = GetdeviceInfo.getInstance().getLocalIp();
		}

		// Prefetches the logout dialog's picture and jump link into logoutHandler. This also
		// replaces callbacklistener with a no-op, so any 404 from this request is swallowed unless
		// a later call has registered a real listener first.
		ttUser_logout(new ttUsercallback() {

			@Override
			public void callback(int code, String message) {
			}
		});

	}

	/**
	 * 账号登录
	 * 
	 * @param cxt
	 *            上下文
	 * @param userinfo
	 *            用户信息
	 * @param callback
	 *            登录事件回调
	 * */

	public void ttLogin(Context cxt, ttUserInfo userinfo,
			ttUsercallback callback) {

		callbacklistener = callback;
		context = cxt;
		List<NameValuePair> listt = new ArrayList<NameValuePair>();

		String act = "";
		String name = "";
		String pwd = "";
		String ts = "";
		String gid = "";
		String uaid = "";
		String uwid = "";
		String mac = "";
		String ip = "";
		String sign = "";

		act = Def.TT_USER_LOGIN;
		name = userinfo.getUsername();
		// Input shorter than 32 characters is treated as plain text and hashed, so "abc123"
		// becomes a 32-character hex digest. Anything of 32 or more characters is sent as is,
		// which lets a saved digest be reused without hashing it twice.
		if (userinfo.getPassword().length() < 32) {
			pwd = MD5(userinfo.getPassword());
		} else {
			pwd = userinfo.getPassword();
		}

		ts = getTs();
		gid = gameid;
		uaid = useraid;
		uwid = userwid;
		mac = macnum;
		ip = ipnum;
		// The signature concatenates the values with no separators in the order name, pwd, ts,
		// gid, uaid, uwid, key. The server has to rebuild the same string; mac is not included
		// here, unlike in ttCreate.
		sign = MD5(name + pwd + ts + gid + uaid + uwid + key);

		// The key only enters the signature and is never sent as a field.
		listt.add(new BasicNameValuePair("act", act));
		listt.add(new BasicNameValuePair("name", name));
		listt.add(new BasicNameValuePair("pwd", pwd));
		listt.add(new BasicNameValuePair("ts", ts));
		listt.add(new BasicNameValuePair("gid", gid));
		listt.add(new BasicNameValuePair("uaid", uaid));
		listt.add(new BasicNameValuePair("uwid", uwid));
		listt.add(new BasicNameValuePair("mac", mac));
		listt.add(new BasicNameValuePair("imei", imeium));
		listt.add(new BasicNameValuePair("ip", ip));
		listt.add(new BasicNameValuePair("sign", sign));

		params = listt;
		Log.e("list", act);

		// Returns at once; the outcome arrives later through myHandler.
		threadstd();
	}

	/**
	 * 账号创建
	 * 
	 * @param userinfo
	 *            玩家信息
	 * @param callback
	 *            事件回调
	 * */
	public void ttCreate(ttUserInfo userinfo, ttUsercallback callback) {
		callbacklistener = callback;
		List<NameValuePair> listt = new ArrayList<NameValuePair>();

		String act = "";
		String name = "";
		String pwd = "";
		String ts = "";
		String gid = "";
		String uaid = "";
		String uwid = "";
		String mac = "";
		String ip = "";
		String sign = "";

		act = Def.TT_USER_CREATE;
		name = userinfo.getUsername();
		// Unlike ttLogin, this hashes the password whatever its length.
		pwd = MD5(userinfo.getPassword());
		ts = getTs();
		gid = gameid;
		uaid = useraid;
		uwid = userwid;
		mac = macnum;
		ip = ipnum;
		// This signature includes mac between uwid and key.
		sign = MD5(name + pwd + ts + gid + uaid + uwid + mac + key);

		listt.add(new BasicNameValuePair("act", act));
		listt.add(new BasicNameValuePair("name", name));
		listt.add(new BasicNameValuePair("pwd", pwd));
		listt.add(new BasicNameValuePair("ts", ts));
		listt.add(new BasicNameValuePair("gid", gid));
		listt.add(new BasicNameValuePair("uaid", uaid));
		listt.add(new BasicNameValuePair("uwid", uwid));
		listt.add(new BasicNameValuePair("mac", mac));
		listt.add(new BasicNameValuePair("imei", imeium));
		listt.add(new BasicNameValuePair("ip", ip));
		listt.add(new BasicNameValuePair("sign", sign));

		params = listt;
		Log.e("list", act);
		threadstd();
	}

	/**
	 * 手机号码创建
	 * 
	 * @param userinfo
	 *            玩家信息
	 * @param callback
	 *            事件回调
	 * */
	public void ttmobile_Create(ttUserInfo userinfo, ttUsercallback callback) {

		callbacklistener = callback;
		List<NameValuePair> listt = new ArrayList<NameValuePair>();

		String act = "";
		String phone = "";
		String pwd = "";
		String ts = "";
		String gid = "";
		String uaid = "";
		String uwid = "";
		String mac = "";
		String ip = "";
		String sign = "";
		String code = "";

		act = Def.TT_USER_MOBILE_CREATE;
		phone = userinfo.getPhone();
		pwd = MD5(userinfo.getPassword());
		code = userinfo.getCode();
		ts = getTs();
		gid = gameid;
		uaid = useraid;
		uwid = userwid;
		mac = macnum;
		ip = ipnum;
		// The signature covers phone and code but not pwd.
		sign = MD5(phone + code + ts + gid + uaid + uwid + mac + key);

		listt.add(new BasicNameValuePair("act", act));
		listt.add(new BasicNameValuePair("phone", phone));
		listt.add(new BasicNameValuePair("pwd", pwd));
		listt.add(new BasicNameValuePair("code", code));
		listt.add(new BasicNameValuePair("ts", ts));
		listt.add(new BasicNameValuePair("gid", gid));
		listt.add(new BasicNameValuePair("uaid", uaid));
		listt.add(new BasicNameValuePair("uwid", uwid));
		listt.add(new BasicNameValuePair("mac", mac));
		listt.add(new BasicNameValuePair("imei", imeium));
		listt.add(new BasicNameValuePair("ip", ip));
		listt.add(new BasicNameValuePair("sign", sign));

		params = listt;
		Log.e("list", act);
		threadstd();

	}

	/**
	 * 游客登录
	 * */
	public void ttGuestMode(ttUsercallback callback) {
		callbacklistener = callback;

		List<NameValuePair> listt = new ArrayList<NameValuePair>();

		String act = "";
		String ts = "";
		String gid = "";
		String uaid = "";
		String uwid = "";
		String mac = "";
		String ip = "";
		String sign = "";

		act = Def.TT_USER_GUEST_MODE;
		ts = getTs();
		gid = gameid;
		uaid = useraid;
		uwid = userwid;
		mac = macnum;
		ip = ipnum;
		// With no user fields, the signature is just the timestamp, ids, mac and key.
		sign = MD5(ts + gid + uaid + uwid + mac + key);

		listt.add(new BasicNameValuePair("act", act));
		listt.add(new BasicNameValuePair("ts", ts));
		listt.add(new BasicNameValuePair("gid", gid));
		listt.add(new BasicNameValuePair("uaid", uaid));
		listt.add(new BasicNameValuePair("uwid", uwid));
		listt.add(new BasicNameValuePair("mac", mac));
		listt.add(new BasicNameValuePair("imei", imeium));
		listt.add(new BasicNameValuePair("ip", ip));
		listt.add(new BasicNameValuePair("sign", sign));

		params = listt;
		// Writes the whole list to the log, including the device identifiers and the signature.
		Log.e("list", listt.toString());
		threadstd();

	}

	/**
	 * 游客成为正式用户
	 * */
	public void ttBecomeRegular(ttUserInfo userinfo, ttUsercallback callback) {
		callbacklistener = callback;

		List<NameValuePair> listt = new ArrayList<NameValuePair>();

		String act = "";
		String uid = "";
		String oldname = "";
		String name = "";
		String pwd = "";
		String ts = "";
		String gid = "";
		String uaid = "";
		String uwid = "";
		String mac = "";
		String ip = "";
		String sign = "";

		act = Def.TT_USER_BE_REGULAR;
		uid = userinfo.getUid();
		oldname = userinfo.getOldname();
		name = userinfo.getUsername();
		pwd = MD5(userinfo.getPassword());
		ts = getTs();
		gid = gameid;
		uaid = useraid;
		uwid = userwid;
		mac = macnum;
		ip = ipnum;
		// The signature order is uid, oldname, name, pwd, ts, gid, uaid, uwid, key.
		sign = MD5(uid + oldname + name + pwd + ts + gid + uaid + uwid + key);

		listt.add(new BasicNameValuePair("act", act));
		listt.add(new BasicNameValuePair("uid", uid));
		listt.add(new BasicNameValuePair("oldname", oldname));
		listt.add(new BasicNameValuePair("name", name));
		listt.add(new BasicNameValuePair("pwd", pwd));
		listt.add(new BasicNameValuePair("ts", ts));
		listt.add(new BasicNameValuePair("gid", gid));
		listt.add(new BasicNameValuePair("uaid", uaid));
		listt.add(new BasicNameValuePair("uwid", uwid));
		listt.add(new BasicNameValuePair("mac", mac));
		listt.add(new BasicNameValuePair("imei", imeium));
		listt.add(new BasicNameValuePair("ip", ip));
		listt.add(new BasicNameValuePair("sign", sign));

		params = listt;
		Log.e("list", act);
		threadstd();
	}

	/**
	 * 修改用户密码
	 * */
	public void ttChange_PWD(ttUserInfo userinfo, ttUsercallback callback) {
		callbacklistener = callback;

		List<NameValuePair> listt = new ArrayList<NameValuePair>();

		String act = "";
		String oldname = "";
		String oldpwd = "";
		String pwd = "";
		String ts = "";
		String gid = "";
		String uaid = "";
		String uwid = "";
		String mac = "";
		String ip = "";
		String sign = "";

		act = Def.TT_USER_CHANGE_PWD;
		oldname = userinfo.getUsername();
		// Both passwords are hashed in every case, while the checks below compare the raw values.
		pwd = MD5(userinfo.getPassword());
		oldpwd = MD5(userinfo.getOldpwd());
		ts = getTs();
		gid = gameid;
		uaid = useraid;
		uwid = userwid;
		mac = macnum;
		ip = ipnum;
		sign = MD5(oldname + oldpwd + pwd + ts + gid + uaid + uwid + key);

		listt.add(new BasicNameValuePair("act", act));
		listt.add(new BasicNameValuePair("oldname", oldname));
		listt.add(new BasicNameValuePair("oldpwd", oldpwd));
		listt.add(new BasicNameValuePair("pwd", pwd));
		listt.add(new BasicNameValuePair("ts", ts));
		listt.add(new BasicNameValuePair("gid", gid));
		listt.add(new BasicNameValuePair("uaid", uaid));
		listt.add(new BasicNameValuePair("uwid", uwid));
		listt.add(new BasicNameValuePair("mac", mac));
		listt.add(new BasicNameValuePair("imei", imeium));
		listt.add(new BasicNameValuePair("ip", ip));
		listt.add(new BasicNameValuePair("sign", sign));

		// The list is built first but is only sent when both checks pass. Otherwise the failure
		// callback runs synchronously on the caller's thread and params is left as it was.
		if (userinfo.getPassword() == userinfo.getOldpwd()
				|| userinfo.getPassword().equals(userinfo.getOldpwd())) {
			callbacklistener.callback(Def.MODIFY_PWD_FAILED, "新密码和旧密码不能相同");
		} else {
			// pwd_format accepts only non-empty runs of ASCII letters and digits, so "abc 123"
			// fails because of the space.
			if (pwd_format(userinfo.getPassword())
					&& pwd_format(userinfo.getOldpwd())) {

				params = listt;
				Log.e("list", act);
				threadstd();

			} else {
				callbacklistener.callback(Def.MODIFY_PWD_FAILED, "密码格式错误");

			}
		}

	}

	/**
	 * 找回密码
	 * */
	public void ttRETRIEVE_PWD(ttUserInfo userinfo, ttUsercallback callback) {
		callbacklistener = callback;

		List<NameValuePair> listt = new ArrayList<NameValuePair>();

		String act = "";
		String name = "";
		String pwd = "";
		String phone = "";
		String code = "";
		String ts = "";
		String gid = "";
		String uaid = "";
		String uwid = "";
		String mac = "";
		String ip = "";
		String sign = "";

		act = Def.TT_USER_RETRIEVE_PWD;
		name = userinfo.getUsername();
		phone = userinfo.getPhone();
		code = userinfo.getCode();
		pwd = MD5(userinfo.getPassword());
		ts = getTs();
		gid = gameid;
		uaid = useraid;
		uwid = userwid;
		mac = macnum;
		ip = ipnum;
		// The signature order is name, phone, code, pwd, ts, gid, uaid, uwid, key.
		sign = MD5(name + phone + code + pwd + ts + gid + uaid + uwid + key);

		listt.add(new BasicNameValuePair("act", act));
		listt.add(new BasicNameValuePair("name", name));
		listt.add(new BasicNameValuePair("pwd", pwd));
		listt.add(new BasicNameValuePair("phone", phone));
		listt.add(new BasicNameValuePair("code", code));
		listt.add(new BasicNameValuePair("ts", ts));
		listt.add(new BasicNameValuePair("gid", gid));
		listt.add(new BasicNameValuePair("uaid", uaid));
		listt.add(new BasicNameValuePair("uwid", uwid));
		listt.add(new BasicNameValuePair("mac", mac));
		listt.add(new BasicNameValuePair("imei", imeium));
		listt.add(new BasicNameValuePair("ip", ip));
		listt.add(new BasicNameValuePair("sign", sign));

		params = listt;
		Log.e("list", act);

		threadstd();
	}

	/**
	 * 获取验证码
	 * */
	public void get_code(ttUserInfo userinfo, ttUsercallback callback) {

		callbacklistener = callback;

		String act = Def.TT_GET_CODE;
		List<NameValuePair> listt = new ArrayList<NameValuePair>();

		String ts = "";
		String phone = "";
		String stype = "";
		String uname = "";
		String gid = "";
		String uaid = "";
		String uwid = "";
		String mac = "";
		String ip = "";
		String sign = "";

		ts = getTs();
		phone = userinfo.getPhone();
		stype = userinfo.getCodetype();
		uname = userinfo.getUsername();
		gid = gameid;
		uaid = useraid;
		uwid = userwid;
		mac = macnum;
		ip = ipnum;

		// The signature leaves out stype and name, even when name is sent.
		sign = MD5(phone + ts + gid + uaid + uwid + mac + key);

		// For stype "2", the username is sent as the first field; for example, stype "1" sends no
		// name field.
		if (stype == "2" || stype.equals("2")) {
			listt.add(new BasicNameValuePair("name", uname));
		}

		listt.add(new BasicNameValuePair("act", act));
		listt.add(new BasicNameValuePair("phone", phone));
		listt.add(new BasicNameValuePair("stype", stype));
		listt.add(new BasicNameValuePair("ts", ts));
		listt.add(new BasicNameValuePair("gid", gid));
		listt.add(new BasicNameValuePair("uaid", uaid));
		listt.add(new BasicNameValuePair("uwid", uwid));
		listt.add(new BasicNameValuePair("mac", mac));
		listt.add(new BasicNameValuePair("imei", imeium));
		listt.add(new BasicNameValuePair("ip", ip));
		listt.add(new BasicNameValuePair("sign", sign));

		params = listt;
		Log.e("list", listt.toString());

		threadstd();

	}

	/** 第三方登陆 */
	public void ttOther_login(ttUserInfo userinfo) {
		// No callback is taken here, so the result goes to whatever listener an earlier call
		// registered.
		String act = Def.TT_USER_OTHER_LOGIN;
		List<NameValuePair> listt = new ArrayList<NameValuePair>();

		String ts = "";
		String type = "";
		String mark = "";

		String gid = "";
		String uaid = "";
		String uwid = "";
		String mac = "";
		String ip = "";
		String sign = "";

		ts = getTs();
		type = userinfo.getType();
		mark = userinfo.getMark();
		gid = gameid;
		uaid = useraid;
		uwid = userwid;
		mac = macnum;
		ip = ipnum;
		sign = MD5(ts + gid + uaid + uwid + mac + key);

		listt.add(new BasicNameValuePair("act", act));
		listt.add(new BasicNameValuePair("mark", mark));
		listt.add(new BasicNameValuePair("type", type));
		listt.add(new BasicNameValuePair("ts", ts));
		listt.add(new BasicNameValuePair("gid", gid));
		listt.add(new BasicNameValuePair("uaid", uaid));
		listt.add(new BasicNameValuePair("uwid", uwid));
		listt.add(new BasicNameValuePair("mac", mac));
		listt.add(new BasicNameValuePair("imei", imeium));
		listt.add(new BasicNameValuePair("ip", ip));
		listt.add(new BasicNameValuePair("sign", sign));

		params = listt;
		Log.e("list", listt.toString());
		threadstd();
	}

	/**
	 * 用户退出
	 * */
	public void ttUser_logout(ttUsercallback callback) {
		// The reply goes to logoutThread and logoutHandler rather than myHandler. A 404 from
		// HTTPServer still reaches this callback as SERVICER_CRASH.
		callbacklistener = callback;
		String act = Def.TT_USER_EXIT;
		List<NameValuePair> listt = new ArrayList<NameValuePair>();

		String ts = "";
		String gid = "";
		String uaid = "";
		String uwid = "";
		String mac = "";
		String ip = "";
		String sign = "";

		ts = getTs();
		gid = gameid;
		uaid = useraid;
		uwid = userwid;
		mac = macnum;
		ip = ipnum;
		sign = MD5(ts + gid + uaid + uwid + mac + key);

		listt.add(new BasicNameValuePair("act", act));
		listt.add(new BasicNameValuePair("ts", ts));
		listt.add(new BasicNameValuePair("gid", gid));
		listt.add(new BasicNameValuePair("uaid", uaid));
		listt.add(new BasicNameValuePair("uwid", uwid));
		listt.add(new BasicNameValuePair("mac", mac));
		listt.add(new BasicNameValuePair("imei", imeium));
		listt.add(new BasicNameValuePair("ip", ip));
		listt.add(new BasicNameValuePair("sign", sign));

		params = listt;
		Log.e("list", listt.toString());
		threadlogout();
	}

	/**
	 * 查看账户是否已注册
	 * */

	public void ttCheckAccount(String account, ttUsercallback callback) {
		callbacklistener = callback;
		String act = Def.TT_Check_Account;
		List<NameValuePair> listt = new ArrayList<NameValuePair>();

		String name = "";
		String ts = "";
		String gid = "";
		String uaid = "";
		String uwid = "";
		String mac = "";
		String ip = "";
		String sign = "";

		name = account;
		ts = getTs();
		gid = gameid;
		uaid = useraid;
		uwid = userwid;
		mac = macnum;
		ip = ipnum;
		// The signature order is name, ts, gid, uaid, uwid, key.
		sign = MD5(name + ts + gid + uaid + uwid + key);

		listt.add(new BasicNameValuePair("act", act));
		listt.add(new BasicNameValuePair("name", name));
		listt.add(new BasicNameValuePair("ts", ts));
		listt.add(new BasicNameValuePair("gid", gid));
		listt.add(new BasicNameValuePair("uaid", uaid));
		listt.add(new BasicNameValuePair("uwid", uwid));
		listt.add(new BasicNameValuePair("mac", mac));
		listt.add(new BasicNameValuePair("imei", imeium));
		listt.add(new BasicNameValuePair("ip", ip));
		listt.add(new BasicNameValuePair("sign", sign));

		params = listt;
		Log.e("list", listt.toString());
		threadstd();

	}

	/**
	 * 获取浮动按钮网站地址
	 * */
	public void ttUser_FloatButton() {

		// The signed values come from the static Def fields, and the key is Def.Float_Key, not the
		// init key. callbacklistener is not changed.
		List<NameValuePair> listt = new ArrayList<NameValuePair>();

		String uid = "";
		String uname = "";
		String gid = "";
		String uaid = "";
		String uwid = "";
		String sign = "";

		uid = Def.USER_ID;
		uname = Def.USER_NAME;
		gid = Def.GID;
		uaid = Def.UAID;
		uwid = Def.UWID;
		sign = MD5(uid + uname + gid + uaid + uwid + Def.Float_Key);

		listt.add(new BasicNameValuePair("uid", uid));
		listt.add(new BasicNameValuePair("uname", uname));
		listt.add(new BasicNameValuePair("gid", gid));
		listt.add(new BasicNameValuePair("uaid", uaid));
		listt.add(new BasicNameValuePair("uwid", uwid));
		listt.add(new BasicNameValuePair("sign", sign));

		// The worker uses the captured local listt directly, so a later change to params does not
		// affect this request.
		params = listt;
		Log.e("list", listt.toString());
		new Thread(new Runnable() {

			@Override
			public void run() {
				HTTPfloatBtServer(listt);
				// floatbtmsg is a field that is not cleared before the request, so on no network
				// or a non-200 status it keeps whatever an earlier call stored. It is null only if
				// nothing has ever been stored.
				if (floatbtmsg == null) {// 没有网络或服务器没答 200：没有地址可读
					return;
				}
				JSONObject json = null;
				try {
					// The keys are read in order, so if one is missing the URLs already read stay
					// assigned and the rest keep their old values. The error text "服务器连接异常" is not
					// JSON and ends in the catch.
					json = new JSONObject(floatbtmsg);
					Def.User_web_URL = json.getString("user_url");
					Def.Gift_web_URL = json.getString("spree_url");
					Def.Help_web_URL = json.getString("help_url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 悬浮按钮初始化
	 * 
	 * @param con
	 *            上下文
	 * */
	public void FloatButton_Create(Context con) {
		// The context must be an Activity, or this cast throws ClassCastException.
		controller = FloatingViewController.getInstance((Activity) con);
		isFloatButton_onCreate = true;
	}

	/**
	 * 显示浮动按钮
	 * */
	public void FloatButton_showWindow() {
		// The two flags stop controller.init from running twice and stop it from running before
		// FloatButton_Create. The USER_ID check blocks it after LogoutDialog has cleared the user.
		if (Def.USER_ID != "" && isFloatButton_onCreate == true
				&& isFloatButton_show == false) {
			controller.init();
			isFloatButton_show = true;
		}
	}

	/**
	 * 隐藏浮动按钮
	 * */
	public void FloatButton_removeAllWindow() {
		if (Def.USER_ID != "" && isFloatButton_onCreate == true
				&& isFloatButton_show == true) {
			controller.removeAllWindow();
			isFloatButton_show = false;
		}
	}

	/** OnResume生命周期方法 **/
	public void sdkonResume() {
		// This repeats the isFloatButton_show guard inside FloatButton_showWindow, so resuming
		// while the button is already shown does nothing.
		if (isFloatButton_show == false) {
			FloatButton_showWindow();
		}
	}

	/** OnPause生命周期方法 **/
	public void sdkonPause() {
		// The button is hidden on pause and shown again by sdkonResume, as long as the same checks
		// still pass.
		if (isFloatButton_show == true) {
			FloatButton_removeAllWindow();
		}

	}

	/**
	 * 登出确认提示框
	 * */

	public void LogoutDialog(String urli, String url) {

		// Built from the context field. url goes to the AlertDialog constructor and urli to
		// setView, as ttUser_EXIT passes oimageurl and imageurl.
		new AlertDialog(context, url)
				.builder()
				.setTitle("")
				.setView(urli)
				.setPositiveButton("确认退出", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击确定按钮的触发事件

						callbacklistener.callback(Def.EXIT_SUCCESS, "");
						// Clearing these stops later float-button and ttUser_FloatButton calls
						// from using the old user.
						Def.USER_ID = "";
						Def.USER_NAME = "";
						Def.USER_TYPE = 0;
					}
				}).setNegativeButton("继续游戏", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击取消按钮的触发事件
						callbacklistener.callback(Def.EXIT_CANCEL, "");
					}
				}).show();
	}

	/**
	 * 连接服务器
	 * */

	public String HTTPfloatBtServer(List<NameValuePair> params) {
		// Posts to Def.FloatBt_URL and returns the floatbtmsg field. On no network, no request is
		// made and the field is returned unchanged.
		HttpPost request = null;

		HttpClient client = null;

		nettype = GetdeviceInfo.getInstance().getCurrentNetType(context);
		if (nettype.equals("null")) {
		} else {
			request = new HttpPost(Def.FloatBt_URL);
			// 发送和读取数据
			client = new DefaultHttpClient();

			try {
				// 设置和写参数

				request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				// 发出请求 获取返回内容
				HttpResponse httpResponse = client.execute(request);

				// A non-200 status leaves floatbtmsg untouched and sends no message.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					floatbtmsg = EntityUtils.toString(httpResponse.getEntity());
					System.out.print(floatbtmsg);
					Log.e("list", "悬浮：" + floatbtmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();

				// On failure, the error text is stored in floatbtmsg and also reported as a 404,
				// which gives SERVICER_CRASH on the current callbacklistener.
				Message Httpmessage = new Message();
				Httpmessage.what = 404;
				floatbtmsg = "服务器连接异常";
				Httpmessage.obj = floatbtmsg;
				myHandler.sendMessage(Httpmessage);
			}
			// Shutting down releases the connection after each request, because every call creates
			// a new client.
			client.getConnectionManager().shutdown();
		}
		return floatbtmsg;
	}

	/**
	 * 连接服务器
	 * */

	public String HTTPServer(List<NameValuePair> params) {

		// 本次请求自己的返回内容
		String responseMsg = "";
		// Returns the response body, or the error text "无网络连接" or "服务器连接异常". Each failure path
		// sends its own 404 message, so callers do not need to report it again.
		HttpPost request = null;

		HttpClient client = null;

		nettype = GetdeviceInfo.getInstance().getCurrentNetType(context);

		// Each failure path sends this one message at most once.
		Message Httpmessage = new Message();

		if (nettype.equals("null")) {

			Httpmessage.what = 404;
			responseMsg = "无网络连接";
			Httpmessage.obj = responseMsg;
			myHandler.sendMessage(Httpmessage);

		} else {
			request = new HttpPost(tt_url);
			// 发送和读取数据
			client = new DefaultHttpClient();
			// These are HttpClient's connection and socket timeouts in milliseconds: 8 seconds to
			// connect and 3 seconds between reads.
			client.getParams().setParameter("http.connection.timeout", 8000);
			client.getParams().setParameter("http.socket.timeout", 3000);
			try {
				// 设置和写参数

				request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				// 发出请求 获取返回内容
				HttpResponse httpResponse = client.execute(request);

				// 获取返回码
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// 获取返回内容
					responseMsg = EntityUtils.toString(httpResponse.getEntity());
					System.out.print(responseMsg);

					JsonValidator j = new JsonValidator();
					// A body that fails validation is replaced by the error text. requestThread's
					// JSON parse then fails, so the only callback is SERVICER_CRASH.
					if (j.validate(responseMsg) == false) {
						responseMsg = "服务器连接异常";
						Httpmessage.what = 404;
						Httpmessage.obj = responseMsg;
						myHandler.sendMessage(Httpmessage);
					}
					Log.e("list", "返回的值" + responseMsg);
				} else {
					responseMsg = "服务器连接异常";
					Httpmessage.what = 404;
					Httpmessage.obj = responseMsg;
					myHandler.sendMessage(Httpmessage);
					Log.e("list", "返回的值2" + responseMsg);
				}

			} catch (Exception e) {

				e.printStackTrace();
				responseMsg = "服务器连接异常";
				Httpmessage.what = 404;
				Httpmessage.obj = responseMsg;
				myHandler.sendMessage(Httpmessage);
				Log.e("list", "返回的值3" + responseMsg);
			}
			client.getConnectionManager().shutdown();

		}
		return responseMsg;
	}

	/**
	 * 用户退出
	 * */
	public void ttUser_EXIT(Context con, ttUsercallback callback) {

		// Shows the picture and link cached by logoutHandler. If the logout request from ttInit
		// has not answered, both are "".
		context = con;
		callbacklistener = callback;

		LogoutDialog(imageurl, oimageurl);

	}

	public void threadlogout() {
		// The worker captures params when it is constructed here.
		Thread t2 = new Thread(new logoutThread());
		t2.start();

	}

	/**
	 * 线程
	 */
	public void threadstd() {
		// Each call starts a new thread, and concurrent requests are not serialized. Their
		// messages arrive in whatever order the responses finish.
		Thread t1 = new Thread(new requestThread());
		t1.start();
	}

	/**
	 * Turns the server's "s" code into a myHandler code. Error text from HTTPServer is not JSON,
	 * so it ends in the catch with no second message.
	 */
	class requestThread implements Runnable {
		/** 本次请求的参数，在请求发起时取下，之后的请求改不了它 */
		private final List<NameValuePair> request = params;

		@Override
		public void run() {
			String responseMsg = HTTPServer(request);
			JSONObject json = null;

			try {
				json = new JSONObject(responseMsg);
				// Android's getString also returns a numeric "s" as its text, so 2000 and "2000"
				// both match the cases below.
				String type = json.getString("s");
				Message message = new Message();
				message.obj = responseMsg;
				// The first digits give the operation and the trailing 000 means success: 1xxx
				// create, 2xxx login, 3xxx guest, 4xxx password change, 5xxx guest upgrade, 6xxx
				// password retrieval, 7xxx phone create. For example, "2003" gives 4 and so
				// LOGIN_FAILED. For codes, 10000 gives 16 and other listed 100xx values give 15,
				// while 11000, 11005 and 11004 report the account check. Unlisted codes leave what
				// at 0, which myHandler ignores.
				switch (type) {
				case "2000":
					message.what = 3;
					break;
				case "2001":
					message.what = 4;
					break;
				case "2002":
					message.what = 4;
					break;
				case "2003":
					message.what = 4;
					break;
				case "2004":
					message.what = 4;
					break;
				case "2005":
					message.what = 4;
					break;

				case "1000":
					message.what = 1;
					break;
				case "1001":
					message.what = 2;
					break;
				case "1002":
					message.what = 2;
					break;
				case "1003":
					message.what = 2;
					break;
				case "1004":
					message.what = 2;
					break;
				case "1005":
					message.what = 2;
					break;
				case "1006":
					message.what = 2;
					break;
				case "3000":
					message.what = 5;
					break;
				case "3001":
					message.what = 6;
					break;
				case "3002":
					message.what = 6;
					break;
				case "3003":
					message.what = 6;
					break;
				case "4000":
					message.what = 7;
					break;
				case "4001":
					message.what = 8;
					break;
				case "4002":
					message.what = 8;
					break;
				case "4003":
					message.what = 8;
					break;
				case "4004":
					message.what = 8;
					break;
				case "4005":
					message.what = 8;
					break;
				case "5000":
					message.what = 9;
					break;
				case "5001":
					message.what = 10;
					break;
				case "5002":
					message.what = 10;
					break;
				case "5003":
					message.what = 10;
					break;
				case "5004":
					message.what = 10;
					break;
				case "5005":
					message.what = 10;
					break;
				case "5006":
					message.what = 10;
					break;
				case "6000":
					message.what = 11;
					break;
				case "6001":
					message.what = 12;
					break;
				case "6002":
					message.what = 12;
					break;
				case "6003":
					message.what = 12;
					break;
				case "6004":
					message.what = 12;
					break;
				case "6005":
					message.what = 12;
					break;
				case "6006":
					message.what = 12;
					break;
				case "6007":
					message.what = 12;
					break;
				case "6008":
					message.what = 12;
					break;
				case "7000":
					message.what = 13;
					break;
				case "7001":
					message.what = 14;
					break;
				case "7002":
					message.what = 14;
					break;
				case "7003":
					message.what = 14;
					break;
				case "7004":
					message.what = 14;
					break;
				case "7005":
					message.what = 14;
					break;
				case "7006":
					message.what = 14;
					break;
				case "7007":
					message.what = 14;
					break;
				case "10000":
					message.what = 16;
					break;
				case "10004":
					message.what = 15;
					break;
				case "10005":
					message.what = 15;
					break;
				case "10006":
					message.what = 15;
					break;
				case "10007":
					message.what = 15;
					break;
				case "10008":
					message.what = 15;
					break;
				case "10009":
					message.what = 15;
					break;
				case "10010":
					message.what = 15;
					break;
				case "10011":
					message.what = 15;
					break;
				case "10012":
					message.what = 15;
					break;
				case "11000":
					message.what = 17;
					break;
				case "11005":
					message.what = 18;
					break;
				case "11004":
					message.what = 19;
					break;
				default:
					break;
				}
				// Sent even when no case matched, but with what 0 it causes no callback.
				myHandler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();

			}

		}
	}

	/**
	 * 退出登录
	 */
	class logoutThread implements Runnable {
		/** 本次请求的参数，在请求发起时取下，之后的请求改不了它 */
		private final List<NameValuePair> request = params;

		@Override
		public void run() {
			// Expects "d" to hold an object with "picture" and "jump_url". getString returns a
			// nested object as its JSON text, which is then parsed again.
			String responseMsg = HTTPServer(request);
			JSONObject json = null;

			try {
				json = new JSONObject(responseMsg);
				String data = json.getString("d");

				JSONObject jsond = new JSONObject(data);
				String img_url = jsond.getString("picture");
				String or_url = jsond.getString("jump_url");
				Message msgj = new Message();
				// Joined with a comma so that logoutHandler can split the two values back apart.
				msgj.obj = img_url + "," + or_url;
				logoutHandler.sendMessage(msgj);

			} catch (JSONException e) {
				e.printStackTrace();

			}

		}
	}

	/* 获得当前时间戳 */
	public String getTs() {

		// Whole seconds since the epoch; 1234567890123 ms becomes "1234567890".
		Long ts = System.currentTimeMillis() / 1000;

		String nowts = ts.toString();

		return nowts;
	}

	/*
	 * 验证手机号码格式
	 */
	public boolean phone(String message) {

		// 手机号码正则表达式
		String regExpTEL = "^[1]([3][0-9]{1}|59|58|88|89)[0-9]{8}$";
		// 编译
		Pattern p = Pattern.compile(regExpTEL);
		// 编译匹配规则
		Matcher m = p.matcher(message);

		// With both anchors, find must match the whole string: 11 digits starting with 1, then 3
		// and any digit or one of 59, 58, 88, 89, then 8 digits. "13812345678" matches;
		// "15012345678" fails because 50 is not listed.
		return m.find();
	}

	/*
	 * 验证密码格式
	 */
	public boolean pwd_format(String pwd) {

		// 密码格式正则表达式
		String p_format = "^[a-zA-Z0-9]+$";
		// 编译
		Pattern p = Pattern.compile(p_format);
		// 编译匹配规则
		Matcher m = p.matcher(pwd);

		// Returns true only for one or more ASCII letters or digits; "" and "ab_1" both fail.
		return m.find();
	}

	/** MD5加密方式 */
	public String MD5(String s) {
		// Returns the 32-character lowercase hex MD5 of the string's bytes in the platform's
		// default charset. Any exception, including a null input, makes it return null.
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		String reg = null;
		try {
			byte[] strTemp = s.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char[] str = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The & 0xf drops the sign bits that >> brings in, so the byte -1 (0xFF) gives 15
				// and 15, written "ff".
				str[k++] = hexDigits[byte0 >> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			reg = new String(str);
		} catch (Exception e) {
			return null;
		}
		return reg;
	}

}
