package com.belmetia.mallmanagement.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.ProfileEntity;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求：每个接口一个静态方法，参数以 JSON 放在表单字段 data 中提交到对应的 Constants 地址，
 * 在子线程中完成，应答解析进缓存后给调用者的 Handler 发消息：11 成功，2 服务器拒绝，1 网络失败，obj 为提示文字
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";

	/** 解析应答：可改 msg 的 what/arg1/arg2/obj，返回 false 表示应答不对 */
	public interface Parser {
		boolean parse(String result, Message msg) throws Exception;
	}

	public static void post(final String url, final String json, final Handler handler, final Parser parser) {
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(11);
				try {
					String result = request(url, json);
					JSONObject body = new JSONObject(result);
					msg.obj = body.optString("reason", "");
					if ("false".equals(body.optString("isSuccess"))) {
						msg.what = 2;
					} else if (parser != null && !parser.parse(result, msg)) {
						msg.what = 2;
						msg.obj = "数据错误";
					}
				} catch (Exception e) {
					LogUtil.w(TAG, url + " " + e);
					msg.what = 1;
					msg.obj = "网络连接失败，请稍后重试";
				}
				msg.sendToTarget();
			}
		}.start();
	}

	public static String request(String url, String json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(15 * 1000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		conn.setRequestProperty("type", "APP");
		conn.setRequestProperty("client", "android");
		conn.setRequestProperty("uid", Constants.userId + "");
		if (DataCache.UserDataCache.size() > 0) {
			conn.setRequestProperty("TGC", DataCache.UserDataCache.get(0).getTGC());
		}
		OutputStream out = conn.getOutputStream();
		out.write(("data=" + URLEncoder.encode(json == null ? "" : json, "UTF-8")).getBytes("UTF-8"));
		out.close();
		if (conn.getResponseCode() != 200) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		String result = bytes.toString("UTF-8");
		LogUtil.d(TAG, url + " -> " + result);
		return result;
	}

	// 登录：成功后登录用户存入 Constants、DataCache.UserDataCache 和各界面读取的配置文件
	public static void requestLoginNew(final Context context, String account, String pwd, Handler handler) {
		JSONObject params = new JSONObject();
		try {
			params.put("loginname", account);
			params.put("password", pwd);
			params.put("mall", Constants.mallId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(Constants.LOGIN_URL, params.toString(), handler, (result, msg) -> {
			JSONObject data = new JSONObject(result).getJSONObject("data");
			ProfileEntity profile = JSON.parseObject(data.toString(), ProfileEntity.class);
			Constants.userId = data.getLong("userId");
			Constants.nickName = profile.getNickname();
			Constants.userIcon = data.optString("userIcon");
			DataCache.UserDataCache.clear();
			DataCache.UserDataCache.add(profile);
			String userId = Constants.userId + "";
			SharePreferenceUtil.save("userId", userId, context);
			SharePreferenceUtil.save("userId", userId, context, "account_info");
			SharePreferenceUtil.save("userShopId", profile.getRoleShopId(), context);
			SharePreferenceUtil.save("nickname", profile.getNickname(), context, "profile");
			SharePreferenceUtil.save("username", profile.getUsername(), context, "profile");
			SharePreferenceUtil.save("userIcon", Constants.userIcon, context, "powerlongshare");
			return true;
		});
	}
}
