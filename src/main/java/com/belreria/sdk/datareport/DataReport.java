/*
 * Collects game events (game open, role creation, login, payment) in the fields of one shared
 * instance, signs each with MD5 and posts it as a form on a new thread. gameopenData must run
 * first, since it stores the context, database manager, test flag, ids, key, mac, imei and ip that
 * the other reports reuse; gameloginData stores the sid, uid, uname and type that role and payment
 * reports reuse. Each reportThread copies the fields, posts, maps the reply to a message code and
 * hands itself to myHandler, which calls the ReportCallback and, on network failure or an unknown
 * reply, saves the event locally.
 */
package com.belreria.sdk.datareport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class DataReport {  
	private static DataReport instance = null;
	private Context context;
	//是否监听回调 
	private ReportCallback reportcallback = null;	

	boolean stopThread = false;     //Flag标记thread  
	private TaskdataReport task;
	//公共参数定义
	private String gid="0";
	/**
	 * gid, uaid and uwid stay "0" until gameopenData copies them from its SdkDataInfo; every sign
	 * string includes them.
	 */
	private String uaid="0";
	private String uwid="0";
	private String mac="";
	private String ip="";
	/**
	 * Appended last to each sign string before hashing; only gameopenData sets it, from
	 * getPrivateKey.
	 */
	private String key="";
	private String ts="0";
	private String imeium="";
	/**
	 * url and params are overwritten by each report method just before threadstd; the new
	 * reportThread copies both, so the next report can replace them without touching one already
	 * in flight.
	 */
	private	String url;
	private List<NameValuePair> params;
	/**
	 * Event code: "1" role creation, "2" login, "3" game open, "4" payment; the handler uses the
	 * copied value to pick which dbmanager method stores a failed event.
	 */
	private String infotype="0";
	//角色的参数定义
	private String roleid="";
	private String rolename= "";
	//角色登录的参数定义(角色的部分参数可复用)
	private String sid="0";
	/**
	 * sid, uid, uname and type are set only by gameloginData and reused by create_roleData and
	 * pay_logData, so those reports carry the values of the last login.
	 */
	private String uid="0";
	private String uname="";
	private String type="";
	//是否是测试数据库 
	private boolean ontest=true;
	//支付的参数定义(支付过程中的部分信息可复用)
	private String uoid="";
	private String money="";
	private String nums="";
	//该支付角色的角色参数定义 
	private String rid="";
	private String rname= "";
	/** 本地数据库 */
	private DBManager dbmanager;
	/**
	 * 用于回调反馈信息
	 */
	private Handler myHandler = new Handler() {
		// Runs on the Looper of the thread that created the instance, since the Handler was built
		// with no Looper argument. msg.what comes from reportThread.run: 0 for reply 3000, 1 for
		// the other success codes, 2 for failure codes, 3 for network failure or any unknown
		// reply; msg.obj is the reportThread itself.
		@Override
		public void handleMessage(Message msg) {
				// 这条消息所属那次上报的返回值和数据，不受之后的上报影响
				reportThread report = (reportThread) msg.obj;
				// Values are read from the message's own snapshot rather than the fields, because
				// another report may have overwritten the fields before this message is handled.
				String responseMsg = report.responseMsg, infotype = report.infotype, ts = report.ts, gid = report.gid,
						uaid = report.uaid, uwid = report.uwid, sid = report.sid, uid = report.uid, uname = report.uname,
						mac = report.mac, ip = report.ip, roleid = report.roleid, rolename = report.rolename,
						type = report.type, imeium = report.imeium, uoid = report.uoid, money = report.money,
						nums = report.nums, rid = report.rid, rname = report.rname;
				boolean ontest = report.ontest;
				ReportCallback reportcallback = report.reportcallback;
				switch (msg.what) {
				//重发
				case 0:
					// Reply 3000 counts as success; then a TaskdataReport is built from the live
					// context and key fields, not the snapshot, and executed.
					reportcallback.callback(DataDef.SUCCESS,responseMsg);
					//服务器重发机制
					task = new TaskdataReport(context,key);
					task.execute();
					
					break;
				case 1:		
					reportcallback.callback(DataDef.SUCCESS,responseMsg);		 			
					break;
				case 2:
					
					reportcallback.callback(DataDef.FAILED,responseMsg);
				
					break;	
				case 3:
					/**
					 * 如果是创建角色的情况，发生网络异常情况下自动保存到数据库
					 */
					if(infotype=="1"||infotype.equals("1")){
						// Role creation: copies the common ids, login ids, mac, ip, roleid,
						// rolename, type, imei and test flag into a record for
						// CreateDataBase_createrole. dbmanager exists only after gameopenData has
						// run.
						SdkDataInfo sdkdatainfo=new SdkDataInfo();
						//公共数据定义  
						sdkdatainfo.setTs(ts);
						sdkdatainfo.setGid(gid);
						sdkdatainfo.setUaid(uaid);
						sdkdatainfo.setUwid(uwid);
						sdkdatainfo.setSid(sid);
						sdkdatainfo.setUid(uid);
						sdkdatainfo.setUname(uname);
						sdkdatainfo.setMac(mac);
						sdkdatainfo.setIp(ip);
						//创建角色  参数
						sdkdatainfo.setRoleid(roleid);
						sdkdatainfo.setRolename(rolename);
						sdkdatainfo.setType(type);
						sdkdatainfo.setImei(imeium);
						sdkdatainfo.setOnTest(ontest);
						dbmanager.CreateDataBase_createrole(sdkdatainfo);
					}
					/**
					 * 如果是游戏登录的情况，发生网络异常情况下自动保存到数据库
					 */
					if(infotype=="2"||infotype.equals("2")){
						// Login: the same record without the role fields, stored through
						// CreateDataBase_Login.
						SdkDataInfo sdkdatainfo=new SdkDataInfo();
						//公共数据定义  
						sdkdatainfo.setTs(ts);
						sdkdatainfo.setGid(gid);
						sdkdatainfo.setUaid(uaid);
						sdkdatainfo.setUwid(uwid);	
						//角色登录   
						sdkdatainfo.setSid(sid);
						sdkdatainfo.setUid(uid);
						sdkdatainfo.setUname(uname);
						sdkdatainfo.setMac(mac);
						sdkdatainfo.setIp(ip);
						sdkdatainfo.setType(type);
						sdkdatainfo.setImei(imeium);
						sdkdatainfo.setOnTest(ontest);
						dbmanager.CreateDataBase_Login(sdkdatainfo);
					}
					/**
					 * 如果是游戏打开的情况，发生网络异常情况下自动保存到数据库
					 */
					if(infotype=="3"||infotype.equals("3")){
						// Game open sent only ts, the three game ids, mac, ip and imei, so only
						// those and the test flag are stored.
						SdkDataInfo sdkdatainfo=new SdkDataInfo();
						//公共数据定义  
						sdkdatainfo.setTs(ts);
						sdkdatainfo.setGid(gid);
						sdkdatainfo.setUaid(uaid);
						sdkdatainfo.setUwid(uwid);	
						//打开游戏  
						sdkdatainfo.setMac(mac);
						sdkdatainfo.setIp(ip);
						sdkdatainfo.setImei(imeium);
						sdkdatainfo.setOnTest(ontest);
						dbmanager.CreateDataBase_gameopen(sdkdatainfo);
					}
					/**
					 * 如果是 支付登录的情况，发生网络异常情况下自动保存到数据库
					 */
					if(infotype=="4"||infotype.equals("4")){
						// Payment adds the order fields uoid, money and nums and the paying role
						// rid and rname.
						SdkDataInfo sdkdatainfo=new SdkDataInfo();
						//公共数据定义  
						sdkdatainfo.setTs(ts);
						sdkdatainfo.setGid(gid);
						sdkdatainfo.setUaid(uaid);
						sdkdatainfo.setUwid(uwid);	
						//角色登录   
						sdkdatainfo.setSid(sid);
						sdkdatainfo.setUid(uid);
						sdkdatainfo.setUname(uname);
						sdkdatainfo.setUoid(uoid);
						sdkdatainfo.setMoney(money);
						sdkdatainfo.setNums(nums);
						sdkdatainfo.setMac(mac);
						sdkdatainfo.setIp(ip);
						sdkdatainfo.setType(type);
						sdkdatainfo.setRid(rid);
						sdkdatainfo.setRname(rname);
						sdkdatainfo.setImei(imeium);
						sdkdatainfo.setOnTest(ontest);
						dbmanager.CreateDataBase_pay(sdkdatainfo);
					}

					// The reply gets the event code appended, so a failed login with no connection
					// reports "8000" + "2" = "80002".
					reportcallback.callback(DataDef.FAILED,responseMsg+infotype);
					
					break;	
				
			};
		}
			
	};

	/**
	 * Creates the instance on the first call and returns the same object after that, so every
	 * caller shares one set of report fields.
	 */
	public static DataReport getInstance() {
		if(instance==null)
			instance = new DataReport();
		return instance;
	}
	//添加是否能连接到网络的判断
	public boolean isNetworkConnected(Context context) {
		
		// True only with a non-null context and an active network whose NetworkInfo reports
		// available; false otherwise, including when no network is active.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
    
	/**
	 * Runs MacThread and joins it, so the caller blocks until mac is refreshed from this.context;
	 * if interrupted, it returns whatever mac held before.
	 */
	public String macthread() {
		Thread macThread=new Thread(new MacThread());
		macThread.start();
		try {
			macThread.join();// 等查到的地址
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return mac;			
	}

	class MacThread implements Runnable {
		
		@Override
		public void run() {
			   mac = getLocalMacAddress(context);
		}	
	}
	
    //获得无线网卡
	public String getLocalMacAddress(Context context) {   
        // Reads the MAC from WifiManager's current connection info, with no fallback to other
        // interfaces.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);   
        WifiInfo info = wifi.getConnectionInfo();     
        return info.getMacAddress();  
    } 
    //获取无线网卡IP
    public  String getLocalIpAddress2(final Context context) throws UnknownHostException {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddressInt = wifiInfo.getIpAddress();

        String ipAddress = InetAddress.getByName(String.format("%d.%d.%d.%d",(ipAddressInt&0xff)
        	,(ipAddressInt>>8&0xff),(ipAddressInt>>16&0xff),(ipAddressInt>>24&0xff))).getHostAddress();
        return  ipAddress;
    }
    //获取3g-net IP
    public  String getLocalIpAddress() {
        try {
            // Walks every interface and address and returns the first that is neither loopback nor
            // link-local, which may be IPv4 or IPv6 depending on enumeration order; null if none
            // is found or on SocketException.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                         .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                    	return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }
	
	//1. 角色创建   
	public  void create_roleData(SdkDataInfo sdkdatainfo ,ReportCallback callback){
		//设定是否监听的回调
		reportcallback = callback;

		// Role creation reads only ts, roleid and rolename from its argument; all other values
		// come from earlier gameopenData and gameloginData calls.
		this.infotype="1";
		//判断url的地址选择测试或者正式
		if(this.ontest){
			this.url=DataDef.URL_create_role_test;
		}
		else{
			this.url=DataDef.URL_create_role;
		}

		List<NameValuePair> param=new ArrayList<NameValuePair>();		
		//接收参数
		//公共数据定义  
		ts=sdkdatainfo.getTs();			
		//角色创建   
		roleid=sdkdatainfo.getRoleid();
		rolename=sdkdatainfo.getRolename();
		// The sign is the MD5 of the values joined with no separator, key last; roleid, rolename
		// and uname are sent but not signed.
		String md5sign=MD5(ts+gid+uaid+uwid+sid+uid+key);
		param.add(new BasicNameValuePair("ts", ts));
		param.add(new BasicNameValuePair("gid", gid));
		param.add(new BasicNameValuePair("uaid",uaid));
		param.add(new BasicNameValuePair("uwid", uwid));
		param.add(new BasicNameValuePair("sid", sid));
		param.add(new BasicNameValuePair("uid", uid));
		param.add(new BasicNameValuePair("uname", uname));
		param.add(new BasicNameValuePair("mac", mac));
		param.add(new BasicNameValuePair("imei", imeium));
		//idfa
		param.add(new BasicNameValuePair("idfa","" ));
		param.add(new BasicNameValuePair("ip", ip));	
		param.add(new BasicNameValuePair("roleid", roleid));
		param.add(new BasicNameValuePair("rolename", rolename));
		param.add(new BasicNameValuePair("types", type));
		param.add(new BasicNameValuePair("sign", md5sign));
		// Logs the full parameter list, sign included, at error level.
		Log.e("list", param.toString());
		// this.params is read by the reportThread built in threadstd, so it has to be set before
		// that call.
		this.params=param;
		//传递参数
		threadstd();
	}
	
	//2.登录   
	public  void gameloginData(SdkDataInfo sdkdatainfo,ReportCallback callback){
		//设定是否监听的回调
		reportcallback = callback;
		// Login reads ts, sid, uid, uname and type and keeps the last four in fields for later
		// role and payment reports; its sign uses the same formula as role creation.
		this.infotype="2";
		//判断url的地址选择测试或者正式
		if(this.ontest){
			this.url=DataDef.URL_gamelogin_test;
		}
		else{
			this.url=DataDef.URL_gamelogin;
		}
		List<NameValuePair> param=new ArrayList<NameValuePair>();
	
		//接收参数
		//公共数据定义  
		ts=sdkdatainfo.getTs();	
		//角色登录   
		sid=sdkdatainfo.getSid();
		uid=sdkdatainfo.getUid();
		uname=sdkdatainfo.getUname();
		type=sdkdatainfo.getType();
		//生成校验码
		String md5sign=MD5(ts+gid+uaid+uwid+sid+uid+key);
		//传入去的参数，用于记录日志参考用  
		param.add(new BasicNameValuePair("ts", ts));
		param.add(new BasicNameValuePair("gid", gid));
		param.add(new BasicNameValuePair("uaid",uaid));
		param.add(new BasicNameValuePair("uwid", uwid));
		param.add(new BasicNameValuePair("sid", sid));
		param.add(new BasicNameValuePair("uid", uid));
		param.add(new BasicNameValuePair("uname", uname));
		param.add(new BasicNameValuePair("mac", mac));
		param.add(new BasicNameValuePair("imei", imeium));
		//idfa
		param.add(new BasicNameValuePair("idfa", ""));
		param.add(new BasicNameValuePair("ip", ip));
		param.add(new BasicNameValuePair("types", type));
		param.add(new BasicNameValuePair("sign", md5sign));
		Log.e("list", param.toString());
		this.params=param;
		//传递参数
		threadstd();
	}
	
	//3.游戏打开  
	public void gameopenData(Context context,SdkDataInfo sdkdatainfo,ReportCallback callback){
		// A new DBManager is opened on every call; the handler needs it to store failed events of
		// any type.
		dbmanager=new DBManager(context);
		//设定是否监听的回调
		reportcallback = callback;
		this.infotype="3";
		// The only place ontest is set: until this runs it stays true, and later reports use the
		// value this call stored to pick the test or live URL.
		this.ontest=sdkdatainfo.getOnTest();
		//判断url的地址选择测试或者正式
		if(this.ontest){
			this.url=DataDef.URL_gameopen_test;
		}
		else{
			this.url=DataDef.URL_gameopen;
		}
		List<NameValuePair> param=new ArrayList<NameValuePair>();
		
		//接收参数
		//公共数据定义  
		ts=sdkdatainfo.getTs();		
		//赋予地址
		this.context=context;
		// Stores the common ids and key that every later report signs.
		gid=sdkdatainfo.getGid();
		uaid=sdkdatainfo.getUaid();
		uwid=sdkdatainfo.getUwid();  
		key=sdkdatainfo.getPrivateKey();
		// The MAC is read directly on the calling thread here, not through macthread.
		mac=getLocalMacAddress(context);		
		ip=sdkdatainfo.getIp();
		// TelephonyManager.getDeviceId needs the phone-state permission; the value stays in imeium
		// for all later reports.
		imeium =  ( (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		//生成校验码
		String md5sign=MD5(ts+gid+uaid+uwid+key);
		//传入去的参数，用于记录日志参考用  
		param.add(new BasicNameValuePair("ts", ts));
		// Game open is signed over ts, gid, uaid, uwid and key only.
		param.add(new BasicNameValuePair("gid", gid));
		param.add(new BasicNameValuePair("uaid",uaid));
		param.add(new BasicNameValuePair("uwid", uwid));
		param.add(new BasicNameValuePair("mac", mac));
		param.add(new BasicNameValuePair("imei", imeium));
		//idfa
		param.add(new BasicNameValuePair("idfa", ""));
		param.add(new BasicNameValuePair("ip", ip));		
		param.add(new BasicNameValuePair("sign", md5sign));
		Log.e("list", param.toString());
		this.params=param;
		//传递参数
		threadstd();
	}
	
	//4.支付日志  
	public  void pay_logData(SdkDataInfo sdkdatainfo,ReportCallback callback){
		//设定是否监听的回调
		reportcallback = callback;
		// Payment reads ts, the order fields and the paying-role fields from its argument; sid,
		// uid, uname and type come from the last login.
		this.infotype="4";
		//判断url的地址选择测试或者正式
		if(this.ontest){
			this.url=DataDef.URL_pay_log_test;
		}
		else{
			this.url=DataDef.URL_pay_log;
		}
		List<NameValuePair> param=new ArrayList<NameValuePair>();
		ts=sdkdatainfo.getTs();
		uoid=sdkdatainfo.getUoid();
		money=sdkdatainfo.getMoney();
		nums=sdkdatainfo.getNums();
		rid=sdkdatainfo.getRid();
		rname=sdkdatainfo.getRname();
		//生成校验码
		String md5sign=MD5(ts+gid+uaid+uwid+sid+uid+uoid+key);
		//传入去的参数，用于记录日志参考用  
		param.add(new BasicNameValuePair("ts", ts));
		// The sign above joins ts, gid, uaid, uwid, sid, uid, uoid and key; money, nums, rid and
		// rname are sent unsigned.
		param.add(new BasicNameValuePair("gid", gid));
		param.add(new BasicNameValuePair("uaid",uaid));
		param.add(new BasicNameValuePair("uwid", uwid));
		param.add(new BasicNameValuePair("sid", sid));
		param.add(new BasicNameValuePair("uid", uid));
		param.add(new BasicNameValuePair("uname", uname));
		param.add(new BasicNameValuePair("uoid", uoid));
		param.add(new BasicNameValuePair("money", money));
		param.add(new BasicNameValuePair("nums", nums));
		param.add(new BasicNameValuePair("mac", mac));
		param.add(new BasicNameValuePair("imei", imeium));
		//idfa
		param.add(new BasicNameValuePair("idfa", ""));
		param.add(new BasicNameValuePair("ip", ip));
		param.add(new BasicNameValuePair("sign", md5sign));
		//角色参数定义
		param.add(new BasicNameValuePair("types", type));
		param.add(new BasicNameValuePair("rid", rid));
		param.add(new BasicNameValuePair("rname", rname));
		
		Log.e("list", param.toString());
		this.params=param;
		//传递参数
		threadstd();
	}
	
	
	/**
	 * Blocking POST of params as a UTF-8 url-encoded form, with a fresh client per call. Returns
	 * the body for status 200, and "8000" for any other status or any exception, which
	 * reportThread maps to the network-failure path.
	 */
	public String HTTPServer(String url, List<NameValuePair> params){	
		//本次上报自己的返回值
		String responseMsg="";
		//设定httpclient
		HttpPost request=new HttpPost(url);	
		Log.e("list", url);
		HttpClient client=new DefaultHttpClient();

		HttpResponse response;
		try{
			request.setEntity(new UrlEncodedFormEntity(params,"UTF-8")); 
			response=client.execute(request);
			if(response.getStatusLine().getStatusCode()==200){

				responseMsg=EntityUtils.toString(response.getEntity());
				System.out.print(responseMsg);
				Log.e("list", "返回的值"+responseMsg);

			} else{
				//不存在
				responseMsg="8000";
			}

		}catch(Exception e){
			e.printStackTrace();
			responseMsg="8000";
		}
		// Reached on success and failure alike, since exceptions are caught above, so the
		// connection manager is always shut down.
		client.getConnectionManager().shutdown();
		return responseMsg;
	}
	
	//多线程HTTP连接  
	public void threadstd() {
		// The reportThread is constructed here on the calling thread, so its field initializers
		// copy url, params and the event fields before the next report method can change them.
		Thread thread = new Thread(new reportThread());
		thread.start();
	}
	
	
	
	/**
	 * Snapshot of one report plus its reply; run fills responseMsg, and the handler later reads
	 * every value from msg.obj.
	 */
	class reportThread implements Runnable {
		// 发起上报时取下它的地址、参数和数据，之后的上报改不了它们
		private final String url = DataReport.this.url, infotype = DataReport.this.infotype, ts = DataReport.this.ts,
				gid = DataReport.this.gid, uaid = DataReport.this.uaid, uwid = DataReport.this.uwid,
				sid = DataReport.this.sid, uid = DataReport.this.uid, uname = DataReport.this.uname,
				mac = DataReport.this.mac, ip = DataReport.this.ip, roleid = DataReport.this.roleid,
				rolename = DataReport.this.rolename, type = DataReport.this.type, imeium = DataReport.this.imeium,
				uoid = DataReport.this.uoid, money = DataReport.this.money, nums = DataReport.this.nums,
				rid = DataReport.this.rid, rname = DataReport.this.rname;
		private final boolean ontest = DataReport.this.ontest;
		private final ReportCallback reportcallback = DataReport.this.reportcallback;
		/**
		 * Copies only the list reference; each report method builds a new list, so later reports
		 * don't alter it.
		 */
		private final List<NameValuePair> params = DataReport.this.params;
		private String responseMsg;

		@Override
		public void run() {
			// Replies match exactly as strings: 1000, 2000 and 4000 give 1, 3000 gives 0, the x001
			// codes give 2, and 8000 or any other text, even with added whitespace, gives 3.
			responseMsg = HTTPServer(url, params);
			// 信息处理
			Message m = new Message();
			m.obj = this;
			switch (responseMsg) {
			case "1000":
				m.what = 1;
				break;
			case "1001":
				m.what = 2;
				break;
			case "2000":
				m.what = 1;
				break;
			case "2001":
				m.what = 2;
				break;
			case "3000":
				m.what = 0;
				break;
			case "3001":
				m.what = 2;
				break;
			case "4000":
				m.what = 1;
				break;
			case "4001":
				m.what = 2;
				break;
			case "8000":
				m.what = 3;
				break;
			default:
				m.what = 3;
			}
			// Queued to myHandler's Looper, so the callback and the database writes run there, not
			// on this thread.
			myHandler.sendMessage(m);
			
		}	
	}
	/**
	 * 字符串进行md5加密
	 * @param s ：标示要进行的字符串
	 * @return 加密后的字符串
	 */
		//加密
	public String MD5(String s) {
		// Hashes s.getBytes() in the platform default charset and writes each of the 16 digest
		// bytes as two lowercase hex digits, 32 characters in all; returns null if hashing throws.
		char hexDigits[] = { // 用来将字节转换成 16 进制表示的字符
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
				'e', 'f' };
		try {
			byte[] strTemp = s.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
		   int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte b = md[i];
				// The byte is signed, so >> sign-extends and & 0xf keeps just the nibble: 0xA3
				// (-93) >> 4 is -6, & 0xf gives 10, that is 'a', then 0xA3 & 0xf gives '3'.
				str[k++] = hexDigits[b >> 4 & 0xf];
				str[k++] = hexDigits[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
		
}
