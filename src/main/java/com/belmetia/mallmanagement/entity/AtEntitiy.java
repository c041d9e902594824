/*
 * Pairs an int id with a nickname string, which hold 0 and null until they are set.
 */
package com.belmetia.mallmanagement.entity;

public class AtEntitiy {

	private int id;
	private String nick;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
