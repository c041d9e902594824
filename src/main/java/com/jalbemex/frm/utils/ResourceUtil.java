/*
 * Looks up a drawable's resource id by name at runtime. getIdentifier returns 0 when no drawable
 * with that name exists.
 */
package com.jalbemex.frm.utils;

import android.content.Context;

public class ResourceUtil {
	/**
	 * 按名称取应用的drawable资源id，没有时为0
	 */
	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
