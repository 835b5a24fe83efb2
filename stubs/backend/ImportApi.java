// Stands in for the part of the app's backend that serves the outside job sites a resume is imported from (51job, liepin, zhaopin, LinkedIn) and the app's import endpoints.
// The sites' accounts and resumes are in seed-import.json: 51job answers its XML API (api.51job.com), liepin its JSON proxy
// (ios-proxy.lietou.com), LinkedIn its people API (api.linkedin.com, by OAuth token); zhaopin has no call from the app, so
// import_from_zp looks its account up here. Each import_from_* fills the user's current resume (made when there is none):
// the basic fields sent, and the sections sent replace those of the resume.
package backend;

import backend.Backend.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

class ImportApi {

	static final String JOB51 = "http://api.51job.com/api/";
	static final String LIEPIN = "http://ios-proxy.lietou.com/proxy/c/";
	static final String LINKEDIN = "https://api.linkedin.com/v1/people/~:(id,first-name,last-name,date-of-birth,industry,headline,location:(name),distance,summary,picture-url,connections,network,group-memberships,public-profile-url,bound-account-types,publications,skills,job-bookmarks,associations,interests,phone-numbers,email-address,im-accounts,main-address,languages,educations,positions,patents,courses,certifications,volunteer,recommendations-received)";
	static final String[] BASIC = { "name", "gender", "birthyear", "birthmonth", "mobile", "email", "cityname", "workyear",
			"workmonth", "labels", "marital", "avatarurl" };

	interface Part {
		String of(JsonObject resume, Request r);
	}

	static void register(Backend b) {
		b.open(r -> login51(b, r), JOB51 + "user/login.php");
		b.open(r -> {
			JsonObject a = account51(b, r);
			return xml(a == null ? null : "<totalcount>" + a.getAsJsonArray("resumes").size() + "</totalcount>"
					+ items(a.getAsJsonArray("resumes"), "userid", "cprogress"));
		}, JOB51 + "user/get_resume_list.php");
		part51(b, "get_base_info.php", (res, r) -> fields(res.getAsJsonObject("base")));
		part51(b, "get_workexp_list.php", (res, r) -> items(res.getAsJsonArray("works"), "workid"));
		part51(b, "get_workexp_info.php", (res, r) -> fields(Backend.find(res.getAsJsonArray("works"), "workid", r.p("workid"))));
		part51(b, "get_eduexp_list.php", (res, r) -> items(res.getAsJsonArray("edus"), "eduid"));
		part51(b, "get_eduexp_info.php", (res, r) -> fields(Backend.find(res.getAsJsonArray("edus"), "eduid", r.p("eduid"))));
		part51(b, "get_expect_info.php", (res, r) -> fields(res.getAsJsonObject("expect")));
		part51(b, "get_language_list.php", (res, r) -> items(res.getAsJsonArray("languages"), "index"));
		part51(b, "get_language_info.php", (res, r) -> fields(Backend.find(res.getAsJsonArray("languages"), "index", r.p("index"))));

		b.open(r -> loginLiepin(b, r), LIEPIN + "user/login.json");
		b.open(r -> {
			JsonObject a = accountLiepin(b, r);
			if (a == null || !a.has("detail")) return liepin(null, "您还没有简历");
			JsonObject data = new JsonObject();
			data.add("defauftId", a.get("res_id"));
			return liepin(data, "");
		}, LIEPIN + "resume/myresume.json");
		b.open(r -> {
			JsonObject a = accountLiepin(b, r);
			boolean ok = a != null && a.has("detail") && Backend.str(a, "res_id").equals(Backend.str(data(r), "res_id"));
			return liepin(ok ? a.getAsJsonObject("detail") : null, "简历不存在");
		}, LIEPIN + "resume/detail.json");

		b.open(r -> {
			JsonObject a = Backend.find(b.list("site_linkedin"), "token", r.p("oauth2_access_token"));
			// The field selection in the URL is not applied here: the stored profile comes back
			// whole, while LinkedIn's people API returns only the fields selected.
			if (a != null) return a.get("profile");
			JsonObject error = new JsonObject();
			error.addProperty("errorCode", 0);
			error.addProperty("message", "Invalid access token.");
			error.addProperty("status", 401);
			return error;
		}, LINKEDIN);

		b.auth(r -> {
			JsonObject imported = parse(r.p("txt"));
			return imported == null || Backend.str(imported, "name").isEmpty() ? failed() : fill(b, r.user, imported);
		}, "http://cvbankapi.example/v0/resume/import_from_51");
		b.auth(r -> {
			JsonObject detail = parse(r.p("txt"));
			if (detail == null || !detail.has("data") || !detail.get("data").isJsonObject()) return failed();
			JsonObject imported = fromLiepin(detail.getAsJsonObject("data"));
			imported.addProperty("avatarurl", r.p("avatarurl"));
			return fill(b, r.user, imported);
		}, "http://resume-api.example/v0/resume/import_from_lp");
		b.auth(r -> {
			JsonObject a = Backend.find(b.list("site_zhaopin"), "username", r.p("username"));
			if (a == null || !Backend.str(a, "password").equals(r.p("pwd"))) return Backend.fail(1, "智联招聘用户名或密码错误");
			if (!a.has("resume")) return Backend.fail(1, "该智联招聘账号下没有简历");
			return fill(b, r.user, a.getAsJsonObject("resume"));
		}, "http://resume-api.example/v0/resume/import_from_zp");
		b.auth(r -> {
			JsonObject profile = parse(r.p("txt"));
			return profile == null || !profile.has("id") ? Backend.fail(1, "读取LinkedIn资料失败") : fill(b, r.user, fromLinkedin(profile));
		}, "http://resume-api.example/v0/resume/import_from_li");
	}

