/*
 * Lets the user add a new banner or edit an existing one, using the banner held in
 * BannerManagerActivity.currentBanner. onCreate picks the mode from that banner's image path and
 * fills the form. The confirm button checks the input and then sends a JSON request through
 * TTMyHttpUtil.addOrEditBannerItem, with getaddParams building the request body. addHandler
 * receives the reply, shows a toast and closes the screen on success. The isUploading flag, set on
 * submit and cleared in the handler, blocks a second submit while a request is pending.
 */
package com.belmetia.mallmanagement.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.ImageTool;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.QuicklyGoodsBimp;
import com.belmetia.mallmanagement.utils.RecommendBimp;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加、编辑广告图Activity
 *
 */
public class AddBannerActivity extends BaseActivity {
	
	private ImageView mIvReturn;
	
	private Button mBtnConfirm;
	
	private RelativeLayout rlTitle;
	
	private TextView mTvTitle;
	
	private ImageView mIvBanner;
	
	private EditText mEtRank;
	
	private EditText mEtTitle;
	
	private ImageWorkerTN mIwtn;
	
	/**
	 * Either "add" or "edit", set in onCreate; it is sent as the "type" field and decides whether
	 * the request carries the image data or the banner id.
	 */
	private String type = "add";
	/**
	 * The add or edit label, used in the screen title and in the result toasts.
	 */
	private String typeStr = "新增";
	/**
	 * Only set in add mode, from the local image file; finish() releases it.
	 */
	private Bitmap bm;
	private boolean isUploading = false;
	
	/**
	 * Message 11 is treated as success and closes the screen, while 1 and 2 show the failure text;
	 * any other code only dismisses the dialog.
	 */
	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
				case 11:
					ToastUtil.showExceptionTips(AddBannerActivity.this, typeStr + "成功");
					AddBannerActivity.this.finish();
					break;
				case 1:
				case 2:
					// A failure message without an obj falls back to the add/edit label followed
					// by the failure text.
					String message = msg.obj == null ? typeStr + "失败" : msg.obj.toString();
					ToastUtil.showExceptionTips(AddBannerActivity.this, message);
					break;
			}
			// Cleared for every message, including unknown codes, so the button works again after
			// any reply.
			isUploading = false;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_banner_layout);
		mIwtn = new ImageWorkerTN(this);
		// Gives the banner a 32:21 shape at full screen width; with a displayWidth of 1080 the
		// height is 1080 * 21 / 32 = 708 (integer division).
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Constants.displayWidth * 21 / 32);
		rlTitle = (RelativeLayout) findViewById(R.id.title);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		lp.addRule(RelativeLayout.BELOW, R.id.title);

		mIvBanner = (ImageView) findViewById(R.id.iv_banner);
		mIvBanner.setLayoutParams(lp);
		mEtRank = (EditText) findViewById(R.id.et_show_rank);
		mEtTitle = (EditText) findViewById(R.id.et_title);
	
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mIvReturn = (ImageView) findViewById(R.id.iv_return);
		mIvReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddBannerActivity.this.finish();
			}
		});
		
		// An image path containing "http" means the banner already exists on the server, so the
		// screen edits it; any other path is treated as a local file to upload as a new banner.
		if (BannerManagerActivity.currentBanner.getAdImage().contains("http")) {
			mIwtn.loadImage(BannerManagerActivity.currentBanner.getAdImage(), mIvBanner);
			mEtRank.setText(BannerManagerActivity.currentBanner.getAdOrder() + "");
            mEtTitle.setText(BannerManagerActivity.currentBanner.getAdDis());
			type = "edit";
			typeStr = "修改";
		} else {
			try {
				// If decoding fails, bm stays null and the ImageView is cleared by the next line.
				bm = QuicklyGoodsBimp.revitionImageSize(BannerManagerActivity.currentBanner.getAdImage());
			} catch (IOException e) {
				e.printStackTrace();
			}
			mIvBanner.setImageBitmap(bm);
			type = "add";
			typeStr = "新增";
		}
		mTvTitle.setText(typeStr + "广告图");
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // The checks run in order and stop at the first one that fails: pending upload,
                // empty rank, empty title, rank not an integer, rank above 100.
                if (isUploading) {
                    ToastUtil.showExceptionTips(AddBannerActivity.this, "正在上传，请勿重复提交");
                } else if ("".equals(mEtRank.getText().toString().trim())) {
					ToastUtil.showExceptionTips(AddBannerActivity.this, "请输入显示顺序");
				} else if ("".equals(mEtTitle.getText().toString().trim())) {
					ToastUtil.showExceptionTips(AddBannerActivity.this, "请输入活动标题");
				} else {
					try {
						// This only tests that the rank parses; "abc" or "1.5" shows the integer
						// prompt and leaves the click handler.
						Integer.parseInt(mEtRank.getText().toString().trim());
					} catch (NumberFormatException e) {
						ToastUtil.showExceptionTips(AddBannerActivity.this, "请输入整数");
						return;
					}

					// "100" passes and "101" is rejected.
					if (Integer.parseInt(mEtRank.getText().toString().trim()) > 100) {
						ToastUtil.showExceptionTips(AddBannerActivity.this, "请输100以内整数");
					} else {
						showLoadingDialog("正在请求");
						// Set before the request starts, so a fast second tap hits the first
						// check.
						isUploading = true;
						TTMyHttpUtil.addOrEditBannerItem(AddBannerActivity.this, getaddParams(), addHandler);
					}
				}
			}

		});

	}

	/**
	 * Builds the request body: the image data in add mode or adId in edit mode, plus the mall,
	 * slot, rank, title and type. A JSONException is only printed, and the fields added so far are
	 * still sent.
	 */
	private String getaddParams() {
		JSONObject param = new JSONObject();
		try {
			if ("add".equals(type)) {
				param.put("itemOriginalImage", ImageTool.getImageStr(BannerManagerActivity.currentBanner.getAdImage()));
			}
			if ("edit".equals(type)) {
				param.put("adId", BannerManagerActivity.currentBanner.getAdId());
			}
			param.put("mall", Constants.mallId);
			// The TGC field is left out when no user is cached.
			if (!DataCache.UserDataCache.isEmpty()) {
				param.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			param.put("adSeatId", BannerManagerActivity.currentBanner.getAdseatId());
			param.put("adOrder", mEtRank.getText().toString());
            param.put("title", mEtTitle.getText().toString());
            param.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return param.toString();
	}
	
	@Override
	public void finish() {
		super.finish();
		// The bitmap is removed from the view before it is recycled, so the view never draws a
		// recycled bitmap.
		if (bm != null) {
			mIvBanner.setImageDrawable(null);
			bm.recycle();
		}
		// Clears the shared static list in RecommendBimp every time this screen closes.
		RecommendBimp.recommend_drr.clear();
	}

}
