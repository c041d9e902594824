/*
 * Base for ViewPager page fragments. A host hands in its own Handler through setHandler and sends
 * page events through the Handler from getLifeHandler, which passes them to the overridable
 * handleFatherMsg. handleFatherMsg, setCloseClick and getCurrentDateStr do nothing useful here
 * until a subclass overrides them.
 */
package com.belmetia.mallmanagement.ui.base;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

/**
 * ViewPager页面用的Fragment基类.
 * mHandler为宿主的Handler: 111显示loading, 222隐藏loading, 333提示(obj为文字).
 */
public class BaseFragmentNew extends Fragment {
	protected Handler mHandler;
	private FragmentCallBack mFragmentCallBack;
	private ProgressDialog mLoadingDialog;

	/** 宿主在页面选中时发来 what=0, obj为LayoutInflater */
	private Handler mLifeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any what other than 0 is dropped. The no-argument Handler binds to the Looper of the
			// thread that creates the fragment.
			if (msg.what == 0) {
				handleFatherMsg(msg);
			}
		}
	};

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	public Handler getLifeHandler() {
		return mLifeHandler;
	}

	/** 处理宿主通过getLifeHandler发来的消息 */
	public void handleFatherMsg(Message msg) {
	}

	/** 是否显示关闭按钮 */
	public void setCloseClick(boolean closeClick) {
	}

	public String getCurrentDateStr() {
		return "";
	}

	public void setFragmentCallBack(FragmentCallBack callBack) {
		this.mFragmentCallBack = callBack;
	}

	public FragmentCallBack getFragmentCallBack() {
		return mFragmentCallBack;
	}

	/** 显示loading, text为null时显示默认文字 */
	public void showLoadingDialog(String text) {
		// The dialog is built on the first call and reused, with only its message replaced, so
		// getActivity must be non-null: the fragment has to be attached.
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(getActivity());
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		mLoadingDialog.setMessage(text == null ? "加载中..." : text);
		mLoadingDialog.show();
	}

	/** 隐藏loading */
	public void dismissLoadingDialog() {
		// Does nothing if the dialog was never shown or is already hidden.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/** 点击查看详情时回调宿主 */
	public interface FragmentCallBack {
		void onFragmentCallBack();
	}
}
