/*
 * Replaces the MagicIndicator tab-indicator library (net.lucode.hackware.magicindicator), which no
 * registry here serves: a small working stand-in written from this app's callers
 * (BusinessReleaseNumberActivity), with only the members they use.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A row of title views from the adapter with the adapter's indicator drawn over it. Adjust mode
 * shares the width among the titles, otherwise they keep their own width and the row scrolls.
 * With follow-touch the indicator moves along while the pager is dragged; without it, it moves
 * when a page is selected.
 */
public class CommonNavigator extends FrameLayout {

	private CommonNavigatorAdapter mAdapter;
	private boolean mAdjustMode;
	private boolean mFollowTouch = true;
	private LinearLayout mTitleContainer;
	private IPagerIndicator mIndicator;
	private int mSelected;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			build();
		}
	};

	public CommonNavigator(Context context) {
		super(context);
	}

	public void setAdjustMode(boolean adjustMode) {
		mAdjustMode = adjustMode;
		// Rebuilds the titles at once, while in the library this setting only takes effect when
		// the navigator is next built.
		build();
	}

	public void setFollowTouch(boolean followTouch) {
		mFollowTouch = followTouch;
	}

	public void setAdapter(CommonNavigatorAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		build();
	}

	private void build() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		mTitleContainer = new LinearLayout(getContext());
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View title = (View) mAdapter.getItemView(getContext(), i);
			// Adjust mode gives every title weight 1 here, while the library asks the adapter's
			// getTitleWeight for each index.
			LinearLayout.LayoutParams lp = mAdjustMode ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			mTitleContainer.addView(title, lp);
		}
		FrameLayout row = new FrameLayout(getContext());
		row.addView(mTitleContainer, new LayoutParams(mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		mIndicator = mAdapter.getIndicator(getContext());
		if (mIndicator != null) {
			mIndicator.setTitleContainer(mTitleContainer);
			row.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (mAdjustMode) {
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			// This stub never scrolls the row to bring the selected title into view, while the
			// library scrolls it as pages change.
			HorizontalScrollView scroll = new HorizontalScrollView(getContext());
			scroll.setHorizontalScrollBarEnabled(false);
			scroll.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (mSelected >= count) {
			mSelected = 0;
		}
		onPageSelected(mSelected);
	}

	private IPagerTitleView title(int index) {
		return mTitleContainer != null && index >= 0 && index < mTitleContainer.getChildCount()
				? (IPagerTitleView) mTitleContainer.getChildAt(index) : null;
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mIndicator != null && mFollowTouch) {
			mIndicator.onPageScrolled(position, positionOffset);
		}
		boolean leftToRight = position >= mSelected;
		IPagerTitleView current = title(position);
		IPagerTitleView next = title(position + 1);
		if (current != null && positionOffset > 0) {
			current.onLeave(position, positionOffset, leftToRight);
		}
		if (next != null && positionOffset > 0) {
			next.onEnter(position + 1, positionOffset, leftToRight);
		}
	}

	public void onPageSelected(int position) {
		mSelected = position;
		for (int i = 0; mTitleContainer != null && i < mTitleContainer.getChildCount(); i++) {
			if (i == position) {
				title(i).onSelected(i);
			} else {
				title(i).onDeselected(i);
			}
		}
		if (mIndicator != null) {
			mIndicator.onPageScrolled(position, 0);
		}
	}

	/** 停下时指示器回到选中的一项 */
	public void onPageScrollStateChanged(int state) {
		if (state == 0 && mIndicator != null) {
			mIndicator.onPageScrolled(mSelected, 0);
		}
	}
}
