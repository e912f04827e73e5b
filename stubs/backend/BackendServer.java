/*
 * 应用后台的替身（stand-in）：代替 App 访问的货运接口（/app/...、/regVCode.json、/forgotVCode.json）和快递接口（/kdwl/...）。
 * 只在本机回环地址上监听，状态（用户、验证码、登录令牌、头像、反馈、订单）全在内存里，
 * 种子数据（城市拼音、国内/国际专线与运价、司机、快递公司、包裹、通知）读自 stubs/backend/data/ 下的 JSON 文件。
 * 短信验证码不发短信，只打印到日志，测试用 lastSmsCode(phone) 读取。
 * 启动：java -cp ... backend.BackendServer 8080，测试里 BackendServer.start(0)。
 */
package backend;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {

	/** 验证码的重发等待时间（毫秒）和有效期 */
	static final long WAIT_MS = 60000, CODE_VALID_MS = 10 * 60000;
	/** 地图缩放级别对应的米数（与 App 的 getScrope 一致） */
	static final int[] ZOOM_METERS = { 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000,
			100000, 200000, 500000, 1000000, 2000000 };
	/** 订单里以 "yyyy-MM-dd HH:mm:ss" 提交、存为毫秒数的时间 */
	static final String[] TIME_KEYS = { "fromTime", "toTime", "endTime", "waitFromTime", "waitToTime",
			"createdTime", "lastUpdateTime" };

	static class User {
		String id, phone, password, nick, image;
	}

	static class Code {
		String code;
		long sentAt;
	}

	static class Req {
		String path;
		Map<String, String> p = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		String cookie;
	}

	static class Reply {
		int status = 200;
		String type = "application/json;charset=UTF-8";
		byte[] body;
		String cookie;
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;
	private final long seedHour;
	private final JsonArray nationalLines, internationalLines, drivers, companies, parcels, notices;
	private final Map<String, String> pinyin = new HashMap<String, String>();

	private final Map<String, User> usersByPhone = new HashMap<String, User>();
	private final Map<String, User> usersById = new HashMap<String, User>();
	private final Map<String, User> tokens = new HashMap<String, User>();
	private final Map<String, Code> codes = new HashMap<String, Code>();
	private final Map<String, String> lastCodes = new HashMap<String, String>();
	private final List<JsonObject> orders = new ArrayList<JsonObject>();
	private final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
	private final Map<String, byte[]> headImages = new HashMap<String, byte[]>();
	private int nextUserId = 10001;

	private BackendServer(int port) throws IOException {
		File dir = new File("stubs/backend/data");
		for (JsonElement c : read(dir, "cities.json"))
			pinyin.put(str(c, "name"), str(c, "pinyin"));
		nationalLines = read(dir, "national-lines.json");
		internationalLines = read(dir, "international-lines.json");
		drivers = read(dir, "drivers.json");
		companies = read(dir, "companies.json");
		parcels = read(dir, "parcels.json");
		notices = read(dir, "notices.json");
		// 司机计划行程的 startHours、endHours 是相对这个整点的小时数
		seedHour = System.currentTimeMillis() / 3600000 * 3600000;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::exchange);
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer s = new BackendServer(port);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** 最近一次发给该手机号的验证码，没有则为 null */
	public synchronized String lastSmsCode(String phone) {
		return lastCodes.get(phone);
	}

	/** 收到的反馈（content、email），按收到的顺序 */
	public synchronized List<Map<String, Object>> feedbacks() {
		return new ArrayList<Map<String, Object>>(feedbacks);
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in listening on " + s.url());
	}

	private static JsonArray read(File dir, String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), UTF_8))
				.getAsJsonArray();
	}

	// ------------------------------------------------------------ 请求与回复

	private void exchange(HttpExchange ex) throws IOException {
		Reply r;
		try {
			Req q = parse(ex);
			synchronized (this) {
				r = route(q);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			r = json(map("success", false, "msg", "服务器异常：" + e));
			r.status = 500;
		}
		if (r == null) {
			r = json(map("success", false, "msg", "找不到 " + ex.getRequestURI()));
			r.status = 404;
		}
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + r.status);
		ex.getResponseHeaders().set("Content-Type", r.type);
		if (r.cookie != null)
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.cookie + "; Path=/");
		ex.sendResponseHeaders(r.status, r.body.length);
		ex.getResponseBody().write(r.body);
		ex.close();
	}

	private Req parse(HttpExchange ex) throws IOException {
		Req q = new Req();
		q.path = ex.getRequestURI().getPath();
		q.cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (ex.getRequestURI().getRawQuery() != null)
			form(ex.getRequestURI().getRawQuery(), q.p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9), q);
		} else {
			String s = new String(body, UTF_8);
			Matcher m = Pattern.compile("^(data|content)=([\\[{].*)", Pattern.DOTALL).matcher(s);
			if (m.matches()) // 未做 URL 编码的 "data=<json>"、"content=<json>"
				q.p.put(m.group(1), m.group(2));
			else
				form(s, q.p);
		}
		return q;
	}

	private static void form(String s, Map<String, String> p) {
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	private static void multipart(byte[] body, String boundary, Req q) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h), value = part.substring(h + 4);
			if (value.endsWith("\r\n"))
				value = value.substring(0, value.length() - 2);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			name.find();
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename="))
				q.files.put(name.group(1), bytes);
			else
				q.p.put(name.group(1), new String(bytes, UTF_8));
		}
	}

	private Reply json(Object o) {
		Reply r = new Reply();
		r.body = gson.toJson(o).getBytes(UTF_8);
		return r;
	}

	/** 货运接口的公共回复：state 为 "1" 即成功 */
	private Reply result(String state, String msg) {
		return json(map("success", "1".equals(state), "state", state, "msg", msg));
	}

	private static Reply image(byte[] bytes, String type) {
		Reply r = new Reply();
		r.type = type;
		r.body = bytes;
		return r;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private Reply route(Req q) {
		switch (q.path) {
		case "/app/goodsOwer/login.htm": return login(q);
		case "/regVCode.json": return sendCode(q, true);
		case "/forgotVCode.json": return sendCode(q, false);
		case "/app/goodsOwer/register.htm": return register(q);
		case "/app/goodsOwer/forgot.htm": return forgot(q);
		case "/app/goodsOwer/personalCenter.htm": return personalCenter(q);
		case "/app/goodsOwer/modifyInfo.htm": return modifyInfo(q);
		case "/app/goodsOwer/updatePwd.htm": return updatePwd(q);
		case "/kdwl/api/member/getnewmsg.do": return newMsg(q);
		case "/app/sysFeedback/feedback.htm": return feedback(q);
		case "/app/carLocation/nearCar.htm": return nearCar(q);
		case "/app/mnorder/add.htm": return addOrder(q);
		case "/app/mnorder/getOrder.htm": return getOrder(q);
		case "/app/mnorder/remove.htm": return removeOrder(q);
		case "/app/mnorder/confirm.htm": return confirmOrder(q);
		case "/app/tms/internalLine/mobileInnerLine.htm": return innerLines(q);
		case "/app/tms/exportLine/findPageExportLines.htm": return exportLines(q);
		case "/kdwl/api/anon/searchexpresscompanys.do": return searchCompanies(q);
		case "/kdwl/api/anon/getcomtravelfrom.do": return cityGroups(nationalLines, "from");
		case "/kdwl/api/anon/getcomtravelto.do": return cityGroups(nationalLines, "to");
		case "/kdwl/api/anon/getcpcity.do": return cpCity(q);
		case "/kdwl/api/anon/aroundcartravelfuture.do": return aroundCarTravelFuture(q);
		case "/kdwl/api/anon/mygoodsone.do": return myGoodsOne(q);
		case "/kdwl/api/anon/expresstrack.do": return expressTrack(q);
		case "/kdwl/api/anon/getdriver.do": return getDriver(q);
		default: return picture(q.path);
		}
	}

	// ------------------------------------------------------------ 账号

	/** 登录时下发的 Cookie（JSESSIONID）对应的用户 */
	private User who(Req q) {
		Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(String.valueOf(q.cookie));
		return m.find() ? tokens.get(m.group(1)) : null;
	}

	private Reply login(Req q) {
		User u = usersByPhone.get(q.p.get("phone"));
		if (u == null || !u.password.equals(q.p.get("userpassword")))
			return result("0", "账号不存在或密码错误");
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		Reply r = json(map("success", true, "state", "1", "msg", "登录成功",
				"content", map("appRandCode", token, "userId", u.id)));
		r.cookie = token;
		return r;
	}

	/** 注册 / 找回密码的验证码：state 为空表示新发了一个，"1" 表示上一个还在等待，"-1" 表示号码已注册 / 未注册 */
	private Reply sendCode(Req q, boolean register) {
		String phone = q.p.get("phone");
		if (register == usersByPhone.containsKey(phone))
			return json(map("success", false, "state", "-1", "msg", register ? "手机号码已注册" : "手机号码未注册"));
		String key = (register ? "reg:" : "forgot:") + phone;
		Code c = codes.get(key);
		// 重发等待时间可由系统属性 backend.smsWait（毫秒）改短
		long wait = Long.getLong("backend.smsWait", WAIT_MS);
		long left = c == null ? 0 : c.sentAt + wait - System.currentTimeMillis();
		if (left > 0)
			return json(map("success", false, "state", "1", "msg", "验证码已发,注意查收", "content", map("time", left)));
		c = new Code();
		c.code = String.format("%06d", random.nextInt(1000000));
		c.sentAt = System.currentTimeMillis();
		codes.put(key, c);
		lastCodes.put(phone, c.code);
		System.out.println("SMS code for " + phone + ": " + c.code);
		return json(map("success", true, "msg", "验证码已发送至" + phone, "content", map("time", wait)));
	}

	/** 核对并用掉验证码：null 表示通过，否则是回复（state "-1" 失效，"0" 不正确） */
	private Reply checkCode(String key, String given) {
		Code c = codes.get(key);
		if (c == null || c.sentAt + CODE_VALID_MS < System.currentTimeMillis())
			return result("-1", "验证码失效");
		if (!c.code.equals(given))
			return result("0", "验证码错误");
		codes.remove(key);
		return null;
	}

	private Reply register(Req q) {
		String phone = q.p.get("phone");
		Reply bad = checkCode("reg:" + phone, q.p.get("smsVCode"));
		if (bad != null)
			return bad;
		User u = new User();
		u.id = String.valueOf(nextUserId++);
		u.phone = phone;
		u.password = q.p.get("userpassword");
		usersByPhone.put(phone, u);
		usersById.put(u.id, u);
		return result("1", "注册成功");
	}

	private Reply forgot(Req q) {
		User u = usersByPhone.get(q.p.get("phone"));
		if (u == null)
			return result("2", "用户不存在");
		Reply bad = checkCode("forgot:" + u.phone, q.p.get("smsVCode"));
		if (bad != null)
			return bad;
		u.password = q.p.get("userpassword");
		return result("1", "密码已重置");
	}

	private Reply personalCenter(Req q) {
		User u = who(q);
		if (u == null)
			return result("99", "请先登录");
		return json(map("success", true, "state", "1", "content",
				map("owerName", u.nick, "userPhone", u.phone, "userImage", u.image)));
	}

	private Reply modifyInfo(Req q) {
		User u = who(q);
		if (u == null)
			return result("99", "请先登录");
		u.nick = q.p.get("userNick");
		byte[] pic = q.files.get("pic");
		if (pic != null) {
			u.image = "/upload/head/" + u.id + "-" + (headImages.size() + 1) + ".jpg";
			headImages.put(u.image, pic);
		}
		return result("1", "保存成功");
	}

	private Reply updatePwd(Req q) {
		User u = who(q);
		if (u == null)
			return result("99", "请先登录");
		if (!u.password.equals(q.p.get("oldPwd")))
			return result("5", "旧密码错误");
		u.password = q.p.get("pwd");
		return result("1", "修改成功");
	}

	/** 新消息：authkey（appRandCode;userId）是登录得到的，回复全部通知，code 为条数；否则 code 为 0 */
	private Reply newMsg(Req q) {
		String[] key = String.valueOf(q.p.get("authkey")).split(";");
		User u = tokens.get(key[0]);
		List<Object> rslt = new ArrayList<Object>();
		for (JsonElement n : u != null && key.length == 2 && u.id.equals(key[1]) ? notices : new JsonArray())
			rslt.add(map("push_msg_id", (long) num(n, "id"), "title", str(n, "title"), "content", str(n, "content"),
					"create_time", millis(str(n, "time"))));
		return json(map("code", rslt.size(), "rslt", rslt));
	}

	private Reply feedback(Req q) {
		feedbacks.add(map("content", q.p.get("feedbackContent"), "email", q.p.get("feedbackUseremail")));
		return result("1", "反馈成功");
	}

	// ------------------------------------------------------------ 订单

	private Reply addOrder(Req q) {
		JsonObject o = JsonParser.parseString(q.p.get("data")).getAsJsonObject();
		if (!usersById.containsKey(str(o, "userId")))
			return result("99", "请先登录");
		for (String k : TIME_KEYS)
			if (o.has(k))
				o.addProperty(k, millis(str(o, k)));
		if (!o.has("createdTime"))
			o.addProperty("createdTime", System.currentTimeMillis());
		orders.add(o);
		return result("1", "提交成功");
	}

	private static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private JsonObject findOrder(String moid) {
		for (JsonObject o : orders)
			if (moid.equals(str(o, "moid")))
				return o;
		return null;
	}

	/** 某用户某类订单，按下单时间倒序 */
	private Reply getOrder(Req q) {
		JsonObject in = JsonParser.parseString(q.p.get("data")).getAsJsonObject();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : orders)
			if (str(o, "userId").equals(str(in, "userId")) && str(o, "type").equals(str(in, "type")))
				list.add(o);
		list.sort((a, b) -> Long.compare(b.get("createdTime").getAsLong(), a.get("createdTime").getAsLong()));
		return json(map("success", true, "state", "1", "content", list));
	}

	private Reply removeOrder(Req q) {
		JsonObject o = findOrder(q.p.get("id"));
		if (o == null || !str(o, "userId").equals(q.p.get("userId")))
			return result("-1", "订单不存在");
		orders.remove(o);
		return result("1", "删除成功");
	}

	private Reply confirmOrder(Req q) {
		JsonObject o = findOrder(q.p.get("id"));
		if (o == null || !str(o, "userId").equals(q.p.get("userId")))
			return result("-1", "订单不存在");
		o.addProperty("state", Integer.parseInt(q.p.get("state")));
		return result("1", "更改成功");
	}

	private Reply myGoodsOne(Req q) {
		JsonObject o = findOrder(q.p.get("post_goods_id"));
		if (o == null)
			return json(map("code", -1, "msg", "货源不存在"));
		return json(map("code", 0, "rslt", map("title", str(o, "title"), "from_address", str(o, "fromAddr"),
				"to_address", str(o, "toAddr"), "amount", o.get("qty"), "volume", o.get("volume"),
				"capacity", o.get("weight"), "from_time", (long) num(o, "fromTime"), "to_time",
				(long) num(o, "toTime"), "wait_from_time", (long) num(o, "waitFromTime"), "wait_to_time",
				(long) num(o, "waitToTime"), "comment", str(o, "memo"))));
	}

	// ------------------------------------------------------------ 比价

	/** 国内专线：按重量或体积计费，不低于最低收费，按 minAmount 从低到高 */
	private Reply innerLines(Req q) {
		JsonObject in = JsonParser.parseString(q.p.get("content")).getAsJsonArray().get(0).getAsJsonObject();
		boolean byWeight = num(in, "isWeight") != 0;
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : nationalLines) {
			JsonObject line = e.getAsJsonObject();
			if (!str(line, "from").equals(str(in, "from")) || !str(line, "to").equals(str(in, "to")))
				continue;
			double amount = Math.max(num(line, "minCharge"), byWeight ? num(in, "totalWeight") * num(line, "perKg")
					: num(in, "volume") * num(line, "perCubic"));
			JsonObject row = line.deepCopy();
			row.addProperty("minAmount", new DecimalFormat("0.00").format(amount));
			rows.add(row);
		}
		rows.sort((a, b) -> Double.compare(num(a, "minAmount"), num(b, "minAmount")));
		return json(map("success", true, "msg", "", "content", map("result", rows, "totalCount", rows.size())));
	}

	/** 国际专线：计费重量取实重与体积重（长×宽×高/5000）的大者，首重加续重，按价格从低到高分页 */
	private Reply exportLines(Req q) {
		JsonObject in = JsonParser.parseString(q.p.get("content")).getAsJsonObject();
		double weight = Math.max(num(in, "weight"), num(in, "length") * num(in, "width") * num(in, "high") / 5000);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : internationalLines) {
			JsonObject line = e.getAsJsonObject();
			if (!str(line, "TO_AREA_COUNTRY").equals(str(in, "toAreaName2")) || weight > num(line, "MAX_HEA"))
				continue;
			double price = num(line, "MHEAVY_PRICE")
					+ Math.ceil(weight / num(line, "CONTI_CONFINUM") - 1 - 1e-9) * num(line, "CONTI_MHEAVY_PRICE");
			JsonObject row = line.deepCopy();
			row.addProperty("price_str", new DecimalFormat("0.00").format(price));
			rows.add(row);
		}
		rows.sort((a, b) -> Double.compare(num(a, "price_str"), num(b, "price_str")));
		int size = (int) num(in, "pageSize"), from = Math.min(rows.size(), (int) num(in, "pageNo") * size);
		return json(map("success", true, "state", "1", "content",
				map("result", rows.subList(from, Math.min(rows.size(), from + size)), "totalCount", rows.size())));
	}

	/** 城市按拼音首字母分组，组内按拼音排序 */
	private Reply cityGroups(JsonArray lines, String key) {
		TreeMap<String, String> byPinyin = new TreeMap<String, String>();
		for (JsonElement e : lines)
			byPinyin.put(pinyin.get(str(e, key)) + str(e, key), str(e, key));
		TreeMap<String, List<String>> groups = new TreeMap<String, List<String>>();
		for (Map.Entry<String, String> e : byPinyin.entrySet())
			groups.computeIfAbsent(e.getKey().substring(0, 1), k -> new ArrayList<String>()).add(e.getValue());
		List<Object> rslt = new ArrayList<Object>();
		for (Map.Entry<String, List<String>> g : groups.entrySet())
			rslt.add(map("key", g.getKey(), "val", g.getValue()));
		return json(map("code", 1, "rslt", rslt));
	}

	/** 国际专线的目的地国家（App 只问 name=end_city_name） */
	private Reply cpCity(Req q) {
		if (!"end_city_name".equals(q.p.get("name")))
			return json(map("code", -1, "msg", "未知的城市类别"));
		return cityGroups(internationalLines, "TO_AREA_COUNTRY");
	}

	// ------------------------------------------------------------ 司机

	/** 附近的司机：当前位置在中心点经纬度 scope 范围内，catalog 为空或与车辆类别相同 */
	private Reply nearCar(Req q) {
		double lat = Double.parseDouble(q.p.get("lat")), lon = Double.parseDouble(q.p.get("lon"));
		double scope = Double.parseDouble(q.p.get("scope"));
		String catalog = q.p.get("catalog");
		List<Object> result = new ArrayList<Object>();
		for (JsonElement e : drivers) {
			JsonObject d = e.getAsJsonObject();
			if (Math.abs(num(d, "lat") - lat) <= scope && Math.abs(num(d, "lon") - lon) <= scope
					&& (catalog.isEmpty() || catalog.equals(str(d, "catalog"))))
				result.add(map("driverName", str(d, "name"), "mobile", str(d, "phone"), "weight", str(d, "capacity"),
						"isOnline", (int) num(d, "online"), "fromAddr", str(d, "from"), "toAddr", str(d, "to"),
						"driverImage", str(d, "pic"), "lat", num(d, "lat"), "lon", num(d, "lon")));
		}
		return json(map("success", true, "state", "1", "content", map("result", result)));
	}

	/** 附近司机的计划行程：起点在缩放级别对应的范围内，且接货时间段与所选时间段有交叉 */
	private Reply aroundCarTravelFuture(Req q) {
		double lat = Double.parseDouble(q.p.get("lat")), lon = Double.parseDouble(q.p.get("lon"));
		double scope = ZOOM_METERS[Integer.parseInt(q.p.get("zoom")) - 1] / 110000.0;
		long from = Long.parseLong(q.p.get("fromTime")), to = Long.parseLong(q.p.get("toTime"));
		List<Object> rslt = new ArrayList<Object>();
		for (JsonElement e : drivers) {
			JsonObject d = e.getAsJsonObject();
			long tFrom = seedHour + (long) (num(d, "startHours") * 3600000);
			long tTo = seedHour + (long) (num(d, "endHours") * 3600000);
			if (Math.hypot(num(d, "fromLat") - lat, num(d, "fromLon") - lon) <= scope && tFrom <= to && tTo >= from)
				rslt.add(map("fromAddress", str(d, "from"), "toAddress", str(d, "to"), "fromTime", tFrom,
						"toTime", tTo, "carDetail", map("memberId", (long) num(d, "memberId"), "carPic1", str(d, "pic"),
								"capacity", num(d, "capacity"), "volume", num(d, "volume"))));
		}
		return json(map("code", 1, "rslt", rslt));
	}

	private Reply getDriver(Req q) {
		for (JsonElement e : drivers) {
			JsonObject d = e.getAsJsonObject();
			if (str(d, "memberId").equals(q.p.get("memberId")))
				return json(map("code", 1, "rslt", map("truename", str(d, "name"), "car_number", str(d, "carNumber"),
						"car_type", str(d, "carType"), "capacity", num(d, "capacity"), "volume", num(d, "volume"),
						"comment", str(d, "comment"), "car_pic1", str(d, "pic"))));
		}
		return json(map("code", 0, "msg", "司机不存在"));
	}

	// ------------------------------------------------------------ 快递公司与图片

	private JsonObject company(String id) {
		for (JsonElement c : companies)
			if (str(c, "express_company_id").equals(id))
				return c.getAsJsonObject();
		return null;
	}

	/** 物流跟踪：单号相符，且公司编号或快递编码（公司的 company_name）相符；记录按时间倒序 */
	private Reply expressTrack(Req q) {
		for (JsonElement e : parcels) {
			JsonObject p = e.getAsJsonObject();
			String companyId = str(p, "companyId");
			if (!str(p, "number").equals(q.p.get("nu")) || !(companyId.equals(q.p.get("companyId"))
					|| str(company(companyId), "company_name").equals(q.p.get("com"))))
				continue;
			List<JsonObject> events = new ArrayList<JsonObject>();
			for (JsonElement ev : p.getAsJsonArray("events"))
				events.add(ev.getAsJsonObject());
			events.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
			return json(map("status", "1", "data", events));
		}
		return json(map("status", "0", "data", new ArrayList<Object>()));
	}

	/** 按名称搜索快递公司，按 page、pagesize 分页；没有一家相符时 code 为 1 */
	private Reply searchCompanies(Req q) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement c : companies)
			if (str(c, "company_truename").contains(q.p.get("keyword")))
				found.add(c.getAsJsonObject());
		int size = Integer.parseInt(q.p.get("pagesize"));
		int start = Math.min(found.size(), (Integer.parseInt(q.p.get("page")) - 1) * size);
		return json(map("code", found.isEmpty() ? 1 : 0, "rslt", found.subList(start, Math.min(found.size(), start + size))));
	}

	/** 公司图标（种子数据里的颜色）和车辆照片（由路径得出颜色）是纯色 PNG；另有用户上传的头像 */
	private Reply picture(String path) {
		Matcher logo = Pattern.compile("/kdwl/expresslogo/([^/]+)\\.png").matcher(path);
		JsonObject c = logo.matches() ? company(logo.group(1)) : null;
		if (c != null)
			return image(png(Color.decode(str(c, "color"))), "image/png");
		if (headImages.containsKey(path))
			return image(headImages.get(path), "image/jpeg");
		for (JsonElement d : drivers)
			if (path.endsWith(str(d, "pic")))
				return image(png(new Color(str(d, "pic").hashCode() & 0x7f7f7f)), "image/png");
		return null;
	}

	private static byte[] png(Color color) {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 48; y++)
				img.setRGB(x, y, color.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	// ------------------------------------------------------------ 小工具

	private static String str(JsonElement o, String key) {
		JsonElement e = o.getAsJsonObject().get(key);
		return e == null ? null : e.getAsString();
	}

	private static double num(JsonElement o, String key) {
		JsonElement e = o.getAsJsonObject().get(key);
		return e == null ? 0 : e.getAsDouble();
	}
}
