/*
 * Hosts a two-page home screen inside a SlidingMenu whose first child is the menu and whose last
 * child is the content frame. Opening a menu never moves the menu itself; it only shifts the
 * content frame sideways with translationX. onCreate builds both fragments once and wires their
 * handlers to showPage, so the content frame swaps between the two. It also publishes a static
 * handler that repaints the new-question badge from Constants.homeNewAskNum. The
 * SlidingActivityBase methods let the fragments install their own menu view and open or close it
 * without knowing this layout.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.slidingmenu.SlidingActivityBase;
import com.belmetia.mallmanagement.slidingmenu.SlidingMenu;

/**
 * 旧版首页: 内容区先是首页入口(HomeFragmentV3), 上滑或点广场入口(消息0)换成广场(HomeFragmentV2),
 * 广场的回首页(消息0)换回入口页; 菜单里是问一问入口和新提问数.
 * HomeFragmentV2 取 getSlidingMenu() 设置菜单, 新提问数变化时给 mServerConnectionHandlerNewAsk 发消息.
 */
public class HomeActivityNewBak extends FragmentActivity implements SlidingActivityBase {

	/** 新提问数(Constants.homeNewAskNum)变化的通知, 刷新菜单上的数字 */
	public static ServerConnectionHandler mServerConnectionHandlerNewAsk;

	private SlidingMenu mSlidingMenu;
	private View mContent;
	private TextView mTvNewAskNum;
	private HomeFragmentV3 mHomeFragment;
	private HomeFragmentV2 mSquareFragment;
	private Fragment mCurrentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_bak_layout);
		mSlidingMenu = (SlidingMenu) findViewById(R.id.sm_home);
		mContent = findViewById(R.id.fl_home_content);
		mTvNewAskNum = (TextView) findViewById(R.id.tv_menu_ask_num);
		findViewById(R.id.tv_menu_ask).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 与广场页的问一问按钮相同: 未登录先登录, 否则带上新提问数进入问一问
				Intent mIntent;
				if (DataCache.UserDataCache.isEmpty()) {
					mIntent = new Intent(HomeActivityNewBak.this, LoginActivityNew2.class);
				} else {
					mIntent = new Intent(HomeActivityNewBak.this, AskActivity.class);
					mIntent.putExtra("fromActivity", "HomeFragmentV2");
					mIntent.putExtra("isHasData", Constants.homeNewAskNum);
				}
				// The counter is reset and the badge hidden before either screen is started, so
				// coming back never shows a stale number.
				Constants.homeNewAskNum = 0;
				mTvNewAskNum.setVisibility(View.GONE);
				startActivity(mIntent);
			}
		});
		// Assigned in onCreate, so the static handler is null until the first instance exists and
		// afterwards points at the newest instance's badge. The count is read from Constants, not
		// from the message.
		mServerConnectionHandlerNewAsk = new ServerConnectionHandler() {
			@Override
			public void handleMessage(Message msg) {
				if (Constants.homeNewAskNum == 0) {
					mTvNewAskNum.setVisibility(View.GONE);
				} else {
					// Counts above 99 are capped: 5 shows "5", 150 shows "99+".
					mTvNewAskNum.setText(Constants.homeNewAskNum > 99 ? "99+" : String.valueOf(Constants.homeNewAskNum));
					mTvNewAskNum.setVisibility(View.VISIBLE);
				}
			}
		};
		// Both fragments are created up front and reused, which lets showPage compare pages by
		// identity and keep each page's instance across swaps.
		mHomeFragment = new HomeFragmentV3(getApplication(), this, this);
		mSquareFragment = new HomeFragmentV2(getApplication(), this, this);
		mHomeFragment.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showPage(mSquareFragment);
			}
		});
		mSquareFragment.setReturnHomeHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showPage(mHomeFragment);
			}
		});
		mSquareFragment.setLoginHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				startActivity(new Intent(HomeActivityNewBak.this, LoginActivityNew2.class));
			}
		});
		// mCurrentPage is still null here, so this first call always commits.
		showPage(mHomeFragment);
	}

	/** 内容区换成首页入口页或广场(滑动时消息会连发, 已是该页则不换) */
	private void showPage(Fragment fragment) {
		if (mCurrentPage != fragment) {
			mCurrentPage = fragment;
			// replace drops whatever fragment is in fl_home_content, so only one page is attached
			// at a time.
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_content, fragment).commit();
		}
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParam) {
		// 菜单是 SlidingMenu 的第一个子view, 内容区是最后一个
		if (mSlidingMenu.getChildCount() > 1) {
			mSlidingMenu.removeViewAt(0);
		}
		mSlidingMenu.addView(view, 0, layoutParam);
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(LayoutInflater.from(this).inflate(layoutResID, mSlidingMenu, false));
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		// Any non-zero offset, left or right, counts as open, so toggle also closes the secondary
		// menu.
		if (mContent.getTranslationX() == 0) {
			showMenu();
		} else {
			showContent();
		}
	}

	@Override
	public void showContent() {
		mContent.setTranslationX(0);
	}

	/** 左侧菜单: 内容区右移, 露出菜单宽度(SlidingMenu 的 4/5) */
	@Override
	public void showMenu() {
		// Integer arithmetic: a 1080-pixel-wide SlidingMenu shifts the content by 1080*4/5 = 864
		// pixels. Before layout, getWidth is 0 and nothing moves.
		mContent.setTranslationX(mSlidingMenu.getWidth() * 4 / 5);
	}

	/** 右侧菜单: 内容区左移 */
	@Override
	public void showSecondaryMenu() {
		// The same 4/5 offset negated, so a 1080-pixel menu moves the content to -864.
		mContent.setTranslationX(-mSlidingMenu.getWidth() * 4 / 5);
	}

	/** 本界面没有 ActionBar, 无可随菜单滑动的标题栏 */
	@Override
	public void setSlidingActionBarEnabled(boolean b) {
	}
}
