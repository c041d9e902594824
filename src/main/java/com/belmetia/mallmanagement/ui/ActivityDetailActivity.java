/*
 * Shows one activity's detail page in a web view and lets the user share it or sign up for it.
 * onCreate reads the activity id and URL from the intent, then starts two requests: an enrollment
 * check answered by mServerJudgeHandler and a share-info request answered by
 * mServerGetShareInfoHandler. Each request opens the loading dialog and each handler closes it.
 * Both handlers load a page into the same web view on success, so whichever answer arrives last
 * decides what is shown. The share button first saves the share image, and mShareHandler then
 * starts the share.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.ActivityDetailEntity;
import com.belmetia.mallmanagement.entity.ShareInfoEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.ShareUtil;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.widget.PlWebView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailActivity extends BaseActivity implements View.OnClickListener {
	private PlWebView mPlWebView;
	/**
	 * Falls back to 1 when the intent carries no "activityId" extra.
	 */
	private long activityId;
	private ImageView mImageView;
	private String methodParams = "";
	/**
	 * Enrollment flag from the judge response: "1" makes the sign-up image clickable and "0" makes
	 * it unclickable.
	 */
	private String isEnroll = "";
	private String url;
	private ImageView ivReturn;
	private ImageView ivShare;
	private TextView tvTitle;
	private ArrayList<ShareInfoEntity> share;
	/**
	 * Starts as an empty entity, so the title and share paths always have an object even when no
	 * share info arrives.
	 */
	private ShareInfoEntity shareInfoEntity = new ShareInfoEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_new2);
		Intent intent = getIntent();
		activityId = intent.getLongExtra("activityId", 1);
		methodParams = intent.getStringExtra("methodParams");
		url = intent.getStringExtra("url");
		if (!StringUtil.isEmpty(methodParams)) {
			try {
				new JSONObject(methodParams);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtil.d("ActivityDetailActivity", "activityId = " + activityId);
		findView();
		tvTitle.setText("活动详情");
		// Both requests are started together, and their handlers may run in either order.
		getData();
		getShareInfo();
	}

	private void findView() {
		ivShare = (ImageView) findViewById(R.id.iv_share);
		ivShare.setVisibility(View.VISIBLE);
		ivShare.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivReturn = (ImageView) findViewById(R.id.ivBack);
		ivReturn.setOnClickListener(this);
		mPlWebView = (PlWebView) findViewById(R.id.adv_webview);
		// Wide viewport together with overview mode makes loaded pages scale to the screen width.
		mPlWebView.getSettings().setUseWideViewPort(true);
		mPlWebView.getSettings().setLoadWithOverviewMode(true);
		mImageView = (ImageView) findViewById(R.id.iv_cover_r);
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ActivityDetailActivity.this, SuccessApplyActivity.class);
				intent.putExtra("activityId", activityId + "");
				ActivityDetailActivity.this.startActivity(intent);
			}
		});
	}

	private void getData() {
		showLoadingDialog(null);
		DataUtil.judgeActivity(getBaseContext(), mServerJudgeHandler, activityId + "");
	}

	private void getShareInfo() {
		showLoadingDialog(null);
		// Clearing the shared cache first means the success handler can only find entries stored
		// after this call.
		DataCache.ActivityShareInfoCache.clear();
		HttpUtil.getActivityShareInfo(getBaseContext(), getParam(), mServerGetShareInfoHandler);
	}

	/**
	 * Builds the request body; e.g. activityId 42 gives {"id":42}.
	 */
	private String getParam() {
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("id", activityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	private ServerConnectionHandler mServerGetShareInfoHandler = new ServerConnectionHandler() {

		public void handleMessage(android.os.Message msg) {
			LogUtil.d("ActivityDetailActivity", "msg.what = " + msg.what);
			LogUtil.d("ActivityDetailActivity", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();
			switch (msg.what) {
				// 11 is the success code in every handler here, while 1 and 2 carry an error
				// message in msg.obj.
				case 11:// 成功
					ivShare.setClickable(true);
					// Only the first cached entry is used; with an empty cache the title comes
					// from the initial empty entity.
					if (DataCache.ActivityShareInfoCache != null && DataCache.ActivityShareInfoCache.size() > 0) {
						share = new ArrayList<ShareInfoEntity>(DataCache.ActivityShareInfoCache);
						shareInfoEntity = share.get(0);
					}
					// Loads the server preview page for this id, replacing whatever the judge
					// handler may have loaded.
					mPlWebView.loadUrl(Constants.SERVER_IP + "/shopWeb//front/activity/previewActivity.htm?id=" + activityId);
					tvTitle.setText(shareInfoEntity.getTitle());
					break;

				case 1:
				case 2:
					String failed = (String) msg.obj;
					showCustomToast(failed);
					ivShare.setClickable(false);
					break;
				default:
					break;
			}
		}
	};
	private ServerConnectionHandler mServerJudgeHandler = new ServerConnectionHandler() {

		public void handleMessage(android.os.Message msg) {
			dismissLoadingDialog();
			// Read before the switch, so on failure the same string serves as both the flag and
			// the toast text.
			isEnroll = (String) msg.obj;
			switch (msg.what) {
				case 11:// 成功
					mPlWebView.loadUrl(url);
					// Any value other than "1" or "0" leaves the image's clickability as it was.
					if (isEnroll.equals("1")) {
						mImageView.setClickable(true);
					} else if (isEnroll.equals("0")) {
						mImageView.setClickable(false);
					}
					break;

				case 1:
				case 2:
					String failed = (String) msg.obj;
					showCustomToast(failed);
					finish();
					break;
				default:
					break;
			}
		}

	};
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {

		public void handleMessage(android.os.Message msg) {
			LogUtil.d("ActivityDetailActivity", "msg.what = " + msg.what);
			LogUtil.d("ActivityDetailActivity", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();
			switch (msg.what) {
				case 11:// 成功
					// arg1 is passed on as a string, but updateView looks the entry up by
					// activityId and ignores this argument.
					updateView(Integer.toString(msg.arg1));
					break;

				case 1:
				case 2:
					String failed = (String) msg.obj;
					showCustomToast(failed);
					finish();
					break;
				default:
					break;
			}
		}

	};

	/*
	 * 有活动的和没活动的要区分显示
	 */
	protected void updateView(String navId) {
		// Reads the cached detail for this activity; nothing is shown when no entry is found.
		HashMap<String, ActivityDetailEntity> activityEntities = DataCache.NavActivityDetaillsCache;
		ActivityDetailEntity entity = activityEntities.get(activityId);
		if (entity != null) {
			String html = entity.getIntroduction();
			if (isEnroll.equals("1")) {
				mImageView.setClickable(true);
			} else if (isEnroll.equals("0")) {
				mImageView.setClickable(false);
			} else {
				// Any other enroll flag shows a notice and closes the page.
				Toast.makeText(this, "暂无活动", Toast.LENGTH_SHORT).show();
				finish();
			}
			// Wraps the introduction fragment in a full XHTML page with a device-width viewport
			// and centred, margin-free paragraphs.
			html = "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>"
					+ "<html xmlns='http://www.w3.org/1999/xhtml'><head><title></title><meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=yes' />"
					+ "<meta http-equiv='Content-Type' content='text/html; charset=utf-8'/><style>body,p{margin:0; padding:0;}p{text-align:center;}</style></head><body>"
					+ html + "</body></html>";
			// A null base URL loads the built string straight into the view as UTF-8 HTML.
			mPlWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			case R.id.iv_share:// 分享
				// Sharing starts only after the image step finishes; mShareHandler receives its
				// outcome.
				if (shareInfoEntity != null) {
					CommonUtils.saveImageForShare(shareInfoEntity.getImage(), null, mShareHandler);
				}
				break;
			case R.id.iv_cover_r:// 我要报名
				intent = new Intent(this, SuccessApplyActivity.class);
				intent.putExtra("activityId", activityId);
				startActivity(intent);
				break;
			default:
				break;
		}

	}

	private Handler mShareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A result of 1 passes false as the last share argument, and any other result passes
			// true.
			if (msg.what == 1) {
				ShareUtil.share(shareInfoEntity, ActivityDetailActivity.this, false);
			} else {
				ShareUtil.share(shareInfoEntity, ActivityDetailActivity.this, true);
			}
		}
	};
}
