/*
 * Request helpers that share one pattern: build or take a JSON body, call HttpUtil.post with a
 * parser lambda, and have the lambda read the response's data object. The results go into
 * DataCache lists, Constants fields or the message (obj, arg1, what). Lists are refreshed in place
 * by set(), so views holding a cache list see the new contents. getMessage turns each incoming
 * chat message into rows in three local tables, records who answers each group, and saves
 * lastQueryNum in preferences. Login state lives in DataCache.UserDataCache, which also supplies
 * the TGC field.
 */
package com.belmetia.mallmanagement.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.belmetia.mallmanagement.CrashHandler;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.dao.AskDetailDao;
import com.belmetia.mallmanagement.dao.AtAskDetailDao;
import com.belmetia.mallmanagement.dao.BannerDao;
import com.belmetia.mallmanagement.dao.LastAskDetailDao;
import com.belmetia.mallmanagement.db.PLDBManager;
import com.belmetia.mallmanagement.entity.AskDetailEntity;
import com.belmetia.mallmanagement.entity.BannerEntity;
import com.belmetia.mallmanagement.entity.EvaluateEntity;
import com.belmetia.mallmanagement.entity.GroupEntity;
import com.belmetia.mallmanagement.entity.GrouponCouponEntity;
import com.belmetia.mallmanagement.entity.LastAskDetailEntity;
import com.belmetia.mallmanagement.entity.ReceiveGiftEntity;
import com.belmetia.mallmanagement.entity.RedeemGiftEntity;
import com.belmetia.mallmanagement.entity.SearchAllTypeListEntity;
import com.belmetia.mallmanagement.entity.SearchGoodsTypeListEntity;
import com.belmetia.mallmanagement.entity.SearchGrouponTypeListEntity;
import com.belmetia.mallmanagement.entity.SearchShopTypeListEntity;
import com.belmetia.mallmanagement.entity.SecretGroupEntity;
import com.belmetia.mallmanagement.entity.ShopEntity;
import com.belmetia.mallmanagement.entity.UserAddressEntity;
import com.belmetia.mallmanagement.ui.model.Mall;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据请求与小工具：广告、商场、兑换、搜索、评论、问问群组等接口（经 HttpUtil.post 提交，解析进缓存后发消息 11，
 * 失败 1/2，obj 为提示文字）；问问消息以 {head, body, extend} 收发，收到的消息写入本地消息表
 */
public class DataUtil {

	/**
	 * Throws JSONException when the result is not a JSON object or has no data object. The parser
	 * lambdas do not catch it.
	 */
	private static JSONObject data(String result) throws JSONException {
		return new JSONObject(result).getJSONObject("data");
	}

	/**
	 * A missing or non-array key gives an empty list, so set() then empties the cache rather than
	 * leaving old entries.
	 */
	private static <T> List<T> list(JSONObject data, String key, Class<T> cls) {
		JSONArray ary = data.optJSONArray(key);
		return ary == null ? new ArrayList<T>() : JSON.parseArray(ary.toString(), cls);
	}

	private static <T> void set(List<T> cache, List<T> page) {
		// Clears and refills the same list object instead of replacing it, so anything holding the
		// cache list sees the new page. An empty page empties it.
		cache.clear();
		cache.addAll(page);
	}

	// 是否已登录
	public static boolean isUserDataExisted(Context context) {
		// Only the in-memory user list counts, not saved preferences.
		return !DataCache.UserDataCache.isEmpty();
	}

	// 注销：清掉登录用户及登录时写入的配置
	public static void clearUserData(Context context) {
		DataCache.UserDataCache.clear();
		Constants.userId = 0;
		Constants.nickName = null;
		Constants.userIcon = null;
		Constants.isLoginSucceed = false;
		Constants.isCustomer = false;
		// userId is blanked both in the default preferences and in account_info. getMessage reads
		// the default one to skip the user's own messages.
		SharePreferenceUtil.save("userId", "", context);
		SharePreferenceUtil.save("userId", "", context, "account_info");
		SharePreferenceUtil.save("userShopId", "", context);
		SharePreferenceUtil.save("nickname", "", context, "profile");
		SharePreferenceUtil.save("username", "", context, "profile");
		SharePreferenceUtil.save("userIcon", null, context, "powerlongshare");
	}

