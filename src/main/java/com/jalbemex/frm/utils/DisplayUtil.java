/*
 * Converts sp to pixels with the font scale, rounding to the nearest integer. For example, 12 sp
 * at scaledDensity 2 gives 24.
 */
package com.jalbemex.frm.utils;

import android.content.Context;

public class DisplayUtil {
	/**
	 * sp转px
	 */
	public static int sp2px(Context context, float spValue) {
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
