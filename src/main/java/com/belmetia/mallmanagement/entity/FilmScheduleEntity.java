/*
 * Groups one date string with its list of FilmScheduleListEntity entries. Because the class is
 * Serializable, that list and its elements must be serializable too.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;
import java.util.List;

public class FilmScheduleEntity implements Serializable{

	private static final long serialVersionUID = -9024933795427370392L;
	private String date;
	private List<FilmScheduleListEntity> seqDateList;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public List<FilmScheduleListEntity> getSeqDateList() {
		return seqDateList;
	}
	public void setSeqDateList(List<FilmScheduleListEntity> seqDateList) {
		this.seqDateList = seqDateList;
	}
	/**
	 * The list reference is stored as given, so later changes to the caller's list show through
	 * getSeqDateList.
	 */
	public FilmScheduleEntity(String date,
			List<FilmScheduleListEntity> seqDateList) {
		super();
		this.date = date;
		this.seqDateList = seqDateList;
	}
	public FilmScheduleEntity() {
		super();
	}
}
