/*
 * Part of the replacement backend (see MallServer): complaints (投诉) and satisfaction — a user's complaint
 * roles, the queues and lists, claiming, handling and handing a complaint to a colleague, the counts by type
 * and by the customers' verdict, the head-office ranking of malls, satisfaction per handler, the complaint
 * census with its year / week reports, and the complaint pages the web views load. Every answer is computed
 * from data/complaints.json (see its "_about"); claiming, handling and handing over change it.
 */
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ComplaintApi {
	static final String APP = "/mobileWeb/complaint/", ADMIN = "/mobileWeb/admin/complaint/", H5 = "/h5Web/appLink/";
	static final int PAGE = 10, MAX_OPINION = 200;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** state 1 not yet claimed, 2 being handled, 3 handled */
	static final String[] STATE = { "", "待处理", "处理中", "已处理" };

	interface Call {
		Object answer(MallServer.Request req, JSONObject me) throws Exception;
	}

	public static void register(MallServer s) {
		// 投诉权限 {TGC,mall} -> {authList:[{authCode,authName}]}；没有权限时拒绝，原因含“权限”
		route(s, APP + "queryAuthList.htm", (req, me) -> {
			JSONArray list = new JSONArray();
			for (JSONObject st : roles(s, uid(me), mall(req))) {
				list.add(row("authCode", st.get("authCode"), "authName", st.get("authName")));
			}
			return list.isEmpty() ? MallServer.fail("您没有投诉处理权限") : MallServer.ok(row("authList", list));
		});
		// 待我处理 {mall,time,page,authCode}：未受理的和我受理未处理完的；旧版 {mall,time,page,isMe}：我受理的 / 商场全部
		route(s, APP + "queryMyList.htm", (req, me) -> {
			int mall = mall(req);
			long uid = uid(me);
			if (req.param("isMe") != null) {
				boolean mine = Boolean.parseBoolean(req.param("isMe"));
				return page(s, req, uid, c -> c.getIntValue("mall") == mall && (!mine || handler(c) == uid) && asOf(c, req));
			}
			role(s, uid, mall, req.param("authCode"));
			return page(s, req, uid, c -> c.getIntValue("mall") == mall && (handler(c) == 0 || handler(c) == uid && state(c) == 2) && asOf(c, req));
		});
		// 全部投诉 {mall,time,page,authCode}（authCode 为空：查不到权限时的只读列表）
		route(s, APP + "queryAllList.htm", (req, me) -> {
			int mall = mall(req);
			if (req.param("authCode") != null && !req.param("authCode").isEmpty()) {
				role(s, uid(me), mall, req.param("authCode"));
			}
			return page(s, req, uid(me), c -> c.getIntValue("mall") == mall && asOf(c, req));
		});
		// 某商场某段时间按顾客评价 {mall,page,score 0 全部|3|2|1,startDate,endDate}
		route(s, APP + "queryScoreList.htm", (req, me) -> {
			int mall = mall(req), score = Integer.parseInt(req.param("score"));
			Predicate<JSONObject> in = within(req);
			return page(s, req, uid(me), c -> c.getIntValue("mall") == mall && in.test(c) && (score == 0 || c.getIntValue("score") == score));
		});
		// 某类未处理的投诉 {mall,time,page,cqt,authCode}
		route(s, APP + "queryListByType.htm", (req, me) -> {
			int mall = mall(req);
			String type = req.param("cqt");
			return page(s, req, uid(me), c -> c.getIntValue("mall") == mall && state(c) < 3 && c.getString("type").equals(type) && asOf(c, req));
		});
		// 受理 {mall,authCode,comptSubjectId,comptContentId}，旧版 {mall,complaintsId}
		route(s, APP + "accept.htm", (req, me) -> {
			JSONObject c = find(s, req, req.param("comptSubjectId") != null ? "comptSubjectId" : "complaintsId");
			long uid = uid(me);
			if (roles(s, uid, c.getIntValue("mall")).isEmpty()) {
				return MallServer.fail("您没有投诉处理权限");
			}
			if (state(c) == 3) {
				return MallServer.fail("该投诉已处理");
			}
			if (handler(c) != 0 && handler(c) != uid) {
				return MallServer.fail("该投诉已由他人受理");
			}
			c.put("handler", uid);
			return MallServer.ok(null);
		});
		// 处理结果 {mall,authCode,comptSubjectId,handleOpinion,comptContentId}
		route(s, APP + "handle.htm", (req, me) -> {
			JSONObject c = find(s, req, "comptSubjectId");
			String opinion = req.param("handleOpinion") == null ? "" : req.param("handleOpinion").trim();
			if (opinion.isEmpty()) {
				return MallServer.fail("请输入处理结果");
			}
			if (opinion.length() > MAX_OPINION) {
				return MallServer.fail("处理结果不能超过" + MAX_OPINION + "字");
			}
			if (state(c) == 3) {
				return MallServer.fail("该投诉已处理");
			}
			if (handler(c) != uid(me)) {
				return MallServer.fail("请先受理该投诉");
			}
			c.put("opinion", opinion);
			c.put("handled", LocalDateTime.now().format(TIME));
			return MallServer.ok(null);
		});
		// 可求助的同事 {mall,authCode} -> {userList:[{authName,mobile,userIcon,userName,userId}]}：本商场有投诉权限的其他人
		route(s, APP + "queryHelperList.htm", (req, me) -> {
			int mall = mall(req);
			role(s, uid(me), mall, req.param("authCode"));
			Map<Long, JSONObject> users = new LinkedHashMap<>();
			for (Object o : table(s).getJSONArray("staff")) {
				JSONObject st = (JSONObject) o;
				if (st.getIntValue("mall") == mall && st.getLongValue("userId") != uid(me)) {
					users.putIfAbsent(st.getLongValue("userId"), row("authName", st.get("authName"), "mobile", st.get("mobile"), "userIcon", "",
							"userName", st.get("userName"), "userId", st.getString("userId")));
				}
			}
			return MallServer.ok(row("userList", new JSONArray(new ArrayList<Object>(users.values()))));
		});
		// 求助：把我受理的投诉转给同事 {mall,authCode,comptSubjectId,comptContentId,handleUserId}
		route(s, APP + "askHelp.htm", (req, me) -> {
			JSONObject c = find(s, req, "comptSubjectId");
			String helper = req.param("handleUserId");
			if (helper == null || helper.isEmpty()) {
				return MallServer.fail("请选择求助人");
			}
			if (state(c) == 3) {
				return MallServer.fail("该投诉已处理");
			}
			if (handler(c) != uid(me)) {
				return MallServer.fail("只能转交自己受理的投诉");
			}
			if (staffName(s, Long.parseLong(helper), c.getIntValue("mall")) == null || Long.parseLong(helper) == uid(me)) {
				return MallServer.fail("求助人不存在");
			}
			c.put("handler", Long.parseLong(helper));
			return MallServer.ok(null);
		});
		// 未处理投诉按类型 {mall} -> {countVoList:[{cquesType,cquesTypeName,count}]}
		route(s, APP + "queryUnhandledCount.htm", (req, me) -> {
			int mall = mall(req);
			JSONArray list = new JSONArray();
			for (Object o : table(s).getJSONArray("types")) {
				JSONArray t = (JSONArray) o;
				int n = select(s, c -> c.getIntValue("mall") == mall && state(c) < 3 && c.getString("type").equals(t.getString(0))).size();
				if (n > 0) {
					list.add(row("cquesType", t.get(0), "cquesTypeName", t.get(1), "count", String.valueOf(n)));
				}
			}
			return MallServer.ok(row("countVoList", list));
		});
		// 已处理投诉按类型 {mall} -> data 为数组 [{cQuesType,cquesTypeName,count,satisfactionDegree,acceptDegree,yawpDegree}]
		route(s, APP + "queryHandledCount.htm", (req, me) -> {
			int mall = mall(req);
			JSONArray list = new JSONArray();
			for (Object o : table(s).getJSONArray("types")) {
				JSONArray t = (JSONArray) o;
				List<JSONObject> done = select(s, c -> c.getIntValue("mall") == mall && state(c) == 3 && c.getString("type").equals(t.getString(0)));
				if (!done.isEmpty()) {
					JSONObject r = degrees(done);
					r.remove("monthScore");
					list.add(row("cQuesType", t.get(0), "cquesTypeName", t.get(1), "count", String.valueOf(done.size())).fluentPutAll(r));
				}
			}
			return MallServer.ok(list);
		});
		// 按评价计数 {mall,startDate,endDate} -> {allCount,satisfactionCount,acceptCount,yawpCount}
		route(s, APP + "queryScoreCount.htm", (req, me) -> {
			int mall = mall(req);
			Predicate<JSONObject> in = within(req);
			List<JSONObject> l = select(s, c -> c.getIntValue("mall") == mall && in.test(c));
			return MallServer.ok(row("allCount", l.size(), "satisfactionCount", scored(l, 3), "acceptCount", scored(l, 2), "yawpCount", scored(l, 1)));
		});
		// 总部：各商场满意度排名 {startDate,endDate} -> {satisfactionDegree,acceptDegree,yawpDegree,list:[{rn,mallId,mallShortName,..}]}
		route(s, ADMIN + "querySatisfaction.htm", (req, me) -> {
			Predicate<JSONObject> in = within(req);
			List<JSONObject> items = new ArrayList<>();
			for (Object o : table(s).getJSONArray("malls")) {
				JSONArray m = (JSONArray) o;
				items.add(row("mallId", m.getString(0), "mallShortName", m.get(1), "handleUserName", "")
						.fluentPutAll(degrees(select(s, c -> c.getIntValue("mall") == m.getIntValue(0) && in.test(c)))));
			}
			return ranking(select(s, in), items);
		});
		// 一个商场各处理人的满意度 {mall,startDate,endDate}
		route(s, ADMIN + "queryMallSatisfaction.htm", (req, me) -> {
			int mall = mall(req);
			Predicate<JSONObject> in = within(req);
			List<JSONObject> rated = select(s, c -> c.getIntValue("mall") == mall && in.test(c) && c.getIntValue("score") > 0);
			List<JSONObject> items = new ArrayList<>();
			rated.stream().map(ComplaintApi::handler).distinct().forEach(h -> items.add(row("mallId", String.valueOf(mall), "mallShortName", "",
					"handleUserId", String.valueOf(h), "handleUserName", staffName(s, h, mall) == null ? "" : staffName(s, h, mall))
					.fluentPutAll(degrees(select(s, c -> rated.contains(c) && handler(c) == h)))));
			return ranking(rated, items);
		});
		// 投诉统计 {mall,date "2024-3"} -> flowCount* 投诉数、bindCount* 回复效率(已处理的百分比) 与周报地址；带 year 时为年报 {mall,year,reportType}
		route(s, ADMIN + "getCensus.htm", (req, me) -> req.param("year") != null ? year(s, req) : census(s, req));
		// 周报 {mall,reportType,date "yyyy-MM-dd"}（参数在 url 里） -> {total,url,dateMark}
		route(s, ADMIN + "getWeekCensus.htm", (req, me) -> {
			LocalDate[] w = week(LocalDate.parse(req.param("date")));
			int mall = mall(req), type = Integer.parseInt(req.param("reportType"));
			return MallServer.ok(row("total", value(s, mall, type, w[0], w[1]), "url", s.url() + ADMIN + "weekChart.htm?mall=" + mall + "&reportType="
					+ type + "&from=" + w[0], "dateMark", w[0].toString().replace('-', '.') + "-" + w[1].toString().replace('-', '.')));
		});
		// 周报的网页：一周每天的数
		s.route(ADMIN + "weekChart.htm", req -> {
			StringBuilder html = new StringBuilder("<html><body><table>");
			int mall = mall(req), type = Integer.parseInt(req.param("reportType"));
			for (LocalDate d = LocalDate.parse(req.param("from")), end = d.plusDays(7); d.isBefore(end); d = d.plusDays(1)) {
				html.append("<tr><td>").append(d).append("</td><td>").append(value(s, mall, type, d, d)).append("</td></tr>");
			}
			return html.append("</table></body></html>").toString();
		});
		// 网页：商场的投诉列表与一条投诉的详情
		s.route(H5 + "complaints/index.htm", req -> {
			StringBuilder html = new StringBuilder("<html><body><ul>");
			int mall = mall(req);
			for (JSONObject c : select(s, c -> c.getIntValue("mall") == mall)) {
				html.append("<li>").append(c.getString("created"), 0, 16).append(' ').append(c.getString("content")).append(" · ").append(STATE[state(c)]).append("</li>");
			}
			return html.append("</ul></body></html>").toString();
		});
		MallServer.Route detail = req -> {
			String id = req.param("sId") != null ? req.param("sId") : req.param("id");
			List<JSONObject> l = select(s, c -> c.getString("id").equals(id));
			if (l.isEmpty()) {
				return "<html><body>投诉不存在</body></html>";
			}
			JSONObject c = l.get(0);
			String name = staffName(s, handler(c), c.getIntValue("mall"));
			return "<html><body><h3>" + c.getString("content") + "</h3><p>" + c.getString("user") + " " + c.getString("created") + "</p><p>" + STATE[state(c)]
					+ (name == null ? "" : " · " + name) + "</p><p>" + (c.getString("opinion") == null ? "" : c.getString("opinion")) + "</p></body></html>";
		};
		s.route(H5 + "complaintsV2/toCSComptContentDetails.htm", detail);
		s.route(H5 + "complaintsV2/toMGTComptContentDetails.htm", detail);
		s.route(H5 + "complaints/detailApp.htm", detail);
	}

	/** Answers only a signed-in user; bad or missing parameters are refused with their reason. */
	static void route(MallServer s, String path, Call call) {
		s.route(path, req -> {
			JSONObject me = AccountApi.user(s, req);
			if (me == null) {
				return MallServer.fail("请先登录");
			}
			try {
				return call.answer(req, me);
			} catch (IllegalArgumentException e) {
				return MallServer.fail(e instanceof NumberFormatException ? "参数错误" : e.getMessage());
			} catch (NullPointerException | java.time.DateTimeException e) {
				return MallServer.fail("参数错误");
			}
		});
	}

	static JSONObject table(MallServer s) {
		return s.table("complaints");
	}

	/** Every complaint, its "created" time worked out once from the seed's month and day. */
	static List<JSONObject> select(MallServer s, Predicate<JSONObject> p) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : table(s).getJSONArray("complaints")) {
			JSONObject c = (JSONObject) o;
			if (!c.containsKey("created")) {
				c.put("created", day(c.getIntValue("m"), c.getIntValue("d")) + " " + c.getString("t") + ":00");
			}
			if (p.test(c)) {
				out.add(c);
			}
		}
		out.sort(Comparator.comparing((JSONObject c) -> c.getString("created")).thenComparing(c -> c.getIntValue("id")).reversed());
		return out;
	}

	/** Day d of the month m months before the current one (at most today in the current month), as the seeds give days. */
	static LocalDate day(int m, int d) {
		LocalDate today = LocalDate.now(), month = today.withDayOfMonth(1).minusMonths(m);
		return month.withDayOfMonth(Math.min(d, m == 0 ? today.getDayOfMonth() : month.lengthOfMonth()));
	}

	static JSONObject find(MallServer s, MallServer.Request req, String key) {
		String id = req.param(key);
		List<JSONObject> l = select(s, c -> c.getString("id").equals(id));
		if (l.isEmpty()) {
			throw new IllegalArgumentException("投诉不存在");
		}
		String content = req.param("comptContentId");
		if (content != null && !content.isEmpty() && !content.equals(contentId(l.get(0)))) {
			throw new IllegalArgumentException("投诉不存在");
		}
		return l.get(0);
	}

	static int state(JSONObject c) {
		return handler(c) == 0 ? 1 : c.getString("opinion") == null ? 2 : 3;
	}

	static long handler(JSONObject c) {
		return c.getLongValue("handler");
	}

	static String contentId(JSONObject c) {
		return String.valueOf(c.getIntValue("id") * 100 + 1);
	}

	static long uid(JSONObject me) {
		return me.getLongValue("userId");
	}

	static int mall(MallServer.Request req) {
		return Integer.parseInt(req.param("mall"));
	}

	static List<JSONObject> roles(MallServer s, long uid, int mall) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : table(s).getJSONArray("staff")) {
			JSONObject st = (JSONObject) o;
			if (st.getLongValue("userId") == uid && st.getIntValue("mall") == mall) {
				out.add(st);
			}
		}
		return out;
	}

	/** The user must hold the role named in the mall. */
	static void role(MallServer s, long uid, int mall, String authCode) {
		if (roles(s, uid, mall).stream().noneMatch(st -> st.getString("authCode").equals(authCode))) {
			throw new IllegalArgumentException("您没有投诉处理权限");
		}
	}

	static String staffName(MallServer s, long uid, int mall) {
		List<JSONObject> r = roles(s, uid, mall);
		return r.isEmpty() ? null : r.get(0).getString("userName");
	}

	/** Created no later than the request's "time" (the moment the list was asked for), when it sends one. */
	static boolean asOf(JSONObject c, MallServer.Request req) {
		return req.param("time") == null || c.getString("created").compareTo(LocalDateTime.parse(req.param("time"), TIME).format(TIME)) <= 0;
	}

	/** Created between startDate and endDate (days, both included). */
	static Predicate<JSONObject> within(MallServer.Request req) {
		String from = LocalDate.parse(req.param("startDate")).toString(), to = LocalDate.parse(req.param("endDate")).toString();
		if (from.compareTo(to) > 0) {
			throw new IllegalArgumentException("开始日期不能晚于结束日期");
		}
		return c -> c.getString("created").substring(0, 10).compareTo(from) >= 0 && c.getString("created").substring(0, 10).compareTo(to) <= 0;
	}

	/** One page of the complaints, newest first, as the lists read them: {totalPages,complaintsList:[..]}. */
	static Object page(MallServer s, MallServer.Request req, long uid, Predicate<JSONObject> p) {
		List<JSONObject> l = select(s, p);
		int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
		JSONArray list = new JSONArray();
		for (int i = Math.max(0, (page - 1) * PAGE); i < Math.min(l.size(), page * PAGE); i++) {
			JSONObject c = l.get(i);
			int st = state(c);
			String name = staffName(s, handler(c), c.getIntValue("mall"));
			list.add(row("id", c.getString("id"), "userIcon", "", "userName", c.get("user"), "content", c.get("content"), "createdDateStr",
					c.getString("created").substring(0, 16), "state", String.valueOf(st), "stateStr", STATE[st], "status", String.valueOf(st), "statusStr",
					STATE[st], "imgNum", c.getString("img"), "isMyCustomer", st > 1 && handler(c) == uid ? "1" : "0", "handleUserId",
					st > 1 ? String.valueOf(handler(c)) : "", "acceptId", st > 1 ? String.valueOf(handler(c)) : "", "authName", name == null ? "" : name,
					"comptContentId", contentId(c), "detailUrl", H5 + "complaintsV2/toMGTComptContentDetails.htm?sId=" + c.getString("id")));
		}
		return MallServer.ok(row("totalPages", (l.size() + PAGE - 1) / PAGE, "complaintsList", list));
	}

	static long scored(List<JSONObject> l, int score) {
		return l.stream().filter(c -> c.getIntValue("score") == score).count();
	}

	/** The shares of the rated complaints the customers found 满意 / 接受 / 不满意, and their mean verdict out of 100. */
	static JSONObject degrees(List<JSONObject> l) {
		List<JSONObject> rated = new ArrayList<>(l);
		rated.removeIf(c -> c.getIntValue("score") == 0);
		double sum = rated.stream().mapToInt(c -> c.getIntValue("score")).sum();
		return row("satisfactionDegree", pct(scored(rated, 3), rated.size()), "acceptDegree", pct(scored(rated, 2), rated.size()), "yawpDegree",
				pct(scored(rated, 1), rated.size()), "monthScore", num(rated.isEmpty() ? 0 : sum / rated.size() / 3 * 100));
	}

	/** The degrees of all the complaints and the items ranked: most satisfied first, then the higher score; rn 1..n. */
	static Object ranking(List<JSONObject> all, List<JSONObject> items) {
		Comparator<JSONObject> by = Comparator.comparingDouble(i -> Double.parseDouble(i.getString("satisfactionDegree").replace("%", "")));
		items.sort(by.thenComparingDouble(i -> Double.parseDouble(i.getString("monthScore"))).reversed());
		for (int i = 0; i < items.size(); i++) {
			items.get(i).put("rn", String.valueOf(i + 1));
		}
		return MallServer.ok(degrees(all).fluentPut("list", items));
	}

	static String pct(long n, int total) {
		return num(total == 0 ? 0 : n * 100.0 / total) + "%";
	}

	static String num(double x) {
		double r = Math.round(x * 10) / 10.0;
		return r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r);
	}

	/** reportType 1: how many complaints came in from..to; 2: the percentage of them handled. */
	static long value(MallServer s, int mall, int type, LocalDate from, LocalDate to) {
		List<JSONObject> l = select(s, c -> c.getIntValue("mall") == mall && c.getString("created").substring(0, 10).compareTo(from.toString()) >= 0
				&& c.getString("created").substring(0, 10).compareTo(to.toString()) <= 0);
		if (type != 1 && type != 2) {
			throw new IllegalArgumentException("报表类型不存在");
		}
		return type == 1 ? l.size() : l.isEmpty() ? 0 : Math.round(l.stream().filter(c -> state(c) == 3).count() * 100.0 / l.size());
	}

	/** The census of a month: for each card its Total (to the month's end), Year, Month, Week and the week report's url. */
	static Object census(MallServer s, MallServer.Request req) {
		String[] p = req.param("date").split("-");
		LocalDate month = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), 1), end = month.plusMonths(1).minusDays(1);
		// 周报的日期：所选年月 + 今天的日（界面翻周时替换 url 里的这段日期）
		String day = String.format("%d-%02d-%02d", month.getYear(), month.getMonthValue(), LocalDate.now().getDayOfMonth());
		LocalDate[] w = week(month.plusDays(LocalDate.now().getDayOfMonth() - 1));
		int mall = mall(req);
		JSONObject data = new JSONObject(true);
		String[] cards = { "flowCount", "bindCount" };
		for (int t = 1; t <= 2; t++) {
			String k = cards[t - 1];
			data.put(k + "Total", String.valueOf(value(s, mall, t, LocalDate.of(2000, 1, 1), end)));
			data.put(k + "Year", String.valueOf(value(s, mall, t, month.withDayOfYear(1), month.withMonth(12).withDayOfMonth(31))));
			data.put(k + "Month", String.valueOf(value(s, mall, t, month, end)));
			data.put(k + "Week", String.valueOf(value(s, mall, t, w[0], w[1])));
			data.put(k + "Url", s.url() + ADMIN + "getWeekCensus.htm?mall=" + mall + "&reportType=" + t + "&date=" + day);
		}
		return MallServer.ok(data);
	}

	/** A year report {mall,year,reportType} -> {monthTotalMap:{"yyyy-MM"},dayTotalMap:{"yyyy-MM-dd"},total}. */
	static Object year(MallServer s, MallServer.Request req) {
		int mall = mall(req), y = Integer.parseInt(req.param("year")), type = Integer.parseInt(req.param("reportType"));
		JSONObject months = new JSONObject(true), days = new JSONObject(true);
		for (LocalDate m = LocalDate.of(y, 1, 1); m.getYear() == y; m = m.plusMonths(1)) {
			months.put(m.toString().substring(0, 7), value(s, mall, type, m, m.plusMonths(1).minusDays(1)));
		}
		for (JSONObject c : select(s, c -> c.getIntValue("mall") == mall && c.getString("created").startsWith(y + "-"))) {
			LocalDate d = LocalDate.parse(c.getString("created").substring(0, 10));
			days.put(d.toString(), value(s, mall, type, d, d));
		}
		return MallServer.ok(row("monthTotalMap", months, "dayTotalMap", days, "total", value(s, mall, type, LocalDate.of(y, 1, 1), LocalDate.of(y, 12, 31))));
	}

	/** Monday to Sunday of the week holding the day. */
	static LocalDate[] week(LocalDate d) {
		LocalDate from = d.with(DayOfWeek.MONDAY);
		return new LocalDate[] { from, from.plusDays(6) };
	}

	static JSONObject row(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}
}
