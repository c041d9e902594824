/*
 * Builds a two-page ViewPager with a tab strip. The page-change listener writes the shown index
 * into the static number and calls inintData on the fragment that just came into view. finish
 * resets number to 0.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ui.base.BaseFragmentActivity;
import com.belmetia.mallmanagement.utils.PagerSlidingTabStrip;

/**
 * 客服的投诉处理: "待我处理"(DaiwoFragment) 与 "全部投诉"(AllcomplaintsFragment) 两页.
 * 调用方已把所选权限放进 Constants.authCode. number 为当前页: 回到前台时只有当前页重新加载, 换页时新页重新加载.
 */
public class ComplainActivity extends BaseFragmentActivity {

	public static int number;

	/**
	 * Each fragment instance is created once and returned by getItem, so the listener calls
	 * inintData on the same objects the pager shows.
	 */
	private DaiwoFragment mDaiwoFragment = new DaiwoFragment();
	private AllcomplaintsFragment mAllFragment = new AllcomplaintsFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complain_activity);
		// number starts at 0 because the pager opens on the first page, and onPageSelected does
		// not fire for the initial page.
		number = 0;
		((TextView) findViewById(R.id.tv_title)).setText("投诉");
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int position) {
				return position == 0 ? mDaiwoFragment : mAllFragment;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return position == 0 ? "待我处理" : "全部投诉";
			}
		});
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				number = position;
				if (position == 0) {
					mDaiwoFragment.inintData();
				} else {
					mAllFragment.inintData();
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// number is static and outlives the activity, so it is zeroed when the screen closes.
		number = 0;
	}
}
