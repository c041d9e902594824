/*
 * Turns each server endpoint into a static method that builds or takes a JSON string and calls
 * post. post runs request on a new thread, then moves to the Handler's own thread, where it checks
 * isSuccess, runs the endpoint's Parser and dispatches the Message. Parsers hand back results in
 * two ways: in the Message (what, arg1, arg2, obj, Bundle), or by writing static fields of
 * Constants and the shared lists and maps of DataCache, which callers read once the message
 * arrives. Calls that need the user depend on login first: request, bindDevice and getUserPoint
 * read the TGC from the first entry of DataCache.UserDataCache, and requestLoginNew fills it.
 */
package com.belmetia.mallmanagement.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.ActivityParamEntity;
import com.belmetia.mallmanagement.entity.AskDetailEntity;
import com.belmetia.mallmanagement.entity.AssessmentEntity;
import com.belmetia.mallmanagement.entity.AssessmentGroupEntity;
import com.belmetia.mallmanagement.entity.CinemaEntity;
import com.belmetia.mallmanagement.entity.Favorer;
import com.belmetia.mallmanagement.entity.FilmAdEntity;
import com.belmetia.mallmanagement.entity.FilmAdvertisementEntity;
import com.belmetia.mallmanagement.entity.FilmDetailEntity;
import com.belmetia.mallmanagement.entity.FilmScheduleEntity;
import com.belmetia.mallmanagement.entity.FilmScheduleListEntity;
import com.belmetia.mallmanagement.entity.FilmShowEntity;
import com.belmetia.mallmanagement.entity.MyFilmEntity;
import com.belmetia.mallmanagement.entity.MyParticipantEntity;
import com.belmetia.mallmanagement.entity.NewSquareReplyEntity;
import com.belmetia.mallmanagement.entity.NewSquareReplyFavorEntity;
import com.belmetia.mallmanagement.entity.ProfileEntity;
import com.belmetia.mallmanagement.entity.QueryMessageListEntity;
import com.belmetia.mallmanagement.entity.QueryShopListEntity;
import com.belmetia.mallmanagement.entity.QuickReplayEntity;
import com.belmetia.mallmanagement.entity.ReplyVo;
import com.belmetia.mallmanagement.entity.SatisfactionEntity;
import com.belmetia.mallmanagement.entity.SelectItemEntity;
import com.belmetia.mallmanagement.entity.ShareInfoEntity;
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.entity.SquareTags;
import com.belmetia.mallmanagement.entity.SystemUserIconEntity;
import com.belmetia.mallmanagement.entity.TTParkDetailEntity;
import com.belmetia.mallmanagement.entity.TTParkHistoryEntity;
import com.belmetia.mallmanagement.entity.TTParkTicketEntity;
import com.belmetia.mallmanagement.entity.TTShopInfoEntity;
import com.belmetia.mallmanagement.entity.UserInfoEntity;
import com.belmetia.mallmanagement.entity.carNoListEntity;
import com.belmetia.mallmanagement.ui.model.SeatMo;
import com.belmetia.mallmanagement.update.UpdateManager;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求：每个接口一个静态方法，参数以 JSON 放在表单字段 data 中提交到对应的 Constants 地址，
 * 在子线程中请求，应答在调用者 Handler 的线程上解析进缓存后交给它：11 成功，2 服务器拒绝，1 网络失败，obj 为提示文字
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";

	/** 解析应答：可改 msg 的 what/arg1/arg2/obj，返回 false 表示应答不对 */
	public interface Parser {
		/**
		 * Runs on the Handler's thread only after the reply has parsed as JSON and its isSuccess
		 * was not "false". Any exception it throws is reported like a failed connection: what 1
		 * with the network message.
		 */
		boolean parse(String result, Message msg) throws Exception;
	}

	/**
	 * The Handler must belong to a thread with a Looper, because the reply is posted back to it.
	 */
	public static void post(String url, String json, Handler handler, Parser parser) {
		// The Message starts with what 11, so a parser that leaves what alone produces a success
		// dispatch.
		post(url, json, handler.obtainMessage(11), parser);
	}

	// 同上，msg 由调用方先带上 arg1 等标记，失败时也原样带回
	public static void post(final String url, final String json, final Message msg, final Parser parser) {
		// Every call starts its own thread with no queue or limit, so several requests run at once
		// and their replies can be handled in any order.
		new Thread() {
			@Override
			public void run() {
				String result = null;
				try {
					// A connection error, a timeout or a non-200 status leaves result null, and
					// the handler-thread step below turns that into what 1.
					result = request(url, json);
				} catch (Exception e) {
					LogUtil.w(TAG, url + " " + e);
				}
				// result is assigned twice, so the Runnable needs this final copy of the reply.
				final String answer = result;
				// 解析与交给 Handler 在其线程上接连做完：同时在途的请求（如一次选的几张图）写进缓存的值不会在 Handler 读到之前被后来的盖掉
				msg.getTarget().post(new Runnable() {
					@Override
					public void run() {
						try {
							if (answer == null) {
								throw new IOException("没有应答");
							}
							JSONObject body = new JSONObject(answer);
							// obj is preset to the server's reason, or "" when there is none. That
							// text reaches the Handler both on a what 2 from isSuccess and from
							// any parser that leaves obj alone.
							msg.obj = body.optString("reason", "");
							// optString turns a JSON boolean false into "false" too, so both forms
							// count as a refusal. A missing isSuccess, or any other value, goes on
							// to the parser.
							if ("false".equals(body.optString("isSuccess"))) {
								msg.what = 2;
							} else if (parser != null && !parser.parse(answer, msg)) {
								msg.what = 2;
								msg.obj = "数据错误";
							}
						} catch (Exception e) {
							LogUtil.w(TAG, url + " " + e);
							// Every failure here gets the same network message, including a reply
							// that is not JSON and a parser that throws on a missing field. arg1
							// and arg2 set by the caller are kept.
							msg.what = 1;
							msg.obj = "网络连接失败，请稍后重试";
						}
						// dispatchMessage calls the Handler's callback or handleMessage directly
						// inside this Runnable, instead of queueing the Message again.
						msg.getTarget().dispatchMessage(msg);
					}
				});
			}
		}.start();
	}

	/**
	 * Blocking POST used by post's worker thread. It returns the whole reply body as a string and
	 * throws IOException on connection failures, timeouts and any status other than 200.
	 */
	public static String request(String url, String json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting may take up to 10 s, and each read up to 15 s, before a timeout is thrown.
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(15 * 1000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// Every request carries these fixed headers, plus the current Constants.userId as uid,
		// whatever that holds before login.
		conn.setRequestProperty("type", "APP");
		conn.setRequestProperty("client", "android");
		conn.setRequestProperty("uid", Constants.userId + "");
		// The TGC header is added only after a login has filled UserDataCache, and the first
		// entry's TGC is the one used.
		if (DataCache.UserDataCache.size() > 0) {
			conn.setRequestProperty("TGC", DataCache.UserDataCache.get(0).getTGC());
		}
		OutputStream out = conn.getOutputStream();
		// The whole JSON travels as one URL-encoded form field: {"mall":1} is sent as
		// data=%7B%22mall%22%3A1%7D, and a null json as "data=" with nothing after it.
		out.write(("data=" + URLEncoder.encode(json == null ? "" : json, "UTF-8")).getBytes("UTF-8"));
		out.close();
		// Any other status is an error, other 2xx codes included, even if a body came back.
		if (conn.getResponseCode() != 200) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop. The body is collected
		// 4096 bytes at a time.
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		// The body is always decoded as UTF-8, whatever charset the server declares.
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
		// A reply without a data object or without userId makes getJSONObject or getLong throw, so
		// the caller gets what 1 even though the server answered.
		post(Constants.LOGIN_URL, params.toString(), handler, (result, msg) -> {
			JSONObject data = new JSONObject(result).getJSONObject("data");
			ProfileEntity profile = JSON.parseObject(data.toString(), ProfileEntity.class);
			Constants.userId = data.getLong("userId");
			Constants.nickName = profile.getNickname();
			Constants.userIcon = data.optString("userIcon");
			// The cache is cleared before the add, so it always holds exactly one profile, the
			// latest login. That is the get(0) entry that request and the other methods take the
			// TGC from.
			DataCache.UserDataCache.clear();
			DataCache.UserDataCache.add(profile);
			String userId = Constants.userId + "";
			// userId is written to two preference files, the default one and account_info.
			SharePreferenceUtil.save("userId", userId, context);
			SharePreferenceUtil.save("userId", userId, context, "account_info");
			SharePreferenceUtil.save("userShopId", profile.getRoleShopId(), context);
			SharePreferenceUtil.save("nickname", profile.getNickname(), context, "profile");
			SharePreferenceUtil.save("username", profile.getUsername(), context, "profile");
			SharePreferenceUtil.save("userIcon", Constants.userIcon, context, "powerlongshare");
			return true;
		});
	}

	// ---- 应答解析的小工具 ----

	// 应答里的 data 对象，没有时为空对象
	private static JSONObject data(String result) throws JSONException {
		// A missing or non-object data gives an empty object, so optInt and optString on it fall
		// back to 0 and "" instead of throwing.
		JSONObject data = new JSONObject(result).optJSONObject("data");
		return data == null ? new JSONObject() : data;
	}

	// data 中数组 key 按 cls 解析（字段名即实体的 set 方法名），没有时为空表
	private static <T> List<T> list(JSONObject data, String key, Class<T> cls) {
		// fastjson fills each entity through its setters. A missing or non-array key returns a new
		// empty list, never null, so callers can addAll or iterate directly.
		JSONArray ary = data.optJSONArray(key);
		return ary == null ? new ArrayList<T>() : JSON.parseArray(ary.toString(), cls);
	}

	// 缓存换成本页数据
	private static <T> void set(List<T> cache, List<T> page) {
		// The cache is cleared and refilled in place rather than replaced, so anything holding the
		// same list object, such as an adapter, sees the new page. A null page leaves it empty.
		cache.clear();
		if (page != null) {
			cache.addAll(page);
		}
	}

	// 数组每项转成 HashMap，值为字符串，子数组同样转成 HashMap 的列表
	@SuppressWarnings("unchecked")
	private static <T> ArrayList<HashMap<String, T>> maps(JSONArray ary) {
		ArrayList<HashMap<String, T>> list = new ArrayList<HashMap<String, T>>();
		for (int i = 0; ary != null && i < ary.length(); i++) {
			// An element that is not an object comes back null, the keys() call then throws, and
			// post reports that as what 1.
			JSONObject obj = ary.optJSONObject(i);
			HashMap<String, T> map = new HashMap<String, T>();
			for (Iterator<String> it = obj.keys(); it.hasNext();) {
				String key = it.next();
				JSONArray child = obj.optJSONArray(key);
				map.put(key, (T) (child != null ? maps(child) : obj.optString(key)));
			}
			list.add(map);
		}
		return list;
	}

	// data 的值放进 msg 的 Bundle：ints 里的键为 int，其余为字符串
	private static void bundle(JSONObject data, Message msg, String... ints) {
		Bundle b = new Bundle();
		for (Iterator<String> it = data.keys(); it.hasNext();) {
			String key = it.next();
			b.putString(key, data.optString(key));
		}
		for (String key : ints) {
			b.putInt(key, data.optInt(key));
		}
		msg.setData(b);
	}

	// 不需要回复的请求
	private static void send(String url, String json) {
		// The reply is handled on the main thread by a new Handler with no callback. After the
		// isSuccess check and logging, nothing is delivered, so callers never see the outcome.
		post(url, json, new Handler(Looper.getMainLooper()), null);
	}

	// 统计汇总：data 的各值 {xxxTotal, xxxYear, xxxMonth, xxxWeek, xxxUrl ...} 放进 cache
	private static void census(String url, String json, Handler handler, final HashMap<String, String> cache) {
		post(url, json, handler, (result, msg) -> {
			fill(cache, data(result));
			return true;
		});
	}

	/**
	 * Only non-array values are copied, each as a string. Array keys such as rankList are skipped,
	 * nested objects become JSON text, and an empty data empties the cache.
	 */
	private static void fill(HashMap<String, String> cache, JSONObject data) {
		cache.clear();
		for (Iterator<String> it = data.keys(); it.hasNext();) {
			String key = it.next();
			if (data.optJSONArray(key) == null) {
				cache.put(key, data.optString(key));
			}
		}
	}

	// 满意度：data {satisfactionDegree, acceptDegree, yawpDegree, list:[SatisfactionItemEntity]} → obj
	private static void satisfaction(String url, String json, Handler handler) {
		post(url, json, handler, (result, msg) -> {
			// An empty or absent data still yields a SatisfactionEntity with default fields, never
			// null.
			msg.obj = JSON.parseObject(data(result).toString(), SatisfactionEntity.class);
			return true;
		});
	}

	// ---- 账号 ----

	// 注册：data 不读
	public static void requestNewRegister(Context context, String json, Handler handler) {
		post(Constants.NEW_SEND_REGISTER_URL, json, handler, null);
	}

	// 注册是否要验证码：data {type 0/1 验证码, nsbType 0/1} → arg1, arg2
	public static void isNeedVerify(Context context, Handler handler) {
		// Constants.mallId is spliced into the JSON text as is, so it must print as a valid JSON
		// value. A missing type or nsbType reads as 0.
		post(Constants.IS_NEED_VERIGY, "{\"mall\":" + Constants.mallId + "}", handler, (result, msg) -> {
			JSONObject data = data(result);
			msg.arg1 = data.optInt("type");
			msg.arg2 = data.optInt("nsbType");
			return true;
		});
	}

	// 发短信验证码：data 不读
	public static void getMessageCode(Context context, Handler handler, String json) {
		post(Constants.GET_MESSAGE_CODE_URL, json, handler, null);
	}

	// 手机号重置密码：data 不读
	public static void resetPwdByMobile(Context context, Handler handler, String json) {
		post(Constants.RESET_PWD_BY_MOBILE, json, handler, null);
	}

	// 改昵称 {mall, newNickname, TGC}：data 不读
	public static void requestEditProfile(Context context, String json, Handler handler) {
		post(Constants.EDIT_PROFILEINFO_URL, json, handler, null);
	}

	// 改个人资料：data 不读，调用方自己更新缓存
	public static void editProfile(Context context, Handler handler, String json) {
		post(Constants.EDIT_PROFILEINFO_URL, json, handler, null);
	}

	// 上传头像：data {userIcon} → Constants.userIcon
	public static void changeUserIcon(Context context, Handler handler, String json) {
		post(Constants.CHANGE_USER_ICON_URL, json, handler, (result, msg) -> {
			// optString with a null fallback sets Constants.userIcon to null when the reply has no
			// userIcon, rather than keeping the old value.
			Constants.userIcon = data(result).optString("userIcon", null);
			return true;
		});
	}

	// 系统头像列表：data {list:[SystemUserIconEntity]} → DataCache.systemUserIconList
	public static void getSysUserIcon(Context context, Handler handler, String json) {
		post(Constants.GET_SYS_USER_ICON_URL, json, handler, (result, msg) -> {
			set(DataCache.systemUserIconList, list(data(result), "list", SystemUserIconEntity.class));
			return true;
		});
	}

	// 选用系统头像 {iconId}：data {userIcon} → Constants.userIcon
	public static void saveSystemUserIcon(Context context, Handler handler, String json) {
		post(Constants.SAVE_SYS_USER_ICON_URL, json, handler, (result, msg) -> {
			// As in changeUserIcon, a reply without userIcon leaves Constants.userIcon null.
			Constants.userIcon = data(result).optString("userIcon", null);
			return true;
		});
	}

	// 商场 WiFi 认证：data 不读，obj 为提示
	public static void LoginWifi(String json, Handler handler) {
		post(Constants.LOGIN_WIFI_URL, json, handler, null);
	}

	// 最新版本：data {version, isUpdate "1" 强制, remark, url} → Constants.latestVersion/isServerUpdate/updateRemark
	public static void getLatestVersion(Context context, Handler handler, String version) {
		// version is placed between quotes as is, so it is expected to contain no quote or
		// backslash.
		String json = "{\"version\":\"" + version + "\",\"platform\":\"android\",\"mall\":" + Constants.mallId + "}";
		post(Constants.GET_LATEST_VERSION_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			// Each field falls back so that a partial reply reads as no update: the version stays
			// the caller's, isUpdate is "0", remark is empty and UpdateManager.apkUrl is
			// unchanged.
			Constants.latestVersion = data.optString("version", version);
			Constants.isServerUpdate = data.optString("isUpdate", "0");
			Constants.updateRemark = data.optString("remark", "");
			UpdateManager.apkUrl = data.optString("url", UpdateManager.apkUrl);
			return true;
		});
	}

	// 绑定推送设备 {mall, userId, device, mac, TGC}：不读回复
	public static void bindDevice(Context context) {
		JSONObject params = new JSONObject();
		try {
			params.put("mall", Constants.mallId);
			params.put("userId", Constants.userId);
			params.put("device", "Android");
			params.put("mac", Constants.mac);
			if (DataCache.UserDataCache.size() > 0) {
				params.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent through send, so the caller learns nothing of the outcome. The TGC is included only
		// after login.
		send(Constants.BIND_DEVICE_URL, params.toString());
	}

	// ---- 问问 ----

	// 即时通讯登录 {head:{type:login,...}}：data 不读
	public static void IMLogin(Context context, Handler handler, String json) {
		post(Constants.GET_IMLOGIN_URL, json, handler, null);
	}

	// 用户名与头像 {ids:[..]}：data {list:[UserInfoEntity]} → DataCache.userInfoList
	public static void getUserInfoList(Context context, Handler handler, String json) {
		post(Constants.GET_USER_INFO_LIST_URL, json, handler, (result, msg) -> {
			set(DataCache.userInfoList, list(data(result), "list", UserInfoEntity.class));
			return true;
		});
	}

	// 上传聊天图片：data {url} → Constants.currentPicUrl，arg1 为聊天记录 id（失败时也带回）
	public static void UploadImageToServer(Context context, Handler handler, String json, int id) {
		// The Message is made here so that arg1 carries the chat record id even on failure. The
		// lambda's parameter is named m because msg is already this local; both are the same
		// Message.
		Message msg = handler.obtainMessage(11);
		msg.arg1 = id;
		post(Constants.UPLOAD_IMG_URL, json, msg, (result, m) -> {
			// A reply without url sets the shared Constants.currentPicUrl to "".
			Constants.currentPicUrl = data(result).optString("url", "");
			return true;
		});
	}

	// 聊天中发商品卡片 {head, body, extend}：不读回复
	public static void insertItemInfo(Context context, String json) {
		send(Constants.INSERT_GROUP_INFO_URL, json);
	}

	// 商品大图 {url, imageHeight, imageWidth}：data {url} → obj "小图#大图"
	public static void getItemLargeImgJson(Context context, Handler handler, final String url, int height, int width) {
		JSONObject params = new JSONObject();
		try {
			params.put("url", url);
			params.put("imageHeight", height);
			params.put("imageWidth", width);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(Constants.GET_LARGE_IMAGE_URL, params.toString(), handler, (result, msg) -> {
			// When the reply has no url, both halves are the requested one, e.g. "a.jpg#a.jpg", so
			// the receiver can always split on #.
			msg.obj = url + "#" + data(result).optString("url", url);
			return true;
		});
	}

	// 新增快捷回复：data {id} → Constants.quicklyAskOrReplayId
	public static void addQuicklyAskOrReplay(Context context, Handler handler, String json) {
		post(Constants.ADD_ASK_OR_REPLAY_URL, json, handler, (result, msg) -> {
			// A missing id reads as 0.
			Constants.quicklyAskOrReplayId = data(result).optLong("id");
			return true;
		});
	}

	// 快捷回复列表：data {list:[QuickReplayEntity]} → DataCache.queryAskOrReplay
	public static void queryQuicklyAskOrReplay(Context context, Handler handler, String json) {
		post(Constants.QUERY_ASK_OR_REPLAY_URL, json, handler, (result, msg) -> {
			set(DataCache.queryAskOrReplay, list(data(result), "list", QuickReplayEntity.class));
			return true;
		});
	}

	// 删除快捷回复：data 不读
	public static void deleQuicklyAskOrReplay(Context context, Handler handler, String json) {
		post(Constants.DELE_ASK_OR_REPLAY_URL, json, handler, null);
	}

	// 当前用户的店铺：data {shopId} → Constants.mSelectItemShopId
	public static void getSelectItemShopId(Context context, Handler handler, String json) {
		post(Constants.GET_SELECT_ITEM_SHOP_ID_URL, json, handler, (result, msg) -> {
			// A missing shopId becomes "".
			Constants.mSelectItemShopId = data(result).optString("shopId");
			return true;
		});
	}

	// 店铺商品：data {list:[SelectItemEntity], total} → DataCache.selectItemListSwap（本页）, Constants.selectItemToSendCount
	public static void getSelectItemList(Context context, Handler handler, String json) {
		post(Constants.GET_SELECT_ITEM_LIST_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			set(DataCache.selectItemListSwap, list(data, "list", SelectItemEntity.class));
			// selectItemListSwap keeps only this page. total is the server's overall count, and 0
			// when missing.
			Constants.selectItemToSendCount = data.optInt("total");
			return true;
		});
	}

	// 快速发布商品：data {itemId, picPath} → Constants.quicklyGoodsId/quicklyGoodsPicPath
	public static void getAskData(Context context, Handler handler, String json) {
		post(Constants.GET_ASK_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			Constants.quicklyGoodsId = data.optLong("itemId");
			Constants.quicklyGoodsPicPath = data.optString("picPath");
			return true;
		});
	}

	// ---- 广场 ----

	// 广场列表：data {list:[SquareItemEntity], tags:[SquareTags], totalPage, time} → DataCache.mSquareListSwap（追加）, squareTagList, Constants.homeTotalPage/homeTimeTag
	public static void getSquareListData(Context context, Handler handler, String json) {
		post(Constants.GET_SQUARE_LIST_DATA_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			// The square list is appended to, so the caller clears mSquareListSwap before a first
			// page or a refresh. Tags are replaced each time, totalPage drops to 0 when missing,
			// and homeTimeTag keeps its old value.
			DataCache.mSquareListSwap.addAll(list(data, "list", SquareItemEntity.class));
			set(DataCache.squareTagList, list(data, "tags", SquareTags.class));
			Constants.homeTotalPage = data.optInt("totalPage");
			Constants.homeTimeTag = data.optString("time", Constants.homeTimeTag);
			return true;
		});
	}

	// 新问题与新评赞数：data {newAskNum, newReplyNum} → Constants.homeNewAskNum/homeNewReplyNum
	public static void isHasNewAskAndReply(Context context, Handler handler, String json) {
		post(Constants.GET_SQUARE_TIPS_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			Constants.homeNewAskNum = data.optInt("newAskNum");
			Constants.homeNewReplyNum = data.optInt("newReplyNum");
			return true;
		});
	}

	// 广场详情：data 为 SquareItemEntity {squareType, recommendVo, questionVo, shareInfoVo} → DataCache.currentSquareItemDetail
	public static void getSquareItemDetail(Context context, Handler handler, String json) {
		post(Constants.GET_SQUARE_ITEM_DETAIL_URL, json, handler, (result, msg) -> {
			// currentSquareItemDetail is replaced by a new object on every successful reply, even
			// one with an empty data.
			DataCache.currentSquareItemDetail = JSON.parseObject(data(result).toString(), SquareItemEntity.class);
			return true;
		});
	}

	// 评论与点赞（type 1 只要赞，2 只要评论）：data {replyList:[ReplyVo], favorList:[Favorer], totalPage, favorTotalPage} → DataCache.mReplyDetailSwap/mFavorListSwap（追加）, Constants.replyDetailListTotalPage/replyDetailFavorListTotalPage
	public static void getSquareReplyDetailList(Context context, Handler handler, String json) {
		post(Constants.GET_REPLY_DETAIL_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			// Both lists are appended whatever type was asked for, so a call for only likes still
			// adds any replies the reply holds. A missing page count keeps its previous value
			// instead of dropping to 0.
			DataCache.mReplyDetailSwap.addAll(list(data, "replyList", ReplyVo.class));
			DataCache.mFavorListSwap.addAll(list(data, "favorList", Favorer.class));
			Constants.replyDetailListTotalPage = data.optInt("totalPage", Constants.replyDetailListTotalPage);
			Constants.replyDetailFavorListTotalPage = data.optInt("favorTotalPage", Constants.replyDetailFavorListTotalPage);
			return true;
		});
	}

	// 问题的回答：data {list:[AskDetailEntity], totalPage, groupName} → DataCache.showAskList（追加）, Constants.askDetailTotalPage/askDetailGroupName
	public static void getSquareAskDetailList(Context context, Handler handler, String json) {
		post(Constants.GET_ASK_DETAIL_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			// Answers are appended. The page count drops to 0 when missing, while the group name
			// keeps its old value.
			DataCache.showAskList.addAll(list(data, "list", AskDetailEntity.class));
			Constants.askDetailTotalPage = data.optInt("totalPage");
			Constants.askDetailGroupName = data.optString("groupName", Constants.askDetailGroupName);
			return true;
		});
	}

	// 新消息：data {list:[NewSquareReplyEntity], totalPage, time} → DataCache.newSquareReplyList（追加）, Constants.newReplyTotalPage/newReplyTimeTag
	public static void getNewSquareReplyList(Context context, Handler handler, String json) {
		post(Constants.GET_NEW_REPLY_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			// Appended like the other paged lists. newReplyTotalPage is also written by
			// getNewSquareReplyAndFavorList, so it reflects whichever of the two replies was
			// handled last.
			DataCache.newSquareReplyList.addAll(list(data, "list", NewSquareReplyEntity.class));
			Constants.newReplyTotalPage = data.optInt("totalPage");
			Constants.newReplyTimeTag = data.optString("time", Constants.newReplyTimeTag);
			return true;
		});
	}

	// 新评赞：data {list:[NewSquareReplyFavorEntity], totalPage} → DataCache.newSquareReplyFavorList（追加）, Constants.newReplyTotalPage
	public static void getNewSquareReplyAndFavorList(Context context, Handler handler, String json) {
		post(Constants.GET_NEW_REPLY_FAVOR_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			DataCache.newSquareReplyFavorList.addAll(list(data, "list", NewSquareReplyFavorEntity.class));
			Constants.newReplyTotalPage = data.optInt("totalPage");
			return true;
		});
	}

	// 评论 {atList, recId, content, TGC}：不读回复
	public static void sendReply(Context context, String json) {
		send(Constants.SEND_SQUARE_REPLY_URL, json);
	}

	// 点赞 {recId, type 1 赞 / 0 取消, TGC}：不读回复
	public static void addSquareFavor(Context context, String json) {
		send(Constants.ADD_SQUARE_FAVOR_URL, json);
	}

	// 发推荐（带 base64 图片）：data 不读
	public static void sendRecommend(Context context, Handler handler, String json) {
		post(Constants.SEND_RECOMMEND_URL, json, handler, null);
	}

	// 选店铺 {page, keyword?}：data {list:[QueryShopListEntity], totalPage} → DataCache.queryShopListCache（本页）, shopListCount
	public static void getQueryShopListJson(Context context, String json, Handler handler) {
		post(Constants.URL_GET_ALL_SHOPS, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			set(DataCache.queryShopListCache, list(data, "list", QueryShopListEntity.class));
			// shopListCount receives totalPage, a page count, not the number of shops.
			DataCache.shopListCount = data.optInt("totalPage");
			return true;
		});
	}

	// 我参与的 {type 1 推荐 / 2 赞 / 3 评论, page}：data {list:[MyParticipantEntity], total} → DataCache.MyParticipantCache（本页）及该类的总数, arg1 = total
	public static void getMyParticipant(Context context, String json, Handler handler, final int type) {
		post(Constants.GET_MY_PARTICIPANT_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			set(DataCache.MyParticipantCache, list(data, "list", MyParticipantEntity.class));
			// arg1 carries the total back to the caller, and the same number is kept per type. A
			// type other than 1, 2 or 3 sets only arg1. All three types share MyParticipantCache,
			// so it holds the page of the last reply handled.
			msg.arg1 = data.optInt("total");
			if (type == 1) {
				DataCache.MyParticipantRecommendCacheCount = msg.arg1;
			} else if (type == 2) {
				DataCache.MyParticipantZanCacheCount = msg.arg1;
			} else if (type == 3) {
				DataCache.MyParticipantCommentCacheCount = msg.arg1;
			}
			return true;
		});
	}

	// ---- 商户工具与活动 ----

	// 给商户发消息：data 不读
	public static void getaddMessageJson(Context context, String json, Handler handler) {
		post(Constants.SEND_MESSAGE, json, handler, null);
	}

	// 已发消息：data {list:[QueryMessageListEntity], totalPage} → DataCache.queryMessageListCache（本页）, Constants.messageListTotalPage
	public static void getQueryMessageListJson(Context context, String json, Handler handler) {
		post(Constants.QUERY_MESSAGE_LIST_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			set(DataCache.queryMessageListCache, list(data, "list", QueryMessageListEntity.class));
			// A missing totalPage reads as 0.
			Constants.messageListTotalPage = data.optInt("totalPage");
			return true;
		});
	}

	// 绑定车牌查询 {carNo, page}：data {list:[carNoListEntity], totalPage} → DataCache.carNoListCache（本页）, carNoListCount
	public static void getCardNoListJson(Context context, Handler handler, String json) {
		post(Constants.GET_CAR_NO_LIST_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			set(DataCache.carNoListCache, list(data, "list", carNoListEntity.class));
			// carNoListCount is likewise set from totalPage, a page count.
			DataCache.carNoListCount = data.optInt("totalPage");
			return true;
		});
	}

	// 解绑车牌 {carNo}：data 不读
	public static void UnBindCarNo(Context context, String json, Handler handler) {
		post(Constants.UNBIND_PLATE_URL, json, handler, null);
	}

	// 关注的店铺：data {list:[TTShopInfoEntity], totalPage} → DataCache.shopInfoCahche（本页）, shopInfoPageCount
	public static void getShopInfoData(Context context, String json, Handler handler) {
		post(Constants.GET_SHOP_FAVOUR_LIST_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			set(DataCache.shopInfoCahche, list(data, "list", TTShopInfoEntity.class));
			// Like shieldPageCount below, this holds a page count, 0 when missing.
			DataCache.shopInfoPageCount = data.optInt("totalPage");
			return true;
		});
	}

	// 屏蔽的店铺：data {list:[TTShopInfoEntity], totalPage} → DataCache.shieldCahche（本页）, shieldPageCount
	public static void getShopShieldData(Context context, String json, Handler handler) {
		post(Constants.GET_SHIELD_SHOP_LIST_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			set(DataCache.shieldCahche, list(data, "list", TTShopInfoEntity.class));
			DataCache.shieldPageCount = data.optInt("totalPage");
			return true;
		});
	}

	// 关注/屏蔽店铺：list 0 关注表（op 0 取消 {favourList:[{id}]}，1 关注 {shopName[], shopIds[]}），1 屏蔽 {status, shopIds}；data 不读
	public static void submitCareOrShieldShopData(int list, int op, Context context, String json, Handler handler) {
		// list 1 always picks the shield URL, whatever op is. For list 0, op 0 removes from
		// favourites and any other op adds; e.g. list 0, op 1 goes to ADD_SHOP_TO_FAVOUR_URL.
		String url = list == 1 ? Constants.SHIELD_SHOP_URL : op == 0 ? Constants.DELETE_FAVOUR_SHOP_URL : Constants.ADD_SHOP_TO_FAVOUR_URL;
		post(url, json, handler, null);
	}

	// 请人代付 {orderId, generationMessage, generationMobile}：data 不读
	public static void applyToPay(Context context, Handler handler, String json) {
		post(Constants.APPLY_TO_PAY_URL, json, handler, null);
	}

	// 活动报名 {activityId, name, sex, mobile, remark, optionName}：data {picUrl} → Constants.activityPicUrl
	public static void getActivityInfo(Context context, Handler handler, String json) {
		post(Constants.GET_ACTIVITY_INFO_URL, json, handler, (result, msg) -> {
			// A missing picUrl becomes "".
			Constants.activityPicUrl = data(result).optString("picUrl");
			return true;
		});
	}

	// 活动报名项：data 为 ActivityParamEntity {isEnroll, isRemark, isOption, optionList} → DataCache.ActivityParamCache
	public static void getActivityParam(Context context, String json, Handler handler) {
		post(Constants.GET_ACTIVITY_PARAM_URL, json, handler, (result, msg) -> {
			// After a success the cache holds exactly one entity, so readers take get(0). The
			// share-info cache below follows the same rule.
			DataCache.ActivityParamCache.clear();
			DataCache.ActivityParamCache.add(JSON.parseObject(data(result).toString(), ActivityParamEntity.class));
			return true;
		});
	}

	// 活动分享：data 为 ShareInfoEntity {title, desc, url, image} → DataCache.ActivityShareInfoCache
	public static void getActivityShareInfo(Context context, String json, Handler handler) {
		post(Constants.GET_ACTIVITY_SHARE_INFO_URL, json, handler, (result, msg) -> {
			DataCache.ActivityShareInfoCache.clear();
			DataCache.ActivityShareInfoCache.add(JSON.parseObject(data(result).toString(), ShareInfoEntity.class));
			return true;
		});
	}

	// 团购立即购买 {id, buyNum, grouponItemId, type}：data 不读，arg1 为调用方的标记
	public static void requestAddOrDeleteItemTocart(Context context, String json, Handler handler, final int tag) {
		post(Constants.ADD_ITEM_TO_CART_GROUPON, json, handler, (result, msg) -> {
			// The tag is set only on success. On failure arg1 keeps obtainMessage's 0 and the tag
			// does not come back.
			msg.arg1 = tag;
			return true;
		});
	}

	// ---- 我的：积分、礼品、停车 ----

	// 积分：data {point 剩余, totalPoint 累计} → arg1, arg2
	public static void getUserPoint(Context context, Handler handler) {
		// The body is built here from Constants.mallId and the login's TGC; the TGC is left out
		// before login.
		JSONObject params = new JSONObject();
		try {
			params.put("mall", Constants.mallId);
			if (DataCache.UserDataCache.size() > 0) {
				params.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(Constants.GET_USER_POINT_URL, params.toString(), handler, (result, msg) -> {
			JSONObject data = data(result);
			// Missing values read as 0.
			msg.arg1 = data.optInt("point");
			msg.arg2 = data.optInt("totalPoint");
			return true;
		});
	}

	// 扫码领现金券 {mall, batchNO}：data 不读
	public static void getCashCoupon(Context context, String json, Handler handler) {
		post(Constants.GET_CASH_COUPON_URL, json, handler, null);
	}

	// 兑换/领取礼品 {qrCode, consum?, giftId?, giftUserIds?}：data 不读，obj 为提示
	public static void getGift(Context context, String json, Handler handler) {
		post(Constants.GET_GIFT_URL, json, handler, null);
	}

	// 停车记录 {carNo, page, pageSize}：data {list:[TTParkHistoryEntity]} → DataCache.parkHistoryCahche（本页）
	public static void getParkHistoryData(Context context, String json, Handler handler) {
		post(Constants.GET_PARK_HISTORY_URL, json, handler, (result, msg) -> {
			set(DataCache.parkHistoryCahche, list(data(result), "list", TTParkHistoryEntity.class));
			return true;
		});
	}

	// 缴费结果详情：data 为 TTParkDetailEntity → DataCache.parkDetailEntity
	public static void getParkDetailList(Context context, String json, Handler handler) {
		post(Constants.GET_PARK_DETAIL_URL, json, handler, (result, msg) -> {
			// parkDetailEntity is replaced by a new object on each success.
			DataCache.parkDetailEntity = JSON.parseObject(data(result).toString(), TTParkDetailEntity.class);
			return true;
		});
	}

	// 本次停车：data {amount, parkingTimeStr, timeStartEndStr, parkingTime(int)} → msg 的 Bundle
	public static void queryParkingRecord(Context context, String json, Handler handler) {
		post(Constants.QUERY_PARKING_RECORD_URL, json, handler, (result, msg) -> {
			// parkingTime is read back with getInt. Every other value, amount included, is read
			// with getString.
			bundle(data(result), msg, "parkingTime");
			return true;
		});
	}

	// 停车可抵积分：data {aScore(int) 总积分, parkScore(int) 每小时积分} → msg 的 Bundle
	public static void getParkScoreList(Context context, String json, Handler handler) {
		post(Constants.GET_PARK_SCORE_URL, json, handler, (result, msg) -> {
			// Both values come back as ints, 0 when missing or not a number.
			bundle(data(result), msg, "aScore", "parkScore");
			return true;
		});
	}

	// 停车券：data {list:[TTParkTicketEntity]} → DataCache.ticketCache
	public static void getParkTicketList(Context context, String json, Handler handler) {
		post(Constants.GET_PARK_TICKET_LIST_URL, json, handler, (result, msg) -> {
			set(DataCache.ticketCache, list(data(result), "list", TTParkTicketEntity.class));
			return true;
		});
	}

	// 缴停车费 {carNo, score, hours, ticketNo}：data {flag "0" 已付清 / "1" 去支付, paymentUrl, timeStr} → msg 的 Bundle
	public static void payParkingCost(Context context, String json, Handler handler) {
		post(Constants.PAY_PARKING_COST_URL, json, handler, (result, msg) -> {
			// Every value is a string, flag included, so callers compare flag with "0" or "1".
			bundle(data(result), msg);
			return true;
		});
	}

	// ---- 电影 ----

	// 是否有电影：data {isIssued 0 有 / 1 无} → arg1
	public static void isMovieIssued(Context context, String json, Handler handler) {
		post(Constants.IS_MOVIE_ISSUED_URL, json, handler, (result, msg) -> {
			// A missing isIssued reads as 0, the same as the value meaning a movie is on.
			msg.arg1 = data(result).optInt("isIssued");
			return true;
		});
	}

	// 影片列表：data {showingList:[FilmShowEntity], showingCount, toShowList:[FilmShowEntity], toShowCount} → DataCache.FilmShowingListCache/FilmToShowListCache 及总数
	public static void getFilmShowList(Context context, String json, Handler handler) {
		post(Constants.GET_FILM_SHOW_LIST_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			set(DataCache.FilmShowingListCache, list(data, "showingList", FilmShowEntity.class));
			set(DataCache.FilmToShowListCache, list(data, "toShowList", FilmShowEntity.class));
			// Both lists are replaced, not appended, and the counts default to 0.
			DataCache.FilmShowingListCacheCount = data.optInt("showingCount");
			DataCache.FilmToShowListCacheCount = data.optInt("toShowCount");
			return true;
		});
	}

	// 影片广告 {channelCode app_ticket, platform, mall}：data {adList:[FilmAdvertisementEntity], filmAdList:[FilmAdEntity]} → DataCache.FilmAdUrls/filmAdArrayList
	public static void getFilmAdUrl(Context context, String json, Handler handler) {
		post(Constants.GET_HOME_RECOMMEND_INFO, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			set(DataCache.FilmAdUrls, list(data, "adList", FilmAdvertisementEntity.class));
			set(DataCache.filmAdArrayList, list(data, "filmAdList", FilmAdEntity.class));
			return true;
		});
	}

	// 影片详情：data 为 FilmDetailEntity（含 commentList:[EvaluateEntity], shareInfo） → DataCache.FilmDetailCache/FilmCommentCache/FilmShareInfoCache
	public static void getFilmDetail(Context context, String json, Handler handler) {
		post(Constants.GET_FILM_DETAIL_URL, json, handler, (result, msg) -> {
			// One entity fills FilmDetailCache as its only item and also supplies the comments and
			// share info. A null comment list leaves FilmCommentCache empty, and a missing
			// shareInfo leaves FilmShareInfoCache empty.
			FilmDetailEntity film = JSON.parseObject(data(result).toString(), FilmDetailEntity.class);
			DataCache.FilmDetailCache.clear();
			DataCache.FilmDetailCache.add(film);
			set(DataCache.FilmCommentCache, film.getCommentList());
			DataCache.FilmShareInfoCache.clear();
			if (film.getShareInfo() != null) {
				DataCache.FilmShareInfoCache.add(film.getShareInfo());
			}
			return true;
		});
	}

	// 排片：data {scheduleList:[FilmScheduleEntity {date, seqDateList}], cinemaList:[CinemaEntity]} → DataCache.FilmScheduleCache/CinemaListCache
	public static void getFilmSchedule(Context context, String json, Handler handler) {
		post(Constants.GET_FILM_SCHEDULE_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			set(DataCache.FilmScheduleCache, list(data, "scheduleList", FilmScheduleEntity.class));
			set(DataCache.CinemaListCache, list(data, "cinemaList", CinemaEntity.class));
			return true;
		});
	}

	// 座位图 {hallId, seqNo}：data {seatList:[SeatMo {row, column 从 0 起, ...}]} → DataCache.MovieSeatInfoCache[row][column], obj = 场次
	public static void getMovieSeat(Context context, String json, Handler handler, final FilmScheduleListEntity entity) {
		post(Constants.GET_MOVIE_SEAT_URL, json, handler, (result, msg) -> {
			List<SeatMo> seats = list(data(result), "seatList", SeatMo.class);
			// The grid is sized from the largest row and column seen, and is at least 1 by 1.
			// Seats at (0,0) and (2,5) give a 3 by 6 array, and cells with no seat stay null. A
			// negative index throws, and post reports what 1.
			int rows = 1, columns = 1;
			for (SeatMo seat : seats) {
				rows = Math.max(rows, seat.row + 1);
				columns = Math.max(columns, seat.column + 1);
			}
			SeatMo[][] map = new SeatMo[rows][columns];
			for (SeatMo seat : seats) {
				map[seat.row][seat.column] = seat;
			}
			// A new array replaces the old one, so a reader still holding the previous grid keeps
			// it unchanged.
			DataCache.MovieSeatInfoCache = map;
			// obj carries the show passed in rather than the reason text, but only on success.
			msg.obj = entity;
			return true;
		});
	}

	// 我的电影票：data {list:[MyFilmEntity], total} → DataCache.MyFilmListCache（本页）, MyFilmCount
	public static void getMyFilmList(Context context, String json, Handler handler) {
		post(Constants.GET_MY_FILM_LIST_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			set(DataCache.MyFilmListCache, list(data, "list", MyFilmEntity.class));
			// A missing total reads as 0.
			DataCache.MyFilmCount = data.optInt("total");
			return true;
		});
	}

	// 影评 {filmId, contents}：data 不读
	public static void filmComment(Context context, String json, Handler handler) {
		post(Constants.FILM_COMMENT_URL, json, handler, null);
	}

	// 影片点赞：data 不读，obj = tag
	public static void praiseFilm(Context context, String json, Handler handler, final Object tag) {
		post(Constants.PRAISE_FILM_URL, json, handler, (result, msg) -> {
			// obj is the tag only on success. On failure it is the error text.
			msg.obj = tag;
			return true;
		});
	}

	// 想看：data 不读，obj = tag
	public static void wantFilm(Context context, String json, Handler handler, final Object tag) {
		post(Constants.WANT_FILM_URL, json, handler, (result, msg) -> {
			// As in praiseFilm, the tag comes back only on success.
			msg.obj = tag;
			return true;
		});
	}

	// ---- 统计与考核 ----

	// 问问统计 {mall, date}：data {flowCount*, usedRate*} → DataCache.AskCenusCache
	public static void getAskCenus(Context context, String json, Handler handler) {
		census(Constants.GET_ASK_CENSUS_URL, json, handler, DataCache.AskCenusCache);
	}

	// 停车统计：data {flowCount*, bindCount*, usedRate*} → DataCache.ParkingCenusCache
	public static void getParkingCenus(Context context, String json, Handler handler) {
		census(Constants.GET_PARK_CENSUS_URL, json, handler, DataCache.ParkingCenusCache);
	}

	// 积分统计：data {flowCount*, bindCount*, usedRate*, gift*, giftCountUrl} → DataCache.ScoreCenusCache
	public static void getScoreCenus(Context context, String json, Handler handler) {
		census(Constants.GET_SCORE_CENSUS_URL, json, handler, DataCache.ScoreCenusCache);
	}

	// 会员统计：data {flowCount*, bindCount*} → DataCache.MenbersCenusCache
	public static void getMenbersCenus(Context context, String json, Handler handler) {
		census(Constants.GET_MENBERS_CENSUS_URL, json, handler, DataCache.MenbersCenusCache);
	}

	// 电影统计：data {flowCount*, bindCount*} → DataCache.MenbersCenusCache
	public static void getFilmCenus(Context context, String json, Handler handler) {
		// This writes MenbersCenusCache, the same map that getMenbersCenus and getTousuCenus fill.
		// With more than one of them in flight, the reply handled last decides its contents.
		census(Constants.GET_FILM_CENSUS_URL, json, handler, DataCache.MenbersCenusCache);
	}

	// 投诉统计：data {flowCount*, bindCount*} → DataCache.MenbersCenusCache, obj 为提示文字
	public static void getTousuCenus(Context context, String json, Handler handler) {
		// obj carries the server's reason, as for every method whose parser leaves obj alone.
		census(Constants.GET_TOUSU_CENSUS_URL, json, handler, DataCache.MenbersCenusCache);
	}

	// 排队统计：data {flowCount*, usedRate*, rankList:[{masterName, total}]} → DataCache.QueueCenusCache/QueueRankCache
	public static void getQueueCensusData(Context context, String json, Handler handler) {
		post(Constants.GET_QUEUE_CENSUS_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			// Scalar values go to QueueCenusCache. fill skips rankList, which goes instead to
			// QueueRankCache as maps of text values. The explicit <String> fixes maps' type
			// parameter to match the cache handed to set.
			fill(DataCache.QueueCenusCache, data);
			set(DataCache.QueueRankCache, HttpUtil.<String>maps(data.optJSONArray("rankList")));
			return true;
		});
	}

	// 统计页（回复不读）
	public static void getStatisticsData(Context context, String json, Handler handler, String url) {
		// The caller supplies the full URL. Only the status in what and the reason in obj come
		// back.
		post(url, json, handler, null);
	}

	// 排行卡片：data {list:[{name, action, type, target, total, list:[{name, total}]}]} → obj ArrayList<HashMap>；url 可为服务器上的路径 "/mobileWeb/..."
	public static void getRankInfo(String url, Context context, String json, Handler handler) {
		// A path starting with / is put after Constants.SERVER_IP, e.g. "/mobileWeb/x" becomes
		// SERVER_IP + "/mobileWeb/x"; a full URL is used as is. A null url throws on the calling
		// thread before any request starts.
		post(url.startsWith("/") ? Constants.SERVER_IP + url : url, json, handler, (result, msg) -> {
			msg.obj = maps(data(result).optJSONArray("list"));
			return true;
		});
	}

	// 排行榜：data {list:[{rn, id, name, total, allScore, url}], totalPage} → obj ArrayList<HashMap>, arg1 = totalPage
	public static void getRankListInfo(String url, Context context, String json, Handler handler) {
		post(url.startsWith("/") ? Constants.SERVER_IP + url : url, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			msg.obj = maps(data.optJSONArray("list"));
			// arg1 gets the page count, 0 when missing.
			msg.arg1 = data.optInt("totalPage");
			return true;
		});
	}

	// 排行明细：data {list:[{...}]} → obj ArrayList<HashMap>
	public static void getRankListDetail(String url, Context context, String json, Handler handler) {
		// Reuses getRankInfo's URL handling and parsing unchanged, since the detail reply has the
		// same list shape.
		getRankInfo(url, context, json, handler);
	}

	// 考核 {startDate, endDate}：data {retList:[{type, title, list:[AssessmentEntity]}]} → DataCache.assessmentExtGroupEntities/assessmentExtChildMap
	public static void getAssessmentData(Context context, String json, Handler handler) {
		post(Constants.GET_KAOHE_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			// Both caches are emptied before they are rebuilt, so after a parsed reply they hold
			// only its groups. A failure before the parser runs leaves the old contents.
			DataCache.assessmentExtGroupEntities.clear();
			DataCache.assessmentExtChildMap.clear();
			JSONArray groups = data.optJSONArray("retList");
			for (int i = 0; groups != null && i < groups.length(); i++) {
				// Each group object is parsed whole into the group entity, and its list is parsed
				// again into the children. Every child is stamped with its group's type, which
				// also keys the map. Two groups with the same type both stay in the group list,
				// but only the later one's children stay in the map. An element that is not an
				// object makes getJSONObject throw, giving what 1.
				AssessmentGroupEntity group = JSON.parseObject(groups.getJSONObject(i).toString(), AssessmentGroupEntity.class);
				ArrayList<AssessmentEntity> children = new ArrayList<AssessmentEntity>(list(groups.getJSONObject(i), "list", AssessmentEntity.class));
				for (AssessmentEntity child : children) {
					child.setType(group.getType());
				}
				DataCache.assessmentExtGroupEntities.add(group);
				DataCache.assessmentExtChildMap.put(group.getType(), children);
			}
			return true;
		});
	}

	// 会员兑换统计：data {retList:[{name, list:[{slevel, consum, scount, mcount, rate}]}]} → obj 为整个应答
	public static void getExchangeCount(Context context, String json, Handler handler) {
		post(Constants.GET_EXCHANGE_COUNT_URL, json, handler, (result, msg) -> {
			// obj is the whole raw reply text, so the caller parses retList itself.
			msg.obj = result;
			return true;
		});
	}

	// 运营满意度 {startDate, endDate}：obj = SatisfactionEntity
	public static void getSatisfactionOperations(Context context, String json, Handler handler) {
		satisfaction(Constants.GET_SATISFACTION_OPERATIONS_URL, json, handler);
	}

	// 单个商场满意度 {mall, startDate, endDate}：obj = SatisfactionEntity
	public static void getSatisfactionManyitions(Context context, String json, Handler handler) {
		satisfaction(Constants.GET_SATISFACTION_MANYI_URL, json, handler);
	}

	// ---- 商城：店铺、商品、团购、购物车、下单、收货地址 ----

	// data 中数组 key 解析成 cls 的列表放进 obj，data 的其余值（字符串）放进 msg 的 Bundle
	private static <T> void listAndBundle(String url, String json, Handler handler, final String key, final Class<T> cls) {
		post(url, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			msg.obj = list(data, key, cls);
			bundle(data, msg);
			return true;
		});
	}

	// 店铺详情 {mall, shopId}：data {shopId, shopName, logo, storeNo, shopTel, brief} → obj = TTShopDetailEntity
	public static void getShopDetail(Context context, String json, Handler handler) {
		post(Constants.GET_SHOP_DETAILS_URL, json, handler, (result, msg) -> {
			// An empty data still yields an entity with default fields.
			msg.obj = JSON.parseObject(data(result).toString(), com.belmetia.mallmanagement.entity.TTShopDetailEntity.class);
			return true;
		});
	}

	// 商品详情 {mall, itemId}：data {id, itemName, shopName, picturePath, plPrice, listPrice, sellNum, inventory} → obj = SearchGoodsEntity
	public static void getItemDetail(Context context, String json, Handler handler) {
		post(Constants.GET_ITEM_DETAILS_URL, json, handler, (result, msg) -> {
			msg.obj = JSON.parseObject(data(result).toString(), com.belmetia.mallmanagement.entity.SearchGoodsEntity.class);
			return true;
		});
	}

	// 加入购物车 {mall, TGC, itemId, buyNum}：data 不读
	public static void addItemToCart(Context context, String json, Handler handler) {
		post(Constants.ADD_ITEM_TO_CART, json, handler, null);
	}

	// 团购列表 {mall, page}：data {list:[SearchGrouponTypeListEntity {id, image, name, plPrice, listPrice, sellNum}], totalPage} → obj 本页列表, arg1 = totalPage
	public static void getGrouponList(Context context, String json, Handler handler) {
		post(Constants.GET_GROUPON_LIST_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			// obj holds this page only, and arg1 holds the page count, 0 when missing.
			msg.obj = list(data, "list", com.belmetia.mallmanagement.entity.SearchGrouponTypeListEntity.class);
			msg.arg1 = data.optInt("totalPage");
			return true;
		});
	}

	// 团购详情 {mall, id}：data {id, name, image, plPrice, listPrice, sellNum, shopList:[GrouponDetailInnerShop {id, name}]} → obj = shopList, 其余值在 Bundle
	public static void getGrouponDetail(Context context, String json, Handler handler) {
		listAndBundle(Constants.GET_GROUPON_DETAILS_URL, json, handler, "shopList", com.belmetia.mallmanagement.domain.GrouponDetailInnerShop.class);
	}

	// 购物车 {mall, TGC}：data {list:[ComboEntity {itemName, plPrice, listPrice, itemNum, picturePath}], totalPrice} → obj = list, Bundle totalPrice
	public static void getCartList(Context context, String json, Handler handler) {
		listAndBundle(Constants.GET_CART_LIST_URL, json, handler, "list", com.belmetia.mallmanagement.entity.ComboEntity.class);
	}

	// 结算信息 {mall, TGC, type "1" 团购立即购买（gotoCountNow 所记的那单）/ "0" 购物车}：
	// data {list:[ComboEntity], totalPrice, addressId, address, deliveryTypeList:[DeliveryTypeEntity {deliveryTypeId, name}]}
	// → obj = list, Bundle totalPrice/addressId/address, DataCache.deliveryTypeListCache
	public static void getCartCountInfo(Context context, String json, Handler handler) {
		post(Constants.GET_CART_COUNT_INFO_URL, json, handler, (result, msg) -> {
			// Works like listAndBundle, and also stores the delivery types in DataCache. list and
			// deliveryTypeList additionally appear in the Bundle as JSON text.
			JSONObject data = data(result);
			msg.obj = list(data, "list", com.belmetia.mallmanagement.entity.ComboEntity.class);
			bundle(data, msg);
			set(DataCache.deliveryTypeListCache, list(data, "deliveryTypeList", com.belmetia.mallmanagement.entity.DeliveryTypeEntity.class));
			return true;
		});
	}

	// 下单 {mall, TGC, type, addressId, deliveryTypeId, receiveTime}：data 不读
	public static void addOrder(Context context, String json, Handler handler) {
		post(Constants.ADD_ORDER_URL, json, handler, null);
	}

	// 新增收货地址 {mall, TGC, name, mobile, address}：data 不读
	public static void addUserAddress(Context context, String json, Handler handler) {
		post(Constants.ADD_USER_ADDRESS_URL, json, handler, null);
	}

	// 选座下单 {TGC, mall, hallId, seqNo, seatNums "a,b"}：锁座并生成订单，data {paymentUrl} → obj = 支付页地址
	public static void submitMovieOrder(Context context, String json, Handler handler) {
		post(Constants.SUBMIT_MOVIE_ORDER_URL, json, handler, (result, msg) -> {
			// getString throws when paymentUrl is missing, so an order the server accepted without
			// it is reported as what 1 with the network message.
			msg.obj = data(result).getString("paymentUrl");
			return true;
		});
	}

	// 顾客消费统计 {TGC, mall, userId}：data {list:[{name, total}]} → obj ArrayList<HashMap>
	public static void getUserStatistics(Context context, String json, Handler handler) {
		post(Constants.GET_USER_STATISTICS_URL, json, handler, (result, msg) -> {
			// Each row becomes a map of text values, e.g. a total of 12 arrives as "12".
			msg.obj = maps(data(result).optJSONArray("list"));
			return true;
		});
	}
}
