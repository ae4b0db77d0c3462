/*
 * Plain holder for one report's fields, all text except the onTest flag, each with a getter and
 * setter that store or return the value with no checks, so a field never set stays null.
 */
package com.belreria.sdk.datareport;

/**
 * The report data that a game fills for DataReport, and that DBManager saves while offline.
 */
public class SdkDataInfo {

	/**
	 * The tests give a seconds-since-epoch string here or, for tracing, a short unique number such
	 * as 1001 that also seeds the role and order ids.
	 */
	private String ts;
	private String gid;
	private String uaid;
	private String uwid;
	private String sid;
	private String uid;
	private String uname;
	private String mac;
	private String ip;
	private String imei;
	private String roleid;
	private String rolename;
	private String type;
	private String uoid;
	/**
	 * Kept as text, so an amount such as 6.00 reaches the server with its two decimals intact, as
	 * paymentIsSent checks.
	 */
	private String money;
	/**
	 * Item count of a payment, for example 60, also sent as text.
	 */
	private String nums;
	private String rid;
	private String rname;
	/**
	 * DataReportTest gets different answers for an open made with a different key, and
	 * ExampleGame's reports use the key its SdkServer was started with.
	 */
	private String privateKey;
	/**
	 * When true the tests see reports arrive under the /test/ paths; when false they arrive under
	 * /api/.
	 */
	private boolean onTest;

	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getUaid() {
		return uaid;
	}
	public void setUaid(String uaid) {
		this.uaid = uaid;
	}

	public String getUwid() {
		return uwid;
	}
	public void setUwid(String uwid) {
		this.uwid = uwid;
	}

	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getRoleid() {
		return roleid;
	}
	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getRolename() {
		return rolename;
	}
	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public String getUoid() {
		return uoid;
	}
	public void setUoid(String uoid) {
		this.uoid = uoid;
	}

	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}

	public String getNums() {
		return nums;
	}
	public void setNums(String nums) {
		this.nums = nums;
	}

	public String getRid() {
		return rid;
	}
	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getRname() {
		return rname;
	}
	public void setRname(String rname) {
		this.rname = rname;
	}

	public String getPrivateKey() {
		return privateKey;
	}
	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public boolean getOnTest() {
		return onTest;
	}
	public void setOnTest(boolean onTest) {
		this.onTest = onTest;
	}
}
