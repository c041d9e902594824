/*
 * Shows a signed-in user's coupons, payment history and film tickets as three ViewPager pages.
 * Each page is a pull-to-refresh list with its own adapter, page counter and refresh flag. A fetch
 * method clears the matching DataCache list and posts a JSON request. A ServerConnectionHandler
 * then copies the cached batch into the adapter's list, replacing rows on a refresh and appending
 * them on a load-more. Tab clicks and page swipes both reach setTabBar, which keeps the checked
 * tab and the title in step and fetches a page whose cache is empty, while a separate request
 * fills the total-spent header.
 */
package com.belmetia.mallmanagement.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.GrouponCouponEntity;
import com.belmetia.mallmanagement.entity.MyFilmEntity;
import com.belmetia.mallmanagement.entity.TTPayHistory;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.MyBorderTextView;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.widget.CircleImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TTMyLifeActivity extends BaseActivity{
	
	/**
	 * Kept from onCreate so the three page layouts can be inflated without a parent before the
	 * pager adds them.
	 */
	private LayoutInflater mInflater;
	
	private ViewPager mLifePager;
	/**
	 * Holds the three page roots in pager order: coupons at 0, history at 1, tickets at 2. The tab
	 * click indexes, the setTabBar cases and the tab extra in getData all rely on this order.
	 */
	private ArrayList<View> mViewList = new ArrayList<View>();
	private MyPagerAdapter mPagerAdapter;
	
	private View mViewTickets;
	private PullToRefreshListView ptrlvTickets;
	private ListView mTicketsListView;
	private ArrayList<MyFilmEntity> mTicketsList = new ArrayList<MyFilmEntity>();
	private MyTicketsAdapter mTicketsAdapter;
	/**
	 * True when the next result must replace the shown rows (first load or pull-down), false when
	 * it must be appended (load-more). updateTicketsView and the failure branch of mTicketsHandler
	 * read it.
	 */
	private boolean isTicketsRefresh = true;
	/**
	 * One-based page of the latest ticket request. It is raised before a load-more and lowered
	 * again if that request fails.
	 */
	private int mTicketsPage = 1;
	
	private View mViewCoupon;
	private PullToRefreshListView ptrlvCoupon;
	private ListView mCouponsListView;
	private ArrayList<GrouponCouponEntity> mCouponsList = new ArrayList<GrouponCouponEntity>();
	private MyCouponsAdapter mCouponsAdapter;
	/**
	 * Same roles as isTicketsRefresh and mTicketsPage, for the coupon page.
	 */
	private boolean isCouponsRefresh = true;
	private int mCouponsPage = 1;
	
	private View mViewHistory;
	private PullToRefreshListView ptrlvHistory;
	private ListView mHistoryListView;
	private ArrayList<TTPayHistory> mHistoryList = new ArrayList<TTPayHistory>();
	private MyHistoryAdapter mHistoryAdapter;
	/**
	 * Same roles as isTicketsRefresh and mTicketsPage, for the history page.
	 */
	private boolean isHistoryRefresh = true;
	private int mHistoryPage = 1;
	
	private TextView mTvTotal;
	private TextView mTvTotalTag;
	
	private MyBorderTextView mbtvCoupon;
	private MyBorderTextView mbtvHistory;
	private MyBorderTextView mbtvTickets;
	
	private ImageView ivLeftBtn;
	private TextView tvTitle;
	private ImageWorkerTN mImageWorkTN;
	/**
	 * Holds the "tab" intent extra, or -1 when the activity was opened without one. finish reads
	 * it to decide whether to start HomeActivityNew.
	 */
	private int tab = -1;
	
	/**
	 * Holds the history record last chosen. Both the row tap and the row's more link set it right
	 * before starting TTPayHistoryContentActivity, instead of passing the record in an intent
	 * here.
	 */
	public static TTPayHistory currentPayHistory = new TTPayHistory();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_my_life_layout);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageWorkTN = new ImageWorkerTN(this);
		
		// initView must run first because initEvent and getData use the views it looks up.
		// initEvent builds and attaches the pages before getData may move the pager to another
		// page.
		initView();
		initEvent();
		getData();
	}
	

	private void initEvent() {
		// The title starts on the coupon label because the pager opens on page 0 with the coupon
		// tab checked.
		tvTitle.setText("优惠券");
		ivLeftBtn.setBackgroundResource(R.drawable.icon_return);
		ivLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mbtvHistory.setOnClickListener(tabBarClickListener);
		mbtvTickets.setOnClickListener(tabBarClickListener);
		mbtvCoupon.setOnClickListener(tabBarClickListener);
		
		// Each init call inflates its page's root view, which initViewPager then collects, so the
		// pager has to be set up last.
		initHistoryList();
		initTicketsList();
		initCouponsList();
		initViewPager();
	}
	
	private void initCouponsList() {
		mViewCoupon = mInflater.inflate(R.layout.tt_life_list_layout, null);
		ptrlvCoupon = (PullToRefreshListView) mViewCoupon.findViewById(R.id.ptrlv);
		ptrlvCoupon.setPullLoadEnabled(false);
		ptrlvCoupon.setScrollLoadEnabled(true);
		// Pull-down resets to page 1 and marks the result as a replacement. The pull-up callback
		// advances the page and marks it as an append.
		ptrlvCoupon.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isCouponsRefresh = true;
				mCouponsPage = 1;
				getCouponData(mCouponsPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isCouponsRefresh = false;
				// The page is advanced before the request so the parameters ask for the next page.
				// mCouponHandler steps it back if the request fails.
				mCouponsPage++;
				getCouponData(mCouponsPage);
			}
			
		});
		mCouponsListView = ptrlvCoupon.getRefreshableView();
		mCouponsListView.setDividerHeight(0);
	}
	
	/**
	 * Binds GrouponCouponEntity rows to tt_coupon_item_layout, reusing recycled rows through
	 * CouponViewHolder tags.
	 */
	class MyCouponsAdapter extends BaseAdapter {

		private List<GrouponCouponEntity> mList;
		Context mContext;
		LayoutInflater inflater;

		public MyCouponsAdapter(Context context, List<GrouponCouponEntity> list) {
			mContext = context;
			mList = list;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CouponViewHolder holder = null;
			// A new row inflates the layout once and caches its child views in the tag, so
			// recycled rows skip the findViewById lookups.
			if (convertView == null) {
				holder = new CouponViewHolder();
				convertView = inflater.inflate(
						R.layout.tt_coupon_item_layout, null);
				holder.mIvToCodeImg = (ImageView) convertView.findViewById(R.id.iv_scan_icon);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				
				holder.tvCurrentPrice = (TextView) convertView.findViewById(R.id.tv_current_price);
				holder.tvBeforePrice = (TextView) convertView.findViewById(R.id.tv_before_price);
				
				holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
				
				holder.tvCode = (TextView) convertView.findViewById(R.id.tv_code);
				
				holder.tvDatetime = (TextView) convertView.findViewById(R.id.tv_datetime);

				convertView.setTag(holder);
			} else {
				holder = (CouponViewHolder) convertView.getTag();
			}
			// Marked final so the click listener below can capture this row's coupon. The listener
			// is replaced on each bind, so a recycled row opens the code of the coupon it now
			// shows.
			final GrouponCouponEntity coupon = mList.get(position);
			
			holder.tvName.setText(coupon.getName());
			mImageWorkTN.loadImage(coupon.getPicUrl(), holder.ivIcon);
			holder.tvCurrentPrice.setText(coupon.getPlPrice());
			holder.tvBeforePrice.setText(coupon.getPrice());
			holder.tvBeforePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			// Both labels are prefixes in front of the server values, e.g. a code of 123 shows as
			// 券码:123.
			holder.tvCode.setText("券码:" + coupon.getGrouponTicketCode());
			holder.tvDatetime.setText("有效时间:" + coupon.getLimitTime());
			
			
			// "2" marks a used coupon
			if(coupon.getStat().equals("2")){
				holder.tvState.setText("已使用");
			}else{
				holder.tvState.setText("未使用");
			}
			
			
			
			// Opens ShowCodePicActivity with type 1, the coupon's ticket code and a title in a
			// Bundle. This class does not override onActivityResult, so request code 0 is not read
			// here.
			holder.mIvToCodeImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mContext, ShowCodePicActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putInt("type", 1);
					mBundle.putString("code", coupon.getGrouponTicketCode());
					mBundle.putString("title", "优惠券码");
					mIntent.putExtras(mBundle);
					startActivityForResult(mIntent, 0);
				}
			});
			
			return convertView;
		}

		private class CouponViewHolder {
			ImageView mIvToCodeImg;
			ImageView ivIcon;
			TextView tvName;
			TextView tvCurrentPrice;
			TextView tvBeforePrice;
			TextView tvDatetime;
			TextView tvCode;
			TextView tvState;
		}

		public List<GrouponCouponEntity> getmList() {
			return mList;
		}

		/**
		 * Swaps the list reference. updateCouponsView passes the same mCouponsList every time, so
		 * rows stay in step with that field.
		 */
		public void setmList(List<GrouponCouponEntity> mList) {
			this.mList = mList;
		}
	}
	

	private void initTicketsList() {
		mViewTickets = mInflater.inflate(R.layout.tt_life_list_layout, null);
		ptrlvTickets = (PullToRefreshListView) mViewTickets.findViewById(R.id.ptrlv);
		ptrlvTickets.setPullLoadEnabled(false);
		ptrlvTickets.setScrollLoadEnabled(true);
		ptrlvTickets.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isTicketsRefresh = true;
				mTicketsPage = 1;
				getTicketsData(mTicketsPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isTicketsRefresh = false;
				// Advanced before the request so getTicketParam asks for the next page;
				// mTicketsHandler undoes it on failure.
				mTicketsPage ++;
				getTicketsData(mTicketsPage);
			}
			
		});
		mTicketsListView = ptrlvTickets.getRefreshableView();
		mTicketsListView.setDividerHeight(0);
	}
	
	/**
	 * Binds MyFilmEntity rows to tt_my_film_item_layout with the same holder reuse as the coupon
	 * adapter.
	 */
	class MyTicketsAdapter extends BaseAdapter {

		private List<MyFilmEntity> mList;
		Context mContext;
		LayoutInflater inflater;

		public MyTicketsAdapter(Context context, List<MyFilmEntity> list) {
			mContext = context;
			mList = list;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TicketsViewHolder holder = null;
			if (convertView == null) {
				holder = new TicketsViewHolder();
				convertView = inflater.inflate(
						R.layout.tt_my_film_item_layout, null);
				holder.mIvToCodeImg = (ImageView) convertView.findViewById(R.id.iv_scan_icon);
				holder.tvBuyTime = (TextView) convertView.findViewById(R.id.tv_buy_time);
				holder.tvTicketNo = (TextView) convertView.findViewById(R.id.tv_ticket_No);
				holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
				
				holder.tvFilmName = (TextView) convertView.findViewById(R.id.tv_film_name);
				holder.tvHallName = (TextView) convertView.findViewById(R.id.tv_hall_name);
				holder.tvScheTime = (TextView) convertView.findViewById(R.id.tv_sche_time);
				holder.tvSeat = (TextView) convertView.findViewById(R.id.tv_seat);
				
				holder.tvCinema = (TextView) convertView.findViewById(R.id.tv_cinema_name);
				holder.tvHallType = (TextView) convertView.findViewById(R.id.tv_hall_type);
			
				holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
				holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_end_time);
				holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_No);

				convertView.setTag(holder);
			} else {
				holder = (TicketsViewHolder) convertView.getTag();
			}
			// Captured by the code-picture listener, which is rebuilt on each bind so a recycled
			// row uses its current ticket.
			final MyFilmEntity entity = mList.get(position);
			
			holder.tvBuyTime.setText(entity.getBuyTime());
			holder.tvTicketNo.setText(entity.getTickeNo());
			holder.tvDesc.setText(entity.getDesc());
			
			holder.tvFilmName.setText("《" + entity.getFilmName() + "》");
			holder.tvHallName.setText(entity.getHallName());
			holder.tvHallType.setText("(" + entity.getHallType() + ")");
			holder.tvScheTime.setText(entity.getScheTime());
			
			holder.tvCinema.setText("【" + entity.getCinema() + "】");
			// The trailing dash joins the start and end times shown in two views, e.g. "19:30 —"
			// followed by "21:40".
			holder.tvStartTime.setText(entity.getStartTime() + " —");
			holder.tvEndTime.setText(entity.getEndTime());
			holder.tvSeat.setText(entity.getMovieSeatAry());
			holder.tvOrderNo.setText(entity.getExOrderNo());
			
			
			
			// The code sent is the external order number followed by the ticket number with no
			// separator, e.g. "A1" and "07" give "A107". The click casts mContext to Activity, so
			// this adapter must be built with an Activity, as updateTicketsView does.
			holder.mIvToCodeImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mContext, ShowCodePicActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putInt("type", 1);
					mBundle.putString("code", entity.getExOrderNo() + entity.getTickeNo());
					mBundle.putString("title", "电影票券码");
					mIntent.putExtras(mBundle);
					((Activity) mContext).startActivityForResult(mIntent, 0);
				}
			});
			
			return convertView;
		}

		private class TicketsViewHolder {
			ImageView mIvToCodeImg;
			TextView tvBuyTime;
			TextView tvTicketNo;
			TextView tvDesc;
			
			TextView tvCinema;
			TextView tvHallType;
			
			TextView tvFilmName;
			TextView tvHallName;
			TextView tvScheTime;
			TextView tvSeat;
			
			TextView tvStartTime;
			TextView tvEndTime;
			
			TextView tvOrderNo;
		}

		public List<MyFilmEntity> getmList() {
			return mList;
		}

		public void setmList(List<MyFilmEntity> mList) {
			this.mList = mList;
		}
	}
	
	private void initHistoryList() {
		mViewHistory = mInflater.inflate(R.layout.tt_life_list_layout, null);
		ptrlvHistory = (PullToRefreshListView) mViewHistory.findViewById(R.id.ptrlv);
		ptrlvHistory.setPullLoadEnabled(false);
		ptrlvHistory.setScrollLoadEnabled(true);
		ptrlvHistory.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isHistoryRefresh = true;
				mHistoryPage = 1;
				getPayHistoryData(mHistoryPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isHistoryRefresh = false;
				mHistoryPage ++;
				getPayHistoryData(mHistoryPage);
			}
			
		});
		mHistoryListView = ptrlvHistory.getRefreshableView();
		mHistoryListView.setDividerHeight(0);
		// A row tap stores the record and opens the detail screen, the same as the row's more link
		// in MyHistoryAdapter.
		mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
				currentPayHistory = (TTPayHistory) mHistoryAdapter.getItem(arg2);
				IntentUtil.start_activity(TTMyLifeActivity.this, TTPayHistoryContentActivity.class);
			}
		});
	}
	
	/**
	 * Binds TTPayHistory rows to tt_pay_history_item_layout; the shop icon goes through the same
	 * image worker as the coupon pictures.
	 */
	class MyHistoryAdapter extends BaseAdapter {

		private List<TTPayHistory> mList;
		Context mContext;
		LayoutInflater inflater;

		public MyHistoryAdapter(Context context, List<TTPayHistory> list) {
			mContext = context;
			mList = list;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HistoryViewHolder holder = null;
			if (convertView == null) {
				holder = new HistoryViewHolder();
				convertView = inflater.inflate(
						R.layout.tt_pay_history_item_layout, null);
				holder.tvDateTag = (TextView) convertView.findViewById(R.id.date_title);
				holder.ivShopIcon = (CircleImage) convertView.findViewById(R.id.iv_shop_icon);
				holder.tvShopName = (TextView) convertView.findViewById(R.id.shop_name);
				holder.tvDateTime = (TextView) convertView.findViewById(R.id.datetime);
				holder.tvPayPrice = (TextView) convertView.findViewById(R.id.pay_price);
				holder.tvGetMore = (TextView) convertView.findViewById(R.id.get_more);
				convertView.setTag(holder);
			} else {
				holder = (HistoryViewHolder) convertView.getTag();
			}
			
			final TTPayHistory mPayHistory = mList.get(position);
			// The date heading in the row layout is hidden on every bind, so rows carry no date
			// grouping.
			holder.tvDateTag.setVisibility(View.GONE);
			holder.tvShopName.setText(mPayHistory.getName());
			holder.tvDateTime.setText(mPayHistory.getDate());
			holder.tvPayPrice.setText(mPayHistory.getPayPrice());
			
			mImageWorkTN.loadImage(mPayHistory.getPicUrl(), holder.ivShopIcon);
			
			// The listener captures this row's record, so the more link opens the record currently
			// bound.
			holder.tvGetMore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					currentPayHistory = mPayHistory;
					IntentUtil.start_activity(TTMyLifeActivity.this, TTPayHistoryContentActivity.class);
				}
			});
			
			// The more link shows the order status string rather than fixed text.
			holder.tvGetMore.setText(mPayHistory.getOrderStat());
			return convertView;
		}

		private class HistoryViewHolder {
			TextView tvDateTag;
			CircleImage ivShopIcon;
			TextView tvShopName;
			TextView tvDateTime;
			TextView tvPayPrice;
			TextView tvGetMore;
		}

		public List<TTPayHistory> getmList() {
			return mList;
		}

		public void setmList(List<TTPayHistory> mList) {
			this.mList = mList;
		}
	}
	
	private void initViewPager() {
		// The order of these adds fixes the page indices 0, 1 and 2 used by tabBarClickListener,
		// setTabBar and getData.
		mViewList.add(mViewCoupon);
		mViewList.add(mViewHistory);
		mViewList.add(mViewTickets);
		
		mPagerAdapter = new MyPagerAdapter();
		mLifePager.setAdapter(mPagerAdapter);
		
		mLifePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Swipes and setCurrentItem calls both land here. This keeps the checked tab and
				// title in step with the page and runs any fetch setTabBar decides on.
				setTabBar(arg0);
			}
		
		});
	}
	

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivLeftBtn = (ImageView) findViewById(R.id.iv_left_btn);
		
		mTvTotal = (TextView) findViewById(R.id.tv_total_pay);
		mTvTotalTag = (TextView) findViewById(R.id.total_tag);
		
		mbtvHistory = (MyBorderTextView) findViewById(R.id.mbtv_history);
		mbtvTickets = (MyBorderTextView) findViewById(R.id.mbtv_tickets);
		mbtvCoupon = (MyBorderTextView) findViewById(R.id.mbtv_coupon);
		// Needs the three tab views found just above. It leaves only the coupon tab checked,
		// matching the pager's first page.
		initTabBar();
		
		mLifePager = (ViewPager) findViewById(R.id.vp_content);
		
	
		
		// Only the total amount takes the theme colour; its label keeps the layout's colour.
		mTvTotal.setTextColor(Constants.THEME_COLOR);
	}
	
	private void initTabBar() {
		resetTabBar();
		mbtvCoupon.checked(true);
	}
	
	private void resetTabBar() {
		mbtvHistory.checked(false);
		mbtvTickets.checked(false);
		mbtvCoupon.checked(false);
	}

	/**
	 * Each click clears all three checks, then checks the clicked tab, moves the pager and sets
	 * the title. Moving to a different page also reaches setTabBar through the page change
	 * listener, which may fetch that page.
	 */
	private View.OnClickListener tabBarClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			resetTabBar();
			switch (v.getId()) {
			case R.id.mbtv_coupon:
				mbtvCoupon.checked(true);
				mLifePager.setCurrentItem(0);
				tvTitle.setText("优惠券");
				break;
			case R.id.mbtv_history:
				mbtvHistory.checked(true);
				mLifePager.setCurrentItem(1);
				tvTitle.setText("消费历史");

				break;
			case R.id.mbtv_tickets:
				mbtvTickets.checked(true);
				mLifePager.setCurrentItem(2);
				tvTitle.setText("电影票");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Checks the tab that matches position. It fetches page 1 again, replacing the shown rows, only
	 * when the page's cache is empty, so returning to a page with cached data makes no request.
	 */
	private void setTabBar(int position) {
		resetTabBar();

		switch (position) {
		case 0:
			mbtvCoupon.checked(true);
			if(DataCache.MyCouponListCache.isEmpty()){
				isCouponsRefresh = true;
				mCouponsPage = 1;
				getCouponData(mCouponsPage);
			}
			// Leaving for the coupon page drops the history cache, so a later visit to page 1
			// finds it empty and reloads from page 1.
			DataCache.MyPayHistoryListCache.clear();
			tvTitle.setText("优惠券");
			break;
		case 1:
			mbtvHistory.checked(true);
			if(DataCache.MyPayHistoryListCache.isEmpty()){
				isHistoryRefresh = true;
				mHistoryPage = 1;
				getPayHistoryData(mHistoryPage);
			}
			// Opening history clears MyCouponListCache, the cache that case 0 checks, so returning
			// to coupons reloads them.
			DataCache.MyCouponListCache.clear();
			tvTitle.setText("消费历史");
			break;
		case 2:
			mbtvTickets.checked(true);
			if(DataCache.MyFilmListCache.isEmpty()){
				isTicketsRefresh = true;
				mTicketsPage = 1;
				getTicketsData(mTicketsPage);
			}
			// The ticket page clears no other page's cache.
			tvTitle.setText("电影票");
			break;
		default:
			break;
		}
	}
	
	private void getData() {
		tab = getIntent().getIntExtra("tab", -1);
		// An absent extra (-1) or 0 means the pager is already on page 0, where no page change
		// fires, so the coupon fetch starts directly. Any other value moves the pager without
		// animation and leaves the fetch to setTabBar.
		switch (tab) {
		case -1:
		case 0: // 0 - 优惠券
			getCouponData(mCouponsPage);
			break;

		default:
			mLifePager.setCurrentItem(tab, false);
			break;
		}
		
		// The total-spent header is requested on every entry, whatever tab was asked for.
		TTMyHttpUtil.getTotalMoney(this, getTotalMoneyParam(), mTotalMoneyHandler );
	}
	
	private void getTicketsData(int page) {
		showLoadingDialog("请求提交中…");
		// Clearing first keeps an earlier batch from being merged twice when mTicketsHandler
		// copies the cache into mTicketsList.
		DataCache.MyFilmListCache.clear();
		HttpUtil.getMyFilmList(this, getTicketParam(page), mTicketsHandler);
	}
	
	private void getPayHistoryData(int page) {
		showLoadingDialog("请求提交中…");
		// Cleared before the request for the same reason as in getTicketsData; mHistoryHandler
		// appends whatever this cache holds.
		DataCache.MyPayHistoryListCache.clear();
		TTMyHttpUtil.getHistoryList(this, getPayHistoryParam(page), mHistoryHandler);
	}
	
	private void getCouponData(int page) {
		showLoadingDialog("请求提交中…");
		// The coupon handler reads MyGrouponCouponListCache, so this is the list cleared here.
		DataCache.MyGrouponCouponListCache.clear();
		DataUtil.queryGrouponCouponListData(getBaseContext(), mCouponHandler, getCouponParam(page));
	}
	
	private ServerConnectionHandler mTicketsHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			dismissLoadingDialog();
			// Codes 1 and 2 carry a failure message String in obj. Code 11 means the cache holds
			// the new batch.
			switch (msg.what) {
			case 1:
			case 2:
				String mFailMessage = (String) msg.obj;
				showCustomToast(mFailMessage);
				// Undoes the increment made by onPullUpToRefresh so the next load-more asks for
				// the same page again. A refresh stays on page 1.
				if (!isTicketsRefresh && mTicketsPage > 1) {
					mTicketsPage--;
				}
				break;
			case 11:
				// A batch with no rows hides the list view instead of merging.
				if(DataCache.MyFilmListCache != null && DataCache.MyFilmListCache.size() > 0){
					updateTicketsView();
					ptrlvTickets.setVisibility(View.VISIBLE);
				}else{
					ptrlvTickets.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			
			// Both completion calls run after every outcome, so whichever loading indicator was
			// active is stopped.
			ptrlvTickets.onPullDownRefreshComplete();
			ptrlvTickets.onPullUpRefreshComplete();
			// Tickets stop offering more once the rows held reach DataCache.MyFilmCount. For
			// example, 20 rows with a count of 20 turns it off, and 10 rows of 20 keeps it on.
			if(mTicketsList.size() >= DataCache.MyFilmCount){
				ptrlvTickets.setHasMoreData(false);
			}else{
				ptrlvTickets.setHasMoreData(true);
			}
		}
	};
	
	private ServerConnectionHandler mHistoryHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
			case 2:
				String mFailMessage = (String) msg.obj;
				showCustomToast(mFailMessage);
				// Same rollback as for tickets, applied to the history page counter.
				if (!isHistoryRefresh && mHistoryPage > 1) {
					mHistoryPage--;
				}
				break;
			case 11:
				if(DataCache.MyPayHistoryListCache != null && DataCache.MyPayHistoryListCache.size() > 0){
					updateHistoryView();
					ptrlvHistory.setVisibility(View.VISIBLE);
				}else{
					ptrlvHistory.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			
			ptrlvHistory.onPullDownRefreshComplete();
			ptrlvHistory.onPullUpRefreshComplete();
			// History compares the page number with DataCache.MyHistoryPageCount instead of a row
			// count. Page 3 of 3 offers no more, and page 2 of 3 does.
			if(mHistoryPage >= DataCache.MyHistoryPageCount){
				ptrlvHistory.setHasMoreData(false);
			}else{
				ptrlvHistory.setHasMoreData(true);
			}
		}
	};
	
	private ServerConnectionHandler mCouponHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
			case 2:
				String mFailMessage = (String) msg.obj;
				showCustomToast(mFailMessage);
				// Same rollback as for tickets, applied to the coupon page counter.
				if (!isCouponsRefresh && mCouponsPage > 1) {
					mCouponsPage--;
				}
				break;
			case 11:

				
				if(DataCache.MyGrouponCouponListCache != null && DataCache.MyGrouponCouponListCache.size() > 0){
					updateCouponsView();
					ptrlvCoupon.setVisibility(View.VISIBLE);
				}else{
					ptrlvCoupon.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			
			ptrlvCoupon.onPullDownRefreshComplete();
			ptrlvCoupon.onPullUpRefreshComplete();
			// Same page-count rule as history, using DataCache.MyCouponPageCount.
			if(mCouponsPage >= DataCache.MyCouponPageCount){
				ptrlvCoupon.setHasMoreData(false);
			}else{
				ptrlvCoupon.setHasMoreData(true);
			}
		}
	};
	
	private ServerConnectionHandler mTotalMoneyHandler = new ServerConnectionHandler() {
		
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				// obj is read as "total,tag" and must contain a comma, or index 1 throws
				// ArrayIndexOutOfBoundsException. For example, "128.50,3" shows 128.50 with the
				// label 消费总额(3). Any code other than 11 leaves the header unchanged.
				String total = msg.obj.toString().split(",")[0];
				String tag = msg.obj.toString().split(",")[1];
				mTvTotal.setText(total);
				mTvTotalTag.setText("消费总额(" + tag + ")");
				break;

			default:
				break;
			}
		}
	};
	
	
	/**
	 * Creates the adapter on the first batch, bound to the live mTicketsList. Later batches only
	 * change that list and notify.
	 */
	protected void updateTicketsView() {
		if(mTicketsAdapter == null){
			mTicketsAdapter = new MyTicketsAdapter(this, mTicketsList);
			mTicketsListView.setAdapter(mTicketsAdapter);
		}else{
			mTicketsAdapter.setmList(mTicketsList);
		}
		
		// Visibility here follows the rows held before this batch is merged. mTicketsHandler sets
		// the list visible after this returns when the batch had rows.
		if(mTicketsList.size() == 0){
			ptrlvTickets.setVisibility(View.GONE);
		}else{
			ptrlvTickets.setVisibility(View.VISIBLE);
		}
		
		// A refresh drops the old rows and scrolls to the top before the new page is appended. A
		// load-more keeps them, so 10 rows plus a 10-row page 2 give 20.
		if(isTicketsRefresh){
			mTicketsList.clear();
			mTicketsListView.setSelection(0);
		}
		
		mTicketsList.addAll(DataCache.MyFilmListCache);
		mTicketsAdapter.notifyDataSetChanged();
	}
	
	protected void updateHistoryView() {
		// Same lazy creation and merge as updateTicketsView, for history rows.
		if(mHistoryAdapter == null){
			mHistoryAdapter = new MyHistoryAdapter(this, mHistoryList);
			mHistoryListView.setAdapter(mHistoryAdapter);
		}else{
			mHistoryAdapter.setmList(mHistoryList);
		}
		
		if(mHistoryList.size() == 0){
			ptrlvHistory.setVisibility(View.GONE);
		}else{
			ptrlvHistory.setVisibility(View.VISIBLE);
		}
		
		// Replace-or-append follows isHistoryRefresh, set by the last pull or tab fetch.
		if(isHistoryRefresh){
			mHistoryList.clear();
			mHistoryListView.setSelection(0);
		}
		
		mHistoryList.addAll(DataCache.MyPayHistoryListCache);
		mHistoryAdapter.notifyDataSetChanged();
	}
	
	protected void updateCouponsView() {
		// Same lazy creation and merge as updateTicketsView, for coupon rows.
		if(mCouponsAdapter == null){
			mCouponsAdapter = new MyCouponsAdapter(this, mCouponsList);
			mCouponsListView.setAdapter(mCouponsAdapter);
		}else{
			mCouponsAdapter.setmList(mCouponsList);
		}
		
		if(mCouponsList.size() == 0){
			ptrlvCoupon.setVisibility(View.GONE);
		}else{
			ptrlvCoupon.setVisibility(View.VISIBLE);
		}
		
		// Replace-or-append follows isCouponsRefresh. getData's first fetch relies on its initial
		// true value.
		if(isCouponsRefresh){
			mCouponsList.clear();
			mCouponsListView.setSelection(0);
		}
		
		mCouponsList.addAll(DataCache.MyGrouponCouponListCache);
		mCouponsAdapter.notifyDataSetChanged();
	}
	

	/**
	 * Builds the ticket request: TGC only when a user is cached, then the mall id, the page, and a
	 * descending sort on "buy". On JSONException the fields put so far are still returned.
	 */
	private String getTicketParam(int page) {
		JSONObject jsObj = new JSONObject();
		
		try {
			if (DataCache.UserDataCache.size() > 0)
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			jsObj.put("mall", Constants.mallId);
			jsObj.put("page", page);
			jsObj.put("sortParam", "buy");
			jsObj.put("sortType", "desc");
		} catch (JSONException e) {
			e.printStackTrace();
		}
 
		return jsObj.toString();
	}
	
	/**
	 * Same base fields as the ticket request, plus a page size of 10 sent as a string, with no
	 * sort fields.
	 */
	private String getPayHistoryParam(int page) {
		JSONObject jsObj = new JSONObject();
		
		try {
			if (DataCache.UserDataCache.size() > 0)
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			jsObj.put("mall", Constants.mallId);
			jsObj.put("page", page);
			jsObj.put("pageSize", "10");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
 
		return jsObj.toString();
	}
	
	/**
	 * Adds a page size of 10 and type "0", both sent as strings.
	 */
	private String getCouponParam(int page) {
		JSONObject jsObj = new JSONObject();
		
		try {
			if (DataCache.UserDataCache.size() > 0)
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			jsObj.put("mall", Constants.mallId);
			jsObj.put("page", page);
			jsObj.put("pageSize", "10");
			jsObj.put("type", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
 
		return jsObj.toString();
	}
	
	@Override
	public void finish() {
		// Clears these caches so a new instance's setTabBar finds them empty and fetches.
		DataCache.MyFilmListCache.clear();
		DataCache.MyPayHistoryListCache.clear();
		DataCache.MyCouponListCache.clear();
		// When the activity was opened with a tab extra, HomeActivityNew is started before this
		// activity closes.
		if(tab != -1)
			IntentUtil.start_activity(this, HomeActivityNew.class);
		super.finish();
	}
	
	/**
	 * The count is fixed at 3 to match mViewList. The pages are the stored views themselves, so
	 * isViewFromObject compares identity, and a page removed by destroyItem keeps its list and
	 * adapter for when it is added again.
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public void destroyItem(View container, int position,
				Object object) {
			((ViewPager) container).removeView(mViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}
		
	}
	
	/**
	 * The total request sends only the TGC, when a user is cached, and the mall id; it has no
	 * paging fields.
	 */
	private String getTotalMoneyParam() {
		JSONObject jsObj = new JSONObject();
		
		try {
			if (DataCache.UserDataCache.size() > 0)
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			jsObj.put("mall", Constants.mallId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
 
		return jsObj.toString();
	}

}
