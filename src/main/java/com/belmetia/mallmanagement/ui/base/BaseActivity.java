/*
 * Gives activities a shared loading dialog, a toast helper, a title bar wired from three layout
 * ids, and an EditText length limiter. The dialog exists from onCreate onward. The title-bar
 * setters only work after initTTView has looked up the views.
 */
package com.belmetia.mallmanagement.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmetia.mallmanagement.R;

/**
 * Activity基类: 加载框、提示、标题栏
 */
public class BaseActivity extends Activity {
	/** 加载框, onCreate中创建, 子类可直接show/dismiss */
	protected ProgressDialog mLoadingDialog;
	/** 标题栏左右按钮与标题, initTTView后可用 */
	protected ImageView mIvLeftBtn;
	private ImageView mIvRightBtn;
	private TextView mTvTTTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is built here, so calling showLoadingDialog or dismissLoadingDialog before
		// super.onCreate throws NullPointerException.
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setCanceledOnTouchOutside(false);
	}

	/** 显示loading, text为null时显示默认文字 */
	public void showLoadingDialog(String text) {
		mLoadingDialog.setMessage(text == null ? "加载中..." : text);
		// The message is updated even when the dialog is already showing. Showing is skipped on a
		// finishing activity and never stacks.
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

	public void showCustomToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 标题栏, 布局需含 tv_title, iv_left_btn, iv_right_btn; 须在setContentView之后调用 */
	protected void initTTView() {
		mTvTTTitle = (TextView) findViewById(R.id.tv_title);
		mIvLeftBtn = (ImageView) findViewById(R.id.iv_left_btn);
		mIvRightBtn = (ImageView) findViewById(R.id.iv_right_btn);
	}

	protected void setTTTitle(String title) {
		// Throws NullPointerException if initTTView has not run or the layout lacks tv_title.
		mTvTTTitle.setText(title);
	}

	protected void setTTLeftBtn(int resId, View.OnClickListener listener) {
		setTTBtn(mIvLeftBtn, resId, listener);
	}

	protected void setTTRightBtn(int resId, View.OnClickListener listener) {
		setTTBtn(mIvRightBtn, resId, listener);
	}

	private static void setTTBtn(ImageView btn, int resId, View.OnClickListener listener) {
		// Sets the background rather than the image source. Each button becomes visible only when
		// it is set here.
		btn.setBackgroundResource(resId);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(listener);
	}

	/** 限制输入字数, 超出maxChar的部分删去并提示 */
	protected TextWatcher getTextWatcher(final int maxChar, final EditText editText) {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text past maxChar is cut and the cursor moved to the end: with maxChar 10, a
				// paste giving 15 characters deletes positions 10 to 15. The delete fires this
				// callback again, but the length is then within the limit, so it stops.
				if (s.length() > maxChar) {
					s.delete(maxChar, s.length());
					editText.setSelection(s.length());
					showCustomToast("最多输入" + maxChar + "个字");
				}
			}
		};
	}
}
