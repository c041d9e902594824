/*
 * Shows a headquarters ranking of malls for a week, month or year, fetched from the URL passed in
 * the launching intent. onCreate builds a list with two headers (the top five entries, then an
 * expand bar) and a footer for the bottom five, reads the intent extras, then checks the matching
 * range button and requests data. The HTTP reply arrives on mHandler, which calls updateView to
 * copy the cached list chosen by typu into mList and fill the header and footer. Expanding refills
 * mList without its first five entries so the adapter lists rank six onward; collapsing rebuilds
 * through updateView.
 */
package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.cache.TTMyDataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.threeparty.widget.MyBorderTextViewBlue;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 总部统计 详细页面
 * 
 */
@SuppressLint("HandlerLeak")
public class MnStatisticsForHeadquartersDetail extends BaseActivity {

	/**
	 * typu (1 to 6) selects which TTMyDataCache.hostCensus list feeds the ranking.
	 */
	private int type, typu;
	/**
	 * range is sent as the request's "type" field; initData overwrites the "week" default with the
	 * intent's "range" extra.
	 */
	private String date, tag, range = "week", title, url;
	private ListView lvCollapse;
	/**
	 * Rows shown by the adapter: empty while collapsed, because updateView clears it after filling
	 * the header and footer; every cached entry except the first five while expanded.
	 */
	private ArrayList<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	/**
	 * Shared by both expand bars, the pinned one in the activity layout and the one in ExpandView,
	 * so either can toggle the state the other set.
	 */
	private boolean isExpand = false;
	private ImageView ivExpend;
	private TextView tvExpand;
	/**
	 * Static so the adapter's getView can inflate rows; assigned in initView before any row is
	 * requested.
	 */
	private static LayoutInflater inflater;
	private MnstatisticsAdapter mAdapter;
	private RelativeLayout rlExpand;
	private MyBorderTextViewBlue tvbYear, tvbMonth, tvbWeek;
	/**
	 * Holds the bottom five entries; it is attached only after data arrives and is detached while
	 * the list is expanded.
	 */
	private View footView;
	/**
	 * Set once a range button has been pressed, telling updateView the footer may already be
	 * attached.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mn_statistics_for_headquarters);
		initView();
		initData();
		initRangeView();
	}

	@Override
	protected void initTTView() {
		super.initTTView();
		setTTTitle(tag);
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Looked up before the headers are added, so this finds the pinned bar in the activity
		// layout, not the ExpandView bar that uses the same id.
		rlExpand = (RelativeLayout) findViewById(R.id.mn_statistics_rl_expand);
		lvCollapse = (ListView) findViewById(R.id.mn_lv_statistics_collapse);
		mAdapter = new MnstatisticsAdapter();
		lvCollapse.addHeaderView(new HeadView(this));
		lvCollapse.addHeaderView(new ExpandView(this));
		// Built now but added as a footer only in updateView, once there is data to fill it.
		footView = new FootView(this);
		lvCollapse.setAdapter(mAdapter);
		lvCollapse.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				System.out.println("firstVisibleItem=====" + firstVisibleItem);
				// Once the first header (the top five) scrolls off, the pinned expand bar appears
				// so the user can still toggle; at position 0 it is hidden.
				if (firstVisibleItem >= 1) {
					rlExpand.setVisibility(View.VISIBLE);
				} else {
					rlExpand.setVisibility(View.GONE);
				}
			}
		});
		lvCollapse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		rlExpand.setOnClickListener(new OnClickLishtenerImpl());
	}

	private void initData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		typu = intent.getIntExtra("typu", 1);
		date = intent.getStringExtra("date");
		tag = intent.getStringExtra("tag");
		title = intent.getStringExtra("title");
		range = intent.getStringExtra("range");
		type = HostCensusActivity.type;
		((TextView) findViewById(R.id.mn_tv_des)).setText(tag);
		// Called here rather than in onCreate because the title uses tag, which is only read a few
		// lines above.
		initTTView();

	}

	private void initRangeView() {
		tvbYear = (MyBorderTextViewBlue) findViewById(R.id.tvb_year);
		tvbMonth = (MyBorderTextViewBlue) findViewById(R.id.tvb_month);
		tvbWeek = (MyBorderTextViewBlue) findViewById(R.id.tvb_week);
		tvbYear.checked(false);
		tvbMonth.checked(false);
		tvbWeek.checked(true);
		// Only a range matching one of the three names triggers a request; any other value leaves
		// week checked and loads nothing until a button is pressed.
		if (range.equals("week")) {
			resetRangeBar();
			tvbWeek.checked(true);
			range = "week";
			getData();
		} else if (range.equals("month")) {
			resetRangeBar();
			tvbMonth.checked(true);
			range = "month";
			getData();
		} else if (range.equals("year")) {
			resetRangeBar();
			tvbYear.checked(true);
			range = "year";
			getData();
		}
		tvbYear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetRangeBar();
				tvbYear.checked(true);
				range = "year";
				getData();
				// The collapse state is reset because the reply's updateView empties any expanded
				// list and reattaches the footer.
				flag = true;
				isExpand = false;
				ivExpend.setImageResource(R.drawable.btn_open);
				tvExpand.setText("展开更多");

			}
		});

		tvbMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetRangeBar();
				tvbMonth.checked(true);
				range = "month";
				getData();
				flag = true;
				isExpand = false;
				ivExpend.setImageResource(R.drawable.btn_open);
				tvExpand.setText("展开更多");
			}
		});

		tvbWeek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetRangeBar();
				tvbWeek.checked(true);
				range = "week";
				getData();
				flag = true;
				isExpand = false;
				ivExpend.setImageResource(R.drawable.btn_open);
				tvExpand.setText("展开更多");

			}
		});
	}

	private void resetRangeBar() {
		tvbYear.checked(false);
		tvbMonth.checked(false);
		tvbWeek.checked(false);
	}

	private void getData() {
		// Every reply message dismisses this dialog in mHandler, whether it succeeds or fails.
		showLoadingDialog("正在加载");
		TTMyHttpUtil
				.dymicQueryHostData(this, getParam(), mHandler,url);
	}

	private String getParam() {
		JSONObject obj = new JSONObject();
		try {
			// The login token comes from the first cached user entry, so a user must be cached
			// before this request.
			obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			obj.put("mall", Constants.mallId);
			obj.put("type", range);
			obj.put("date", date);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			// 11 means the cached lists were refreshed; 1 and 2 are failures, shown as a toast.
			switch (msg.what) {
			case 11: {
				updateView();
			}
				break;
			case 1:
			case 2: {
				String tips = "网络错误，请稍后重试";
				// A message carried by the failure replaces the default network error text.
				if (msg.obj != null) {
					tips = msg.obj.toString();

				}
				ToastUtil.showExceptionTips(MnStatisticsForHeadquartersDetail.this,
						tips);
			}
				break;
			default:
				break;
			}
		}
	};

	private void updateView() {
		
		mList.clear();
			// Any typu outside 1 to 6 leaves mList empty.
			switch (typu) {
			case 1:
				mList.addAll(TTMyDataCache.hostCensus1);
				break;
			case 2:
				mList.addAll(TTMyDataCache.hostCensus2);
				break;
			case 3:
				mList.addAll(TTMyDataCache.hostCensus3);
				break;
			case 4:
				mList.addAll(TTMyDataCache.hostCensus4);
				break;
			case 5:
				mList.addAll(TTMyDataCache.hostCensus5);
				break;
			case 6:
				mList.addAll(TTMyDataCache.hostCensus6);
				break;
			}
			
			
		// After a range switch the footer may already be attached, so it is removed first; adding
		// it again without that would show it twice.
		if (flag) {
			lvCollapse.removeFooterView(footView);
			lvCollapse.addFooterView(footView);
		}else{
			lvCollapse.addFooterView(footView);
		}
		
		((TextView) findViewById(R.id.mn_tv_statistics_detail_mall1)).setText(mList.get(0).get("mallName"));
		((TextView) findViewById(R.id.mn_tv_statistics_detail_mall2)).setText(mList.get(1).get("mallName"));
		((TextView) findViewById(R.id.mn_tv_statistics_detail_mall3)).setText(mList.get(2).get("mallName"));
		((TextView) findViewById(R.id.mn_tv_statistics_detail_mall4)).setText(mList.get(3).get("mallName"));
		((TextView) findViewById(R.id.mn_tv_statistics_detail_mall5)).setText(mList.get(4).get("mallName"));
		((TextView) findViewById(R.id.mn_tv_statistics_detail_num1)).setText(CommonUtils.formatTosepara(mList.get(0).get("count")));
		((TextView) findViewById(R.id.mn_tv_statistics_detail_num2)).setText(CommonUtils.formatTosepara(mList.get(1).get("count")));
		((TextView) findViewById(R.id.mn_tv_statistics_detail_num3)).setText(CommonUtils.formatTosepara(mList.get(2).get("count")));
		((TextView) findViewById(R.id.mn_tv_statistics_detail_num4)).setText(CommonUtils.formatTosepara(mList.get(3).get("count")));
		((TextView) findViewById(R.id.mn_tv_statistics_detail_num5)).setText(CommonUtils.formatTosepara(mList.get(4).get("count")));
		
		((TextView) findViewById(R.id.mn_tv_statistics_foot_mall1)).setText(mList.get(mList.size()-5).get("mallName"));
		((TextView) findViewById(R.id.mn_tv_statistics_foot_mall2)).setText(mList.get(mList.size()-4).get("mallName"));
		((TextView) findViewById(R.id.mn_tv_statistics_foot_mall3)).setText(mList.get(mList.size()-3).get("mallName"));
		((TextView) findViewById(R.id.mn_tv_statistics_foot_mall4)).setText(mList.get(mList.size()-2).get("mallName"));
		((TextView) findViewById(R.id.mn_tv_statistics_foot_mall5)).setText(mList.get(mList.size()-1).get("mallName"));
		((TextView) findViewById(R.id.mn_tv_statistics_foot_num1)).setText(CommonUtils.formatTosepara(mList.get(mList.size()-5).get("count")));
		((TextView) findViewById(R.id.mn_tv_statistics_foot_num2)).setText(CommonUtils.formatTosepara(mList.get(mList.size()-4).get("count")));
		((TextView) findViewById(R.id.mn_tv_statistics_foot_num3)).setText(CommonUtils.formatTosepara(mList.get(mList.size()-3).get("count")));
		((TextView) findViewById(R.id.mn_tv_statistics_foot_num4)).setText(CommonUtils.formatTosepara(mList.get(mList.size()-2).get("count")));
		((TextView) findViewById(R.id.mn_tv_statistics_foot_num5)).setText(CommonUtils.formatTosepara(mList.get(mList.size()-1).get("count")));
		
		((TextView) findViewById(R.id.tv_6st)).setText(mList.size()-4+"");
		((TextView) findViewById(R.id.tv_7st)).setText(mList.size()-3+"");
		((TextView) findViewById(R.id.tv_8st)).setText(mList.size()-2+"");
		((TextView) findViewById(R.id.tv_9st)).setText(mList.size()-1+"");
		((TextView) findViewById(R.id.tv_10st)).setText(mList.size()+"");

		
		// Emptied so that, collapsed, only the header's top five and the footer's bottom five are
		// visible.
		mList.clear();
		mAdapter.notifyDataSetChanged();
	}

	private class MnstatisticsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.mn_statistics_item, null);
				holder.tv_rank = (TextView) convertView.findViewById(R.id.mn_tv_statistics_item);
				holder.tv_mall = (TextView) convertView.findViewById(R.id.mn_tv_statistics_item_mall);
				holder.tv_content = (TextView) convertView.findViewById(R.id.mn_tv_statistics_item_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Adds 6 because ranks 1 to 5 sit in the header and the expanded list starts after
			// them.
			holder.tv_rank.setText((position + 6) + "");
			holder.tv_mall.setText(mList.get(position).get("mallName"));
			holder.tv_content.setText(CommonUtils.formatTosepara(mList.get(position).get("count")));
			return convertView;
		}
	}

	private class ViewHolder {
		TextView tv_rank;
		TextView tv_mall;
		TextView tv_content;
	}

	private class OnClickLishtenerImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Expand: mList is empty at this point because updateView cleared it, so addAll yields
			// exactly one copy of the cached list.
			if (!isExpand) {
				switch (typu) {
				case 1:
					mList.addAll(TTMyDataCache.hostCensus1);
					break;
				case 2:
					mList.addAll(TTMyDataCache.hostCensus2);
					break;
				case 3:
					mList.addAll(TTMyDataCache.hostCensus3);
					break;
				case 4:
					mList.addAll(TTMyDataCache.hostCensus4);
					break;
				case 5:
					mList.addAll(TTMyDataCache.hostCensus5);
					break;
				case 6:
					mList.addAll(TTMyDataCache.hostCensus6);
					break;
				}
				
				// Drops the five entries already shown in the header; with 20 entries this leaves
				// 15 rows, ranked 6 to 20.
				for (int i = 0; i < 5; i++) {
					mList.remove(0);
				}
				ivExpend.setImageResource(R.drawable.btn_close);
				tvExpand.setText("收起");
				// The footer is removed because its five entries now appear at the end of the
				// list.
				lvCollapse.removeFooterView(footView);
				isExpand = true;
				mAdapter.notifyDataSetChanged();
			} else {
				// Collapse: updateView refills the header and footer, reattaches the footer and
				// empties mList again.
				updateView();
				isExpand = false;
				ivExpend.setImageResource(R.drawable.btn_open);
				tvExpand.setText("展开更多");
			}
		}
	}

	private class HeadView extends RelativeLayout {
		public HeadView(Context context) {
			super(context);
			inflate(context,
					R.layout.mn_statistics_for_headquarters_head_detail,
					this);
		}
	}

	private class FootView extends RelativeLayout {
		public FootView(Context context) {
			super(context);
			inflate(context,
					R.layout.mn_statistics_for_headquarters_foot_detail,
					this);
		}
	}

	private class ExpandView extends RelativeLayout {
		RelativeLayout rlExp;
		public ExpandView(Context context) {
			super(context);
			inflate(context, R.layout.mn_statistics_expand, this);
			rlExp = (RelativeLayout) findViewById(R.id.mn_statistics_rl_expand);
			// ivExpend and tvExpand are assigned only here; the range button handlers use them,
			// which works because initView builds this header before initRangeView sets those
			// handlers.
			ivExpend = (ImageView) findViewById(R.id.iv_expand);
			tvExpand = (TextView) findViewById(R.id.mn_tv_statistics_expand);
			ivExpend.setImageResource(R.drawable.btn_open);
			tvExpand.setText("展开更多");
			// A separate listener instance from the pinned bar's, but both read and write the
			// activity's isExpand.
			rlExp.setOnClickListener(new OnClickLishtenerImpl());
		}
	}

}
