/*
 * Shows one film's screening schedule at a cinema, reading both the cinema and the per-day
 * schedule from the static DataCache rather than fetching them. onCreate wires the views, creates
 * the image loader and the shared row list, then reads the filmId and filmName extras and calls
 * updateView. updateView fills the header from the first cached cinema and builds one tappable day
 * label per cached schedule entry. Tapping a day refills the same row list from that day's entries
 * and hands it to FilmScheduleAdapter along with the film, date and cinema name. Pull-to-refresh
 * ends at once, and tapping the header opens the shop's detail screen.
 */
package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.entity.CinemaEntity;
import com.belmetia.mallmanagement.entity.FilmScheduleEntity;
import com.belmetia.mallmanagement.entity.FilmScheduleListEntity;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase.OnRefreshListener;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.adapter.FilmScheduleAdapter;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.ImageWorkerTNForMovie;

import java.util.ArrayList;
import java.util.List;

/**
 * 影讯--排期
 * 
 */
@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FilmScheduleActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private PullToRefreshListView mPullListView;
	private ListView lvSchedule;
	private ImageView ivBack, ivCinemaLogo, ivGoShop;
	private TextView tvCinemaName, tvCinemaAddress, tvFilmName;
	private ImageWorkerTNForMovie mIwTN;
	private RelativeLayout rlHead;
	/**
	 * A single list instance that is passed to the adapter; each day switch clears and refills it
	 * rather than replacing it.
	 */
	private List<FilmScheduleListEntity> scheduleListEntities;
	private FilmScheduleAdapter adapter;
	private LinearLayout llDataViewGroup;
	/**
	 * One label per schedule day, where index i in this array, view id i and index i in the
	 * schedule copy all refer to the same day.
	 */
	private TextView[] btnDays;
	private long filmId = 0L;
	private int filmScheduleDays;
	private String filmName;// 影片名称
	private boolean isRefresh = true;
	private long cinemaId = 0L;// 影院id
	private long shopId = 0L; // 商铺id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.film_schedule_layout);
		// initView runs first so updateView finds its views, and init runs before updateView
		// because the row list and image loader are used there.
		initView();
		init();
		Intent intent = getIntent();
		if (intent != null) {
			filmId = intent.getExtras().getLong("filmId");
			filmName = intent.getExtras().getString("filmName");
			updateView();
		}
	}

	@SuppressLint("NewApi")
	protected void updateView() {
		// 影院名称，地址、logo,cinemaId,shopId
		if (DataCache.CinemaListCache != null && DataCache.CinemaListCache.size() > 0) {
			// Only the first cached cinema is shown; if the cinema cache is empty, shopId stays 0
			// and the header click passes 0.
			CinemaEntity cinemaEntity = DataCache.CinemaListCache.get(0);
			mIwTN.loadImage(cinemaEntity.getCinemaLogo(), ivCinemaLogo);
			tvCinemaName.setText(cinemaEntity.getCinemaName());
			tvCinemaAddress.setText(cinemaEntity.getCinemaDesc());
			tvFilmName.setText(filmName);
			cinemaId = cinemaEntity.getCinemaId();
			shopId = cinemaEntity.getShopId();
		}

		if (DataCache.FilmScheduleCache != null && DataCache.FilmScheduleCache.size() > 0) {
			// The click handlers capture this copy, so later changes to
			// DataCache.FilmScheduleCache do not change which rows a day label selects.
			final ArrayList<FilmScheduleEntity> scheduleEntities = new ArrayList<FilmScheduleEntity>(
					DataCache.FilmScheduleCache);
			// 上面显示的天数交互
			filmScheduleDays = scheduleEntities.size();
			btnDays = new TextView[filmScheduleDays];
			for (int i = 0; i < filmScheduleDays; i++) {
				final TextView btnEacheDay = new TextView(this);
				LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(CommonUtils.dip(this, 120),
						LayoutParams.MATCH_PARENT);
				params_linear.setMargins(14, 0, 14, 0);
				btnEacheDay.setLayoutParams(params_linear);
				// The id doubles as the day index read back in the click handler; with three days
				// the labels get ids 0, 1 and 2.
				btnEacheDay.setId(i);
				btnEacheDay.setText(scheduleEntities.get(i).getDate());
				btnEacheDay.setTextSize(14);
				btnEacheDay.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				btnEacheDay.setTextColor(getResources().getColor(R.color.assist_text_color));
				btnDays[i] = btnEacheDay;
				// The first day starts highlighted, matching the rows loaded for index 0 after the
				// loop.
				if (i == 0) {
					btnEacheDay.setBackground(getResources().getDrawable(R.drawable.btn_orange_new));
					btnEacheDay.setTextColor(getResources().getColor(R.color.white));
				}
				btnEacheDay.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// Highlights only the tapped label: with three days and the middle one
						// tapped (id 1), labels 0 and 2 get a transparent background and gold
						// text, while label 1 gets the orange drawable and white text.
						for (int j = 0; j < btnDays.length; j++) {
							if (j != btnEacheDay.getId()) {
								btnDays[j].setBackgroundColor(getResources().getColor(R.color.transparent));
								btnDays[j].setTextColor(getResources().getColor(R.color.gold));
							} else {
								btnDays[j].setBackground(getResources().getDrawable(R.drawable.btn_orange_new));
								btnDays[j].setTextColor(getResources().getColor(R.color.white));
							}
						}

						scheduleListEntities.clear();
						scheduleListEntities.addAll(scheduleEntities.get(btnEacheDay.getId()).getSeqDateList());
						if (adapter == null) {
							adapter = new FilmScheduleAdapter(FilmScheduleActivity.this, scheduleListEntities);
							lvSchedule.setAdapter(adapter);
						} else {
							adapter.setmList(scheduleListEntities);
						}
						adapter.setFilmName(filmName);
						// The tapped label's text is passed as the date the shown rows belong to.
						adapter.setDate(btnEacheDay.getText().toString());
						adapter.setCinemaName(tvCinemaName.getText().toString());
						adapter.notifyDataSetChanged();
						// There is no paging: all rows for a day come from the cache at once.
						mPullListView.setHasMoreData(false);
					}
				});
				llDataViewGroup.addView(btnDays[i]);
			}

			// Initial load of the first day's rows, using the same steps the click handler runs
			// for index 0.
			scheduleListEntities.clear();
			scheduleListEntities.addAll(scheduleEntities.get(0).getSeqDateList());
			if (adapter == null) {
				adapter = new FilmScheduleAdapter(this, scheduleListEntities);
				lvSchedule.setAdapter(adapter);
			} else {
				adapter.setmList(scheduleListEntities);
			}
			adapter.setFilmName(filmName);
			adapter.setDate(btnDays[0].getText().toString());
			adapter.setCinemaName(tvCinemaName.getText().toString());
			adapter.notifyDataSetChanged();
			mPullListView.setHasMoreData(false);
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		tvFilmName = (TextView) findViewById(R.id.tv_film_name);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivCinemaLogo = (ImageView) findViewById(R.id.iv_movie_theater_img);
		ivGoShop = (ImageView) findViewById(R.id.iv_go_shop);
		tvCinemaName = (TextView) findViewById(R.id.tv_movie_theater_name);
		tvCinemaAddress = (TextView) findViewById(R.id.tv_movie_theater_address);
		llDataViewGroup = (LinearLayout) findViewById(R.id.ll_data_view_group);

		rlHead = (RelativeLayout) findViewById(R.id.rl_head);

		rlHead.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_schedule);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		lvSchedule = mPullListView.getRefreshableView();
		lvSchedule.setVerticalScrollBarEnabled(false);
		lvSchedule.setDivider(null);
		lvSchedule.setOverScrollMode(ImageView.OVER_SCROLL_NEVER);
		lvSchedule.setCacheColorHint(Color.TRANSPARENT);
	
		lvSchedule.setOnItemClickListener(this);
		mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both refresh callbacks end the refresh state immediately, because this screen
				// fetches nothing and only redisplays cached data.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}

		});
	}

	private void init() {
		mIwTN = new ImageWorkerTNForMovie(this);
		scheduleListEntities = new ArrayList<FilmScheduleListEntity>();
	}


	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.rl_head:
			// Opens the shop detail for the cinema's shop, using the shopId captured in
			// updateView.
			intent = new Intent(this, ShopDetailActivityNew.class);
			intent.putExtra("shopId", shopId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
