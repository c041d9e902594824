/*
 * A WebSocket client whose callbacks only log, except onMessage. onMessage takes any incoming text
 * as a signal and starts NewMessageReceiver through the application instance. The message content
 * itself is never parsed.
 */
package com.belmetia.mallmanagement.utils;

import android.content.Intent;

import com.belmetia.mallmanagement.ElectricApp;
import com.belmetia.mallmanagement.service.NewMessageReceiver;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

/**
 * 问问抢单用的 WebSocket 客户端（Constants.WEB_SOCKET_LINK，由 WebsocketClientUtil 管理）：
 * 服务器推来消息时启动 NewMessageReceiver 马上取新消息
 */
public class PLWebsocketClient extends WebSocketClient {
	private static final String TAG = "PLWebsocketClient";

	public PLWebsocketClient(URI serverUri, Draft draft) {
		super(serverUri, draft);
	}

	/**
	 * Returns the shared connectivity check from WebsocketClientUtil, not whether this socket is
	 * open.
	 */
	public boolean isNetworkConnected() {
		return WebsocketClientUtil.isNetworkConnected();
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
		LogUtil.d(TAG, "open " + getURI());
	}

	@Override
	public void onMessage(String message) {
		LogUtil.d(TAG, message);
		ElectricApp app = ElectricApp.getInstance();
		// Every message calls startService again, so repeated pushes send repeated start requests
		// to the service even while it is running.
		app.startService(new Intent(app, NewMessageReceiver.class));
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		LogUtil.d(TAG, "close " + code + " " + reason);
	}

	@Override
	public void onError(Exception ex) {
		LogUtil.w(TAG, String.valueOf(ex));
	}
}
