/*
 * Serializable bean carrying a floor code, its description and the id of the building it belongs
 * to, each stored and returned unchanged by plain accessors.
 */
package com.jalbemex.frm.model;

import java.io.Serializable;

public class Floor implements Serializable {
	private String buildid;

	public String getBuildid() {
		return buildid;
	}
	public void setBuildid(String buildid) {
		this.buildid = buildid;
	}

	private String mFloor;

	private String mDescription;

	public void setFloor(String floor) {
		mFloor = floor;
	}

	public String getFloor() {
		return mFloor;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public String getDescription() {
		return mDescription;
	}

}
