/*
 * Part of the replacement backend (see MallServer): the square — posts (recommendations of each type and
 * questions), their likes, replies and answers, the new replies to a user, a user's participation, the
 * staff feed with its deletion, the most liked posts of a day, the square statistics, sending a
 * recommendation (shops from ShopApi), the private chat with a shop and the nickname change.
 */
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class SquareApi {
	static final int PAGE = 10;
	/** recommendation type of RecommendAcitivity -> squareType of the customer square */
	static final int[][] TYPES = { { 4, 1 }, { 5, 0 }, { 6, 4 }, { 9, 5 } };

	public static void register(MallServer s) {
		String sq = "/mobileWeb/square/";
		// 广场列表 {mall,page,time,recType "0" 只要提问 / "1" 只要推荐,sortType} -> {list:[SquareItemEntity],tags,totalPage,time}
		s.route(sq + "query.htm", req -> {
			JSONObject u = AccountApi.user(s, req);
			String time = empty(req.param("time")) ? now() : req.param("time");
			List<JSONObject> posts = posts(s, req, p -> ("0".equals(req.param("recType")) ? p.getIntValue("squareType") == 3
					: "1".equals(req.param("recType")) ? p.getIntValue("squareType") != 3 : true)
					&& p.getString("time").compareTo(time) <= 0);
			if ("asc".equals(req.param("sortType"))) {
				java.util.Collections.reverse(posts);
			}
			JSONArray list = new JSONArray();
			for (JSONObject p : page(posts, req.param("page"), PAGE)) {
				list.add(item(s, p, u));
			}
			JSONObject data = new JSONObject();
			data.put("list", list);
			data.put("tags", new JSONArray());
			data.put("totalPage", pages(posts.size(), PAGE));
			data.put("time", time);
			return MallServer.ok(data);
		});
		// 广场详情 {mall,recId} -> SquareItemEntity；楼主看自己的帖子时其新评论算已读；记一次浏览
		s.route(sq + "queryRecInfoById.htm", req -> {
			JSONObject u = AccountApi.user(s, req);
			JSONObject p = post(s, req.param("recId"));
			if (p == null) {
				return MallServer.fail("该内容已不存在");
			}
			JSONObject view = new JSONObject();
			view.put("recId", p.getLongValue("recId"));
			view.put("time", now());
			table(s).getJSONArray("views").add(view);
			for (JSONObject e : u == null ? new ArrayList<JSONObject>() : news(s, req, u)) {
				if (e.getLongValue("recId") == p.getLongValue("recId")) {
					e.getJSONObject("src").put("read", true);
				}
			}
			JSONObject item = item(s, p, u), q = item.getJSONObject("questionVo");
			if (q != null) { // 详情页点提问人的头像时读 recommendVo
				JSONObject rec = new JSONObject();
				for (String k : new String[] { "recId", "recName", "recUserType", "recUserDesc", "shopId", "recUserId" }) {
					rec.put(k, q.get(k));
				}
				item.put("recommendVo", rec);
			}
			return MallServer.ok(item);
		});
		// 点赞 {recId,type 1 赞 / 0 取消}
		s.route(sq + "clickSupport.htm", req -> {
			JSONObject u = AccountApi.user(s, req);
			JSONObject p = post(s, req.param("recId"));
			if (u == null) {
				return MallServer.fail("请先登录");
			}
			if (p == null) {
				return MallServer.fail("该内容已不存在");
			}
			JSONArray favors = table(s).getJSONArray("favors");
			JSONObject mine = find(favors, f -> f.getLongValue("recId") == p.getLongValue("recId") && f.getLongValue("userId") == u.getLongValue("userId"));
			if ("1".equals(req.param("type")) && mine == null) {
				JSONObject f = new JSONObject();
				f.put("recId", p.getLongValue("recId"));
				f.put("userId", u.getLongValue("userId"));
				f.put("name", u.getString("nickname"));
				f.put("logo", u.getString("userIcon"));
				f.put("userType", userType(u));
				f.put("time", now());
				favors.add(f);
			} else if ("0".equals(req.param("type")) && mine != null) {
				favors.remove(mine);
			}
			return MallServer.ok(null);
		});
		// 评论 {atList:[{userId,userNickName}],recId,content}
		s.route(sq + "addContent.htm", req -> {
			JSONObject u = AccountApi.user(s, req);
			JSONObject p = post(s, req.param("recId"));
			String content = req.param("content");
			if (u == null) {
				return MallServer.fail("请先登录");
			}
			if (p == null) {
				return MallServer.fail("该内容已不存在");
			}
			if (content == null || content.trim().isEmpty()) {
				return MallServer.fail("评论内容不能为空");
			}
			JSONArray replies = table(s).getJSONArray("replies");
			JSONObject r = new JSONObject();
			r.put("replyId", replies.size() + 1);
			r.put("recId", p.getLongValue("recId"));
			r.put("userId", u.getLongValue("userId"));
			r.put("name", u.getString("nickname"));
			r.put("logo", u.getString("userIcon"));
			r.put("userType", userType(u));
			r.put("shopId", empty(u.getString("roleShopId")) ? 0 : u.getLongValue("roleShopId"));
			r.put("content", content);
			r.put("time", now());
			JSONArray at = req.data.getJSONArray("atList");
			if (at != null && !at.isEmpty()) {
				r.put("atUserId", at.getJSONObject(0).getLongValue("userId"));
				r.put("atUserNickName", at.getJSONObject(0).getString("userNickName"));
			}
			replies.add(r);
			return MallServer.ok(null);
		});
		// 评论与赞 {recId,page,pagef,type 1 只要赞 / 2 只要评论} -> {replyList,favorList,totalPage,favorTotalPage}
		s.route(sq + "queryReplyList.htm", req -> {
			JSONObject p = post(s, req.param("recId"));
			if (p == null) {
				return MallServer.fail("该内容已不存在");
			}
			List<JSONObject> replies = of(s, "replies", p.getLongValue("recId"));
			List<JSONObject> favors = of(s, "favors", p.getLongValue("recId"));
			java.util.Collections.reverse(replies);
			java.util.Collections.reverse(favors);
			JSONObject data = new JSONObject();
			JSONArray rl = new JSONArray();
			JSONArray fl = new JSONArray();
			if (!"1".equals(req.param("type"))) {
				for (JSONObject r : page(replies, req.param("page"), PAGE)) {
					rl.add(reply(r));
				}
			}
			if (!"2".equals(req.param("type"))) {
				for (JSONObject f : page(favors, req.param("pagef"), 20)) {
					fl.add(favorer(f));
				}
			}
			data.put("replyList", rl);
			data.put("favorList", fl);
			data.put("totalPage", pages(replies.size(), PAGE));
			data.put("favorTotalPage", pages(favors.size(), 20));
			return MallServer.ok(data);
		});
		// 问题的回答 {masterId,page} -> {list:[AskDetailEntity],totalPage,groupName}
		s.route(sq + "queryAnswerList.htm", req -> {
			JSONObject q = find(table(s).getJSONArray("posts"), p -> p.getIntValue("squareType") == 3 && p.getString("masterId").equals(req.param("masterId")));
			if (q == null) {
				return MallServer.fail("该问题已不存在");
			}
			List<JSONObject> answers = answers(s, q);
			JSONArray list = new JSONArray();
			list.addAll(page(answers, req.param("page"), 20));
			JSONObject data = new JSONObject();
			data.put("list", list);
			data.put("totalPage", pages(answers.size(), 20));
			data.put("groupName", q.getString("queContent"));
			return MallServer.ok(data);
		});
		// 新消息：我的帖子的新评论、赞与@我的评论，每帖一行 -> {list:[{recId,type,newCounts,name,content,..}],totalPage,time}
		s.route(sq + "queryNewInfoList.htm", req -> {
			JSONObject u = AccountApi.user(s, req);
			if (u == null) {
				return MallServer.fail("请先登录");
			}
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject e : news(s, req, u)) {
				JSONObject row = find(rows, r -> r.getLongValue("recId") == e.getLongValue("recId"));
				if (row == null) {
					row = new JSONObject();
					row.put("recId", e.getLongValue("recId"));
					rows.add(row);
				}
				// 同一帖子取最新的一条显示，未读的都计数
				row.put("type", e.getIntValue("type"));
				row.put("name", e.getString("name"));
				row.put("iconUrl", e.getString("logo"));
				row.put("content", e.getString("content"));
				row.put("time", e.getString("time"));
				row.put("userType", e.getString("userType"));
				row.put("userTypeDesc", desc(e.getString("userType")));
				row.put("shopId", e.getLongValue("shopId"));
				row.put("newCounts", row.getIntValue("newCounts") + (e.getBooleanValue("read") ? 0 : 1));
			}
			rows.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
			JSONObject data = new JSONObject();
			data.put("list", new JSONArray(new ArrayList<Object>(page(rows, req.param("page"), PAGE))));
			data.put("totalPage", pages(rows.size(), PAGE));
			data.put("time", now());
			return MallServer.ok(data);
		});
		// 新评赞：一条评论或赞一行 -> {list:[NewSquareReplyFavorEntity],totalPage}
		s.route(sq + "queryReplyAndFavorer.htm", req -> {
			JSONObject u = AccountApi.user(s, req);
			if (u == null) {
				return MallServer.fail("请先登录");
			}
			List<JSONObject> events = news(s, req, u);
			events.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
			JSONArray list = new JSONArray();
			for (JSONObject e : page(events, req.param("page"), PAGE)) {
				JSONObject p = post(s, e.getString("recId"));
				JSONObject row = new JSONObject();
				row.put("recId", e.getLongValue("recId"));
				row.put("shopId", e.getLongValue("shopId"));
				row.put("type", e.getIntValue("type"));
				row.put("userNickName", e.getString("name"));
				row.put("userLogo", e.getString("logo"));
				row.put("replyContent", e.getString("content"));
				row.put("operationTime", e.getString("time"));
				row.put("hostName", p.getString("recName"));
				row.put("recContent", text(p));
				row.put("userType", e.getString("userType"));
				row.put("userTypeDesc", desc(e.getString("userType")));
				list.add(row);
			}
			JSONObject data = new JSONObject();
			data.put("list", list);
			data.put("totalPage", pages(events.size(), PAGE));
			return MallServer.ok(data);
		});
		// 我参与的 {type 1 推荐 / 2 赞 / 3 评论,page} -> {list:[MyParticipantEntity],total}
		s.route(sq + "queryMyParticipant.htm", req -> {
			JSONObject u = AccountApi.user(s, req);
			if (u == null) {
				return MallServer.fail("请先登录");
			}
			long me = u.getLongValue("userId");
			String type = req.param("type");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject p : posts(s, req, p -> true)) {
				long id = p.getLongValue("recId");
				List<JSONObject> mine = new ArrayList<>();
				for (JSONObject r : of(s, "replies", id)) {
					if (r.getLongValue("userId") == me) {
						mine.add(r);
					}
				}
				boolean in = "1".equals(type) ? p.getLongValue("userId") == me
						: "2".equals(type) ? of(s, "favors", id).stream().anyMatch(f -> f.getLongValue("userId") == me) : !mine.isEmpty();
				if (in) {
					JSONObject row = new JSONObject();
					row.put("recId", id);
					row.put("recMasterLogo", p.getString("recLogo"));
					row.put("recTitle", title(p));
					row.put("recReason", text(p));
					row.put("recTime", p.getString("time").substring(0, 16));
					row.put("recMastreId", p.getLongValue("igrId"));
					row.put("replyNum", of(s, "replies", id).size());
					row.put("favorNum", of(s, "favors", id).size());
					row.put("recComment", mine.isEmpty() ? "" : mine.get(mine.size() - 1).getString("content"));
					row.put("recStatus", empty(p.getString("reviewContent")) ? "已发布" : p.getString("reviewContent"));
					row.put("recType", p.getIntValue("squareType"));
					row.put("userType", p.getString("recUserType"));
					rows.add(row);
				}
			}
			JSONObject data = new JSONObject();
			data.put("list", new JSONArray(new ArrayList<Object>(page(rows, req.param("page"), PAGE))));
			data.put("total", rows.size());
			return MallServer.ok(data);
		});
		// 发推荐 {shopId,type,objId,mall,title,content,itemOriginalImageList:[{itemOriginalImage,imageName}]}
		s.route(sq + "sendRecommend.htm", req -> {
			JSONObject u = AccountApi.user(s, req);
			if (u == null) {
				return MallServer.fail("请先登录");
			}
			if (empty(req.param("content"))) {
				return MallServer.fail("请填写推荐理由");
			}
			int type = req.data.getIntValue("type");
			// 只有发广场（type 10）要选店铺；推荐电影、团购等带的是默认 shopId 1
			JSONObject shop = ShopApi.shop(s, req.param("shopId"));
			if (shop == null && type == 10) {
				return MallServer.fail("请选择店铺");
			}
			JSONArray imgs = req.data.getJSONArray("itemOriginalImageList");
			if (imgs == null || imgs.isEmpty()) {
				return MallServer.fail("请选择照片");
			}
			JSONArray posts = table(s).getJSONArray("posts");
			long recId = 1;
			for (Object o : posts) {
				recId = Math.max(recId, ((JSONObject) o).getLongValue("recId") + 1);
			}
			JSONArray pics = new JSONArray();
			JSONObject images = table(s).getJSONObject("images");
			for (int i = 0; i < imgs.size(); i++) {
				String name = "upload/square/" + recId + "_" + i + ".jpg";
				images.put(name, imgs.getJSONObject(i).getString("itemOriginalImage"));
				pics.add(name);
			}
			int squareType = 0;
			for (int[] t : TYPES) {
				squareType = t[0] == type ? t[1] : squareType;
			}
			JSONObject p = new JSONObject();
			p.put("recId", recId);
			p.put("mall", req.data.getIntValue("mall"));
			p.put("squareType", squareType);
			p.put("masterType", type);
			p.put("userId", u.getLongValue("userId"));
			p.put("recName", u.getString("nickname"));
			p.put("recLogo", u.getString("userIcon"));
			p.put("recUserType", userType(u));
			p.put("recUserDesc", desc(userType(u)));
			long shopId = shop == null ? 0 : shop.getLongValue("shopId");
			p.put("shopId", shopId);
			p.put("igrId", empty(req.param("objId")) ? shopId : req.data.getLongValue("objId"));
			// 发广场（type 10）的标题是所选店铺
			p.put("igrName", shop != null && (type == 10 || empty(req.param("title"))) ? shop.getString("shopName") : req.param("title"));
			p.put("igrContent", "");
			p.put("recContent", req.param("content"));
			p.put("pictureList", pics);
			p.put("time", now());
			posts.add(p);
			return MallServer.ok(null);
		});
		// 员工广场（逛一逛）{mall,page} -> {totalPages,recommendList:[SquareItem]}：推荐类的帖子
		s.route(sq + "queryStaffRecommend.htm", req -> {
			JSONObject u = AccountApi.user(s, req);
			if (u == null) {
				return MallServer.fail("请先登录");
			}
			List<JSONObject> posts = posts(s, req, p -> p.getIntValue("squareType") != 3);
			JSONArray list = new JSONArray();
			for (JSONObject p : page(posts, req.param("page"), PAGE)) {
				list.add(staffItem(s, p, u, of(s, "favors", p.getLongValue("recId")).size()));
			}
			JSONObject data = new JSONObject();
			data.put("totalPages", pages(posts.size(), PAGE));
			data.put("recommendList", list);
			return MallServer.ok(data);
		});
		// 删除广场消息 {mall,recId,remark}：员工删帖须写理由
		s.route(sq + "deleteRecommend.htm", req -> {
			JSONObject u = AccountApi.user(s, req);
			JSONObject p = post(s, req.param("recId"));
			if (u == null || "0".equals(u.getString("usertype"))) {
				return MallServer.fail("没有删除权限");
			}
			if (p == null) {
				return MallServer.fail("该内容已不存在");
			}
			if (empty(req.param("remark")) || req.param("remark").trim().isEmpty()) {
				return MallServer.fail("请输入删除理由");
			}
			p.put("deleted", true);
			p.put("remark", req.param("remark"));
			p.put("deletedBy", u.getLongValue("userId"));
			return MallServer.ok(null);
		});
		// 某天点赞最多 {mall,time yyyy-MM-dd,page} -> {totalPages,recommendList:[..,likeCount]}
		s.route(sq + "queryLikeList.htm", req -> {
			JSONObject u = AccountApi.user(s, req);
			String day = req.param("time");
			if (empty(day) || !day.matches("\\d{4}-\\d{2}-\\d{2}")) {
				return MallServer.fail("日期格式不对");
			}
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject p : posts(s, req, p -> p.getIntValue("squareType") != 3)) {
				int n = (int) of(s, "favors", p.getLongValue("recId")).stream().filter(f -> f.getString("time").startsWith(day)).count();
				if (n > 0) {
					JSONObject row = staffItem(s, p, u, 0);
					row.remove("favorNum");
					row.put("likeCount", n);
					rows.add(row);
				}
			}
			rows.sort((a, b) -> b.getIntValue("likeCount") - a.getIntValue("likeCount"));
			JSONObject data = new JSONObject();
			data.put("totalPages", pages(rows.size(), PAGE));
			data.put("recommendList", new JSONArray(new ArrayList<Object>(page(rows, req.param("page"), PAGE))));
			return MallServer.ok(data);
		});
		// 广场统计 {mall,date yyyy-M} -> {likeMap,recMap,shopRecMap,workerRecMap,viewRecMap:{total,year,month,week,h5Url}}
		s.route("/mobileWeb/admin/square/getCensus.htm", req -> {
			if (AccountApi.user(s, req) == null) {
				return MallServer.fail("请先登录");
			}
			String[] ym = String.valueOf(req.param("date")).split("-");
			if (ym.length != 2 || !ym[0].matches("\\d{4}") || !ym[1].matches("\\d{1,2}")) {
				return MallServer.fail("日期格式不对");
			}
			String year = ym[0];
			String month = year + "-" + (ym[1].length() == 1 ? "0" : "") + ym[1];
			// 周：到该月末（当月则到今天）为止的 7 天
			Calendar c = Calendar.getInstance();
			c.set(Integer.parseInt(year), Integer.parseInt(ym[1]) - 1, 1);
			c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
			if (c.getTime().after(new Date())) {
				c.setTime(new Date());
			}
			String weekEnd = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 99";
			c.add(Calendar.DAY_OF_MONTH, -7);
			String weekStart = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 99";
			List<JSONObject> posts = posts(s, req, p -> true);
			List<JSONObject> likes = new ArrayList<>();
			List<JSONObject> views = new ArrayList<>();
			for (JSONObject p : posts) {
				likes.addAll(of(s, "favors", p.getLongValue("recId")));
				views.addAll(of(s, "views", p.getLongValue("recId")));
			}
			List<JSONObject> shopRecs = new ArrayList<>();
			List<JSONObject> workerRecs = new ArrayList<>();
			for (JSONObject p : posts) {
				("3".equals(p.getString("recUserType")) ? shopRecs : "2".equals(p.getString("recUserType")) ? workerRecs : new ArrayList<JSONObject>()).add(p);
			}
			String[] names = { "likeMap", "like", "recMap", "rec", "shopRecMap", "shop_rec", "workerRecMap", "worker_rec", "viewRecMap", "view_rec" };
			Object[] sets = { likes, posts, shopRecs, workerRecs, views };
			JSONObject data = new JSONObject();
			for (int i = 0; i < sets.length; i++) {
				@SuppressWarnings("unchecked")
				List<JSONObject> set = (List<JSONObject>) sets[i];
				JSONObject m = new JSONObject();
				m.put("total", set.size());
				m.put("year", set.stream().filter(o -> o.getString("time").startsWith(year)).count());
				m.put("month", set.stream().filter(o -> o.getString("time").startsWith(month)).count());
				m.put("week", set.stream().filter(o -> o.getString("time").compareTo(weekStart) > 0 && o.getString("time").compareTo(weekEnd) < 0).count());
				m.put("h5Url", "mobileWeb/admin/square/report.htm?type=" + names[i * 2 + 1] + "&mall=" + req.param("mall") + "&date=" + req.param("date"));
				data.put(names[i * 2], m);
			}
			return MallServer.ok(data);
		});
		// 与店铺私聊 {head:{type:secretChatByShopId,from,mallId,TGC},body:{content:shopId}} -> {group}
		s.route("/imWeb/mobile/im/group/secretChat.htm", req -> {
			JSONObject head = req.data.getJSONObject("head");
			JSONObject body = req.data.getJSONObject("body");
			String tgc = head == null ? null : head.getString("TGC");
			JSONObject u = find(AccountApi.users(s), x -> tgc != null && tgc.equals(x.getString("TGC")));
			if (u == null) {
				return MallServer.fail("请先登录");
			}
			String shopId = body == null ? null : body.getString("content");
			JSONObject shop = ShopApi.shop(s, shopId);
			if (shop == null) {
				return MallServer.fail("店铺不存在");
			}
			String groupId = "S" + u.getString("userId") + "_" + shopId;
			JSONArray groups = table(s).getJSONArray("secretGroups");
			JSONObject g = find(groups, x -> x.getString("groupId").equals(groupId));
			if (g == null) {
				g = new JSONObject();
				g.put("gId", groups.size() + 1);
				g.put("id", shopId);
				g.put("name", shop.getString("shopName"));
				g.put("logo", shop.getString("logo"));
				g.put("type", "2");
				g.put("groupId", groupId);
				g.put("userId", u.getLongValue("userId"));
				groups.add(g);
			}
			JSONObject data = new JSONObject();
			data.put("group", g);
			return MallServer.ok(data);
		});
		// 改昵称 {mall,newNickname} 或改资料 {nickName,realName,email,..}
		s.route("/mobileWeb/userMobileCenter/modifyUserInfo.htm", req -> {
			JSONObject u = AccountApi.user(s, req);
			if (u == null) {
				return MallServer.fail("请先登录");
			}
			String nick = req.param("newNickname") != null ? req.param("newNickname") : req.param("nickName");
			if (nick != null && nick.trim().isEmpty()) {
				return MallServer.fail("昵称不能为空");
			}
			if (nick != null && nick.length() > 32) {
				return MallServer.fail("昵称不能超过32个字");
			}
			String[][] keys = { { "nickName", "nickname" }, { "realName", "realname" }, { "email", "email" }, { "qqNum", "qq" }, { "sex", "sex" },
					{ "birthday", "birthday" }, { "mobile", "mobile" } };
			for (String[] k : keys) {
				if (req.param(k[0]) != null) {
					u.put(k[1], req.param(k[0]));
				}
			}
			if (nick != null) {
				u.put("nickname", nick);
			}
			return MallServer.ok(null);
		});
	}

	static JSONObject table(MallServer s) {
		return s.table("square");
	}

	/** The posts of the request's mall not deleted, newest first. */
	static List<JSONObject> posts(MallServer s, MallServer.Request req, Predicate<JSONObject> cond) {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : table(s).getJSONArray("posts")) {
			JSONObject p = (JSONObject) o;
			if (p.getString("mall").equals(req.param("mall")) && !p.getBooleanValue("deleted") && cond.test(p)) {
				list.add(p);
			}
		}
		list.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
		return list;
	}

	static JSONObject post(MallServer s, String recId) {
		return find(table(s).getJSONArray("posts"), p -> p.getString("recId").equals(recId) && !p.getBooleanValue("deleted"));
	}

	/** The records of one table (favors, replies, views) that belong to the post, oldest first. */
	static List<JSONObject> of(MallServer s, String name, long recId) {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : table(s).getJSONArray(name)) {
			if (((JSONObject) o).getLongValue("recId") == recId) {
				list.add((JSONObject) o);
			}
		}
		list.sort((a, b) -> a.getString("time").compareTo(b.getString("time")));
		return list;
	}

	@SuppressWarnings("unchecked")
	static <T> T find(List<?> list, Predicate<JSONObject> cond) {
		for (Object o : list) {
			if (cond.test((JSONObject) o)) {
				return (T) o;
			}
		}
		return null;
	}

	static <T> List<T> page(List<T> list, String page, int size) {
		int p = empty(page) ? 1 : Math.max(1, Integer.parseInt(page));
		return list.subList(Math.min(list.size(), (p - 1) * size), Math.min(list.size(), p * size));
	}

	static int pages(int n, int size) {
		return (n + size - 1) / size;
	}

	static boolean empty(String v) {
		return v == null || v.isEmpty();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The square's poster type: 1 customer, 2 mall staff, 3 shop. */
	static String userType(JSONObject u) {
		return "0".equals(u.getString("usertype")) ? "1" : "2";
	}

	static String desc(String userType) {
		return "3".equals(userType) ? "这是一个店铺" : "2".equals(userType) ? "这是商场工作人员" : "这是一个普通用户";
	}

	static String title(JSONObject p) {
		return p.getIntValue("squareType") == 3 ? p.getString("queContent") : p.getString("igrName");
	}

	static String text(JSONObject p) {
		return p.getIntValue("squareType") == 3 ? p.getString("queContent") : p.getString("recContent");
	}

	static JSONObject reply(JSONObject r) {
		JSONObject v = new JSONObject();
		v.put("replyId", r.getLongValue("replyId"));
		v.put("replyName", r.getString("name"));
		v.put("replyContent", r.getString("content"));
		v.put("replyLogo", r.getString("logo"));
		v.put("replyTime", r.getString("time").substring(5, 16));
		v.put("userType", r.getString("userType"));
		v.put("userTypeDesc", desc(r.getString("userType")));
		v.put("shopId", r.getLongValue("shopId"));
		v.put("atUserId", r.getLongValue("atUserId"));
		v.put("atUserNickName", r.getString("atUserNickName") == null ? "" : r.getString("atUserNickName"));
		return v;
	}

	static JSONObject favorer(JSONObject f) {
		JSONObject v = new JSONObject();
		v.put("name", f.getString("name"));
		v.put("userId", f.getLongValue("userId"));
		return v;
	}

	/** The answers of a question as the chat rows of its thread (type "1" the asker, "2" an answer). */
	static List<JSONObject> answers(MallServer s, JSONObject q) {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : table(s).getJSONArray("answers")) {
			if (((JSONObject) o).getString("masterId").equals(q.getString("masterId"))) {
				list.add((JSONObject) o);
			}
		}
		list.sort((a, b) -> Long.compare(a.getLongValue("sTime"), b.getLongValue("sTime")));
		return list;
	}

	/** A post as the customer square's SquareItemEntity, with counts, the user's like and the latest replies. */
	static JSONObject item(MallServer s, JSONObject p, JSONObject u) {
		long id = p.getLongValue("recId");
		List<JSONObject> favors = of(s, "favors", id);
		List<JSONObject> replies = of(s, "replies", id);
		JSONObject vo = new JSONObject();
		for (String k : new String[] { "recId", "recName", "recUserType", "recUserDesc" }) {
			vo.put(k, p.get(k));
		}
		vo.put("shopId", p.getLongValue("shopId")); // 没有店铺的帖子为 0：shopId 为空时 app 不理头像的点击
		vo.put("recUserId", p.getLongValue("userId"));
		vo.put("recTime", p.getString("time").substring(5, 16));
		vo.put("favorNum", String.valueOf(favors.size()));
		vo.put("replyNum", String.valueOf(replies.size()));
		vo.put("fav", u != null && favors.stream().anyMatch(f -> f.getLongValue("userId") == u.getLongValue("userId")));
		JSONArray fl = new JSONArray();
		for (int i = favors.size() - 1; i >= 0; i--) {
			fl.add(favorer(favors.get(i)));
		}
		JSONArray rl = new JSONArray();
		for (JSONObject r : replies.subList(Math.max(0, replies.size() - 4), replies.size())) {
			rl.add(reply(r));
		}
		vo.put("favorerList", fl);
		vo.put("replyList", rl);
		JSONObject item = new JSONObject();
		int type = p.getIntValue("squareType");
		item.put("squareType", type);
		if (type == 3) {
			vo.put("masterId", p.getLongValue("masterId"));
			vo.put("queLogo", p.getString("recLogo"));
			vo.put("queContent", p.getString("queContent"));
			JSONArray al = new JSONArray();
			for (JSONObject a : answers(s, p)) {
				if ("2".equals(a.getString("type"))) {
					al.add(answer(a));
				}
			}
			vo.put("answerList", al);
			item.put("questionVo", vo);
		} else {
			for (String k : new String[] { "recLogo", "recContent", "reviewContent", "igrId", "igrName", "igrContent", "price", "pictureList" }) {
				vo.put(k, p.get(k));
			}
			item.put("recommendVo", vo);
		}
		JSONObject share = new JSONObject();
		share.put("title", title(p));
		share.put("desc", text(p));
		share.put("url", s.url() + "/mobileWeb/square/share.htm?recId=" + id);
		JSONArray pics = p.getJSONArray("pictureList");
		share.put("image", pics == null || pics.isEmpty() ? p.getString("recLogo") : pics.getString(0));
		item.put("shareInfoVo", share);
		return item;
	}

	/** An answer row as the question's QuestionReplyVo: text 1, picture 2, item 3, groupon 4. */
	static JSONObject answer(JSONObject a) {
		JSONObject v = new JSONObject();
		String type = a.getString("msgType");
		v.put("answerName", a.getString("userName"));
		if ("item".equals(type) || "groupon".equals(type)) {
			// content: id,名称,描述,价格,图片
			String[] c = a.getString("content").split(",");
			v.put("qrType", "item".equals(type) ? 3 : 4);
			v.put("itemName", c[1]);
			v.put("itemContent", c[2]);
			v.put("answerContent", c[2]);
			v.put("itemPrice", c[3]);
			v.put("answerPicture", c.length > 4 ? c[4] : "");
		} else {
			v.put("qrType", "img".equals(type) ? 2 : 1);
			v.put("answerContent", a.getString("content"));
			v.put("answerPicture", "img".equals(type) ? a.getString("content") : "");
		}
		return v;
	}

	/** A post as the staff feed's SquareItem. */
	static JSONObject staffItem(MallServer s, JSONObject p, JSONObject u, int favorNum) {
		JSONObject shop = ShopApi.shop(s, p.getString("shopId"));
		JSONObject v = new JSONObject();
		v.put("recId", p.getString("recId"));
		v.put("title", p.getString("igrName"));
		v.put("content", p.getString("recContent"));
		v.put("createrId", p.getString("userId"));
		v.put("createrNickname", p.getString("recName"));
		v.put("createrIcon", p.getString("recLogo"));
		v.put("createType", p.getString("recUserType"));
		v.put("favorNum", String.valueOf(favorNum));
		v.put("isFav", String.valueOf(u != null && of(s, "favors", p.getLongValue("recId")).stream().anyMatch(f -> f.getLongValue("userId") == u.getLongValue("userId"))));
		v.put("masterId", p.getString("igrId"));
		v.put("masterType", p.containsKey("masterType") ? p.getString("masterType") : "5");
		v.put("recDateStr", p.getString("time").substring(0, 10));
		v.put("recTimeStr", p.getString("time").substring(11, 16));
		v.put("storeNo", shop == null ? "" : shop.getString("storeNo"));
		v.put("logo", shop == null ? p.getString("recLogo") : shop.getString("logo"));
		v.put("imgList", p.getJSONArray("pictureList") == null ? new JSONArray() : p.getJSONArray("pictureList"));
		v.put("originalImgList", v.get("imgList"));
		return v;
	}

	/** Replies and likes on the user's posts by others, and replies that @ the user: type 1 reply, 2 like, 3 @. */
	static List<JSONObject> news(MallServer s, MallServer.Request req, JSONObject u) {
		long me = u.getLongValue("userId");
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject p : posts(s, req, p -> true)) {
			for (JSONObject r : of(s, "replies", p.getLongValue("recId"))) {
				if (r.getLongValue("userId") != me && (p.getLongValue("userId") == me || r.getLongValue("atUserId") == me)) {
					JSONObject e = (JSONObject) r.clone();
					e.put("src", r);
					e.put("type", r.getLongValue("atUserId") == me ? 3 : 1);
					list.add(e);
				}
			}
			for (JSONObject f : of(s, "favors", p.getLongValue("recId"))) {
				if (f.getLongValue("userId") != me && p.getLongValue("userId") == me) {
					JSONObject e = (JSONObject) f.clone();
					e.put("src", f);
					e.put("type", 2);
					e.put("content", "赞了你");
					list.add(e);
				}
			}
		}
		list.sort((a, b) -> a.getString("time").compareTo(b.getString("time")));
		return list;
	}
}
