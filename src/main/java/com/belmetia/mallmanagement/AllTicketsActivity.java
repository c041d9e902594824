/*
 * Shows a fixed "我的卡券" screen whose three rows each open a different ticket or coupon list, and
 * whose back icon closes the screen. onCreate inflates the layout, looks up the views and
 * registers the activity itself as the single click listener for all three rows. onClick then
 * tells the rows apart by view id and starts the matching activity through IntentUtil.
 */
package com.belmetia.mallmanagement;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.ui.CashCouponActivity;
import com.belmetia.mallmanagement.ui.MyFilmActivity;
import com.belmetia.mallmanagement.ui.TTMyLifeActivity;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.IntentUtil;

public class AllTicketsActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout mRl1;
	private RelativeLayout mRl2;
	private RelativeLayout mRl3;
	private ImageView ivBack;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_tickets_list_layout);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		mRl1 = (RelativeLayout) findViewById(R.id.ll1);
		mRl2 = (RelativeLayout) findViewById(R.id.ll2);
		mRl3 = (RelativeLayout) findViewById(R.id.ll3);
		// All three rows share this activity as listener, so every new row must also get a case in
		// onClick or its taps do nothing.
		mRl1.setOnClickListener(this);
		mRl2.setOnClickListener(this);
		mRl3.setOnClickListener(this);
		// The back icon gets its own anonymous listener, so onClick never has to handle ivBack's
		// id.
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle.setText("我的卡券");
	}

	@Override
	public void onClick(View v) {
		// Ids that match no case fall through and start nothing.
		switch (v.getId()) {
		case R.id.ll1:
			IntentUtil.start_activity(this, TTMyLifeActivity.class);// 团购券（首页即团购券）
			break;
		case R.id.ll2:
			IntentUtil.start_activity(this, MyFilmActivity.class);// 电影票
			break;
		case R.id.ll3:
			IntentUtil.start_activity(this, CashCouponActivity.class);// 买单优惠券
			break;
		}
	}
}
