/*
 * The layout scrolls itself through scrollY instead of moving its children. At scrollY 0 only the
 * content shows; negative values reveal the header and positive values the footer. Once the finger
 * passes the touch slop, the touch code picks a pull direction, and pull turns finger motion into
 * scroll position and layout state. On release the view either starts refreshing or animates back,
 * and callers end a refresh with the complete methods. A refresh running at any end blocks new
 * pulls and scroll loads. List scroll events go through an internal listener that forwards them to
 * the caller's listener.
 */
package com.belmetia.mallmanagement.threeparty.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的基类: a vertical LinearLayout holding the header loading layout, the
 * refreshable view and the footer loading layout. Negative padding keeps header and footer out of
 * sight; pulling the content past its top (or bottom, when pull loading is on) scrolls them in,
 * and releasing past their height starts the refresh. With scroll loading on, a list gets a
 * loading row at its end and reaching that row loads the next page while there is more data.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新监听. A listener written with only onRefresh gets both ends through it.
	 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉刷新 */
		default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
			onRefresh(refreshView);
		}

		/** 上拉加载或滚动到底部加载 */
		default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
			onRefresh(refreshView);
		}

		default void onRefresh(PullToRefreshBase<V> refreshView) {
		}
	}

	/** 刷新方式: 只能下拉, 上下都可, 关闭 */
	public enum Mode {
		PULL_DOWN_TO_REFRESH, BOTH, DISABLED
	}

	/** 手指移动距离与拉出距离之比 */
	private static final float OFFSET_RADIO = 2.0f;

	/**
	 * Package-private, so PullToRefreshListView uses it directly.
	 */
	T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	/** 滚动加载时列表最后的加载行 */
	private LoadingLayout mLoadMoreLayout;
	private OnRefreshListener<T> mRefreshListener;
	/**
	 * The caller's optional scroll listener, called after the internal handling on every list
	 * scroll event.
	 */
	AbsListView.OnScrollListener mScrollListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	/**
	 * While false, neither pull-up nor scroll loading starts; pull-down refresh ignores it.
	 */
	private boolean mHasMoreData = true;
	/** 0 没有拉动, 1 下拉头部, -1 上拉底部 */
	private int mPulling;
	private float mLastY;
	private int mTouchSlop;
	/**
	 * The last scroll animation, cancelled before a new one starts so two animations never fight
	 * over scrollY.
	 */
	private ObjectAnimator mAnimator;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		// This runs inside the base constructor, before subclass fields are initialized, so
		// createRefreshableView must not rely on them.
		mRefreshableView = createRefreshableView(context);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderLayout.getContentSize()));
		// Height 0 with weight 1 makes the content take whatever height the header and footer
		// leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterLayout.getContentSize()));
		// Negative padding equal to the header and footer heights puts them just outside the
		// visible area at scrollY 0; for example, a 60dp header sits in the 60dp above the top
		// edge.
		setPadding(0, -mHeaderLayout.getContentSize(), 0, -mFooterLayout.getContentSize());
		// Setting this listener on a list takes its single scroll listener slot, which is why
		// callers' listeners go into mScrollListener instead.
		if (mRefreshableView instanceof AbsListView) {
			((AbsListView) mRefreshableView).setOnScrollListener(mListScrollListener);
		}
	}

	/** 创建可刷新的view */
	protected abstract T createRefreshableView(Context context);

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局里写在本控件内的子view放进可刷新的view (列表除外)
		while (getChildCount() > 3 && mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
			View child = getChildAt(3);
			removeViewAt(3);
			((ViewGroup) mRefreshableView).addView(child);
		}
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** 滚动到底部自动加载; 列表末尾加一行加载提示 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
		// Only a ListView gets the loading row. Without the row, mLoadMoreLayout stays null and
		// scroll loading never starts.
		if (!(mRefreshableView instanceof ListView)) {
			return;
		}
		ListView listView = (ListView) mRefreshableView;
		if (scrollLoadEnabled && mLoadMoreLayout == null) {
			mLoadMoreLayout = new LoadingLayout(getContext(), false);
			mLoadMoreLayout.setMinimumHeight(mLoadMoreLayout.getContentSize());
			// The row starts in a state that matches mHasMoreData, so enabling it after
			// setHasMoreData(false) shows the no-more-data text at once.
			mLoadMoreLayout.setState(mHasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
			// Added as a non-selectable footer with no data, so it does not act as a clickable
			// item.
			listView.addFooterView(mLoadMoreLayout, null, false);
		} else if (!scrollLoadEnabled && mLoadMoreLayout != null) {
			listView.removeFooterView(mLoadMoreLayout);
			mLoadMoreLayout = null;
		}
	}

	/** 下拉: 只能下拉刷新; 上下都可; 关闭 */
	public void setMode(Mode mode) {
		// DISABLED turns both pulls off, PULL_DOWN_TO_REFRESH keeps only the header pull, and BOTH
		// also enables pull-up loading.
		setPullRefreshEnabled(mode != Mode.DISABLED);
		setPullLoadEnabled(mode == Mode.BOTH);
		// Lists driven by a Mode count one header row before their items in click positions.
		if (mRefreshableView instanceof ListView && ((ListView) mRefreshableView).getHeaderViewsCount() == 0) {
			((ListView) mRefreshableView).addHeaderView(new View(getContext()), null, false);
		}
	}

	/** 是否还有更多数据; 没有时不再加载, 加载行显示"没有更多数据了" */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		// A row that is loading keeps its state; onPullUpRefreshComplete applies mHasMoreData to
		// it afterwards.
		if (mLoadMoreLayout != null && mLoadMoreLayout.getState() != ILoadingLayout.State.REFRESHING) {
			mLoadMoreLayout.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
		}
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/**
	 * 开始刷新: after delayMillis the header shows as refreshing (sliding in when smoothScroll)
	 * and the listener's onPullDownToRefresh runs. Nothing happens while a refresh is running.
	 */
	public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
		// The check runs after the delay, so a refresh that started in the meantime wins and this
		// call does nothing.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isRefreshing()) {
					startRefreshing(1, smoothScroll);
				}
			}
		}, delayMillis);
	}

	/** 下拉刷新完成 */
	public void onPullDownRefreshComplete() {
		// Acts only while the header is refreshing, so extra calls change nothing.
		if (mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING) {
			mHeaderLayout.setState(ILoadingLayout.State.RESET);
			smoothScrollTo(0);
		}
	}

	/** 上拉加载完成 */
	public void onPullUpRefreshComplete() {
		// Ends both the pull-up footer and the scroll-load row, since onPullUpToRefresh serves
		// both. The row then shows no-more-data if setHasMoreData(false) was called earlier.
		if (mFooterLayout.getState() == ILoadingLayout.State.REFRESHING) {
			mFooterLayout.setState(ILoadingLayout.State.RESET);
			smoothScrollTo(0);
		}
		if (mLoadMoreLayout != null && mLoadMoreLayout.getState() == ILoadingLayout.State.REFRESHING) {
			mLoadMoreLayout.setState(mHasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
		}
	}

	/** 两端都完成 */
	public void onRefreshComplete() {
		onPullDownRefreshComplete();
		onPullUpRefreshComplete();
	}

	private boolean isRefreshing() {
		return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING
				|| mFooterLayout.getState() == ILoadingLayout.State.REFRESHING
				|| (mLoadMoreLayout != null && mLoadMoreLayout.getState() == ILoadingLayout.State.REFRESHING);
	}

	/** 内容已到顶部 */
	protected boolean isReadyForPullDown() {
		// canScrollVertically(-1) is false once the content cannot move further towards its top.
		return !mRefreshableView.canScrollVertically(-1);
	}

	/** 内容已到底部 */
	protected boolean isReadyForPullUp() {
		return !mRefreshableView.canScrollVertically(1);
	}

	/** 列表最后一行 (加载行) 已露出 */
	protected boolean isReadyForScrollLoad() {
		AbsListView list = (AbsListView) mRefreshableView;
		// getCount includes header and footer rows, so this is true once the loading row, as the
		// last position, is on screen.
		return list.getCount() > 0 && list.getLastVisiblePosition() >= list.getCount() - 1;
	}

	private final AbsListView.OnScrollListener mListScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads once scrolling settles or flings, but not while a finger drags the list. It
			// also requires the end in view, scroll loading on, more data expected, a loading row
			// present and no refresh running. The row goes to REFRESHING, which blocks repeats
			// until onPullUpRefreshComplete.
			if (mScrollLoadEnabled && mHasMoreData && mLoadMoreLayout != null && !isRefreshing()
					&& scrollState != SCROLL_STATE_TOUCH_SCROLL && isReadyForScrollLoad()) {
				mLoadMoreLayout.setState(ILoadingLayout.State.REFRESHING);
				if (mRefreshListener != null) {
					mRefreshListener.onPullUpToRefresh(PullToRefreshBase.this);
				}
			}
			// The caller's listener hears every state change, whether or not a load started.
			if (mScrollListener != null) {
				mScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mScrollListener != null) {
				mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};

	/** dy > 0 is a pull downwards; answers which end that pull may open, 0 for none */
	private int pullDirection(float dy) {
		// A running refresh at either end blocks any new pull.
		if (isRefreshing()) {
			return 0;
		}
		if (dy > 0 && mPullRefreshEnabled && isReadyForPullDown()) {
			return 1;
		}
		// Pull-up also requires more data, unlike pull-down.
		if (dy < 0 && mPullLoadEnabled && mHasMoreData && isReadyForPullUp()) {
			return -1;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mPulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			// The direction is fixed once per gesture, on the first move past the slop. mLastY
			// then moves to that point, so the pull starts at zero instead of at the slop
			// distance. From then on, interception sends the rest of the gesture to onTouchEvent.
			if (mPulling == 0 && Math.abs(dy) > mTouchSlop && (mPulling = pullDirection(dy)) != 0) {
				mLastY = ev.getY();
			}
			break;
		}
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			if (mPulling == 0) {
				// This path is reached when no child took the DOWN, and decides the direction the
				// same way interception does.
				mPulling = Math.abs(dy) > mTouchSlop ? pullDirection(dy) : 0;
				if (mPulling == 0) {
					// Events stay consumed while the direction is undecided, so the gesture stays
					// with this view.
					return true;
				}
			}
			mLastY = ev.getY();
			// Dividing finger motion by 2 makes the pull feel heavy: 120 px of finger travel
			// reveals 60 px.
			pull(dy / OFFSET_RADIO);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling != 0) {
				release();
			}
			mPulling = 0;
			return true;
		}
		return false;
	}

	/** 拉动 delta 像素 (向下为正), 更新头部或底部的状态 */
	private void pull(float delta) {
		LoadingLayout layout = mPulling > 0 ? mHeaderLayout : mFooterLayout;
		// Pulling down lowers scrollY. The clamp stops a header pull at 0, so pushing back cannot
		// scroll into the footer, and the same holds the other way for a footer pull.
		int y = (int) (getScrollY() - delta);
		y = mPulling > 0 ? Math.min(y, 0) : Math.max(y, 0);
		scrollTo(0, y);
		// scale is the revealed height over the layout height. 45 px of a 60 px header gives 0.75,
		// the pull hint; 60 px or more gives release-to-refresh.
		float scale = Math.abs(y) / (float) layout.getContentSize();
		layout.setState(scale >= 1 ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
		layout.onPull(scale);
	}

	/** 松手: 拉过了头部(底部)的高度就刷新, 否则收回 */
	private void release() {
		LoadingLayout layout = mPulling > 0 ? mHeaderLayout : mFooterLayout;
		// The state left by the last pull decides: past the full height it refreshes, short of it
		// it resets and scrolls back.
		if (layout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
			startRefreshing(mPulling, true);
		} else {
			layout.setState(ILoadingLayout.State.RESET);
			smoothScrollTo(0);
		}
	}

	private void startRefreshing(int direction, boolean smoothScroll) {
		LoadingLayout layout = direction > 0 ? mHeaderLayout : mFooterLayout;
		layout.setState(ILoadingLayout.State.REFRESHING);
		// Parks the scroll so that exactly the header (negative) or the footer (positive) stays
		// visible while refreshing.
		int y = direction > 0 ? -layout.getContentSize() : layout.getContentSize();
		if (smoothScroll) {
			smoothScrollTo(y);
		} else {
			scrollTo(0, y);
		}
		// The listener is called right away, while the scroll may still be animating.
		if (mRefreshListener != null) {
			if (direction > 0) {
				mRefreshListener.onPullDownToRefresh(this);
			} else {
				mRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	private void smoothScrollTo(int y) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Animates the View's scrollY property through setScrollY over 200 ms, starting from the
		// current value.
		mAnimator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y).setDuration(200);
		mAnimator.start();
	}

	/**
	 * 头部、底部的加载布局: 箭头, 提示文字, 进度条; 头部另有最后更新时间.
	 */
	static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		private final boolean mHeader;
		private final int mSize;
		private State mState = State.NONE;
		private final TextView mArrow;
		private final ProgressBar mProgress;
		private final TextView mHint;
		private final TextView mTime;

		LoadingLayout(Context context, boolean header) {
			super(context);
			mHeader = header;
			// The height is given in dp and converted to px: 60 for the header, 50 for the footer
			// and the loading row. At density 2 the header is 120 px.
			mSize = (int) ((header ? 60 : 50) * getResources().getDisplayMetrics().density);
			setGravity(Gravity.CENTER);
			mArrow = new TextView(context);
			// The arrow points down for the header and up for the footer; onPull turns it by up to
			// 180 degrees.
			mArrow.setText(header ? "\u2193" : "\u2191");
			mArrow.setTextSize(18);
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			mHint = new TextView(context);
			mHint.setTextSize(14);
			mTime = new TextView(context);
			mTime.setTextSize(12);
			mTime.setVisibility(GONE);
			texts.addView(mHint);
			texts.addView(mTime);
			int gap = (int) (10 * getResources().getDisplayMetrics().density);
			addView(mArrow);
			addView(mProgress);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = gap;
			addView(texts, lp);
			// Starting in RESET sets the text and visibility before the layout is first shown.
			setState(State.RESET);
		}

		@Override
		public State getState() {
			return mState;
		}

		@Override
		public void setState(State state) {
			mState = state;
			// The progress bar shows only while refreshing or loading. The arrow is hidden then,
			// and also when there is no more data.
			boolean loading = state == State.REFRESHING || state == State.LOADING;
			mProgress.setVisibility(loading ? VISIBLE : GONE);
			mArrow.setVisibility(loading || state == State.NO_MORE_DATA ? GONE : VISIBLE);
			if (state == State.RESET) {
				// Only a reset straightens the arrow; other states keep the rotation that onPull
				// set.
				mArrow.setRotation(0);
			}
			switch (state) {
			case RELEASE_TO_REFRESH:
				mHint.setText(mHeader ? "松开后刷新" : "松开后加载");
				break;
			case REFRESHING:
			case LOADING:
				mHint.setText("正在加载...");
				break;
			case NO_MORE_DATA:
				mHint.setText("没有更多数据了");
				break;
			default:
				mHint.setText(mHeader ? "下拉可以刷新" : "上拉加载更多");
				break;
			}
		}

		@Override
		public int getContentSize() {
			return mSize;
		}

		/** 箭头随拉动转过来, 拉满时朝反方向 */
		@Override
		public void onPull(float scale) {
			// Rotation follows the pull fraction, capped at 1: half pulled gives 90 degrees, fully
			// pulled or more gives 180.
			mArrow.setRotation(Math.min(scale, 1f) * 180);
		}

		void setLastUpdatedLabel(CharSequence label) {
			mTime.setText("最后更新: " + label);
			// A null or empty label hides the time line.
			mTime.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
		}
	}
}
