/*
 * Part of the replacement backend (see MallServer): the member's own data — profile and QR code, car plates,
 * parking records and their settlement with points and parking tickets, points and their history, gifts
 * (staff redemption by the member's QR code), coupons, cash tickets and the pay history.
 */
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class MemberApi {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	interface UserRoute {
		Object answer(MallServer.Request req, JSONObject user) throws Exception;
	}

	public static void register(MallServer s) {
		// 个人信息 -> {cartNoList,areaName,cityName,mobile,nickName,provinceName,qrCode,sex,userIcon}
		s.route("/mobileWeb/userMobileCenter/queryPersonalInfo.htm", signed(s, (req, u) -> {
			JSONObject m = member(s, u.getIntValue("userId"));
			JSONObject data = new JSONObject();
			data.put("cartNoList", plates(s, u));
			for (String k : new String[] { "provinceName", "cityName", "areaName", "qrCode" }) {
				data.put(k, m == null ? "" : m.getString(k));
			}
			data.put("mobile", u.getString("mobile"));
			data.put("nickName", u.getString("nickname"));
			data.put("sex", u.getString("sex"));
			data.put("userIcon", u.getString("userIcon"));
			return MallServer.ok(data);
		}));
		// 我的车牌 -> {list:[{time,carNO,isActive}]}
		s.route("/mobileWeb/park/queryCarNoList.htm", signed(s, (req, u) -> MallServer.ok(obj("list", plates(s, u)))));
		// 绑定车牌 {carNo}：一个车牌只能绑一个用户；第一块车牌为启用
		s.route("/mobileWeb/park/bindCarNo.htm", signed(s, (req, u) -> {
			String carNo = req.param("carNo") == null ? "" : req.param("carNo").trim().toUpperCase();
			if (carNo.isEmpty()) {
				return MallServer.fail("车牌号不能为空");
			}
			JSONObject plate = first(s, "plates", p -> carNo.equals(p.getString("carNO")));
			if (plate != null) {
				return MallServer.fail(plate.getIntValue("userId") == u.getIntValue("userId") ? "该车牌已绑定" : "该车牌已被其他用户绑定");
			}
			plate = obj("userId", u.getIntValue("userId"));
			plate.put("carNO", carNo);
			plate.put("time", LocalDateTime.now().format(TIME));
			plate.put("isActive", plates(s, u).isEmpty() ? "1" : "0");
			table(s, "plates").add(plate);
			return MallServer.ok(null);
		}));
		// 解绑车牌 {carNo}：用户解绑自己的；商场员工（usertype 非 "0"）可解绑任一车牌
		s.route("/mobileWeb/park/unbindCarNo.htm", signed(s, (req, u) -> {
			boolean staff = !"0".equals(u.getString("usertype"));
			JSONObject plate = first(s, "plates", p -> p.getString("carNO").equals(req.param("carNo"))
					&& (staff || p.getIntValue("userId") == u.getIntValue("userId")));
			if (plate == null) {
				return MallServer.fail("未找到该绑定车牌");
			}
			table(s, "plates").remove(plate);
			if ("1".equals(plate.getString("isActive"))) {
				JSONObject next = first(s, "plates", p -> p.getIntValue("userId") == plate.getIntValue("userId"));
				if (next != null) {
					next.put("isActive", "1");
				}
			}
			return MallServer.ok(null);
		}));
		// 停车记录 {carNo,page,pageSize} -> {list:[{id,type "1" 待线上缴费/"0" 已缴,carNo,parkLocation,parkDate,parkTime,price}]}
		s.route("/mobileWeb/park/queryParkHistory.htm", signed(s, (req, u) -> {
			if (!owns(s, u, req.param("carNo"))) {
				return MallServer.fail("该车牌未绑定");
			}
			List<JSONObject> recs = rows(s, "parkings", p -> p.getString("carNo").equals(req.param("carNo")) && p.getIntValue("mall") == mall(req));
			recs.sort(Comparator.comparing((JSONObject p) -> p.getString("inTime")).reversed());
			JSONArray list = new JSONArray();
			for (Object o : page(recs, req)) {
				JSONObject p = (JSONObject) o, row = obj("id", p.getString("id"));
				row.put("type", p.getBooleanValue("paid") ? "0" : "1");
				row.put("carNo", p.getString("carNo"));
				row.put("parkLocation", p.getString("parkLocation"));
				row.put("parkDate", p.getString("inTime").substring(0, 10));
				row.put("parkTime", p.getString("inTime").substring(11) + "-" + p.getString("outTime").substring(11));
				row.put("price", money(amount(s, p)) + "元");
				list.add(row);
			}
			return MallServer.ok(obj("list", list));
		}));
		// 缴费详情 {parkingDetailId} -> TTParkDetailEntity
		s.route("/mobileWeb/park/queryPayDetail.htm", signed(s, (req, u) -> {
			JSONObject p = first(s, "parkings", r -> r.getString("id").equals(req.param("parkingDetailId")));
			if (p == null || !owns(s, u, p.getString("carNo"))) {
				return MallServer.fail("停车记录不存在");
			}
			JSONObject d = obj("carNo", p.getString("carNo"));
			d.put("amountStr", money(amount(s, p)));
			d.put("parkHours", hours(p) + "小时");
			d.put("parkTime", p.getString("inTime") + "-" + p.getString("outTime").substring(11));
			if (p.getBooleanValue("paid")) {
				d.put("payTime", p.getString("payTime"));
				d.put("paymentTypeCn", p.getString("paymentTypeCn"));
				d.put("scoreNum", p.getIntValue("scoreHours") + "小时");
				d.put("scoreNumStr", p.getIntValue("score") + "积分");
				d.put("ticketTime", p.getIntValue("ticketHours") + "小时");
				d.put("ticketNumStr", p.getJSONArray("tickets").size() + "张");
				d.put("payMoney", money(amount(s, p) - p.getDoubleValue("online")));
				d.put("payOnlineMoney", money(p.getDoubleValue("online")));
				d.put("payOnlineTime", p.getDoubleValue("online") > 0 ? p.getString("payTime") : "");
			}
			return MallServer.ok(d);
		}));
		// 本次停车 {carNo} -> {amount,parkingTimeStr,timeStartEndStr,parkingTime}
		s.route("/mobileWeb/park/queryParkingRecord.htm", signed(s, (req, u) -> {
			JSONObject p = unpaid(s, u, req);
			if (p == null) {
				return MallServer.fail("该车辆没有待缴费的停车记录");
			}
			JSONObject d = obj("amount", money(amount(s, p)));
			d.put("parkingTimeStr", hours(p) + "小时");
			d.put("timeStartEndStr", p.getString("inTime").substring(5) + " 至 " + p.getString("outTime").substring(5));
			d.put("parkingTime", hours(p));
			return MallServer.ok(d);
		}));
		// 停车积分规则 -> {aScore 可用积分, parkScore 每小时抵扣积分}
		s.route("/mobileWeb/park/queryParkScore.htm", signed(s, (req, u) -> {
			JSONObject d = obj("aScore", points(s, u, mall(req))[0]);
			d.put("parkScore", rule(s, mall(req)).getIntValue("parkScore"));
			return MallServer.ok(d);
		}));
		// 我的可用停车券 -> {list:[{position,ticketNo,shelveName,date,used}]}
		s.route("/mobileWeb/park/queryParkTicketList.htm", signed(s, (req, u) -> {
			JSONArray list = new JSONArray();
			for (JSONObject t : rows(s, "parkTickets", t -> mine(t, u) && t.getIntValue("mall") == mall(req) && !t.getBooleanValue("used"))) {
				JSONObject row = obj("position", list.size());
				row.put("ticketNo", t.getString("ticketNo"));
				row.put("shelveName", t.getString("shelveName"));
				row.put("date", "有效期至" + t.getString("date"));
				list.add(row);
			}
			return MallServer.ok(obj("list", list));
		}));
		// 缴停车费 {carNo,score,hours,ticketNo "A,B"}：积分按每小时 parkScore 抵扣整小时，停车券各抵其小时数；
		// 抵满则结清（flag "0"），否则余额去线上支付页（flag "1"，积分和券不扣）
		s.route("/mobileWeb/park/payParkingCost.htm", signed(s, (req, u) -> {
			JSONObject p = unpaid(s, u, req);
			if (p == null) {
				return MallServer.fail("该车辆没有待缴费的停车记录");
			}
			int hours = hours(p), perHour = rule(s, mall(req)).getIntValue("parkScore");
			int score = req.data.getIntValue("score");
			if (score < 0 || score > points(s, u, mall(req))[0]) {
				return MallServer.fail("积分不足");
			}
			int scoreHours = perHour <= 0 ? 0 : Math.min(Math.min(score / perHour, req.data.getIntValue("hours")), hours);
			List<JSONObject> tickets = new ArrayList<>();
			int ticketHours = 0;
			String ticketNo = req.param("ticketNo");
			for (String no : ticketNo == null || ticketNo.isEmpty() ? new String[0] : ticketNo.split(",")) {
				JSONObject t = first(s, "parkTickets", x -> x.getString("ticketNo").equals(no) && mine(x, u)
						&& x.getIntValue("mall") == mall(req) && !x.getBooleanValue("used"));
				if (t == null || tickets.contains(t)) {
					return MallServer.fail("停车券不可用：" + no);
				}
				tickets.add(t);
				ticketHours += t.getIntValue("hours");
			}
			int rest = Math.max(0, hours - scoreHours - ticketHours);
			JSONObject d = obj("timeStr", hours + "小时");
			if (rest > 0) {
				d.put("flag", "1");
				d.put("paymentUrl", s.url() + "/mobileWeb/park/payOnline.htm?id="
						+ p.getString("id") + "&amount=" + money(rest * rule(s, mall(req)).getDoubleValue("pricePerHour")));
				return MallServer.ok(d);
			}
			JSONArray used = new JSONArray();
			for (JSONObject t : tickets) {
				t.put("used", true);
				used.add(t.getString("ticketNo"));
			}
			if (scoreHours > 0) {
				addPoints(s, u.getIntValue("userId"), mall(req), scoreHours * perHour, false, "停车抵扣 " + p.getString("carNo"));
			}
			p.put("paid", true);
			p.put("payTime", LocalDateTime.now().format(TIME));
			p.put("paymentTypeCn", "积分/停车券抵扣");
			p.put("score", scoreHours * perHour);
			p.put("scoreHours", scoreHours);
			p.put("tickets", used);
			p.put("ticketHours", Math.min(ticketHours, hours - scoreHours));
			p.put("online", 0);
			d.put("flag", "0");
			return MallServer.ok(d);
		}));
		// 积分 -> {point 可用, totalPoint 累计获得}
		s.route("/mobileWeb/userMobileCenter/queryScore.htm", signed(s, (req, u) -> {
			int[] p = points(s, u, mall(req));
			JSONObject d = obj("point", p[0]);
			d.put("totalPoint", p[1]);
			return MallServer.ok(d);
		}));
		// 积分明细 {page,pageSize} -> {totalPage,list:[{createdDate,isadd "0" 获得/"1" 抵扣,score,remark}]}，新的在前
		s.route("/mobileWeb/userMobileCenter/scoreListMobile.htm", signed(s, (req, u) -> {
			List<JSONObject> recs = rows(s, "pointRecords", r -> mine(r, u) && r.getIntValue("mall") == mall(req));
			recs.sort(Comparator.comparing((JSONObject r) -> r.getLongValue("createdDate")).reversed());
			return paged(recs, req, "list");
		}));
		// 消费记录 {page,pageSize} -> {totalPage,parentOrderList:[..,itemList]}，新的在前
		s.route("/mobileWeb/mobile/loadOrderList.htm", signed(s, (req, u) -> {
			List<JSONObject> orders = rows(s, "orders", o -> mine(o, u) && o.getIntValue("mall") == mall(req));
			orders.sort(Comparator.comparing((JSONObject o) -> o.getString("createdDate")).reversed());
			return paged(orders, req, "parentOrderList");
		}));
		// 消费总额 -> {total 已支付订单实付之和, count 笔数}
		s.route("/mobileWeb/mobile/loadOrderTotal.htm", signed(s, (req, u) -> {
			List<JSONObject> paid = rows(s, "orders", o -> mine(o, u) && o.getIntValue("mall") == mall(req) && "1".equals(o.getString("payStat")));
			double total = 0;
			for (JSONObject o : paid) {
				total += o.getDoubleValue("realMon");
			}
			JSONObject d = obj("total", money(total));
			d.put("count", paid.size());
			return MallServer.ok(d);
		}));
		// 我的团购券 {page,pageSize,type "0" 全部 / 其它为 stat} -> {totalPage,ticketList:[GrouponCouponEntity]}
		s.route("/mobileWeb/userMobileCenter/purchaseTickets.htm", signed(s, (req, u) -> {
			String type = req.param("type") == null ? "0" : req.param("type");
			return paged(rows(s, "grouponTickets", t -> mine(t, u) && t.getIntValue("mall") == mall(req)
					&& ("0".equals(type) || type.equals(t.getString("stat")))), req, "ticketList");
		}));
		// 买单优惠券 -> {total,ticketList:[{itemName,itemPrice,plPrice,ticketCode,picturePath,startDate,endDate,stat}]}
		s.route("/mobileWeb/userMobileCenter/shopCashCouponListMobile.htm", signed(s, (req, u) -> {
			List<JSONObject> list = rows(s, "cashTickets", t -> mine(t, u) && t.getIntValue("mall") == mall(req));
			JSONObject d = obj("ticketList", list);
			d.put("total", list.size());
			return MallServer.ok(d);
		}));
		// 扫码领现金券 {mall,batchNO}：每人每批一张，领完为止
		s.route("/mobileWeb/mobile/sendCashTicket.htm", signed(s, (req, u) -> {
			JSONObject b = first(s, "cashBatches", x -> x.getString("batchNO").equals(req.param("batchNO")) && x.getIntValue("mall") == mall(req));
			if (b == null) {
				return MallServer.fail("该现金券不存在");
			}
			if (first(s, "cashTickets", t -> mine(t, u) && t.getString("batchNO").equals(b.getString("batchNO"))) != null) {
				return MallServer.fail("您已领取过该现金券");
			}
			if (b.getIntValue("left") <= 0) {
				return MallServer.fail("现金券已领完");
			}
			b.put("left", b.getIntValue("left") - 1);
			JSONObject t = (JSONObject) b.clone();
			t.remove("left");
			t.put("userId", u.getIntValue("userId"));
			t.put("ticketCode", "C" + b.getString("batchNO") + String.format("%04d", rows(s, "cashTickets", x -> x.getString("batchNO").equals(b.getString("batchNO"))).size() + 1));
			t.put("stat", "1");
			table(s, "cashTickets").add(t);
			return MallServer.ok(null);
		}));
		// 礼品 {qrCode 会员码（员工扫码）| 无则本人, giftId?} -> {giftList:[本商场可兑礼品],receiveList:[会员的奖品]}
		s.route("/mobileWeb/score/queryGiftByQrCode.htm", signed(s, (req, u) -> {
			JSONObject who = customer(s, req, u);
			if (who.containsKey("isSuccess")) {
				return who;
			}
			int userId = who.getIntValue("userId");
			JSONObject d = obj("giftList", rows(s, "gifts", g -> g.getIntValue("mall") == mall(req)
					&& (req.param("giftId") == null || g.getString("giftId").equals(req.param("giftId")))));
			d.put("receiveList", rows(s, "giftUsers", g -> g.getIntValue("userId") == userId && g.getIntValue("mall") == mall(req)));
			return MallServer.ok(d);
		}));
		// 兑换/领取 {qrCode?, consum? 消费金额（按 pointsPerYuan 送积分）, giftId? 用积分兑换, giftUserIds? 领取奖品}；
		// 不带 qrCode 时是会员本人，只能用积分兑换
		s.route("/mobileWeb/score/exchangeGift.htm", signed(s, (req, u) -> {
			JSONObject who = customer(s, req, u);
			if (who.containsKey("isSuccess")) {
				return who;
			}
			int userId = who.getIntValue("userId"), mall = mall(req);
			boolean byStaff = req.param("qrCode") != null;
			String consum = req.param("consum"), giftId = req.param("giftId");
			JSONArray ids = req.data.getJSONArray("giftUserIds");
			if (!byStaff && (consum != null || ids != null)) {
				return MallServer.fail("请到服务台扫码领取");
			}
			int earned = 0;
			if (consum != null) {
				try {
					earned = (int) (Double.parseDouble(consum) * db(s).getDoubleValue("pointsPerYuan"));
				} catch (NumberFormatException e) {
					earned = -1;
				}
				if (earned < 0 || Double.parseDouble(consum) <= 0) {
					return MallServer.fail("消费金额有误");
				}
			}
			JSONObject gift = giftId == null ? null : first(s, "gifts", g -> g.getString("giftId").equals(giftId) && g.getIntValue("mall") == mall);
			if (giftId != null && gift == null) {
				return MallServer.fail("礼品不存在");
			}
			int have = points(s, who, mall)[0] + earned;
			if (gift != null && have < gift.getIntValue("score")) {
				return MallServer.fail("积分不足，可用积分" + have);
			}
			List<JSONObject> prizes = new ArrayList<>();
			// 全选时已领取的也在 giftUserIds 里：只领未领取的
			for (Object id : ids == null ? new JSONArray() : ids) {
				JSONObject g = first(s, "giftUsers", x -> x.getString("id").equals(String.valueOf(id)) && x.getIntValue("userId") == userId);
				if (g == null) {
					return MallServer.fail("奖品不存在");
				}
				if ("N".equals(g.getString("stat"))) {
					prizes.add(g);
				}
			}
			if (earned == 0 && gift == null && prizes.isEmpty()) {
				return MallServer.fail("请选择兑换的礼品或消费金额");
			}
			StringBuilder said = new StringBuilder();
			if (earned > 0) {
				addPoints(s, userId, mall, earned, true, "消费积分");
				said.append("获得").append(earned).append("积分；");
			}
			if (gift != null) {
				addPoints(s, userId, mall, gift.getIntValue("score"), false, "兑换礼品 " + gift.getString("name"));
				said.append("兑换").append(gift.getString("name")).append("成功；");
			}
			for (JSONObject g : prizes) {
				g.put("stat", "Y");
			}
			if (!prizes.isEmpty()) {
				said.append("领取奖品").append(prizes.size()).append("件；");
			}
			JSONObject log = obj("userId", userId);
			log.put("mall", mall);
			log.put("staffId", byStaff ? u.getIntValue("userId") : null);
			log.put("giftId", giftId);
			log.put("consum", consum);
			log.put("giftUserIds", ids);
			log.put("time", LocalDateTime.now().format(TIME));
			table(s, "exchanges").add(log);
			JSONObject answer = MallServer.ok(null);
			answer.put("reason", said + "剩余积分" + points(s, who, mall)[0]);
			return answer;
		}));
	}

	// ---- 小工具 ----

	static MallServer.Route signed(MallServer s, UserRoute r) {
		return req -> {
			JSONObject u = AccountApi.user(s, req);
			return u == null ? MallServer.fail("请先登录") : r.answer(req, u);
		};
	}

	static JSONObject db(MallServer s) {
		return s.table("member");
	}

	static JSONArray table(MallServer s, String name) {
		return db(s).getJSONArray(name);
	}

	static List<JSONObject> rows(MallServer s, String name, Predicate<JSONObject> p) {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : table(s, name)) {
			if (p.test((JSONObject) o)) {
				list.add((JSONObject) o);
			}
		}
		return list;
	}

	static JSONObject first(MallServer s, String name, Predicate<JSONObject> p) {
		List<JSONObject> l = rows(s, name, p);
		return l.isEmpty() ? null : l.get(0);
	}

	static JSONObject obj(String key, Object value) {
		JSONObject o = new JSONObject(true);
		o.put(key, value);
		return o;
	}

	static boolean mine(JSONObject row, JSONObject user) {
		return row.getIntValue("userId") == user.getIntValue("userId");
	}

	static int mall(MallServer.Request req) {
		return req.data.getIntValue("mall");
	}

	static JSONObject member(MallServer s, int userId) {
		return first(s, "members", m -> m.getIntValue("userId") == userId);
	}

	/** The user's plates as the app lists them: {time, carNO, isActive}. */
	public static JSONArray plates(MallServer s, JSONObject user) {
		JSONArray list = new JSONArray();
		for (JSONObject p : rows(s, "plates", p -> mine(p, user))) {
			JSONObject row = obj("time", p.getString("time"));
			row.put("carNO", p.getString("carNO"));
			row.put("isActive", p.getString("isActive"));
			list.add(row);
		}
		return list;
	}

	static boolean owns(MallServer s, JSONObject user, String carNo) {
		return first(s, "plates", p -> mine(p, user) && p.getString("carNO").equals(carNo)) != null;
	}

	static JSONObject unpaid(MallServer s, JSONObject u, MallServer.Request req) {
		String carNo = req.param("carNo");
		return !owns(s, u, carNo) ? null : first(s, "parkings", p -> p.getString("carNo").equals(carNo)
				&& p.getIntValue("mall") == mall(req) && !p.getBooleanValue("paid"));
	}

	static JSONObject rule(MallServer s, int mall) {
		JSONObject r = db(s).getJSONObject("parkRules").getJSONObject(String.valueOf(mall));
		return r == null ? new JSONObject() : r;
	}

	/** Whole hours begun between entry and exit. */
	static int hours(JSONObject p) {
		long min = Duration.between(LocalDateTime.parse(p.getString("inTime"), TIME), LocalDateTime.parse(p.getString("outTime"), TIME)).toMinutes();
		return (int) ((min + 59) / 60);
	}

	static double amount(MallServer s, JSONObject p) {
		return hours(p) * rule(s, p.getIntValue("mall")).getDoubleValue("pricePerHour");
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	/** {available, total earned} of a user in a mall, summed from the point records. */
	static int[] points(MallServer s, JSONObject user, int mall) {
		int[] p = new int[2];
		for (JSONObject r : rows(s, "pointRecords", r -> mine(r, user) && r.getIntValue("mall") == mall)) {
			boolean add = "0".equals(r.getString("isadd"));
			p[0] += add ? r.getIntValue("score") : -r.getIntValue("score");
			p[1] += add ? r.getIntValue("score") : 0;
		}
		return p;
	}

	static void addPoints(MallServer s, int userId, int mall, int score, boolean add, String remark) {
		JSONObject r = obj("userId", userId);
		r.put("mall", mall);
		r.put("createdDate", System.currentTimeMillis());
		r.put("isadd", add ? "0" : "1");
		r.put("score", score);
		r.put("remark", remark);
		table(s, "pointRecords").add(r);
	}

	/** The member a gift call is for: by the scanned member QR code (staff only), else the signed-in user; or a refusal. */
	static JSONObject customer(MallServer s, MallServer.Request req, JSONObject u) {
		String qr = req.param("qrCode");
		if (qr == null) {
			return u;
		}
		if ("0".equals(u.getString("usertype"))) {
			return MallServer.fail("只有商场员工可以扫码兑换");
		}
		JSONObject m = first(s, "members", x -> qr.equals(x.getString("qrCode")));
		if (m == null) {
			return MallServer.fail("不是有效的会员码");
		}
		for (Object o : AccountApi.users(s)) {
			if (((JSONObject) o).getIntValue("userId") == m.getIntValue("userId")) {
				return (JSONObject) o;
			}
		}
		return MallServer.fail("不是有效的会员码");
	}

	static JSONArray page(List<JSONObject> all, MallServer.Request req) {
		int size = Math.max(1, parse(req.param("pageSize"), 10)), from = (Math.max(1, parse(req.param("page"), 1)) - 1) * size;
		JSONArray list = new JSONArray();
		list.addAll(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
		return list;
	}

	static JSONObject paged(List<JSONObject> all, MallServer.Request req, String key) {
		int size = Math.max(1, parse(req.param("pageSize"), 10));
		JSONObject d = obj(key, page(all, req));
		d.put("totalPage", (all.size() + size - 1) / size);
		return MallServer.ok(d);
	}

	static int parse(String v, int dflt) {
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
