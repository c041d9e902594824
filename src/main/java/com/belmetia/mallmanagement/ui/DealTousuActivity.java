/*
 * Collects a written handling result for one complaint and submits it. The submit view rejects
 * whitespace-only text; otherwise it shows a dialog and posts getParam's JSON through
 * TTMyHttpUtil.dealWithTousu. mDealTousuHandler dismisses the dialog, and on what 11 sets
 * RESULT_OK and closes. The subject id is whatever the static TTShowWebViewActivity.id holds at
 * submit time, and the content id comes from this activity's launch extra.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

public class DealTousuActivity extends BaseActivity {

	private TextView mTvDeal;
	private ImageView mIvBack;
	private TextView tvCounter;
	private EditText mEtResult;
	public String comptContentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_tousu_layout);
		// Content id of the complaint being handled; null if the caller sent no such extra.
		comptContentId = getIntent().getStringExtra("comptContentId");

		mTvDeal = (TextView) findViewById(R.id.tv_submit);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		tvCounter = (TextView) findViewById(R.id.tv_counter);
		mEtResult = (EditText) findViewById(R.id.et_result);

		mIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DealTousuActivity.this.finish();

			}
		});

		mTvDeal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming means text made only of spaces counts as empty.
				if (mEtResult.getText().toString().trim().length() == 0) {
					ToastUtil.showExceptionTips(DealTousuActivity.this,
							"请输入处理结果");
				} else {
					showLoadingDialog("处理中...");
					TTMyHttpUtil.dealWithTousu(DealTousuActivity.this,
							getParam(), mDealTousuHandler);
				}
			}
		});

		mEtResult.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Caps the input at 200 characters. Over the limit, a toast shows, the text from
				// one place before the selection start to the selection end is deleted, and the
				// counter reads 200/200. Otherwise the counter shows the current length, e.g.
				// 57/200.
				int nSelStart = mEtResult.getSelectionStart();
				int nSelEnd = mEtResult.getSelectionEnd();
				boolean nOverMaxLength = s.length() > 200 ? true : false;
				if (nOverMaxLength) {
					// 超过限制
					ToastUtil.showExceptionTips(DealTousuActivity.this,
							"输入超过限制");
					/**
					 * 将超出部分去除
					 */
					s.delete(nSelStart - 1, nSelEnd);
					// setTextKeepState keeps the cursor position when the trimmed text is put
					// back.
					mEtResult.setTextKeepState(s);

					tvCounter.setText("200/200");
				} else {
					tvCounter.setText(s.length() + "/200");
				}
			}
		});

	}

	/**
	 * Handles the submit reply: 1 shows the server message, 2 shows a network error, and 11
	 * reports success and finishes with RESULT_OK.
	 */
	private Handler mDealTousuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
				ToastUtil.showExceptionTips(DealTousuActivity.this, msg.obj
						.toString());
				break;
			case 2:
				ToastUtil.showExceptionTips(DealTousuActivity.this, "网络通信失败,请稍后重试");
				break;
			case 11:
				ToastUtil.showExceptionTips(DealTousuActivity.this, "处理成功");
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Request body for dealWithTousu: session TGC, mall id, auth code, both complaint ids and the
	 * raw, untrimmed handling text.
	 */
	private String getParam() {
		JSONObject obj = new JSONObject();
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		obj.put("mall", Constants.mallId);
		obj.put("authCode", Constants.authCode);
		obj.put("comptSubjectId", TTShowWebViewActivity.id);
		obj.put("handleOpinion", mEtResult.getText().toString());
		obj.put("comptContentId", comptContentId);
		return obj.toJSONString();
	}

}