	// 绑定推送设备，与 HttpUtil.bindDevice 相同
	public static void bindDevice(Context context) {
		HttpUtil.bindDevice(context);
	}

	// 广告 {mall,channelCode,platform} -> data {adSeatId,adList:[BannerEntity]}，在线时存入本地 banner 表，离线(false)时读本地表；结果在 DataCache.BannerCache
	public static void queryAdvertisementData(Context context, Handler handler, String json, boolean isOnline, CrashHandler crashHandler) {
		final BannerDao bannerDao = new BannerDao(context);
		if (!isOnline) {
			set(DataCache.BannerCache, bannerDao.getAll());
			handler.obtainMessage(11).sendToTarget();
			return;
		}
		HttpUtil.post(Constants.GET_HOME_RECOMMEND_INFO, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			ArrayList<BannerEntity> banners = new ArrayList<BannerEntity>(list(data, "adList", BannerEntity.class));
			// Keeps the previous adSeatId when the response has none.
			Constants.adSeatId = data.optLong("adSeatId", Constants.adSeatId);
			// The table is replaced before the cache is set, so the stored banners match the last
			// online result.
			bannerDao.deleteAll();
			bannerDao.insertAll(banners);
			set(DataCache.BannerCache, banners);
			return true;
		});
	}

	// 扫码兑换 {TGC,mall,qrCode} -> data {giftList:[RedeemGiftEntity],receiveList:[ReceiveGiftEntity]}
	public static void getRedeemGiftJson(Context context, String json, Handler handler) {
		HttpUtil.post(Constants.GET_REDEEM_GIFT_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			set(DataCache.redeemGiftCache, list(data, "giftList", RedeemGiftEntity.class));
			set(DataCache.receiveGiftCache, list(data, "receiveList", ReceiveGiftEntity.class));
			return true;
		});
	}

	// 商场列表 {} -> data {mallList:[{mallId,mallName,isDisplay,pinYinName,rollImgPath,queueLink,shopLink,bussinessHours,mallTel,groupId,iconStr}]}
	public static void queryMallListData(Context context, Handler handler) {
		queryMalls("{}", handler);
	}

	// 管理员可管理的商场 {TGC}，应答同 queryMallListData
	public static void queryMallListDataForManager(Context context, Handler handler) {
		JSONObject params = new JSONObject();
		try {
			// The TGC is added only when a user is logged in. Otherwise the body is "{}", the same
			// as in queryMallListData.
			if (!DataCache.UserDataCache.isEmpty()) {
				params.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		queryMalls(params.toString(), handler);
	}

	private static void queryMalls(String json, Handler handler) {
		HttpUtil.post(Constants.MALL_LIST_URL, json, handler, (result, msg) -> {
			// getJSONArray throws when mallList is absent. Unlike with list(), a missing array
			// therefore leaves mallIDList unchanged.
			JSONArray ary = data(result).getJSONArray("mallList");
			ArrayList<Mall> malls = new ArrayList<Mall>();
			for (int i = 0; i < ary.length(); i++) {
				JSONObject obj = ary.getJSONObject(i);
				// Missing fields default to 0 or "".
				Mall mall = new Mall(obj.optString("mallName"), obj.optInt("mallId"), obj.optInt("isDisplay"));
				mall.setPinYinName(obj.optString("pinYinName"));
				mall.setRollImgPath(obj.optString("rollImgPath"));
				mall.setQueueLink(obj.optString("queueLink"));
				mall.setShopLink(obj.optString("shopLink"));
				mall.setBussinessHours(obj.optString("bussinessHours"));
				mall.setMallTel(obj.optString("mallTel"));
				mall.setGroupId(obj.optString("groupId"));
				mall.setIconStr(obj.optString("iconStr"));
				malls.add(mall);
			}
			set(DataCache.mallIDList, malls);
			return true;
		});
	}

	// 我的团购券 {TGC,mall,page,pageSize,type} -> data {totalPage,ticketList:[GrouponCouponEntity]}
	public static void queryGrouponCouponListData(Context context, Handler handler, String json) {
		HttpUtil.post(Constants.GROUPON_COUPON_LIST_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			set(DataCache.MyGrouponCouponListCache, list(data, "ticketList", GrouponCouponEntity.class));
			// Set to 0 when totalPage is absent.
			DataCache.MyCouponPageCount = data.optInt("totalPage");
			return true;
		});
	}

	// 活动能否报名 {activityId,mall,TGC} -> data {isEnroll:"1"|"0"}，obj 为 isEnroll
	public static void judgeActivity(Context context, Handler handler, String activityId) {
		JSONObject params = new JSONObject();
		try {
			params.put("activityId", activityId);
			params.put("mall", Constants.mallId);
			if (!DataCache.UserDataCache.isEmpty()) {
				params.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(Constants.JUDGE_LIST_URL, params.toString(), handler, (result, msg) -> {
			// obj is the string "0" when isEnroll is missing.
			msg.obj = data(result).optString("isEnroll", "0");
			return true;
		});
	}

	// 收货地址 {TGC,mall} -> data {addressList:[UserAddressEntity]}
	public static void getUserAddressListData(Handler handler) {
		JSONObject params = new JSONObject();
		try {
			params.put("mall", Constants.mallId);
			if (!DataCache.UserDataCache.isEmpty()) {
				params.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(Constants.GET_USER_ADDRESS_LIST_URL, params.toString(), handler, (result, msg) -> {
			set(DataCache.UserAddressListCache, list(data(result), "addressList", UserAddressEntity.class));
			return true;
		});
	}

	// 热门搜索词 {mall} -> data {keyWords:["..",..]}
	public static void getSearchKeyWord(Context context, Handler handler) {
		// The body is built by hand from the numeric mallId, for example {"mall":12}.
		HttpUtil.post(Constants.GET_SEARCH_KEY_WORD, "{\"mall\":" + Constants.mallId + "}", handler, (result, msg) -> {
			set(DataCache.searchKeyWords, list(data(result), "keyWords", String.class));
			return true;
		});
	}

	// 综合搜索 {mall,key,orderby,page} -> data {total,list:[SearchAllTypeListEntity]}，arg1 为总数
	public static void getAllObjByParams(String json, int type, Handler handler) {
		HttpUtil.post(Constants.GET_MATCHED_OBJ_BY_ALL_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			set(DataCache.SearchAllTypeListCache, list(data, "list", SearchAllTypeListEntity.class));
			// One chained assignment puts total into both the cache count and arg1, using 0 if it
			// is absent.
			DataCache.SearchAllTypeListCacheCount = msg.arg1 = data.optInt("total");
			return true;
		});
	}

	// 分类搜索 {mall,keyword,classification item|shop|groupon,orderby|orderBy,page}，type 1 商品 / 2 店铺 / 3 团购 -> data {total,list:[..]}，arg1 为总数
	public static void getMatchedObjByParams(String json, final int type, Handler handler) {
		HttpUtil.post(Constants.GET_MATCHED_OBJ_BY_KEYWORDS_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			msg.arg1 = data.optInt("total");
			// Any type other than 1 or 2 fills the groupon cache, so type 0 is handled like 3.
			if (type == 1) {
				set(DataCache.SearchGoodsTypeListCache, list(data, "list", SearchGoodsTypeListEntity.class));
				DataCache.SearchGoodsTypeListCacheCount = msg.arg1;
			} else if (type == 2) {
				set(DataCache.SearchShopTypeListCache, list(data, "list", SearchShopTypeListEntity.class));
				DataCache.SearchShopTypeListCacheCount = msg.arg1;
			} else {
				set(DataCache.SearchGrouponTypeListCache, list(data, "list", SearchGrouponTypeListEntity.class));
				DataCache.SearchGrouponTypeListCacheCount = msg.arg1;
			}
			return true;
		});
	}

	// 商品评论 {page,itemId,type} -> data {total,list:[EvaluateEntity]}
	public static void getAllEvaluateParamsJson(String json, Handler handler) {
		HttpUtil.post(Constants.GET_ALL_EVALUATE_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			set(DataCache.SearchAllCommentCache, list(data, "list", EvaluateEntity.class));
			DataCache.SearchAllCommentCacheCount = data.optInt("total");
			return true;
		});
	}

	// 影评列表 {page,filmId} -> data {totalPage,list:[EvaluateEntity]}
	public static void getFilmAllComment(String json, Handler handler) {
		HttpUtil.post(Constants.GET_FILM_COMMENT_LIST_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			set(DataCache.SearchFilmAllCommentCache, list(data, "list", EvaluateEntity.class));
			DataCache.FilmAllCommentCachePageCount = data.optInt("totalPage");
			return true;
		});
	}

	// 发表商品评论 {TGC,itemId,comment}，无 data
	public static void addEvaluateParamsJson(String json, Handler handler) {
		// No parser is passed, so nothing from the response is read here.
		HttpUtil.post(Constants.ADD_EVALUATE_URL, json, handler, null);
	}

	// ---- 问问 ----

	// 与店铺密聊 {head:{type:secretChatByShopId,..},body:{content:shopId}} -> data {group:SecretGroupEntity}，存入 mGroupSecretCache 和本地密聊群表
	public static void createSecret(final Context context, Handler handler, String json, final PLDBManager pldbManager, final String shopId) {
		HttpUtil.post(Constants.SECRET_CHAT_URL, json, handler, (result, msg) -> {
			// getJSONObject throws when group is missing, which leaves the cache and the table
			// untouched.
			SecretGroupEntity group = JSON.parseObject(data(result).getJSONObject("group").toString(), SecretGroupEntity.class);
			// shopId is not taken from the response. The caller's value is attached before the
			// group is stored.
			group.setShopId(shopId);
			ArrayList<SecretGroupEntity> groups = new ArrayList<SecretGroupEntity>();
			groups.add(group);
			// The single group is written to the local table and becomes the whole
			// mGroupSecretCache.
			pldbManager.addSecretGroups(groups, context);
			set(DataCache.mGroupSecretCache, groups);
			return true;
		});
	}

	// 发消息 {head:{type:sendMessage,to,mId,..},body:{type,content},extend?}，无 data；arg1、arg2 原样带回（成功失败都带）
	public static void sendMessage(Context context, Handler handler, String json, int arg1, int arg2) {
		// Instead of the handler, this passes a Message that already carries what 11 and the
		// caller's arg1 and arg2.
		HttpUtil.post(Constants.SEND_ASK_MESSAGE, json, handler.obtainMessage(11, arg1, arg2), null);
	}

	// 退出即时通讯 {head:{device,from,mallId,TGC,v}}，无 data
	public static void IMlogout(Context context, Handler handler, String json) {
		HttpUtil.post(Constants.LOGOUT_URL, json, handler, null);
	}

	// 取新消息 {head:{type:queryMessage,lastQueryNum,..}} -> data {lastQueryNum,hasMore,messageList:[{head:{from,to,sTime,userName,userPic,userType,toType,responder?},body:{type,content},extend:{isPublic,sAt:{id,n},rAt:[{id,n}]}}]}；
	// 别人发来的消息写入 AskDetail/LastAskDetail/AtAskDetail 表（isRead 为新消息的已读标记），arg1 为新消息数，还有没取完的时 what 为 12
	public static void getMessage(final Context context, Handler handler, String json, final AskDetailDao askDetailDao,
			final LastAskDetailDao lastAskDetailDao, final AtAskDetailDao atAskDetailDao, final int isRead) {
		HttpUtil.post(Constants.GET_MESSAGE, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			// userId comes from the default preferences and mallId from the int "mall" in
			// account_info, giving "-1" when unset. Both tag every stored row.
			String userId = SharePreferenceUtil.getStringValue("userId", context);
			String mallId = String.valueOf(context.getSharedPreferences("account_info", 0).getInt("mall", -1));
			// Responder states are collected in one editor and committed once after the loop.
			SharedPreferences.Editor responders = context.getSharedPreferences("ask_responder", 0).edit();
			JSONArray messages = data.optJSONArray("messageList");
			int count = 0;
			// A missing messageList skips the loop. count stays 0, but lastQueryNum is still
			// saved.
			for (int i = 0; messages != null && i < messages.length(); i++) {
				JSONObject head = messages.getJSONObject(i).getJSONObject("head");
				JSONObject body = messages.getJSONObject(i).optJSONObject("body");
				JSONObject extend = messages.getJSONObject(i).optJSONObject("extend");
				String from = head.optString("from");
				// The user's own messages are skipped and not counted.
				if (from.equals(userId)) {
					continue;
				}
				// getString throws when "to" is missing, which stops the batch. Rows already added
				// stay, but lastQueryNum is not saved.
				String groupId = head.getString("to");
				String senderInAt = "";
				JSONArray rAt = extend == null ? null : extend.optJSONArray("rAt");
				// If the current user's id is in rAt, senderInAt takes sAt.n. For example, rAt
				// [{id:"7"}] with userId "7" and sAt {n:"X"} gives "X" and isAt 1. A matching rAt
				// without sAt throws.
				for (int j = 0; rAt != null && j < rAt.length(); j++) {
					if (userId.equals(rAt.getJSONObject(j).optString("id"))) {
						senderInAt = extend.getJSONObject("sAt").optString("n");
					}
				}
				AskDetailEntity ad = new AskDetailEntity();
				ad.setGroupId(groupId);
				ad.setToGroup(groupId);
				ad.setToType(head.optString("toType"));
				ad.setFromUser(from);
				ad.setUserId(from);
				ad.setUserName(head.optString("userName"));
				ad.setName(head.optString("userName"));
				ad.setUserPic(head.optString("userPic"));
				ad.setUserType(head.optString("userType"));
				// Falls back to the current time when sTime is missing.
				ad.setsTime(head.optLong("sTime", System.currentTimeMillis()));
				// A missing body gives a text message with empty content.
				ad.setMsgType(body == null ? "text" : body.optString("type", "text"));
				ad.setContent(body == null ? "" : body.optString("content"));
				ad.setIsPublic(extend == null ? 0 : extend.optInt("isPublic"));
				ad.setSenderInAt(senderInAt);
				ad.setIsAt(senderInAt.length() > 0 ? 1 : 0);
				// Every received row gets type "0" and isSendSuccess 1.
				ad.setType("0");
				ad.setIsRead(isRead);
				ad.setIsSendSuccess(1);
				ad.setUserIdForDB(userId);
				ad.setMallId(mallId);
				askDetailDao.add(ad);

				LastAskDetailEntity last = new LastAskDetailEntity();
				last.setGroupId(groupId);
				last.setContent(ad.getContent());
				last.setsTime(ad.getsTime());
				last.setName(ad.getName());
				last.setType("0");
				last.setIsRead(isRead);
				last.setMsgType(ad.getMsgType());
				last.setIsSendSuccess(1);
				last.setUserIdForDB(userId);
				last.setUserName(ad.getUserName());
				last.setUserPic(ad.getUserPic());
				last.setMallId(mallId);
				last.setSenderInAt(senderInAt);
				// The last flag is true when rows are stored unread (isRead 0).
				lastAskDetailDao.refreshLastInfo(last, atAskDetailDao, isRead == 0);
				// 接待人：空为无人接待(0)，是自己(1)，是别人(2)
				if (head.has("responder")) {
					String responder = head.getString("responder");
					// With userId "7": responder "" gives 0, "7" gives 1 and "9" gives 2.
					int isMe = responder.length() == 0 ? 0 : responder.equals(userId) ? 1 : 2;
					lastAskDetailDao.updateIsMe(isMe, groupId, userId, mallId);
					// Only messages that carry a responder change the saved state for that group.
					responders.putInt(groupId, isMe);
				}
				count++;
			}
			responders.commit();
			// Uses the server's lastQueryNum, or keeps the stored value when the response has
			// none.
			SharePreferenceUtil.saveInt("lastQueryNum", data.optInt("lastQueryNum",
					SharePreferenceUtil.getIntValue("lastQueryNum", context)), context);
			msg.arg1 = count;
			// what 12 tells the handler that more messages remain. arg1 still holds this batch's
			// count.
			if (data.optInt("hasMore") == 1) {
				msg.what = 12;
			}
			return true;
		});
	}

	// 群组列表 {head:{type:queryGroup,..}} -> data {groupList:[GroupEntity]}
	public static void getGroupData(Context context, Handler handler, String json) {
		HttpUtil.post(Constants.GET_GROUP_LIST_URL, json, handler, (result, msg) -> {
			set(DataCache.mGroupCache, list(data(result), "groupList", GroupEntity.class));
			return true;
		});
	}

	// 删除群组 {head:{type:delGroup,..},body:{id}}，无 data；成功时 obj 为 groupId
	public static void delGroupData(Context context, Handler handler, String json, final String groupId) {
		HttpUtil.post(Constants.DEL_GROUP_URL, json, handler, (result, msg) -> {
			// obj comes from the argument, not from the response.
			msg.obj = groupId;
			return true;
		});
	}

	// 编辑群组 {head:{type:editGroup,..},body:{id,name,remove:[..],add:[..]}}，无 data
	public static void editGroup(Context context, Handler handler, String json) {
		HttpUtil.post(Constants.EDIT_GROUP_URL, json, handler, null);
	}

	// 群组里的店铺 {head:{type:queryGroupMem,..},body:{id}} -> data {shopList:[ShopEntity]}
	public static void queryGroup(Context context, Handler handler, String json) {
		HttpUtil.post(Constants.QUERY_SHOP_BY_URL, json, handler, (result, msg) -> {
			set(DataCache.queryShops, list(data(result), "shopList", ShopEntity.class));
			return true;
		});
	}

	// 广场新问题数 {mall,type,TGC} -> data {newAskNum}，存入 Constants.askQuenumUrl
	public static void getQuenumData(Context context, Handler handler, String json) {
		HttpUtil.post(Constants.GET_GROUP_QUE_URL, json, handler, (result, msg) -> {
			// Set to 0 when newAskNum is absent.
			Constants.askQuenumUrl = data(result).optInt("newAskNum");
			return true;
		});
	}

	// 上次查看后的新问题数 {mall,TGC} -> data {newAskNum}，存入 Constants.askNewnunUrl
	public static void getNewnumData(Context context, Handler handler, String json) {
		HttpUtil.post(Constants.GET_ASK_NEW_URL, json, handler, (result, msg) -> {
			Constants.askNewnunUrl = data(result).optInt("newAskNum");
			return true;
		});
	}

	// 清零广场新问题数 {mall,TGC}，无 data
	public static void letQuenumDis(Context context, Handler handler, String json) {
		HttpUtil.post(Constants.LET_NUM_DIS_URL, json, handler, (result, msg) -> {
			// The count is zeroed inside the parser, not before the request is sent.
			Constants.askQuenumUrl = 0;
			return true;
		});
	}

	// 清零上次查看后的新问题数 {mall,TGC}，无 data
	public static void letQuenumDis2(Context context, Handler handler, String json) {
		HttpUtil.post(Constants.LET_NUM_DIS_URL2, json, handler, (result, msg) -> {
			Constants.askNewnunUrl = 0;
			return true;
		});
	}

	// 消息 id（head.mId）
	public static String createMessageId() {
		// Yields 32 hex characters without dashes.
		return UUID.randomUUID().toString().replace("-", "");
	}

	// 按字数截取：中文等算 1，ASCII 算 0.5，总数不超过 count
	public static String getSubByByte(String str, float count) {
		if (str == null) {
			return "";
		}
		// With count 2 and "ab中文": a brings the total to 0.5, b to 1, 中 to 2 (not over), and 文 to
		// 3, which is over, so "ab中" is returned.
		float len = 0;
		for (int i = 0; i < str.length(); i++) {
			len += str.charAt(i) < 128 ? 0.5f : 1;
			if (len > count) {
				return str.substring(0, i);
			}
		}
		return str;
	}

	// 消息时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm"
	@SuppressLint("SimpleDateFormat")
	public static String smartDisplayDate(long time) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar day = Calendar.getInstance();
		String pattern = "yyyy-MM-dd HH:mm";
		// Today is checked first. Otherwise the calendar moves back one day, and Calendar.add
		// carries that across month and year ends.
		if (sameDay(then, day)) {
			pattern = "HH:mm";
		} else {
			day.add(Calendar.DAY_OF_YEAR, -1);
			if (sameDay(then, day)) {
				pattern = "昨天 HH:mm";
			} else if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
				pattern = "MM-dd HH:mm";
			}
		}
		// Formats in the default time zone and locale.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		// Both year and day of year must match, so on Jan 1 a time on Dec 31 of last year still
		// counts as yesterday.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	// 新建群组 {head:{type:addGroup,device,from,TGC,v},body:{name,add:[店铺 id]}}，无 data
	public static void createGroup(Context context, Handler handler, String json) {
		// No parser is passed, so the response is not read here.
		HttpUtil.post(Constants.CREATE_GROUP_URL, json, handler, null);
	}
}
