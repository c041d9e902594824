/*
 * Lists the user's film tickets in a pull-to-refresh list, paged from the server and sorted by
 * show time or purchase time, each ascending or descending. orderType holds one of four string
 * codes, and each code keeps its own page counter, which getParam turns into the request.
 * Pull-down resets that counter and clears DataCache.MyFilmListCache, pull-up raises it, and a tap
 * on either sort tab toggles direction and restarts at page 1. mServerConnectionHandler takes each
 * reply and steps back a failed page advance. updateView merges DataCache.MyFilmListCache into
 * entities, replacing them when isRefresh is true and appending otherwise.
 */
package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.MyFilmEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.adapter.MyFilmAdapter;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFilmActivity extends BaseActivity implements View.OnClickListener {

	/**降序***/
	private static final String ORDERTYPE_SHOW_TIME_DESC = "0";
	/**升序***/
	private static final String ORDERTYPE_SHOW_TIME_ASC = "1";
	/**降序***/
	private static final String ORDERTYPE_BUY_TIME_DESC = "2";
	/**升序***/
	private static final String ORDERTYPE_BUY_TIME_ASC = "3";

	private ImageView ivBack;
	private TextView tvTitle;
	private LinearLayout ll_tab_item1;
	private LinearLayout ll_tab_item4;
	private TextView tv_sort_item1;
	private TextView tv_sort_item4;
	/**
	 * Page counters, one per order code; each starts at 1 and goes back to 1 whenever its order is
	 * restarted.
	 */
	private int ORDERTYPE_SHOW_TIME_DESC_PAGE = 1;
	private int ORDERTYPE_SHOW_TIME__ASC_PAGE = 1;
	private int ORDERTYPE_BUY_TIME__DESC_PAGE = 1;
	private int ORDERTYPE_BUY_TIME__ASC_PAGE = 1;
	/**
	 * Every switch parses orderType with Integer.parseInt, so it must stay one of the four numeric
	 * constants above.
	 */
	private String orderType = ORDERTYPE_SHOW_TIME_DESC;
	private String sortParam="";
	private String sortType="";
	private PullToRefreshListView mPullListView;
	private LinearLayout llmessage;
	private ListView mListView;
	private MyFilmAdapter adapter;
	/**
	 * The rows the adapter shows; pages accumulate here across pull-ups.
	 */
	private ArrayList<MyFilmEntity> entities;
	/**
	 * True when the next reply should replace the list (first load, pull-down, tab tap), false for
	 * pull-up appends; it also decides whether a failure rolls the page back.
	 */
	private boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fillm_layout);
		// findView, init and getData run in this order because init creates entities and the list
		// that the reply handler uses.
		findView();
		init();
		getData();
	}

	@SuppressLint("NewApi")
	private void init() {

		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_my_film);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDivider(null);
		mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

		mListView.setCacheColorHint(0);
		entities = new ArrayList<MyFilmEntity>();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = true;
						DataCache.MyFilmListCache.clear();
						switch (Integer.parseInt(orderType)) {
						case 0:
							ORDERTYPE_SHOW_TIME_DESC_PAGE = 1;
							break;
						case 1:
						    ORDERTYPE_SHOW_TIME__ASC_PAGE = 1;
							break;
						case 2:
							ORDERTYPE_BUY_TIME__DESC_PAGE = 1;
							break;
						case 3:
 						    ORDERTYPE_BUY_TIME__ASC_PAGE = 1;
							break;
						default:
							break;
						}
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = false;
						// Advances only the current order's counter; for example, at page 2 of
						// order "0" a pull-up requests page 3.
						switch (Integer.parseInt(orderType)) {
						case 0:
							ORDERTYPE_SHOW_TIME_DESC_PAGE = ORDERTYPE_SHOW_TIME_DESC_PAGE + 1;
							break;
						case 1:
							ORDERTYPE_SHOW_TIME__ASC_PAGE = ORDERTYPE_SHOW_TIME__ASC_PAGE + 1;
							break;
						case 2:
							ORDERTYPE_BUY_TIME__DESC_PAGE = ORDERTYPE_BUY_TIME__DESC_PAGE + 1;
							break;
						case 3:
							ORDERTYPE_BUY_TIME__ASC_PAGE = ORDERTYPE_BUY_TIME__ASC_PAGE + 1;
							break;
						default:
							break;
						}
						getData();
					}
				});
	}

	private void getData() {
		showLoadingDialog("请求提交中…");
		HttpUtil.getMyFilmList(this, getParam(), mServerConnectionHandler);

	}

	private String getParam() {
		int page = 1;
		// Maps the code to page and sort fields: "0" gives plain/desc, "1" plain/asc, "2"
		// buy/desc, "3" buy/asc; for example, orderType "3" with its counter at 2 sends page 2,
		// sortParam "buy", sortType "asc".
		switch (Integer.parseInt(orderType)) {
		case 0:
			page = ORDERTYPE_SHOW_TIME_DESC_PAGE;
			sortParam="plain";
			sortType="desc";
			break;
		case 1:
			page = ORDERTYPE_SHOW_TIME__ASC_PAGE;
			sortParam="plain";
			sortType="asc";
			break;
		case 2:
			page = ORDERTYPE_BUY_TIME__DESC_PAGE;
			sortParam="buy";
			sortType="desc";
			break;
		case 3:
			page = ORDERTYPE_BUY_TIME__ASC_PAGE;
			sortParam="buy";
			sortType="asc";
			break;
		default:
			break;
		}
		JSONObject jsObj = new JSONObject();
		try {
			// TGC is added only when a user is cached, but mall, page and both sort fields are
			// always sent.
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsObj.put("mall", Constants.mallId);
			jsObj.put("page", page);
			jsObj.put("sortParam", sortParam);
			jsObj.put("sortType", sortType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsObj.toString();
	}

	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				// With rows, they are merged in and the list is shown; with none, a refresh shows
				// the empty message while a pull-up leaves the current rows in place.
				if (DataCache.MyFilmListCache != null
						&& DataCache.MyFilmListCache.size() > 0) {
					updateView();
					llmessage.setVisibility(View.GONE);
					mPullListView.setVisibility(View.VISIBLE);
				} else {
					if (isRefresh==true) {
						llmessage.setVisibility(View.VISIBLE);
						mPullListView.setVisibility(View.GONE);
					}
				}
				break;
			// Codes 1 and 2 carry the error text in msg.obj; after a pull-up the counter is
			// stepped back so the next pull-up asks for the same page again, e.g. 3 returns to 2.
			case 1:
			case 2:
				String error = (String) msg.obj;
				showCustomToast(error);
				if (!isRefresh) {
					switch (Integer.parseInt(orderType)) {
					case 0:
						ORDERTYPE_SHOW_TIME_DESC_PAGE = ORDERTYPE_SHOW_TIME_DESC_PAGE - 1;
						break;
					case 1:
						ORDERTYPE_SHOW_TIME__ASC_PAGE = ORDERTYPE_SHOW_TIME__ASC_PAGE - 1;
						break;
					case 2:
						ORDERTYPE_BUY_TIME__DESC_PAGE = ORDERTYPE_BUY_TIME__DESC_PAGE - 1;
						break;
					case 3:
						ORDERTYPE_BUY_TIME__ASC_PAGE = ORDERTYPE_BUY_TIME__ASC_PAGE - 1;
						break;
					default:
						break;
					}
				}
				break;
			}
			// Both pull states are closed whatever the outcome, then load-more is turned off once
			// entities holds at least DataCache.MyFilmCount rows: 20 of 20 means no more data, 10
			// of 20 means more.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			if (entities.size()>=DataCache.MyFilmCount) {
				mPullListView.setHasMoreData(false);
			}else{
					mPullListView.setHasMoreData(true);
			}
		}
	};

	protected void updateView() {
		// The adapter is created on the first reply only; later replies hand it the same entities
		// list.
		if (adapter == null) {
			adapter = new MyFilmAdapter(this, entities);
			mListView.setAdapter(adapter);
		} else {
			adapter.setmList(entities);
		}
		if (entities.size() == 0) {
			llmessage.setVisibility(View.VISIBLE);
			mPullListView.setVisibility(View.GONE);
		} else {
			llmessage.setVisibility(View.GONE);
			mPullListView.setVisibility(View.VISIBLE);
		}

		// A refresh empties the rows and scrolls to the top before adding; a pull-up appends the
		// new rows after the existing ones.
		if (isRefresh==true) {
			entities.clear();
			mListView.setSelection(Integer.parseInt("0"));
		}
		entities.addAll(DataCache.MyFilmListCache);
		adapter.notifyDataSetChanged();
	}

	private void findView() {
		llmessage = (LinearLayout) findViewById(R.id.ll_message);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我的电影票");
		tv_sort_item1 = (TextView) findViewById(R.id.tv_sort_item1);
		tv_sort_item4 = (TextView) findViewById(R.id.tv_sort_item4);
		ll_tab_item1 = (LinearLayout) findViewById(R.id.ll_tab_item1);
		ll_tab_item4 = (LinearLayout) findViewById(R.id.ll_tab_item4);
		updateSortBar(orderType);
		// The show-time tab starts with the descending arrow, matching the default order "0".
		Drawable drawable = getResources().getDrawable(
				R.drawable.icon_descending_white);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight()); // 设置边界
		tv_sort_item1.setCompoundDrawables(null, null, drawable, null);

		ivBack.setOnClickListener(this);
		ll_tab_item1.setOnClickListener(this);
		ll_tab_item4.setOnClickListener(this);

	}

	/**
	 * Tab 1 is selected for both show-time codes and tab 4 for both purchase-time codes.
	 */
	private void updateSortBar(String type) {
		ll_tab_item1.setSelected(type.equals(ORDERTYPE_SHOW_TIME_DESC)
				|| type.equals(ORDERTYPE_SHOW_TIME_ASC));
		ll_tab_item4.setSelected(type.equals(ORDERTYPE_BUY_TIME_DESC)
				|| type.equals(ORDERTYPE_BUY_TIME_ASC));
	}

	private void updatePriceIndicator(String type, String typeDesc,
			TextView textView) {
		// The == test compares references, and it holds because orderType is only ever assigned
		// these same constants; the descending code gets the down arrow, any other code the up
		// arrow.
		Drawable drawable = getResources().getDrawable(
				type == typeDesc ? R.drawable.icon_descending_white
						: R.drawable.icon_ascending_white);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight()); // 设置边界
		textView.setCompoundDrawables(null, null, drawable, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ll_tab_item1:
			// The other tab is turned gold and loses its arrow.
			tv_sort_item4.setTextColor(getResources().getColor(R.color.gold));
			tv_sort_item1.setTextColor(getResources().getColor(
					R.color.TextColorWhite));
			tv_sort_item4.setCompoundDrawables(null, null, null, null);
			// Flips the show-time direction and restarts the new order at page 1; coming from a
			// purchase-time order it starts at descending. For example, "0" becomes "1" and that
			// counter is reset to 1.
			if (orderType.equals(ORDERTYPE_SHOW_TIME_ASC)) {
				orderType = ORDERTYPE_SHOW_TIME_DESC;
				ORDERTYPE_SHOW_TIME_DESC_PAGE=1;
			} else if (orderType.equals(ORDERTYPE_SHOW_TIME_DESC)) {
				orderType = ORDERTYPE_SHOW_TIME_ASC;
				ORDERTYPE_SHOW_TIME__ASC_PAGE=1;
			} else {
				orderType = ORDERTYPE_SHOW_TIME_DESC;
				ORDERTYPE_SHOW_TIME_DESC_PAGE=1;
			}
			updatePriceIndicator(orderType, ORDERTYPE_SHOW_TIME_DESC,
					tv_sort_item1);
			updateSortBar(orderType);
			// isRefresh is set so the reply replaces the rows listed under the previous order
			// rather than appending to them.
			isRefresh=true;
			getData();
			break;
		case R.id.ll_tab_item4:
			tv_sort_item1.setTextColor(getResources().getColor(R.color.gold));
			tv_sort_item4.setTextColor(getResources().getColor(
					R.color.TextColorWhite));
			tv_sort_item1.setCompoundDrawables(null, null, null, null);
			// Same toggle for purchase time: "2" and "3" swap, and any show-time code switches to
			// "2".
			if (orderType.equals(ORDERTYPE_BUY_TIME_ASC)) {
				orderType = ORDERTYPE_BUY_TIME_DESC;
				ORDERTYPE_BUY_TIME__DESC_PAGE = 1;
			} else if (orderType.equals(ORDERTYPE_BUY_TIME_DESC)) {
				orderType = ORDERTYPE_BUY_TIME_ASC;
				ORDERTYPE_BUY_TIME__ASC_PAGE=1;
			} else {
				orderType = ORDERTYPE_BUY_TIME_DESC;
				ORDERTYPE_BUY_TIME__DESC_PAGE=1;
			}
			updatePriceIndicator(orderType, ORDERTYPE_BUY_TIME_DESC,
					tv_sort_item4);
			updateSortBar(orderType);
			isRefresh=true;
			getData();
			break;
		default:
			break;
		}
	}

}
