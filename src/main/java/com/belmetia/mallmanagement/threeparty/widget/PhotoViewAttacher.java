/*
 * Adds nothing to the photoview attacher; it makes the same zoom helper and listener types
 * reachable under this package name.
 */
package com.belmetia.mallmanagement.threeparty.widget;

import android.widget.ImageView;

/**
 * The zoom helper of MyPhotoView under this package's name; its OnPhotoTapListener and
 * OnViewTapListener are those of photoview.PhotoViewAttacher.
 */
public class PhotoViewAttacher extends com.belmetia.mallmanagement.photoview.PhotoViewAttacher {

	public PhotoViewAttacher(ImageView imageView) {
		super(imageView);
	}
}
