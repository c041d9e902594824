/*
 * Part of the replacement backend (see MallServer): the shopper's calls — hot words and search (all / goods /
 * shops / groupons, sorted and paged), the category tree, shop / item / groupon details, goods' comments,
 * the cart, the groupon bought at once, addresses and orders. Shops are the mall's shop directory
 * (data/shop.json, kept by ShopApi); their ratings and everything else are in data/shopping.json.
 */
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ShoppingApi {
	/** Rows per page of the search and groupon lists. */
	static final int PAGE = 5;

	public static void register(MallServer s) {
		// 热门搜索词 {mall} -> {keyWords:[..]}：本商场搜得最多的 9 个
		s.route("/mobileWeb/square/searchValue.htm", req -> {
			List<JSONObject> words = rows(s, "searches", w -> w.getIntValue("mall") == mall(req));
			words.sort(Comparator.comparingInt((JSONObject w) -> w.getIntValue("times")).reversed());
			JSONArray keyWords = new JSONArray();
			for (int i = 0; i < words.size() && i < 9; i++) {
				keyWords.add(words.get(i).getString("word"));
			}
			return MallServer.ok(obj("keyWords", keyWords));
		});
		// 综合搜索 {mall,key,orderby,page} -> {total,list:[{discriminator item|shop|groupon,..}]}：店铺、商品、团购依次排列
		s.route("/mobileWeb/search.htm", req -> {
			String key = text(req.param("key"));
			int orderBy = num(req.param("orderby"), 0);
			int page = num(req.param("page"), 1);
			if (page == 1 && !key.isEmpty()) {
				countSearch(s, mall(req), key);
			}
			List<JSONObject> all = new ArrayList<>();
			for (JSONObject shop : sorted(shops(s, req, key), orderBy, true)) {
				all.add(mixed(shop, "shop", "shopId"));
			}
			for (JSONObject item : sorted(items(s, req, key), orderBy, false)) {
				all.add(mixed(item, "item", "itemId"));
			}
			for (JSONObject groupon : sorted(groupons(s, req, key), orderBy, false)) {
				JSONObject row = mixed(groupon, "groupon", "groupId");
				row.put("goodsName", row.remove("name"));
				all.add(row);
			}
			return page(all, page, "total");
		});
		// 分类搜索 {mall,keyword,classification item|shop|groupon,orderby（商品）|orderBy,page} -> {total,list}
		s.route("/mobileWeb/mobile/mobileSearch.htm", req -> {
			String key = text(req.param("keyword"));
			String kind = text(req.param("classification"));
			int orderBy = num(req.param(req.data.containsKey("orderby") ? "orderby" : "orderBy"), 0);
			List<JSONObject> found = "shop".equals(kind) ? shops(s, req, key) : "groupon".equals(kind) ? groupons(s, req, key)
					: "item".equals(kind) ? items(s, req, key) : null;
			if (found == null) {
				return MallServer.fail("不支持的搜索类别");
			}
			return page(sorted(found, orderBy, "shop".equals(kind)), num(req.param("page"), 1), "total");
		});
		// 商品分类 {mall} -> {code,msg,data:{navigationList:[{name,lowerCategoryList?}]}}：由本商场商品的分类路径（a/b/c）合成
		s.route("/mobileWeb/mobile/getAppItemCategorys.htm", req -> {
			Map<String, Object> tree = new LinkedHashMap<>();
			for (JSONObject item : rows(s, "items", i -> i.getIntValue("mall") == mall(req))) {
				Map<String, Object> level = tree;
				for (String name : item.getString("category").split("/")) {
					level = cast(level.computeIfAbsent(name, n -> new LinkedHashMap<String, Object>()));
				}
			}
			JSONObject answer = new JSONObject();
			if (tree.isEmpty()) {
				answer.put("code", 1);
				answer.put("msg", "该商场暂无商品分类");
			} else {
				answer.put("code", 0);
				answer.put("data", obj("navigationList", categories(tree)));
			}
			return answer;
		});
		// 店铺详情 {mall,shopId} -> {shopId,shopName,logo,storeNo,shopTel,brief}
		s.route("/mobileWeb/mobile/loadShop.htm", req -> {
			JSONObject shop = one(shops(s, req, ""), "shopId", req.param("shopId"));
			return shop == null ? MallServer.fail("店铺不存在") : MallServer.ok(shop);
		});
		// 商品详情 {mall,itemId} -> {id,itemName,shopName,picturePath,plPrice,listPrice,sellNum,inventory}
		s.route("/mobileWeb/mobile/loadItem.htm", req -> {
			JSONObject item = one(items(s, req, ""), "id", req.param("itemId"));
			return item == null ? MallServer.fail("商品不存在") : MallServer.ok(item);
		});
		// 商品评价 {page,itemId,type} -> {total,list:[{userIcon,userName,postTime,content}]}，新的在前
		s.route("/mobileWeb/mobile/itemCommentList.htm", req -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject c : rows(s, "itemComments", c -> c.getString("itemId").equals(req.param("itemId")))) {
				JSONObject row = row(c, "postTime", "content");
				for (Object o : AccountApi.users(s)) {
					if (((JSONObject) o).getIntValue("userId") == c.getIntValue("userId")) {
						row.put("userName", ((JSONObject) o).getString("nickname"));
						row.put("userIcon", ((JSONObject) o).getString("userIcon"));
					}
				}
				list.add(0, row);
			}
			return page(list, num(req.param("page"), 1), "total");
		});
		// 发表商品评价 {TGC,itemId,comment}
		s.route("/mobileWeb/mobile/insertItemAppraisal.htm", signed(s, (req, u) -> {
			if (one(rows(s, "items", i -> true), "id", req.param("itemId")) == null) {
				return MallServer.fail("商品不存在");
			}
			if (text(req.param("comment")).isEmpty()) {
				return MallServer.fail("评价内容不能为空");
			}
			JSONObject c = obj("itemId", num(req.param("itemId"), 0));
			c.put("userId", u.getIntValue("userId"));
			c.put("content", req.param("comment"));
			c.put("postTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			table(s, "itemComments").add(c);
			return MallServer.ok(null);
		}));
		// 加入购物车 {mall,TGC,itemId,buyNum}：购物车里的数量加上本次不能超过库存
		s.route("/mobileWeb/mobile/itemBuy.htm", signed(s, (req, u) -> {
			JSONObject item = one(rows(s, "items", i -> i.getIntValue("mall") == mall(req)), "id", req.param("itemId"));
			int buyNum = num(req.param("buyNum"), 0);
			if (item == null) {
				return MallServer.fail("商品不存在");
			}
			if (buyNum < 1) {
				return MallServer.fail("购买数量有误");
			}
			JSONObject line = one(cart(s, u, mall(req)), "itemId", item.getString("id"));
			int num = (line == null ? 0 : line.getIntValue("num")) + buyNum;
			if (num > item.getIntValue("inventory")) {
				return MallServer.fail("库存不足");
			}
			if (line == null) {
				line = obj("userId", u.getIntValue("userId"));
				line.put("mall", mall(req));
				line.put("itemId", item.getIntValue("id"));
				table(s, "carts").add(line);
			}
			line.put("num", num);
			return MallServer.ok(null);
		}));
		// 团购列表 {mall,page} -> {list,totalPage}
		s.route("/mobileWeb/mobile/grouponList.htm", req -> page(groupons(s, req, ""), num(req.param("page"), 1), "totalPage"));
		// 团购详情 {mall,id} -> {id,name,image,plPrice,listPrice,sellNum,shopList:[{id,name}]}
		s.route("/mobileWeb/mobile/loadGroupon.htm", req -> {
			JSONObject groupon = one(rows(s, "groupons", g -> g.getIntValue("mall") == mall(req)), "id", req.param("id"));
			if (groupon == null) {
				return MallServer.fail("团购不存在");
			}
			JSONObject data = row(groupon, "id", "name", "image", "plPrice", "listPrice", "sellNum");
			JSONArray shopList = new JSONArray();
			for (JSONObject shop : shops(s, req, "")) {
				if (groupon.getJSONArray("shopIds").contains(shop.getString("shopId"))) {
					JSONObject inner = obj("id", shop.getLongValue("shopId"));
					inner.put("name", shop.getString("shopName"));
					shopList.add(inner);
				}
			}
			data.put("shopList", shopList);
			return MallServer.ok(data);
		});
		// 购物车 {mall,TGC} -> {list:[{itemName,plPrice,listPrice,itemNum,picturePath}],totalPrice}
		s.route("/mobileWeb/mobile/loadCart.htm", signed(s, (req, u) -> MallServer.ok(lines(s, u, mall(req), "0"))));
		// 团购立即购买 {mall,TGC,id,buyNum,type,grouponItemId}：记下这一单，结算页（gotoCount type "1"）读它
		s.route("/mobileWeb/mobile/gotoCountNow.htm", signed(s, (req, u) -> {
			JSONObject groupon = one(rows(s, "groupons", g -> g.getIntValue("mall") == mall(req)), "id", req.param("id"));
			int buyNum = num(req.param("buyNum"), 0);
			if (groupon == null) {
				return MallServer.fail("团购不存在");
			}
			if (buyNum < 1) {
				return MallServer.fail("购买数量有误");
			}
			table(s, "groupBuys").removeIf(b -> mine((JSONObject) b, u, mall(req)));
			JSONObject buy = obj("userId", u.getIntValue("userId"));
			buy.put("mall", mall(req));
			buy.put("groupId", groupon.getIntValue("id"));
			buy.put("buyNum", buyNum);
			buy.put("grouponItemId", req.param("grouponItemId"));
			table(s, "groupBuys").add(buy);
			return MallServer.ok(null);
		}));
		// 结算信息 {mall,TGC,type "1" 团购立即购买 / "0" 购物车} -> {list,totalPrice,addressId,address,deliveryTypeList}：地址为最后添加的一个
		s.route("/mobileWeb/mobile/gotoCount.htm", signed(s, (req, u) -> {
			JSONObject data = lines(s, u, mall(req), text(req.param("type")));
			List<JSONObject> addresses = rows(s, "addresses", a -> a.getIntValue("userId") == u.getIntValue("userId"));
			JSONObject address = addresses.isEmpty() ? null : addresses.get(addresses.size() - 1);
			data.put("addressId", address == null ? "" : address.getString("id"));
			data.put("address", address == null ? "" : address.getString("name") + " " + address.getString("mobile") + " " + address.getString("address"));
			data.put("deliveryTypeList", table(s, "deliveryTypes"));
			return MallServer.ok(data);
		}));
		// 下单 {mall,TGC,type,addressId,deliveryTypeId,receiveTime}：购物车或团购那一单成为订单，减库存、加销量
		s.route("/mobileWeb/mobile/addOrder.htm", signed(s, (req, u) -> {
			int mall = mall(req);
			String type = text(req.param("type"));
			JSONObject address = one(rows(s, "addresses", a -> a.getIntValue("userId") == u.getIntValue("userId")), "id", req.param("addressId"));
			JSONObject delivery = one(rows(s, "deliveryTypes", d -> true), "deliveryTypeId", req.param("deliveryTypeId"));
			if (address == null) {
				return MallServer.fail("请选择收货地址");
			}
			if (delivery == null) {
				return MallServer.fail("请选择配送方式");
			}
			JSONObject data = lines(s, u, mall, type);
			if (data.getJSONArray("list").isEmpty()) {
				return MallServer.fail("没有要结算的商品");
			}
			List<JSONObject> bought = new ArrayList<>();
			if ("1".equals(type)) {
				JSONObject buy = rows(s, "groupBuys", b -> mine(b, u, mall)).get(0);
				JSONObject groupon = one(rows(s, "groupons", g -> true), "id", buy.getString("groupId"));
				groupon.put("sellNum", groupon.getIntValue("sellNum") + buy.getIntValue("buyNum"));
				table(s, "groupBuys").remove(buy);
				bought.add(buy);
			} else {
				for (JSONObject line : cart(s, u, mall)) {
					JSONObject item = one(rows(s, "items", i -> true), "id", line.getString("itemId"));
					if (line.getIntValue("num") > item.getIntValue("inventory")) {
						return MallServer.fail(item.getString("itemName") + "库存不足");
					}
				}
				for (JSONObject line : cart(s, u, mall)) {
					JSONObject item = one(rows(s, "items", i -> true), "id", line.getString("itemId"));
					item.put("inventory", item.getIntValue("inventory") - line.getIntValue("num"));
					item.put("sellNum", item.getIntValue("sellNum") + line.getIntValue("num"));
					table(s, "carts").remove(line);
					bought.add(line);
				}
			}
			JSONObject order = obj("id", table(s, "orders").size() + 1);
			order.put("userId", u.getIntValue("userId"));
			order.put("mall", mall);
			order.put("type", type);
			order.put("lines", bought);
			order.put("totalPrice", data.getString("totalPrice"));
			order.put("addressId", address.getIntValue("id"));
			order.put("deliveryType", delivery.getString("name"));
			order.put("receiveTime", text(req.param("receiveTime")));
			order.put("createdDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			table(s, "orders").add(order);
			return MallServer.ok(null);
		}));
		// 收货地址 {mall,TGC} -> {addressList:[{id,name,mobile,address}]}
		s.route("/mobileWeb/userMobileCenter/findAllAddress.htm",
				signed(s, (req, u) -> MallServer.ok(obj("addressList", rows(s, "addresses", a -> a.getIntValue("userId") == u.getIntValue("userId"))))));
		// 新增收货地址 {mall,TGC,name,mobile,address}
		s.route("/mobileWeb/userMobileCenter/addAddress.htm", signed(s, (req, u) -> {
			String name = text(req.param("name"));
			String mobile = text(req.param("mobile"));
			String where = text(req.param("address"));
			if (name.isEmpty() || mobile.isEmpty() || where.isEmpty()) {
				return MallServer.fail("请填写完整的收货信息");
			}
			if (!mobile.matches("1\\d{10}")) {
				return MallServer.fail("手机号码格式不正确");
			}
			int id = 0;
			for (Object a : table(s, "addresses")) {
				id = Math.max(id, ((JSONObject) a).getIntValue("id"));
			}
			JSONObject address = obj("id", id + 1);
			address.put("userId", u.getIntValue("userId"));
			address.put("name", name);
			address.put("mobile", mobile);
			address.put("address", where);
			table(s, "addresses").add(address);
			return MallServer.ok(null);
		}));
	}

	interface UserRoute {
		Object answer(MallServer.Request req, JSONObject user) throws Exception;
	}

	/** A route for signed-in users only. */
	static MallServer.Route signed(MallServer s, UserRoute route) {
		return req -> {
			JSONObject user = AccountApi.user(s, req);
			return user == null ? MallServer.fail("请先登录") : route.answer(req, user);
		};
	}

	static JSONArray table(MallServer s, String name) {
		JSONObject shopping = s.table("shopping");
		return shopping.getJSONArray(name);
	}

	static List<JSONObject> rows(MallServer s, String name, Predicate<JSONObject> p) {
		List<JSONObject> found = new ArrayList<>();
		for (Object o : table(s, name)) {
			if (p.test((JSONObject) o)) {
				found.add((JSONObject) o);
			}
		}
		return found;
	}

	/** The row whose key reads as value, or null. */
	static JSONObject one(List<JSONObject> rows, String key, String value) {
		for (JSONObject r : rows) {
			if (value != null && value.equals(r.getString(key))) {
				return r;
			}
		}
		return null;
	}

	static JSONObject obj(String key, Object value) {
		JSONObject o = new JSONObject();
		o.put(key, value);
		return o;
	}

	/** A copy of the given fields of a row. */
	static JSONObject row(JSONObject from, String... keys) {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.put(k, from.get(k));
		}
		return o;
	}

	static int mall(MallServer.Request req) {
		return num(req.param("mall"), 0);
	}

	static boolean mine(JSONObject row, JSONObject user, int mall) {
		return row.getIntValue("userId") == user.getIntValue("userId") && row.getIntValue("mall") == mall;
	}

	static int num(String v, int dflt) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	static String text(String v) {
		return v == null ? "" : v.trim();
	}

	static boolean matches(String key, String... texts) {
		for (String t : texts) {
			if (t != null && t.toLowerCase().contains(key.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	static String money(BigDecimal v) {
		return v.stripTrailingZeros().toPlainString();
	}

	/** One page of rows, with the count of all rows (total) or of pages (totalPage). */
	static JSONObject page(List<JSONObject> all, int page, String countKey) {
		int from = Math.max(0, (page - 1) * PAGE);
		JSONObject data = obj("list", all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size())));
		data.put(countKey, "total".equals(countKey) ? all.size() : (all.size() + PAGE - 1) / PAGE);
		return MallServer.ok(data);
	}

	/** 人气 0 收藏数, 销量 1; 商品与团购 2 价格升序 / 3 降序; 店铺 2 综合（评分）。 */
	static List<JSONObject> sorted(List<JSONObject> rows, int orderBy, boolean shop) {
		Comparator<JSONObject> c = orderBy == 0 ? Comparator.comparingInt((JSONObject r) -> r.getIntValue("favourNum")).reversed()
				: orderBy == 1 ? Comparator.comparingInt((JSONObject r) -> r.getIntValue("sellNum")).reversed()
				: shop ? Comparator.comparingDouble((JSONObject r) -> r.getDoubleValue("evaluation")).reversed()
				: orderBy == 2 ? Comparator.comparingDouble((JSONObject r) -> r.getDoubleValue("plPrice"))
				: Comparator.comparingDouble((JSONObject r) -> r.getDoubleValue("plPrice")).reversed();
		rows.sort(c);
		return rows;
	}

	/** The mall's shops whose name or brief holds key: directory fields, rating, favourites, sales of their goods. */
	static List<JSONObject> shops(MallServer s, MallServer.Request req, String key) {
		JSONObject directory = s.table("shop");
		List<JSONObject> found = new ArrayList<>();
		for (Object o : directory.getJSONArray("shops")) {
			JSONObject shop = (JSONObject) o;
			if (shop.getIntValue("mall") == mall(req) && matches(key, shop.getString("shopName"), shop.getString("brief"))) {
				JSONObject row = row(shop, "shopId", "shopName", "logo", "storeNo", "shopTel", "brief");
				JSONObject stats = ((JSONObject) s.table("shopping")).getJSONObject("shopStats").getJSONObject(shop.getString("shopId"));
				row.put("id", shop.getLongValue("shopId"));
				row.put("evaluation", stats == null ? 0 : stats.getDoubleValue("evaluation"));
				row.put("favourNum", stats == null ? 0 : stats.getIntValue("favourNum"));
				int sold = 0;
				for (JSONObject item : rows(s, "items", i -> i.getString("shopId").equals(shop.getString("shopId")))) {
					sold += item.getIntValue("sellNum");
				}
				row.put("sellNum", sold);
				found.add(row);
			}
		}
		return found;
	}

	/** The mall's goods whose name or category holds key, with their shop's name. */
	static List<JSONObject> items(MallServer s, MallServer.Request req, String key) {
		Map<String, String> shopNames = new LinkedHashMap<>();
		for (JSONObject shop : shops(s, req, "")) {
			shopNames.put(shop.getString("shopId"), shop.getString("shopName"));
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject item : rows(s, "items", i -> i.getIntValue("mall") == mall(req) && matches(key, i.getString("itemName"), i.getString("category")))) {
			JSONObject row = row(item, "id", "itemName", "picturePath", "plPrice", "listPrice", "sellNum", "favourNum");
			row.put("inventory", item.getString("inventory"));
			row.put("shopName", shopNames.get(item.getString("shopId")));
			found.add(row);
		}
		return found;
	}

	static List<JSONObject> groupons(MallServer s, MallServer.Request req, String key) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject g : rows(s, "groupons", g -> g.getIntValue("mall") == mall(req) && matches(key, g.getString("name")))) {
			found.add(row(g, "id", "name", "image", "plPrice", "listPrice", "sellNum", "favourNum"));
		}
		return found;
	}

	/** A row of the mixed list: its kind and its id under the name the app reads for that kind. */
	static JSONObject mixed(JSONObject row, String kind, String idKey) {
		JSONObject o = new JSONObject(new LinkedHashMap<>(row));
		o.put("discriminator", kind);
		o.put(idKey, o.remove("id"));
		return o;
	}

	static void countSearch(MallServer s, int mall, String word) {
		List<JSONObject> found = rows(s, "searches", w -> w.getIntValue("mall") == mall && w.getString("word").equals(word));
		if (found.isEmpty()) {
			JSONObject w = obj("mall", mall);
			w.put("word", word);
			w.put("times", 1);
			table(s, "searches").add(w);
		} else {
			found.get(0).put("times", found.get(0).getIntValue("times") + 1);
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> cast(Object o) {
		return (Map<String, Object>) o;
	}

	static JSONArray categories(Map<String, Object> level) {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Object> e : level.entrySet()) {
			JSONObject c = obj("name", e.getKey());
			if (!cast(e.getValue()).isEmpty()) {
				c.put("lowerCategoryList", categories(cast(e.getValue())));
			}
			list.add(c);
		}
		return list;
	}

	static List<JSONObject> cart(MallServer s, JSONObject user, int mall) {
		return rows(s, "carts", c -> mine(c, user, mall));
	}

	/** The lines to pay — the cart (type "0") or the groupon bought at once ("1") — and their total. */
	static JSONObject lines(MallServer s, JSONObject user, int mall, String type) {
		JSONArray list = new JSONArray();
		BigDecimal total = BigDecimal.ZERO;
		List<JSONObject[]> pairs = new ArrayList<>();
		if ("1".equals(type)) {
			for (JSONObject b : rows(s, "groupBuys", b -> mine(b, user, mall))) {
				pairs.add(new JSONObject[] { one(rows(s, "groupons", g -> true), "id", b.getString("groupId")), b });
			}
		} else {
			for (JSONObject c : cart(s, user, mall)) {
				pairs.add(new JSONObject[] { one(rows(s, "items", i -> true), "id", c.getString("itemId")), c });
			}
		}
		for (JSONObject[] p : pairs) {
			JSONObject what = p[0];
			int num = p[1].getIntValue("1".equals(type) ? "buyNum" : "num");
			JSONObject line = obj("itemName", what.getString("1".equals(type) ? "name" : "itemName"));
			line.put("plPrice", money(what.getBigDecimal("plPrice")));
			line.put("listPrice", money(what.getBigDecimal("listPrice")));
			line.put("itemNum", num);
			line.put("picturePath", what.getString("1".equals(type) ? "image" : "picturePath"));
			list.add(line);
			total = total.add(what.getBigDecimal("plPrice").multiply(BigDecimal.valueOf(num)));
		}
		JSONObject data = obj("list", list);
		data.put("totalPrice", money(total));
		return data;
	}
}
