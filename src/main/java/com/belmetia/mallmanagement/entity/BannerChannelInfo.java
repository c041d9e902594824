/*
 * Bean for one banner channel, holding an id, code, name, content and current version as strings.
 * Each field is filled by its own setter, and channelCode and channelName are the fields that can
 * be read back.
 */
package com.belmetia.mallmanagement.entity;

public class BannerChannelInfo {

	private String id;
	private String channelCode;
	private String channelName;
	private String channelContent;
	private String curVersion;

	public void setId(String id) {
		this.id = id;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setChannelContent(String channelContent) {
		this.channelContent = channelContent;
	}

	public void setCurVersion(String curVersion) {
		this.curVersion = curVersion;
	}
}
