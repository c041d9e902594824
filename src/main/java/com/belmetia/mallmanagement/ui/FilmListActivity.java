/*
 * Shows the mall's film list with two tabs, now showing (type 2) and coming soon (type 1), above
 * an advertising banner that advances by itself, and an inline box for commenting on a film. Each
 * onResume calls getData; HttpUtil answers through mServerConnectionHandler, which reads DataCache
 * and lets updateView rebuild the shared entities list and the adapter. The ad request fills
 * DataCache.FilmAdUrls, and showFilm then builds the ViewPager pages and indicator dots. A
 * background scheduler advances currentItem every TIME_INTERVAL seconds and posts REFRESH_VIEWPAGE
 * to the main-thread handler, which also opens the comment box on SHOW_COMMENT_AREA.
 */
package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.FilmAdEntity;
import com.belmetia.mallmanagement.entity.FilmAdvertisementEntity;
import com.belmetia.mallmanagement.entity.FilmShowEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.adapter.FilmListAdapter;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTNForMovie;
import com.belmetia.mallmanagement.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电影列表
 */
public class FilmListActivity extends BaseActivity implements View.OnClickListener {

	private LayoutInflater inflater;

	private FilmListAdapter adapter;

	private ListView mListView;

	private ImageView ivRetrun;

	private Button btnTypeShowing;

	private Button btnTypeToShow;

	/**
	 * Single list shared by both tabs and handed to the adapter; updateView refills it from the
	 * cache for the current type, and the comment handler indexes into it.
	 */
	private List<FilmShowEntity> entities;

	private PullToRefreshListView mPullListView;

	private LinearLayout llmessage; // 无可用影片

	/**
	 * 2 means now showing and 1 means coming soon; updateView, the adapter and the tab buttons all
	 * branch on this value.
	 */
	private int type = 2;
	/**
	 * Totals reported by the server, compared with entities.size() to decide whether "load more"
	 * stays available.
	 */
	private long showingCount = 0l;// 正在上映的电影总数
	private long toshowCount = 0l;// 即将上映的电影总数
	private int showingPage = 1;
	private int toshowPage = 1;

	private ViewPager viewPager;
	private LinearLayout viewGroup;

	private ImageView item;

	private List<ImageView> imageViewsList;

	private FilmViewPagerAdapter vpAdapter;

	/**
	 * Starts at -1 so the loops in showFilm, initIndicator and destoryBitmaps run zero times
	 * before any ad has loaded.
	 */
	private int adSize = -1;

	private ArrayList<String> urlList;

	private ImageView adImage;

	private static final boolean isAutoPlay = true;
	private static final int TIME_INTERVAL = 5;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Banner page index, written by the scheduler thread in SlideShowTask and by the main thread
	 * in onPageSelected.
	 */
	private int currentItem = 0;

	private ImageView[] indicator_imgs;

	private ArrayList<FilmAdEntity> adArrayList;
	private ArrayList<FilmAdvertisementEntity> advertisementEntities;

	/**
	 * Starts true and is only ever set to true in the code shown, so updateView always clears
	 * entities before adding the cached films.
	 */
	private boolean isRefresh = true;

	/**
	 * Message codes for the handler field; SHOW_COMMENT_AREA casts msg.obj to Long, so a sender
	 * must put the film id there as a Long.
	 */
	private final int REFRESH_VIEWPAGE = 0;
	private final int SHOW_COMMENT_AREA = 1;

	private EditText mEtReply;
	private RelativeLayout mRlReplyArea;
	private ImageButton mIvSendReply;

	/**
	 * Position of the commented film in entities, taken from the adapter when the comment box
	 * opens and used to bump that row's count on success.
	 */
	private int commentItemId;

