/*
 * Shows a paged list of square posts loaded from the server, with a floating panel that collapses
 * or expands as the list scrolls and opens a menu for starting a recommendation from a photo or
 * the camera. onCreate builds the views, wires the listeners and starts the first load. Each
 * refresh sets mPage and isRefresh, then getData sends a JSON request that reports back to
 * mSquareListHandler. On success the handler copies DataCache.SquareListDataCache into the static
 * mSquareData; on any other result it rolls the page back. A tapped row is handed on through the
 * static FragmentSquare.currentSquareItem.
 */
package com.belmetia.mallmanagement.ui;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.CrashHandler;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.SquareItem;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class TTSquareActivity extends BaseActivity {
	private LayoutInflater mInflater;
	private PullToRefreshListView mSquareList;
	private ListView mLvSquare;
	private ImageWorkerTN mIwtn;
	private CrashHandler crashHandler = null;
	/**
	 * One-based page number put in each request; raised before a load-more request and lowered
	 * again by the handler if that request does not succeed.
	 */
	private int mPage = 1;
	/**
	 * True when the pending request reloads from page 1, so updateSquareList replaces the list;
	 * false for load-more, so results are appended.
	 */
	private boolean isRefresh = true;
	/**
	 * Starts false, so the first onResume after onCreate only redraws instead of sending a second
	 * request next to the one onCreate started. Later resumes reload page 1 unless an item click
	 * cleared it again.
	 */
	private boolean isNeedRefresh = false;
	/**
	 * Together with mScreenY, remembers the first visible position and the on-screen Y of the top
	 * child from the last scroll callback, so the next callback can tell the scroll direction.
	 */
	private int mListViewFirstItem = 0;
	private int mScreenY = 0;
	private boolean mIsScrollToUp = false;
	private MySquareListAdapter mListAdapter;
	private RelativeLayout mRlFaguangchang;
	private RelativeLayout mRlShadow;
	private Button mBtnCancel;
	private TextView mTvToRecPhoto;
	private TextView mTvToRecCamera;
	private RelativeLayout mRlTitle;
	/**
	 * Stops a second expand animation from starting while one is running; onExpandedListener
	 * clears it when the animation ends.
	 */
	private boolean isExpanding = false;
	private boolean isTitleEx = false;
	private String fromActivity="";
	/**
	 * Static, so its rows outlive this activity instance and are shared with any other instance.
	 */
	public static ArrayList<SquareItem> mSquareData = new ArrayList<SquareItem>();

	/**
	 * Both refresh indicators are reset for every result. The code 11 means new rows are waiting
	 * in DataCache. Other codes undo a failed load-more: for example, a failed pull-up at mPage 3
	 * returns it to 2, so the next pull-up asks for page 3 again.
	 */
	private Handler mSquareListHandler = new Handler() {
		public void handleMessage(Message msg) {
			mSquareList.onPullDownRefreshComplete();
			mSquareList.onPullUpRefreshComplete();
			switch (msg.what) {
			case 11:
				updateSquareList();
				break;
			default:
				if (!isRefresh && mPage > 1) {
					mPage--;
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_square_layout);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIwtn = new ImageWorkerTN(this);
		mIwtn.setSaveSD(true);
		initView(mInflater);
		initEvent();
		// Starts the first load through the list's own refresh mechanism instead of calling
		// getData directly.
		mSquareList.doPullRefreshing(true, 500);
	}

	@Override
	protected void initTTView() {
		super.initTTView();
		setTTTitle("逛一逛");
		if(android.os.Build.VERSION.SDK_INT>=21){
			this.mIvLeftBtn.setBackgroundResource(R.drawable.ripple_blue_bg);
		}
		mIvLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fromActivity=this.getIntent().getStringExtra("fromActivity");
		// The census button is added only when this screen was not opened from
		// SquareCensusActivity, so that screen is not stacked again from here.
		if(!StringUtil.isNullOrEmpty(fromActivity) && fromActivity.equals("SquareCensusActivity")){
			
		}else{
		setTTRightBtn(R.drawable.mn_iv_cenus, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent =new Intent(TTSquareActivity.this,SquareCensusActivity.class);
				TTSquareActivity.this.startActivity(mIntent);
			}
		});
		}
	}

	private void initEvent() {
		mLvSquare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, final View arg1, final int position, long arg3) {

				// The position indexes mSquareData directly, and the selected item is passed
				// through a static field, not through the intent.
				FragmentSquare.currentSquareItem = mSquareData.get(position);
				if(FragmentSquare.currentSquareItem != null){
					// Cleared so that coming back from the detail screen redraws the list in place
					// instead of reloading page 1.
					isNeedRefresh = false;
					Intent mIntent = new Intent(TTSquareActivity.this,SquareDetailActivity.class);
					TTSquareActivity.this.startActivity(mIntent);
				}
			}
		});

		crashHandler = CrashHandler.getInstance();
		// Further pages load when the list is scrolled to its end, not through a pull-up gesture.
		mSquareList.setScrollLoadEnabled(true);
		mSquareList.setPullLoadEnabled(false);
		mSquareList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over at page 1 and marks the request as a refresh, so its
				// result replaces the current rows.
				mPage = 1;
				isRefresh = true;
				getData(isRefresh);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request; mSquareListHandler undoes this if the
				// request fails.
				mPage++;
				isRefresh = false;
				getData(isRefresh);
			}
		});
		mListAdapter = new MySquareListAdapter();
		mLvSquare.setAdapter(mListAdapter);
		mLvSquare.setDividerHeight(0);
		mSquareList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Scroll direction is read in two ways. If the first visible position changed, the
				// two positions are compared. Otherwise the screen Y of the first child is
				// compared with the last value. For example, mScreenY 300 and a new Y of 250 means
				// the content moved up, so the panel collapses.
				if (mLvSquare.getChildCount() > 0) {
					View v = mSquareList.getChildAt(0);
					boolean isScrollToUp = false;
					int[] location = new int[2];
					v.getLocationOnScreen(location);

					if (firstVisibleItem != mListViewFirstItem) {
						if (firstVisibleItem > mListViewFirstItem) { // 滚动到下一屏
							CommonUtils.animateCollapsing(mRlFaguangchang);
							isScrollToUp = true;
						} else {// 滚动到上一屏
							if (!isExpanding) {
								isExpanding = CommonUtils.animateExpanding(mRlFaguangchang, onExpandedListener);
							}
							isScrollToUp = false;
						}
						// The baseline is stored only when the position changes, so the Y
						// comparison below always works against the latest reading.
						mListViewFirstItem = firstVisibleItem;
						mScreenY = location[1];
					} else {
						if (mScreenY > location[1]) { // 滚动到下一屏
							CommonUtils.animateCollapsing(mRlFaguangchang);
							isScrollToUp = true;
						} else if (mScreenY < location[1]) { // 滚动到上一屏
							if (!isExpanding) {
								isExpanding = CommonUtils.animateExpanding(mRlFaguangchang, onExpandedListener);
							}
							isScrollToUp = false;
						}
						mScreenY = location[1];
					}
					if (mIsScrollToUp != isScrollToUp) {
						onScrollDirectionChanged(mIsScrollToUp);
					}
				}
			}
		});
	}

	/**
	 * Only the end of the animation matters here; it lets onScroll and onResume start another
	 * expansion.
	 */
	Animator.AnimatorListener onExpandedListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			isExpanding = false;
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	private void onScrollDirectionChanged(boolean mIsScrollToUp) {

	}

	private void initView(LayoutInflater inflater) {
		initTTView();
		mRlTitle = (RelativeLayout) findViewById(R.id.title);
		mSquareList = (PullToRefreshListView) findViewById(R.id.square_list);
		mLvSquare = mSquareList.getRefreshableView();
		mRlFaguangchang = (RelativeLayout) findViewById(R.id.rl_faguangchang);
		// Tapping the floating panel shows the option overlay. mRlShadow is assigned below, before
		// any click can happen.
		mRlFaguangchang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRlShadow.setVisibility(View.VISIBLE);
			}
		});
		mRlShadow = (RelativeLayout) findViewById(R.id.rl_shadow);
		// Consumes the event, so the first touch on the overlay's background hides it and does not
		// reach the list behind.
		mRlShadow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mRlShadow.setVisibility(View.GONE);
				return true;
			}
		});
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRlShadow.setVisibility(View.GONE);
			}
		});
		mTvToRecPhoto = (TextView) findViewById(R.id.tv_tag);
		mTvToRecPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRlShadow.setVisibility(View.GONE);
				// Both options open RecommendAcitivity with type 10. They differ only in the
				// boolean extra: "openPhoto" here, "openc" for the camera.
				Intent mIntent = new Intent(TTSquareActivity.this, RecommendAcitivity.class);
				mIntent.putExtra("type", 10);
				mIntent.putExtra("openPhoto", true);
				TTSquareActivity.this.startActivity(mIntent);
			}
		});
		mTvToRecCamera = (TextView) findViewById(R.id.tv_tag1);
		mTvToRecCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRlShadow.setVisibility(View.GONE);
				Intent mIntent = new Intent(TTSquareActivity.this, RecommendAcitivity.class);
				mIntent.putExtra("type", 10);
				mIntent.putExtra("openc", true);
				TTSquareActivity.this.startActivity(mIntent);
			}
		});
	}

	// 列表Adapter
	class MySquareListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mSquareData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mSquareData.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder mSquareHolder = null;
			// New rows inflate the layout and cache their child views in a Holder tag; recycled
			// rows reuse that Holder.
			if (convertView == null) {
				mSquareHolder = new Holder();
				convertView = mInflater.inflate(R.layout.tt_square_list_item, null);
				mSquareHolder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
				mSquareHolder.mTvCount = (TextView) convertView.findViewById(R.id.tv_count);
				mSquareHolder.mTvDate = (TextView) convertView.findViewById(R.id.tv_date);
				mSquareHolder.mTvLocation = (TextView) convertView.findViewById(R.id.tv_location);
				mSquareHolder.mTvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
				mSquareHolder.mTvSpace = (TextView) convertView.findViewById(R.id.tv_space);
				mSquareHolder.mIvPic = (ImageView) convertView.findViewById(R.id.iv_pic);
				convertView.setTag(mSquareHolder);
			} else
				mSquareHolder = (Holder) convertView.getTag();
			SquareItem si = mSquareData.get(position);
			mSquareHolder.mTvContent.setText(si.getContent());
			// The count label comes from the image list size, so getImgList must not return null.
			mSquareHolder.mTvCount.setText("共" + si.getImgList().size() + "张");
			mSquareHolder.mTvDate.setText(si.getRecDateStr());
			mSquareHolder.mTvShopName.setText(si.getTitle());
			// Uses the first image, or the logo when the image list is empty.
			mIwtn.loadImage(si.getImgList().isEmpty() ? si.getLogo() : si.getImgList().get(0), mSquareHolder.mIvPic);
			// A non-blank store number is shown after two spaces in parentheses, e.g. "A12"
			// becomes "  (A12)"; a blank one shows nothing. getStoreNo must not be null.
			String storeNo = si.getStoreNo().trim().equals("") ? "" : "  (" + si.getStoreNo() + ")";
			mSquareHolder.mTvLocation.setText(storeNo);
			// The date shows only on the first row of each run of equal date strings; INVISIBLE
			// keeps its space so rows keep one height. For dates X, X, Y the rows are shown,
			// hidden, shown.
			if (position == 0) {
				mSquareHolder.mTvDate.setVisibility(View.VISIBLE);
			} else {
				if (si.getRecDateStr().equals(mSquareData.get(position - 1).getRecDateStr())) {
					mSquareHolder.mTvDate.setVisibility(View.INVISIBLE);
				} else {
					mSquareHolder.mTvDate.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

		class Holder {
			TextView mTvContent;
			TextView mTvCount;
			TextView mTvDate;
			TextView mTvLocation;
			TextView mTvShopName;
			TextView mTvSpace;
			ImageView mIvPic;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A resume after the first one reloads page 1 unless a detail screen was just opened.
		// Every resume also expands the floating panel again if no expansion is running.
		if (isNeedRefresh) {
			mPage = 1;
			isRefresh = true;
			getData(isRefresh);
		} else {
			isNeedRefresh = true;
			mListAdapter.notifyDataSetChanged();
		}
		if(!isExpanding){
			isExpanding = CommonUtils.animateExpanding(mRlFaguangchang, onExpandedListener);
		}
	}

	private void getData(boolean isRefresh) {
		// The page sent comes from the mPage field, and the response is delivered to
		// mSquareListHandler.
		TTMyHttpUtil.getSquareListData(this, getSquareParams(), mSquareListHandler);
	}

	/**
	 * If UserDataCache is empty, get(0) throws inside the try, so TGC is left out while mall and
	 * page are still sent.
	 */
	private String getSquareParams() {
		JSONObject param = new JSONObject();
		try {
			param.put("mall", Constants.mallId);
			param.put("page", mPage);
			param.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	protected void updateSquareList() {
		// An empty cache leaves the current rows untouched, but the more-data flag is still
		// updated.
		if (!DataCache.SquareListDataCache.isEmpty()) {
			if (isRefresh) {
				mSquareData.clear();
			}
			mSquareData.addAll(DataCache.SquareListDataCache);
			mListAdapter.notifyDataSetChanged();
		}
		// With mPage 3 and squareListTotalPage 3, scroll loading is turned off; at page 2 it stays
		// on.
		if (mPage >= Constants.squareListTotalPage) {
			mSquareList.setHasMoreData(false);
		} else {
			mSquareList.setHasMoreData(true);
		}

	}

	/**
	 * Returns true only when there is an active network that reports itself available.
	 */
	private boolean checkNetworkState() {
		ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return false;
		}
		return true;
	}

}
