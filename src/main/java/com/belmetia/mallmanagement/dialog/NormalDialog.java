/*
 * Builds a dialog in code with a title, a message and up to four buttons. The setters only store
 * values in fields, and onCreate turns those fields into views when the dialog is first shown, so
 * the setters must run before that. Each button passes its slot index, 0 to 3, to its listener as
 * the which argument.
 */
package com.belmetia.mallmanagement.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框: 标题、内容, 下方最多四个按钮(按钮1到4, 文字为null的不显示).
 * 按钮的listener为null时点击只关闭对话框.
 */
public class NormalDialog extends Dialog {
	private String mTitle;
	private String mInfo;
	/**
	 * Slot i holds the label of button i+1.
	 */
	private String[] mBtnTexts = new String[4];
	/**
	 * Indexed like mBtnTexts, and the index is also the which value passed to onClick.
	 */
	private DialogInterface.OnClickListener[] mBtnListeners = new DialogInterface.OnClickListener[4];
	/**
	 * A drawable id for button 1. The value 0 keeps the default look, and any other value also
	 * applies mBtn1TextColor.
	 */
	private int mBtn1Background;
	private String mBtn1TextColor;

	public NormalDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		// 16 dp converted to pixels, for example 32 px at density 2.0. It is used as the outer
		// padding and as the space above and below the message.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(context);
		title.setText(mTitle);
		title.setTextSize(18);
		root.addView(title);
		TextView info = new TextView(context);
		info.setText(mInfo);
		info.setPadding(0, pad, 0, pad);
		root.addView(info);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		// Buttons are added in slot order and empty slots are skipped, so setting only buttons 1
		// and 3 gives a row of two buttons.
		for (int i = 0; i < 4; i++) {
			if (mBtnTexts[i] == null) {
				continue;
			}
			Button btn = new Button(context);
			btn.setText(mBtnTexts[i]);
			if (i == 0 && mBtn1Background != 0) {
				btn.setBackgroundResource(mBtn1Background);
				btn.setTextColor(Color.parseColor(mBtn1TextColor));
			}
			// A final copy of the loop index, so each anonymous listener keeps its own slot
			// number.
			final int which = i;
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dismiss runs only in the else branch, so a supplied listener has to close
					// the dialog itself if that is wanted.
					if (mBtnListeners[which] != null) {
						mBtnListeners[which].onClick(NormalDialog.this, which);
					} else {
						dismiss();
					}
				}
			});
			// Width 0 with weight 1 gives every visible button an equal share of the row.
			buttons.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(buttons);
		setContentView(root);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setInfo(String info) {
		mInfo = info;
	}

	/** 两个按钮: 按钮1与按钮2 */
	public void setButton(String text1, DialogInterface.OnClickListener listener1, String text2,
			DialogInterface.OnClickListener listener2) {
		setButton1(text1, listener1);
		setButton2(text2, listener2);
	}

	/** 单个按钮, 指定背景图与文字颜色(如"#ffffff") */
	public void setButton(String text, DialogInterface.OnClickListener listener, int backgroundRes,
			String textColor) {
		// Only slot 0 is set here, and buttons 2 to 4 keep any labels set earlier.
		setButton1(text, listener);
		mBtn1Background = backgroundRes;
		mBtn1TextColor = textColor;
	}

	public void setButton1(String text, DialogInterface.OnClickListener listener) {
		mBtnTexts[0] = text;
		mBtnListeners[0] = listener;
	}

	public void setButton2(String text, DialogInterface.OnClickListener listener) {
		mBtnTexts[1] = text;
		mBtnListeners[1] = listener;
	}

	public void setButton3(String text, DialogInterface.OnClickListener listener) {
		mBtnTexts[2] = text;
		mBtnListeners[2] = listener;
	}

	public void setButton4(String text, DialogInterface.OnClickListener listener) {
		mBtnTexts[3] = text;
		mBtnListeners[3] = listener;
	}
}
