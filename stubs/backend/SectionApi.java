// Stands in for the part of the app's backend that serves the resume sections (work, education, projects, skills,
// languages, certificates, bio), the open/hidden status and the avatar (upload, then served as an image).
// Every change is made on the stored resume, so personal_overview shows it. Skill suggestions: seed-sections.json.
package backend;

import backend.Backend.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

class SectionApi {

	static final String[] WORK = { "company_name", "position_name", "department", "jd", "industry_name", "salary_name" };
	static final String[] EDUCATION = { "school", "major", "degreename", "summary" };
	static final String[] PROJECT = { "project_name", "project_desc" };
	static final String[] DATES = { "syear", "smonth", "eyear", "emonth", "untilnow" };

	static void register(Backend b) {
		entries(b, "works", "work_id", WORK, "https://api.example/v0/resume/add_work",
				"https://api.example/v0/resume/update_work", "http://resume-api.example/v0/resume/delete_work");
		entries(b, "educations", "edu_id", EDUCATION, "http://resume-api.example/v0/resume/add_education",
				"http://resume-api.example/v0/resume/update_education", "http://api.example/v0/resume/delete_education");
		entries(b, "projects", "project_id", PROJECT, "https://resume-api.example/v0/resume/add_project",
				"https://resume-api.example/v0/resume/update_project", "https://resume-api.example/v0/resume/delete_project");
		entries(b, "certification", "certification_id", new String[] { "certification_name" },
				"http://api.example/v0/resume/add_certification", "http://api.example/v0/resume/update_certification",
				"http://api.example/v0/resume/delete_certification");
		names(b, "skill", "skill_id", "skill_name", "skill_duration", "http://resume-api.example/v0/resume/add_skill",
				"http://resume-api.example/v0/resume/update_skill", "http://resume-api.example/v0/resume/delete_skill");
		names(b, "language", "language_id", "language_name", "rw_level_name", "https://resume-api.example/v0/resume/add_language",
				"https://resume-api.example/v0/resume/update_language", "https://resume-api.example/v0/resume/delete_language");
		b.auth(r -> bio(b, r, false), "http://api.example/v0/resume/add_bio");
		b.auth(r -> bio(b, r, true), "http://resume-api.example/v0/resume/update_bio");
		b.open(r -> recommend(b, r), "http://resume-api.example/v0/resume/skill_recommend");
		b.auth(r -> status(b, r), "https://resume-api.example/v0/resume/update_status");
		b.auth(r -> avatar(b, r), "http://api2.resume-app.example/v0/user/update_avatar");
		b.open(r -> image(b, r), "http://api2.resume-app.example/v0/user/avatar");
	}

	static Object missing() {
		return Backend.fail(2006, "该记录不存在");
	}

	/** The list of the resume the request names, or null. */
	static JsonArray section(Backend b, Request r, String key) {
		JsonObject resume = ResumeApi.named(b, r);
		return resume == null ? null : resume.getAsJsonArray(key);
	}

	/** add / update / delete of entries with fields (and dates, when the section has them); the first field is required. */
	static void entries(Backend b, String key, String id, String[] fields, String add, String update, String delete) {
		b.auth(r -> save(b, r, key, id, fields, null), add);
		b.auth(r -> save(b, r, key, id, fields, r.p(id)), update);
		b.auth(r -> {
			JsonArray list = section(b, r, key);
			if (list == null) return ResumeApi.noResume();
			JsonObject item = Backend.find(list, id, r.p(id));
			if (item == null) return missing();
			list.remove(item);
			return Backend.ok();
		}, delete);
	}

	static Object save(Backend b, Request r, String key, String id, String[] fields, String itemId) {
		JsonArray list = section(b, r, key);
		if (list == null) return ResumeApi.noResume();
		if (r.p(fields[0]).trim().isEmpty()) return Backend.fail(1000, "请填写完整信息");
		JsonObject item = itemId == null ? new JsonObject() : Backend.find(list, id, itemId);
		if (item == null) return missing();
		JsonObject sent = new JsonObject();
		for (String f : fields)
			sent.addProperty(f, r.p(f));
		boolean dated = !key.equals("certification");
		if (dated) {
			for (String f : DATES)
				sent.addProperty(f, r.p(f));
			boolean ongoing = "1".equals(r.p("untilnow"));
			sent.addProperty("untilnow", ongoing ? "1" : "0");
			if (ongoing) {
				sent.addProperty("eyear", "");
				sent.addProperty("emonth", "");
			} else if (month(sent, "eyear", "emonth") < month(sent, "syear", "smonth")) {
				return Backend.fail(1000, "开始时间不能大于结束时间");
			}
		}
		if (itemId == null) {
			item.addProperty(id, b.newId());
			list.add(item);
		}
		for (String f : sent.keySet())
			item.add(f, sent.get(f));
		if (dated) newestFirst(list);
		return Backend.ok(id(id, item));
	}

	/** Months since year 0; a part that is not a number (as an imported entry may hold) counts as 0. */
	static int month(JsonObject item, String year, String month) {
		return number(item, year) * 12 + number(item, month);
	}

