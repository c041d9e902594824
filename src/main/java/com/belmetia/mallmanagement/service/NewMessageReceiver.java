/*
 * A single Runnable on a main-thread Handler drives the polling loop. It calls DataUtil.getMessage
 * with a JSON request, and the reply Message comes back on that same Handler. The Handler
 * broadcasts when there is news and schedules the next run. mQuerying and mAskAgain keep at most
 * one request in flight, and mDestroyed stops rescheduling once the service is gone.
 */
package com.belmetia.mallmanagement.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.dao.AskDetailDao;
import com.belmetia.mallmanagement.dao.AtAskDetailDao;
import com.belmetia.mallmanagement.dao.LastAskDetailDao;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新消息接收服务：登录后定时用 DataUtil.getMessage 取问问的新消息（写入本地消息表），
 * 取到新消息时发广播 com.belmetia.action.getmessage，会话列表与聊天页收到后从本地表刷新。
 * 每次 startService（进入首页、切换商场）都会马上取一次
 */
public class NewMessageReceiver extends Service {
	/**
	 * The 10-second pause between polls, also used to recheck while no user is logged in.
	 */
	private static final int INTERVAL = 10 * 1000;

	private AskDetailDao askDetailDao;
	private LastAskDetailDao lastAskDetailDao;
	private AtAskDetailDao atAskDetailDao;
	/** 上次的查询还没回来；其间又要取时记下，回来后马上再取(同一 lastQueryNum 取两次会把消息存两遍) */
	private boolean mQuerying, mAskAgain;
	/** 服务已销毁，查询回来后不再继续取 */
	private boolean mDestroyed;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mQuerying = false;
			// Only replies 11 or 12 with a positive arg1 broadcast; any other reply still ends the
			// query and reschedules.
			if ((msg.what == 11 || msg.what == 12) && msg.arg1 > 0) {
				sendBroadcast(new Intent("com.belmetia.action.getmessage"));
			}
			// Removing any queued run first leaves exactly one pending poll, even if
			// onStartCommand queued one meanwhile.
			removeCallbacks(mQuery);
			if (mDestroyed) {
				return;
			}
			// 12：服务器还有没取完的消息，接着取
			if (msg.what == 12 || mAskAgain) {
				post(mQuery);
			} else {
				postDelayed(mQuery, INTERVAL);
			}
		}
	};

	private Runnable mQuery = new Runnable() {
		@Override
		public void run() {
			// A start during an in-flight request only sets a flag; the reply handler then polls
			// again at once.
			if (mQuerying) {
				mAskAgain = true;
			} else if (DataUtil.isUserDataExisted(NewMessageReceiver.this)) {
				mQuerying = true;
				mAskAgain = false;
				DataUtil.getMessage(NewMessageReceiver.this, mHandler, getMsgParam(), askDetailDao, lastAskDetailDao,
						atAskDetailDao, 0);
			} else {
				// With no logged-in user, no request is sent and the check repeats every INTERVAL.
				mHandler.postDelayed(mQuery, INTERVAL);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		askDetailDao = new AskDetailDao(this);
		lastAskDetailDao = new LastAskDetailDao(this);
		atAskDetailDao = new AtAskDetailDao(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Dropping the queued run and posting a new one polls at once on every start without
		// stacking loops.
		mHandler.removeCallbacks(mQuery);
		mHandler.post(mQuery);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mDestroyed = true;
		mHandler.removeCallbacks(mQuery);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private String getMsgParam() {
		JSONObject jsParent = new JSONObject();
		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("type", "queryMessage");
			jsonParams.put("device", "Android");
			jsonParams.put("from", SharePreferenceUtil.getStringValue("userId", this));
			jsonParams.put("mallId", Constants.mallId);
			// lastQueryNum is read fresh from preferences on every poll, together with the user id
			// and the current mall.
			jsonParams.put("lastQueryNum", SharePreferenceUtil.getIntValue("lastQueryNum", this));
			jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			jsonParams.put("v", "0.1");
			jsParent.put("head", jsonParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsParent.toString();
	}
}