	// ---- 51job: XML with <result> (0 = fail) and <resultbody> ----

	static Object login51(Backend b, Request r) {
		JsonObject a = Backend.find(b.list("site_51job"), "username", r.p("username"));
		if (a == null || !Backend.str(a, "password").equals(r.p("pwd"))) return xml(null);
		a.addProperty("key", b.token());
		return xml(fields(a, "accountid", "key", "mobilephone", "email"));
	}

	/** The account that accountid and the key of its last log-in name, or null. */
	static JsonObject account51(Backend b, Request r) {
		JsonObject a = Backend.find(b.list("site_51job"), "accountid", r.p("accountid"));
		return a != null && !r.p("key").isEmpty() && r.p("key").equals(Backend.str(a, "key")) ? a : null;
	}

	/** A GET about one resume (userid) of the account: result 0 when either, or the part asked for, is not there. */
	static void part51(Backend b, String path, Part part) {
		b.open(r -> {
			JsonObject a = account51(b, r);
			JsonObject res = a == null ? null : Backend.find(a.getAsJsonArray("resumes"), "userid", r.p("userid"));
			return xml(res == null ? null : part.of(res, r));
		}, JOB51 + "resume/" + path);
	}

	static String xml(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<responsemessage><result>" + (body == null ? 0 : 1) + "</result><resultbody>"
				+ (body == null ? "" : body) + "</resultbody></responsemessage>";
	}

	/** The members named (all when none is named) as elements; null for no object. */
	static String fields(JsonObject o, String... keys) {
		if (o == null) return null;
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			if (e.getValue().isJsonPrimitive() && (keys.length == 0 || java.util.Arrays.asList(keys).contains(e.getKey())))
				s.append('<').append(e.getKey()).append('>').append(escape(e.getValue().getAsString())).append("</").append(e.getKey()).append('>');
		return s.toString();
	}

	static String items(JsonArray list, String... keys) {
		StringBuilder s = new StringBuilder();
		for (JsonElement e : list)
			s.append("<item>").append(fields(e.getAsJsonObject(), keys)).append("</item>");
		return s.toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- liepin: JSON envelope in, {status (0 = ok), message, data} out ----

	static JsonObject data(Request r) {
		return r.json.getAsJsonObject().getAsJsonObject("data");
	}

	static Object loginLiepin(Backend b, Request r) throws Exception {
		JsonObject a = Backend.find(b.list("site_liepin"), "email", Backend.str(data(r), "email"));
		if (a == null || !md5(Backend.str(a, "password")).equals(Backend.str(data(r), "pwd"))) return liepin(null, "用户名或密码错误");
		a.addProperty("user_token", b.token());
		JsonObject data = new JsonObject();
		data.add("user_token", a.get("user_token"));
		data.add("user_photo", a.get("user_photo"));
		return liepin(data, "");
	}

	static JsonObject accountLiepin(Backend b, Request r) {
		String token = Backend.str(data(r), "user_token");
		return token.isEmpty() ? null : Backend.find(b.list("site_liepin"), "user_token", token);
	}

	static JsonObject liepin(JsonObject data, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", data == null ? 1 : 0);
		o.addProperty("message", message);
		if (data != null) o.add("data", data);
		return o;
	}

	/** 32 upper-case hex digits, as the app's MD5.encode sends the password. */
	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032X", new BigInteger(1, d));
	}

