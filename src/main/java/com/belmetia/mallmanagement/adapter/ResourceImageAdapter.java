package com.belmetia.mallmanagement.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cover flow adapter that creates its bitmaps from a list of drawable
 * resource IDs.
 **/
public class ResourceImageAdapter extends AbstractCoverFlowImageAdapter {

	private static final int DEFAULT_LIST_SIZE = 20;

	private static final String TAG = ResourceImageAdapter.class
			.getSimpleName();

	/**
	 * The list of resource IDs, with an initial capacity of DEFAULT_LIST_SIZE.
	 */

	private static final List<Integer> IMAGE_RESOURCE_IDS = new ArrayList<Integer>(
			DEFAULT_LIST_SIZE);

	private final Map<Integer, SoftReference<Bitmap>> bitmapMap = new HashMap<Integer, SoftReference<Bitmap>>();

	private final Context context;

	private ArrayList<ImageView> imgViews = null;

	/**
	 * Bitmaps are only cached softly, so the garbage collector may drop them under memory
	 * pressure.
	 */
	public ResourceImageAdapter(final Context context) {
		this.context = context;
		imgViews = new ArrayList<ImageView>();
	}

	/*
	 * This is how you set the new IMAGE_RESOURCE list
	 */
	public synchronized final void setResources(int[] resourceIds) {
		// The resource list is static, so this replaces the images for every instance of this
		// adapter, not only this one.
		IMAGE_RESOURCE_IDS.clear();
		// We cannot set the array so this will have to do
		for (int id : resourceIds) {
			IMAGE_RESOURCE_IDS.add(id);
		}
		notifyDataSetChanged();
	}

	@Override
	public synchronized int getCount() {
		return IMAGE_RESOURCE_IDS.size();
	}

	@Override
	protected Bitmap createBitmap(final int position) {
		Log.v(TAG, "creating item " + position);
		// Throws ClassCastException if the resource is not a BitmapDrawable, and IndexOutOfBounds
		// if position is outside the current resource list.
		Bitmap image = ((BitmapDrawable) context.getResources().getDrawable(
				IMAGE_RESOURCE_IDS.get(position))).getBitmap();
		// place it within the bitmap mapping
		bitmapMap.put(position, new SoftReference<Bitmap>(image));
		return image;
	}

}
