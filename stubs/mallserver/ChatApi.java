/*
 * Part of the replacement backend (see MallServer): the IM servlet (messages in the {head, body, extend}
 * envelope, dispatched on head.type) and the names and icons of users.
 */
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ChatApi {
	/** Messages a staff member gets per query. */
	static final int PAGE = 20;

	public static void register(MallServer s) {
		s.route("/imWeb/mobile/servlet/ClientServlet", req -> {
			JSONObject head = req.data.getJSONObject("head");
			if (head == null) {
				return MallServer.fail("缺少消息头");
			}
			switch (head.getString("type")) {
			case "sendMessage":
				return send(s, req.data);
			case "queryMessage":
				return query(s, head);
			default:
				return MallServer.fail("不支持的请求：" + head.getString("type"));
			}
		});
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
			JSONObject data = new JSONObject();
			data.put("list", list);
			return MallServer.ok(data);
		});
	}

	static JSONArray messages(MallServer s) {
		JSONObject chat = s.table("chat");
		return chat.getJSONArray("messages");
	}

	/** Stores the message with the next sequence number, the sender's name and the time. */
	static Object send(MallServer s, JSONObject msg) {
		JSONObject head = msg.getJSONObject("head");
		JSONObject body = msg.getJSONObject("body");
		if (body == null || body.getString("content") == null || body.getString("content").isEmpty()) {
			return MallServer.fail("消息内容不能为空");
		}
		JSONObject sender = null;
		for (Object o : AccountApi.users(s)) {
			if (((JSONObject) o).getString("userId").equals(head.getString("from"))) {
				sender = (JSONObject) o;
			}
		}
		if (sender == null) {
			return MallServer.fail("发送人不存在");
		}
		JSONArray all = messages(s);
		JSONObject h = new JSONObject();
		h.put("seq", all.size() + 1);
		h.put("from", head.getString("from"));
		h.put("to", head.getString("to"));
		h.put("toType", head.getString("toType"));
		h.put("mallId", head.getIntValue("mallId"));
		h.put("sTime", System.currentTimeMillis());
		h.put("userName", sender.getString("nickname"));
		h.put("userPic", sender.getString("userIcon"));
		h.put("userType", sender.getString("usertype"));
		JSONObject stored = new JSONObject();
		stored.put("head", h);
		stored.put("body", body);
		if (msg.containsKey("extend")) {
			stored.put("extend", msg.getJSONObject("extend"));
		}
		all.add(stored);
		return MallServer.ok(null);
	}

	/** The mall's messages from others after lastQueryNum, PAGE at a time; hasMore 1 while more remain. */
	static Object query(MallServer s, JSONObject head) {
		int after = head.getIntValue("lastQueryNum");
		String me = head.getString("from");
		int mall = head.getIntValue("mallId");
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
			list.add(o);
			last = h.getIntValue("seq");
		}
		JSONObject data = new JSONObject();
		data.put("messageList", list);
		data.put("lastQueryNum", last);
		data.put("hasMore", more ? 1 : 0);
		return MallServer.ok(data);
	}
}
