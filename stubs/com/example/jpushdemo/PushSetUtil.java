// Replaces the push service demo helper com.example.jpushdemo.PushSetUtil (push service, not rebuilt): a plain stand-in that keeps the tags set.
package com.example.jpushdemo;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class PushSetUtil {
	/** 当前设置的推送标签，每次 setTag 整体替换 */
	public static final Set<String> sTags = new LinkedHashSet<String>();

	public static void setTag(String[] tags, Context context) {
		sTags.clear();
		Collections.addAll(sTags, tags);
	}
}
