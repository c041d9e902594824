/*
 * Base for fragments whose subclass builds the view and whose three setup hooks run from
 * onCreateView. Also provides a loading dialog and a toast helper tied to the host activity.
 */
package com.belmetia.mallmanagement.ui.base;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Fragment基类. 子类在onCreateView中给mView赋值后调用super.onCreateView,
 * 依次执行initViews, initEvents, init并返回mView.
 */
public abstract class BaseFragment extends Fragment {
	protected View mView;
	protected Context mContext;
	protected LayoutInflater layoutInflater;
	private ProgressDialog mLoadingDialog;

	public BaseFragment() {
	}

	public BaseFragment(Application application, Activity activity, Context context) {
		// Only the context is kept. With the no-arg constructor, mContext stays null.
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutInflater = inflater;
		// The hooks run before mView is returned. If the subclass has not set mView, this returns
		// null and findViewById throws.
		initViews();
		initEvents();
		init();
		return mView;
	}

	public View findViewById(int id) {
		// Searches only inside mView, so it works from initViews onward, not before.
		return mView.findViewById(id);
	}

	/** 宿主传入的Handler, 由需要的子类保存 */
	public void setHandler(Handler handler) {
	}

	/** 显示loading, text为null时显示默认文字 */
	public void showLoadingDialog(String text) {
		// Created lazily because getActivity only returns the host once the fragment is attached.
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(getActivity());
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		mLoadingDialog.setMessage(text == null ? "加载中..." : text);
		mLoadingDialog.show();
	}

	/** 隐藏loading */
	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	public void showCustomToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void init();
}
