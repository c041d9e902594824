/*
 * Part of the replacement backend (see MallServer): statistics and assessment — a mall's census cards
 * (members, parking, questions, queue, points, films) with their year / week reports and charts, the
 * head-office lists and rankings by mall, the member exchange counts, the assessment groups, the statistics
 * pages and the app's user count. Every figure is summed from the daily records of data/stats.json for the
 * mall and the dates asked; the complaint figures are counted from ComplaintApi's complaints.
 */
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StatsApi {
	static final String ADMIN = "/mobileWeb/admin/";
	static final int PAGE = 10;
	/** Census cards of each module: key prefix, record kind (module/reportType), ... */
	static final String[][] CENSUS = { { "member", "flowCount", "member/user", "bindCount", "member/active_user" },
			{ "park", "flowCount", "park/1", "usedRate", "park/2", "bindCount", "park/3" },
			{ "im", "flowCount", "im/1", "usedRate", "im/2" }, { "queue", "flowCount", "queue/1", "usedRate", "queue/2" },
			{ "score", "flowCount", "score/scoreAdd", "bindCount", "score/scoreSub", "usedRate", "score/exUserCount", "gift", "score/exGiftCount" },
			{ "movie", "flowCount", "movie/praise", "bindCount", "movie/order" } };
	/** Head-office lists by mall of each category (selectTotalList): list name, kind, ... */
	static final String[][] HOST = {
			{ "square", "likeList", "square/like", "recList", "square/rec", "shopRecList", "square/shop_rec", "workerRecList", "square/worker_rec" },
			{ "user", "userList", "member/user", "userActiveList", "member/active_user" },
			{ "score", "scoreAddList", "score/scoreAdd", "scoreSubList", "score/scoreSub", "exUserCountList", "score/exUserCount", "exGiftCountList", "score/exGiftCount" },
			{ "park", "flowList", "park/1" }, { "im", "allList", "im/1", "rateList", "im/2" }, { "queue", "countList", "queue/1", "shopList", "queue/2" },
			{ "complaint", "countList", "complaint/1", "rateList", "complaint/2" }, { "movie", "praiseList", "movie/praise", "orderList", "movie/order" } };
	/** Head-office report cards (BusinessReleaseNumberActivity): path, then card name, kind, column titles, ... */
	static final String[][] REPORT = {
			{ "member/new/getReportGroupByMall", "新增会员", "member/user", "商场,新增会员", "活跃会员", "member/active_user", "商场,活跃会员",
					"积分发放", "score/scoreAdd", "商场,积分", "兑换数", "score/exUserCount", "商场,兑换数" },
			{ "im/new/getReportGroupByMall", "消息数", "im/1", "商场,消息数", "回复延时", "im/2", "商场,回复延时(分钟)" },
			{ "square/new/getReportGroupByMall", "点赞数", "square/like", "商场,点赞数", "推荐数", "square/rec", "商场,推荐数", "商家发布", "square/shop_rec",
					"商场,商家发布", "员工发布", "square/worker_rec", "商场,员工发布" },
			{ "park/new/getParkingReportList", "车流总数", "park/1", "商场,车流", "车场利用率", "park/2", "商场,利用率(%)", "绑定车辆", "park/3", "商场,绑定车辆" },
			{ "queue/new/getQueueReportList", "排队次数", "queue/1", "商场,排队次数", "使用商家数", "queue/2", "商场,商家数" },
			{ "movie/new/getMovieReportList", "点赞数", "movie/praise", "商场,点赞数", "订票数", "movie/order", "商场,订票数" } };
	/** Statistics pages (TongjiInfoActivity) by view: the kinds of its charts. */
	static final String[][] VIEWS = { { "im", "im/1", "im/users" }, { "score", "score/scoreAdd", "score/exUserCount", "score/scoreSub", "score/exGiftCount" },
			{ "queue", "queue/1" }, { "parking", "park/1" }, { "user", "member/user" } };
	/** Kinds whose records are daily means, not counts; and kinds ranked by member for a mall. */
	static final Set<String> MEAN = Set.of("park/2", "im/2"), BY_MEMBER = Set.of("score/scoreAdd", "score/scoreSub");
	static final String[][] EXCHANGE = { { "抽奖", "exchange/lottery" }, { "积分兑换", "exchange/gift" }, { "现金兑换", "exchange/cash" } };

	public static void register(MallServer s) {
		for (String[] c : CENSUS) {
			// 统计卡片 {TGC,mall,date "2024-3"} -> {<前缀>Total/Year/Month/Week/Url...}；带 year 时为年报 {mall,TGC,year,reportType}
			s.route(ADMIN + c[0] + "/getCensus.htm", signedIn(s, req -> req.param("year") != null ? year(s, req, c[0])
					: census(s, req, c)));
			// 周报：参数在 url 里 {mall,reportType,date "yyyy-MM-dd"} -> {total,url,dateMark}
			s.route(ADMIN + c[0] + "/getWeekCensus.htm", signedIn(s, req -> {
				String kind = kind(s, c[0], req.param("reportType"));
				LocalDate[] w = week(day(req.param("date")));
				int mall = mall(req);
				JSONObject data = new JSONObject();
				data.put("total", value(s, kind, mall, w[0], w[1]));
				data.put("url", chart(s, kind, mall, w[0], w[1]));
				data.put("dateMark", w[0].toString().replace('-', '.') + "-" + w[1].toString().replace('-', '.'));
				return MallServer.ok(data);
			}));
		}
		for (String[] h : HOST) {
			// 总部按商场 {TGC,mall,date,type week|month|year} -> 各 xxxList:[{mall,mallName,total}]；
			// 带 reportType 时为某项排名明细 {moduleType,reportType,date,type,page} -> {totalPages,list:[{index,name,total}]}
			s.route(ADMIN + h[0] + "/selectTotalList.htm", signedIn(s, req -> {
				LocalDate[] r = range(req.param("date"), req.param("type"));
				JSONObject data = new JSONObject();
				if (req.param("reportType") != null) {
					List<JSONObject> rank = byMall(s, kind(s, h[0].equals("user") ? "member" : h[0], req.param("reportType")), r[0], r[1]);
					int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
					JSONArray list = new JSONArray();
					for (int i = (page - 1) * PAGE; i < Math.min(rank.size(), page * PAGE); i++) {
						list.add(row("index", i + 1, "name", rank.get(i).get("mallName"), "total", rank.get(i).get("total")));
					}
					data.put("totalPages", (rank.size() + PAGE - 1) / PAGE);
					data.put("list", list);
				} else {
					for (int i = 1; i < h.length; i += 2) {
						data.put(h[i], byMall(s, h[i + 1], r[0], r[1]));
					}
				}
				return MallServer.ok(data);
			}));
		}
		for (String[] rep : REPORT) {
			// 总部报表卡片 {mall,startDate,endDate} -> {list:[{name,action,type,target,total,list:[前三名 {name,total}]}]}
			s.route(ADMIN + rep[0] + ".htm", signedIn(s, req -> {
				LocalDate[] r = span(req);
				JSONArray cards = new JSONArray();
				for (int i = 1; i < rep.length; i += 3) {
					List<JSONObject> rank = byMall(s, rep[i + 1], r[0], r[1]);
					JSONArray top = new JSONArray();
					long total = 0;
					for (JSONObject m : rank) {
						total += m.getLongValue("total");
						if (top.size() < 3) {
							top.add(row("name", m.get("mallName"), "total", m.get("total")));
						}
					}
					cards.add(row("name", rep[i], "action", ADMIN + "report/getRankList.htm?", "type", rep[i + 1], "target", rep[i + 2],
							"total", MEAN.contains(rep[i + 1]) ? total / rank.size() : total, "list", top));
				}
				return MallServer.ok(row("list", cards));
			}));
		}
		// 总部排行 {mall,startDate,endDate,type 统计项,flag,page} -> {list:[{rn,id,name,total,url?}],totalPage}
		s.route(ADMIN + "report/getRankList.htm", signedIn(s, req -> {
			String kind = req.param("type");
			if (kind == null || records(s, kind.equals("queue/2") ? "queue/1" : kind) == null) {
				return MallServer.fail("统计项不存在");
			}
			LocalDate[] r = span(req);
			List<JSONObject> rank = byMall(s, kind, r[0], r[1]);
			int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * PAGE; i < Math.min(rank.size(), page * PAGE); i++) {
				JSONObject m = rank.get(i);
				list.add(row("rn", i + 1, "id", m.get("mall"), "name", m.get("mallName"), "total", m.get("total"), "url",
						BY_MEMBER.contains(kind) ? "mobileWeb/admin/" + kind + "/userRank.htm" : null));
			}
			return MallServer.ok(row("list", list, "totalPage", (rank.size() + PAGE - 1) / PAGE));
		}));
		for (String kind : BY_MEMBER) {
			// 某商场会员排行 {mall,startDate,endDate} -> {list:[{rn,userName,totalScore}]}
			s.route(ADMIN + kind + "/userRank.htm", signedIn(s, req -> {
				LocalDate[] r = span(req);
				Map<String, Long> sums = new LinkedHashMap<>();
				for (JSONArray rec : rows(s, kind, mall(req), r[0], r[1])) {
					sums.merge(rec.getString(3), rec.getLongValue(2), Long::sum);
				}
				JSONArray list = new JSONArray();
				sums.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
						.forEach(e -> list.add(row("rn", list.size() + 1, "userName", e.getKey(), "totalScore", e.getValue())));
				return MallServer.ok(row("list", list));
			}));
		}
		// 会员兑换统计 {startDate,endDate,mall} -> {retList:[{name,list:[{slevel,consum,scount,mcount,rate}]}]}：按卡级汇总
		s.route(ADMIN + "score/queryExchangeCount.htm", signedIn(s, req -> {
			LocalDate[] r = span(req);
			int mall = mall(req);
			JSONArray cards = table(s).getJSONObject("cards").getJSONArray(String.valueOf(mall));
			if (cards == null) {
				return MallServer.fail("商场不存在");
			}
			JSONArray retList = new JSONArray();
			for (String[] e : EXCHANGE) {
				JSONArray list = new JSONArray();
				for (int c = 0; c < cards.size(); c++) {
					String level = cards.getJSONArray(c).getString(0);
					long count = 0, cash = 0;
					Set<String> cardNos = new HashSet<>();
					for (JSONArray rec : rows(s, e[1], mall, r[0], r[1])) {
						if (level.equals(rec.getString(3))) {
							count += rec.getLongValue(2);
							cash += rec.size() > 5 ? rec.getLongValue(5) : 0;
							cardNos.add(rec.getString(4));
						}
					}
					list.add(row("slevel", level, "consum", cash, "scount", count, "mcount", cardNos.size(), "rate",
							String.format("%.2f%%", cardNos.size() * 100.0 / cards.getJSONArray(c).getIntValue(1))));
				}
				retList.add(row("name", e[0], "list", list));
			}
			return MallServer.ok(row("retList", retList));
		}));
		// 考核 {startDate,endDate,sort} -> {retList:[{type,title,list:[{allScore,complainScore,id,imScore,name,rn,squareScore}]}]}
		// 按开始日期所在月的各商场得分：85 分以上绿、70 分以上黄、其余红，rn 为总排名
		s.route(ADMIN + "assessment/queryList.htm", signedIn(s, req -> {
			String month = day(req.param("startDate")).toString().substring(0, 7);
			List<JSONObject> rows = new ArrayList<>();
			for (Object o : table(s).getJSONArray("assessment")) {
				JSONArray a = (JSONArray) o;
				if (month.equals(date(a.getString(1) + "-01").toString().substring(0, 7))) {
					rows.add(row("id", a.get(0), "name", mallName(s, a.getIntValue(0)), "squareScore", a.getString(2), "imScore", a.getString(3),
							"complainScore", a.getString(4), "allScore", String.valueOf(a.getIntValue(2) + a.getIntValue(3) + a.getIntValue(4))));
				}
			}
			rows.sort((a, b) -> b.getIntValue("allScore") - a.getIntValue("allScore"));
			String[][] groups = { { "green", "优秀（85分及以上）", "85" }, { "yellow", "合格（70-84分）", "70" }, { "red", "待改进（70分以下）", "0" } };
			JSONArray retList = new JSONArray();
			int floor = 101;
			for (String[] g : groups) {
				JSONArray list = new JSONArray();
				for (int i = 0; i < rows.size(); i++) {
					int score = rows.get(i).getIntValue("allScore");
					if (score >= Integer.parseInt(g[2]) && score < floor) {
						rows.get(i).put("rn", i + 1);
						list.add(rows.get(i));
					}
				}
				if ("asc".equals(req.param("sort"))) {
					java.util.Collections.reverse(list);
				}
				floor = Integer.parseInt(g[2]);
				retList.add(row("type", g[0], "title", g[1], "list", list));
			}
			return MallServer.ok(row("retList", retList));
		}));
		// 统计页 {mall,view,TGC} -> {list:[{url,counts}]}：本周各图表
		s.route(ADMIN + "queryH5List.htm", signedIn(s, req -> {
			LocalDate[] w = week(LocalDate.now());
			int mall = mall(req);
			for (String[] v : VIEWS) {
				if (v[0].equals(req.param("view"))) {
					JSONArray list = new JSONArray();
					for (int i = 1; i < v.length; i++) {
						list.add(row("url", chart(s, v[i], mall, w[0], w[1]), "counts", value(s, v[i], mall, w[0], w[1])));
					}
					return MallServer.ok(row("list", list));
				}
			}
			return MallServer.fail("没有该统计");
		}));
		// 掌上管理用户数 {mall,TGC} -> {total,online}：该商场（总部为全部）的账号数与已登录数
		s.route(ADMIN + "user/queryOnlineCount.htm", signedIn(s, req -> {
			int mall = mall(req), total = 0, online = 0;
			for (Object o : AccountApi.users(s)) {
				JSONObject u = (JSONObject) o;
				if (mall == 10000 || u.getIntValue("mall") == mall) {
					total++;
					online += u.getString("TGC") != null ? 1 : 0;
				}
			}
			return MallServer.ok(row("total", total, "online", online));
		}));
		// 图表页：{mall,kind,from,to} 的逐日数值
		s.route(ADMIN + "chart.htm", req -> {
			StringBuilder html = new StringBuilder("<html><body><table>");
			LocalDate from = LocalDate.parse(req.param("from")), to = LocalDate.parse(req.param("to"));
			for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
				html.append("<tr><td>").append(d).append("</td><td>").append(value(s, req.param("kind"), mall(req), d, d)).append("</td></tr>");
			}
			return html.append("</table></body></html>").toString();
		});
	}

	/** A census answer: for each card prefix its Total (all records), Year, Month, Week and the week report's url. */
	static Object census(MallServer s, MallServer.Request req, String[] c) {
		LocalDate month = month(req.param("date")), ref = day(req.param("date")), end = month.plusMonths(1).minusDays(1);
		LocalDate[] w = week(ref);
		int mall = mall(req);
		JSONObject data = new JSONObject();
		for (int i = 1; i < c.length; i += 2) {
			String kind = c[i + 1];
			data.put(c[i] + "Total", value(s, kind, mall, LocalDate.of(2000, 1, 1), LocalDate.of(2999, 12, 31)));
			data.put(c[i] + "Year", value(s, kind, mall, month.withDayOfYear(1), month.withMonth(12).withDayOfMonth(31)));
			data.put(c[i] + "Month", value(s, kind, mall, month, end));
			data.put(c[i] + "Week", value(s, kind, mall, w[0], w[1]));
			// 周报的地址里带着 "yyyy-MM-dd"（所选年月 + 今天的日），界面翻周时替换这段日期
			String date = String.format("%d-%02d-%02d", month.getYear(), month.getMonthValue(), LocalDate.now().getDayOfMonth());
			data.put(c[i].equals("gift") ? "giftCountUrl" : c[i] + "Url", s.url() + ADMIN + c[0]
					+ "/getWeekCensus.htm?mall=" + mall + "&reportType=" + kind.split("/")[1] + "&date=" + date);
		}
		if (c[0].equals("queue")) {
			Map<String, Long> shops = new LinkedHashMap<>();
			for (JSONArray rec : rows(s, "queue/1", mall, month, end)) {
				shops.merge(rec.getString(3), rec.getLongValue(2), Long::sum);
			}
			JSONArray rankList = new JSONArray();
			shops.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).limit(3)
					.forEach(e -> rankList.add(row("masterName", e.getKey(), "total", e.getValue())));
			data.put("rankList", rankList);
		}
		return MallServer.ok(data);
	}

	/** A year report {mall,year,reportType} -> {monthTotalMap:{"yyyy-MM"},dayTotalMap:{"yyyy-MM-dd"},total}. */
	static Object year(MallServer s, MallServer.Request req, String module) {
		String kind = kind(s, module, req.param("reportType"));
		int mall = mall(req), y = Integer.parseInt(req.param("year"));
		JSONObject months = new JSONObject(), days = new JSONObject();
		for (LocalDate m = LocalDate.of(y, 1, 1); m.getYear() == y; m = m.plusMonths(1)) {
			months.put(m.toString().substring(0, 7), value(s, kind, mall, m, m.plusMonths(1).minusDays(1)));
		}
		for (JSONArray rec : rows(s, kind.equals("queue/2") ? "queue/1" : kind, mall, LocalDate.of(y, 1, 1), LocalDate.of(y, 12, 31))) {
			LocalDate d = date(rec.getString(1));
			days.put(d.toString(), value(s, kind, mall, d, d));
		}
		return MallServer.ok(row("monthTotalMap", months, "dayTotalMap", days, "total", value(s, kind, mall, LocalDate.of(y, 1, 1), LocalDate.of(y, 12, 31))));
	}

	/** Sum of a kind's counts for one mall from..to (a mean for MEAN kinds; "queue/2" counts the shops that had queues). */
	static long value(MallServer s, String kind, int mall, LocalDate from, LocalDate to) {
		if (kind.startsWith("complaint/")) { // 投诉数与处理的百分比：如商场自己的投诉统计，由 ComplaintApi 的投诉算出
			return ComplaintApi.value(s, mall, Integer.parseInt(kind.substring("complaint/".length())), from, to);
		}
		List<JSONArray> rows = rows(s, kind.equals("queue/2") ? "queue/1" : kind, mall, from, to);
		long sum = 0;
		Set<String> shops = new HashSet<>();
		for (JSONArray r : rows) {
			sum += r.getLongValue(2);
			shops.add(r.size() > 3 ? r.getString(3) : "");
		}
		return kind.equals("queue/2") ? shops.size() : MEAN.contains(kind) ? (rows.isEmpty() ? 0 : Math.round((double) sum / rows.size())) : sum;
	}

	static List<JSONArray> rows(MallServer s, String kind, int mall, LocalDate from, LocalDate to) {
		List<JSONArray> out = new ArrayList<>();
		JSONArray recs = records(s, kind);
		for (int i = 0; recs != null && i < recs.size(); i++) {
			JSONArray r = recs.getJSONArray(i);
			LocalDate d = date(r.getString(1));
			if (r.getIntValue(0) == mall && !d.isBefore(from) && !d.isAfter(to)) {
				out.add(r);
			}
		}
		return out;
	}

	/** Every mall with its value from..to, highest first: [{mall,mallName,total}]. */
	static List<JSONObject> byMall(MallServer s, String kind, LocalDate from, LocalDate to) {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : (kind.startsWith("complaint/") ? ComplaintApi.table(s) : table(s)).getJSONArray("malls")) {
			JSONArray m = (JSONArray) o;
			list.add(row("mall", m.get(0), "mallName", m.get(1), "total", value(s, kind, m.getIntValue(0), from, to)));
		}
		list.sort((a, b) -> Long.compare(b.getLongValue("total"), a.getLongValue("total")));
		return list;
	}

	static JSONArray records(MallServer s, String kind) {
		return table(s).getJSONObject("records").getJSONArray(kind);
	}

	/** The record kind of a module's report type; an unknown one is refused. */
	static String kind(MallServer s, String module, String reportType) {
		String kind = module + "/" + reportType;
		if (!module.equals("complaint") && records(s, kind.equals("queue/2") ? "queue/1" : kind) == null) {
			throw new IllegalArgumentException("报表类型不存在");
		}
		return kind;
	}

	static String mallName(MallServer s, int mall) {
		for (Object o : table(s).getJSONArray("malls")) {
			if (((JSONArray) o).getIntValue(0) == mall) {
				return ((JSONArray) o).getString(1);
			}
		}
		return "";
	}

	static String chart(MallServer s, String kind, int mall, LocalDate from, LocalDate to) {
		return s.url() + ADMIN + "chart.htm?mall=" + mall + "&kind=" + kind + "&from=" + from + "&to=" + to;
	}

	static int mall(MallServer.Request req) {
		return Integer.parseInt(req.param("mall"));
	}

	/** A record's day "yyyy-MM-dd", or "mM-d" as complaints.json gives it: M months before the current one, day d (ComplaintApi.day). */
	static LocalDate date(String day) {
		if (!day.startsWith("m")) {
			return LocalDate.parse(day);
		}
		String[] p = day.substring(1).split("-");
		return ComplaintApi.day(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
	}

	/** "2024-3" -> 2024-03-01 */
	static LocalDate month(String date) {
		String[] p = date.split("-");
		return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), 1);
	}

	/** "2024-3-5" or "2024-03-05" -> that day; "2024-3" -> today's day of that month. Days past the month's end roll on, as the app's dates do. */
	static LocalDate day(String date) {
		String[] p = date.split("-");
		return month(date).plusDays((p.length > 2 ? Integer.parseInt(p[2].trim()) : LocalDate.now().getDayOfMonth()) - 1);
	}

	/** Monday to Sunday of the week holding the day. */
	static LocalDate[] week(LocalDate d) {
		LocalDate from = d.with(DayOfWeek.MONDAY);
		return new LocalDate[] { from, from.plusDays(6) };
	}

	/** date + type year|month|week -> the first and last day. */
	static LocalDate[] range(String date, String type) {
		LocalDate m = month(date);
		if ("year".equals(type)) {
			return new LocalDate[] { m.withDayOfYear(1), m.withMonth(12).withDayOfMonth(31) };
		}
		if ("month".equals(type)) {
			return new LocalDate[] { m, m.plusMonths(1).minusDays(1) };
		}
		if ("week".equals(type)) {
			return week(day(date));
		}
		throw new IllegalArgumentException("统计范围不对");
	}

	/** {startDate,endDate} of the request, start not after end. */
	static LocalDate[] span(MallServer.Request req) {
		LocalDate from = day(req.param("startDate")), to = day(req.param("endDate"));
		if (from.isAfter(to)) {
			throw new IllegalArgumentException("开始日期不能晚于结束日期");
		}
		return new LocalDate[] { from, to };
	}

	/** Answers only a signed-in user; bad or missing parameters are refused with their reason. */
	static MallServer.Route signedIn(MallServer s, MallServer.Route route) {
		return req -> {
			if (AccountApi.user(s, req) == null) {
				return MallServer.fail("请先登录");
			}
			try {
				return route.answer(req);
			} catch (IllegalArgumentException e) {
				return MallServer.fail(e instanceof NumberFormatException ? "参数错误" : e.getMessage());
			} catch (NullPointerException | java.time.DateTimeException | ArrayIndexOutOfBoundsException e) {
				return MallServer.fail("参数错误");
			}
		};
	}

	static JSONObject row(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				o.put((String) kv[i], kv[i + 1]);
			}
		}
		return o;
	}

	static JSONObject table(MallServer s) {
		return s.table("stats");
	}
}
