/*
 * FragmentActivity base owning one loading dialog, created in onCreate and reused by show and
 * dismiss.
 */
package com.belmetia.mallmanagement.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity基类: 加载框
 */
public class BaseFragmentActivity extends FragmentActivity {
	private ProgressDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both dialog methods throw NullPointerException if called before super.onCreate has run.
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setCanceledOnTouchOutside(false);
	}

	/** 显示loading, text为null时显示默认文字 */
	public void showLoadingDialog(String text) {
		mLoadingDialog.setMessage(text == null ? "加载中..." : text);
		// Skips showing on a finishing activity or when already visible, but always updates the
		// text.
		if (!isFinishing() && !mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	/** 隐藏loading */
	public void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
}
