/*
 * Shows a fixed help-center screen from the helpcenter layout. onCreate sets the layout, then
 * InitView looks up the back arrow and twenty-eight help rows and registers the activity itself as
 * the one click listener for all of them. Every tap goes to onClick, which switches on the tapped
 * view's id. The back arrow is the only id it handles, and it closes the screen with finish(). The
 * row fields are written once in InitView and read only there, when their listeners are attached.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ui.base.BaseActivity;

/**
 * Implementing View.OnClickListener lets one onClick method serve the back arrow and every help
 * row, so no view needs its own anonymous listener.
 */
public class SettingHelpCenterActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Back arrow in the header; a tap on it ends the activity through the iv_back case in onClick.
	 */
	private ImageView iv_back;

	private LayoutInflater mInflater;
	private LinearLayout linear;
	/**
	 * Help rows are named by group and position, tagN_M. Each one must exist in the helpcenter
	 * layout, because InitView calls setOnClickListener on every lookup result and a missing id
	 * would make that call throw NullPointerException.
	 */
	private RelativeLayout rl_help_tag1_1;
	private RelativeLayout rl_help_tag2_1;
	private RelativeLayout rl_help_tag2_2;
	private RelativeLayout rl_help_tag2_3;
	private RelativeLayout rl_help_tag2_4;
	private RelativeLayout rl_help_tag2_5;
	private RelativeLayout rl_help_tag2_6;
	private RelativeLayout rl_help_tag3_1;
	private RelativeLayout rl_help_tag3_2;
	private RelativeLayout rl_help_tag3_3;
	private RelativeLayout rl_help_tag3_4;
	private RelativeLayout rl_help_tag3_5;
	private RelativeLayout rl_help_tag3_6;
	private RelativeLayout rl_help_tag4_1;
	private RelativeLayout rl_help_tag4_2;
	private RelativeLayout rl_help_tag4_3;
	private RelativeLayout rl_help_tag5_1;
	private RelativeLayout rl_help_tag5_2;
	private RelativeLayout rl_help_tag5_3;
	private RelativeLayout rl_help_tag5_4;
	private RelativeLayout rl_help_tag6_1;
	private RelativeLayout rl_help_tag6_2;
	private RelativeLayout rl_help_tag6_3;
	private RelativeLayout rl_help_tag6_4;
	private RelativeLayout rl_help_tag7_1;
	private RelativeLayout rl_help_tag7_2;
	private RelativeLayout rl_help_tag7_3;
	private RelativeLayout rl_help_tag7_4;
	private LinearLayout tempLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before InitView runs, since findViewById searches the content
		// view and finds nothing when none is set.
		setContentView(R.layout.helpcenter);
		InitView();
	}

	/*
	 * 初始化界面
	 */
	private void InitView() {
		// 返回按钮
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// Passing this sends the tap to onClick below, where the view is matched by its id.
		iv_back.setOnClickListener(this);
		rl_help_tag1_1 = (RelativeLayout) findViewById(R.id.rl_help_tag1_1);
		rl_help_tag2_1 = (RelativeLayout) findViewById(R.id.rl_help_tag2_1);
		rl_help_tag2_2 = (RelativeLayout) findViewById(R.id.rl_help_tag2_2);
		rl_help_tag2_3 = (RelativeLayout) findViewById(R.id.rl_help_tag2_3);
		rl_help_tag2_4 = (RelativeLayout) findViewById(R.id.rl_help_tag2_4);
		rl_help_tag2_5 = (RelativeLayout) findViewById(R.id.rl_help_tag2_5);
		rl_help_tag2_6 = (RelativeLayout) findViewById(R.id.rl_help_tag2_6);
		rl_help_tag3_1 = (RelativeLayout) findViewById(R.id.rl_help_tag3_1);
		rl_help_tag3_2 = (RelativeLayout) findViewById(R.id.rl_help_tag3_2);
		rl_help_tag3_3 = (RelativeLayout) findViewById(R.id.rl_help_tag3_3);
		rl_help_tag3_4 = (RelativeLayout) findViewById(R.id.rl_help_tag3_4);
		rl_help_tag3_5 = (RelativeLayout) findViewById(R.id.rl_help_tag3_5);
		rl_help_tag3_6 = (RelativeLayout) findViewById(R.id.rl_help_tag3_6);
		rl_help_tag4_1 = (RelativeLayout) findViewById(R.id.rl_help_tag4_1);
		rl_help_tag4_2 = (RelativeLayout) findViewById(R.id.rl_help_tag4_2);
		rl_help_tag4_3 = (RelativeLayout) findViewById(R.id.rl_help_tag4_3);
		rl_help_tag5_1 = (RelativeLayout) findViewById(R.id.rl_help_tag5_1);
		rl_help_tag5_2 = (RelativeLayout) findViewById(R.id.rl_help_tag5_2);
		rl_help_tag5_3 = (RelativeLayout) findViewById(R.id.rl_help_tag5_3);
		rl_help_tag5_4 = (RelativeLayout) findViewById(R.id.rl_help_tag5_4);
		rl_help_tag6_1 = (RelativeLayout) findViewById(R.id.rl_help_tag6_1);
		rl_help_tag6_2 = (RelativeLayout) findViewById(R.id.rl_help_tag6_2);
		rl_help_tag6_3 = (RelativeLayout) findViewById(R.id.rl_help_tag6_3);
		rl_help_tag6_4 = (RelativeLayout) findViewById(R.id.rl_help_tag6_4);
		rl_help_tag7_1 = (RelativeLayout) findViewById(R.id.rl_help_tag7_1);
		rl_help_tag7_2 = (RelativeLayout) findViewById(R.id.rl_help_tag7_2);
		rl_help_tag7_3 = (RelativeLayout) findViewById(R.id.rl_help_tag7_3);
		rl_help_tag7_4 = (RelativeLayout) findViewById(R.id.rl_help_tag7_4);

		// Registration order does not matter: all twenty-eight rows share one listener, and
		// onClick tells them apart only through getId().
		rl_help_tag5_1.setOnClickListener(this);
		rl_help_tag5_2.setOnClickListener(this);
		rl_help_tag5_3.setOnClickListener(this);
		rl_help_tag5_4.setOnClickListener(this);
		rl_help_tag6_1.setOnClickListener(this);
		rl_help_tag6_2.setOnClickListener(this);
		rl_help_tag6_3.setOnClickListener(this);
		rl_help_tag6_4.setOnClickListener(this);
		rl_help_tag7_1.setOnClickListener(this);
		rl_help_tag7_2.setOnClickListener(this);
		rl_help_tag7_3.setOnClickListener(this);
		rl_help_tag7_4.setOnClickListener(this);
		rl_help_tag1_1.setOnClickListener(this);
		rl_help_tag2_1.setOnClickListener(this);
		rl_help_tag2_2.setOnClickListener(this);
		rl_help_tag2_3.setOnClickListener(this);
		rl_help_tag2_4.setOnClickListener(this);
		rl_help_tag2_5.setOnClickListener(this);
		rl_help_tag2_6.setOnClickListener(this);
		rl_help_tag3_1.setOnClickListener(this);
		rl_help_tag3_2.setOnClickListener(this);
		rl_help_tag3_3.setOnClickListener(this);
		rl_help_tag3_4.setOnClickListener(this);
		rl_help_tag3_5.setOnClickListener(this);
		rl_help_tag3_6.setOnClickListener(this);
		rl_help_tag4_1.setOnClickListener(this);
		rl_help_tag4_2.setOnClickListener(this);
		rl_help_tag4_3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any id without a case falls through with no action. A row gets behaviour only when a
		// case for its R.id is added here.
		switch (v.getId()) {
		case R.id.iv_back:// 返回按钮
			// finish() closes this screen and returns to the activity that started it.
			finish();
			break;
		}
	}

}
