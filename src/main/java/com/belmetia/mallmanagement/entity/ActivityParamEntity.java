/*
 * Bean with three flags held as strings (isEnroll, isRemark and isOption) plus a list of option
 * strings. Nothing here checks the flag values or links optionList to isOption.
 */
package com.belmetia.mallmanagement.entity;

import java.util.List;

public class ActivityParamEntity {

	private String isEnroll;
	private String isRemark;
	private String isOption;
	private List<String> optionList;

	public String getIsEnroll() {
		return isEnroll;
	}

	public void setIsEnroll(String isEnroll) {
		this.isEnroll = isEnroll;
	}

	public String getIsRemark() {
		return isRemark;
	}

	public void setIsRemark(String isRemark) {
		this.isRemark = isRemark;
	}

	public String getIsOption() {
		return isOption;
	}

	public void setIsOption(String isOption) {
		this.isOption = isOption;
	}

	public List<String> getOptionList() {
		return optionList;
	}

	/**
	 * Stores the list reference exactly as it is passed, and the field stays null until this is
	 * called.
	 */
	public void setOptionList(List<String> optionList) {
		this.optionList = optionList;
	}
}
