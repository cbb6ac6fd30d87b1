// Stand-in for the shop's server, which can't be had: its routes (those of Worker and WorkerOrder, the payment notice
// and the WebViews' pages) on in-memory state seeded from stubserver/seed.json.
package stubserver;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

class Shop {

	static final int PAGE_SIZE = 10;

	static class Consultant {
		String ryId, token, phone, nickname, level, hospitalId, signature, portraitUri, city, province;
		String[] tags;
		boolean online;
		double lon, lat, evaluate;
		int evaluateCount;
	}

	static class Hospital {
		String hospitalId, hospitalName, hospitalLogo, hospitalPinjia, hospitalAddress, isAttestation;
		int area;
	}

	static class Project {
		String projectId, projectTitle, projectLogo, projectTags, projectMeta, projectTime, isLine, hospitalId;
		double projectPrice;
	}

	static class Template {
		String orderStatus, isEvaluate, ryId, hospitalId, remark, consultPrice, payPrice;
		String[] projects;
		int createdDaysAgo;
		Integer yuyueInDays;
	}

	static class Seed {
		String serverNum;
		String[] tags;
		List<Consultant> consultants;
		List<Hospital> hospitals;
		List<Project> projects;
		List<Template> orderTemplates;
	}

	/** Serialized as the app's Order; the transient fields stay on the server. */
	static class Order {
		String isEvaluate, orderNum, orderStatus, ryId, nickname, consultPrice, allPrice, yuyueTime, remark, isPay,
				payPrice, createTime, serverNum, hospitalName, hospitalAddress;
		List<Project> projectList = new ArrayList<Project>();
		transient String owner, refundReason;
		transient Map<String, String> evaluation;
	}

	static class User {
		String phone, sid, ryId, ryToken, nickname, sex = "", age = "", signature = "", portraitUri = "", line = "";
		final Map<String, String> relations = new LinkedHashMap<String, String>();
		final List<String> collects = new ArrayList<String>();
		final List<String> orderNums = new ArrayList<String>();
		final Map<String, Map<String, String>> evaluations = new LinkedHashMap<String, Map<String, String>>();

		Map<String, Object> snapshot() {
			Map<String, Object> m = m("phone", phone, "sid", sid, "ryId", ryId, "ryToken", ryToken, "nickname", nickname,
					"sex", sex, "age", age, "signature", signature, "portraitUri", portraitUri, "line", line);
			m.put("relations", new LinkedHashMap<String, String>(relations));
			m.put("collects", new ArrayList<String>(collects));
			m.put("orderNums", new ArrayList<String>(orderNums));
			m.put("evaluations", new LinkedHashMap<String, Map<String, String>>(evaluations));
			return m;
		}
	}

	final Seed seed;
	final Map<String, Consultant> consultants = new LinkedHashMap<String, Consultant>();
	final Map<String, Hospital> hospitals = new LinkedHashMap<String, Hospital>();
	final Map<String, Project> projects = new LinkedHashMap<String, Project>();
	final Map<String, User> users = new LinkedHashMap<String, User>(); // by phone
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	final Map<String, Map<String, String>> consults = new LinkedHashMap<String, Map<String, String>>();
	final Map<String, String> codes = new LinkedHashMap<String, String>();
	final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	final List<String> crashes = new ArrayList<String>();
	Map<String, String> lastConsult;
	private final Random random = new Random();
	private int seq = 100000;

