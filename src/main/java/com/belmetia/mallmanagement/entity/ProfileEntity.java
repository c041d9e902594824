/*
 * Holds the logged-in user's profile as a mutable bean of twelve String fields. Each field is read
 * and written only through its own getter and setter, with no validation or conversion. Because it
 * implements Serializable, a whole profile can be written out or passed on as one object. Every
 * value stays text, so fields such as birthday or sex keep whatever format the caller supplied.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;

//登录用户的资料
public class ProfileEntity implements Serializable {
	private String TGC;
	private String usertype;
	private String rolename;
	private String roleShopId;
	private String nickname;
	private String username;
	private String mobile;
	private String email;
	private String sex;
	private String realname;
	private String qq;
	/**
	 * Birthday is kept as a String, and no date parsing or checking happens here.
	 */
	private String birthday;

	public String getTGC() { return TGC; }
	/**
	 * The parameter tGC differs from the field TGC only in case, so the assignment needs no this
	 * qualifier.
	 */
	public void setTGC(String tGC) { TGC = tGC; }
	public String getUsertype() { return usertype; }
	public void setUsertype(String usertype) { this.usertype = usertype; }
	public String getRolename() { return rolename; }
	public void setRolename(String rolename) { this.rolename = rolename; }
	public String getRoleShopId() { return roleShopId; }
	public void setRoleShopId(String roleShopId) { this.roleShopId = roleShopId; }
	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getRealname() { return realname; }
	public void setRealname(String realname) { this.realname = realname; }
	public String getQq() { return qq; }
	public void setQq(String qq) { this.qq = qq; }
	public String getBirthday() { return birthday; }
	public void setBirthday(String birthday) { this.birthday = birthday; }
}
