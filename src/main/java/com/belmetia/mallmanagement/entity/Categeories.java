/*
 * A plain holder whose public fields are read and written directly, without accessors.
 */
package com.belmetia.mallmanagement.entity;

public class Categeories {
	public int iconId;
	public String title, summary;
	public String[] details;
	public boolean expand;
}
