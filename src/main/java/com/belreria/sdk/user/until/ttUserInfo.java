/*
 * Mutable bag of account request fields with plain getters and setters, and no checks, so unset
 * fields read as null. UserData is the one public field and has no accessor; the others are
 * private.
 */
package com.belreria.sdk.user.until;

/**
 * The request data that the screens fill and TTUserCenterSdkMethod reads.
 */
public class ttUserInfo {

	/**
	 * Holds the server's reply text for whoever reads it next; nothing in this class fills or
	 * clears it.
	 */
	public String UserData;	//服务器返回的数据
	private String username;
	private String password;
	private String phone;
	private String code;
	private String codetype;
	private String uid;
	private String oldname;
	private String oldpwd;
	private String type;
	private String mark;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCodetype() {
		return codetype;
	}
	public void setCodetype(String codetype) {
		this.codetype = codetype;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getOldname() {
		return oldname;
	}
	public void setOldname(String oldname) {
		this.oldname = oldname;
	}
	public String getOldpwd() {
		return oldpwd;
	}
	public void setOldpwd(String oldpwd) {
		this.oldpwd = oldpwd;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
}
