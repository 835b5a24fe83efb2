// Stands in for the part of the app's backend that serves positions, recommendations, favourites, applications, reports and companies.
// Positions and companies come from seed-positions.json; a position's "age_days" becomes its updatetime at start.
// Favourites, applications and reports are kept per user in the state.
package backend;

import backend.Backend.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

class PositionApi {

	static final String HOST = "http://api.jobsite.example/v0/";

	static void register(Backend b) {
		long now = System.currentTimeMillis();
		for (JsonElement e : b.list("positions")) {
			JsonObject p = e.getAsJsonObject();
			if (p.has("age_days")) p.addProperty("updatetime", time(now - p.remove("age_days").getAsLong() * 86400000L));
		}
		b.auth(r -> recommend(b, r), HOST + "position/recommend");
		b.auth(r -> search(b, r), "http://api.jobsite.example/v1/position/search");
		b.auth(r -> keywords(b), HOST + "position/keywords");
		b.auth(r -> detail(b, r), HOST + "position/detail");
		b.auth(r -> apply(b, r, "0"), HOST + "position/mc_apply");
		b.auth(r -> apply(b, r, "1"), HOST + "recommend/recommend");
		b.auth(r -> records(b, r), HOST + "position/mc_records");
		b.auth(r -> report(b, r), HOST + "position/report");
		b.auth(r -> favorite(b, r, true), HOST + "favorite/add");
		b.auth(r -> favorite(b, r, false), HOST + "favorite/delete");
		b.auth(r -> favorites(b, r), HOST + "favorite/all");
		b.auth(r -> company(b, r), HOST + "company/detail");
		b.open(r -> Backend.ok(page(open(b, p -> Backend.str(p, "companyid").equals(r.p("companyid"))), r)), HOST + "company/positions");
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms));
	}

	/** A position as the lists show it: with its company's name, address and description. */
	static JsonObject view(Backend b, JsonObject p) {
		JsonObject v = p.deepCopy();
		v.remove("h_info");
		JsonObject c = Backend.find(b.list("companies"), "companyid", Backend.str(p, "companyid"));
		if (c != null) {
			v.addProperty("companyname", Backend.str(c, "companyname"));
			v.addProperty("companyaddress", Backend.str(c, "companyaddress"));
			v.addProperty("companydescription", Backend.str(c, "companydescription"));
		}
		v.addProperty("postdate", Backend.str(p, "updatetime"));
		return v;
	}

	/** The open positions that pass the test, newest first. */
	static List<JsonObject> open(Backend b, Predicate<JsonObject> test) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : b.list("positions")) {
			JsonObject p = e.getAsJsonObject();
			if ("1".equals(Backend.str(p, "position_status")) && test.test(p)) found.add(view(b, p));
		}
		found.sort(Comparator.comparing((JsonObject p) -> Backend.str(p, "updatetime")).reversed());
		return found;
	}

	/** One page (from 1) of count items. */
	static JsonArray page(List<JsonObject> all, Request r) {
		int count = Integer.parseInt(r.p("count")), from = (Integer.parseInt(r.p("page")) - 1) * count;
		JsonArray page = new JsonArray();
		for (int i = Math.max(from, 0); i < all.size() && i < from + count; i++)
			page.add(all.get(i));
		return page;
	}

	static JsonObject position(Backend b, String id) {
		return Backend.find(b.list("positions"), "positionid", id);
	}

	/** The user's entries (favourites, applications) in a state list. */
	static List<JsonObject> mine(Backend b, String key, Request r) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonElement e : b.list(key))
			if (Backend.str(e.getAsJsonObject(), "uid").equals(Backend.str(r.user, "uid"))) mine.add(e.getAsJsonObject());
		return mine;
	}

	static JsonObject entry(Backend b, String key, Request r, String positionid) {
		for (JsonObject e : mine(b, key, r))
			if (Backend.str(e, "positionid").equals(positionid)) return e;
		return null;
	}

	/**
	 * Positions for the user's job intention (the current resume's hopes): the hoped position in the name scores 2,
	 * a hoped city 1; positions scoring nothing are left out. orderby 1 = newest first, 2 = best match first.
	 */
	static Object recommend(Backend b, Request r) {
		JsonObject resume = ResumeApi.current(b, r.user);
		JsonObject hope = resume == null ? new JsonObject() : resume.getAsJsonObject("hopes");
		String wanted = Backend.str(hope, "hope_position").toLowerCase();
		List<String> cities = List.of(Backend.str(hope, "hope_cityname").split(","));
		List<JsonObject> found = open(b, p -> score(p, wanted, cities) > 0);
		if ("2".equals(r.p("orderby"))) found.sort(Comparator.comparing((JsonObject p) -> -score(p, wanted, cities)));
		return Backend.ok(page(found, r));
	}

	static int score(JsonObject p, String wanted, List<String> cities) {
		String name = Backend.str(p, "name").toLowerCase();
		return (!wanted.isEmpty() && (name.contains(wanted) || wanted.contains(name)) ? 2 : 0)
				+ (cities.contains(Backend.str(p, "cityname")) ? 1 : 0);
	}

	/** Any of the space-separated words in the name, company or industry; then city, annual salary range and earliest update. */
	static Object search(Backend b, Request r) {
		String[] words = r.p("keyword").toLowerCase().trim().split("\\s+");
		long min = Long.parseLong(r.p("salary_min")) / 12, max = Long.parseLong(r.p("salary_max")) / 12;
		List<JsonObject> found = open(b, p -> {
			JsonObject c = Backend.find(b.list("companies"), "companyid", Backend.str(p, "companyid"));
			String text = (Backend.str(p, "name") + " " + Backend.str(p, "companyname") + " " + Backend.str(c, "companyname") + " "
					+ Backend.str(c, "industryname")).toLowerCase();
			boolean word = false;
			for (String w : words)
				word |= text.contains(w);
			int pmin = p.get("monthly_salary_min").getAsInt(), pmax = p.get("monthly_salary_max").getAsInt();
			boolean salary = min == 0 && max == 0 || pmin + pmax > 0 && (pmax == 0 || pmax >= min) && (max == 0 || pmin <= max);
			return word && salary && Backend.str(p, "source_type").equals(r.p("source_type"))
					&& (r.p("city_name").isEmpty() || r.p("city_name").equals(Backend.str(p, "cityname")))
					&& Backend.str(p, "updatetime").compareTo(r.p("updatetime_min")) >= 0;
		});
		JsonObject data = new JsonObject();
		data.add("position_list", page(found, r));
		return Backend.ok(data);
	}

	/** Search suggestions: the names of the open positions, then the companies'. */
	static Object keywords(Backend b) {
		Set<String> names = new LinkedHashSet<String>();
		for (JsonObject p : open(b, p -> true))
			names.add(Backend.str(p, "name"));
		JsonObject data = new JsonObject();
		data.add("position", Backend.GSON.toJsonTree(names));
		JsonArray companies = new JsonArray();
		for (JsonElement c : b.list("companies"))
			companies.add(Backend.str(c.getAsJsonObject(), "companyname"));
		data.add("company", companies);
		return Backend.ok(data);
	}

	static Object noPosition() {
		return Backend.fail(3001, "该职位不存在");
	}

	/** The position with the user's is_apply and favorited, and the publisher: h_info (hunter) or c_info (company). */
	static Object detail(Backend b, Request r) {
		JsonObject p = position(b, r.p("positionid"));
		if (p == null) return noPosition();
		JsonObject v = view(b, p);
		v.addProperty("is_apply", entry(b, "applications", r, r.p("positionid")) == null ? "0" : "1");
		v.addProperty("favorited", entry(b, "favorites", r, r.p("positionid")) == null ? "0" : "1");
		if (p.has("h_info")) {
			v.add("h_info", p.get("h_info"));
		} else {
			JsonObject c = Backend.find(b.list("companies"), "companyid", Backend.str(p, "companyid"));
			JsonObject info = new JsonObject();
			info.addProperty("logo", Backend.str(c, "logo"));
			info.addProperty("is_verify", c.get("auth_status").getAsInt());
			info.addProperty("name", Backend.str(c, "companyname"));
			info.addProperty("scale", Backend.str(c, "scale"));
			info.addProperty("industry", Backend.str(c, "industryname"));
			v.add("c_info", info);
		}
		return Backend.ok(v);
	}

	/** mc_apply takes company positions (source_type 0), recommend/recommend hunter positions (1); once each. */
	static Object apply(Backend b, Request r, String sourceType) {
		JsonObject p = position(b, r.p("positionid"));
		if (p == null || !sourceType.equals(Backend.str(p, "source_type"))) return noPosition();
		if (!"1".equals(Backend.str(p, "position_status"))) return Backend.fail(3002, "该职位已过期或已下架");
		if (entry(b, "applications", r, r.p("positionid")) != null) return Backend.fail(3003, "你已经申请过该职位");
		JsonObject a = new JsonObject();
		a.addProperty("uid", Backend.str(r.user, "uid"));
		a.addProperty("positionid", r.p("positionid"));
		a.addProperty("created_at", time(System.currentTimeMillis()));
		a.addProperty("status", 0);
		b.list("applications").add(a);
		return Backend.ok();
	}

	/** The user's entries of a list, newest first, each as its position with the entry's own fields. */
	static List<JsonObject> joined(Backend b, String key, Request r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject e : mine(b, key, r)) {
			JsonObject v = view(b, position(b, Backend.str(e, "positionid")));
			for (String k : e.keySet())
				if (!"uid".equals(k)) v.add(k, e.get(k));
			rows.add(0, v);
		}
		return rows;
	}

	static Object records(Backend b, Request r) {
		return Backend.ok(page(joined(b, "applications", r), r));
	}

	static Object report(Backend b, Request r) {
		if (position(b, r.p("position_id")) == null) return noPosition();
		if (r.p("reason").trim().isEmpty()) return Backend.fail(1000, "请填写举报理由");
		JsonObject report = new JsonObject();
		report.addProperty("uid", Backend.str(r.user, "uid"));
		report.addProperty("position_id", r.p("position_id"));
		report.addProperty("reason", r.p("reason"));
		report.addProperty("created_at", time(System.currentTimeMillis()));
		b.list("reports").add(report);
		return Backend.ok();
	}

	static Object favorite(Backend b, Request r, boolean add) {
		if (position(b, r.p("positionid")) == null) return noPosition();
		JsonObject f = entry(b, "favorites", r, r.p("positionid"));
		if (add) {
			if (f != null) return Backend.fail(3004, "你已经收藏过该职位");
			f = new JsonObject();
			f.addProperty("uid", Backend.str(r.user, "uid"));
			f.addProperty("positionid", r.p("positionid"));
			f.addProperty("datetime", time(System.currentTimeMillis()));
			b.list("favorites").add(f);
		} else {
			if (f == null) return Backend.fail(3005, "你没有收藏该职位");
			b.list("favorites").remove(f);
		}
		return Backend.ok();
	}

	static Object favorites(Backend b, Request r) {
		return Backend.ok(page(joined(b, "favorites", r), r));
	}

	static Object company(Backend b, Request r) {
		JsonObject c = Backend.find(b.list("companies"), "companyid", r.p("companyid"));
		return c == null ? Backend.fail(3006, "该公司不存在") : Backend.ok(c);
	}
}
