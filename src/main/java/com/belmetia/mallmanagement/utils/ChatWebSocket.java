/*
 * Keeps one shared chat WebSocket for the stored user and passes each incoming text frame to the
 * registered listeners. getInstance builds the client lazily and wsStart connects it. When the
 * current client closes, a fresh instance is built that inherits the listeners but stays
 * unconnected until wsStart runs again.
 */
package com.belmetia.mallmanagement.utils;

import android.os.Handler;
import android.os.Message;

import com.belmetia.mallmanagement.ElectricApp;
import com.belmetia.mallmanagement.config.Constants;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * 聊天webSocket
 *
 */
public class ChatWebSocket extends WebSocketClient {
    private ArrayList<OnTextMessageListener> listenerAry;
    private static ChatWebSocket wsc = null;
    /**
     * Set true as soon as a connect is requested, before the handshake completes, and cleared by
     * onClose or reset.
     */
    public static boolean isConnect = false;

    OnTextMessageListener listener;

    public ChatWebSocket(URI serverURI) {
        super(serverURI);
        listenerAry = new ArrayList<OnTextMessageListener>();
    }

    public static ChatWebSocket getInstance() {
        if (wsc == null) {
            // Returns null while no userId is stored or when the built address fails to parse as a
            // URI.
            if (SharePreferenceUtil.getStringValue("userId", ElectricApp.getInstance()) != null) {
                // resolve with an absolute path replaces the base link's path, giving /im/watch/,
                // then the mall id, /im/, the user id and /android.
                String wsUrl = URI.create(Constants.WEB_SOCKET_LINK).resolve("/im/watch/").toString()
                        + Constants.mallId
                        + "/im/"
                        + SharePreferenceUtil.getStringValue(
                        "userId", ElectricApp.getInstance())
                        + "/android";
                try {
                    wsc = new ChatWebSocket(new URI(wsUrl));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

            }
        }
        return wsc;
    }

    public static void reset() {
        wsc.close();
        wsc = null;
        isConnect = false;
    }

    public static interface OnTextMessageListener {
        void onTextMessage(String msg);
    }

    public void addTextMessageListener(OnTextMessageListener listener) {
        // A listener already present by equals is ignored, so it still receives each message once.
        if (!listenerAry.contains(listener)) {
            this.listenerAry.add(listener);
        }
    }

    public void removeTextMessageListener(OnTextMessageListener listener) {
        listenerAry.remove(listener);
    }

    @Override
    public void onClose(int arg0, String arg1, boolean arg2) {
        // Only the current singleton rebuilds; a client already replaced is ignored.
        if (wsc == this) {
            isConnect = false;
            wsc = null;
            ChatWebSocket next = getInstance();
            if (next != null) {
                next.listenerAry.addAll(listenerAry);
            }
        }
    }

    @Override
    public void onError(Exception e) {

    }

    public void sendTextMessage(String txt) {
        wsc.send(txt);
    }

    /**
     * Acts on the static instance, not this, and does nothing while a connect is already requested
     * or in progress.
     */
    public void wsStart() {
        if (!isConnect && !wsc.isConnecting()) {

            if (SharePreferenceUtil.getStringValue("userId", ElectricApp.getInstance()) != null) {
                wsc.connect();
                isConnect = true;
            }
        }
    }

    @Override
    public void onMessage(String arg0) {
        // Runs on the client's own thread, and adding or removing a listener during this loop
        // would break the iteration.
        for (OnTextMessageListener listener : listenerAry) {
            listener.onTextMessage(arg0);
        }
    }

    @Override
    public void onOpen(ServerHandshake arg0) {

    }

    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int i = msg.what;
        }
    };
}
