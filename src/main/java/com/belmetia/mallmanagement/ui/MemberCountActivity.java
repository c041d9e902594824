/*
 * Shows a report for a date range and mall. onCreate reads startDate, endDate and mall from the
 * launching intent. initView shows a loading dialog and wires the back arrow, then initData posts
 * those three values as JSON through HttpUtil.getExchangeCount. The reply arrives on
 * mServerConnectionHandler, which either toasts an error text or passes the JSON body to addViews.
 * addViews builds one collapsible section per retList entry into ll_all_content, each with a
 * header row and one table row per list item, choosing a four- or five-column layout by the
 * entry's position.
 */
package com.belmetia.mallmanagement.ui;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberCountActivity extends BaseActivity {
	private LinearLayout ll_all_content;
	private String startDate;
	private String endDate;	
	private String mall;

	/**
	 * Receives the outcome of the getExchangeCount request. The loading dialog is hidden for every
	 * message code. Codes 1 and 2 carry a displayable error text in obj, code 11 carries the raw
	 * JSON response string, and any other code is ignored.
	 */
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("LatestActicity", "msg.what = " + msg.what);
			LogUtil.d("LatestActicity", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();

			switch (msg.what) {
				case 1:
				case 2: {
					String fail = (String) msg.obj;
					showCustomToast(fail);
					break;
				}
				case 11: {
					String data = (String) msg.obj;
					LogUtil.d("HomeActivity", "navId = " + data);
					addViews(data);
					break;
				}
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membercount);
		// getExtras() must be non-null here. A missing key leaves its field null, and
		// JSONObject.put with a null value removes the key, so that key is simply absent from the
		// request.
		startDate = getIntent().getExtras().getString("startDate");
		endDate = getIntent().getExtras().getString("endDate");
		mall = getIntent().getExtras().getString("mall");
		initView();
		initData();
	}

	private void initView() {
		// The dialog opens before initData sends the request and is closed by the handler when any
		// reply arrives.
		showLoadingDialog("");
		ll_all_content = (LinearLayout)findViewById(R.id.ll_all_content);
		ImageView iv_return = (ImageView)findViewById(R.id.iv_return);
		iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}

	private void initData() {
		JSONObject data = new JSONObject();
		try {
			data.put("startDate", startDate);
			data.put("endDate", endDate);
			data.put("mall", mall);			
		} catch (JSONException e) {
			// A failure here is only logged, and the request is still sent with whatever keys were
			// added.
			e.printStackTrace();
		}
		HttpUtil.getExchangeCount(this, data.toString(),
				mServerConnectionHandler);
	}

	/**
	 * Expects result shaped as {data:{retList:[{name, list:[...]}, ...]}}. Any JSONException, such
	 * as a missing data, retList or list, or a non-object element, stops the loop. Sections added
	 * before the error stay on screen and later ones are never built.
	 */
	private void addViews(final String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject data = jsonObject.getJSONObject("data");
			JSONArray retList = data.getJSONArray("retList");
			for (int i = 0; i < retList.length(); i++) {
				LinearLayout content = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.layout_membercount_type4, null);
				RelativeLayout rl_name = (RelativeLayout)content.findViewById(R.id.rl_name);
				final LinearLayout ll_content = (LinearLayout)content.findViewById(R.id.ll_content);				
				final JSONObject retListItem = retList.getJSONObject(i);
				
				final TextView  tv_title = (TextView)rl_name.findViewById(R.id.tv_title);
				final ImageView iv_exchand = (ImageView)rl_name.findViewById(R.id.iv_exchand);
				// Toggles this section's rows. When ll_content is GONE it shows the ascending icon
				// and expands; otherwise it shows the descending icon and collapses. The listener
				// given to animateExpanding has empty callbacks.
				iv_exchand.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ll_content.getVisibility() == View.GONE) {
							
							iv_exchand.setImageResource(R.drawable.icon_ascending_gray);
							Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

								@Override
								public void onAnimationStart(Animator arg0) {
								}

								@Override
								public void onAnimationRepeat(Animator arg0) {
								}

								@Override
								public void onAnimationEnd(Animator arg0) {
								}

								@Override
								public void onAnimationCancel(Animator arg0) {
								}
								
							};
							
							CommonUtils.animateExpanding(ll_content, animatorListener);
						} else {
							iv_exchand.setImageResource(R.drawable.icon_descending_gray);
							CommonUtils.animateCollapsing(ll_content);
						}
					}
					
				});
				// optString yields an empty string when name is missing, whereas getJSONArray on
				// the next line throws when list is missing.
				tv_title.setText(retListItem.optString("name"));
				JSONArray list = retListItem.getJSONArray("list");		
				// the third category has an extra cash column
				if (i == 2) {
					LinearLayout item_five = (LinearLayout) LayoutInflater.from(this)
							.inflate(R.layout.layout_membercount_type3, null);
					final TextView tv_first = (TextView)item_five.findViewById(R.id.tv_first);
					final TextView tv_second = (TextView)item_five.findViewById(R.id.tv_second);
					final TextView tv_third = (TextView)item_five.findViewById(R.id.tv_third);
					final TextView tv_fouth = (TextView)item_five.findViewById(R.id.tv_fouth);
					final TextView tv_fith = (TextView)item_five.findViewById(R.id.tv_fith);
					tv_first.setText("级数");
					tv_second.setText("现金");
					tv_third.setText("兑换数");
					tv_fouth.setText("涉及卡数");
					tv_fith.setText("占总卡量比");
					ll_content.addView(item_five);
					// Only header rows get this background; data rows keep the layout's own.
					item_five.setBackgroundColor(Color.parseColor("#F1F2F6"));					
				} else {
					LinearLayout item_four = (LinearLayout) LayoutInflater.from(this)
							.inflate(R.layout.layout_membercount_type1, null);
					final TextView tv_first = (TextView)item_four.findViewById(R.id.tv_first);
					final TextView tv_second = (TextView)item_four.findViewById(R.id.tv_second);
					final TextView tv_third = (TextView)item_four.findViewById(R.id.tv_third);
					final TextView tv_fouth = (TextView)item_four.findViewById(R.id.tv_fouth);
					tv_first.setText("级数");
					// Only index 1 gets this second-column label; index 0 and every index from 3
					// up share the other label. For example, i = 0 and i = 4 show the same header
					// text.
					if (i == 1) {
						tv_second.setText("兑换数");
					} else {
						tv_second.setText("抽奖数");
					}
					tv_third.setText("涉及卡数");
					tv_fouth.setText("占总卡量比");
					item_four.setBackgroundColor(Color.parseColor("#F1F2F6"));
					ll_content.addView(item_four);
				}
					
				// Adds one row per list element beneath the header. The i == 2 test is repeated so
				// each row has the same column count as its header. Four-column rows never read
				// consum, so scount, mcount and rate each sit one column further left than in the
				// five-column rows.
				for(int j = 0 ; j < list.length(); j++){
					if (i == 2) {
						LinearLayout item_five = (LinearLayout) LayoutInflater.from(this)
								.inflate(R.layout.layout_membercount_type3, null);
						final JSONObject listItem = list.getJSONObject(j);
						final TextView tv_first = (TextView)item_five.findViewById(R.id.tv_first);
						final TextView tv_second = (TextView)item_five.findViewById(R.id.tv_second);
						final TextView tv_third = (TextView)item_five.findViewById(R.id.tv_third);
						final TextView tv_fouth = (TextView)item_five.findViewById(R.id.tv_fouth);
						final TextView tv_fith = (TextView)item_five.findViewById(R.id.tv_fith);		
						tv_first.setText(listItem.optString("slevel"));
						tv_second.setText(listItem.optString("consum"));
						tv_third.setText(listItem.optString("scount"));
						tv_fouth.setText(listItem.optString("mcount"));
						tv_fith.setText(listItem.optString("rate"));
						ll_content.addView(item_five);
					} else {
						LinearLayout item_four = (LinearLayout) LayoutInflater.from(this)
								.inflate(R.layout.layout_membercount_type1, null);
						final JSONObject listItem = list.getJSONObject(j);
						final TextView tv_first = (TextView)item_four.findViewById(R.id.tv_first);
						final TextView tv_second = (TextView)item_four.findViewById(R.id.tv_second);
						final TextView tv_third = (TextView)item_four.findViewById(R.id.tv_third);
						final TextView tv_fouth = (TextView)item_four.findViewById(R.id.tv_fouth);		
						tv_first.setText(listItem.optString("slevel"));
						tv_second.setText(listItem.optString("scount"));
						tv_third.setText(listItem.optString("mcount"));
						tv_fouth.setText(listItem.optString("rate"));
						ll_content.addView(item_four);
					}
				}
				ll_all_content.addView(content);
				// Called once after each section is attached; the handler has also hidden the
				// dialog before calling addViews.
				dismissLoadingDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
