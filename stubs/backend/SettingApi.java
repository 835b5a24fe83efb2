// Stands in for the part of the app's backend that serves the "me" tab's settings (api2.resume-app.example): push switch,
// feedback, update check, the user's QR code and the QR code log-in on the web. The web pages' log-in codes are under
// "web_logins" (seed-settings.json: the codes the web pages show; each logs in one web session), the latest app release
// under "app_release", feedback under "feedbacks". user/register_device is served by MsgApi, user/detail by AccountApi.
package backend;

import backend.Backend.Request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

class SettingApi {

	static void register(Backend b) {
		b.auth(r -> pushStatus(b, r), "http://api2.resume-app.example/v0/setting/update_push_status");
		b.auth(r -> feedback(b, r), "http://api2.resume-app.example/v0/setting/feedback");
		b.auth(r -> checkUpdate(b, r), "http://api2.resume-app.example/v0/setting/check_update");
		b.auth(r -> qrcode(b, r), "http://api2.resume-app.example/v0/user/qrcode");
		b.auth(r -> webLogin(b, r, false), "http://api2.resume-app.example/v0/user/scan_qrcode_succeed");
		b.auth(r -> webLogin(b, r, true), "http://api2.resume-app.example/v0/user/sure_qrcode_login");
	}

	static Object pushStatus(Backend b, Request r) {
		if (!r.p("pushstatus").matches("[01]")) return Backend.fail(1000, "参数错误");
		r.user.addProperty("pushstatus", r.p("pushstatus"));
		return Backend.ok();
	}

	/** The same text twice from one user is refused. */
	static Object feedback(Backend b, Request r) {
		String uid = Backend.str(r.user, "uid"), content = r.p("content").trim();
		if (content.isEmpty()) return Backend.fail(1000, "反馈内容不能为空");
		for (JsonElement e : b.list("feedbacks"))
			if (uid.equals(Backend.str(e.getAsJsonObject(), "uid")) && content.equals(Backend.str(e.getAsJsonObject(), "content")))
				return Backend.fail(1001, "您已提交过相同的反馈");
		JsonObject f = new JsonObject();
		f.addProperty("feedback_id", b.newId());
		f.addProperty("uid", uid);
		f.addProperty("content", content);
		b.list("feedbacks").add(f);
		return Backend.ok();
	}

	/** has_update when the app's version is below the release's. */
	static Object checkUpdate(Backend b, Request r) {
		JsonObject release = b.obj("app_release"), data = new JsonObject();
		boolean newer = compare(Backend.str(release, "version"), r.p("version")) > 0;
		data.addProperty("has_update", newer ? 1 : 0);
		if (newer)
			for (String k : new String[] { "version", "update_info", "download_url", "force_update" })
				data.add(k, release.get(k));
		return Backend.ok(data);
	}

	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) return d;
		}
		return 0;
	}

	/** The link to the user's resume, as the app's own share link (MyResumeActivity.onShare) writes it. */
	static Object qrcode(Backend b, Request r) throws Exception {
		JsonObject resume = ResumeApi.current(b, r.user);
		if (resume == null) return Backend.fail(2005, "请先完善简历信息");
		String id = Backend.str(resume, "resume_id");
		String jkey = md5("SHARE_KEY_SALT" + md5(id));
		Base64.Encoder enc = Base64.getUrlEncoder();
		JsonObject data = new JsonObject();
		data.addProperty("qrcode_content", "http://www.resume-share.example/resume/preview_wap?jkey="
				+ URLEncoder.encode(enc.encodeToString(jkey.getBytes()), "UTF-8") + "&rid=" + URLEncoder.encode(enc.encodeToString(id.getBytes()), "UTF-8"));
		return Backend.ok(data);
	}

	static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", x));
		return hex.toString();
	}

	/** Scanning marks the web page's code as scanned by the user; confirming logs that web page in as the user (a new web session). */
	static Object webLogin(Backend b, Request r, boolean confirm) {
		JsonObject w = Backend.find(b.list("web_logins"), "code_content", r.p("code_content"));
		String uid = Backend.str(r.user, "uid"), status = Backend.str(w, "status");
		if (w == null || "logged_in".equals(status)) return Backend.fail(3001, "二维码已失效，请刷新网页后重新扫描");
		if (!confirm) {
			w.addProperty("status", "scanned");
			w.addProperty("uid", uid);
			return Backend.ok();
		}
		if (!"scanned".equals(status) || !uid.equals(Backend.str(w, "uid"))) return Backend.fail(3002, "请重新扫描二维码");
		w.addProperty("status", "logged_in");
		w.addProperty("web_token", b.token());
		b.log("web login " + r.p("code_content") + " for uid " + uid);
		return Backend.ok();
	}
}
