/*
 * Pager adapter over a fixed list of ready-made views. Each page adds its stored view to the
 * container when instantiated and removes it when destroyed. The view object itself is the page
 * key, which is why isViewFromObject compares identity.
 */
package com.belmetia.mallmanagement.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 每页一个现成的View(表情页的GridView等)
 */
public class EmojiViewPagerAdapter extends PagerAdapter {

	private List<? extends View> mViews;

	/**
	 * The context is not kept, and the list is stored as given, so later changes to it by the
	 * caller show up here.
	 */
	public EmojiViewPagerAdapter(Context context, List<? extends View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// A view can have only one parent, so a page must be destroyed before the same view is
		// instantiated again, or addView throws.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
