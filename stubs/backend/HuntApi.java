// Stands in for the part of the app's backend that serves headhunters, contacts, their requests and visitors.
// From seed-hunters.json: "hunters" (joined to "users" at start, marked is_hunter 1), "roster" (contact pairs a-b),
// "roster_applies" (requests; status 1 waiting, 2 accepted, 3 ignored), "roster_recommends" (people suggested to a
// user) and "visits" (profile views, newest last). A hunter's positions are the positions whose h_info.user_id is theirs.
package backend;

import backend.Backend.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class HuntApi {

	static final String JOBNET = "https://api2.jobnet.example/v0/", SERVICE = "http://api2.service.example/v0/roster/";

	static void register(Backend b) {
		for (JsonElement h : b.list("hunters")) {
			if (!h.getAsJsonObject().has("token")) h.getAsJsonObject().addProperty("token", b.token());
			b.list("users").add(h);
		}
		b.state.remove("hunters");
		b.auth(r -> Backend.ok(page(contacts(b, uid(r.user)), r)), JOBNET + "roster/list");
		b.auth(r -> search(b, r), JOBNET + "roster/search");
		b.auth(r -> info(b, r), JOBNET + "roster/info");
		b.auth(r -> apply(b, r), JOBNET + "roster/apply");
		b.auth(r -> recommend(b, r), JOBNET + "hunter/recommend");
		b.auth(r -> applyList(b, r), SERVICE + "get_apply_list");
		b.auth(r -> applyCount(b, r), SERVICE + "get_apply_count");
		b.auth(r -> deal(b, r), SERVICE + "deal_apply");
		b.auth(r -> deleteRecommend(b, r), "http://api2.jobsite.example/v0/roster/delete_recommend");
		b.auth(r -> newFriends(b, r), "http://api2.jobsite.example/v0/roster/recommend_list");
		b.auth(r -> visitors(b, r), "http://cvbankapi.jobsite.example/v0/profile/visitor");
		b.auth(r -> profile(b, r), "https://resume-api.example/v0/profile/view");
		b.auth(r -> sendResume(b, r), "http://resume-api.example/v0/resume/send");
		b.auth(r -> positions(b, r), "http://api.jobsite.example/v0/hunter/positions");
	}

	static String uid(JsonObject o) {
		return Backend.str(o, "uid");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static JsonObject person(Backend b, String uid) {
		return Backend.find(b.list("users"), "uid", uid);
	}

	static boolean isHunter(JsonObject p) {
		return p.has("is_hunter") && p.get("is_hunter").getAsInt() == 1;
	}

	static Object noPerson() {
		return Backend.fail(4001, "该用户不存在");
	}

	static boolean friends(Backend b, String x, String y) {
		for (JsonElement e : b.list("roster")) {
			String a = Backend.str(e.getAsJsonObject(), "a"), c = Backend.str(e.getAsJsonObject(), "b");
			if (a.equals(x) && c.equals(y) || a.equals(y) && c.equals(x)) return true;
		}
		return false;
	}

	/** The waiting request from one to the other, or null. */
	static JsonObject waiting(Backend b, String from, String to) {
		for (JsonElement e : b.list("roster_applies")) {
			JsonObject a = e.getAsJsonObject();
			if (Backend.str(a, "from_uid").equals(from) && Backend.str(a, "to_uid").equals(to) && "1".equals(Backend.str(a, "status"))) return a;
		}
		return null;
	}

	/** A person as HuntData, seen by me. A user's city and e-mail are their resume's. */
	static JsonObject card(Backend b, String me, JsonObject p) {
		boolean hunter = isHunter(p);
		JsonObject resume = hunter ? p : ResumeApi.current(b, p);
		JsonObject c = new JsonObject();
		c.addProperty("uid", uid(p));
		c.addProperty("roster_user_id", uid(p));
		for (String k : new String[] { "name", "avatar", "company", "mobile" })
			c.addProperty(k, Backend.str(p, k));
		c.addProperty("position", Backend.str(p, hunter ? "position" : "positionname"));
		c.addProperty("cityname", Backend.str(resume, "cityname"));
		c.addProperty("email", Backend.str(resume, "email"));
		c.add("h_info", hunter ? p.get("h_info") : new JsonObject());
		c.addProperty("is_hunter", hunter ? 1 : 0);
		c.addProperty("is_friend", friends(b, me, uid(p)) ? 1 : 0);
		c.addProperty("is_wait", waiting(b, uid(p), me) != null ? 1 : 0);
		c.addProperty("is_apply", waiting(b, me, uid(p)) != null ? 1 : 0);
		return c;
	}

	/** One page (from 1; 1 when not sent) of count items. */
	static JsonArray page(List<JsonObject> all, Request r) {
		int count = Integer.parseInt(r.p("count")), from = (r.p("page").isEmpty() ? 0 : Integer.parseInt(r.p("page")) - 1) * count;
		JsonArray page = new JsonArray();
		for (int i = Math.max(from, 0); i < all.size() && i < from + count; i++)
			page.add(all.get(i));
		return page;
	}

	/** My contacts, hunters first. */
	static List<JsonObject> contacts(Backend b, String me) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : b.list("roster")) {
			String a = Backend.str(e.getAsJsonObject(), "a"), c = Backend.str(e.getAsJsonObject(), "b");
			JsonObject p = a.equals(me) ? person(b, c) : c.equals(me) ? person(b, a) : null;
			if (p != null) found.add(card(b, me, p));
		}
		found.sort(Comparator.comparing((JsonObject c) -> -c.get("is_hunter").getAsInt()));
		return found;
	}

	static List<String> names(String commaJoined) {
		return commaJoined.isEmpty() ? Collections.emptyList() : Arrays.asList(commaJoined.split(","));
	}

	/** Hunters not yet my contacts, in any of the industries and cities sent. */
	static Object search(Backend b, Request r) {
		String me = uid(r.user);
		List<String> industries = names(r.p("industryname")), cities = names(r.p("cityname"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : b.list("users")) {
			JsonObject h = e.getAsJsonObject();
			if (!isHunter(h) || friends(b, me, uid(h))) continue;
			List<String> theirs = names(Backend.str(h.getAsJsonObject("h_info"), "expert_industry_names"));
			if ((industries.isEmpty() || !Collections.disjoint(industries, theirs)) && (cities.isEmpty() || cities.contains(Backend.str(h, "cityname"))))
				found.add(card(b, me, h));
		}
		return Backend.ok(page(found, r));
	}

	static Object info(Backend b, Request r) {
		JsonObject p = person(b, r.p("roster_user_id"));
		return p == null ? noPerson() : Backend.ok(card(b, uid(r.user), p));
	}

	/** A contact request; the other side sees it until it is accepted or ignored. */
	static Object apply(Backend b, Request r) {
		String me = uid(r.user), to = r.p("to_uid");
		if (person(b, to) == null) return noPerson();
		if (to.equals(me)) return Backend.fail(4002, "不能添加自己");
		if (friends(b, me, to)) return Backend.fail(4003, "对方已经是你的联系人");
		if (waiting(b, me, to) != null) return Backend.fail(4004, "已发送过添加请求，请等待对方验证");
		JsonObject a = new JsonObject();
		a.addProperty("apply_id", b.newId());
		a.addProperty("from_uid", me);
		a.addProperty("to_uid", to);
		a.addProperty("msg", r.p("msg").isEmpty() ? "我是" + Backend.str(r.user, "name") : r.p("msg"));
		a.addProperty("channel", r.p("channel"));
		a.addProperty("status", "1");
		a.addProperty("created_at", now());
		a.addProperty("read", false);
		b.list("roster_applies").add(a);
		JsonObject suggested = recommendation(b, me, to);
		if (suggested != null) b.list("roster_recommends").remove(suggested);
		return Backend.ok();
	}

	/** Hunters not yet my contacts who work in my resume's city or industry, both first; 1009 when there are none. */
	static Object recommend(Backend b, Request r) {
		String me = uid(r.user);
		JsonObject resume = ResumeApi.current(b, r.user);
		String city = Backend.str(resume, "cityname"), industry = Backend.str(resume, "currentindustry").replaceFirst("-.*", "");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : b.list("users")) {
			JsonObject h = e.getAsJsonObject();
			if (!isHunter(h) || friends(b, me, uid(h))) continue;
			int score = (city.equals(Backend.str(h, "cityname")) ? 1 : 0)
					+ (names(Backend.str(h.getAsJsonObject("h_info"), "expert_industry_names")).contains(industry) ? 1 : 0);
			JsonObject c = card(b, me, h);
			c.addProperty("score", score);
			if (score > 0) found.add(c);
		}
		if (found.isEmpty()) return Backend.fail(1009, "暂时没有适合你的猎头");
		found.sort(Comparator.comparing((JsonObject c) -> -c.get("score").getAsInt()));
		return Backend.ok(page(found, r));
	}

	/** Waiting requests to me, newest first (from hunters only, or from anyone), each with its apply_id and msg. */
	static List<JsonObject> requests(Backend b, String me, boolean huntersOnly, boolean markRead) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		JsonArray all = b.list("roster_applies");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject a = all.get(i).getAsJsonObject();
			JsonObject p = person(b, Backend.str(a, "from_uid"));
			if (!me.equals(Backend.str(a, "to_uid")) || !"1".equals(Backend.str(a, "status")) || p == null || huntersOnly && !isHunter(p)) continue;
			JsonObject c = card(b, me, p);
			c.add("apply_id", a.get("apply_id"));
			c.add("msg", a.get("msg"));
			found.add(c);
			if (markRead) a.addProperty("read", true);
		}
		return found;
	}

	static Object applyList(Backend b, Request r) {
		JsonObject data = new JsonObject();
		data.add("data", page(requests(b, uid(r.user), true, false), r));
		return Backend.ok(data);
	}

	static Object applyCount(Backend b, Request r) {
		JsonObject data = new JsonObject();
		data.addProperty("count", requests(b, uid(r.user), true, false).size());
		return Backend.ok(data);
	}

	/** type 2 accepts (both become contacts), 3 ignores; by apply_id, or by the uid of the one who asked. */
	static Object deal(Backend b, Request r) {
		String me = uid(r.user);
		JsonObject a = r.p("user_id").isEmpty() ? Backend.find(b.list("roster_applies"), "apply_id", r.p("apply_id")) : waiting(b, r.p("user_id"), me);
		if (a == null || !me.equals(Backend.str(a, "to_uid")) || !"1".equals(Backend.str(a, "status")))
			return Backend.fail(4005, "该请求不存在或已处理");
		if (!r.p("type").matches("[23]")) return Backend.fail(1000, "type错误");
		a.addProperty("status", r.p("type"));
		if ("2".equals(r.p("type"))) {
			JsonObject pair = new JsonObject();
			pair.addProperty("a", me);
			pair.addProperty("b", Backend.str(a, "from_uid"));
			b.list("roster").add(pair);
		}
		return Backend.ok();
	}

	static JsonObject recommendation(Backend b, String me, String uid) {
		for (JsonElement e : b.list("roster_recommends")) {
			JsonObject s = e.getAsJsonObject();
			if (me.equals(Backend.str(s, "uid")) && uid.equals(Backend.str(s, "recommend_uid"))) return s;
		}
		return null;
	}

	static Object deleteRecommend(Backend b, Request r) {
		JsonObject s = recommendation(b, uid(r.user), r.p("user_id"));
		if (s == null) return Backend.fail(4006, "该推荐不存在");
		b.list("roster_recommends").remove(s);
		return Backend.ok();
	}

	/** "New friends": requests to me (type -2), my waiting requests (-1), then people suggested to me (0). */
	static Object newFriends(Backend b, Request r) {
		String me = uid(r.user);
		List<JsonObject> rows = requests(b, me, false, "1".equals(r.p("is_update_push_read_status")));
		for (JsonObject c : rows)
			c.addProperty("type", -2);
		JsonArray all = b.list("roster_applies");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject a = all.get(i).getAsJsonObject();
			JsonObject p = person(b, Backend.str(a, "to_uid"));
			if (!me.equals(Backend.str(a, "from_uid")) || !"1".equals(Backend.str(a, "status")) || p == null) continue;
			JsonObject c = card(b, me, p);
			c.add("apply_id", a.get("apply_id"));
			c.add("msg", a.get("msg"));
			c.addProperty("type", -1);
			rows.add(c);
		}
		for (JsonElement e : b.list("roster_recommends")) {
			JsonObject s = e.getAsJsonObject();
			JsonObject p = person(b, Backend.str(s, "recommend_uid"));
			if (!me.equals(Backend.str(s, "uid")) || p == null) continue;
			JsonObject c = card(b, me, p);
			c.addProperty("apply_id", "0");
			c.add("msg", s.get("msg"));
			c.addProperty("type", 0);
			rows.add(c);
		}
		JsonObject data = new JsonObject();
		data.add("roster_list", page(rows, r));
		return Backend.ok(data);
	}

	/** Who viewed my profile, newest first. */
	static Object visitors(Backend b, Request r) {
		String me = uid(r.user);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		JsonArray all = b.list("visits");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject v = all.get(i).getAsJsonObject();
			JsonObject p = person(b, Backend.str(v, "user_id"));
			if (!me.equals(Backend.str(v, "uid")) || p == null) continue;
			JsonObject c = card(b, me, p);
			JsonObject row = new JsonObject();
			row.addProperty("user_id", uid(p));
			for (String k : new String[] { "name", "avatar", "is_hunter" })
				row.add(k, c.get(k));
			row.add("currentposition", c.get("position"));
			row.add("currentcompany", c.get("company"));
			row.add("viewed_at", v.get("viewed_at"));
			rows.add(row);
			if ("1".equals(r.p("is_update_push_read_status"))) v.addProperty("read", true);
		}
		JsonObject data = new JsonObject();
		data.add("visitor_list", page(rows, r));
		return Backend.ok(data);
	}

	/** Another person's resume with my relation to them ("0" as resume_id when they have none); the view is recorded. */
	static Object profile(Backend b, Request r) {
		String me = uid(r.user), them = r.p("user_id");
		JsonObject p = person(b, them);
		if (p == null) return noPerson();
		if (!me.equals(them)) {
			JsonObject visit = null;
			for (JsonElement e : b.list("visits"))
				if (them.equals(Backend.str(e.getAsJsonObject(), "uid")) && me.equals(Backend.str(e.getAsJsonObject(), "user_id"))) visit = e.getAsJsonObject();
			if (visit != null) b.list("visits").remove(visit);
			visit = new JsonObject();
			visit.addProperty("uid", them);
			visit.addProperty("user_id", me);
			visit.addProperty("viewed_at", now());
			visit.addProperty("read", false);
			b.list("visits").add(visit);
		}
		JsonObject resume = isHunter(p) ? null : ResumeApi.current(b, p);
		JsonObject data = resume == null ? new JsonObject() : resume.deepCopy();
		if (resume == null) data.addProperty("resume_id", "0");
		JsonObject c = card(b, me, p);
		for (String k : new String[] { "is_friend", "is_wait", "is_apply" })
			data.add(k, c.get(k));
		data.addProperty("user_id", them);
		return Backend.ok(data);
	}

	/** E-mails my resume to a hunter (kept under "resume_sends" and logged). */
	static Object sendResume(Backend b, Request r) {
		JsonObject resume = ResumeApi.named(b, r);
		if (resume == null) return ResumeApi.noResume();
		if (r.p("email").isEmpty()) return Backend.fail(4007, "该猎头没有留下邮箱，无法发送简历");
		JsonObject sent = new JsonObject();
		sent.addProperty("uid", uid(r.user));
		sent.addProperty("resume_id", Backend.str(resume, "resume_id"));
		sent.addProperty("email", r.p("email"));
		sent.addProperty("hunter_name", r.p("hunter_name"));
		sent.addProperty("sent_at", now());
		b.list("resume_sends").add(sent);
		b.log("resume " + Backend.str(resume, "resume_id") + " sent to " + r.p("email"));
		return Backend.ok();
	}

	static Object positions(Backend b, Request r) {
		JsonObject data = new JsonObject();
		data.add("position_list", Backend.GSON.toJsonTree(PositionApi.open(b, p -> p.has("h_info")
				&& r.p("user_id").equals(Backend.str(p.getAsJsonObject("h_info"), "user_id")))));
		return Backend.ok(data);
	}
}
