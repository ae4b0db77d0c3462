/*
 * Carries SDK start-up settings as public fields, each with a getter/setter pair: channel and game
 * ids, an offer id, MSDK and QQ keys, WeChat and QQ app ids, act, a test-mode flag, uwid and key.
 * Because the fields are public, callers can also set them directly. Nothing validates or defaults
 * them, so unset strings are null, act is 0 and ontest is false.
 */
package com.belreria.sdk.user.until;

public class ttInitInfo {
	
	public String uaid; 	//联运ID
	public String gid; 	//游戏ID
	public String offerId;
	public String msdkKey; //MSDK KEY
	public String qqAppKey;//QQKEY
	public int act; 
	public String wxAppId;//微信ID
	public String qqAppId;//QQID
	public boolean ontest;//是否测试模式
	public String uwid;
	public String key;
	public boolean getOntest() {
		return ontest;
	}
	public void setOntest(boolean ontest) {
		this.ontest = ontest;
	}
	public String getWXAppId() {
		return wxAppId;
	}
	public void setWXAppId(String wxAppId) {
		this.wxAppId = wxAppId;
	}
	
	public String getQQAppId() {
		return qqAppId;
	}
	public void setQQAppId(String qqAppId) {
		this.qqAppId = qqAppId;
	}
	public int getact() {
		return act;
	}
	public void setact(int act) {
		this.act = act;
	}

	public String getQQAppKey() {
		return qqAppKey;
	}
	public void setQQAppKey(String qqAppKey) {
		this.qqAppKey = qqAppKey;
	}
	public String getMsdkKey() {
		return msdkKey;
	}
	public void setMsdkKey(String msdkKey) {
		this.msdkKey = msdkKey;
	}
	public String getOfferId() {
		return offerId;
	}
	public void setOfferId(String offerId) {
		this.offerId = offerId;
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
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}

}
