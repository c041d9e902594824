/*
 * Requests one customer's spending statistics with TGC, mall and the intent's userId. On what 11,
 * showChart draws the returned categories as a pie in DrawPieImageView and adds one colored legend
 * TextView per category. Angles and colors are built in the same loop, so slice i and legend row i
 * always share a color.
 */
package com.belmetia.mallmanagement.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.widget.DrawPieImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顾客消费统计：问问里点"show_table"打开，"userId" 为对话中的顾客。各类消费额画成饼图，下列每类的颜色、名称、金额与占比
 */
public class ChartStatisticsActivity extends BaseActivity {

	/**
	 * The six colors are reused in order, so a seventh category wraps back to the first color (6 %
	 * 6 = 0).
	 */
	private static final int[] COLORS = { Color.parseColor("#EFCD6B"), Color.parseColor("#E07144"),
			Color.parseColor("#3CAAFF"), Color.parseColor("#8BC34A"), Color.parseColor("#AB47BC"), Color.parseColor("#999999") };

	private DrawPieImageView mDpivChart;
	private LinearLayout mLlLegend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_statistics_layout);
		initTTView();
		setTTTitle("消费统计");
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDpivChart = (DrawPieImageView) findViewById(R.id.dpiv_chart);
		mLlLegend = (LinearLayout) findViewById(R.id.ll_chart_legend);
		showLoadingDialog("正在加载");
		HttpUtil.getUserStatistics(this, getParam(), mHandler);
	}

	private String getParam() {
		JSONObject jsObj = new JSONObject();
		try {
			if (DataCache.UserDataCache.size() > 0)
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			jsObj.put("mall", Constants.mallId);
			jsObj.put("userId", getIntent().getStringExtra("userId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	private ServerConnectionHandler mHandler = new ServerConnectionHandler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast((String) msg.obj);
				break;
			case 11:
				// msg.obj must be a list of maps with "name" and "total" strings, and every total
				// must parse as a double.
				showChart((ArrayList<HashMap<String, String>>) msg.obj);
				break;
			}
		}
	};

	// 各类角度按金额占比取整，最后一类补足 360 度；例：[30, 10] 为 270 与 90 度
	private void showChart(ArrayList<HashMap<String, String>> list) {
		double sum = 0;
		for (HashMap<String, String> item : list) {
			sum += Double.parseDouble(item.get("total"));
		}
		// A zero or negative sum, including an empty list, shows a no-data toast and draws
		// nothing. This also avoids dividing by zero below.
		if (sum <= 0) {
			showCustomToast("暂无统计数据");
			return;
		}
		int[] angle = new int[list.size()];
		int[] color = new int[list.size()];
		int past = 0;
		for (int i = 0; i < list.size(); i++) {
			double total = Double.parseDouble(list.get(i).get("total"));
			// Truncation drops the fraction from every slice except the last, which absorbs the
			// remainder. For example, totals 1 and 6 give 51 and 309 degrees, where the exact
			// shares are 51.4 and 308.6.
			angle[i] = i == list.size() - 1 ? 360 - past : (int) (total * 360 / sum);
			past += angle[i];
			color[i] = COLORS[i % COLORS.length];
			TextView tv = new TextView(this);
			tv.setTextColor(color[i]);
			// Legend percentages are rounded on their own, apart from the angles, so three equal
			// totals each show 33%.
			tv.setText("■ " + list.get(i).get("name") + "  " + list.get(i).get("total") + "  " + Math.round(total * 100 / sum) + "%");
			mLlLegend.addView(tv);
		}
		// Data and colors must both be set before startDraw renders them.
		mDpivChart.setDataSource(angle);
		mDpivChart.setColorSource(color);
		mDpivChart.startDraw();
	}
}
