/*
 * Adapts the base pull-to-refresh widget to a plain FrameLayout whose first child is the scrolling
 * content. The base's pull-down and pull-up events become the header and footer listener
 * callbacks. Pull-up loading is switched on in the constructor. Whether a pull may start is
 * decided by whether that first child can still scroll toward the edge, and a caller ends each
 * refresh through the matching completion method.
 */
package com.belmetia.mallmanagement.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;

/**
 * 下拉刷新、上拉加载的容器: the views written inside it in the layout (a list or a scroll view)
 * are pulled; pulling down past the header calls onHeaderRefresh, pulling up past the footer
 * calls onFooterRefresh, and the on*RefreshComplete calls put header or footer away.
 */
public class PullToRefreshView extends PullToRefreshBase<FrameLayout> {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Enabled for every instance, so pulling up is live as soon as the view is built.
		setPullLoadEnabled(true);
		setOnRefreshListener(new OnRefreshListener<FrameLayout>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<FrameLayout> refreshView) {
				// With no listener set, the pull does nothing here; listeners can be set or
				// replaced at any time after construction.
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(PullToRefreshView.this);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<FrameLayout> refreshView) {
				if (mOnFooterRefreshListener != null) {
					mOnFooterRefreshListener.onFooterRefresh(PullToRefreshView.this);
				}
			}
		});
	}

	@Override
	protected FrameLayout createRefreshableView(Context context) {
		return new FrameLayout(context);
	}

	/** 内容是布局里的子view: 看它能否再往上(下)滚 */
	@Override
	protected boolean isReadyForPullDown() {
		// Only child 0 is checked; with no child the view always counts as ready.
		// canScrollVertically(-1) being false means the content already sits at its top.
		View content = getRefreshableView().getChildAt(0);
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullUp() {
		View content = getRefreshableView().getChildAt(0);
		// A direction of 1 asks about scrolling further down, so false means the content is at its
		// bottom.
		return content == null || !content.canScrollVertically(1);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/**
	 * Call once the work started by onHeaderRefresh has finished; the footer has its own
	 * completion method below.
	 */
	public void onHeaderRefreshComplete() {
		onPullDownRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		onPullUpRefreshComplete();
	}
}
