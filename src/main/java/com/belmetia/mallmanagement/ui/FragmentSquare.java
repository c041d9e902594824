/*
 * Shows a pageable feed of square items below a looping banner carousel, which serves as the
 * list's header. The list loads one page at a time through TTMyHttpUtil. mSquareListHandler
 * receives each result, and updateSquareList copies DataCache.SquareListDataCache into the shared
 * static mSquareData, replacing it on a refresh and appending to it on load-more. Banners arrive
 * through DataUtil.queryAdvertisementData into mBannerHandler, which copies them into BannerCache;
 * updateView then pads that list at both ends so the pager can wrap around. A background thread
 * advances the pager every five seconds, and the page listener moves the highlight among up to ten
 * indicators. onCreateView must call initView before initEvent, because initEvent attaches
 * listeners and adapters to the views that initView looks up.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.CrashHandler;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.BannerEntity;
import com.belmetia.mallmanagement.entity.SquareItem;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseFragmentNew;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.ViewPagerBanner;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSquare extends BaseFragmentNew {
	private LayoutInflater mInflater;
	private TextView mTvIndicator1, mTvIndicator2, mTvIndicator3, mTvIndicator4,
			mTvIndicator5, mTvIndicator6, mTvIndicator7, mTvIndicator8,
			mTvIndicator9, mTvIndicator10;
	private ImageView mIvIndicator1, mIvIndicator2, mIvIndicator3, mIvIndicator4,
			mIvIndicator5, mIvIndicator6, mIvIndicator7, mIvIndicator8,
			mIvIndicator9, mIvIndicator10;
	private RelativeLayout mRlIndicator1, mRlIndicator2, mRlIndicator3,
			mRlIndicator4, mRlIndicator5, mRlIndicator6, mRlIndicator7,
			mRlIndicator8, mRlIndicator9, mRlIndicator10;
	private MyPageAdapter mPagerAdapter;
	private ViewPagerBanner mVpBanner;
	private CrashHandler crashHandler = null;
	/**
	 * Number of real banners, counted before updateView adds its two padding copies; itemChecked
	 * and itemDischecked do nothing unless it is above 1.
	 */
	private int bannerPagerNum = 0;
	private ImageWorkerTN mIwtn;
	private boolean isStopMarqueue = false;
	private Thread mMarqueueThread;
	/**
	 * Banner list behind the pager; once updateView runs with two or more banners it holds a copy
	 * of the last banner at index 0 and a copy of the first at the end.
	 */
	private ArrayList<BannerEntity> BannerCache = new ArrayList<BannerEntity>();
	private PullToRefreshListView mSquareList;
	private MySquareListAdapter mListAdapter;
	/**
	 * Set just before SquareDetailActivity is started, so it holds the row that was last tapped.
	 */
	public static SquareItem currentSquareItem;
	/**
	 * One-based page number sent to the server; it is rolled back when a load-more request fails
	 * or cannot be sent.
	 */
	private int mPage = 1;
	/**
	 * True when the pending list request should replace mSquareData, false when its result should
	 * be appended.
	 */
	private boolean isRefresh = true;
	private View mHeadView;
	private View mContentView;
	private ListView mLvSquare;
	/**
	 * Cleared by a row tap so that the next onResume, on return from the detail screen, skips
	 * reloading the list.
	 */
	private boolean isNeedRefresh = true;
	/**
	 * Static, so its contents outlive this fragment's views; the list adapter reads it directly.
	 */
	public static ArrayList<SquareItem> mSquareData = new ArrayList<SquareItem>();
	/**
	 * Binds each row to the mSquareData entry at the same index; the header row is not counted,
	 * because ListView wraps this adapter for header positions.
	 */
	class MySquareListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSquareData.size();
		}

		@Override
		public Object getItem(int position) {
			return mSquareData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder mSquareHolder;
			if (convertView == null) {
				// New row: look up its child views once and keep them in a tag, so recycled rows
				// skip findViewById.
				mSquareHolder = new Holder();
				convertView = mInflater
						.inflate(R.layout.tt_square_list_item, null);
				mSquareHolder.mTvContent = (TextView) convertView
						.findViewById(R.id.tv_content);
				mSquareHolder.mTvCount = (TextView) convertView
						.findViewById(R.id.tv_count);
				mSquareHolder.mTvDate = (TextView) convertView
						.findViewById(R.id.tv_date);
				mSquareHolder.mTvLocation = (TextView) convertView
						.findViewById(R.id.tv_location);
				mSquareHolder.mTvShopName = (TextView) convertView
						.findViewById(R.id.tv_shop_name);
				mSquareHolder.mTvSpace = (TextView) convertView
						.findViewById(R.id.tv_space);
				mSquareHolder.mIvPic = (ImageView) convertView
						.findViewById(R.id.iv_pic);

				convertView.setTag(mSquareHolder);
			} else {
				mSquareHolder = (Holder) convertView.getTag();
			}
			SquareItem si = mSquareData.get(position);

			mSquareHolder.mTvContent.setText(si.getContent());
			// Shows the image count as "共N张"; for an item with 3 images the text is 共3张.
			mSquareHolder.mTvCount.setText("" + "共" + si.getImgList().size()
					+ "张" + "");
			mSquareHolder.mTvDate.setText(si.getRecDateStr());
			mSquareHolder.mTvShopName.setText(si.getTitle());
			// The first image is used as the thumbnail; an item with no images falls back to its
			// logo.
			mIwtn.loadImage(si.getImgList().isEmpty() ? si.getLogo() : si
					.getImgList().get(0), mSquareHolder.mIvPic);
			// Shows the store number in parentheses after two spaces, or nothing when the trimmed
			// number is blank.
			mSquareHolder.mTvLocation.setText(si.getStoreNo().trim().equals("") ? ""
					: ("  " + "(" + si.getStoreNo() + ")"));

			// Rows are grouped by date: a row whose date string matches the row above hides its
			// date. The first row always shows it. INVISIBLE keeps the row's layout from shifting.
			boolean needHide = false;
			if (position != 0) {
				needHide = si.getRecDateStr().equals(
						mSquareData.get(position - 1).getRecDateStr());
			}
			if (needHide) {
				mSquareHolder.mTvDate.setVisibility(View.INVISIBLE);
			} else {
				mSquareHolder.mTvDate.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Row view cache kept in the convertView tag.
		 */
		class Holder {
			private TextView mTvShopName;
			private TextView mTvContent;
			private TextView mTvCount;
			private TextView mTvDate;
			private TextView mTvSpace;
			private TextView mTvLocation;
			private ImageView mIvPic;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses a LayoutInflater obtained from the activity to build list rows; the inflater passed
		// in is used only for the fragment and header layouts.
		mInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mIwtn = new ImageWorkerTN(getActivity());
		// Asks the image worker to store downloaded images on external storage as well.
		mIwtn.setSaveSD(true);
		initView(inflater);
		initEvent();
		return mContentView;
	}

	private void initEvent() {

		mLvSquare.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list has one header view (the banner), so adapter position 1 is the first
				// item in mSquareData; taps on the header or the footer row are ignored.
				if (position < 1 || position > mSquareData.size()) {
					return;
				}
				currentSquareItem = mSquareData.get(position - 1);
				if (currentSquareItem != null) {
					// Makes the onResume that follows the return from the detail screen keep the
					// current list and scroll position instead of reloading page 1.
					isNeedRefresh = false;
					Intent mIntent = new Intent(getActivity(),
							SquareDetailActivity.class);
					startActivity(mIntent);
				}
			}
		});

		// Starts from an empty banner list; banners only appear once mBannerHandler receives a
		// successful response.
		BannerCache.clear();
		mPagerAdapter = new MyPageAdapter();
		mVpBanner.setAdapter(mPagerAdapter);
		if (BannerCache.isEmpty()) {
			mPagerAdapter.notifyDataSetChanged();
		} else {
			updateView();
		}
		crashHandler = CrashHandler.getInstance();
		mVpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Maps the padded pager index to a 1-based indicator. With 3 banners the padded
				// list is [C,A,B,C,A]: index 0 (the copy of C) highlights 3, index 4 (the copy of
				// A) highlights 1, and index 2 highlights 2.
				if (position == 0) {
					itemChecked(bannerPagerNum);
				} else if (position == BannerCache.size() - 1) {
					itemChecked(1);
				} else {
					itemChecked(position);
				}
				// Clears the neighbouring indicators; indexes outside 1 to 10, such as -1, fall
				// through itemDischecked's switch and change nothing.
				itemDischecked(position - 1);
				itemDischecked(position + 1);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// 0 is the idle scroll state. Once the pager settles on a padding copy, it jumps
				// without animation to the real page showing the same banner. With padded size 5,
				// index 4 moves to 1 and index 0 moves to 3.
				if (arg0 == 0) {
					if (mVpBanner.getCurrentItem() == BannerCache.size() - 1) {
						mVpBanner.setCurrentItem(1, false);
					}
					if (mVpBanner.getCurrentItem() == 0) {
						mVpBanner.setCurrentItem(BannerCache.size() - 2, false);
					}
				}
			}
		});

		// More items load when the list is scrolled to the end; dragging up to load is turned off.
		mSquareList.setScrollLoadEnabled(true);
		mSquareList.setPullLoadEnabled(false);
		mSquareList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down restarts at page 1 in replace mode and reloads the banners along
				// with the list.
				mPage = 1;
				isRefresh = true;
				getData(isRefresh);
				JSONObject param = new JSONObject();
				try {
					param.put("mall", Constants.mallId);
					param.put("channelCode", Constants.channelCode);
					param.put("platform", Constants.platform);
					DataUtil.queryAdvertisementData(getActivity(),
							mBannerHandler, param.toString(), isRefresh,
							crashHandler);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Load-more asks for the next page in append mode; getData or mSquareListHandler
				// undo the increment if the request cannot be sent or fails.
				mPage++;
				isRefresh = false;
				getData(isRefresh);

			}

		});

		mListAdapter = new MySquareListAdapter();
		mLvSquare.setAdapter(mListAdapter);
		// Removes the dividers between rows.
		mLvSquare.setDividerHeight(0);
	}

	private void initView(LayoutInflater inflater) {
		// The banner height is 21/32 of the screen width, using integer division; a width of 1080
		// gives 22680 / 32 = 708 px. The header row and the pager get the same height.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				Constants.displayWidth * 21 / 32);
		AbsListView.LayoutParams llp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				Constants.displayWidth * 21 / 32);

		mContentView = inflater.inflate(R.layout.fragment_square_layout, null);
		mHeadView = inflater.inflate(R.layout.square_header_layout, null);
		mHeadView.setLayoutParams(llp);
		mSquareList = (PullToRefreshListView) mContentView
				.findViewById(R.id.square_list);
		mLvSquare = mSquareList.getRefreshableView();
		// The header is added here, before initEvent calls setAdapter; older ListView versions
		// require header views to be added before an adapter is set.
		mLvSquare.addHeaderView(mHeadView);
		mVpBanner = (ViewPagerBanner) mHeadView.findViewById(R.id.vp_banner);
		mVpBanner.setLayoutParams(lp);
		// There are exactly ten indicator slots, so the indicators can show at most ten banners;
		// initIndicatorState hides every slot when there are more.
		mRlIndicator1 = (RelativeLayout) mHeadView
				.findViewById(R.id.rl_indicator1);
		mRlIndicator2 = (RelativeLayout) mHeadView
				.findViewById(R.id.rl_indicator2);
		mRlIndicator3 = (RelativeLayout) mHeadView
				.findViewById(R.id.rl_indicator3);
		mRlIndicator4 = (RelativeLayout) mHeadView
				.findViewById(R.id.rl_indicator4);
		mRlIndicator5 = (RelativeLayout) mHeadView
				.findViewById(R.id.rl_indicator5);
		mRlIndicator6 = (RelativeLayout) mHeadView
				.findViewById(R.id.rl_indicator6);
		mRlIndicator7 = (RelativeLayout) mHeadView
				.findViewById(R.id.rl_indicator7);
		mRlIndicator8 = (RelativeLayout) mHeadView
				.findViewById(R.id.rl_indicator8);
		mRlIndicator9 = (RelativeLayout) mHeadView
				.findViewById(R.id.rl_indicator9);
		mRlIndicator10 = (RelativeLayout) mHeadView
				.findViewById(R.id.rl_indicator10);

		mIvIndicator1 = (ImageView) mHeadView.findViewById(R.id.iv_indicator1);
		mIvIndicator2 = (ImageView) mHeadView.findViewById(R.id.iv_indicator2);
		mIvIndicator3 = (ImageView) mHeadView.findViewById(R.id.iv_indicator3);
		mIvIndicator4 = (ImageView) mHeadView.findViewById(R.id.iv_indicator4);
		mIvIndicator5 = (ImageView) mHeadView.findViewById(R.id.iv_indicator5);
		mIvIndicator6 = (ImageView) mHeadView.findViewById(R.id.iv_indicator6);
		mIvIndicator7 = (ImageView) mHeadView.findViewById(R.id.iv_indicator7);
		mIvIndicator8 = (ImageView) mHeadView.findViewById(R.id.iv_indicator8);
		mIvIndicator9 = (ImageView) mHeadView.findViewById(R.id.iv_indicator9);
		mIvIndicator10 = (ImageView) mHeadView
				.findViewById(R.id.iv_indicator10);

		mTvIndicator1 = (TextView) mHeadView.findViewById(R.id.tv_indicator1);
		mTvIndicator2 = (TextView) mHeadView.findViewById(R.id.tv_indicator2);
		mTvIndicator3 = (TextView) mHeadView.findViewById(R.id.tv_indicator3);
		mTvIndicator4 = (TextView) mHeadView.findViewById(R.id.tv_indicator4);
		mTvIndicator5 = (TextView) mHeadView.findViewById(R.id.tv_indicator5);
		mTvIndicator6 = (TextView) mHeadView.findViewById(R.id.tv_indicator6);
		mTvIndicator7 = (TextView) mHeadView.findViewById(R.id.tv_indicator7);
		mTvIndicator8 = (TextView) mHeadView.findViewById(R.id.tv_indicator8);
		mTvIndicator9 = (TextView) mHeadView.findViewById(R.id.tv_indicator9);
		mTvIndicator10 = (TextView) mHeadView.findViewById(R.id.tv_indicator10);
	}

	@Override
	public void onResume() {
		super.onResume();
		// After a return from the detail screen the list is left as it is and the flag is
		// re-armed; otherwise page 1 is reloaded in replace mode.
		if (isNeedRefresh) {
			mPage = 1;
			isRefresh = true;
			getData(isRefresh);
		} else {
			isNeedRefresh = true;
		}
		JSONObject param = new JSONObject();
		try {
			param.put("mall", Constants.mallId);
			param.put("channelCode", Constants.channelCode);
			param.put("platform", Constants.platform);
			// Banners are re-queried on every resume, using whatever refresh mode the last list
			// request left behind.
			DataUtil.queryAdvertisementData(getActivity(), mBannerHandler,
					param.toString(), isRefresh, crashHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mListAdapter.notifyDataSetChanged();
		isStopMarqueue = false;
		// Clears every highlight and restarts the five-second auto-advance timer. If banners are
		// already loaded, the pager is moved back to index 1, the first real banner.
		itemDischeckedAll();
		startMarqueue();
		if (!BannerCache.isEmpty() && mPagerAdapter != null) {
			mVpBanner.setCurrentItem(1, false);
		}
	}

	/**
	 * 获取数据
	 */
	private void getData(boolean isRefresh) {
		// Empties the global banner cache before each list request, so mBannerHandler's next
		// success rebuilds it from the server data. With no network, both pull states are closed,
		// a failed load-more gives back its page, and a banner query is still sent in non-refresh
		// mode.
		DataCache.BannerCache.clear();
		if (!checkNetworkState()) {
			ToastUtil.showExceptionTips(getActivity(), "无网络连接");
			mSquareList.onPullDownRefreshComplete();
			mSquareList.onPullUpRefreshComplete();
			if (!isRefresh) {
				mPage--;
			}
			JSONObject param = new JSONObject();
			try {
				param.put("mall", Constants.mallId);
				param.put("channelCode", Constants.channelCode);
				param.put("platform", Constants.platform);
				DataUtil.queryAdvertisementData(getActivity(), mBannerHandler,
						param.toString(), false, crashHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// The reply arrives in mSquareListHandler on the main thread.
			TTMyHttpUtil.getSquareListData(getActivity(), getSquareParams(),
					mSquareListHandler);
		}
	}

	private String getSquareParams() {
		JSONObject param = new JSONObject();
		try {
			param.put("mall", Constants.mallId);// 商场ID
			param.put("page", mPage);
			// A single catch covers both JSON errors and an empty user cache. If UserDataCache is
			// empty, get(0) throws, mall and page are already set, and the request is sent without
			// TGC.
			param.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	/**
	 * Runs for every list response. It first closes both pull indicators, then treats message 11
	 * as success. Any other code, on a load-more request past page 1, steps mPage back so the same
	 * page is requested again next time.
	 */
	private Handler mSquareListHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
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
		};
	};

	protected void updateSquareList() {
		// An empty page changes nothing, so even on a refresh the old items stay. A page with
		// items replaces mSquareData in refresh mode or is appended in load-more mode.
		if (!DataCache.SquareListDataCache.isEmpty()) {
			if (isRefresh) {
				mSquareData.clear();
			}
			mSquareData.addAll(DataCache.SquareListDataCache);
			mListAdapter.notifyDataSetChanged();
		}
		// Stops scroll loading once the current page reaches the server's total; with 4 pages in
		// total, page 4 turns it off.
		if (mPage >= Constants.squareListTotalPage) {
			mSquareList.setHasMoreData(false);
		} else {
			mSquareList.setHasMoreData(true);
		}
	}

	// 更新视图（首尾各补一页以实现循环滑动）
	private void updateView() {
		// Counts the real banners and sets the indicators before padding, so bannerPagerNum stays
		// at n rather than n + 2. For n of at least 2, [A,B,C] becomes [C,A,B,C] and then
		// [C,A,B,C,A]; index 1 holds the original first banner after the insert. A single banner
		// is left unpadded.
		bannerPagerNum = 0;
		try {
			bannerPagerNum = BannerCache.size();
			initIndicatorState(BannerCache.size());
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		if (!BannerCache.isEmpty() && BannerCache.size() != 1) {
			try {
				BannerCache.add(0, BannerCache.get(BannerCache.size() - 1));
				BannerCache.add(BannerCache.get(1));
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		// Setting the adapter again makes the pager rebuild its pages from the padded list, then
		// show index 1, the first real banner.
		mVpBanner.setAdapter(mPagerAdapter);
		mPagerAdapter.notifyDataSetChanged();
		mVpBanner.setCurrentItem(1, false);
	}

	// 处理首页BannerHandler
	private ServerConnectionHandler mBannerHandler = new ServerConnectionHandler() {
		// Message 11 rebuilds BannerCache from DataCache.BannerCache. When the server returns no
		// banners, one placeholder entry with empty strings, type -1 and height 330 is stored, so
		// the pager still shows a single page with the default image.
		public void handleMessage(android.os.Message msg) {
			LogUtil.d("HomeFargmentLatest", "msg.what = " + msg.what);
			LogUtil.d("HomeFargmentLatest", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				BannerCache.clear();
				if (DataCache.BannerCache == null
						|| DataCache.BannerCache.isEmpty()) {
					BannerEntity be = new BannerEntity();
					be.setAdDis("");
					be.setAdLink("");
					be.setAdImage("");
					be.setParams("");
					be.setType(-1);
					be.setAdHeight(330);
					DataCache.BannerCache.add(be);
				}

				BannerCache.addAll(DataCache.BannerCache);
				updateView();
				break;
			// Codes 1 and 2 send the same banner query again in non-refresh mode, and its reply
			// comes back to this handler.
			case 1:
			case 2:
				JSONObject param = new JSONObject();
				try {
					param.put("mall", Constants.mallId);
					param.put("channelCode", Constants.channelCode);
					param.put("platform", Constants.platform);
					DataUtil.queryAdvertisementData(getActivity(),
							mBannerHandler, param.toString(), false, crashHandler);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	// 初始化指示器状态
	private void initIndicatorState(int currentItem) {
		// Takes the number of real banners. It hides all ten slots, then relies on case
		// fall-through: a count of n runs every case from n down to 2 and shows slots 1 to n, with
		// slot 1 numbered and highlighted. For n = 4, cases 4, 3 and 2 run. A count of 0, 1 or
		// more than 10 hits default and leaves every slot hidden.
		mRlIndicator1.setVisibility(View.GONE);
		mRlIndicator2.setVisibility(View.GONE);
		mRlIndicator3.setVisibility(View.GONE);
		mRlIndicator4.setVisibility(View.GONE);
		mRlIndicator5.setVisibility(View.GONE);
		mRlIndicator6.setVisibility(View.GONE);
		mRlIndicator7.setVisibility(View.GONE);
		mRlIndicator8.setVisibility(View.GONE);
		mRlIndicator9.setVisibility(View.GONE);
		mRlIndicator10.setVisibility(View.GONE);

		switch (currentItem) {
		case 10:
			mRlIndicator10.setVisibility(View.VISIBLE);
			mTvIndicator10.setText("");
			mIvIndicator10.setBackgroundResource(R.drawable.banner_default);
		case 9:
			mRlIndicator9.setVisibility(View.VISIBLE);
			mTvIndicator9.setText("");
			mIvIndicator9.setBackgroundResource(R.drawable.banner_default);
		case 8:
			mRlIndicator8.setVisibility(View.VISIBLE);
			mTvIndicator8.setText("");
			mIvIndicator8.setBackgroundResource(R.drawable.banner_default);
		case 7:
			mRlIndicator7.setVisibility(View.VISIBLE);
			mTvIndicator7.setText("");
			mIvIndicator7.setBackgroundResource(R.drawable.banner_default);
		case 6:
			mRlIndicator6.setVisibility(View.VISIBLE);
			mTvIndicator6.setText("");
			mIvIndicator6.setBackgroundResource(R.drawable.banner_default);
		case 5:
			mRlIndicator5.setVisibility(View.VISIBLE);
			mTvIndicator5.setText("");
			mIvIndicator5.setBackgroundResource(R.drawable.banner_default);
		case 4:
			mRlIndicator4.setVisibility(View.VISIBLE);
			mTvIndicator4.setText("");
			mIvIndicator4.setBackgroundResource(R.drawable.banner_default);
		case 3:
			mRlIndicator3.setVisibility(View.VISIBLE);
			mTvIndicator3.setText("");
			mIvIndicator3.setBackgroundResource(R.drawable.banner_default);
		case 2:
			mRlIndicator1.setVisibility(View.VISIBLE);
			mRlIndicator2.setVisibility(View.VISIBLE);
			mTvIndicator1.setText("1");
			mTvIndicator2.setText("");
			mIvIndicator1.setBackgroundResource(R.drawable.banner_hover);
			mIvIndicator2.setBackgroundResource(R.drawable.banner_default);
			break;
		default:
			break;
		}
	}

	// item取消选中
	private void itemDischecked(int position) {
		// Returns a slot to the default background with no number. Nothing happens when there are
		// fewer than two real banners or the position is outside 1 to 10.
		if (bannerPagerNum > 1) {
			switch (position) {
			case 1:
				mTvIndicator1.setText("");
				mIvIndicator1.setBackgroundResource(R.drawable.banner_default);
				break;
			case 2:
				mTvIndicator2.setText("");
				mIvIndicator2.setBackgroundResource(R.drawable.banner_default);
				break;
			case 3:
				mTvIndicator3.setText("");
				mIvIndicator3.setBackgroundResource(R.drawable.banner_default);
				break;
			case 4:
				mTvIndicator4.setText("");
				mIvIndicator4.setBackgroundResource(R.drawable.banner_default);
				break;
			case 5:
				mTvIndicator5.setText("");
				mIvIndicator5.setBackgroundResource(R.drawable.banner_default);
				break;
			case 6:
				mTvIndicator6.setText("");
				mIvIndicator6.setBackgroundResource(R.drawable.banner_default);
				break;
			case 7:
				mTvIndicator7.setText("");
				mIvIndicator7.setBackgroundResource(R.drawable.banner_default);
				break;
			case 8:
				mTvIndicator8.setText("");
				mIvIndicator8.setBackgroundResource(R.drawable.banner_default);
				break;
			case 9:
				mTvIndicator9.setText("");
				mIvIndicator9.setBackgroundResource(R.drawable.banner_default);
				break;
			case 10:
				mTvIndicator10.setText("");
				mIvIndicator10.setBackgroundResource(R.drawable.banner_default);
				break;
			default:
				break;
			}
		}
	}

	// item全部取消选中
	private void itemDischeckedAll() {
		// Resets all ten slots; onResume calls it before the marquee restarts.
		itemDischecked(1);
		itemDischecked(2);
		itemDischecked(3);
		itemDischecked(4);
		itemDischecked(5);
		itemDischecked(6);
		itemDischecked(7);
		itemDischecked(8);
		itemDischecked(9);
		itemDischecked(10);
	}

	// item选中
	private void itemChecked(int position) {
		// Highlights a slot and writes its 1-based number into it, under the same count and range
		// limits as itemDischecked.
		if (bannerPagerNum > 1) {
			switch (position) {
			case 1:
				mTvIndicator1.setText("1");
				mIvIndicator1.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 2:
				mTvIndicator2.setText("2");
				mIvIndicator2.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 3:
				mTvIndicator3.setText("3");
				mIvIndicator3.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 4:
				mTvIndicator4.setText("4");
				mIvIndicator4.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 5:
				mTvIndicator5.setText("5");
				mIvIndicator5.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 6:
				mTvIndicator6.setText("6");
				mIvIndicator6.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 7:
				mTvIndicator7.setText("7");
				mIvIndicator7.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 8:
				mTvIndicator8.setText("8");
				mIvIndicator8.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 9:
				mTvIndicator9.setText("9");
				mIvIndicator9.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 10:
				mTvIndicator10.setText("10");
				mIvIndicator10.setBackgroundResource(R.drawable.banner_hover);
				break;
			default:
				break;
			}
		}
	}

	// 开启自动跑马灯
	private void startMarqueue() {
		// Starts a new timer thread only if none exists or the last one has ended, so repeated
		// onResume calls do not stack threads. The loop checks isStopMarqueue only after each
		// five-second sleep, so a stop takes effect up to five seconds later.
		isStopMarqueue = false;
		if (mMarqueueThread == null
				|| mMarqueueThread.getState() == Thread.State.TERMINATED) {
			mMarqueueThread = null;
			mMarqueueThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (!isStopMarqueue) {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The worker thread does not touch the pager; the handler, created on the
						// main thread, makes the change there.
						mMarqueueHandler.sendEmptyMessage(0);
					}
				}
			});
			mMarqueueThread.start();
		}
	}

	private Handler mMarqueueHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Advances one page with animation; when it lands on the trailing copy, the idle-state
			// listener jumps back to index 1. Nothing moves with zero or one banner.
			if (!BannerCache.isEmpty() && BannerCache.size() != 1) {
				mVpBanner.setCurrentItem(mVpBanner.getCurrentItem() + 1);
			}
		};
	};

	// 实现ViewPager适配器
	public class MyPageAdapter extends PagerAdapter {

		/**
		 * The page count includes the two padding copies, so 3 banners give 5 pages.
		 */
		@Override
		public int getCount() {
			return BannerCache.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Matching works because instantiateItem returns the page's ImageView itself as the
			// key.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView view = null;
			// When the fragment has no activity, no page view is created and null is returned.
			if (getActivity() != null) {
				view = new ImageView(getActivity());
				final BannerEntity entity = BannerCache.get(position);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Any banner tap opens BannerManagerActivity; the entity at this position
						// is not passed along.
						Intent mIntent = new Intent(getActivity(),
								BannerManagerActivity.class);
						startActivity(mIntent);
					}
				});
				setStyle(view);
				mIwtn.loadImage(BannerCache.get(position).getAdImage(), view,
						R.drawable.home_banner_small);

				((ViewPager) container).addView(view);
			}
			return view;
		}

		private void setStyle(ImageView mIvBanner) {
			mIvBanner.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mIvBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Shows the default banner image until loadImage has fetched the real one.
			mIvBanner.setImageResource(R.drawable.home_banner_small);
		}

		/**
		 * Removes the page's view when the pager drops that position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	// 判断网络状态
	private boolean checkNetworkState() {
		// Reports true only when an active network exists and is marked available; a missing
		// ConnectivityManager counts as offline.
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) getActivity()
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {
				flag = true;
			}
		}
		return flag;
	}
}
