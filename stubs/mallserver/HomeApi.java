/*
 * Part of the replacement backend (see MallServer): what the main screen loads at start — the malls with
 * their button lists, the banners of a mall's channel, the latest version — and the push device binding.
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
		// 最新版本 {version,platform,mall} -> {version,isUpdate,remark,url}
		s.route("/mobileWeb/version/query.htm", req -> MallServer.ok(home(s).getJSONObject("version")));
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

	static JSONObject home(MallServer s) {
		return s.table("home");
	}
}
