/*
 * Shows a date picker that opens on the yyyy-MM-dd date in initDateTime, or on today when that is
 * null or not a date, and writes the picked date back into the given EditText in the same format.
 */
package com.belmetia.mallmanagement.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择对话框, 选中的日期以yyyy-MM-dd写入输入框
 */
public class DateTimePickDialogUtil {
	private Activity activity;
	private String initDateTime;

	/**
	 * @param initDateTime 初始日期yyyy-MM-dd, 为空时取今天
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public void dateTimePicKDialog(final EditText inputDate) {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			if (initDateTime != null) {
				calendar.setTime(sdf.parse(initDateTime));
			}
		} catch (ParseException e) {
			// 非日期文字时取今天
		}
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar picked = Calendar.getInstance();
				// DatePicker reports the month counting from 0, as Calendar.set expects, so month
				// 0, day 5 of year y is written as y-01-05.
				picked.set(year, month, day);
				inputDate.setText(sdf.format(picked.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
