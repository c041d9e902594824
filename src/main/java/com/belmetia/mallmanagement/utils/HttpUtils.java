/*
 * Sends Volley HTTP requests through one shared RequestQueue and turns failures into toasts and
 * null callbacks. Each public method builds a request, sets a retry policy and a cache flag, and
 * adds the request to the queue that getQueue returns. getQueue creates that queue on first use
 * and keeps it in a static field. httpPostRequest checks the server's own isSuccess, reason and
 * reLogin fields and may open LoginActivityNew2, while httpPostRequest2 passes the raw JSON reply
 * straight through. postStringRequest sends form fields and getStringRequest builds a query
 * string, both with an optional Cookie header, and their listeners are called only on success.
 */
package com.belmetia.mallmanagement.utils;

import android.content.Context;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belmetia.mallmanagement.ElectricApp;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ui.LoginActivityNew2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能 http异步请求的工具类
 */
public class HttpUtils {
    /**
     * Shared by all requests; stays null until the first getQueue call.
     */
    private static RequestQueue mQueue;
    /**
     * Initial socket timeout in milliseconds for every method except httpPostRequest, which uses
     * 15000 instead.
     */
    private static int timeout = 8000;

    /**
     * Creates the queue lazily from ElectricApp.getInstance(), so every later call returns the
     * same instance. Volley.newRequestQueue also starts the queue's dispatchers, so a request
     * added right after the first call is processed.
     */
    public static RequestQueue getQueue(Context context) {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(ElectricApp.getInstance());
        }
        return mQueue;
    }


    public static void httpPostRequest(String url, JSONObject jsonObject, final Response.Listener listener, final Context context) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            /**
             * 请求响应成功数据处理
             * @param jsonObject
             */
            @Override
            public void onResponse(JSONObject jsonObject) {
                // All three start as null. JSONObject.getString throws on a missing key and the
                // reads run in order, so a missing isSuccess leaves all three null and a missing
                // reason leaves reLogin null.
                String isSuccess = null;
                String reason = null;
                String reLogin = null;
                try {
                    isSuccess = jsonObject.getString("isSuccess");
                    reason = jsonObject.getString("reason");
                    reLogin = jsonObject.getString("reLogin");
                } catch (JSONException e) {

                }
                // Only the exact string "false" counts as failure. For example,
                // {"isSuccess":"true"} or a reply with no isSuccess key goes to the listener
                // unchanged. {"isSuccess":"false","reason":"r","reLogin":"1"} shows a toast with
                // r, opens the login screen and passes null.
                if (isSuccess == null || isSuccess.equals("") || !isSuccess.equals("false")) {
                    listener.onResponse(jsonObject);
                } else {
                    // Both the toast and the login redirect need a non-empty reason; with
                    // isSuccess "false" and no reason nothing is shown, but the listener still
                    // gets null.
                    if (reason == null || reason.equals("")) {

                    } else {
                        ToastUtils.showNormalToast(context, reason);
                        // Only reLogin "1" opens LoginActivityNew2, and the activity is started
                        // from the context the caller passed in.
                        if (reLogin != null && reLogin.equals("1")) {
                            //toLogin
                            context.startActivity(new Intent(context, LoginActivityNew2.class));
                        }
                    }
                    // Callers receive null for every failure the server reports, so the listener
                    // must handle a null argument.
                    listener.onResponse(null);
                }
            }
        }, new Response.ErrorListener() { //请求响应错误数据处理
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                StringUtil.getString(context, R.string.network_error);
                if (volleyError instanceof NetworkError) {
                    StringUtil.getString(context, R.string.network_error);
                } else if (volleyError instanceof ServerError) {
                    StringUtil.getString(context, R.string.server_error);
                } else if (volleyError instanceof AuthFailureError) {
                    StringUtil.getString(context, R.string.authfailure_error);
                } else if (volleyError instanceof ParseError) {
                    StringUtil.getString(context, R.string.parse_error);
                } else if (volleyError instanceof NoConnectionError) {
                    StringUtil.getString(context, R.string.connection_error);
                } else if (volleyError instanceof TimeoutError) {
                    StringUtil.getString(context, R.string.timeout_error);
                }
                // Transport failures also end with null and, unlike the other methods, show no
                // toast, so a null here can mean either a server-reported failure or a network
                // error.
                listener.onResponse(null);
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // An empty map adds no custom headers to the request.
                return new HashMap<String, String>();
            }
        };
        // DefaultRetryPolicy(15000, 1, 1.0f) allows one retry. Before retrying, Volley adds
        // timeout × multiplier to the timeout, so the first attempt waits 15 s and the second
        // waits 30 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, 1.0f));
        // Replies to this POST are neither read from nor written to Volley's cache.
        jsonObjectRequest.setShouldCache(false);
        getQueue(context).add(jsonObjectRequest);
    }

    public static void httpPostRequest2(String url, JSONObject jsonObject, final Response.Listener listener, final Context context) {
        // The caller's listener is used directly, so a successful reply reaches it without the
        // isSuccess check that httpPostRequest applies.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, new Response.ErrorListener() {
            /**
             * 请求响应错误数据处理
             * @param volleyError
             */
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // network_error is the fallback message when the error matches none of the listed
                // types.
                String errorMsg = StringUtil.getString(context, R.string.network_error);
                if (volleyError instanceof NetworkError) {
                    errorMsg = StringUtil.getString(context, R.string.network_error);
                } else if (volleyError instanceof ServerError) {
                    errorMsg = StringUtil.getString(context, R.string.server_error);
                } else if (volleyError instanceof AuthFailureError) {
                    errorMsg = StringUtil.getString(context, R.string.authfailure_error);
                } else if (volleyError instanceof ParseError) {
                    errorMsg = StringUtil.getString(context, R.string.parse_error);
                } else if (volleyError instanceof NoConnectionError) {
                    errorMsg = StringUtil.getString(context, R.string.connection_error);
                } else if (volleyError instanceof TimeoutError) {
                    errorMsg = StringUtil.getString(context, R.string.timeout_error);
                }
                //  show error toast
                ToastUtils.showNormalToast(context, errorMsg);
                // Runs after the toast, so the listener receives null for every transport failure.
                listener.onResponse(null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        };
        // With timeout at 8000 ms, the one retry waits 16 s, because Volley adds timeout × 1.0
        // before retrying.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, 1, 1.0f));
        jsonObjectRequest.setShouldCache(true);
        getQueue(context).add(jsonObjectRequest);
        // Volley's start() stops the running dispatchers and launches new ones; the request just
        // added stays queued and the new dispatchers pick it up.
        getQueue(context).start();
    }

    /**
     * Posts params as a form body with an optional cookie string. On success the listener receives
     * the body text; on failure the listener is not called and only a toast appears.
     */
    public static void postStringRequest(String url, final Map<String, String> params, Response.Listener<String> listener, final String cookies, final Context context) {
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            /**
             * 请求响应错误数据处理
             * @param volleyError
             */
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String errorMsg = StringUtil.getString(context, R.string.network_error);
                if (volleyError instanceof NetworkError) {
                    errorMsg = StringUtil.getString(context, R.string.network_error);
                } else if (volleyError instanceof ServerError) {
                    errorMsg = StringUtil.getString(context, R.string.server_error);
                } else if (volleyError instanceof AuthFailureError) {
                    errorMsg = StringUtil.getString(context, R.string.authfailure_error);
                } else if (volleyError instanceof ParseError) {
                    errorMsg = StringUtil.getString(context, R.string.parse_error);
                } else if (volleyError instanceof NoConnectionError) {
                    errorMsg = StringUtil.getString(context, R.string.connection_error);
                } else if (volleyError instanceof TimeoutError) {
                    errorMsg = StringUtil.getString(context, R.string.timeout_error);
                }
                //  show error toast
                ToastUtils.showNormalToast(context, errorMsg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley URL-encodes these pairs into the POST body; a null or empty map sends no
                // body.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // When cookies are present, only Accept-Charset and Cookie are sent as custom
                // headers; otherwise the base Request headers, which are empty, are used.
                if (cookies != null) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept-Charset", "UTF-8");
                    headers.put("Cookie", cookies);
                    return headers;
                } else {
                    return super.getHeaders();
                }
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, 1, 1.0f));
        jsonObjectRequest.setShouldCache(true);
        getQueue(context).add(jsonObjectRequest);
        getQueue(context).start();
    }

    /**
     * Sends params as a URL query string. params and each of its values must be non-null, because
     * the loop iterates the map and URLEncoder.encode is called on every value.
     */
    public static void getStringRequest(String url, Map<String, String> params, Response.Listener<String> listener, final String cookies, final Context context) {
        // The "?" is appended even when params is empty; the final deleteCharAt removes it in that
        // case.
        StringBuilder urlBuilder = new StringBuilder(url).append("?");

        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                urlBuilder.append(entry.getKey()).append('=');
                // Only values are encoded; keys are appended as given. For example, url "/list"
                // with {q: "a b"} becomes "/list?q=a+b&" at this point.
                urlBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                urlBuilder.append('&');
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Drops the trailing '&' after the last pair, or the lone '?' when params is empty, so the
        // example ends as "/list?q=a+b".
        urlBuilder.deleteCharAt(urlBuilder.length() - 1);

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, urlBuilder.toString(), listener, new Response.ErrorListener() {
            /**
             * 请求响应错误数据处理
             * @param volleyError
             */
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String errorMsg = StringUtil.getString(context, R.string.network_error);
                if (volleyError instanceof NetworkError) {
                    errorMsg = StringUtil.getString(context, R.string.network_error);
                } else if (volleyError instanceof ServerError) {
                    errorMsg = StringUtil.getString(context, R.string.server_error);
                } else if (volleyError instanceof AuthFailureError) {
                    errorMsg = StringUtil.getString(context, R.string.authfailure_error);
                } else if (volleyError instanceof ParseError) {
                    errorMsg = StringUtil.getString(context, R.string.parse_error);
                } else if (volleyError instanceof NoConnectionError) {
                    errorMsg = StringUtil.getString(context, R.string.connection_error);
                } else if (volleyError instanceof TimeoutError) {
                    errorMsg = StringUtil.getString(context, R.string.timeout_error);
                }
                //  show error toast
                ToastUtils.showNormalToast(context, errorMsg);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                if (cookies != null) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept-Charset", "UTF-8");
                    headers.put("Cookie", cookies);
                    return headers;
                } else {
                    return super.getHeaders();
                }
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, 1, 1.0f));
        // For GET requests Volley keys cache entries on the full URL including the query, so
        // different params give separate entries.
        jsonObjectRequest.setShouldCache(true);
        getQueue(context).add(jsonObjectRequest);
        getQueue(context).start();
    }
}
