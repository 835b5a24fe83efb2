// Stands in for the account part of the app's backend (api2.jobsite.example, api2.resume-app.example):
// SMS codes, sign-up, log-in by password or by SMS code, password reset and the user detail.
package backend;

import backend.Backend.Request;

import com.google.gson.JsonObject;

class AccountApi {

	static void register(Backend b) {
		b.open(r -> activationCode(b, r), "http://api2.jobsite.example/v0/user/get_activation_code");
		b.open(r -> verifyActivationCode(b, r), "http://api2.jobsite.example/v0/user/verify_activation_code");
		b.open(r -> signUp(b, r), "http://api2.jobsite.example/v0/user/register");
		b.open(r -> logIn(b, r), "http://api2.jobsite.example/v0/user/auth");
		b.open(r -> resetPassword(b, r), "http://api2.jobsite.example/v0/user/reset_password");
		b.open(r -> loginCode(b, r), "http://api2.resume-app.example/v0/user/get_login_code");
		b.open(r -> verifyLoginCode(b, r), "http://api2.resume-app.example/v0/user/verify_login_code");
		b.auth(r -> Backend.ok(userData(r.user)), "http://api2.resume-app.example/v0/user/detail");
	}

	static JsonObject user(Backend b, String mobile) {
		return Backend.find(b.list("users"), "mobile", mobile);
	}

	/** data.user as the app stores it in user_json: the user without the password. */
	static JsonObject userData(JsonObject user) {
		JsonObject u = user.deepCopy();
		u.remove("password");
		JsonObject data = new JsonObject();
		data.add("user", u);
		return data;
	}

	static JsonObject newUser(Backend b, String mobile) {
		JsonObject u = b.template("user");
		u.addProperty("uid", b.newId());
		u.addProperty("mobile", mobile);
		u.addProperty("name", mobile);
		u.addProperty("token", b.token());
		b.list("users").add(u);
		return u;
	}

	/** Codes sent are kept under "mobile/type" ("login" for SMS log-in) until used. */
	static boolean useCode(Backend b, String key, String code) {
		JsonObject codes = b.obj("codes");
		if (code.isEmpty() || !code.equals(Backend.str(codes, key))) return false;
		codes.remove(key);
		return true;
	}

	static Object wrongCode() {
		return Backend.fail(2018, "验证码错误");
	}

	static Object badMobile() {
		return Backend.fail(1000, "请输入正确的手机号");
	}

	/** type 1 sign-up, 2 bind, 3 password reset (the number must be registered). */
	static Object activationCode(Backend b, Request r) {
		String mobile = r.p("mobile");
		if (!mobile.matches("1\\d{10}")) return badMobile();
		if ("3".equals(r.p("type")) && user(b, mobile) == null) return Backend.fail(2021, "该手机号尚未注册");
		b.obj("codes").addProperty(mobile + "/" + r.p("type"), b.sms(mobile, 6));
		return Backend.ok();
	}

	static Object verifyActivationCode(Backend b, Request r) {
		String mobile = r.p("mobile");
		if (!useCode(b, mobile + "/" + r.p("type"), r.p("code"))) return wrongCode();
		if ("1".equals(r.p("type")) && user(b, mobile) != null) return Backend.fail(2017, "手机号已注册，请登录");
		String secret = b.token();
		b.obj("secrets").addProperty(mobile, secret);
		JsonObject data = new JsonObject();
		data.addProperty("secret_code", secret);
		return Backend.ok(data);
	}

	static Object signUp(Backend b, Request r) {
		String mobile = r.p("mobile");
		if (r.p("secret_code").isEmpty() || !r.p("secret_code").equals(Backend.str(b.obj("secrets"), mobile)))
			return Backend.fail(2019, "验证已失效，请重新获取验证码");
		if (user(b, mobile) != null) return Backend.fail(2017, "手机号已注册，请登录");
		if (r.p("password").length() < 6) return Backend.fail(1000, "密码至少6位");
		b.obj("secrets").remove(mobile);
		JsonObject u = newUser(b, mobile);
		if (!r.p("name").isEmpty()) u.addProperty("name", r.p("name"));
		u.addProperty("password", r.p("password"));
		return Backend.ok(userData(u));
	}

	static Object logIn(Backend b, Request r) {
		JsonObject u = user(b, r.p("username"));
		if (u == null) return Backend.fail(1009, "该手机号尚未注册");
		if (r.p("password").isEmpty() || !r.p("password").equals(Backend.str(u, "password"))) return Backend.fail(1008, "密码错误");
		return Backend.ok(userData(u));
	}

	/** The raw SMS code of a type 3 request; a new password also ends the old session. */
	static Object resetPassword(Backend b, Request r) {
		String mobile = r.p("mobile");
		JsonObject u = user(b, mobile);
		if (u == null) return Backend.fail(2021, "该手机号尚未注册");
		if (r.p("new_password").length() < 6) return Backend.fail(1000, "密码至少6位");
		if (!useCode(b, mobile + "/3", r.p("code"))) return wrongCode();
		u.addProperty("password", r.p("new_password"));
		u.addProperty("token", b.token());
		return Backend.ok();
	}

	/** SMS log-in also signs up a number not seen before. Four digits: the app reads the first four-digit run of the SMS. */
	static Object loginCode(Backend b, Request r) {
		String mobile = r.p("mobile");
		if (!mobile.matches("1\\d{10}")) return badMobile();
		b.obj("codes").addProperty(mobile + "/login", b.sms(mobile, 4));
		return Backend.ok();
	}

	static Object verifyLoginCode(Backend b, Request r) {
		String mobile = r.p("mobile");
		if (!useCode(b, mobile + "/login", r.p("code"))) return wrongCode();
		JsonObject u = user(b, mobile);
		if (u == null) u = newUser(b, mobile);
		JsonObject data = userData(u);
		JsonObject resume = new JsonObject();
		resume.addProperty("resume_id", Backend.str(u, "resume_id"));
		data.add("resume", resume);
		return Backend.ok(data);
	}
}
