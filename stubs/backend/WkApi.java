// Stands in for the part of the app's backend that serves the who-knows question-and-answer community
// (api.service.example/v0/wk/...): the question feed with its banners, posting, detail, comments and replies,
// likes, delete and report, and the notices a comment or a like makes for the author.
// State: wk_questions (newest last), wk_comments, wk_notices, wk_banners {top, middle}, seeded from seed-wk.json.
package backend;

import backend.Backend.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class WkApi {

	static final String WK = "http://api.service.example/v0/wk/";

	static void register(Backend b) {
		b.auth(r -> list(b, r), WK + "question/list");
		b.auth(r -> post(b, r), WK + "question/post");
		b.auth(r -> detail(b, r), WK + "question/detail");
		b.auth(r -> comments(b, r), WK + "comment/list");
		b.auth(r -> comment(b, r), WK + "question/comment");
		b.auth(r -> thumb(b, r, question(b, r), true), WK + "question/thumb_up");
		b.auth(r -> thumb(b, r, question(b, r), false), WK + "question/thumb_down");
		b.auth(r -> thumb(b, r, Backend.find(b.list("wk_comments"), "comment_id", r.p("comment_id")), true), WK + "comment/thumb_up");
		b.auth(r -> thumb(b, r, Backend.find(b.list("wk_comments"), "comment_id", r.p("comment_id")), false), WK + "comment/thumb_down");
		b.auth(r -> delete(b, r), WK + "question/delete");
		b.auth(r -> report(b, r), WK + "question/report");
		b.auth(r -> noticeNum(b, r), WK + "notice/num");
		b.auth(r -> notices(b, r), WK + "notice/list");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String uid(Request r) {
		return Backend.str(r.user, "uid");
	}

	static JsonObject question(Backend b, Request r) {
		return Backend.find(b.list("wk_questions"), "question_id", r.p("question_id"));
	}

	static Object gone() {
		return Backend.fail(3001, "该吐槽已被删除");
	}

	/** The anonymous name a user writes under: industry and position, shown as "nickname的nickname_suffix". */
	static void author(JsonObject o, JsonObject user, String prefix) {
		String industry = Backend.str(user, "industryname"), position = Backend.str(user, "positionname");
		o.addProperty("user_id", Backend.str(user, "uid"));
		o.addProperty(prefix + "nickname", industry.isEmpty() ? "某行业" : industry);
		o.addProperty(prefix + "nickname_suffix", position.isEmpty() ? "职场人" : position);
		o.addProperty("user_avatar_url", Backend.str(user, "avatar"));
	}

	/** A stored question or comment as the app reads it: counts and is_tu worked out for the caller. */
	static JsonObject view(Backend b, JsonObject o, Request r) {
		JsonObject v = o.deepCopy();
		JsonArray tu = o.getAsJsonArray("tu_users");
		v.remove("tu_users");
		v.remove("reports");
		v.addProperty("tu_count", tu.size());
		v.addProperty("is_tu", tu.contains(r.user.get("uid")) ? 1 : 0);
		if (o.has("question_content")) {
			int n = 0;
			for (JsonElement c : b.list("wk_comments"))
				if (Backend.str(c.getAsJsonObject(), "question_id").equals(Backend.str(o, "question_id"))) n++;
			v.addProperty("comment_count", n);
		}
		return v;
	}

	/** Newest first, count a page; page 1 also carries the banners. */
	static Object list(Backend b, Request r) {
		int page = Math.max(1, Integer.parseInt(r.p("page").isEmpty() ? "1" : r.p("page")));
		int count = Integer.parseInt(r.p("count").isEmpty() ? "10" : r.p("count"));
		JsonArray all = b.list("wk_questions"), page_list = new JsonArray();
		for (int i = all.size() - 1 - (page - 1) * count; i >= 0 && page_list.size() < count; i--)
			page_list.add(view(b, all.get(i).getAsJsonObject(), r));
		JsonObject data = new JsonObject();
		data.add("question_list", page_list);
		if (page == 1) {
			JsonObject banners = b.obj("wk_banners");
			data.add("top_banner_list", banners.get("top"));
			data.add("middle_banner_list", banners.get("middle"));
		}
		return Backend.ok(data);
	}

	static Object post(Backend b, Request r) {
		if (r.p("content").trim().isEmpty()) return Backend.fail(1000, "请输入话题内容");
		JsonObject q = new JsonObject();
		q.addProperty("question_id", b.newId());
		author(q, r.user, "");
		q.addProperty("question_content", r.p("content"));
		q.addProperty("created_at", now());
		q.addProperty("color_key", b.list("wk_questions").size() % 5 + 1);
		q.add("tu_users", new JsonArray());
		q.add("reports", new JsonArray());
		b.list("wk_questions").add(q);
		return Backend.ok();
	}

	static Object detail(Backend b, Request r) {
		JsonObject q = question(b, r);
		if (q == null) return gone();
		JsonObject data = new JsonObject();
		data.add("question_detail", view(b, q, r));
		return Backend.ok(data);
	}

	/** Oldest first, so a new comment is the last row. */
	static Object comments(Backend b, Request r) {
		if (question(b, r) == null) return gone();
		JsonArray list = new JsonArray();
		for (JsonElement c : b.list("wk_comments"))
			if (Backend.str(c.getAsJsonObject(), "question_id").equals(r.p("question_id"))) list.add(view(b, c.getAsJsonObject(), r));
		JsonObject data = new JsonObject();
		data.add("comment_list", list);
		return Backend.ok(data);
	}

	/** A comment, or with comment_id a reply to that comment; the question's author (and the one replied to) get a notice. */
	static Object comment(Backend b, Request r) {
		JsonObject q = question(b, r);
		if (q == null) return gone();
		if (r.p("content").trim().isEmpty()) return Backend.fail(1000, "请输入评论内容");
		JsonObject to = r.p("comment_id").isEmpty() ? null : Backend.find(b.list("wk_comments"), "comment_id", r.p("comment_id"));
		JsonObject c = new JsonObject();
		c.addProperty("comment_id", Long.parseLong(b.newId()));
		c.addProperty("question_id", r.p("question_id"));
		author(c, r.user, "comment_");
		c.addProperty("comment_content", r.p("content"));
		c.addProperty("comment_at", to == null ? "" : Backend.str(to, "comment_nickname") + "的" + Backend.str(to, "comment_nickname_suffix"));
		c.addProperty("created_at", now());
		c.add("tu_users", new JsonArray());
		b.list("wk_comments").add(c);
		notice(b, r, q, Backend.str(q, "user_id"), c, "评论了你的吐槽");
		if (to != null && !Backend.str(to, "user_id").equals(Backend.str(q, "user_id")))
			notice(b, r, q, Backend.str(to, "user_id"), c, "回复了你的评论");
		return Backend.ok();
	}

	/** A notice for user `to` about what r.user did on q (c: the comment, or null for a like); none for oneself. */
	static void notice(Backend b, Request r, JsonObject q, String to, JsonObject c, String msg) {
		if (to.equals(uid(r))) return;
		JsonObject n = new JsonObject();
		n.addProperty("notice_id", b.newId());
		n.addProperty("to", to);
		author(n, r.user, "");
		n.addProperty("question_id", Backend.str(q, "question_id"));
		n.addProperty("question_detail", Backend.str(q, "question_content"));
		n.addProperty("comment_id", c == null ? 0 : c.get("comment_id").getAsLong());
		n.addProperty("comment_detail", c == null ? "" : Backend.str(c, "comment_content"));
		n.addProperty("notice_msg", msg);
		n.addProperty("notice_type", c == null ? "2" : "1");
		n.addProperty("created_at", now());
		n.addProperty("read_status", "0");
		b.list("wk_notices").add(n);
	}

	/** Like (up) or unlike a question or comment; a like on someone's question tells its author. */
	static Object thumb(Backend b, Request r, JsonObject o, boolean up) {
		if (o == null) return gone();
		JsonArray tu = o.getAsJsonArray("tu_users");
		boolean had = tu.remove(r.user.get("uid"));
		if (up) {
			tu.add(uid(r));
			if (!had && o.has("question_content")) notice(b, r, o, Backend.str(o, "user_id"), null, "赞了你的吐槽");
		}
		return Backend.ok();
	}

	/** Only the author deletes a question; its comments go with it. */
	static Object delete(Backend b, Request r) {
		JsonObject q = question(b, r);
		if (q == null) return gone();
		if (!Backend.str(q, "user_id").equals(uid(r))) return Backend.fail(1003, "只能删除自己的吐槽");
		b.list("wk_questions").remove(q);
		JsonArray comments = b.list("wk_comments");
		for (int i = comments.size() - 1; i >= 0; i--)
			if (Backend.str(comments.get(i).getAsJsonObject(), "question_id").equals(r.p("question_id"))) comments.remove(i);
		return Backend.ok();
	}

	/** One report a user per question. */
	static Object report(Backend b, Request r) {
		JsonObject q = question(b, r);
		if (q == null) return gone();
		JsonArray reports = q.getAsJsonArray("reports");
		if (reports.contains(r.user.get("uid"))) return Backend.fail(3002, "你已经举报过该吐槽");
		reports.add(uid(r));
		return Backend.ok();
	}

	static Object noticeNum(Backend b, Request r) {
		int n = 0;
		for (JsonElement e : b.list("wk_notices"))
			if (Backend.str(e.getAsJsonObject(), "to").equals(uid(r)) && "0".equals(Backend.str(e.getAsJsonObject(), "read_status"))) n++;
		JsonObject data = new JsonObject();
		data.addProperty("unread_notice_num", n);
		return Backend.ok(data);
	}

	/** The user's notices, newest first, a page at a time; those sent are now read. */
	static Object notices(Backend b, Request r) {
		int page = Math.max(1, Integer.parseInt(r.p("page").isEmpty() ? "1" : r.p("page")));
		int count = Integer.parseInt(r.p("count").isEmpty() ? "10" : r.p("count"));
		JsonArray all = b.list("wk_notices"), list = new JsonArray();
		int skip = (page - 1) * count;
		for (int i = all.size() - 1; i >= 0 && list.size() < count; i--) {
			JsonObject n = all.get(i).getAsJsonObject();
			if (!Backend.str(n, "to").equals(uid(r)) || skip-- > 0) continue;
			list.add(n.deepCopy());
			n.addProperty("read_status", "1");
		}
		JsonObject data = new JsonObject();
		data.add("unread_notice_list", list);
		return Backend.ok(data);
	}
}