	private long filmId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.film_list_layout);

		initView();
		// The scheduler starts before any ad arrives; SlideShowTask skips ticks while
		// imageViewsList is still null or empty.
		startPlay();
		getFilmAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from FilmDetailActivity, so the list is
		// refetched each time the screen comes back.
		getData();
	}

	@Override
	protected void onDestroy() {
		// Shutdown stops any further SlideShowTask runs, so the task no longer posts to the
		// handler after the activity is gone.
		stopPlay();
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private void initView() {
		mEtReply = (EditText) findViewById(R.id.et_reply_text);
		mRlReplyArea = (RelativeLayout) findViewById(R.id.rl_reply_area);
		mIvSendReply = (ImageButton) findViewById(R.id.ib_send_reply);

		llmessage = (LinearLayout) findViewById(R.id.ll_message);
		ivRetrun = (ImageView) findViewById(R.id.iv_retrun);
		btnTypeShowing = (Button) findViewById(R.id.btn_type_showing);
		btnTypeToShow = (Button) findViewById(R.id.btn_type_toshow);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewGroup = (LinearLayout) findViewById(R.id.indicator);

		ivRetrun.setOnClickListener(this);
		btnTypeShowing.setOnClickListener(this);
		btnTypeToShow.setOnClickListener(this);

		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_film);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = (ListView) mPullListView.getRefreshableView();

		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDivider(null);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER); // 设置滑动效果 黄色光影
		mListView.setCacheColorHint(0);
		entities = new ArrayList<FilmShowEntity>();

		// 每个item的点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the adapter's current list, which updateView replaces with
				// entities on every refresh.
				FilmShowEntity filmShowEntity = adapter.getmList().get(position);
				long filmId = filmShowEntity.getFilmId();
				long wantSeeCount = filmShowEntity.getWantSeeCount();
				filmShowEntity.getImage();
				Intent intent = new Intent(FilmListActivity.this, FilmDetailActivity.class);
				intent.putExtra("filmId", filmId);
				intent.putExtra("wantSeeCount", wantSeeCount);
				startActivity(intent);
			}
		});

		mIvSendReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mEtReply.getText().toString().equals("")) {
					showCustomToast("评论内容不能为空");
				} else if (mEtReply.getText().toString().startsWith(" ") && mEtReply.getText().toString().endsWith(" ")) {
					showCustomToast("评论内容不能为空格");
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// The keyboard is closed and the box hidden before the request, so the reply
					// area is gone whether or not the comment succeeds.
					imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					mRlReplyArea.setVisibility(View.GONE);

					HttpUtil.filmComment(FilmListActivity.this, getReplyParams(mEtReply.getText().toString()), mServerCommentConnectionHandler);
				}

			}
		});

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// isRefresh makes updateView clear the old rows before the fresh data arrives
				// through mServerConnectionHandler.
				isRefresh = true;
				getData();
				// The pull indicators are reset at once rather than when the response comes back;
				// the response handler resets them again.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉刷新
				mPullListView.onPullDownRefreshComplete();
				// Pulling up only resets the indicators; no further page is requested here.
				mPullListView.onPullUpRefreshComplete();

			}
		});

	}

	/**
	 * 获取评论的参数
	 */
	private String getReplyParams(String contents) {
		// Builds {TGC, contents, filmId}; filmId is the value the handler stored when the comment
		// box was opened.
		JSONObject jsonParams = new JSONObject();
		try {
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			} else {
				// With no cached user it opens the login screen, yet still returns the JSON, which
				// then has no TGC key.
				Intent intent = new Intent(this, LoginActivityNew2.class);
				startActivity(intent);
			}
			jsonParams.put("contents", contents);
			jsonParams.put("filmId", filmId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();

	}

	private void getData() {
		// The dialog is dismissed in mServerConnectionHandler, whatever result code comes back.
		showLoadingDialog("请求提交中…");
		HttpUtil.getFilmShowList(this, getParam(), mServerConnectionHandler);
	}

	private void getFilmAd() {
		HttpUtil.getFilmAdUrl(this, getAdParam(), mServerAdConnectionHandler);
	}

	/**
	 * Fixed channel and platform values plus the mall id from Constants.
	 */
	private String getAdParam() {
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("channelCode", "app_ticket");
			jsObj.put("platform", "1");
			jsObj.put("mall", Constants.mallId);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsObj.toString();
	}

	/**
	 * 更新数据源
	 * 
	 */
	protected void updateView() {
		// 刷新的时候清空数据
		if (isRefresh) {
			// Without this clear, switching tabs would append one cache's films after the other's.
			entities.clear();
		}

		if (type == 2) {// showing film
			entities.addAll(DataCache.FilmShowingListCache);
			showingCount = DataCache.FilmShowingListCacheCount;
		} else if (type == 1) { // to show film
			entities.addAll(DataCache.FilmToShowListCache);
			toshowCount = DataCache.FilmToShowListCacheCount;
		}

		// 是否显示无可用影片提示
		if (entities.size() == 0) {
			llmessage.setVisibility(View.VISIBLE);
			mPullListView.setVisibility(View.GONE);
		} else {
			llmessage.setVisibility(View.GONE);
			mPullListView.setVisibility(View.VISIBLE);
		}

		// 是否显示加载更多
		if (type == 2) {
			// For example, 10 rows with showingCount 25 keeps "load more" on, while 25 rows or
			// more turns it off.
			if (entities.size() >= showingCount) {
				mPullListView.setHasMoreData(false);
			} else {
				mPullListView.setHasMoreData(true);
			}
		} else if (type == 1) {
			if (entities.size() >= toshowCount) {
				mPullListView.setHasMoreData(false);
			} else {
				mPullListView.setHasMoreData(true);
			}
		}

		// The adapter is created once; afterwards it gets the current type, list and handler and
		// is told the data changed.
		if (adapter == null) {
			adapter = new FilmListAdapter(this, entities, type);
			adapter.setHandler(handler);
			mListView.setAdapter(adapter);
		} else {
			adapter.setType(type);
			adapter.setHandler(handler);
			adapter.setmList(entities);
			adapter.notifyDataSetChanged();
		}
		// Jumps back to the top so a tab switch or refresh never keeps the scroll offset from the
		// other list.
		mListView.setSelection(0);
	}

	// 参数数据
	private String getParam() {
		JSONObject jsObj = new JSONObject();

		try {
			jsObj.put("mallId", Constants.mallId);
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsObj.toString();
	}

	private void showFilm() {
		// Rebuilt on every ad response from the copied advertisementEntities, one image URL per ad
		// in the same order, so page i matches ad i.
		urlList = new ArrayList<String>();
		for (FilmAdvertisementEntity filmAdvertisementEntity : advertisementEntities) {
			urlList.add(filmAdvertisementEntity.getAdImage());
		}

		// With an empty list adSize keeps its previous value, -1 before any ad has loaded.
		if (urlList != null && urlList.size() > 0) {
			adSize = urlList.size();
			indicator_imgs = new ImageView[adSize];
		}

		imageViewsList = new ArrayList<ImageView>();
		inflater = LayoutInflater.from(this);
		for (int i = 0; i < adSize; i++) {
			// These inflated ImageViews only give imageViewsList its size for SlideShowTask and
			// destoryBitmaps; the pager builds its own ImageViews in instantiateItem.
			RelativeLayout rl_item = (RelativeLayout) inflater.inflate(R.layout.film_viewpager_item, null);
			item = (ImageView) rl_item.findViewById(R.id.iv_vp_item_img);
			imageViewsList.add(item);
		}

		vpAdapter = new FilmViewPagerAdapter(imageViewsList, this, urlList);
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		initIndicator();
	}

	private void initIndicator() {
		viewGroup = (LinearLayout) findViewById(R.id.indicator);

		for (int i = 0; i < adSize; i++) {
			ImageView imgView = new ImageView(FilmListActivity.this);
			// Each dot is 20 by 20 pixels with 7 pixels left and right and 24 above and below; the
			// first starts pressed to match page 0.
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(20, 20);
			params_linear.setMargins(7, 24, 7, 24);
			imgView.setLayoutParams(params_linear);

			indicator_imgs[i] = imgView;

			if (i == 0) {
				indicator_imgs[i].setBackgroundResource(R.drawable.circle_bg_press);
			} else {
				indicator_imgs[i].setBackgroundResource(R.drawable.circle_bg_nor);
			}

			viewGroup.addView(indicator_imgs[i]);

		}

	}

	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			// Locks on the pager while reading the list and advancing currentItem on the scheduler
			// thread.
			synchronized (viewPager) {
				// 广告尚未加载时跳过，避免异常终止定时任务
				if (imageViewsList == null || imageViewsList.isEmpty()) {
					return;
				}
				// Wraps around: with 3 banners the index goes 0, 1, 2, 0, and so on.
				currentItem = (currentItem + 1) % imageViewsList.size();
				// The ViewPager may only be changed on the main thread, so the move is sent to the
				// handler instead of done here.
				handler.sendEmptyMessage(REFRESH_VIEWPAGE);
			}
		}
	}

	private void startPlay() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First tick after 1 second, then one every 5 seconds (TIME_INTERVAL) on a single
		// background thread.
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, TIME_INTERVAL, TimeUnit.SECONDS);
	}

	private void stopPlay() {
		scheduledExecutorService.shutdown();
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Shadows the outer static constant; set true while the user drags (state 1) and false
		 * while the page settles (state 2).
		 */
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
				case 1:
					isAutoPlay = true;
					break;
				case 2:
					isAutoPlay = false;
					break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// 当新的页面被选中时调用
		@Override
		public void onPageSelected(int position) {
			// 当前的位置
			currentItem = position;

			// Highlights only the dot at the selected position, so a manual swipe keeps the dots
			// in step and the next automatic tick goes on from this page.
			for (int i = 0; i < indicator_imgs.length; i++) {
				if (i == position) {
					indicator_imgs[position].setBackgroundResource(R.drawable.circle_bg_press);
				} else {
					indicator_imgs[i].setBackgroundResource(R.drawable.circle_bg_nor);
				}
			}

		}

	}

	private void destoryBitmaps() {
		// Clears drawable callbacks on the first adSize banner images; imageViewsList must already
		// hold that many entries.
		for (int i = 0; i < adSize; i++) {
			ImageView imageView = imageViewsList.get(i);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_type_showing:// 热映中
				btnTypeShowing.setBackgroundResource(R.drawable.sort_one_hover_36);
				btnTypeShowing.setTextColor(getResources().getColor(R.color.TextColorWhite));
				btnTypeToShow.setBackgroundResource(R.drawable.sort_three_36);
				btnTypeToShow.setTextColor(getResources().getColor(R.color.gold));

				// Only the tab value changes; updateView then refills the list from the cache
				// already loaded for that type, without a new request.
				type = 2;

				updateView();
				break;

			case R.id.btn_type_toshow:// 即将上映

				btnTypeShowing.setBackgroundResource(R.drawable.sort_one_36);
				btnTypeShowing.setTextColor(getResources().getColor(R.color.gold));
				btnTypeToShow.setBackgroundResource(R.drawable.sort_three_hover_36);
				btnTypeToShow.setTextColor(getResources().getColor(R.color.TextColorWhite));

				type = 1;

				updateView();
				break;

			case R.id.iv_retrun:
				finish();
				break;
		}
	}

	/**
	 * Created on the main thread with the default Looper, so its messages run on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case REFRESH_VIEWPAGE:
					viewPager.setCurrentItem(currentItem);
					break;
				case SHOW_COMMENT_AREA:
					filmId = (Long) msg.obj;
					// The adapter keeps the row index itself; it is stored so the comment handler
					// can find the matching entity.
					commentItemId = adapter.getCommentItemId();
					mEtReply.setText("");
					// A second SHOW_COMMENT_AREA message closes an open box, so the same trigger
					// works as a toggle.
					if (mRlReplyArea.getVisibility() == View.VISIBLE) {
						mRlReplyArea.setVisibility(View.GONE);
					} else {

						mRlReplyArea.setVisibility(View.VISIBLE);
					}
					mEtReply.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						// toggleSoftInput flips the keyboard state, so it is shown or hidden
						// depending on its state at that moment.
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				default:
					break;
			}
		}
	};

	/**
	 * 电影列表
	 */

	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			hideImm(mListView);
			switch (msg.what){
			// Codes 1 and 2 carry an error text in obj; 11 means the film data is now in
			// DataCache.
			case 1 :
			case 2:
				String fail = (String)msg.obj;
				showCustomToast(fail);
				break;
			case 11 :
				// Only the now-showing cache is checked, whatever the current tab, before
				// updateView runs.
				if (DataCache.FilmShowingListCache != null && DataCache.FilmShowingListCache.size() > 0) {
					updateView();
					llmessage.setVisibility(View.GONE);
					mPullListView.setVisibility(View.VISIBLE);
				} else {
					llmessage.setVisibility(View.VISIBLE);
					mPullListView.setVisibility(View.GONE);
				}
				break;
				default:
					break;
			}

			// Runs for every result code, so the pull indicators never stay in the loading state.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	};

	/**
	 * 评论
	 */

	private ServerConnectionHandler mServerCommentConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what){
			case 1 :
			case 2:
				String fail = (String)msg.obj;
				showCustomToast(fail);
				break;
			case 11 :
				// Increments the cached count locally instead of refetching; commentItemId must
				// still be a valid index into entities.
				int commentCount = entities.get(commentItemId).getCommentCount();
				entities.get(commentItemId).setCommentCount(commentCount+1);
				adapter.notifyDataSetChanged();
				showCustomToast("评论成功");
				break;
				default:
					break;
			}
		}
	};

	

	/**
	 * 电影广告轮播
	 */

	private ServerConnectionHandler mServerAdConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case 1 :
			case 2:
				// Even on a failed request, ads already in DataCache.FilmAdUrls are shown.
				if (DataCache.FilmAdUrls != null && DataCache.FilmAdUrls.size() > 0) {
					// Copies the cache so later cache changes do not alter the list that the
					// banner click handler indexes.
					advertisementEntities = new ArrayList<FilmAdvertisementEntity>(DataCache.FilmAdUrls);
					showFilm();
				}
				break;
			case 11 :
				if (DataCache.filmAdArrayList != null && DataCache.filmAdArrayList.size() > 0) {
					adArrayList = new ArrayList<FilmAdEntity>(DataCache.filmAdArrayList);
				}

				if (DataCache.FilmAdUrls != null && DataCache.FilmAdUrls.size() > 0) {
					advertisementEntities = new ArrayList<FilmAdvertisementEntity>(DataCache.FilmAdUrls);
					showFilm();
				}
				break;
				default:
					break;
			}	
		}
	};

	private class FilmViewPagerAdapter extends PagerAdapter {
		private List<ImageView> mList;
		private ImageWorkerTNForMovie mIwTN;
		private List<String> urls;

		public FilmViewPagerAdapter(List<ImageView> list, Context context, List<String> data) {
			mList = list;
			urls = data;
			mIwTN = new ImageWorkerTNForMovie(context);
			mIwTN.setSaveSD(true);
		}

		@Override
		public int getCount() {
			// Page count follows the URL list, the same length as advertisementEntities.
			return urls.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView mImage = new ImageView(FilmListActivity.this);
			setStyle(mImage);

			// setStyle first puts a placeholder drawable in place, which the loaded image then
			// replaces.
			mIwTN.loadImage(urls.get(position), mImage);

			mImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FilmAdvertisementEntity entity = advertisementEntities.get(position);
					// The ad's type string must be numeric, because parseInt is called on it.
					int type = Integer.parseInt(entity.getType());
					if (type == 0) {
						IntentUtil.startHomeLinkActivity(FilmListActivity.this, entity.getAdLink(), entity.getAdDis());
					} else {
						// 海报
						String activityIdStr = "";
						// 海报 公告
						String url = "";
						// 方法
						String methodParams = "";
						if (type == 4) {
							url = entity.getAdLink();
							String adLink = entity.getAdLink();
							int index = adLink.lastIndexOf("?");
							if (index != -1) {
								// Takes the text after "=" from the last "?" on: "a?id=42" gives
								// "?id=42" and so "42".
								activityIdStr = adLink.substring(index).split("=")[1];
							}
						}
						if (type == 1) {
							url = entity.getAdLink();
							String adLink = entity.getAdLink();
							int index = adLink.lastIndexOf("{");
							if (index != -1) {
								// Keeps everything from the last "{", so "run{k:1}" gives "{k:1}".
								methodParams = adLink.substring(index);
							}
						}
						if (type == 8) {
							methodParams = entity.getAdLink();
						}
						// Types other than 1, 4 and 8 reach this call with all three strings
						// empty.
						IntentUtil.startHomePageLinkActivity(FilmListActivity.this, type, methodParams, activityIdStr, url);
					}
				}
			});

			container.addView(mImage);
			return mImage;
		}

		private void setStyle(ImageView mIvBanner) {
			mIvBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mIvBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mIvBanner.setImageResource(R.drawable.home_banner_small);
		}
	}

	/**
	 * 隐藏输入键盘
	 */
	private void hideImm(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Closes the keyboard for the window that holds the given view; used when a list response
		// arrives.
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
