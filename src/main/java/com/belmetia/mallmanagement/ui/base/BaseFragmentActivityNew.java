/*
 * Adds a short toast helper to BaseFragmentActivity's loading dialog.
 */
package com.belmetia.mallmanagement.ui.base;

import android.widget.Toast;

/**
 * FragmentActivity基类: 加载框与提示
 */
public class BaseFragmentActivityNew extends BaseFragmentActivity {

	public void showCustomToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
