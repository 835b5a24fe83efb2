// Stands in for the part of the app's backend that serves messages and notifications (api2.service.example msg/* and
// notification/has_new, api2.jobsite.example notification/update_status) and the push device registration
// (api2.resume-app.example user/register_device). Messages are kept under "messages" (ids increase with time),
// activity notices under "activities" with each user's last read one in "activity_read", devices under "devices".
// The new-friend and visitor counts are read from HuntApi's "roster_applies" and "visits".
package backend;

import backend.Backend.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MsgApi {

	static void register(Backend b) {
		b.auth(r -> conversations(b, r), "http://api2.service.example/v0/msg/list");
		b.auth(r -> Backend.ok(thread(b, r, true)), "http://api2.service.example/v0/msg/history");
		b.auth(r -> Backend.ok(thread(b, r, false)), "http://api2.service.example/v0/msg/fetch");
		b.auth(r -> send(b, r), "http://api2.service.example/v0/msg/send");
		b.auth(r -> hasNew(b, r), "http://api2.service.example/v0/notification/has_new");
		b.auth(r -> updateStatus(b, r), "http://api2.jobsite.example/v0/notification/update_status");
		b.open(r -> registerDevice(b, r), "http://api2.resume-app.example/v0/user/register_device");
	}

	static long num(String id) {
		return id.isEmpty() ? 0 : Long.parseLong(id);
	}

	/** A user or hunter (hunters are users with is_hunter 1), or null. */
	static JsonObject person(Backend b, String uid) {
		return Backend.find(b.list("users"), "uid", uid);
	}

	/** A stored message as MsgData; avatar and is_hunter are those of the person named by who. */
	static JsonObject msgData(Backend b, JsonObject m, String who) {
		JsonObject d = new JsonObject();
		for (String k : new String[] { "msgid", "fromuid", "touid", "content", "time" })
			d.add(k, m.get(k));
		JsonObject p = person(b, who);
		d.addProperty("fromuname", Backend.str(person(b, Backend.str(m, "fromuid")), "name"));
		d.addProperty("touname", Backend.str(person(b, Backend.str(m, "touid")), "name"));
		d.addProperty("avatar", Backend.str(p, "avatar"));
		d.addProperty("is_hunter", "1".equals(Backend.str(p, "is_hunter")) ? 1 : 0);
		return d;
	}

	/** msg/list: one row per other party, newest conversation first, with the count of their unread messages. */
	static Object conversations(Backend b, Request r) {
		String me = Backend.str(r.user, "uid");
		Map<String, JsonObject> last = new LinkedHashMap<String, JsonObject>();
		Map<String, Integer> unreadCount = new LinkedHashMap<String, Integer>();
		for (JsonElement e : b.list("messages")) {
			JsonObject m = e.getAsJsonObject();
			String from = Backend.str(m, "fromuid"), to = Backend.str(m, "touid");
			if (!me.equals(from) && !me.equals(to)) continue;
			String other = me.equals(from) ? to : from;
			last.remove(other);
			last.put(other, m);
			unreadCount.merge(other, unread(m, "touid", me) ? 1 : 0, Integer::sum);
		}
		List<String> others = new ArrayList<String>(last.keySet());
		int count = Integer.parseInt(r.p("count")), from = (Integer.parseInt(r.p("page")) - 1) * count;
		JsonArray data = new JsonArray();
		for (int i = others.size() - 1 - from; i >= 0 && data.size() < count; i--) {
			JsonObject row = msgData(b, last.get(others.get(i)), others.get(i));
			row.addProperty("unread", unreadCount.get(others.get(i)));
			data.add(row);
		}
		return Backend.ok(data);
	}

	/**
	 * The messages between the user and touid, oldest first: before startid (history), or after it (fetch, send);
	 * startid "0" gives the newest count. The other party's messages count as read once the chat asks for them.
	 */
	static JsonArray thread(Backend b, Request r, boolean older) {
		String me = Backend.str(r.user, "uid"), other = r.p("touid");
		long start = num(r.p("startid"));
		List<JsonObject> t = new ArrayList<JsonObject>();
		for (JsonElement e : b.list("messages")) {
			JsonObject m = e.getAsJsonObject();
			String from = Backend.str(m, "fromuid"), to = Backend.str(m, "touid");
			if (!(me.equals(from) && other.equals(to) || other.equals(from) && me.equals(to))) continue;
			if (me.equals(to)) m.addProperty("read", true);
			long id = num(Backend.str(m, "msgid"));
			if (start == 0 || (older ? id < start : id > start)) t.add(m);
		}
		int count = r.p("count").isEmpty() ? t.size() : Integer.parseInt(r.p("count"));
		if (start == 0 || older) t = t.subList(Math.max(0, t.size() - count), t.size());
		JsonArray data = new JsonArray();
		for (JsonObject m : t)
			data.add(msgData(b, m, Backend.str(m, "fromuid")));
		return data;
	}

	static Object send(Backend b, Request r) {
		String me = Backend.str(r.user, "uid");
		if (person(b, r.p("touid")) == null) return Backend.fail(3001, "对方不存在");
		if (r.p("content").trim().isEmpty()) return Backend.fail(3002, "消息内容不能为空");
		JsonObject m = new JsonObject();
		m.addProperty("msgid", b.newId());
		m.addProperty("fromuid", me);
		m.addProperty("touid", r.p("touid"));
		m.addProperty("content", r.p("content"));
		m.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		m.addProperty("read", false);
		b.list("messages").add(m);
		return Backend.ok(thread(b, r, false));
	}

	/** The newest activity notice, or null. */
	static JsonObject newestActivity(Backend b) {
		JsonArray all = b.list("activities");
		return all.size() == 0 ? null : all.get(all.size() - 1).getAsJsonObject();
	}

	/** Whether the entry (a message, request or visit) is for the user and not yet read. */
	static boolean unread(JsonElement e, String key, String me) {
		JsonObject o = e.getAsJsonObject();
		return me.equals(Backend.str(o, key)) && !(o.has("read") && o.get("read").getAsBoolean());
	}

	/** The header and tab counts: unread messages, new requests, visitors and activity notices not yet read. */
	static Object hasNew(Backend b, Request r) {
		String me = Backend.str(r.user, "uid");
		int messages = 0, active = 0;
		for (JsonElement e : b.list("messages"))
			if (unread(e, "touid", me)) messages++;
		long read = num(Backend.str(b.obj("activity_read"), me));
		for (JsonElement e : b.list("activities"))
			if (num(Backend.str(e.getAsJsonObject(), "id")) > read) active++;
		int applies = 0, views = 0;
		for (JsonElement e : b.list("roster_applies"))
			if (unread(e, "to_uid", me) && "1".equals(Backend.str(e.getAsJsonObject(), "status"))) applies++;
		for (JsonElement e : b.list("visits"))
			if (unread(e, "uid", me)) views++;
		JsonObject data = new JsonObject();
		data.addProperty("message_count", messages);
		data.addProperty("apply_count", applies);
		data.addProperty("view_count", views);
		data.addProperty("active_count", active);
		data.addProperty("news_total", messages + applies + views + active);
		data.addProperty("new_activity", Backend.str(newestActivity(b), "title"));
		return Backend.ok(data);
	}

	/** type 31: the user has read the activity notices. */
	static Object updateStatus(Backend b, Request r) {
		if (!"31".equals(r.p("type"))) return Backend.fail(1000, "type错误");
		b.obj("activity_read").addProperty(Backend.str(r.user, "uid"), Backend.str(newestActivity(b), "id"));
		return Backend.ok();
	}

	/** The push device id of this phone, tied to the signed-in user if there is one (it may come before log-in). */
	static Object registerDevice(Backend b, Request r) {
		if (r.p("deviceid").isEmpty()) return Backend.fail(1000, "deviceid不能为空");
		JsonObject d = Backend.find(b.list("devices"), "deviceid", r.p("deviceid"));
		if (d == null) b.list("devices").add(d = new JsonObject());
		for (String k : new String[] { "deviceid", "os", "apptype", "version", "device", "imei" })
			d.addProperty(k, r.p(k));
		JsonObject u = Backend.find(b.list("users"), "token", r.token());
		d.addProperty("uid", Backend.str(u, "uid"));
		b.log("device " + r.p("deviceid") + " registered for uid " + Backend.str(u, "uid"));
		return Backend.ok();
	}
}
