/*
 * 应用后台的替身（stand-in）：代替 App 访问的货运接口（/app/...、/regVCode.json）和快递接口（/kdwl/...）。
 * 只在本机回环地址上监听，状态（用户、验证码、登录令牌、资料、反馈、订单）全在内存里，
 * 种子数据（城市、国内/国际专线与运价、司机、快递公司、包裹）读自 stubs/backend/data/ 下的 JSON 文件。
 * 短信验证码不发短信，只打印到日志，测试用 lastSmsCode(phone) 读取。
 * 启动：java -cp ... backend.BackendServer 8080，测试里 BackendServer.start(0)。
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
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
	static final String[] TIME_KEYS = { "fromTime", "toTime", "endTime", "waitFromTime", "waitToTime",
			"createdTime", "lastUpdateTime" };

	static class User {
		String id, phone, password, nick, image, loginTime;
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
	private final JsonArray nationalLines, internationalLines, drivers, companies, parcels;
	private final Map<String, String> pinyin = new HashMap<String, String>();

	private final Map<String, User> usersByPhone = new HashMap<String, User>();
	private final Map<String, User> usersById = new HashMap<String, User>();
	private final Map<String, User> tokens = new HashMap<String, User>();
	private final Map<String, Code> codes = new HashMap<String, Code>();
	private final Map<String, String> lastCodes = new HashMap<String, String>();
	private final List<JsonObject> orders = new ArrayList<JsonObject>();
	private final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
	private final Map<String, byte[]> headImages = new HashMap<String, byte[]>();
	private int nextUserId = 10001, nextGoodsId = 1;

	private BackendServer(int port) throws IOException {
		File dir = new File(System.getProperty("backend.data", "stubs/backend/data"));
		for (JsonElement c : read(dir, "cities.json"))
			pinyin.put(str(c, "name"), str(c, "pinyin"));
		nationalLines = read(dir, "national-lines.json");
		internationalLines = read(dir, "international-lines.json");
		drivers = read(dir, "drivers.json");
		companies = read(dir, "companies.json");
		parcels = read(dir, "parcels.json");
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

	public void stop() {
		server.stop(0);
	}

	/** 最近一次发给该手机号的验证码，没有则为 null */
	public synchronized String lastSmsCode(String phone) {
		return lastCodes.get(phone);
	}

	/** 收到的反馈（content、email、userId、time），按收到的顺序 */
	public synchronized List<Map<String, Object>> feedbacks() {
		return new ArrayList<Map<String, Object>>(feedbacks);
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in listening on " + s.url());
	}

	private static JsonArray read(File dir, String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()),
				StandardCharsets.UTF_8)).getAsJsonArray();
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
			r = json(map("success", false, "state", "500", "code", 500, "msg", "服务器异常：" + e));
			r.status = 500;
		}
		if (r == null) {
			r = json(map("success", false, "state", "404", "code", 404, "msg", "找不到 " + ex.getRequestURI()));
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
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), q);
		} else if (type.contains("json")) {
			q.p.put("data", new String(body, StandardCharsets.UTF_8));
		} else {
			String s = new String(body, StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("^(data|content)=([\\[{].*)", Pattern.DOTALL).matcher(s);
			if (m.matches()) // 未做 URL 编码的 "data=<json>"
				q.p.put(m.group(1), m.group(2));
			else
				form(s, q.p);
		}
		// data 里的 JSON 对象字段也当作参数
		JsonElement data = parseJson(q.p.get("data"));
		if (data != null && data.isJsonObject())
			for (Map.Entry<String, JsonElement> e : data.getAsJsonObject().entrySet())
				if (e.getValue().isJsonPrimitive() && !q.p.containsKey(e.getKey()))
					q.p.put(e.getKey(), e.getValue().getAsString());
		return q;
	}

	private static void form(String s, Map<String, String> p) {
		for (String kv : s.split("[&?]")) {
			if (kv.isEmpty())
				continue;
			int i = kv.indexOf('=');
			p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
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
			if (!name.find())
				continue;
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename="))
				q.files.put(name.group(1), bytes);
			else
				q.p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	private static JsonElement parseJson(String s) {
		if (s == null || s.trim().isEmpty())
			return null;
		try {
			JsonReader reader = new JsonReader(new StringReader(s));
			reader.setLenient(true);
			return JsonParser.parseReader(reader);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private Reply json(Object o) {
		Reply r = new Reply();
		r.body = gson.toJson(o).getBytes(StandardCharsets.UTF_8);
		return r;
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
		case "/kdwl/api/member/setusername.do": return setUsername(q);
		case "/kdwl/api/anon/expresstrack.do": return expressTrack(q);
		case "/kdwl/api/anon/getdriver.do": return getDriver(q);
		default: return picture(q.path);
		}
	}

	// ------------------------------------------------------------ 账号

	private User who(Req q) {
		String cookie = null;
		if (q.cookie != null) {
			Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(q.cookie);
			cookie = m.find() ? m.group(1) : null;
		}
		// authkey 是 "appRandCode;userId"
		for (String key : new String[] { q.p.get("appRandCode"), q.p.get("authkey"), cookie })
			if (key != null && tokens.containsKey(key.split(";")[0]))
				return tokens.get(key.split(";")[0]);
		return null;
	}

	private Reply login(Req q) {
		User u = usersByPhone.get(q.p.get("phone"));
		if (u == null || !u.password.equalsIgnoreCase(String.valueOf(q.p.get("userpassword"))))
			return json(map("success", false, "state", "0", "msg", "账号不存在或密码错误"));
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		u.loginTime = now();
		Reply r = json(map("success", true, "state", "1", "msg", "登录成功",
				"content", map("appRandCode", token, "userId", u.id)));
		r.cookie = token;
		return r;
	}

	/** 注册 / 找回密码的验证码：state 为空表示新发了一个，"1" 表示上一个还在等待，"-1" 表示号码状态不符 */
	private Reply sendCode(Req q, boolean register) {
		String phone = q.p.get("phone");
		if (phone == null || !phone.matches("1\\d{10}"))
			return json(map("success", false, "state", "2", "msg", "手机号码格式不正确"));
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

	/** 核对验证码：null 表示通过，否则是回复的 state（"-1" 失效，"0" 不正确） */
	private String checkCode(String key, String given) {
		Code c = codes.get(key);
		if (c == null || c.sentAt + CODE_VALID_MS < System.currentTimeMillis())
			return "-1";
		if (!c.code.equals(given))
			return "0";
		codes.remove(key);
		return null;
	}

	private Reply register(Req q) {
		String phone = q.p.get("phone"), pwd = q.p.get("userpassword");
		if (phone == null || pwd == null || pwd.isEmpty())
			return json(map("success", false, "state", "2", "msg", "信息为空"));
		if (usersByPhone.containsKey(phone))
			return json(map("success", false, "state", "4", "msg", "手机号已经注册"));
		String bad = checkCode("reg:" + phone, q.p.get("smsVCode"));
		if (bad != null)
			return json(map("success", false, "state", bad, "msg", "-1".equals(bad) ? "验证码失效" : "验证码错误"));
		User u = new User();
		u.id = String.valueOf(nextUserId++);
		u.phone = phone;
		u.password = pwd;
		usersByPhone.put(phone, u);
		usersById.put(u.id, u);
		return json(map("success", true, "state", "1", "msg", "注册成功"));
	}

	private Reply forgot(Req q) {
		User u = usersByPhone.get(q.p.get("phone"));
		if (u == null)
			return json(map("success", false, "state", "2", "msg", "用户不存在"));
		String pwd = q.p.get("userpassword");
		if (pwd == null || pwd.isEmpty())
			return json(map("success", false, "state", "3", "msg", "密码找回失败"));
		String bad = checkCode("forgot:" + u.phone, q.p.get("smsVCode"));
		if (bad != null)
			return json(map("success", false, "state", bad, "msg", "-1".equals(bad) ? "验证码失效" : "验证码错误"));
		u.password = pwd;
		return json(map("success", true, "state", "1", "msg", "密码已重置"));
	}

	private Reply notLoggedIn() {
		return json(map("success", false, "state", "99", "code", -1, "msg", "请先登录"));
	}

	private Reply personalCenter(Req q) {
		User u = who(q);
		if (u == null)
			return notLoggedIn();
		return json(map("success", true, "state", "1", "content", map("owerName", u.nick, "userPhone", u.phone,
				"tel", u.phone, "userImage", u.image, "userAppLogintime", u.loginTime)));
	}

	private Reply modifyInfo(Req q) {
		User u = who(q);
		if (u == null)
			return notLoggedIn();
		String nick = q.p.get("userNick");
		byte[] pic = q.files.get("pic");
		if ((nick == null || nick.isEmpty()) && pic == null)
			return json(map("success", false, "state", "2", "msg", "信息为空"));
		if (nick != null && !nick.isEmpty())
			u.nick = nick;
		if (pic != null) {
			u.image = "/upload/head/" + u.id + "-" + (headImages.size() + 1) + ".jpg";
			headImages.put(u.image, pic);
		}
		return json(map("success", true, "state", "1", "msg", "保存成功"));
	}

	private Reply updatePwd(Req q) {
		User u = who(q);
		if (u == null)
			return notLoggedIn();
		String pwd = q.p.get("pwd");
		if (!u.password.equalsIgnoreCase(String.valueOf(q.p.get("oldPwd"))))
			return json(map("success", false, "state", "5", "msg", "旧密码错误"));
		if (pwd == null || !pwd.equals(q.p.get("rePwd")))
			return json(map("success", false, "state", "-1", "msg", "两次密码不一致"));
		u.password = pwd;
		return json(map("success", true, "state", "1", "msg", "修改成功"));
	}

	private Reply feedback(Req q) {
		String content = q.p.get("feedbackContent");
		if (content == null || content.trim().isEmpty())
			return json(map("success", false, "state", "2", "msg", "信息为空"));
		User u = who(q);
		feedbacks.add(map("content", content, "email", q.p.get("feedbackUseremail"),
				"userId", u == null ? null : u.id, "time", now()));
		return json(map("success", true, "state", "1", "msg", "反馈成功"));
	}

	private Reply setUsername(Req q) {
		User u = who(q);
		String name = q.p.get("username");
		if (u == null)
			return json(map("code", -1, "msg", "请先登录"));
		if (name == null || name.isEmpty())
			return json(map("code", -2, "msg", "昵称为空"));
		u.nick = name;
		return json(map("code", 0, "msg", "保存成功"));
	}

	// ------------------------------------------------------------ 订单

	private Reply addOrder(Req q) {
		JsonElement data = parseJson(q.p.get("data"));
		if (data == null || !data.isJsonObject())
			return json(map("success", false, "state", "2", "msg", "订单为空"));
		JsonObject o = data.getAsJsonObject();
		if (!usersById.containsKey(str(o, "userId")))
			return json(map("success", false, "state", "99", "msg", "请先登录"));
		if (str(o, "moid") == null)
			o.addProperty("moid", UUID.randomUUID().toString().replace("-", ""));
		else if (findOrder(str(o, "moid")) != null)
			return json(map("success", false, "state", "-1", "msg", "订单已存在"));
		for (String k : TIME_KEYS)
			if (o.has(k) && o.get(k).isJsonPrimitive() && !o.get(k).getAsJsonPrimitive().isNumber())
				o.addProperty(k, millis(o.get(k)));
		long nowMs = System.currentTimeMillis();
		if (!o.has("createdTime"))
			o.addProperty("createdTime", nowMs);
		o.addProperty("lastUpdateTime", nowMs);
		if (!o.has("state"))
			o.addProperty("state", 0);
		o.addProperty("goodsId", nextGoodsId);
		o.addProperty("ordNo", new SimpleDateFormat("yyyyMMdd").format(new Date(nowMs))
				+ String.format("%05d", nextGoodsId++));
		orders.add(o);
		return json(map("success", true, "state", "1", "msg", "提交成功", "content", map("moid", str(o, "moid"))));
	}

	private long millis(JsonElement e) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(e.getAsString()).getTime();
		} catch (Exception notThatForm) {
			return gson.fromJson(e, Date.class).getTime();
		}
	}

	private JsonObject findOrder(String moid) {
		for (JsonObject o : orders)
			if (moid != null && moid.equals(str(o, "moid")))
				return o;
		return null;
	}

	/** 某用户某类订单（type 按请求原样比较），按下单时间倒序 */
	private Reply getOrder(Req q) {
		String userId = q.p.get("userId");
		if (!usersById.containsKey(userId))
			return json(map("success", false, "state", "99", "msg", "请先登录"));
		String type = q.p.get("type");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : orders)
			if (userId.equals(str(o, "userId")) && (type == null || type.equals(str(o, "type"))))
				list.add(o);
		list.sort((a, b) -> Long.compare(b.get("createdTime").getAsLong(), a.get("createdTime").getAsLong()));
		return json(map("success", true, "state", "1", "content", list));
	}

	private Reply removeOrder(Req q) {
		JsonObject o = findOrder(q.p.get("id"));
		if (o == null || !str(o, "userId").equals(q.p.get("userId")))
			return json(map("success", false, "state", "-1", "msg", "订单不存在"));
		orders.remove(o);
		return json(map("success", true, "state", "1", "msg", "删除成功"));
	}

	private Reply confirmOrder(Req q) {
		JsonObject o = findOrder(q.p.get("id"));
		if (o == null || !str(o, "userId").equals(q.p.get("userId")))
			return json(map("success", false, "state", "-1", "msg", "订单不存在"));
		o.addProperty("state", Integer.parseInt(q.p.getOrDefault("state", "10")));
		o.addProperty("lastUpdateTime", System.currentTimeMillis());
		return json(map("success", true, "state", "1", "msg", "更改成功"));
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
		JsonElement c = parseJson(q.p.get("content"));
		if (c != null && c.isJsonArray() && c.getAsJsonArray().size() > 0)
			c = c.getAsJsonArray().get(0);
		if (c == null || !c.isJsonObject())
			return json(map("success", false, "msg", "参数为空"));
		JsonObject in = c.getAsJsonObject();
		boolean byWeight = num(in, "isWeight") != 0;
		double weight = in.has("totalWeight") ? num(in, "totalWeight") : num(in, "weight");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : nationalLines) {
			JsonObject line = e.getAsJsonObject();
			if (!city(str(line, "from")).equals(city(str(in, "from"))) || !city(str(line, "to")).equals(city(str(in, "to"))))
				continue;
			double amount = Math.max(num(line, "minCharge"),
					byWeight ? weight * num(line, "perKg") : num(in, "volume") * num(line, "perCubic"));
			JsonObject row = line.deepCopy();
			row.addProperty("minAmount", new DecimalFormat("0.00").format(amount));
			rows.add(row);
		}
		rows.sort((a, b) -> "minAmount".equals(str(in, "order")) || str(in, "order") == null
				? Double.compare(num(a, "minAmount"), num(b, "minAmount"))
				: Double.compare(num(a, "minTime"), num(b, "minTime")));
		return json(map("success", true, "msg", "", "content", map("result", rows, "pageNo", 1, "pageSize",
				rows.size(), "hasNextPage", false, "totalCount", rows.size(), "totalPageCount", 1)));
	}

	/** 国际专线：计费重量取实重与体积重（长×宽×高/5000）的大者，首重加续重，按价格从低到高分页 */
	private Reply exportLines(Req q) {
		JsonElement c = parseJson(q.p.get("content"));
		if (c == null || !c.isJsonObject())
			return json(map("success", false, "state", "2", "msg", "参数为空"));
		JsonObject in = c.getAsJsonObject();
		double weight = Math.max(num(in, "weight"), num(in, "length") * num(in, "width") * num(in, "high") / 5000);
		weight = Math.max(weight, 0.5);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : internationalLines) {
			JsonObject line = e.getAsJsonObject();
			if (!str(line, "TO_AREA_COUNTRY").equals(str(in, "toAreaName2")) || weight > num(line, "MAX_HEA"))
				continue;
			double unit = num(line, "CONTI_CONFINUM");
			double price = num(line, "MHEAVY_PRICE") + Math.ceil(weight / unit - 1 - 1e-9) * num(line, "CONTI_MHEAVY_PRICE");
			JsonObject row = line.deepCopy();
			row.addProperty("price_str", new DecimalFormat("0.00").format(price));
			row.addProperty("MIN_TIME_str", String.valueOf((int) num(line, "MIN_TIME")));
			row.addProperty("MAX_TIME_str", String.valueOf((int) num(line, "MAX_TIME")));
			rows.add(row);
		}
		rows.sort((a, b) -> Double.compare(num(a, "price_str"), num(b, "price_str")));
		int size = in.has("pageSize") && num(in, "pageSize") > 0 ? (int) num(in, "pageSize") : 10;
		int from = Math.min(rows.size(), (int) num(in, "pageNo") * size);
		return json(map("success", true, "state", "1", "content",
				map("result", rows.subList(from, Math.min(rows.size(), from + size)), "totalCount", rows.size())));
	}

	private static String city(String name) {
		return name == null ? "" : name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	/** 城市按拼音首字母（小写）分组 */
	private Reply cityGroups(JsonArray lines, String key) {
		TreeSet<String> names = new TreeSet<String>();
		for (JsonElement e : lines)
			names.add(str(e.getAsJsonObject(), key));
		TreeMap<String, List<String>> groups = new TreeMap<String, List<String>>();
		TreeMap<String, String> byPinyin = new TreeMap<String, String>();
		for (String n : names)
			byPinyin.put(pinyin.getOrDefault(n, "#") + n, n);
		for (Map.Entry<String, String> e : byPinyin.entrySet())
			groups.computeIfAbsent(e.getKey().substring(0, 1).toLowerCase(), k -> new ArrayList<String>()).add(e.getValue());
		List<Object> rslt = new ArrayList<Object>();
		for (Map.Entry<String, List<String>> g : groups.entrySet())
			rslt.add(map("key", g.getKey(), "val", g.getValue()));
		return json(map("code", 1, "rslt", rslt));
	}

	private Reply cpCity(Req q) {
		String name = q.p.get("name");
		if ("end_city_name".equals(name))
			return cityGroups(internationalLines, "TO_AREA_COUNTRY");
		if ("start_city_name".equals(name))
			return cityGroups(internationalLines, "fromCity");
		return json(map("code", -1, "msg", "未知的城市类别"));
	}

	// ------------------------------------------------------------ 司机

	private Reply nearCar(Req q) {
		double lat = dbl(q.p.get("lat")), lon = dbl(q.p.get("lon")), scope = dbl(q.p.get("scope"));
		String catalog = q.p.get("catalog");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : drivers) {
			JsonObject d = e.getAsJsonObject();
			if (Math.abs(num(d, "lat") - lat) <= scope && Math.abs(num(d, "lon") - lon) <= scope
					&& (catalog == null || catalog.isEmpty() || "null".equals(catalog) || catalog.equals(str(d, "catalog"))))
				found.add(d);
		}
		found.sort((a, b) -> Double.compare(dist(a, lat, lon), dist(b, lat, lon)));
		int rows = Math.max(1, (int) dbl(q.p.getOrDefault("rows", "10"))), page = Math.max(1, (int) dbl(q.p.getOrDefault("page", "1")));
		int pages = (found.size() + rows - 1) / rows, start = Math.min(found.size(), (page - 1) * rows);
		List<Object> result = new ArrayList<Object>();
		for (JsonObject d : found.subList(start, Math.min(found.size(), start + rows)))
			result.add(map("driverId", (int) num(d, "memberId"), "driverName", str(d, "name"), "mobile", str(d, "phone"),
					"carName", str(d, "carName"), "carNumber", str(d, "carNumber"), "catalog", str(d, "catalog"),
					"capacity", str(d, "capacity"), "weight", str(d, "capacity"), "seat", (int) num(d, "seat"),
					"isOnline", (int) num(d, "online"), "isSpiec", 0, "fromAddr", str(d, "from"), "toAddr", str(d, "to"),
					"memo", str(d, "comment"), "feeItemizations", str(d, "fee"), "driverImage", pics(d).get(0).getAsString(),
					"lat", num(d, "lat"), "lon", num(d, "lon")));
		return json(map("success", true, "state", "1", "content", map("result", result, "pageNo", page, "currentPageNo",
				page, "pageSize", rows, "start", start, "totalCount", found.size(), "totalPageCount", pages,
				"hasNextPage", page < pages, "hasPreviousPage", page > 1)));
	}

	private static double dist(JsonObject d, double lat, double lon) {
		return Math.hypot(num(d, "lat") - lat, num(d, "lon") - lon);
	}

	private static JsonArray pics(JsonObject d) {
		return d.getAsJsonArray("pics");
	}

	/** 附近司机的计划行程：起点在缩放级别对应的范围内，且接货时间段与所选时间段有交叉 */
	private Reply aroundCarTravelFuture(Req q) {
		double lat = dbl(q.p.get("lat")), lon = dbl(q.p.get("lon"));
		int zoom = Math.max(1, Math.min(ZOOM_METERS.length, (int) dbl(q.p.getOrDefault("zoom", "11"))));
		double scope = ZOOM_METERS[zoom - 1] / 110000.0;
		String carType = q.p.get("carType");
		long from = (long) dbl(q.p.getOrDefault("fromTime", "0")), to = (long) dbl(q.p.getOrDefault("toTime", "0"));
		List<Object> rslt = new ArrayList<Object>();
		for (JsonElement e : drivers) {
			JsonObject d = e.getAsJsonObject();
			if (carType != null && !carType.isEmpty() && !carType.equals(str(d, "catalog")) && !carType.equals(str(d, "carType")))
				continue;
			JsonArray trips = d.getAsJsonArray("trips");
			for (int i = 0; i < trips.size(); i++) {
				JsonObject t = trips.get(i).getAsJsonObject();
				long tFrom = tripTime(t, "startHours"), tTo = tripTime(t, "endHours");
				if (Math.hypot(num(t, "fromLat") - lat, num(t, "fromLon") - lon) > scope
						|| (to > 0 && tFrom > to) || (from > 0 && tTo < from))
					continue;
				rslt.add(map("carTravelId", (long) num(d, "memberId") * 100 + i, "fromAddress", str(t, "from"), "toAddress",
						str(t, "to"), "fromTime", tFrom, "toTime", tTo, "fromLat", num(t, "fromLat"), "fromLon",
						num(t, "fromLon"), "toLat", num(t, "toLat"), "toLon", num(t, "toLon"), "lat", num(d, "lat"),
						"lon", num(d, "lon"), "isOnline", (int) num(d, "online"), "memberId", (long) num(d, "memberId"),
						"status", 1, "comment", str(d, "comment"), "carDetail", carDetail(d)));
			}
		}
		return json(map("code", 1, "rslt", rslt));
	}

	private long tripTime(JsonObject t, String key) {
		return seedHour + (long) (num(t, key) * 3600000);
	}

	private Map<String, Object> carDetail(JsonObject d) {
		JsonArray pics = pics(d), stars = d.getAsJsonArray("stars");
		return map("memberId", (long) num(d, "memberId"), "truename", str(d, "name"), "driverId", str(d, "driveId"),
				"drivePic", str(d, "driverPic"), "carNumber", str(d, "carNumber"), "carType", str(d, "carType"),
				"carPic1", pics.get(0).getAsString(), "carPic2", pics.size() > 1 ? pics.get(1).getAsString() : null,
				"carPic3", pics.size() > 2 ? pics.get(2).getAsString() : null, "capacity", num(d, "capacity"),
				"volume", num(d, "volume"), "regTime", millis(d.get("regTime")), "levelStar1", stars.get(0).getAsInt(),
				"levelStar2", stars.get(1).getAsInt(), "levelStar3", stars.get(2).getAsInt(), "phone", str(d, "phone"),
				"comment", str(d, "comment"));
	}

	/** 司机详情：司机资料加上他的第一条计划行程 */
	private Reply getDriver(Req q) {
		for (JsonElement e : drivers) {
			JsonObject d = e.getAsJsonObject();
			if (!str(d, "memberId").equals(q.p.get("memberId")))
				continue;
			JsonObject t = d.getAsJsonArray("trips").get(0).getAsJsonObject();
			Map<String, Object> car = carDetail(d);
			return json(map("code", 1, "rslt", map("member_id", car.get("memberId"), "truename", car.get("truename"),
					"drive_id", car.get("driverId"), "drive_pic", car.get("drivePic"), "car_number", car.get("carNumber"),
					"car_type", car.get("carType"), "car_pic1", car.get("carPic1"), "car_pic2", car.get("carPic2"),
					"car_pic3", car.get("carPic3"), "capacity", car.get("capacity"), "volume", car.get("volume"),
					"reg_time", car.get("regTime"), "add_time", car.get("regTime"), "level_star1", car.get("levelStar1"),
					"level_star2", car.get("levelStar2"), "level_star3", car.get("levelStar3"), "comment", car.get("comment"),
					"car_status", (int) num(d, "online"), "status", 1, "type", (int) num(d, "catalog"),
					"car_travel_id", (int) num(d, "memberId") * 100, "from_address", str(t, "from"), "to_address", str(t, "to"),
					"from_lat", num(t, "fromLat"), "from_lon", num(t, "fromLon"), "to_lat", num(t, "toLat"),
					"to_lon", num(t, "toLon"), "from_time", tripTime(t, "startHours"), "to_time", tripTime(t, "endHours"))));
		}
		return json(map("code", 0, "msg", "司机不存在"));
	}

	// ------------------------------------------------------------ 快递公司与图片

	/** 物流跟踪：单号相符，且公司编号或快递编码相符；记录按时间倒序 */
	private Reply expressTrack(Req q) {
		String nu = q.p.getOrDefault("nu", "").trim();
		for (JsonElement e : parcels) {
			JsonObject p = e.getAsJsonObject();
			String companyId = str(p, "companyId"), code = null;
			for (JsonElement c : companies)
				if (companyId.equals(str(c, "express_company_id")))
					code = str(c, "company_name");
			if (!nu.equalsIgnoreCase(str(p, "number"))
					|| !(companyId.equals(q.p.get("companyId")) || code != null && code.equals(q.p.get("com"))))
				continue;
			List<JsonObject> events = new ArrayList<JsonObject>();
			for (JsonElement ev : p.getAsJsonArray("events"))
				events.add(ev.getAsJsonObject());
			events.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
			return json(map("status", "1", "message", "ok", "ord", "desc", "errCode", "0",
					"update", str(events.get(0), "time"), "data", events));
		}
		return json(map("status", "0", "message", "未查到该单号的物流信息", "errCode", "1", "data", new ArrayList<Object>()));
	}


	private Reply searchCompanies(Req q) {
		String keyword = q.p.getOrDefault("keyword", "").trim().toLowerCase();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : companies) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "company_truename").toLowerCase().contains(keyword) || str(c, "company_name").contains(keyword))
				found.add(c);
		}
		int size = Math.max(1, (int) dbl(q.p.getOrDefault("pagesize", "10")));
		int start = Math.min(found.size(), (Math.max(1, (int) dbl(q.p.getOrDefault("page", "1"))) - 1) * size);
		return json(map("code", found.isEmpty() ? 1 : 0, "msg", found.isEmpty() ? "没有找到相关快递公司" : "",
				"rslt", found.subList(start, Math.min(found.size(), start + size))));
	}

	/** 公司图标、司机与车辆照片（由种子数据里的颜色或路径生成纯色 PNG）、用户上传的头像 */
	private Reply picture(String path) {
		Matcher logo = Pattern.compile("/kdwl/expresslogo/([^/]+)\\.png").matcher(path);
		if (logo.matches())
			for (JsonElement e : companies)
				if (logo.group(1).equals(str(e.getAsJsonObject(), "express_company_id")))
					return image(png(Color.decode(str(e.getAsJsonObject(), "color"))), "image/png");
		if (headImages.containsKey(path))
			return image(headImages.get(path), "image/jpeg");
		for (JsonElement e : drivers) {
			JsonObject d = e.getAsJsonObject();
			List<String> all = new ArrayList<String>();
			all.add(str(d, "driverPic"));
			for (JsonElement p : pics(d))
				all.add(p.getAsString());
			for (String p : all)
				if (path.endsWith(p))
					return image(png(new Color(p.hashCode() & 0x7f7f7f)), "image/png");
		}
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
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static double num(JsonObject o, String key) {
		JsonElement e = o.get(key);
		try {
			return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
		} catch (RuntimeException notNumber) {
			return 0;
		}
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
