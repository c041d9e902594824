/*
 * Part of the replacement backend (see MallServer): the IM servlet (messages in the {head, body, extend}
 * envelope, dispatched on head.type), IM login/logout, the names and icons of users, the customer card and
 * its consumption by shop type, chat pictures (uploaded and served), quick replies, the shop's items and
 * groupons a clerk sends as cards, quick-created items, the ask groups, and the chat socket (Java-WebSocket
 * server on its own loopback port, see socketUrl()).
 */
package mallserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class ChatApi {
	/** Messages a staff member gets per query; items per page of a shop's list. */
	static final int PAGE = 20, ITEM_PAGE = 10;
	/** A stored picture's address ends in its id, '_' and this 21-character name; its sized copy replaces the name. */
	static final String PICTURE = "original_picture.jpeg";

	public static void register(MallServer s) {
		current = s;
		startSocket();
		s.route("/imWeb/mobile/servlet/ClientServlet", req -> {
			JSONObject head = req.data.getJSONObject("head");
			if (head == null) {
				return MallServer.fail("缺少消息头");
			}
			switch (head.getString("type")) {
			case "sendMessage":
				return send(s, req, req.data);
			case "queryMessage":
				return query(s, head);
			default:
				return MallServer.fail("不支持的请求：" + head.getString("type"));
			}
		});
		// 即时通讯登录/退出 {head:{from,TGC,..}}：TGC 须是 from 本人的
		s.route("/imWeb/mobile/im/login.htm", req -> imUser(s, req) == null ? MallServer.fail("账户信息有误，请重新登录") : MallServer.ok(null));
		s.route("/imWeb/mobile/im/logout.htm", req -> imUser(s, req) == null ? MallServer.fail("账户信息有误") : MallServer.ok(null));
		// 用户名与头像 {ids:[..]} -> {list:[{userId,userName,userIcon,userType}]}
		s.route("/mobileWeb/userMobileCenter/queryUserNameAndIconByIds.htm", req -> {
			JSONArray ids = req.data.getJSONArray("ids");
			JSONArray list = new JSONArray();
			for (Object o : AccountApi.users(s)) {
				JSONObject u = (JSONObject) o;
				if (ids != null && (ids.contains(u.getString("userId")) || ids.contains(u.getLong("userId")) || ids.contains(u.getInteger("userId")))) {
					JSONObject info = new JSONObject();
					info.put("userId", u.getString("userId"));
					info.put("userName", u.getString("nickname"));
					info.put("userIcon", u.getString("userIcon"));
					info.put("userType", u.getString("usertype"));
					list.add(info);
				}
			}
			return MallServer.ok(obj("list", list));
		});
		// 客户名片 {mall,userId} -> {userInfo:{name,realName,sex,age,mobile,userLevel,...,askContent,askTime}}
		s.route("/imWeb/mobile/im/queryUserInfo.htm", req -> {
			if (AccountApi.user(s, req) == null) {
				return MallServer.fail("请先登录");
			}
			String id = req.param("userId");
			if (id != null && id.startsWith("-")) {
				return MallServer.fail("微信用户，暂无客户资料");
			}
			JSONObject u = userById(s, id);
			if (u == null) {
				return MallServer.fail("客户不存在");
			}
			JSONObject info = new JSONObject();
			JSONObject extra = chat(s).getJSONObject("customers").getJSONObject(id);
			if (extra != null) {
				info.putAll(extra);
			}
			info.put("userId", id);
			info.put("name", u.getString("nickname"));
			info.put("realName", u.getString("realname"));
			info.put("sex", "1".equals(u.getString("sex")) ? "男" : "2".equals(u.getString("sex")) ? "女" : "");
			info.put("age", age(u.getString("birthday")));
			info.put("mobile", u.getString("mobile"));
			int asked = 0;
			for (Object o : messages(s)) {
				JSONObject h = ((JSONObject) o).getJSONObject("head");
				if (id.equals(h.getString("from"))) {
					asked++;
					info.put("askContent", ((JSONObject) o).getJSONObject("body").getString("content"));
					info.put("askTime", new SimpleDateFormat("MM-dd HH:mm").format(new Date(h.getLongValue("sTime"))));
				}
			}
			info.put("askLevel", "提问" + asked + "次");
			return MallServer.ok(obj("userInfo", info));
		});
		// 顾客的消费统计 {TGC,mall,userId} -> {list:[{name 店铺类型,total 该类已支付订单的实付之和}]}
		s.route("/imWeb/mobile/im/queryUserStatistics.htm", req -> {
			if (AccountApi.user(s, req) == null) {
				return MallServer.fail("请先登录");
			}
			Map<String, Double> byType = new LinkedHashMap<>();
			for (Object o : MemberApi.table(s, "orders")) {
				JSONObject order = (JSONObject) o;
				if (order.getString("userId").equals(req.param("userId")) && order.getString("mall").equals(req.param("mall"))
						&& "1".equals(order.getString("payStat"))) {
					byType.merge(order.getString("shopType"), order.getDoubleValue("realMon"), Double::sum);
				}
			}
			JSONArray list = new JSONArray();
			byType.forEach((type, total) -> list.add(obj("name", type).fluentPut("total", MemberApi.money(total))));
			return MallServer.ok(obj("list", list));
		});
		// 聊天图片 {itemOriginalImage:base64,imageName,partition,TGC} -> {url}
		s.route("/mobileWeb/upload/uploadImg.htm", req -> {
			JSONObject u = AccountApi.user(s, req);
			if (u == null) {
				return MallServer.fail("请先登录");
			}
			String b64 = req.param("itemOriginalImage");
			byte[] bytes;
			try {
				bytes = Base64.getMimeDecoder().decode(b64 == null ? "" : b64);
			} catch (IllegalArgumentException e) {
				return MallServer.fail("图片数据有误");
			}
			if (bytes.length == 0) {
				return MallServer.fail("图片不能为空");
			}
			return MallServer.ok(obj("url", picture(s, b64, req.param("partition"), u)));
		});
		// 大图 {url,imageHeight,imageWidth} -> {url}：本服务器存的图换成该尺寸的一份
		s.route("/mobileWeb/mobile/pictureHandle.htm", req -> {
			String url = req.param("url"), prefix = s.url() + "/imWeb/pic/";
			String[] p = url == null || !url.startsWith(prefix) ? new String[0] : url.substring(prefix.length()).split("/"); // id, 名
			if (p.length != 2 || !p[1].equals(p[0] + "_" + PICTURE) || find(chat(s).getJSONArray("pictures"), "id", p[0]) == null) {
				return MallServer.fail("图片不存在");
			}
			return MallServer.ok(obj("url", url.substring(0, url.length() - PICTURE.length()) + "large_" + req.param("imageWidth") + "x"
					+ req.param("imageHeight") + ".jpg"));
		});
		// 图片本身：/imWeb/pic/<id>/<id>_original_picture.jpeg 与 pictureHandle 给出的 <id>_large_WxH.jpg 都是上传的那张
		// （文件名各不相同：app 按地址的最后一段把图存在手机上）
		s.route("/imWeb/pic/", req -> {
			String[] p = req.exchange.getRequestURI().getPath().split("/"); // "", imWeb, pic, id, 名
			JSONObject pic = p.length == 5 && (p[4].equals(p[3] + "_" + PICTURE) || p[4].matches(p[3] + "_large_\\d+x\\d+\\.jpg"))
					? find(chat(s).getJSONArray("pictures"), "id", p[3]) : null;
			return pic == null ? MallServer.fail("图片不存在") : Base64.getMimeDecoder().decode(pic.getString("data"));
		});
		quickReplies(s);
		items(s);
		groups(s);
	}

	// ---- 消息 ----

	static JSONObject chat(MallServer s) {
		return s.table("chat");
	}

	static JSONArray messages(MallServer s) {
		return chat(s).getJSONArray("messages");
	}

	/** The user whose TGC the IM head carries (or the request header), if it is head.from. */
	static JSONObject imUser(MallServer s, MallServer.Request req) {
		JSONObject head = req.data.getJSONObject("head");
		JSONObject u = byTgc(s, head == null ? null : head.getString("TGC"));
		if (u == null) {
			u = AccountApi.user(s, req);
		}
		return u != null && head != null && u.getString("userId").equals(head.getString("from")) ? u : null;
	}

	static JSONObject byTgc(MallServer s, String tgc) {
		for (Object o : AccountApi.users(s)) {
			if (tgc != null && tgc.equals(((JSONObject) o).getString("TGC"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static JSONObject userById(MallServer s, String id) {
		for (Object o : AccountApi.users(s)) {
			if (((JSONObject) o).getString("userId").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** Stores the message with the next sequence number, the sender's name and the time. */
	static Object send(MallServer s, MallServer.Request req, JSONObject msg) {
		JSONObject head = msg.getJSONObject("head");
		JSONObject body = msg.getJSONObject("body");
		if (body == null || body.getString("content") == null || body.getString("content").trim().isEmpty()) {
			return MallServer.fail("消息内容不能为空");
		}
		JSONObject sender = imUser(s, req);
		if (sender == null) {
			return MallServer.fail("账户信息有误，请重新登录");
		}
		String to = head.getString("to"), responder = chat(s).getJSONObject("responders").getString(to);
		// 顾客的会话 U<顾客>_<群>：已有别的客服接待时不能再回复
		if (responder != null && !responder.equals(sender.getString("userId")) && !to.startsWith("U" + sender.getString("userId") + "_")) {
			return MallServer.fail("该客户已由其他客服接待");
		}
		store(s, sender.getString("userId"), sender, to, head.getString("toType"), head.getIntValue("mallId"), body, msg.getJSONObject("extend"));
		return MallServer.ok(null);
	}

	static void store(MallServer s, String from, JSONObject sender, String to, String toType, int mall, JSONObject body, JSONObject extend) {
		JSONArray all = messages(s);
		JSONObject h = new JSONObject();
		h.put("seq", all.size() + 1);
		h.put("from", from);
		h.put("to", to);
		h.put("toType", toType);
		h.put("mallId", mall);
		h.put("sTime", System.currentTimeMillis());
		h.put("userName", sender == null ? "系统提示" : sender.getString("nickname"));
		h.put("userPic", sender == null ? "" : sender.getString("userIcon"));
		h.put("userType", sender == null ? "" : sender.getString("usertype"));
		JSONObject stored = new JSONObject();
		stored.put("head", h);
		stored.put("body", body);
		if (extend != null) {
			stored.put("extend", extend);
		}
		all.add(stored);
	}

	/** The mall's messages from others after lastQueryNum, PAGE at a time, each with its conversation's responder. */
	static Object query(MallServer s, JSONObject head) {
		int after = head.getIntValue("lastQueryNum");
		String me = head.getString("from");
		int mall = head.getIntValue("mallId");
		JSONObject responders = chat(s).getJSONObject("responders");
		JSONArray list = new JSONArray();
		int last = after;
		boolean more = false;
		for (Object o : messages(s)) {
			JSONObject h = ((JSONObject) o).getJSONObject("head");
			if (h.getIntValue("seq") <= after || h.getIntValue("mallId") != mall || h.getString("from").equals(me)) {
				continue;
			}
			if (list.size() == PAGE) {
				more = true;
				break;
			}
			JSONObject m = (JSONObject) ((JSONObject) o).clone();
			JSONObject mh = (JSONObject) h.clone();
			mh.put("responder", responders.getString(h.getString("to")) == null ? "" : responders.getString(h.getString("to")));
			m.put("head", mh);
			list.add(m);
			last = h.getIntValue("seq");
		}
		JSONObject data = new JSONObject();
		data.put("messageList", list);
		data.put("lastQueryNum", last);
		data.put("hasMore", more ? 1 : 0);
		return MallServer.ok(data);
	}

	// ---- 抢单的 WebSocket ----

	static volatile MallServer current;
	static WebSocketServer socket;

	/** ws://127.0.0.1:port of the chat socket; the app reads it from prefs "url" key "SOCKET_IP". */
	public static String socketUrl() {
		return "ws://127.0.0.1:" + socket.getPort();
	}

	/**
	 * One socket per JVM, answering for the server started last: {head:{from,to,TGC,mallId},body:{type:grab_single}}
	 * makes the sender the responder of the customer's conversation (if nobody is yet), adds a notice to it and
	 * tells every open connection {type:newMessage,to} so the apps fetch it.
	 */
	static synchronized void startSocket() {
		if (socket != null) {
			return;
		}
		socket = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
			@Override
			public void onOpen(WebSocket conn, ClientHandshake handshake) {
			}

			@Override
			public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			}

			@Override
			public void onMessage(WebSocket conn, String text) {
				MallServer s = current;
				JSONObject answer;
				synchronized (s) {
					answer = grab(s, JSON.parseObject(text));
				}
				conn.send(answer.toJSONString());
				if ("true".equals(answer.getString("isSuccess"))) {
					JSONObject note = obj("type", "newMessage");
					note.put("to", answer.getJSONObject("data").getString("to"));
					for (WebSocket c : connections()) {
						c.send(note.toJSONString());
					}
				}
			}

			@Override
			public void onError(WebSocket conn, Exception ex) {
			}

			@Override
			public void onStart() {
			}
		};
		socket.start();
		for (int i = 0; i < 200 && socket.getPort() == 0; i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	static JSONObject grab(MallServer s, JSONObject msg) {
		JSONObject head = msg.getJSONObject("head"), body = msg.getJSONObject("body");
		if (head == null || body == null || !"grab_single".equals(body.getString("type"))) {
			return MallServer.fail("不支持的消息");
		}
		JSONObject u = byTgc(s, head.getString("TGC"));
		String to = head.getString("to");
		if (u == null || !u.getString("userId").equals(head.getString("from"))) {
			return MallServer.fail("账户信息有误，请重新登录");
		}
		JSONObject responders = chat(s).getJSONObject("responders");
		String responder = responders.getString(to);
		if (responder != null && !responder.equals(u.getString("userId"))) {
			return MallServer.fail("该客户已由其他客服接待");
		}
		if (responder == null) {
			responders.put(to, u.getString("userId"));
			JSONObject notice = obj("type", "text");
			notice.put("content", "系统提示：" + u.getString("nickname") + " 为您服务");
			store(s, "0", null, to, "group", head.getIntValue("mallId"), notice, null);
		}
		return MallServer.ok(obj("to", to));
	}

	// ---- 快捷回复 ----

	/**
	 * Two request shapes: {head:{from,TGC},body:{isAsk,content|id}} and the flat {projectId,tgc,content|id}
	 * of the quick-ask screen (isAsk 1). Rows {id,msgId,quickReplayMsg,type}: type 0 the mall's presets
	 * (userId 0, not deletable), 1 the user's own.
	 */
	static void quickReplies(MallServer s) {
		s.route("/imWeb/mobile/im/quickReply/findQuickReply.htm", req -> {
			JSONObject u = replyUser(s, req);
			if (u == null) {
				return MallServer.fail("请先登录");
			}
			JSONArray list = new JSONArray();
			for (Object o : chat(s).getJSONArray("quickReplies")) {
				JSONObject r = (JSONObject) o;
				if (r.getIntValue("isAsk") == isAsk(req) && r.getIntValue("mall") == mall(req, u)
						&& (r.getIntValue("userId") == 0 || r.getString("userId").equals(u.getString("userId")))) {
					list.add(replyRow(r));
				}
			}
			return MallServer.ok(obj("list", list));
		});
		s.route("/imWeb/mobile/im/quickReply/addQuickReply.htm", req -> {
			JSONObject u = replyUser(s, req);
			String content = part(req, "content");
			if (u == null) {
				return MallServer.fail("请先登录");
			}
			if (content == null || content.trim().isEmpty()) {
				return MallServer.fail("快捷回复不能为空");
			}
			if (content.length() > 140) {
				return MallServer.fail("快捷回复不能超过140个字");
			}
			JSONArray all = chat(s).getJSONArray("quickReplies");
			JSONObject r = new JSONObject();
			r.put("id", nextId(all, "id"));
			r.put("userId", u.getIntValue("userId"));
			r.put("isAsk", isAsk(req));
			r.put("mall", mall(req, u));
			r.put("content", content);
			all.add(r);
			JSONObject answer = MallServer.ok(obj("id", r.get("id")));
			answer.put("reason", "添加成功");
			return answer;
		});
		s.route("/imWeb/mobile/im/quickReply/removeQuickReply.htm", req -> {
			JSONObject u = replyUser(s, req);
			String id = part(req, "id");
			if (u == null) {
				return MallServer.fail("请先登录");
			}
			JSONArray all = chat(s).getJSONArray("quickReplies");
			for (Object o : all) {
				JSONObject r = (JSONObject) o;
				if (r.getString("id").equals(id)) {
					if (!r.getString("userId").equals(u.getString("userId"))) {
						return MallServer.fail("只能删除自己添加的快捷回复");
					}
					all.remove(r);
					JSONObject answer = MallServer.ok(null);
					answer.put("reason", "删除成功");
					return answer;
				}
			}
			return MallServer.fail("快捷回复不存在");
		});
	}

	static JSONObject replyRow(JSONObject r) {
		JSONObject row = new JSONObject();
		row.put("id", r.getLongValue("id"));
		row.put("msgId", r.getString("id"));
		row.put("quickReplayMsg", r.getString("content"));
		row.put("type", r.getIntValue("userId") == 0 ? 0 : 1);
		return row;
	}

	/** A field of the body of the {head, body} shape, else of the flat shape. */
	static String part(MallServer.Request req, String key) {
		JSONObject body = req.data.getJSONObject("body");
		return body != null ? body.getString(key) : req.param(key);
	}

	static int isAsk(MallServer.Request req) {
		JSONObject body = req.data.getJSONObject("body");
		return body != null ? body.getIntValue("isAsk") : 1;
	}

	static int mall(MallServer.Request req, JSONObject u) {
		return req.param("projectId") != null ? Integer.parseInt(req.param("projectId")) : u.getIntValue("mall");
	}

	static JSONObject replyUser(MallServer s, MallServer.Request req) {
		JSONObject head = req.data.getJSONObject("head");
		JSONObject u = byTgc(s, head != null ? head.getString("TGC") : req.param("tgc"));
		return u != null ? u : AccountApi.user(s, req);
	}

	// ---- 店铺的商品与团购（发卡片、快速建商品） ----

	static void items(MallServer s) {
		// 当前用户的店铺 {userId,TGC} -> {shopId}
		s.route("/mobileWeb/userMobileCenter/queryShop.htm", req -> {
			JSONObject u = AccountApi.user(s, req);
			if (u == null) {
				return MallServer.fail("请先登录");
			}
			String shop = u.getString("roleShopId");
			return shop == null || shop.isEmpty() ? MallServer.fail("您还没有店铺") : MallServer.ok(obj("shopId", shop));
		});
		// 店铺的商品或团购 {keyword,classification item|groupon,shopId,page,orderby} -> {list:[SelectItemEntity],total}
		s.route("/mobileWeb/mobile/itemListByAccountId.htm", req -> {
			if (AccountApi.user(s, req) == null) {
				return MallServer.fail("请先登录");
			}
			String shop = req.param("shopId"), key = req.param("keyword") == null ? "" : req.param("keyword");
			boolean groupon = "groupon".equals(req.param("classification"));
			JSONArray found = new JSONArray();
			for (Object o : chat(s).getJSONArray(groupon ? "groupons" : "items")) {
				JSONObject it = (JSONObject) o;
				if (it.getString("shopId").equals(shop) && it.getString("name").contains(key)) {
					found.add(it);
				}
			}
			String[] keys = { "", "buyNum", "stock", "stock", "price", "price", "buyNum", "id", "id" };
			int order = Math.max(0, Math.min(8, req.data.getIntValue("orderby")));
			Comparator<Object> by = Comparator.comparingDouble(o -> ((JSONObject) o).getDoubleValue(keys[order].isEmpty() ? "id" : keys[order]));
			// 1、3、4、8 从大到小，2、5、6、7 从小到大
			found.sort(order == 1 || order == 3 || order == 4 || order == 8 ? by.reversed() : by);
			int page = Math.max(1, req.data.getIntValue("page"));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * ITEM_PAGE; i < Math.min(found.size(), page * ITEM_PAGE); i++) {
				JSONObject it = found.getJSONObject(i);
				JSONObject row = new JSONObject();
				row.put("mItemId", it.getLongValue("id"));
				row.put("shopId", it.getLongValue("shopId"));
				row.put("mItemName", it.getString("name"));
				row.put("mPlPrice", it.getDoubleValue("price"));
				row.put("mPrice", it.getDoubleValue("listPrice"));
				row.put("mBuyNum", it.getIntValue("buyNum"));
				row.put("mType", groupon ? 1 : 0);
				row.put("mImage", it.getJSONArray("images").isEmpty() ? "" : it.getJSONArray("images").getString(0));
				list.add(row);
			}
			JSONObject data = obj("list", list);
			data.put("total", found.size());
			return MallServer.ok(data);
		});
		// 商品卡片 {itemId} -> {itemName,plPrice,simDesc,image:[..],shopId}
		s.route("/mobileWeb/mobile/simItemInfoByItemId.htm", req -> {
			JSONObject it = find(chat(s).getJSONArray("items"), "id", req.param("itemId"));
			if (it == null) {
				return MallServer.fail("商品不存在");
			}
			JSONObject data = new JSONObject();
			data.put("itemName", it.getString("name"));
			data.put("plPrice", it.getString("price"));
			data.put("simDesc", it.getString("desc"));
			data.put("image", it.getJSONArray("images"));
			data.put("shopId", it.getString("shopId"));
			return MallServer.ok(data);
		});
		// 团购卡片 {id} -> {item:{grouponName,price,notice,imgPath},shopId}
		s.route("/mobileWeb/mobile/getSimpleGrouponInfo.htm", req -> {
			JSONObject it = find(chat(s).getJSONArray("groupons"), "id", req.param("id"));
			if (it == null) {
				return MallServer.fail("团购不存在");
			}
			JSONObject item = new JSONObject();
			item.put("grouponName", it.getString("name"));
			item.put("price", it.getString("price"));
			item.put("notice", it.getString("desc"));
			item.put("imgPath", it.getJSONArray("images").isEmpty() ? " " : it.getJSONArray("images").getString(0));
			JSONObject data = obj("item", item);
			data.put("shopId", it.getString("shopId"));
			return MallServer.ok(data);
		});
		// 快速建商品 {name,plPrice,inventory,itemDescription,shopId,itemType 0|2,itemOriginalImageList:[{itemOriginalImage,imageName}]}
		// -> {itemId,picPath}
		s.route("/mobileWeb/mobile/insertItemOCL.htm", req -> {
			JSONObject u = AccountApi.user(s, req);
			JSONArray imgs = req.data.getJSONArray("itemOriginalImageList");
			if (u == null) {
				return MallServer.fail("请先登录");
			}
			String shop = u.getString("roleShopId");
			if (shop == null || shop.isEmpty() || !shop.equals(req.param("shopId"))) {
				return MallServer.fail("只能为自己的店铺建商品");
			}
			String name = req.param("name");
			double price;
			int stock;
			try {
				price = Double.parseDouble(req.param("plPrice"));
				stock = Integer.parseInt(req.param("inventory"));
			} catch (RuntimeException e) {
				return MallServer.fail("价格或库存有误");
			}
			if (name == null || name.trim().isEmpty() || price < 0 || stock < 1 || !("0".equals(req.param("itemType")) || "2".equals(req.param("itemType")))
					|| imgs == null || imgs.isEmpty()) {
				return MallServer.fail("商品信息不完整");
			}
			JSONArray all = chat(s).getJSONArray("items"), urls = new JSONArray();
			for (Object o : imgs) {
				urls.add(picture(s, ((JSONObject) o).getString("itemOriginalImage"), "ITEM", u));
			}
			JSONObject it = new JSONObject();
			it.put("id", nextId(all, "id"));
			it.put("shopId", req.param("shopId"));
			it.put("name", name.trim());
			it.put("price", price);
			it.put("listPrice", price);
			it.put("stock", stock);
			it.put("buyNum", 0);
			it.put("itemType", req.param("itemType"));
			it.put("desc", req.param("itemDescription"));
			it.put("images", urls);
			all.add(it);
			JSONObject data = obj("itemId", it.get("id"));
			data.put("picPath", urls.getString(0));
			return MallServer.ok(data);
		});
	}

	// ---- 群组 ----

	/** Groups of a mall: type 0 recommended to all, type 1 a user's own (owner); shops are shop ids of data/shop.json. */
	static void groups(MallServer s) {
		s.route("/imWeb/mobile/im/group/queryGroup.htm", req -> {
			JSONObject u = imUser(s, req);
			if (u == null) {
				return MallServer.fail("请先登录");
			}
			int mall = req.data.getJSONObject("head").getIntValue("mallId");
			JSONArray list = new JSONArray();
			for (Object o : chat(s).getJSONArray("groups")) {
				JSONObject g = (JSONObject) o;
				if (g.getIntValue("mall") == mall && (g.getIntValue("type") == 0 || g.getString("owner").equals(u.getString("userId")))) {
					JSONObject row = new JSONObject();
					row.put("id", g.getIntValue("id"));
					row.put("groupId", "G" + g.getIntValue("id"));
					row.put("name", g.getString("name"));
					row.put("logo", g.getString("logo"));
					row.put("type", g.getIntValue("type"));
					row.put("shopCount", g.getJSONArray("shops").size());
					list.add(row);
				}
			}
			// 推荐群组在前，两段各自连续
			list.sort(Comparator.comparingInt(o -> ((JSONObject) o).getIntValue("type") * 100000 + ((JSONObject) o).getIntValue("id")));
			return MallServer.ok(obj("groupList", list));
		});
		s.route("/imWeb/mobile/im/group/queryShops.htm", req -> {
			JSONObject g = group(s, req);
			if (g == null) {
				return MallServer.fail("群组不存在");
			}
			JSONArray list = new JSONArray();
			for (Object id : g.getJSONArray("shops")) {
				JSONObject shop = find(((JSONObject) s.table("shop")).getJSONArray("shops"), "shopId", String.valueOf(id));
				JSONObject row = new JSONObject();
				row.put("shopId", Long.parseLong(String.valueOf(id)));
				row.put("shopName", shop == null ? "" : shop.getString("shopName"));
				row.put("logo", shop == null ? "" : shop.getString("logo"));
				list.add(row);
			}
			return MallServer.ok(obj("shopList", list));
		});
		s.route("/imWeb/mobile/im/group/delGroup.htm", req -> {
			JSONObject g = ownGroup(s, req);
			if (g == null) {
				return MallServer.fail("只能删除自己的群组");
			}
			chat(s).getJSONArray("groups").remove(g);
			return MallServer.ok(null);
		});
		// {body:{id,name,remove:[店铺 id],add:[店铺 id]}}
		s.route("/imWeb/mobile/im/group/editGroup.htm", req -> {
			JSONObject g = ownGroup(s, req), body = req.data.getJSONObject("body");
			if (g == null) {
				return MallServer.fail("只能编辑自己的群组");
			}
			JSONArray shops = (JSONArray) g.getJSONArray("shops").clone();
			for (Object id : ids(body.get("remove"))) {
				shops.remove(id);
			}
			for (Object id : ids(body.get("add"))) {
				if (find(((JSONObject) s.table("shop")).getJSONArray("shops"), "shopId", String.valueOf(id)) == null) {
					return MallServer.fail("店铺不存在");
				}
				if (!shops.contains(id)) {
					shops.add(id);
				}
			}
			String name = body.getString("name");
			if (name == null || name.trim().isEmpty()) {
				return MallServer.fail("群组名称不能为空");
			}
			g.put("name", name.trim());
			g.put("shops", shops);
			return MallServer.ok(null);
		});
		// {head:{from,TGC},body:{name,add:[店铺 id]}}
		s.route("/imWeb/mobile/im/group/addGroup.htm", req -> {
			JSONObject u = imUser(s, req), body = req.data.getJSONObject("body");
			if (u == null) {
				return MallServer.fail("请先登录");
			}
			if (body == null || body.getString("name") == null || body.getString("name").trim().isEmpty()) {
				return MallServer.fail("群组名称不能为空");
			}
			JSONArray all = chat(s).getJSONArray("groups"), shops = new JSONArray();
			shops.addAll(ids(body.get("add")));
			JSONObject g = new JSONObject();
			g.put("id", nextId(all, "id"));
			g.put("name", body.getString("name").trim());
			g.put("logo", "");
			g.put("type", 1);
			g.put("mall", u.getIntValue("mall"));
			g.put("owner", u.getString("userId"));
			g.put("shops", shops);
			all.add(g);
			return MallServer.ok(obj("id", g.get("id")));
		});
	}

	/** The group of body.id ("12" or 12). */
	static JSONObject group(MallServer s, MallServer.Request req) {
		JSONObject body = req.data.getJSONObject("body");
		return body == null ? null : find(chat(s).getJSONArray("groups"), "id", body.getString("id"));
	}

	static JSONObject ownGroup(MallServer s, MallServer.Request req) {
		JSONObject u = imUser(s, req), g = group(s, req);
		return u != null && g != null && g.getIntValue("type") == 1 && g.getString("owner").equals(u.getString("userId")) ? g : null;
	}

	/** Shop ids as numbers, from an array or its text ("[3, 7]"). */
	static JSONArray ids(Object v) {
		JSONArray raw = v == null ? new JSONArray() : v instanceof JSONArray ? (JSONArray) v : JSON.parseArray(v.toString());
		JSONArray out = new JSONArray();
		for (Object id : raw) {
			out.add(Integer.parseInt(String.valueOf(id)));
		}
		return out;
	}

	// ---- 小工具 ----

	static JSONObject obj(String key, Object value) {
		JSONObject o = new JSONObject();
		o.put(key, value);
		return o;
	}

	static JSONObject find(JSONArray list, String key, String value) {
		for (Object o : list) {
			if (((JSONObject) o).getString(key).equals(value)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static int nextId(JSONArray list, String key) {
		int max = 0;
		for (Object o : list) {
			max = Math.max(max, ((JSONObject) o).getIntValue(key));
		}
		return max + 1;
	}

	/** Keeps an uploaded picture and gives its address on this server. */
	static String picture(MallServer s, String b64, String partition, JSONObject u) {
		JSONArray all = chat(s).getJSONArray("pictures");
		JSONObject p = new JSONObject();
		p.put("id", nextId(all, "id"));
		p.put("partition", partition);
		p.put("userId", u.getString("userId"));
		p.put("data", b64);
		all.add(p);
		return s.url() + "/imWeb/pic/" + p.get("id") + "/" + p.get("id") + "_" + PICTURE;
	}

	static String age(String birthday) {
		if (birthday == null || birthday.length() < 4) {
			return "";
		}
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4)));
	}
}
