/*
 * Draws a month grid directly on the canvas with one shared Paint and no child views. Its state is
 * two calendars: the first day of the shown month, which the month methods move, and the marked
 * day, which only setCalendarData sets. Every change calls invalidate, so onDraw repaints from
 * these two and from the day totals in DataCache. Height follows width: six day rows plus a header
 * half a row high.
 */
package com.belmetia.mallmanagement.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belmetia.mallmanagement.cache.DataCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 月历: one month as a 7-column grid (weeks start on Sunday) under a row of weekday names. Each
 * day shows its number and, below it, that day's total from DataCache.dayDataAry (keyed
 * "yyyy-MM-dd", like the month keys "yyyy-MM" of the year data); the day given to
 * setCalendarData is marked. clickLeftMonth/clickRightMonth turn to the month before/after.
 */
public class CalendarView extends View {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/** 当前显示月份的1号 */
	private final Calendar mMonth = Calendar.getInstance();
	private final Calendar mSelected = Calendar.getInstance();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final SimpleDateFormat mKeyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Kept on day 1 so that onDraw can read the month's first weekday from it directly.
		mMonth.set(Calendar.DAY_OF_MONTH, 1);
	}

	/** 显示 date 所在的月份, 并标出这一天 */
	public void setCalendarData(Date date) {
		mSelected.setTime(date);
		// Both calendars take the same date, so a new month always opens showing its marked day.
		mMonth.setTime(date);
		mMonth.set(Calendar.DAY_OF_MONTH, 1);
		invalidate();
	}

	/** 上一月 */
	public void clickLeftMonth() {
		// Calendar.add carries into the year, so January minus one month becomes the previous
		// December.
		mMonth.add(Calendar.MONTH, -1);
		invalidate();
	}

	/** 下一月 */
	public void clickRightMonth() {
		mMonth.add(Calendar.MONTH, 1);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = width / 7;
		// Six rows fit any month, since a Sunday-start month spans at most six weeks. For example,
		// width 700 gives cells of 100 and asks for a height of 650.
		setMeasuredDimension(width, resolveSize(cell * 6 + cell / 2, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float cellW = getWidth() / 7f;
		// Rows are sized from the actual height, so a parent that forces another height stretches
		// or squeezes them. The 6.5 matches the half-row header used in onMeasure.
		float rowH = getHeight() / 6.5f;
		float headH = rowH / 2;
		mPaint.setTextSize(12 * density);
		mPaint.setColor(Color.parseColor("#999999"));
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cellW * i + cellW / 2, headH * 0.7f, mPaint);
		}
		Calendar day = (Calendar) mMonth.clone();
		// Columns count from Sunday. A month starting on a Wednesday has offset 3, so day 1 lands
		// in column 3 of row 0.
		int offset = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= days; d++) {
			day.set(Calendar.DAY_OF_MONTH, d);
			// For example, offset 3 and day 10 give index 12, which is column 5 of row 1.
			int index = offset + d - 1;
			float cx = (index % 7) * cellW + cellW / 2;
			float top = headH + (index / 7) * rowH;
			// Compared by year and day of year, so the time of day stored in mSelected does not
			// matter.
			boolean selected = day.get(Calendar.YEAR) == mSelected.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == mSelected.get(Calendar.DAY_OF_YEAR);
			if (selected) {
				mPaint.setColor(Color.parseColor("#3caaff"));
				canvas.drawCircle(cx, top + rowH / 2, Math.min(cellW, rowH) / 2 - 2 * density, mPaint);
			}
			// Size and color are set again for every day because the circle and the total change
			// the shared Paint.
			mPaint.setTextSize(15 * density);
			mPaint.setColor(selected ? Color.WHITE : Color.parseColor("#333333"));
			canvas.drawText(String.valueOf(d), cx, top + rowH * 0.48f, mPaint);
			// The key is formatted from the loop calendar to match the "yyyy-MM-dd" entries. A
			// null map or a day with no entry draws no total.
			Object value = DataCache.dayDataAry == null ? null : DataCache.dayDataAry.get(mKeyFormat.format(day.getTime()));
			if (value != null) {
				mPaint.setTextSize(10 * density);
				mPaint.setColor(selected ? Color.WHITE : Color.parseColor("#ff8800"));
				canvas.drawText(String.valueOf(value), cx, top + rowH * 0.8f, mPaint);
			}
		}
	}
}
