// Stand-in for the app's API server: the state (seeded from stub-seed.json) and the app/act
// operations the app sends (http/HttpRequest.java). StubServer does the HTTP side.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

class StubApi {

	/** An uploaded file part. */
	static class Upload {
		final String fileName;
		final byte[] data;

		Upload(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	/** Thrown for a refusal: resultCode 0 with this message. */
	static class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Refusal(String message) {
			super(message);
		}
	}

	private final JsonObject seed;
	private final String base;
	/** Stored files by name, served at /files/<name>. */
	final Map<String, byte[]> files;
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private int fileCounter;

	StubApi(JsonObject seed, String base, Map<String, byte[]> files) {
		this.seed = seed;
		this.base = base;
		this.files = files;
	}

	synchronized JsonObject call(String app, String act, Map<String, String> p, Map<String, Upload> up) {
		JsonObject r = new JsonObject();
		r.addProperty("resultCode", 1);
		r.addProperty("message", "");
		try {
			dispatch(app + "/" + act, p, up, r);
		} catch (Refusal e) {
			r = new JsonObject();
			r.addProperty("resultCode", 0);
			r.addProperty("message", e.getMessage());
		}
		return r;
	}

	private void dispatch(String op, Map<String, String> p, Map<String, Upload> up, JsonObject r) {
		if (op.equals("user/login")) {
			for (JsonElement e : seed.getAsJsonArray("users")) {
				JsonObject u = e.getAsJsonObject();
				JsonObject info = u.getAsJsonObject("user_info");
				String name = p.get("username");
				if (name != null && (name.equals(str(info, "email")) || name.equals(str(info, "phone")))
						&& str(u, "pwd").equals(p.get("pwd"))) {
					r.addProperty("uid", str(u, "uid"));
					return;
				}
			}
			throw new Refusal("用户名或密码错误");
		} else if (op.equals("user/user_info")) {
			JsonObject u = user(p);
			JsonObject info = u.getAsJsonObject("user_info").deepCopy();
			info.addProperty("uid", str(u, "uid"));
			info.addProperty("photo", url(str(info, "photo")));
			r.add("user_info", info);
			JsonArray services = new JsonArray();
			for (JsonElement e : u.getAsJsonArray("user_service")) {
				JsonObject s = e.getAsJsonObject(), o = new JsonObject();
				o.addProperty("item_id", str(s, "item_id"));
				o.addProperty("item_name", str(secondLevel(str(s, "item_id")), "item_name"));
				o.addProperty("service_id", str(s, "service_id"));
				services.add(o);
			}
			r.add("user_service", services);
		} else if (op.equals("user/token_edit")) {
			user(p).addProperty("tokenid", p.get("tokenid"));
		} else if (op.equals("user/remark_edit")) {
			JsonObject u = user(p);
			if (empty(p.get("remark"))) {
				throw new Refusal("商家简介不能为空");
			}
			u.getAsJsonObject("user_info").addProperty("remark", p.get("remark"));
		} else if (op.equals("user/photo_edit")) {
			JsonObject u = user(p);
			Upload photo = up.get("photo");
			if (photo == null || photo.data.length == 0) {
				throw new Refusal("请上传头像");
			}
			// The new image is served at the user's current photo URL, which stays the same.
			files.put(fileName(str(u.getAsJsonObject("user_info"), "photo")), photo.data);
		} else if (op.equals("user/suggest")) {
			if (empty(p.get("content"))) {
				throw new Refusal("请输入反馈意见");
			}
			feedback.add(new HashMap<String, String>(p));
			r.addProperty("message", "感谢您的反馈");
		} else if (op.equals("checkupdate/android")) {
			JsonObject v = seed.getAsJsonObject("version");
			r.addProperty("version", str(v, "version"));
			r.addProperty("url", url(str(v, "url")));
		} else if (op.equals("city/city_list")) {
			JsonArray hot = new JsonArray();
			for (JsonElement id : seed.getAsJsonArray("hot_city")) {
				hot.add(city(city(id.getAsString())));
			}
			Map<String, JsonArray> groups = new TreeMap<String, JsonArray>();
			for (JsonElement e : seed.getAsJsonArray("cities")) {
				String key = str(e.getAsJsonObject(), "letter").toUpperCase();
				if (!groups.containsKey(key)) {
					groups.put(key, new JsonArray());
				}
				groups.get(key).add(city(e.getAsJsonObject()));
			}
			JsonObject list = new JsonObject();
			for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
				list.add(g.getKey(), g.getValue());
			}
			r.add("hot_city", hot);
			r.add("city_list", list);
		} else if (op.equals("bid/demand_list")) {
			user(p);
			String area = p.containsKey("area_id") ? p.get("area_id")
					: seed.getAsJsonArray("hot_city").get(0).getAsString();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : seed.getAsJsonArray("demands")) {
				JsonObject d = e.getAsJsonObject();
				if (area.equals(str(d, "area_id"))) {
					JsonObject row = listRow(d);
					row.addProperty("status", str(d, "status"));
					row.addProperty("count", quotesOf(str(d, "bid_id")).size());
					rows.add(row);
				}
			}
			page(rows, p, r);
		} else if (op.equals("bid/bid_list")) {
			JsonObject u = user(p);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : seed.getAsJsonArray("quotes")) {
				JsonObject q = e.getAsJsonObject();
				if (str(q, "uid").equals(str(u, "uid"))) {
					JsonObject row = listRow(demand(str(q, "bid_id")));
					row.addProperty("status", str(q, "status"));
					row.addProperty("count", q.get("count").getAsInt());
					rows.add(0, row); // newest quote first
				}
			}
			page(rows, p, r);
		} else if (op.equals("bid/demand_detail")) {
			JsonObject d = demand(p.get("bid_id"));
			JsonObject o = detail(d);
			o.addProperty("hj_coin", str(d, "hj_coin"));
			r.add("bid_detail", o);
		} else if (op.equals("bid/price_units")) {
			JsonElement units = seed.getAsJsonObject("price_units").get(String.valueOf(p.get("item_id")));
			if (units == null) {
				throw new Refusal("没有该服务的价格单位");
			}
			r.add("price_units", units.deepCopy());
		} else if (op.equals("bid/bid")) {
			JsonObject u = user(p);
			JsonObject d = demand(p.get("bid_id"));
			if (!"招标中".equals(str(d, "status"))) {
				throw new Refusal("该需求" + str(d, "status") + "，不能报价");
			}
			if (quote(u, str(d, "bid_id")) != null) {
				throw new Refusal("您已对该需求报价，请在我的竞标中修改价格");
			}
			JsonObject q = new JsonObject();
			q.addProperty("list_id", String.valueOf(nextId(seed.getAsJsonArray("quotes"), "list_id")));
			q.addProperty("uid", str(u, "uid"));
			q.addProperty("bid_id", str(d, "bid_id"));
			setPrice(q, d, p);
			q.addProperty("remark", p.containsKey("remark") ? p.get("remark") : "");
			q.addProperty("status", "招标中");
			q.addProperty("count", 0);
			JsonArray messages = new JsonArray();
			messages.add(message(1, "", "您已成功报价", new ArrayList<String>()));
			q.add("messages", messages);
			seed.getAsJsonArray("quotes").add(q);
			r.addProperty("message", "报价成功");
		} else if (op.equals("bid/bid_detail")) {
			JsonObject u = user(p);
			JsonObject d = demand(p.get("bid_id"));
			JsonObject q = quote(u, str(d, "bid_id"));
			if (q == null) {
				throw new Refusal("未找到您对该需求的报价");
			}
			JsonObject o = detail(d);
			o.addProperty("list_id", str(q, "list_id"));
			o.addProperty("phone", str(d.getAsJsonObject("customer"), "phone"));
			o.addProperty("status", str(q, "status"));
			o.addProperty("my_price", myPrice(q, d));
			r.add("bid_detail", o);
		} else if (op.equals("bid/price_edit")) {
			JsonObject u = user(p);
			JsonObject d = demand(p.get("bid_id"));
			JsonObject q = quote(u, str(d, "bid_id"));
			if (q == null || !str(q, "list_id").equals(p.get("list_id"))) {
				throw new Refusal("未找到您对该需求的报价");
			}
			if (!"招标中".equals(str(q, "status"))) {
				throw new Refusal("竞标已结束，不能修改价格");
			}
			setPrice(q, d, p);
			r.addProperty("message", "修改成功");
		} else if (op.equals("bid/msg_list")) {
			JsonObject u = user(p);
			JsonObject d = demand(p.get("bid_id"));
			JsonObject q = quote(u, str(d, "bid_id"));
			if (q == null) {
				throw new Refusal("您未参与该竞标");
			}
			JsonObject customer = d.getAsJsonObject("customer");
			JsonObject info = new JsonObject();
			info.addProperty("list_id", str(q, "list_id"));
			info.addProperty("to_uname", str(customer, "uname"));
			info.addProperty("to_tokenid", "");
			info.addProperty("my_price", myPrice(q, d));
			JsonArray list = new JsonArray();
			for (JsonElement e : q.getAsJsonArray("messages")) {
				JsonObject m = e.getAsJsonObject(), o = new JsonObject();
				o.addProperty("type", m.get("type").getAsInt());
				o.addProperty("content", str(m, "content"));
				o.addProperty("time", str(m, "time"));
				o.addProperty("photo", ""); // ChatAdapter looks up every row's avatar, a system line's too
				if (m.get("type").getAsInt() == 0) {
					String from = str(m, "from");
					o.addProperty("photo", url(from.equals(str(u, "uid"))
							? str(u.getAsJsonObject("user_info"), "photo") : str(customer, "photo")));
					List<String> urls = new ArrayList<String>();
					for (JsonElement img : m.getAsJsonArray("images")) {
						urls.add(url(img.getAsString()));
					}
					o.addProperty("img_arr", String.join("|", urls));
					o.addProperty("image_arr", String.join("|", urls));
					o.addProperty("mySend", from.equals(str(u, "uid")));
				}
				list.add(o);
			}
			q.addProperty("count", 0); // the new replies have been read
			r.add("bid_info", info);
			r.add("message_list", list);
		} else if (op.equals("bid/msg_send")) {
			JsonObject u = user(p);
			JsonObject q = empty(p.get("list_id")) ? quote(u, demand(p.get("bid_id")).get("bid_id").getAsString())
					: quoteByList(u, p.get("list_id"));
			if (q == null) {
				throw new Refusal("您未参与该竞标");
			}
			if (empty(p.get("message"))) {
				throw new Refusal("内容不能为空");
			}
			List<String> images = new ArrayList<String>();
			for (int i = 1; i <= 9; i++) {
				Upload f = up.get("img" + i);
				if (f != null) {
					String name = "msg_" + (++fileCounter) + ext(f.fileName);
					files.put(name, f.data);
					images.add("/files/" + name);
				}
			}
			if (p.containsKey("tokenid")) {
				u.addProperty("tokenid", p.get("tokenid"));
			}
			q.getAsJsonArray("messages").add(message(0, str(u, "uid"), p.get("message"), images));
		} else if (op.equals("service/srv_class")) {
			user(p);
			JsonArray category = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("categories")) {
				JsonObject c = e.getAsJsonObject(), o = new JsonObject();
				o.addProperty("item_id", str(c, "item_id"));
				o.addProperty("item_name", str(c, "item_name"));
				JsonArray next = new JsonArray();
				for (JsonElement n : c.getAsJsonArray("next_item")) {
					next.add(pick(n.getAsJsonObject(), "item_id", "item_name"));
				}
				o.add("next_item", next);
				category.add(o);
			}
			r.add("category", category);
		} else if (op.equals("service/srv_class_next")) {
			JsonObject u = user(p);
			JsonObject second = secondLevel(p.get("item_id"));
			JsonObject mine = null;
			for (JsonElement e : u.getAsJsonArray("user_service")) {
				if (str(e.getAsJsonObject(), "item_id").equals(str(second, "item_id"))) {
					mine = e.getAsJsonObject();
				}
			}
			List<String> checked = mine == null ? new ArrayList<String>() : ids(str(mine, "requires"));
			JsonArray category = new JsonArray();
			for (JsonElement e : second.getAsJsonArray("items")) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				o.addProperty("checked", checked.contains(str(o, "item_id")) ? 1 : 0);
				category.add(o);
			}
			r.add("category", category);
		} else if (op.equals("service/srv_add")) {
			JsonObject u = user(p);
			JsonObject second = secondLevel(p.get("item_id"));
			for (JsonElement e : u.getAsJsonArray("user_service")) {
				if (str(e.getAsJsonObject(), "item_id").equals(str(second, "item_id"))) {
					throw new Refusal("您已添加过该服务");
				}
			}
			JsonObject s = new JsonObject();
			int id = 501;
			for (JsonElement e : seed.getAsJsonArray("users")) {
				id = Math.max(id, nextId(e.getAsJsonObject().getAsJsonArray("user_service"), "service_id"));
			}
			s.addProperty("service_id", String.valueOf(id));
			s.addProperty("item_id", str(second, "item_id"));
			s.addProperty("requires", requires(second, p.get("requires")));
			s.addProperty("service_desc", "");
			s.addProperty("keys", "");
			u.getAsJsonArray("user_service").add(s);
			r.addProperty("message", "添加成功");
		} else if (op.equals("service/srv_edit")) {
			JsonObject s = service(user(p), p.get("service_id"));
			s.addProperty("requires", requires(secondLevel(str(s, "item_id")), p.get("requires")));
		} else if (op.equals("service/srv_drop")) {
			JsonObject u = user(p);
			u.getAsJsonArray("user_service").remove(service(u, p.get("service_id")));
		} else if (op.equals("info/info_add_params")) {
			secondLevel(p.get("item_id"));
			r.add("params", params(p.get("item_id"), new ArrayList<String>()));
		} else if (op.equals("info/info_detail")) {
			JsonObject s = service(user(p), p.get("service_id"));
			JsonObject o = new JsonObject();
			o.addProperty("item_id", str(s, "item_id"));
			o.addProperty("item_name", str(secondLevel(str(s, "item_id")), "item_name"));
			o.addProperty("user_service_id", str(s, "service_id"));
			o.addProperty("service_desc", str(s, "service_desc"));
			o.add("params", params(str(s, "item_id"), ids(str(s, "keys"))));
			r.add("user_service", o);
		} else {
			throw new Refusal("未知的接口: " + op);
		}
	}

	// ---- for tests: server-side effects ----

	synchronized Map<String, String> lastFeedback() {
		return feedback.isEmpty() ? null : feedback.get(feedback.size() - 1);
	}

	synchronized String token(String uid) {
		for (JsonElement e : seed.getAsJsonArray("users")) {
			if (str(e.getAsJsonObject(), "uid").equals(uid)) {
				return str(e.getAsJsonObject(), "tokenid");
			}
		}
		return null;
	}

	// ---- helpers ----

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private String url(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : base + path;
	}

	static String fileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	private static String ext(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		String ext = dot < 0 ? "" : fileName.substring(dot).toLowerCase();
		return ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg";
	}

	private static List<String> ids(String joined) {
		List<String> list = new ArrayList<String>();
		for (String s : joined.split(",")) {
			if (!s.trim().isEmpty()) {
				list.add(s.trim());
			}
		}
		return list;
	}

	private static int nextId(JsonArray rows, String key) {
		int max = 0;
		for (JsonElement e : rows) {
			max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), key)));
		}
		return max + 1;
	}

	private static int number(Map<String, String> p, String key, int def) {
		try {
			return p.containsKey(key) ? Integer.parseInt(p.get(key)) : def;
		} catch (NumberFormatException e) {
			throw new Refusal("参数错误: " + key);
		}
	}

	private JsonObject user(Map<String, String> p) {
		for (JsonElement e : seed.getAsJsonArray("users")) {
			if (str(e.getAsJsonObject(), "uid").equals(p.get("uid"))) {
				return e.getAsJsonObject();
			}
		}
		throw new Refusal("用户不存在，请重新登录");
	}

	private JsonObject city(String id) {
		for (JsonElement e : seed.getAsJsonArray("cities")) {
			if (str(e.getAsJsonObject(), "area_id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		throw new IllegalStateException("hot city not in cities: " + id);
	}

	private static JsonObject city(JsonObject c) {
		return pick(c, "area_id", "area_name");
	}

	private static JsonObject pick(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			o.addProperty(k, str(from, k));
		}
		return o;
	}

	private JsonObject demand(String bidId) {
		for (JsonElement e : seed.getAsJsonArray("demands")) {
			if (str(e.getAsJsonObject(), "bid_id").equals(bidId)) {
				return e.getAsJsonObject();
			}
		}
		throw new Refusal("需求不存在");
	}

	private List<JsonObject> quotesOf(String bidId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : seed.getAsJsonArray("quotes")) {
			if (str(e.getAsJsonObject(), "bid_id").equals(bidId)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private JsonObject quote(JsonObject u, String bidId) {
		for (JsonObject q : quotesOf(bidId)) {
			if (str(q, "uid").equals(str(u, "uid"))) {
				return q;
			}
		}
		return null;
	}

	private JsonObject quoteByList(JsonObject u, String listId) {
		for (JsonElement e : seed.getAsJsonArray("quotes")) {
			JsonObject q = e.getAsJsonObject();
			if (str(q, "list_id").equals(listId) && str(q, "uid").equals(str(u, "uid"))) {
				return q;
			}
		}
		return null;
	}

	private JsonObject secondLevel(String itemId) {
		for (JsonElement c : seed.getAsJsonArray("categories")) {
			for (JsonElement n : c.getAsJsonObject().getAsJsonArray("next_item")) {
				if (str(n.getAsJsonObject(), "item_id").equals(itemId)) {
					return n.getAsJsonObject();
				}
			}
		}
		throw new Refusal("服务类别不存在");
	}

	private JsonObject service(JsonObject u, String serviceId) {
		for (JsonElement e : u.getAsJsonArray("user_service")) {
			if (str(e.getAsJsonObject(), "service_id").equals(serviceId)) {
				return e.getAsJsonObject();
			}
		}
		throw new Refusal("服务不存在");
	}

	/** Checks that every id is a third-level item of the category; returns them joined by commas. */
	private static String requires(JsonObject second, String joined) {
		List<String> chosen = ids(joined == null ? "" : joined);
		List<String> known = new ArrayList<String>();
		for (JsonElement e : second.getAsJsonArray("items")) {
			known.add(str(e.getAsJsonObject(), "item_id"));
		}
		if (chosen.isEmpty() || !known.containsAll(chosen)) {
			throw new Refusal("服务项目错误，请重新选择");
		}
		return String.join(",", chosen);
	}

	private JsonArray params(String itemId, List<String> checked) {
		JsonObject all = seed.getAsJsonObject("info_params");
		JsonArray params = (all.has(itemId) ? all.get(itemId) : all.get("*")).getAsJsonArray().deepCopy();
		for (JsonElement e : params) {
			for (JsonElement k : e.getAsJsonObject().getAsJsonArray("keys")) {
				JsonObject key = k.getAsJsonObject();
				key.addProperty("checked", checked.contains(str(key, "item_id")) ? 1 : 0);
			}
		}
		return params;
	}

	private static JsonObject listRow(JsonObject d) {
		return pick(d, "bid_id", "item_name", "requires", "ctime");
	}

	private void page(List<JsonObject> rows, Map<String, String> p, JsonObject r) {
		int page = number(p, "page", 1), size = number(p, "page_size", 10);
		if (page < 1 || size < 1) {
			throw new Refusal("参数错误: page");
		}
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
			list.add(rows.get(i));
		}
		r.addProperty("count", rows.size());
		r.add("bid_list", list);
	}

	/** The fields bid/demand_detail and bid/bid_detail share. */
	private JsonObject detail(JsonObject d) {
		JsonObject o = pick(d, "bid_id", "item_id", "service_time", "service_price", "service_address", "remark");
		JsonObject customer = d.getAsJsonObject("customer");
		o.addProperty("uname", str(customer, "uname"));
		o.addProperty("photo", url(str(customer, "photo")));
		o.add("detail", d.has("detail") ? d.get("detail").deepCopy() : JsonNull.INSTANCE);
		return o;
	}

	private JsonObject unit(JsonObject d, String value) {
		JsonElement units = seed.getAsJsonObject("price_units").get(str(d, "item_id"));
		for (JsonElement e : units == null ? new JsonArray() : units.getAsJsonArray()) {
			if (str(e.getAsJsonObject(), "value").equals(value)) {
				return e.getAsJsonObject();
			}
		}
		throw new Refusal("价格单位错误");
	}

	private void setPrice(JsonObject q, JsonObject d, Map<String, String> p) {
		String value = p.get("price_unit");
		unit(d, value);
		float price;
		try {
			price = Float.parseFloat(p.get("price"));
		} catch (RuntimeException e) {
			throw new Refusal("价格错误");
		}
		if (price < 0) {
			throw new Refusal("价格错误");
		}
		q.addProperty("price", "0".equals(value) ? "0.0" : p.get("price"));
		q.addProperty("price_unit", value);
	}

	private String myPrice(JsonObject q, JsonObject d) {
		String value = str(q, "price_unit");
		String text = str(unit(d, value), "text");
		return "0".equals(value) ? text : str(q, "price") + text;
	}

	private static JsonObject message(int type, String from, String content, List<String> images) {
		JsonObject m = new JsonObject();
		m.addProperty("type", type);
		m.addProperty("from", from);
		m.addProperty("content", content);
		m.addProperty("time", new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		JsonArray arr = new JsonArray();
		for (String s : images) {
			arr.add(s);
		}
		m.add("images", arr);
		return m;
	}

	/** Every "/files/..." path named anywhere in the seed, so that the server can serve each. */
	static List<String> seedPaths(JsonElement e, List<String> into) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
				seedPaths(m.getValue(), into);
			}
		} else if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				seedPaths(x, into);
			}
		} else if (e.isJsonPrimitive() && e.getAsString().startsWith("/files/")) {
			into.add(e.getAsString());
		}
		return into;
	}
}