	static int number(JsonObject item, String key) {
		String v = Backend.str(item, key);
		return v.matches("\\d+") ? Integer.parseInt(v) : 0;
	}

	/** Entries by start date, the latest first, as the resume shows them. */
	static void newestFirst(JsonArray list) {
		List<JsonElement> sorted = new ArrayList<JsonElement>(list.asList());
		sorted.sort(Comparator.comparingInt((JsonElement e) -> month(e.getAsJsonObject(), "syear", "smonth")).reversed());
		list.asList().clear();
		list.asList().addAll(sorted);
	}

	static JsonObject id(String key, JsonObject item) {
		JsonObject data = new JsonObject();
		data.add(key, item.get(key));
		return data;
	}

	/** Skills and languages: add takes comma-joined names (a name already there is kept once), delete comma-joined ids. */
	static void names(Backend b, String key, String id, String name, String level, String add, String update, String delete) {
		b.auth(r -> {
			JsonArray list = section(b, r, key);
			if (list == null) return ResumeApi.noResume();
			for (String n : r.p(name).split(",")) {
				boolean known = false;
				for (JsonElement e : list)
					known |= Backend.str(e.getAsJsonObject(), name).equalsIgnoreCase(n.trim());
				if (n.trim().isEmpty() || known) continue;
				JsonObject item = new JsonObject();
				item.addProperty(id, b.newId());
				item.addProperty(name, n.trim());
				item.addProperty(level, r.p(level));
				list.add(item);
			}
			return Backend.ok();
		}, add);
		b.auth(r -> {
			JsonArray list = section(b, r, key);
			if (list == null) return ResumeApi.noResume();
			JsonObject item = Backend.find(list, id, r.p(id));
			if (item == null) return missing();
			if (!r.p(name).isEmpty()) item.addProperty(name, r.p(name));
			item.addProperty(level, r.p(level));
			return Backend.ok();
		}, update);
		b.auth(r -> {
			JsonArray list = section(b, r, key);
			if (list == null) return ResumeApi.noResume();
			for (String i : r.p(id).split(","))
				list.remove(Backend.find(list, id, i.trim()));
			return Backend.ok();
		}, delete);
	}

	static Object bio(Backend b, Request r, boolean update) {
		JsonObject resume = ResumeApi.named(b, r);
		if (resume == null) return ResumeApi.noResume();
		if (r.p("bio_content").trim().isEmpty()) return Backend.fail(1000, "请输入个人介绍");
		JsonObject bio = resume.getAsJsonObject("bio");
		if (update && !r.p("bio_id").equals(Backend.str(bio, "bio_id"))) return missing();
		if (!update) bio.addProperty("bio_id", b.newId());
		bio.addProperty("bio_content", r.p("bio_content"));
		return Backend.ok(id("bio_id", bio));
	}

	/** The suggestions of the first keyword the position name holds, else the general ones under "". */
	static Object recommend(Backend b, Request r) {
		JsonObject lists = b.obj("skill_recommend");
		String position = r.p("position_name").toLowerCase();
		JsonElement names = lists.get("");
		for (String keyword : lists.keySet())
			if (!keyword.isEmpty() && position.contains(keyword.toLowerCase())) {
				names = lists.get(keyword);
				break;
			}
		JsonObject data = new JsonObject();
		data.add("skill_name", names);
		return Backend.ok(data);
	}

	/** 1 opens the resume to headhunters (refused with 1003 below 60% complete), 0 hides it. */
	static Object status(Backend b, Request r) {
		JsonObject resume = ResumeApi.named(b, r);
		if (resume == null) return ResumeApi.noResume();
		if (!r.p("status").matches("[01]")) return Backend.fail(1000, "参数错误");
		if (r.p("status").equals("1") && ResumeApi.completeness(resume) < 60) return Backend.fail(1003, "简历不完整");
		resume.addProperty("status", Integer.parseInt(r.p("status")));
		return Backend.ok();
	}

	/** Keeps the image and answers the address it is served at, which the resume and the user now hold. */
	static Object avatar(Backend b, Request r) {
		JsonObject resume = ResumeApi.named(b, r);
		if (resume == null) return ResumeApi.noResume();
		byte[] image = r.files.get("userfile");
		if (image == null || image.length == 0) return Backend.fail(1000, "请选择头像");
		String id = b.newId();
		b.obj("avatars").addProperty(id, Base64.getEncoder().encodeToString(image));
		String url = "https://api2.resume-app.example/v0/user/avatar?id=" + id;
		resume.addProperty("avatarurl", url);
		r.user.addProperty("avatar", url);
		JsonObject data = new JsonObject();
		data.addProperty("avatarurl", url);
		return Backend.ok(data);
	}

	static Object image(Backend b, Request r) {
		String image = Backend.str(b.obj("avatars"), r.p("id"));
		return image.isEmpty() ? Backend.fail(404, "no such image") : Base64.getDecoder().decode(image);
	}
}
