/*
 * Part of the replacement backend (see MallServer): the shop's profile and clerks, banner channels and the
 * banner writes (the banners themselves are in HomeApi's data), messages to shops, followed and shielded
 * shops, notifications, activities with their sign-up and preview page, and requests for someone to pay.
 */
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

public class ShopApi {
	static final int PAGE = 10;

	public static void register(MallServer s) {
		// 店铺信息 {mall,TGC,shopId} -> {shopId,shopName,logo,storeNo,shopTel,brief}
		s.route("/mobileWeb/mobile/getShopInfo.htm", req -> {
			JSONObject shop = shop(s, req.param("shopId"));
			return shop == null ? MallServer.fail("店铺不存在") : MallServer.ok(shop);
		});
		// 修改登录店员所在店铺的 shopTel | brief | logoStream(base64)
		s.route("/mobileWeb/shopManage/editShopInfo.htm", req -> {
			JSONObject shop = myShop(s, req);
			if (shop == null) {
				return MallServer.fail("请先登录店铺账号");
			}
			for (String key : new String[] { "shopTel", "brief" }) {
				if (req.data.containsKey(key)) {
					if (req.param(key).trim().isEmpty()) {
						return MallServer.fail("内容不能为空");
					}
					shop.put(key, req.param(key));
				}
			}
			if (req.data.containsKey("logoStream")) {
				String url = saveImage(s, req.param("logoStream"));
				if (url == null) {
					return MallServer.fail("图片不能为空");
				}
				shop.put("logo", url);
			}
			return MallServer.ok(null);
		});
		s.route("/mobileWeb/shopManage/image.htm", req -> {
			String img = images(s).getString(req.param("id"));
			return img == null ? MallServer.fail("图片不存在") : Base64.getDecoder().decode(img);
		});
		// 店员 {shopId} -> {shopUserList:[{refId,logo,userId,userName}]}
		s.route("/mobileWeb/shopManage/queryClerkList.htm", req -> {
			JSONObject shop = myShop(s, req);
			if (shop == null) {
				return MallServer.fail("请先登录店铺账号");
			}
			JSONArray list = new JSONArray();
			for (JSONObject c : rows(s, "clerks", "shopId", shop.getString("shopId"))) {
				JSONObject u = userById(s, c.getString("userId"));
				list.add(obj("refId", c.get("refId"), "userId", c.get("userId"), "userName", u.getString("nickname"), "logo", u.getString("userIcon")));
			}
			return MallServer.ok(obj("shopUserList", list));
		});
		// 添加店员 {shopId,mobile}：按手机号或用户名找账号
		s.route("/mobileWeb/shopManage/addClerk.htm", req -> {
			JSONObject shop = myShop(s, req);
			String mobile = req.param("mobile") == null ? "" : req.param("mobile").trim();
			if (shop == null) {
				return MallServer.fail("请先登录店铺账号");
			}
			JSONObject user = null;
			for (Object o : AccountApi.users(s)) {
				JSONObject u = (JSONObject) o;
				if (!mobile.isEmpty() && (mobile.equals(u.getString("mobile")) || mobile.equals(u.getString("username")))) {
					user = u;
				}
			}
			if (user == null) {
				return MallServer.fail("账号不存在");
			}
			for (JSONObject c : rows(s, "clerks", "shopId", shop.getString("shopId"))) {
				if (c.getString("userId").equals(user.getString("userId"))) {
					return MallServer.fail("该账号已是本店店员");
				}
			}
			table(s, "clerks").add(obj("refId", nextId(s, "clerks", "refId"), "shopId", shop.getString("shopId"), "userId", user.get("userId")));
			return MallServer.ok(null);
		});
		s.route("/mobileWeb/shopManage/deleteClerk.htm", req -> {
			JSONObject shop = myShop(s, req);
			if (shop == null) {
				return MallServer.fail("请先登录店铺账号");
			}
			for (JSONObject c : rows(s, "clerks", "shopId", shop.getString("shopId"))) {
				if (c.getString("refId").equals(req.param("refId"))) {
					table(s, "clerks").remove(c);
					return MallServer.ok(null);
				}
			}
			return MallServer.fail("店员不存在");
		});
		// 广告频道 -> {adChannelList:[{id,channelCode,channelName,channelContent}]}
		s.route("/mobileWeb/adManage/queryChannelList.htm", req -> MallServer.ok(obj("adChannelList", table(s, "channels"))));
		// 新增 {type add,itemOriginalImage,adSeatId,adOrder,title} / 修改 {type edit,adId,adOrder,title} 广告，存在 HomeApi 的 banners 中
		s.route("/mobileWeb/adManage/saveAdvertisement.htm", req -> {
			if (AccountApi.user(s, req) == null) {
				return MallServer.fail("请先登录");
			}
			String title = req.param("title");
			int order;
			try {
				order = Integer.parseInt(req.param("adOrder").trim());
			} catch (Exception e) {
				return MallServer.fail("显示顺序须为整数");
			}
			if (order > 100) {
				return MallServer.fail("显示顺序须在100以内");
			}
			if (title == null || title.trim().isEmpty()) {
				return MallServer.fail("请输入活动标题");
			}
			JSONObject banner;
			if ("edit".equals(req.param("type"))) {
				banner = banner(s, req.param("adId"));
				if (banner == null) {
					return MallServer.fail("广告不存在");
				}
			} else {
				JSONObject seat = null;
				for (JSONObject o : rows(s, "seats", "adSeatId", req.param("adSeatId"))) {
					seat = o;
				}
				String url = saveImage(s, req.param("itemOriginalImage"));
				if (seat == null || url == null) {
					return MallServer.fail(seat == null ? "广告位不存在" : "请选择图片");
				}
				banner = obj("adId", nextId(s, HomeApi.home(s).getJSONArray("banners"), "adId"), "adseatId", seat.get("adSeatId"), "mall",
						seat.get("mall"), "channelCode", seat.get("channelCode"), "adHeight", 200, "adImage", url, "adLink", "", "params", "", "type", -1);
				HomeApi.home(s).getJSONArray("banners").add(banner);
			}
			banner.put("adOrder", order);
			banner.put("adDis", title);
			return MallServer.ok(null);
		});
		// 删除广告 {adId,remark}，理由记入 bannerLog
		s.route("/mobileWeb/adManage/deleteAdvertisement.htm", req -> {
			JSONObject user = AccountApi.user(s, req);
			JSONObject banner = banner(s, req.param("adId"));
			if (user == null || banner == null || req.param("remark") == null || req.param("remark").trim().isEmpty()) {
				return MallServer.fail(user == null ? "请先登录" : banner == null ? "广告不存在" : "请输入删除理由");
			}
			HomeApi.home(s).getJSONArray("banners").remove(banner);
			table(s, "bannerLog").add(obj("adId", banner.get("adId"), "userId", user.get("userId"), "remark", req.param("remark")));
			return MallServer.ok(null);
		});
		// 选店铺 {mall,page,keyword?} -> {list:[{id,shopName,logo}],totalPage}
		s.route("/mobileWeb/square/queryAllShopList.htm", req -> {
			String keyword = req.param("keyword");
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject shop : rows(s, "shops", "mall", req.param("mall"))) {
				if (keyword == null || shop.getString("shopName").contains(keyword)) {
					found.add(obj("id", shop.getLongValue("shopId"), "shopName", shop.get("shopName"), "logo", shop.get("logo")));
				}
			}
			return page(found, req);
		});
		// 给商户发消息 {title,content,msgType,sendMsgType 1 全部 / 2 所选,isJoin,shopIds}
		s.route("/mobileWeb/userMobileCenter/sendMessage.htm", req -> {
			JSONObject user = AccountApi.user(s, req);
			String title = req.param("title");
			JSONArray ids = req.data.get("shopIds") instanceof JSONArray ? req.data.getJSONArray("shopIds") : new JSONArray();
			boolean all = "1".equals(req.param("sendMsgType"));
			if (user == null) {
				return MallServer.fail("请先登录");
			}
			if (title == null || title.trim().isEmpty()) {
				return MallServer.fail("请编辑主题");
			}
			StringBuilder names = new StringBuilder();
			for (Object id : ids) {
				JSONObject shop = shop(s, id.toString());
				if (shop == null || shop.getIntValue("mall") != req.data.getIntValue("mall")) {
					return MallServer.fail("店铺不存在");
				}
				names.append(names.length() > 0 ? "," : "").append(shop.getString("shopName"));
			}
			if (!all && ids.isEmpty()) {
				return MallServer.fail("请选择店铺");
			}
			table(s, "messages").add(obj("id", nextId(s, "messages", "id"), "mall", req.data.getIntValue("mall"), "userId", user.get("userId"), "title",
					title, "content", req.param("content"), "msgType", req.data.getIntValue("msgType"), "sendMsgType", all ? 1 : 2, "isJoin",
					req.data.getIntValue("isJoin"), "shopIds", all ? new JSONArray() : ids, "shopName", all ? "" : names.toString(), "createDate",
					System.currentTimeMillis()));
			JSONObject answer = MallServer.ok(null);
			answer.put("reason", "发送成功"); // 发送页把 reason 当作提示显示
			return answer;
		});
		// 已发消息 {mall,searchValue,page} -> {list:[{busMsgId,title,content,createDateStr,createTimeStr,shopName,msgType}],totalPage}，新的在前
		s.route("/mobileWeb/userMobileCenter/queryMessageList.htm", req -> {
			String search = req.param("searchValue") == null ? "" : req.param("searchValue");
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject m : rows(s, "messages", "mall", req.param("mall"))) {
				if (m.getString("title").contains(search)) {
					Date d = new Date(m.getLongValue("createDate"));
					found.add(0, obj("busMsgId", m.get("id"), "title", m.get("title"), "content", m.get("content"), "shopName", m.get("shopName"),
							"msgType", m.get("msgType"), "createDateStr", new SimpleDateFormat("yyyy-MM-dd").format(d), "createTimeStr",
							new SimpleDateFormat("HH:mm").format(d)));
				}
			}
			return page(found, req);
		});
		// 已绑定的车牌（MemberApi 的 plates）{carNo 部分匹配,page} -> {list:[{carNo,time,mobile,isActive "0"}],totalPage}；解绑见 MemberApi
		s.route("/mobileWeb/park/queryBindCarNoList.htm", req -> {
			if (AccountApi.user(s, req) == null) {
				return MallServer.fail("请先登录");
			}
			String carNo = req.param("carNo") == null ? "" : req.param("carNo").trim().toUpperCase();
			List<JSONObject> found = new ArrayList<>();
			for (Object o : MemberApi.table(s, "plates")) {
				JSONObject p = (JSONObject) o;
				JSONObject owner = userById(s, p.getString("userId"));
				if (p.getString("carNO").contains(carNo)) {
					found.add(obj("carNo", p.get("carNO"), "time", p.get("time"), "mobile", owner == null ? "" : owner.get("mobile"), "isActive", "0"));
				}
			}
			return page(found, req);
		});
		// 关注的 / 屏蔽的店铺 {mall,page} -> {list:[{id,shopId,shopName,shopNo,shopInfo,shopLogo,isShow,isSelected}],totalPage}
		s.route("/mobileWeb/userMobileCenter/storeListMobile.htm", req -> shopList(s, req, "favours"));
		s.route("/mobileWeb/userMobileCenter/shieldStoreListMobile.htm", req -> shopList(s, req, "shields"));
		// 取消关注 {favourList:[{id}]}
		s.route("/mobileWeb/userMobileCenter/mobileRemoveStoreFavour.htm", req -> {
			JSONObject user = AccountApi.user(s, req);
			JSONArray list = req.data.getJSONArray("favourList");
			if (user == null || list == null || list.isEmpty()) {
				return MallServer.fail(user == null ? "请先登录" : "请选择店铺");
			}
			for (Object o : list) {
				table(s, "favours").removeIf(f -> ((JSONObject) f).getString("id").equals(((JSONObject) o).getString("id"))
						&& ((JSONObject) f).getString("userId").equals(user.getString("userId")));
			}
			return MallServer.ok(null);
		});
		// 关注 {shopIds[],shopName[]}：同时解除屏蔽；屏蔽 {status 1 屏蔽 / 0 解除,shopIds}：屏蔽的同时取消关注
		s.route("/mobileWeb/userMobileCenter/favourShop.htm", req -> markShops(s, req, "favours", "shields"));
		s.route("/mobileWeb/userMobileCenter/shieldStore.htm", req -> "1".equals(req.param("status")) ? markShops(s, req, "shields", "favours")
				: markShops(s, req, null, "shields"));
		// 我的消息 {page,pageSize,type} -> {notifyList:[{content,createdDate,image,sender}],totalPage}，新的在前
		s.route("/mobileWeb/userMobileCenter/notifyListMobile.htm", req -> {
			JSONObject user = AccountApi.user(s, req);
			if (user == null) {
				return MallServer.fail("请先登录");
			}
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject n : rows(s, "notifications", "userId", user.getString("userId"))) {
				if (n.getString("mall").equals(req.param("mall")) && (req.param("type") == null || req.param("type").equals(n.getString("type")))) {
					found.add(n);
				}
			}
			found.sort((a, b) -> b.getString("createdDate").compareTo(a.getString("createdDate")));
			int size = req.param("pageSize") == null ? PAGE : Integer.parseInt(req.param("pageSize"));
			JSONObject data = pageData(found, req, size);
			data.put("notifyList", data.remove("list"));
			return MallServer.ok(data);
		});
		// 活动能否报名 {activityId,mall,TGC} -> {isEnroll "1"/"0"}：开放报名且本人未报名
		s.route("/mobileWeb/activity/getActivity.htm", req -> {
			JSONObject act = activity(s, req.param("activityId"));
			if (act == null) {
				return MallServer.fail("活动不存在");
			}
			JSONObject user = AccountApi.user(s, req);
			boolean enrolled = false;
			for (JSONObject e : rows(s, "enrolls", "activityId", act.getString("id"))) {
				enrolled |= user != null && user.getString("userId").equals(e.getString("userId"));
			}
			return MallServer.ok(obj("isEnroll", "1".equals(act.getString("isEnroll")) && !enrolled ? "1" : "0"));
		});
		// 活动分享 {id} -> {title,desc,url,image}
		s.route("/mobileWeb/activity/getShareInfo.htm", req -> {
			JSONObject act = activity(s, req.param("id"));
			return act == null ? MallServer.fail("活动不存在")
					: MallServer.ok(obj("title", act.get("title"), "desc", act.get("desc"), "image", act.get("image"), "url",
							s.url() + "/shopWeb//front/activity/previewActivity.htm?id=" + act.get("id")));
		});
		// 报名项 {activityId} -> {isEnroll,isRemark,isOption,optionList}
		s.route("/mobileWeb/activity/getActivityParam.htm", req -> {
			JSONObject act = activity(s, req.param("activityId"));
			return act == null ? MallServer.fail("活动不存在")
					: MallServer.ok(obj("isEnroll", act.get("isEnroll"), "isRemark", act.get("isRemark"), "isOption", act.get("isOption"),
							"optionList", act.get("optionList")));
		});
		// 报名 {activityId,name,sex,mobile,remark,optionName} -> {picUrl}
		s.route("/mobileWeb/activity/applyActivity.htm", req -> {
			JSONObject act = activity(s, req.param("activityId"));
			JSONObject user = AccountApi.user(s, req);
			String name = req.param("name"), mobile = req.param("mobile");
			if (act == null || !"1".equals(act.getString("isEnroll"))) {
				return MallServer.fail("该活动不能报名");
			}
			if (name == null || name.trim().isEmpty() || mobile == null || mobile.trim().isEmpty()) {
				return MallServer.fail("姓名和电话不能为空");
			}
			for (JSONObject e : rows(s, "enrolls", "activityId", act.getString("id"))) {
				if (mobile.equals(e.getString("mobile"))) {
					return MallServer.fail("该电话已报名");
				}
			}
			table(s, "enrolls").add(obj("activityId", act.get("id"), "userId", user == null ? null : user.get("userId"), "name", name, "mobile",
					mobile, "sex", req.param("sex"), "remark", req.param("remark"), "optionName", req.param("optionName")));
			return MallServer.ok(obj("picUrl", act.get("picUrl")));
		});
		// 活动预览页
		s.route("/shopWeb//front/activity/previewActivity.htm", req -> {
			JSONObject act = activity(s, req.param("id"));
			return act == null ? "<html><body>活动不存在</body></html>"
					: "<html><head><meta charset='utf-8'><title>" + act.getString("title") + "</title></head><body><h3>" + act.getString("title")
							+ "</h3>" + act.getString("introduction") + "<p>已报名 " + rows(s, "enrolls", "activityId", act.getString("id")).size()
							+ " 人</p></body></html>";
		});
		// 请人代付 {orderId,generationMessage,generationMobile}
		s.route("/mobileWeb/mobile/mobileApplyGeneration.htm", req -> {
			JSONObject user = AccountApi.user(s, req);
			String mobile = req.param("generationMobile");
			if (user == null) {
				return MallServer.fail("请先登录");
			}
			JSONObject order = null;
			for (Object o : MemberApi.table(s, "orders")) {
				if (((JSONObject) o).getString("id").equals(req.param("orderId")) && MemberApi.mine((JSONObject) o, user)) {
					order = (JSONObject) o;
				}
			}
			if (order == null || "1".equals(order.getString("payStat"))) {
				return MallServer.fail(order == null ? "订单不存在" : "该订单已支付");
			}
			if (mobile == null || mobile.trim().isEmpty()) {
				return MallServer.fail("代付人电话号码不能为空");
			}
			table(s, "payRequests").add(obj("orderId", req.param("orderId"), "userId", user.get("userId"), "mobile", mobile, "message",
					req.param("generationMessage")));
			return MallServer.ok(null);
		});
	}

	public static JSONArray table(MallServer s, String name) {
		JSONObject shop = s.table("shop");
		return shop.getJSONArray(name);
	}

	static JSONObject images(MallServer s) {
		JSONObject shop = s.table("shop");
		return shop.getJSONObject("images");
	}

	/** The rows of a table whose key reads as value. */
	static List<JSONObject> rows(MallServer s, String name, String key, String value) {
		List<JSONObject> found = new ArrayList<>();
		for (Object o : table(s, name)) {
			if (String.valueOf(((JSONObject) o).get(key)).equals(value)) {
				found.add((JSONObject) o);
			}
		}
		return found;
	}

	public static JSONObject shop(MallServer s, String shopId) {
		List<JSONObject> found = rows(s, "shops", "shopId", shopId);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The shop of the signed-in staff member (roleShopId), or null. */
	static JSONObject myShop(MallServer s, MallServer.Request req) {
		JSONObject user = AccountApi.user(s, req);
		return user == null ? null : shop(s, user.getString("roleShopId"));
	}

	static JSONObject userById(MallServer s, String userId) {
		for (Object o : AccountApi.users(s)) {
			if (((JSONObject) o).getString("userId").equals(userId)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static JSONObject banner(MallServer s, String adId) {
		for (Object o : HomeApi.home(s).getJSONArray("banners")) {
			if (((JSONObject) o).getString("adId").equals(adId)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static JSONObject activity(MallServer s, String id) {
		List<JSONObject> found = rows(s, "activities", "id", id);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Keeps a posted base64 picture; its address on this server, or null when there is none. */
	static String saveImage(MallServer s, String base64) {
		if (base64 == null || base64.isEmpty()) {
			return null;
		}
		String id = String.valueOf(images(s).size() + 1);
		images(s).put(id, base64.replaceAll("\\s", ""));
		return s.url() + "/mobileWeb/shopManage/image.htm?id=" + id;
	}

	static long nextId(MallServer s, String name, String key) {
		return nextId(s, table(s, name), key);
	}

	static long nextId(MallServer s, JSONArray rows, String key) {
		long max = 0;
		for (Object o : rows) {
			max = Math.max(max, ((JSONObject) o).getLongValue(key));
		}
		return max + 1;
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	/** {list: the requested page (from 1), totalPage}. */
	static JSONObject pageData(List<JSONObject> all, MallServer.Request req, int size) {
		int page = Math.max(1, req.param("page") == null ? 1 : Integer.parseInt(req.param("page")));
		JSONArray list = new JSONArray();
		list.addAll(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
		return obj("list", list, "totalPage", (all.size() + size - 1) / size);
	}

	static JSONObject page(List<JSONObject> all, MallServer.Request req) {
		return MallServer.ok(pageData(all, req, PAGE));
	}

	/** The signed-in user's followed or shielded shops of the mall, as TTShopInfoEntity rows. */
	static Object shopList(MallServer s, MallServer.Request req, String name) {
		JSONObject user = AccountApi.user(s, req);
		if (user == null) {
			return MallServer.fail("请先登录");
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject f : rows(s, name, "userId", user.getString("userId"))) {
			JSONObject shop = shop(s, f.getString("shopId"));
			if (shop != null && shop.getString("mall").equals(req.param("mall"))) {
				found.add(obj("id", f.getString("id"), "shopId", shop.get("shopId"), "shopName", shop.get("shopName"), "shopNo", shop.get("storeNo"),
						"shopInfo", shop.get("brief"), "shopLogo", shop.get("logo"), "isShow", false, "isSelected", false));
			}
		}
		return page(found, req);
	}

	/** Adds the posted shopIds to table add (when not null) and takes them out of table drop, for the signed-in user. */
	static Object markShops(MallServer s, MallServer.Request req, String add, String drop) {
		JSONObject user = AccountApi.user(s, req);
		JSONArray ids = req.data.getJSONArray("shopIds");
		if (user == null || ids == null || ids.isEmpty()) {
			return MallServer.fail(user == null ? "请先登录" : "请选择店铺");
		}
		String me = user.getString("userId");
		for (Object id : ids) {
			if (shop(s, id.toString()) == null) {
				return MallServer.fail("店铺不存在");
			}
		}
		for (Object id : ids) {
			table(s, drop).removeIf(f -> ((JSONObject) f).getString("userId").equals(me) && ((JSONObject) f).getString("shopId").equals(id.toString()));
			if (add != null && rows(s, add, "userId", me).stream().noneMatch(f -> f.getString("shopId").equals(id.toString()))) {
				table(s, add).add(obj("id", nextId(s, add, "id"), "userId", user.get("userId"), "shopId", id.toString()));
			}
		}
		return MallServer.ok(null);
	}
}
