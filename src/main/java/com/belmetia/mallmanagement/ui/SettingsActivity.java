/*
 * Settings screen that routes three rows through one click handler. The version row starts a
 * server version check whose reply lands in mVersionHandler, which compares the local VERSION
 * string with Constants.latestVersion and hands off to UpdateManager only when they differ. Logout
 * clears the shared unread counters, the notifications and the stored user, then finishes with
 * result 233 for the caller.
 */
package com.belmetia.mallmanagement.ui;

import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.update.UpdateManager;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.IntentUtil;

/**
 * 设置(我的资料页进入): 帮助中心、检查更新(当前版本与服务器上的最新版本)、注销.
 * 注销后以结果码 233 返回, 我的资料页随之关闭.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shown in the row text and sent with the version request. It is compared by exact string
	 * equality, so any difference, including an older server version, counts as an update.
	 */
	private static final String VERSION = "1.4.4";

	private UpdateManager mUpdateManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		initTTView();
		setTTTitle("设置");
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Created once up front and reused whenever a check finds a different version.
		mUpdateManager = new UpdateManager(this);
		((TextView) findViewById(R.id.tv_settings_version)).setText("检查更新(当前版本 " + VERSION + ")");
		findViewById(R.id.tv_settings_version).setOnClickListener(this);
		findViewById(R.id.tv_settings_help).setOnClickListener(this);
		findViewById(R.id.tv_settings_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_settings_help:
			IntentUtil.start_activity(this, SettingHelpCenterActivity.class);
			break;
		case R.id.tv_settings_version:
			showLoadingDialog("正在检查更新...");
			// The handler reads Constants.latestVersion when code 11 arrives, so it relies on that
			// value having been set from this reply.
			HttpUtil.getLatestVersion(this, mVersionHandler, VERSION);
			break;
		case R.id.tv_settings_logout:
			// 与我的资料页的退出登录相同: 清掉未读数、通知和登录用户
			Constants.unReadMessageNum = 0;
			Constants.unReadNotifyNum = 0;
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
			DataUtil.clearUserData(getBaseContext());
			// The result has to be set before finish for the caller to receive it.
			setResult(233);
			finish();
			break;
		}
	}

	/**
	 * Codes 1 and 2 carry error text; code 11 means the version query succeeded.
	 */
	private ServerConnectionHandler mVersionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				// For example, local "1.4.4" against "1.4.5" goes to UpdateManager, and so would
				// "1.4.3", because only equality is tested.
				if (VERSION.equals(Constants.latestVersion)) {
					showCustomToast("已是最新版本");
				} else {
					mUpdateManager.checkUpdateInfo(SettingsActivity.this);
				}
				break;
			case 1:
			case 2:
				showCustomToast((String) msg.obj);
				break;
			}
		}
	};
}
