/*
 * Part of the replacement backend (see MallServer): what the main screen loads at start — the malls with
 * their button lists, the banners of a mall's channel, the latest version, the new-question/new-reply tips —
 * the push device binding and the mall WiFi portal's sign-in.
 */
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class HomeApi {
	/** The channel of the main screen's banner when the app sends none. */
	static final String HOME_CHANNEL = "app_home";
	/** How near (metres) a location must be to a mall to count as in it. */
	static final double NEAR = 3000;

	public static void register(MallServer s) {
		// 商场列表 -> {mallList:[{mallId,mallName,isDisplay,pinYinName,...,iconStr}]}
		s.route("/mobileWeb/userMobileCenter/getMallInfo.htm", req -> {
			JSONObject data = new JSONObject();
			data.put("mallList", home(s).getJSONArray("malls"));
			return MallServer.ok(data);
		});
		// 广告 {mall,channelCode,platform} -> {adSeatId,adList:[..]}：该商场该频道的广告，按 adOrder 排
		s.route("/mobileWeb/userMobileCenter/queryAdvertisement.htm", req -> {
			String channel = req.param("channelCode") == null ? HOME_CHANNEL : req.param("channelCode");
			int mall = req.data.getIntValue("mall");
			JSONArray ads = new JSONArray();
			long seat = 0; // 频道还没有广告时取 ShopApi 的广告位（shop.json seats）
			for (JSONObject o : ShopApi.rows(s, "seats", "channelCode", channel)) {
				seat = o.getIntValue("mall") == mall ? o.getLongValue("adSeatId") : seat;
			}
			for (Object o : home(s).getJSONArray("banners")) {
				JSONObject b = (JSONObject) o;
				if (b.getIntValue("mall") == mall && channel.equals(b.getString("channelCode"))) {
					ads.add(b);
					seat = b.getLongValue("adseatId");
				}
			}
			ads.sort((a, b) -> ((JSONObject) a).getIntValue("adOrder") - ((JSONObject) b).getIntValue("adOrder"));
			JSONObject data = new JSONObject();
			data.put("adSeatId", seat);
			data.put("adList", ads);
			return MallServer.ok(data);
		});
		// 定位所在商场 {lng,lat} -> {mallId}：NEAR 米内最近的商场，没有为 0
		s.route("/mobileWeb/userMobileCenter/queryNearestMall.htm", req -> {
			if (req.param("lng") == null || req.param("lat") == null) {
				return MallServer.fail("定位信息不完整");
			}
			double lng = Double.parseDouble(req.param("lng")), lat = Double.parseDouble(req.param("lat"));
			int nearest = 0;
			double best = NEAR;
			for (Object o : home(s).getJSONArray("malls")) {
				JSONObject m = (JSONObject) o;
				if (m.containsKey("lng")) {
					double dx = Math.toRadians(m.getDoubleValue("lng") - lng) * Math.cos(Math.toRadians(lat)), dy = Math.toRadians(m.getDoubleValue("lat") - lat);
					double d = Math.hypot(dx, dy) * 6371000;
					if (d < best) {
						best = d;
						nearest = m.getIntValue("mallId");
					}
				}
			}
			JSONObject data = new JSONObject();
			data.put("mallId", nearest);
			return MallServer.ok(data);
		});
		// 最新版本 {version,platform,mall} -> {version,isUpdate,remark,url}：低于 minVersion 的须强制更新(isUpdate "1")，安装包在本服务器
		s.route("/mobileWeb/version/query.htm", req -> {
			JSONObject v = home(s).getJSONObject("version"), data = new JSONObject();
			if (req.param("version") == null) {
				return MallServer.fail("缺少版本号");
			}
			data.put("version", v.getString("version"));
			data.put("isUpdate", older(req.param("version"), v.getString("minVersion")) ? "1" : "0");
			data.put("remark", v.getString("remark"));
			data.put("url", s.url() + v.getString("apk"));
			return MallServer.ok(data);
		});
		// 首页提示 {mall,TGC} -> {newAskNum 本商场还没有回答的提问, newReplyNum 我未读的新评赞}
		s.route("/mobileWeb/square/queryCounts.htm", req -> {
			JSONObject u = AccountApi.user(s, req), data = new JSONObject();
			data.put("newAskNum", SquareApi.posts(s, req, p -> p.getIntValue("squareType") == 3
					&& SquareApi.answers(s, p).stream().noneMatch(a -> "2".equals(a.getString("type")))).size());
			data.put("newReplyNum", u == null ? 0 : SquareApi.news(s, req, u).stream().filter(e -> !e.getBooleanValue("read")).count());
			return MallServer.ok(data);
		});
		// 商场 WiFi 认证(门户地址取自 WIFI_IP) {mall,loginname,password,mac,ip,ssid}：账号密码对才放行该设备，记入 wifi 表
		s.route("/wifi_auth_web/appLogin.htm", req -> {
			JSONObject u = null;
			for (Object o : AccountApi.users(s)) {
				JSONObject x = (JSONObject) o;
				u = req.param("loginname") != null && (req.param("loginname").equals(x.getString("username")) || req.param("loginname").equals(x.getString("mobile")))
						&& x.getString("password").equals(req.param("password")) ? x : u;
			}
			if (u == null || SquareApi.empty(req.param("mac"))) {
				return MallServer.fail(u == null ? "账号或密码错误" : "未连接商场WiFi");
			}
			JSONObject device = new JSONObject();
			device.put("userId", u.getLongValue("userId"));
			for (String k : new String[] { "mall", "mac", "ip", "ssid" }) {
				device.put(k, req.param(k));
			}
			((JSONArray) home(s).computeIfAbsent("wifi", k -> new JSONArray())).add(device);
			JSONObject answer = MallServer.ok(null);
			answer.put("reason", "WiFi认证成功，欢迎免费上网");
			return answer;
		});
		// 绑定推送设备 {mall,userId,device,mac,TGC}：记下用户当前的商场与设备
		s.route("/mobileWeb/push/bind.htm", req -> {
			JSONObject user = AccountApi.user(s, req);
			if (user == null) {
				return MallServer.fail("请先登录");
			}
			JSONObject devices = home(s).getJSONObject("devices");
			devices.put(user.getString("userId"), req.data);
			return MallServer.ok(null);
		});
	}

	/** Whether dotted version a is below b ("1.4.4" < "1.4.10"). */
	static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d < 0;
			}
		}
		return false;
	}

	static JSONObject home(MallServer s) {
		return s.table("home");
	}
}
