/*
 * Shows the payment result for the plate and time passed as the carNo and time extras. The car
 * image is chosen by the cached user's sex, and the screen closes when the confirm text is tapped.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.ui.base.BaseActivity;

public class TTParkingPayResultActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvCarNo, tvTime, tvSure;
	private String carNo, time;
	private ImageView ivCar, ivClose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_parking_pay_result);
		// initView must run first, because getData writes into the text views it looks up.
		initView();
		getData();
	}

	private void getData() {
		Intent intent = getIntent();
		// Missing extras fall back to empty text.
		carNo = intent.getExtras().getString("carNo", "");
		time = intent.getExtras().getString("time", "");

		tvCarNo.setText(carNo);
		tvTime.setText(time);

	}

	private void initView() {
		tvCarNo = (TextView) findViewById(R.id.tv_car_id);
		tvTime = (TextView) findViewById(R.id.tv_park_time);

		tvSure = (TextView) findViewById(R.id.tv_sure);
		ivCar = (ImageView) findViewById(R.id.iv_car);
		// Expects at least one cached user; sex "2" selects the woman driver image.
		if (DataCache.UserDataCache.get(0)
				.getSex().equals("2")) {
			ivCar.setImageDrawable(getResources().getDrawable(R.drawable.carwoman));
		}

		tvSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_sure:
			this.finish();
			break;
		default:
			break;
		}
	}

}
