/*
 * A PhotoView subclass that adds nothing, so layouts can refer to the zoomable view by this
 * package and class name.
 */
package com.belmetia.mallmanagement.threeparty.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.belmetia.mallmanagement.photoview.PhotoView;

/**
 * The zoomable photo view under the name the big-picture layout uses; see photoview.PhotoView.
 */
public class MyPhotoView extends PhotoView {

	public MyPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