	/** The resume detail: baseInfo "name    gender    age    city", languages joined by 、, work and education entries. */
	static JsonObject fromLiepin(JsonObject d) {
		JsonObject imp = new JsonObject();
		String[] base = Backend.str(d, "baseInfo").split("    ");
		if (base.length > 3) {
			imp.addProperty("name", base[0]);
			imp.addProperty("gender", "男".equals(base[1]) ? 1 : 0);
			imp.addProperty("cityname", base[3]);
		}
		JsonArray languages = new JsonArray();
		for (String name : Backend.str(d, "language").split("、"))
			if (!name.isEmpty()) languages.add(item("language_name", name, "rw_level_name", "熟练"));
		imp.add("language", languages);
		JsonArray works = new JsonArray();
		for (JsonElement e : array(d, "workExps")) {
			JsonObject w = e.getAsJsonObject();
			JsonObject work = item("company_name", Backend.str(w, "title"), "industry_name", "", "department", "", "position_name", "", "jd", "");
			period(work, Backend.str(w, "subtitle"));
			lines(work, Backend.str(w, "content"), "当前职位：", "position_name", "所在部门：", "department", "工作职责：", "jd");
			works.add(work);
		}
		imp.add("works", works);
		JsonArray educations = new JsonArray();
		for (JsonElement e : array(d, "eduExps")) {
			JsonObject ed = e.getAsJsonObject();
			String[] title = Backend.str(ed, "title").split("  ");
			JsonObject education = item("school", title.length > 1 ? title[1].trim() : "", "degreename", "", "major", "", "summary", "");
			period(education, title[0]);
			lines(education, Backend.str(ed, "content"), "学历：", "degreename", "专业：", "major");
			educations.add(education);
		}
		imp.add("educations", educations);
		return imp;
	}

	/** "yyyy.mm - yyyy.mm", or "yyyy.mm - 至今". */
	static void period(JsonObject item, String text) {
		String[] parts = text.trim().split(" - ");
		String[] s = parts[0].split("\\.");
		String[] e = parts.length > 1 ? parts[1].split("\\.") : new String[0];
		item.addProperty("syear", s[0]);
		item.addProperty("smonth", s.length > 1 ? s[1] : "0");
		item.addProperty("untilnow", e.length > 1 ? "0" : "1");
		item.addProperty("eyear", e.length > 1 ? e[0] : "0");
		item.addProperty("emonth", e.length > 1 ? e[1] : "0");
	}

	/** Lines "label：value" into the item: pairs of label and key. */
	static void lines(JsonObject item, String content, String... labels) {
		for (String line : content.split("\n"))
			for (int i = 0; i < labels.length; i += 2)
				if (line.startsWith(labels[i])) item.addProperty(labels[i + 1], line.substring(labels[i].length()));
	}

	// ---- LinkedIn people API ----

	static JsonObject fromLinkedin(JsonObject p) {
		JsonObject imp = new JsonObject();
		imp.addProperty("name", Backend.str(p, "lastName") + Backend.str(p, "firstName"));
		imp.addProperty("email", Backend.str(p, "emailAddress"));
		imp.addProperty("avatarurl", Backend.str(p, "pictureUrl"));
		if (p.has("location")) imp.addProperty("cityname", Backend.str(p.getAsJsonObject("location"), "name"));
		for (JsonElement e : values(p, "phoneNumbers"))
			imp.addProperty("mobile", Backend.str(e.getAsJsonObject(), "phoneNumber"));
		if (p.has("dateOfBirth")) date(imp, "birth", p.getAsJsonObject("dateOfBirth"));
		JsonArray works = new JsonArray();
		for (JsonElement e : values(p, "positions")) {
			JsonObject v = e.getAsJsonObject();
			JsonObject company = v.has("company") ? v.getAsJsonObject("company") : new JsonObject();
			JsonObject work = item("company_name", Backend.str(company, "name"), "industry_name", Backend.str(company, "industry"),
					"department", "", "position_name", Backend.str(v, "title"), "jd", Backend.str(v, "summary"));
			dates(work, v, "true".equals(Backend.str(v, "isCurrent")));
			works.add(work);
		}
		imp.add("works", works);
		JsonArray educations = new JsonArray();
		for (JsonElement e : values(p, "educations")) {
			JsonObject v = e.getAsJsonObject();
			JsonObject education = item("school", Backend.str(v, "schoolName"), "major", Backend.str(v, "fieldOfStudy"),
					"degreename", Backend.str(v, "degree"), "summary", Backend.str(v, "notes"));
			dates(education, v, !v.has("endDate"));
			educations.add(education);
		}
		imp.add("educations", educations);
		JsonArray skills = new JsonArray();
		for (JsonElement e : values(p, "skills"))
			skills.add(item("skill_name", Backend.str(e.getAsJsonObject().getAsJsonObject("skill"), "name"), "skill_duration", ""));
		imp.add("skill", skills);
		JsonArray languages = new JsonArray();
		for (JsonElement e : values(p, "languages")) {
			JsonObject v = e.getAsJsonObject();
			languages.add(item("language_name", Backend.str(v.getAsJsonObject("language"), "name"), "rw_level_name",
					v.has("proficiency") ? Backend.str(v.getAsJsonObject("proficiency"), "name") : ""));
		}
		imp.add("language", languages);
		if (!Backend.str(p, "summary").isEmpty()) imp.add("bio", item("bio_content", Backend.str(p, "summary")));
		return imp;
	}

