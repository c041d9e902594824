/*
 * Describes one entry of a sliding navigation menu, with a type, id, normal and changed logo, name
 * and status. Each entry can hold child entries of the same class in mBranches, so the menu forms
 * a tree that callers walk level by level.
 */
package com.belmetia.mallmanagement.entity;

import java.util.ArrayList;

public class SlidingNavEntity {

	private int type;
	private int id;
	private String logo;
	private String logoChanged;
	private String navName;
	private String status;

	/**
	 * Child entries; null after the no-argument constructor, so code walking the tree must check
	 * before iterating.
	 */
	private ArrayList<SlidingNavEntity> mBranches;

	public SlidingNavEntity() {
	}

	/**
	 * The mallName argument is stored in navName, and mBranches is kept by reference, so later
	 * changes to the caller's list show up here.
	 */
	public SlidingNavEntity(int type, int id, String logo, String logoChanged,
			String mallName, String status, ArrayList<SlidingNavEntity> mBranches) {
		super();
		this.type = type;
		this.id = id;
		this.logo = logo;
		this.logoChanged = logoChanged;
		this.navName = mallName;
		this.status = status;
		this.mBranches = mBranches;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getNavName() {
		return navName;
	}

	/**
	 * Writes navName even though the parameter is named mallName.
	 */
	public void setNavName(String mallName) {
		this.navName = mallName;
	}

	public ArrayList<SlidingNavEntity> getmBranches() {
		return mBranches;
	}

	public void setmBranches(ArrayList<SlidingNavEntity> mBranches) {
		this.mBranches = mBranches;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogoChanged() {
		return logoChanged;
	}

	public void setLogoChanged(String logoChanged) {
		this.logoChanged = logoChanged;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