	Shop() {
		seed = StubServer.GSON.fromJson(new InputStreamReader(Shop.class.getResourceAsStream("/stubserver/seed.json"),
				StandardCharsets.UTF_8), Seed.class);
		for (Consultant c : seed.consultants) {
			consultants.put(c.ryId, c);
		}
		for (Hospital h : seed.hospitals) {
			hospitals.put(h.hospitalId, h);
		}
		for (Project p : seed.projects) {
			projects.put(p.projectId, p);
		}
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	Consultant consultant(int index) {
		return seed.consultants.get(index);
	}

	Consultant consultant(String phoneOrRyId) {
		for (Consultant c : seed.consultants) {
			if (c.phone.equals(phoneOrRyId) || c.ryId.equals(phoneOrRyId)) {
				return c;
			}
		}
		throw new IllegalArgumentException("no consultant " + phoneOrRyId);
	}

	Object route(String route, Req r) {
		String[] seg = route.split("/");
		String name = (seg.length >= 3 ? seg[2] : seg[seg.length - 1]).toLowerCase();
		String pathId = seg.length >= 5 ? seg[4] : null;
		switch (name) {
		case "phonecode":
			return phonecode(r.get("phone", ""));
		case "login":
			return login(r.get("phone", ""), r.get("phonecode", ""));
		case "index":
			int attested = 0;
			for (Hospital h : seed.hospitals) {
				attested += "1".equals(h.isAttestation) ? 1 : 0;
			}
			return m("hospitalNum", "" + attested, "zxsNum", "" + consultants.size(), "userNum", "" + users.size());
		case "androidlog":
			crashes.add(r.get("content", ""));
			System.out.println("[stub-server] crash report from " + r.get("name") + ":\n" + r.get("content"));
			return "";
		case "receivealipay":
			return receiveAlipay(r);
		case "projectinfo":
			return projectPage(pathId);
		case "hospitalinfozxs":
			return hospitalPage(pathId);
		case "showp":
			return consultantPage(r.get("ryId"));
		}
		User u = null;
		for (User x : users.values()) {
			if (x.sid.equals(r.sid)) {
				u = x;
			}
		}
		if (u == null) {
			throw new Fail("请先登录");
		}
		switch (name) {
		case "getronginfo":
			return userModel(u);
		case "myinformation":
			return simpleInfo(u);
		case "changeinfo":
			return changeInfo(u, r);
		case "myconsultlist":
			List<Object> list = new ArrayList<Object>();
			if (r.get("ryIds") != null) {
				for (String id : r.get("ryIds").split(",")) {
					if (consultants.containsKey(id.trim())) {
						list.add(sellerDetail(consultants.get(id.trim()), u, r));
					}
				}
			} else {
				for (Map.Entry<String, String> e : u.relations.entrySet()) {
					if (e.getValue().equals(r.get("type"))) {
						list.add(sellerDetail(consultants.get(e.getKey()), u, r));
					}
				}
			}
			return list;
		case "searchconsult":
			for (Consultant c : seed.consultants) {
				if (c.phone.equals(r.get("phone"))) {
					return sellerDetail(c, u, r);
				}
			}
			throw new Fail("未找到该手机号对应的咨询师");
		case "zxsinfo":
			return sellerDetail(known(r.get("id")), u, r);
		case "changerelation":
			return changeRelation(u, known(r.get("ryId")), r.get("type", ""));
		case "isevaluate":
			Consultant c = known(r.get("ryId"));
			Map<String, String> ev = u.evaluations.get(c.ryId);
			Map<String, Object> em = m("nickname", c.nickname, "portraitUri", c.portraitUri, "level", c.level,
					"hospitalName", hospitals.get(c.hospitalId).hospitalName, "status", ev == null ? 0 : 1, "evaluate", "");
			for (String k : new String[] { "overall", "service", "specialty", "plan" }) {
				em.put(k + "Str", ev == null ? "" : ev.get(k));
			}
			return em;
		case "pingjia":
			return pingjia(u, known(r.get("ryId")), r);
		case "gettags":
			return m("tags", seed.tags);
		case "line":
			u.line = r.get("onLine", "");
			return "";
		case "createh":
			return createConsult(u, r);
		case "viewstaush":
			return consultStatus(consult(u, r));
		case "cancelorderh":
			Map<String, String> co = consult(u, r);
			if (!Arrays.asList("1", "2", "8").contains(co.get("status"))) {
				throw new Fail("该订单不能取消");
			}
			co.put("status", "0");
			return m("orderId", co.get("orderNum"));
		case "confirmorderh":
			Map<String, String> cf = consult(u, r);
			if (!"2".equals(cf.get("status"))) {
				throw new Fail("该订单尚未匹配咨询师");
			}
			cf.put("status", "3");
			return m("orderStatus", "3");
		case "collectproject":
			Project p = projects.get(r.get("projectId"));
			if (p == null) {
				throw new Fail("项目不存在");
			}
			u.collects.remove(p.projectId);
			if ("1".equals(r.get("type"))) {
				u.collects.add(0, p.projectId);
			}
			return "";
		case "iscollect":
			if (!u.collects.contains(r.get("projectId"))) {
				throw new Fail("未收藏该项目");
			}
			return "";
		case "collectprojectlist":
			List<Project> ps = new ArrayList<Project>();
			for (String id : u.collects) {
				ps.add(projects.get(id));
			}
			return ps;
		case "hospitallist":
			return hospitalList(r);
		case "projectorderlist":
			List<Order> os = new ArrayList<Order>();
			for (String n : u.orderNums) {
				os.add(orders.get(n));
			}
			os.sort((a, b) -> Long.compare(Long.parseLong(b.createTime), Long.parseLong(a.createTime)));
			return page(os, r);
		case "vieworder":
			return order(u, r);
		case "confirmorder":
			return move(order(u, r), "100", "200");
		case "checkpay":
			return m("orderStatus", order(u, r).orderStatus);
		case "startservice":
			return move(order(u, r), "300", "400");
		case "applyrefund":
			Order o = order(u, r);
			move(o, "300", "1000");
			o.refundReason = r.get("reason");
			return m("orderStatus", o.orderStatus);
		case "evaluateorder":
			Order eo = order(u, r);
			if (!Arrays.asList("350", "400", "500").contains(eo.orderStatus) || "1".equals(eo.isEvaluate)) {
				throw new Fail("该订单不能评价");
			}
			eo.evaluation = new LinkedHashMap<String, String>();
			for (String k : new String[] { "environment", "execute", "team", "service", "specialty" }) {
				eo.evaluation.put(k, r.get(k));
			}
			eo.isEvaluate = "1";
			eo.orderStatus = "500";
			return m("orderStatus", eo.orderStatus);
		}
		throw new Fail("no such route: " + route);
	}

	private Object phonecode(String phone) {
		if (!phone.matches("1\\d{10}")) {
			throw new Fail("手机号格式不正确");
		}
		String code;
		do {
			code = "" + (100000 + random.nextInt(900000));
		} while (code.equals(codes.get(phone)));
		codes.put(phone, code);
		System.out.println("[stub-server] SMS to " + phone + ": 您的验证码是" + code);
		return m("phonecode", code);
	}

	private Object login(String phone, String code) {
		for (Consultant c : seed.consultants) {
			if (c.phone.equals(phone)) {
				throw new Fail("该手机号是咨询师账号，请使用咨询师端登录");
			}
		}
		if (code.isEmpty() || !code.equals(codes.get(phone))) {
			throw new Fail("手机号或验证码错误");
		}
		User u = users.get(phone);
		if (u == null) {
			u = newUser(phone);
		}
		return userModel(u);
	}

	private User newUser(String phone) {
		User u = new User();
		u.phone = phone;
		u.sid = UUID.randomUUID().toString().replace("-", "");
		u.ryId = "u" + (10001 + users.size());
		u.ryToken = "tk-" + u.ryId + "-" + Long.toHexString(random.nextLong() & 0xffffffffffL);
		u.nickname = "用户" + phone.substring(7);
		users.put(phone, u);
		long now = java.time.Instant.now().getEpochSecond();
		for (Template t : seed.orderTemplates) {
			Order o = new Order();
			o.owner = phone;
			o.orderNum = "" + (++seq);
			o.orderStatus = t.orderStatus;
			o.isEvaluate = t.isEvaluate;
			o.ryId = t.ryId;
			o.nickname = consultants.get(t.ryId).nickname;
			o.consultPrice = t.consultPrice;
			o.payPrice = t.payPrice;
			o.isPay = "1";
			o.remark = t.remark;
			o.serverNum = seed.serverNum;
			o.hospitalName = hospitals.get(t.hospitalId).hospitalName;
			o.hospitalAddress = hospitals.get(t.hospitalId).hospitalAddress;
			o.createTime = "" + (now - t.createdDaysAgo * 86400L);
			o.yuyueTime = t.yuyueInDays == null ? "0" : "" + (now + t.yuyueInDays * 86400L);
			double all = 0;
			for (String id : t.projects) {
				o.projectList.add(projects.get(id));
				all += projects.get(id).projectPrice;
			}
			o.allPrice = "" + Math.round(all);
			orders.put(o.orderNum, o);
			u.orderNums.add(o.orderNum);
			// the consultants who made out the user's orders are its temporary consultants
			u.relations.put(t.ryId, "2");
		}
		return u;
	}

	private Map<String, Object> userModel(User u) {
		int online = 0;
		for (Consultant c : seed.consultants) {
			online += c.online ? 1 : 0;
		}
		return m("ryToken", u.ryToken, "ryId", u.ryId, "nickname", u.nickname, "portraitUri", u.portraitUri, "sid", u.sid,
				"zxsOnlineNum", "" + online, "mobile", u.phone, "gender", u.sex, "age", u.age, "signature", u.signature);
	}

	private Map<String, Object> simpleInfo(User u) {
		return m("sex", u.sex, "age", u.age, "signature", u.signature, "nickname", u.nickname, "portraitUri", u.portraitUri);
	}

	private Object changeInfo(User u, Req r) {
		u.nickname = r.get("nickname", u.nickname);
		u.sex = r.get("sex", u.sex);
		u.age = r.get("age", u.age);
		u.signature = r.get("signature", u.signature);
		byte[] pic = r.files.get("portraitUri");
		if (pic != null) {
			String fn = r.fileNames.get("portraitUri").toLowerCase();
			String name = "upload/" + u.ryId + "-" + (++seq) + (fn.endsWith(".png") ? ".png" : ".jpg");
			uploads.put(name, pic);
			u.portraitUri = "http://img.service.example/" + name;
		}
		return simpleInfo(u);
	}

	private Consultant known(String ryId) {
		Consultant c = ryId == null ? null : consultants.get(ryId);
		if (c == null) {
			throw new Fail("该咨询师不存在");
		}
		return c;
	}

	private Map<String, Object> sellerDetail(Consultant c, User u, Req r) {
		double lon = toDouble(r.get("lon")), lat = toDouble(r.get("lat"));
		String distance = "";
		if (lon != 0 || lat != 0) {
			double dLat = Math.toRadians(c.lat - lat), dLon = Math.toRadians(c.lon - lon);
			double a = Math.pow(Math.sin(dLat / 2), 2)
					+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(c.lat)) * Math.pow(Math.sin(dLon / 2), 2);
			distance = String.format("%.1fkm", 12742 * Math.asin(Math.sqrt(a)));
		}
		String type = u.relations.get(c.ryId);
		return m("ryId", c.ryId, "nickname", c.nickname, "level", c.level, "hospitalName",
				hospitals.get(c.hospitalId).hospitalName, "portraitUri", c.portraitUri, "signature", c.signature, "city",
				c.city, "province", c.province, "evaluate", String.format("%.1f", c.evaluate), "distance", distance,
				"isOnline", c.online ? "1" : "0", "type", type == null ? "0" : type);
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private Object changeRelation(User u, Consultant c, String type) {
		if (type.equals("0")) {
			u.relations.remove(c.ryId);
		} else if (type.equals("1") || type.equals("2")) {
			// a temporary relation doesn't demote a special consultant
			if (!(type.equals("2") && "1".equals(u.relations.get(c.ryId)))) {
				u.relations.put(c.ryId, type);
			}
		} else {
			throw new Fail("关系类型错误");
		}
		return "";
	}

	private Object pingjia(User u, Consultant c, Req r) {
		if (u.evaluations.containsKey(c.ryId)) {
			throw new Fail("您已评价过该咨询师");
		}
		Map<String, String> ev = new LinkedHashMap<String, String>();
		for (String k : new String[] { "overall", "service", "specialty", "plan" }) {
			ev.put(k, r.get(k, "0"));
		}
		u.evaluations.put(c.ryId, ev);
		c.evaluate = (c.evaluate * c.evaluateCount + toDouble(ev.get("overall"))) / (c.evaluateCount + 1);
		c.evaluateCount++;
		return "";
	}

	private Object createConsult(User u, Req r) {
		Map<String, String> co = new LinkedHashMap<String, String>();
		co.put("orderNum", "H" + (++seq));
		co.put("owner", u.phone);
		co.put("status", "1");
		co.put("polls", "0");
		for (String k : new String[] { "lon", "lat", "sex", "age", "tags" }) {
			co.put(k, r.get(k, ""));
		}
		consults.put(co.get("orderNum"), co);
		lastConsult = co;
		return m("orderNum", co.get("orderNum"));
	}

	private Map<String, String> consult(User u, Req r) {
		Map<String, String> co = consults.get(r.get("orderNum", ""));
		if (co == null || !co.get("owner").equals(u.phone)) {
			throw new Fail("订单不存在");
		}
		return co;
	}

	/** Two polls reach the online consultants (half each), the third matches the best of them, or none: "8". */
	private Object consultStatus(Map<String, String> co) {
		String status = co.get("status");
		if (status.equals("0")) {
			throw new Fail("订单已取消");
		}
		List<Consultant> online = new ArrayList<Consultant>();
		for (Consultant c : seed.consultants) {
			if (c.online && Integer.parseInt(c.level) >= 3) {
				online.add(c);
			}
		}
		int polls = Integer.parseInt(co.get("polls")) + 1;
		int reached = 0;
		if (status.equals("1")) {
			co.put("polls", "" + polls);
			if (polls <= 2) {
				reached = polls == 1 ? (online.size() + 1) / 2 : online.size() / 2;
			} else if (online.isEmpty()) {
				co.put("status", "8");
			} else {
				List<String> wished = Arrays.asList(co.get("tags").split(","));
				Consultant best = null;
				int bestScore = -1;
				for (Consultant c : online) {
					int score = 0;
					for (String t : c.tags) {
						score += wished.contains(t) ? 1 : 0;
					}
					if (score > bestScore || score == bestScore && c.evaluate > best.evaluate) {
						best = c;
						bestScore = score;
					}
				}
				co.put("status", "2");
				co.put("ryId", best.ryId);
			}
		}
		Consultant z = co.get("ryId") == null ? null : consultants.get(co.get("ryId"));
		return m("status", co.get("status"), "orderId", co.get("orderNum"), "zxsNum", reached, "zxs", z == null ? null
				: m("ryId", z.ryId, "nickname", z.nickname, "level", z.level, "hospitalName",
						hospitals.get(z.hospitalId).hospitalName, "portraitUri", z.portraitUri));
	}

	private Object hospitalList(Req r) {
		String area = r.get("area", ""), evaluate = r.get("evaluate", "");
		List<Hospital> list = new ArrayList<Hospital>();
		for (Hospital h : seed.hospitals) {
			double p = toDouble(h.hospitalPinjia);
			boolean byRating = evaluate.isEmpty() || evaluate.equals("5") && p >= 5
					|| evaluate.equals("4") && p >= 4 && p < 5 || evaluate.equals("3") && p < 4;
			if ((area.isEmpty() || area.equals("" + h.area)) && byRating) {
				list.add(h);
			}
		}
		return page(list, r);
	}

	private static <T> List<T> page(List<T> list, Req r) {
		int from = Math.max(0, (int) toDouble(r.get("page", "0"))) * PAGE_SIZE;
		return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
	}

	private Order order(User u, Req r) {
		Order o = orders.get(r.get("orderNum", ""));
		if (o == null || !o.owner.equals(u.phone)) {
			throw new Fail("订单不存在");
		}
		return o;
	}

	private Object move(Order o, String from, String to) {
		if (!o.orderStatus.equals(from)) {
			throw new Fail("订单当前状态不能进行此操作");
		}
		o.orderStatus = to;
		return m("orderStatus", to);
	}

	/** The payment service's notice: a paid deposit moves its order from 200 to 300. */
	private Object receiveAlipay(Req r) {
		Order o = orders.get(r.get("out_trade_no", ""));
		String ts = r.get("trade_status", "");
		boolean ok = o != null && (ts.equals("TRADE_SUCCESS") || ts.equals("TRADE_FINISHED"));
		if (ok && o.orderStatus.equals("200")) {
			o.orderStatus = "300";
		}
		return new Raw(200, "text/plain; charset=utf-8", (ok ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
	}

	private static Raw page(String title, String body) {
		return Raw.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
				+ body + "</body></html>");
	}

	private Raw projectPage(String id) {
		Project p = id == null ? null : projects.get(id);
		if (p == null) {
			return Raw.html(404, "项目不存在");
		}
		return page(p.projectTitle, "<img src=\"" + p.projectLogo + "\"><h2>" + p.projectTitle + "</h2><p>￥"
				+ String.format("%.2f", p.projectPrice) + " · " + p.projectTime + "</p><p>" + p.projectMeta + "</p><p>"
				+ hospitals.get(p.hospitalId).hospitalName + "</p>" + ("1".equals(p.isLine) ? "" : "<p>该项目已下架</p>"));
	}

	private Raw hospitalPage(String id) {
		Hospital h = id == null ? null : hospitals.get(id);
		if (h == null) {
			return Raw.html(404, "医院不存在");
		}
		StringBuilder b = new StringBuilder("<img src=\"" + h.hospitalLogo + "\"><h2>" + h.hospitalName + "</h2><p>"
				+ h.hospitalAddress + "</p><p>评分 " + h.hospitalPinjia + ("1".equals(h.isAttestation) ? " · 已认证" : "")
				+ "</p><ul>");
		for (Project p : seed.projects) {
			if (p.hospitalId.equals(id) && "1".equals(p.isLine)) {
				b.append("<li>").append(p.projectTitle).append(" ￥").append(String.format("%.2f", p.projectPrice)).append("</li>");
			}
		}
		return page(h.hospitalName, b.append("</ul>").toString());
	}

	private Raw consultantPage(String ryId) {
		Consultant c = ryId == null ? null : consultants.get(ryId);
		if (c == null) {
			return Raw.html(404, "咨询师不存在");
		}
		return page(c.nickname, "<img src=\"" + c.portraitUri + "\"><h2>" + c.nickname + "</h2><p>等级 " + c.level
				+ " · 评分 " + String.format("%.1f", c.evaluate) + "</p><p>" + hospitals.get(c.hospitalId).hospitalName
				+ "</p><p>" + c.signature + "</p><p>擅长：" + String.join("、", c.tags) + "</p>");
	}
}
