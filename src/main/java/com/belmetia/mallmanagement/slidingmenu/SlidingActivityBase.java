package com.belmetia.mallmanagement.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * The base class methods for {@link SlidingActivity}. Your activities must
 * implement this interface to work properly with SlidingMenu.
 * 
 */
public interface SlidingActivityBase {

	/**
	 * 设置滑动菜单关联view和layoutparams
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParam);

	/**
	 * Each overload sets the view shown behind the main content.
	 */
	public void setBehindContentView(View view);
	
	public void setBehindContentView(int layoutResID);
	
	/**
	 * Returns the menu that toggle, showContent and showMenu act on.
	 */
	public SlidingMenu getSlidingMenu();
	
	public void toggle();
	
	public void showContent();
	
	public void showMenu();
	
	public void showSecondaryMenu();
	
	public void setSlidingActionBarEnabled(boolean b);
	
}