	static JsonArray values(JsonObject p, String key) {
		return p.has(key) && p.getAsJsonObject(key).has("values") ? p.getAsJsonObject(key).getAsJsonArray("values") : new JsonArray();
	}

	static void dates(JsonObject item, JsonObject v, boolean untilNow) {
		date(item, "s", v.has("startDate") ? v.getAsJsonObject("startDate") : new JsonObject());
		item.addProperty("untilnow", untilNow ? "1" : "0");
		date(item, "e", untilNow ? new JsonObject() : v.getAsJsonObject("endDate"));
	}

	static void date(JsonObject item, String prefix, JsonObject date) {
		item.addProperty(prefix + "year", date.has("year") ? Backend.str(date, "year") : "0");
		item.addProperty(prefix + "month", date.has("month") ? Backend.str(date, "month") : "0");
	}

	// ---- into the user's resume ----

	static JsonObject parse(String txt) {
		try {
			JsonElement e = JsonParser.parseString(txt);
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	static Object failed() {
		return Backend.fail(1, "简历解析失败");
	}

	static JsonObject item(String... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2)
			o.addProperty(pairs[i], pairs[i + 1]);
		return o;
	}

	static JsonArray array(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	/** The user's current resume (a new one when none) takes the basic fields and sections imported. */
	static Object fill(Backend b, JsonObject user, JsonObject imp) {
		JsonObject resume = ResumeApi.current(b, user);
		if (resume == null) resume = ResumeApi.newResume(b, user);
		for (String k : BASIC) {
			JsonElement v = imp.get(k);
			if (v != null && v.isJsonPrimitive() && !v.getAsString().isEmpty()) resume.add(k, v);
		}
		section(b, resume, imp, "works", "work_id");
		section(b, resume, imp, "educations", "edu_id");
		section(b, resume, imp, "language", "language_id");
		section(b, resume, imp, "skill", "skill_id");
		one(b, resume, imp, "hopes", "hope_id");
		one(b, resume, imp, "bio", "bio_id");
		user.addProperty("name", Backend.str(resume, "name"));
		return Backend.ok(ResumeApi.resumeId(resume));
	}

	/** A non-empty imported list replaces the resume's, each entry under a fresh id. */
	static void section(Backend b, JsonObject resume, JsonObject imp, String key, String id) {
		JsonArray list = array(imp, key);
		if (list.size() == 0) return;
		JsonArray items = new JsonArray();
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			o.addProperty(id, b.newId());
			items.add(o);
		}
		resume.add(key, items);
	}

	/** An imported object (job intent, bio) goes over the resume's, which gets an id if it had none. */
	static void one(Backend b, JsonObject resume, JsonObject imp, String key, String id) {
		if (!imp.has(key) || !imp.get(key).isJsonObject()) return;
		if (!resume.has(key) || !resume.get(key).isJsonObject()) resume.add(key, new JsonObject());
		JsonObject o = resume.getAsJsonObject(key);
		for (Map.Entry<String, JsonElement> e : imp.getAsJsonObject(key).entrySet())
			o.add(e.getKey(), e.getValue());
		if (Backend.str(o, id).isEmpty()) o.addProperty(id, b.newId());
	}
}
