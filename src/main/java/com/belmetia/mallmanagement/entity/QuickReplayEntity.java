/*
 * Holds one quick-reply entry: a numeric id, a string msgId, the reply text and an integer type,
 * all freely settable.
 */
package com.belmetia.mallmanagement.entity;

public class QuickReplayEntity {

	private long id;
	private String msgId;
	private String quickReplayMsg;
	/**
	 * Defaults to 0 until set, and no allowed values are checked.
	 */
	private int type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getQuickReplayMsg() {
		return quickReplayMsg;
	}

	public void setQuickReplayMsg(String quickReplayMsg) {
		this.quickReplayMsg = quickReplayMsg;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
