/*
 * Serializable review entry with the reviewer's icon and name, a post time and the text, all kept
 * as strings.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;

public class EvaluateEntity implements Serializable {

	/**
	 * Fixed at 1L, so serialized instances stay readable after class changes as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String userIcon;
	private String userName;
	private String postTime;
	private String content;

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
