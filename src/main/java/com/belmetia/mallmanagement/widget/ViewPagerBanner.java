/*
 * A ViewPager that tracks each touch and writes whether it counts as an active press into the
 * static flag HomeFragmentV2.isOnTouch. The flag is true from press and stays true while the
 * finger stays within 140 pixels vertically of the press point. It turns false once that distance
 * exceeds 140, and on release or cancel. Each event then goes on to the normal ViewPager dispatch.
 * A SlidingMenu can be attached, and private helpers switch its sliding on or off.
 */
package com.belmetia.mallmanagement.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.belmetia.electric.custom.ui.MyPullToRefreshListView;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.slidingmenu.SlidingMenu;
import com.belmetia.mallmanagement.ui.HomeFragmentV2;
import com.belmetia.mallmanagement.utils.LogUtil;

public class ViewPagerBanner extends ViewPager {

	private SlidingMenu mSlidingMenu;
    /**
     * Set on ACTION_DOWN; only previousY is read later.
     */
    private float previousX;
    private float previousY;

    public ViewPagerBanner(Context context) {
		super(context);
	}

	public ViewPagerBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is compared unmasked, so pointer-indexed multi-touch actions match no case and
        // leave the flag as it is.
        switch (ev.getAction()){
            case MotionEvent.ACTION_CANCEL:
                HomeFragmentV2.isOnTouch=false;
                break;
            case MotionEvent.ACTION_DOWN:
                previousX=ev.getX();
                previousY=ev.getY();
                HomeFragmentV2.isOnTouch=true;
                break;
            case MotionEvent.ACTION_MOVE:
                // With a press at y=300, a move to y=450 gives 150, so the flag goes false; a move
                // to y=400 gives 100 and keeps it true.
                if (Math.abs(ev.getY()-previousY)>140){
                    HomeFragmentV2.isOnTouch=false;
                }else {
                    HomeFragmentV2.isOnTouch=true;
                }
                Log.e("view page move",Math.abs(ev.getY()-previousY)+"");
                break;
            case MotionEvent.ACTION_UP:
                HomeFragmentV2.isOnTouch=false;
                break;
        }
        LogUtil.i("ViewPagerBanner", ev.getAction() + "");
		// The flag only observes; super's result keeps the pager's own swiping.
		return super.dispatchTouchEvent(ev);
	}

	public void setParent(MyPullToRefreshListView mMptrsv) {

	}

	public void setSlidingMenu(SlidingMenu slidingMenu) {
		mSlidingMenu = slidingMenu;
	}

	/**
	 * Does nothing if no menu was set; otherwise enables sliding with mode 0 and the shadow_width
	 * dimension.
	 */
	private void allowedSliding() {
		if (mSlidingMenu != null) {
			mSlidingMenu.setSlidingEnabled(true);
			mSlidingMenu.setMode(0);
			mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		}
	}

	/**
	 * Reverses allowedSliding, disabling sliding with mode 3 and a zero shadow.
	 */
	private void disallowSliding() {
		if (mSlidingMenu != null) {
			mSlidingMenu.setSlidingEnabled(false);
			mSlidingMenu.setMode(3);
			mSlidingMenu.setShadowWidth(0);
		}
	}
}
