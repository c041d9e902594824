/*
 * Handler tied to the main looper, so posted results are handled on the UI thread whichever thread
 * creates it.
 */
package com.belmetia.mallmanagement.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * 接收网络请求结果的Handler：what 11 成功，1/2 失败（提示文字在 obj 中）
 */
public class ServerConnectionHandler extends Handler {
	public ServerConnectionHandler() {
		super(Looper.getMainLooper());
	}
}
