/*
 * Part of the replacement backend (see MallServer): the cinema of a mall — films showing and coming, detail,
 * praise / want-to-see, comments, the schedule by day, the seat map of a show, seat orders and the user's
 * tickets. Seats sold and the sale state of a show are counted from the stored tickets.
 */
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FilmApi {
	/** Rows per page of comments and of tickets. */
	static final int PAGE = 5;

	public static void register(MallServer s) {
		// 本商场是否有上映影片 {mallId} -> {isIssued 0 有 / 1 无}
		s.route("/mobileWeb/movie/isIssued.htm", req -> {
			JSONObject data = new JSONObject();
			data.put("isIssued", films(s, req.data.getIntValue("mallId"), 2).isEmpty() ? 1 : 0);
			return MallServer.ok(data);
		});
		// 影片列表 {mallId, TGC?} -> {showingList, showingCount, toShowList, toShowCount}
		s.route("/mobileWeb/movie/filmList.htm", req -> {
			JSONObject user = AccountApi.user(s, req);
			JSONObject data = new JSONObject();
			for (int type = 1; type <= 2; type++) {
				JSONArray list = new JSONArray();
				for (JSONObject f : films(s, req.data.getIntValue("mallId"), type)) {
					JSONObject row = counts(s, f, user);
					row.putAll(cinema(s, f.getIntValue("mall")));
					for (String k : new String[] { "filmId", "name", "image", "describe", "versionList", "type" }) {
						row.put(k, f.get(k));
					}
					list.add(row);
				}
				data.put(type == 2 ? "showingList" : "toShowList", list);
				data.put(type == 2 ? "showingCount" : "toShowCount", list.size());
			}
			return MallServer.ok(data);
		});
		// 影片详情 {filmId, TGC?} -> FilmDetailEntity 的字段，含最新 PAGE 条 commentList 和 shareInfo
		s.route("/mobileWeb/movie/filmDetail.htm", req -> {
			JSONObject f = film(s, req.param("filmId"));
			if (f == null) {
				return MallServer.fail("影片不存在");
			}
			JSONObject c = counts(s, f, AccountApi.user(s, req));
			JSONObject data = (JSONObject) f.clone();
			data.remove("praisedBy");
			data.remove("wantedBy");
			data.put("praiseAmount", c.get("praiseCount"));
			data.put("commentAmount", c.get("commentCount"));
			data.put("wantSeeAmount", c.get("wantSeeCount"));
			data.put("praised", c.get("praised"));
			data.put("wanted", c.get("wanted"));
			data.put("showType", String.join("/", f.getJSONArray("versionList").toJavaList(String.class)));
			data.put("filmImage", f.getString("image"));
			List<JSONObject> comments = comments(s, f.getLongValue("filmId"));
			data.put("commentList", comments.subList(0, Math.min(PAGE, comments.size())));
			JSONObject share = new JSONObject();
			share.put("title", f.getString("name"));
			share.put("desc", f.getString("describe"));
			share.put("url", s.url() + "/mobileWeb/movie/filmDetail.htm?filmId=" + f.getString("filmId"));
			share.put("image", f.getString("image"));
			data.put("shareInfo", share);
			return MallServer.ok(data);
		});
		// 点赞、想看 {TGC, filmId}：记下用户，每人一次
		for (String[] p : new String[][] { { "praise", "praisedBy", "已经喜欢过了" }, { "wantSee", "wantedBy", "已经想看过了" } }) {
			s.route("/mobileWeb/movie/" + p[0] + ".htm", req -> {
				JSONObject user = AccountApi.user(s, req);
				JSONObject f = film(s, req.param("filmId"));
				if (user == null) {
					return MallServer.fail("请先登录");
				} else if (f == null) {
					return MallServer.fail("影片不存在");
				}
				JSONArray by = f.getJSONArray(p[1]);
				if (by.contains(user.getIntValue("userId"))) {
					return MallServer.fail(p[2]);
				}
				by.add(user.getIntValue("userId"));
				return MallServer.ok(null);
			});
		}
		// 发表影评 {TGC, filmId, contents}
		s.route("/mobileWeb/movie/addComment.htm", req -> {
			JSONObject user = AccountApi.user(s, req);
			String contents = req.param("contents");
			if (user == null) {
				return MallServer.fail("请先登录");
			} else if (film(s, req.param("filmId")) == null) {
				return MallServer.fail("影片不存在");
			} else if (contents == null || contents.trim().isEmpty()) {
				return MallServer.fail("评论内容不能为空");
			}
			JSONObject c = new JSONObject();
			c.put("filmId", Long.parseLong(req.param("filmId")));
			c.put("userId", user.getIntValue("userId"));
			c.put("postTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			c.put("content", contents);
			table(s).getJSONArray("comments").add(c);
			return MallServer.ok(null);
		});
		// 影评列表 {filmId, page} -> {totalPage, list}，新的在前
		s.route("/mobileWeb/movie/commentList.htm", req -> {
			JSONObject f = film(s, req.param("filmId"));
			if (f == null) {
				return MallServer.fail("影片不存在");
			}
			List<JSONObject> all = comments(s, f.getLongValue("filmId"));
			return MallServer.ok(page(all, req, "totalPage", (all.size() + PAGE - 1) / PAGE));
		});
		// 排片 {filmId} -> {scheduleList:[{date, seqDateList:[FilmScheduleListEntity]}], cinemaList}
		s.route("/mobileWeb/movie/filmSchedule.htm", req -> {
			JSONObject f = film(s, req.param("filmId"));
			if (f == null) {
				return MallServer.fail("影片不存在");
			}
			Map<String, JSONArray> days = new TreeMap<>();
			for (JSONObject show : rows(s, "shows")) {
				if (show.getLongValue("filmId") == f.getLongValue("filmId")) {
					JSONObject hall = find(s, "halls", "hallId", show.getString("hallId"));
					JSONObject e = (JSONObject) show.clone();
					e.put("hallName", hall.getString("hallName"));
					e.put("showType", hall.getString("hallType"));
					e.put("servicePrice", "0");
					e.put("saleStatus", sold(s, show.getString("seqNo")).size() < seats(hall).size() ? "1" : "0");
					e.put("isCanSelect", e.getString("saleStatus"));
					days.computeIfAbsent(show.getString("date"), d -> new JSONArray()).add(e);
				}
			}
			JSONArray schedule = new JSONArray();
			for (Map.Entry<String, JSONArray> day : days.entrySet()) {
				day.getValue().sort(Comparator.comparing(o -> ((JSONObject) o).getString("showBeginTime")));
				JSONObject d = new JSONObject();
				d.put("date", day.getKey());
				d.put("seqDateList", day.getValue());
				schedule.add(d);
			}
			JSONObject data = new JSONObject();
			data.put("scheduleList", schedule);
			data.put("cinemaList", new JSONArray(List.of(cinema(s, f.getIntValue("mall")))));
			return MallServer.ok(data);
		});
		// 座位图 {mallId, hallId, seqNo} -> {seatList:[SeatMo]}，已售 status 1
		s.route("/mobileWeb/movie/querySeat.htm", req -> {
			JSONObject show = find(s, "shows", "seqNo", req.param("seqNo"));
			if (show == null || !show.getString("hallId").equals(req.param("hallId"))) {
				return MallServer.fail("场次不存在");
			}
			List<String> sold = sold(s, show.getString("seqNo"));
			JSONArray list = new JSONArray();
			for (JSONObject seat : seats(find(s, "halls", "hallId", show.getString("hallId")))) {
				seat.put("status", sold.contains(seat.getString("seatNum")) ? 1 : 0);
				list.add(seat);
			}
			JSONObject data = new JSONObject();
			data.put("seatList", list);
			return MallServer.ok(data);
		});
		// 选座下单 {TGC, mall, hallId, seqNo, seatNums "1-1,1-2"} -> {paymentUrl}；座位须存在且未售
		s.route("/mobileWeb/movie/submitOrder.htm", req -> {
			JSONObject user = AccountApi.user(s, req);
			JSONObject show = find(s, "shows", "seqNo", req.param("seqNo"));
			if (user == null) {
				return MallServer.fail("请先登录");
			} else if (show == null || req.param("seatNums") == null || req.param("seatNums").isEmpty()) {
				return MallServer.fail("请选择场次和座位");
			}
			List<String> free = new ArrayList<>();
			for (JSONObject seat : seats(find(s, "halls", "hallId", show.getString("hallId")))) {
				free.add(seat.getString("seatNum"));
			}
			free.removeAll(sold(s, show.getString("seqNo")));
			List<String> wanted = List.of(req.param("seatNums").split(","));
			if (!free.containsAll(wanted)) {
				return MallServer.fail("座位已售出，请重新选座");
			}
			JSONArray tickets = table(s).getJSONArray("tickets");
			JSONObject t = new JSONObject();
			t.put("userId", user.getIntValue("userId"));
			t.put("mall", req.data.getIntValue("mall"));
			t.put("seqNo", show.getString("seqNo"));
			t.put("seats", wanted);
			t.put("buyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			t.put("tickeNo", String.format("T%04d", tickets.size() + 1));
			t.put("exOrderNo", String.format("E%04d", tickets.size() + 1));
			tickets.add(t);
			JSONObject data = new JSONObject();
			data.put("paymentUrl", s.url() + "/mobileWeb/movie/pay.htm?exOrderNo="
					+ t.getString("exOrderNo") + "&amount=" + wanted.size() * show.getDoubleValue("plPrice"));
			return MallServer.ok(data);
		});
		// 我的电影票 {TGC, mall, page, sortParam plain 场次时间 / buy 购票时间, sortType desc|asc} -> {list:[MyFilmEntity], total}
		s.route("/mobileWeb/movie/myFilmList.htm", req -> {
			JSONObject user = AccountApi.user(s, req);
			if (user == null) {
				return MallServer.fail("请先登录");
			}
			List<JSONObject> mine = new ArrayList<>();
			for (JSONObject t : rows(s, "tickets")) {
				if (t.getIntValue("userId") == user.getIntValue("userId") && t.getIntValue("mall") == req.data.getIntValue("mall")) {
					JSONObject show = find(s, "shows", "seqNo", t.getString("seqNo"));
					JSONObject hall = find(s, "halls", "hallId", show.getString("hallId"));
					JSONObject e = new JSONObject();
					e.put("filmName", film(s, show.getString("filmId")).getString("name"));
					e.put("desc", show.getString("language"));
					e.put("hallName", hall.getString("hallName"));
					e.put("hallType", hall.getString("hallType"));
					e.put("cinema", cinema(s, t.getIntValue("mall")).getString("cinemaName"));
					e.put("scheTime", show.getString("date") + " " + show.getString("showBeginTime"));
					e.put("startTime", show.getString("showBeginTime"));
					e.put("endTime", show.getString("showEndTime"));
					e.put("movieSeatAry", String.join(" ", t.getJSONArray("seats").toJavaList(String.class)).replaceAll("(\\d+)-(\\d+)", "$1排$2座"));
					for (String k : new String[] { "buyTime", "tickeNo", "exOrderNo" }) {
						e.put(k, t.get(k));
					}
					mine.add(e);
				}
			}
			Comparator<JSONObject> order = Comparator.comparing(e -> e.getString("buy".equals(req.param("sortParam")) ? "buyTime" : "scheTime"));
			mine.sort("asc".equals(req.param("sortType")) ? order : order.reversed());
			return MallServer.ok(page(mine, req, "total", mine.size()));
		});
	}

	static JSONObject table(MallServer s) {
		return s.table("film");
	}

	static List<JSONObject> rows(MallServer s, String name) {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : table(s).getJSONArray(name)) {
			list.add((JSONObject) o);
		}
		return list;
	}

	static JSONObject find(MallServer s, String name, String key, String value) {
		for (JSONObject o : rows(s, name)) {
			if (o.getString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	static JSONObject film(MallServer s, String filmId) {
		return filmId == null ? null : find(s, "films", "filmId", filmId);
	}

	/** The films of a mall of one type: 2 showing, 1 coming. */
	static List<JSONObject> films(MallServer s, int mall, int type) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject f : rows(s, "films")) {
			if (f.getIntValue("mall") == mall && f.getIntValue("type") == type) {
				list.add(f);
			}
		}
		return list;
	}

	/** The cinema of a mall, as CinemaEntity fields. */
	static JSONObject cinema(MallServer s, int mall) {
		JSONObject c = (JSONObject) find(s, "cinemas", "mall", String.valueOf(mall)).clone();
		c.remove("mall");
		return c;
	}

	/** praiseCount, commentCount, wantSeeCount of a film, and whether the user praised / wants it. */
	static JSONObject counts(MallServer s, JSONObject f, JSONObject user) {
		JSONObject c = new JSONObject();
		c.put("praiseCount", f.getJSONArray("praisedBy").size());
		c.put("wantSeeCount", f.getJSONArray("wantedBy").size());
		c.put("commentCount", comments(s, f.getLongValue("filmId")).size());
		c.put("praised", user != null && f.getJSONArray("praisedBy").contains(user.getIntValue("userId")));
		c.put("wanted", user != null && f.getJSONArray("wantedBy").contains(user.getIntValue("userId")));
		return c;
	}

	/** A film's comments as EvaluateEntity fields, newest first. */
	static List<JSONObject> comments(MallServer s, long filmId) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject c : rows(s, "comments")) {
			if (c.getLongValue("filmId") == filmId) {
				JSONObject e = new JSONObject();
				for (Object u : AccountApi.users(s)) {
					if (((JSONObject) u).getIntValue("userId") == c.getIntValue("userId")) {
						e.put("userName", ((JSONObject) u).getString("nickname"));
						e.put("userIcon", ((JSONObject) u).getString("userIcon"));
					}
				}
				e.put("postTime", c.getString("postTime"));
				e.put("content", c.getString("content"));
				list.add(0, e);
			}
		}
		list.sort(Comparator.comparing((JSONObject e) -> e.getString("postTime")).reversed());
		return list;
	}

	/** The seats of a hall from its rows ("X" a seat, "_" an aisle): seatNum "row-seat", grid row / column from 0. */
	static List<JSONObject> seats(JSONObject hall) {
		List<JSONObject> seats = new ArrayList<>();
		JSONArray rows = hall.getJSONArray("rows");
		for (int r = 0; r < rows.size(); r++) {
			String row = rows.getString(r);
			for (int c = 0, n = 0; c < row.length(); c++) {
				if (row.charAt(c) == 'X') {
					JSONObject seat = new JSONObject();
					seat.put("rowName", String.valueOf(r + 1));
					seat.put("seatName", String.valueOf(++n));
					seat.put("seatNum", (r + 1) + "-" + n);
					seat.put("loc", (r + 1) + "排" + n + "座");
					seat.put("row", r);
					seat.put("column", c);
					seats.add(seat);
				}
			}
		}
		return seats;
	}

	/** The seats sold for a show. */
	static List<String> sold(MallServer s, String seqNo) {
		List<String> sold = new ArrayList<>();
		for (JSONObject t : rows(s, "tickets")) {
			if (t.getString("seqNo").equals(seqNo)) {
				sold.addAll(t.getJSONArray("seats").toJavaList(String.class));
			}
		}
		return sold;
	}

	/** One page (req "page" from 1) of the list, with a count under countKey. */
	static JSONObject page(List<JSONObject> all, MallServer.Request req, String countKey, int count) {
		int page = Math.max(1, req.data.getIntValue("page"));
		JSONObject data = new JSONObject();
		data.put("list", all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE)));
		data.put(countKey, count);
		return data;
	}
}
