/*
 * Keeps one static websocket client to Constants.WEB_SOCKET_LINK. getSocketClient replaces a
 * missing or unopened client with a new, blocking-connected one. send goes through that client
 * only when a network is reported. register forces a fresh connection by closing first, and close
 * always clears the field.
 */
package com.belmetia.mallmanagement.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belmetia.mallmanagement.ElectricApp;
import com.belmetia.mallmanagement.config.Constants;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.drafts.Draft_17;

public class WebsocketClientUtil {

    private static PLWebsocketClient webSocketClient;

    private WebsocketClientUtil() {

    }

    private static PLWebsocketClient getSocketClient() {
        // A closed client is replaced, never reopened. connectBlocking holds the calling thread
        // until the handshake ends.
        if (webSocketClient == null || !webSocketClient.isOpen()) {
            try {
                webSocketClient = new PLWebsocketClient(new URI(Constants.WEB_SOCKET_LINK), new Draft_17());
                webSocketClient.connectBlocking();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return webSocketClient;
    }

    public static void send(String message) {
        if (isNetworkConnected()) {
            PLWebsocketClient client = getSocketClient();
            // Offline or failed connects drop the message silently.
            if (client != null && client.isOpen())
                client.send(message);
        }
    }

    public static void register() {
        close();
        getSocketClient();
    }

    public static void close() {
        if (webSocketClient != null && !webSocketClient.isClosed() && !webSocketClient.isClosing()) {
            webSocketClient.close();
        }
        webSocketClient = null;
    }

    public static boolean isOpen() {
        return webSocketClient != null && webSocketClient.isOpen() && webSocketClient.isNetworkConnected();
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) ElectricApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            // A network still connecting counts as connected.
            return ni.isConnectedOrConnecting();
        }
        return false;
    }
}
