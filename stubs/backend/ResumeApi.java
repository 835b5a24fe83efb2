// Stands in for the resume part of the app's backend (resume-api.example, api.example): the overview of the
// user's current resume, resume creation, basic info (create-or-update) and labels. Other resume sections
// find the resume through current() / named(). The job intent (add_hope, update_hope) is kept here too.
package backend;

import backend.Backend.Request;

import com.google.gson.JsonObject;

class ResumeApi {

	/** The basic-info fields create and v1/resume/update take from the request. */
	static final String[] BASIC = { "name", "gender", "birthyear", "birthmonth", "birthday", "cityname", "mobile", "email",
			"currentsalaryname", "currentindustry", "currentcompany", "currentposition", "currentstatusname", "workyear", "workmonth" };

	static void register(Backend b) {
		b.auth(r -> overview(b, r), "https://resume-api.example/v0/resume/personal_overview", "http://api.example/v0/resume/personal_overview");
		b.auth(r -> create(b, r), "http://api.example/v0/resume/create");
		b.auth(r -> basicInfo(b, r), "http://resume-api.example/v1/resume/update");
		b.auth(r -> labels(b, r), "http://resume-api.example/v0/resume/update");
		b.auth(r -> hope(b, r, false), "http://api.example/v0/resume/add_hope");
		b.auth(r -> hope(b, r, true), "http://resume-api.example/v0/resume/update_hope");
	}

	/** The user's current resume, or null. */
	static JsonObject current(Backend b, JsonObject user) {
		return Backend.find(b.list("resumes"), "resume_id", Backend.str(user, "resume_id"));
	}

	/** The user's resume named by the request's resume_id (the current one when none is sent), or null. */
	static JsonObject named(Backend b, Request r) {
		if (r.p("resume_id").isEmpty()) return current(b, r.user);
		JsonObject resume = Backend.find(b.list("resumes"), "resume_id", r.p("resume_id"));
		return resume != null && Backend.str(resume, "user_id").equals(Backend.str(r.user, "uid")) ? resume : null;
	}

	static Object noResume() {
		return Backend.fail(2005, "简历不存在，请先填写基本信息");
	}

	static JsonObject resumeId(JsonObject resume) {
		JsonObject data = new JsonObject();
		data.add("resume_id", resume.get("resume_id"));
		return data;
	}

	/** personal_overview: the current resume as the resumeJson document, completeness computed. */
	static Object overview(Backend b, Request r) {
		JsonObject resume = current(b, r.user);
		if (resume == null) return noResume();
		JsonObject data = resume.deepCopy();
		data.addProperty("completeness", String.valueOf(completeness(resume)));
		data.addProperty("industryname", Backend.str(resume, "currentindustry").replaceFirst("-.*", ""));
		// the basic-info screen reads industry and function joined by '#' (the picker sends '-'; both are kept as '-')
		data.addProperty("currentindustry", Backend.str(resume, "currentindustry").replace('-', '#'));
		// no intent set yet: the app reads a missing "hopes" as none
		if (Backend.str(resume.getAsJsonObject("hopes"), "hope_id").isEmpty()) data.remove("hopes");
		return Backend.ok(data);
	}

	static int completeness(JsonObject resume) {
		int c = 0;
		for (String k : new String[] { "name", "cityname", "mobile", "email", "birthyear", "workyear" })
			if (!Backend.str(resume, k).isEmpty()) c += 8;
		for (String k : new String[] { "works", "educations", "projects", "skill", "language", "certification" })
			if (resume.getAsJsonArray(k).size() > 0) c += 7;
		if (!Backend.str(resume.getAsJsonObject("hopes"), "hope_id").isEmpty()) c += 5;
		if (!Backend.str(resume.getAsJsonObject("bio"), "bio_id").isEmpty()) c += 5;
		return c;
	}

	/** A new resume from the template; it becomes the user's current one. */
	static JsonObject newResume(Backend b, JsonObject user) {
		JsonObject resume = b.template("resume");
		resume.addProperty("resume_id", b.newId());
		resume.addProperty("user_id", Backend.str(user, "uid"));
		resume.addProperty("mobile", Backend.str(user, "mobile"));
		b.list("resumes").add(resume);
		user.addProperty("resume_id", Backend.str(resume, "resume_id"));
		return resume;
	}

	/** Copies the basic fields sent; the user's name, company, position and industry follow the resume. */
	static void setBasic(JsonObject resume, Request r) {
		for (String k : BASIC)
			if (r.has(k)) resume.addProperty(k, r.p(k));
		if (!r.p("gender").isEmpty()) resume.addProperty("gender", Integer.parseInt(r.p("gender")));
		resume.addProperty("currentindustry", Backend.str(resume, "currentindustry").replace('#', '-'));
		r.user.addProperty("name", Backend.str(resume, "name"));
		r.user.addProperty("company", Backend.str(resume, "currentcompany"));
		r.user.addProperty("positionname", Backend.str(resume, "currentposition"));
		r.user.addProperty("industryname", Backend.str(resume, "currentindustry").replaceFirst("-.*", ""));
	}

	static Object create(Backend b, Request r) {
		JsonObject resume = newResume(b, r.user);
		setBasic(resume, r);
		return Backend.ok(resumeId(resume));
	}

	/** v1/resume/update carries no resume_id: it updates the current resume, or creates one. */
	static Object basicInfo(Backend b, Request r) {
		JsonObject resume = current(b, r.user);
		if (resume == null) resume = newResume(b, r.user);
		setBasic(resume, r);
		return Backend.ok(resumeId(resume));
	}

	/** v0/resume/update: the comma-joined labels of the resume named. */
	static Object labels(Backend b, Request r) {
		JsonObject resume = named(b, r);
		if (resume == null) return noResume();
		resume.addProperty("labels", r.p("labels"));
		return Backend.ok(resumeId(resume));
	}

	/** add_hope / update_hope: the resume's one job intent. The app sends "行业-职能" or, when unchanged, "行业#职能"; kept with "-". */
	static Object hope(Backend b, Request r, boolean update) {
		JsonObject resume = named(b, r);
		if (resume == null) return noResume();
		JsonObject hopes = resume.getAsJsonObject("hopes");
		if (update && !r.p("hope_id").equals(Backend.str(hopes, "hope_id"))) return Backend.fail(1, "求职意向不存在");
		if (!update) hopes.addProperty("hope_id", b.newId());
		hopes.addProperty("hope_cityname", r.p("hope_cityname"));
		hopes.addProperty("hope_industryname", r.p("hope_industryname").replace('#', '-'));
		hopes.addProperty("hope_salaryname", r.p("hope_salaryname"));
		hopes.addProperty("hope_position", r.p("hope_position"));
		JsonObject data = new JsonObject();
		data.add("hope_id", hopes.get("hope_id"));
		return Backend.ok(data);
	}
}
