/*
 * Part of the backend stand-in (see MallServer): the community forum. Posts (table "forumPosts":
 * text, pictures "imgs" as a comma list, the poster's community), newest first and paged; the
 * user's own posts; a post's detail and its comments (table "forumComments", newest first); and
 * likes (table "forumLikes", one per user and post: liking again takes the like back).
 * A post's "praizeId" is the asking user's like of it: absent when there is none in the forum
 * list and the detail, the text "null" in the user's own list, as those screens test it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Forum {

	static void register(final MallServer s) {
		s.route("app/record/forumList.do", req -> {
			JsonObject u = s.user(req);
			JsonArray rows = new JsonArray();
			for (JsonObject p : posts(s, null)) {
				rows.add(row(s, p, u, false));
			}
			return MallServer.ok("", Orders.page(new JsonArray(), rows, req));
		});
		s.route("app/record/myForum.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			JsonArray rows = new JsonArray();
			for (JsonObject p : posts(s, MallServer.str(u, "userid"))) {
				rows.add(row(s, p, u, true));
			}
			return MallServer.ok("", Orders.page(new JsonArray(), rows, req));
		});
		s.route("app/record/forumAdd.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			String content = Property.param(req, "content").trim();
			if (content.isEmpty()) {
				return MallServer.fail("请输入发帖内容");
			}
			List<String> imgs = new ArrayList<String>();
			for (String f : req.files) {
				imgs.add("upload/" + f);
			}
			JsonObject p = new JsonObject();
			p.addProperty("id", String.valueOf(s.nextId("forumPosts", "id")));
			p.addProperty("userid", MallServer.str(u, "userid"));
			p.addProperty("communityId", Property.param(req, "communityId").trim());
			p.addProperty("content", content);
			p.addProperty("imgs", String.join(",", imgs));
			p.addProperty("createTime", Orders.now());
			s.table("forumPosts").add(p);
			JsonObject data = new JsonObject();
			data.addProperty("id", MallServer.str(p, "id"));
			return MallServer.ok("发帖成功", data);
		});
		s.route("app/record/forumDetail.do", req -> {
			JsonObject p = s.find("forumPosts", "id", req.get("id"));
			if (p == null) {
				return MallServer.fail("帖子不存在");
			}
			JsonObject d = row(s, p, s.user(req), false);
			// the detail counts as numbers
			d.addProperty("commentCount", comments(s, p).size());
			d.addProperty("likeCount", likes(s, p).size());
			return MallServer.ok("", d);
		});
		s.route("app/record/listComment.do", req -> {
			JsonObject p = s.find("forumPosts", "id", req.get("id"));
			if (p == null) {
				return MallServer.fail("帖子不存在");
			}
			JsonArray rows = new JsonArray();
			for (JsonObject c : comments(s, p)) {
				rows.add(comment(s, c));
			}
			// the screen names its page field "page "
			MallServer.Req paging = new MallServer.Req();
			paging.params.put("page", Property.param(req, "page"));
			paging.params.put("pageSize", req.get("pageSize"));
			return MallServer.ok("", Orders.page(new JsonArray(), rows, paging));
		});
		s.route("app/record/createComment.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			JsonObject p = s.find("forumPosts", "id", req.get("id"));
			if (p == null) {
				return MallServer.fail("帖子不存在");
			}
			String content = req.get("content").trim();
			if (content.isEmpty()) {
				return MallServer.fail("请输入回复内容！");
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", String.valueOf(s.nextId("forumComments", "id")));
			c.addProperty("postId", MallServer.str(p, "id"));
			c.addProperty("userid", MallServer.str(u, "userid"));
			c.addProperty("content", content);
			c.addProperty("createTime", Orders.now());
			s.table("forumComments").add(c);
			// the comment made, as the comment list shows it
			JsonArray data = new JsonArray();
			data.add(comment(s, c));
			return MallServer.ok("回复成功", data);
		});
		s.route("app/record/addLike.do", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return MallServer.notLoggedIn();
			}
			JsonObject p = s.find("forumPosts", "id", req.get("id"));
			if (p == null) {
				return MallServer.fail("帖子不存在");
			}
			JsonObject like = like(s, p, u);
			String message;
			if (like == null) {
				like = new JsonObject();
				like.addProperty("id", String.valueOf(s.nextId("forumLikes", "id")));
				like.addProperty("postId", MallServer.str(p, "id"));
				like.addProperty("userid", MallServer.str(u, "userid"));
				like.addProperty("createTime", Orders.now());
				s.table("forumLikes").add(like);
				message = "点赞成功";
			} else {
				s.table("forumLikes").remove(like);
				like = null;
				message = "已取消点赞";
			}
			JsonObject data = new JsonObject();
			if (like != null) {
				data.addProperty("praizeId", MallServer.str(like, "id"));
			}
			data.addProperty("likeCount", likes(s, p).size());
			return MallServer.ok(message, data);
		});
	}

	/** The posts, newest first; only that user's when userid is given. */
	static List<JsonObject> posts(MallServer s, String userid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.table("forumPosts")) {
			JsonObject p = e.getAsJsonObject();
			if (userid == null || userid.equals(MallServer.str(p, "userid"))) {
				list.add(p);
			}
		}
		Property.newestFirst(list, "createTime");
		return list;
	}

	/** A post as ForumBean reads it; counts as text. */
	static JsonObject row(MallServer s, JsonObject p, JsonObject u, boolean own) {
		JsonObject poster = s.find("users", "userid", MallServer.str(p, "userid"));
		JsonObject o = new JsonObject();
		o.addProperty("id", MallServer.str(p, "id"));
		o.addProperty("username", poster == null ? "匿名用户" : MallServer.str(poster, "nickName"));
		o.addProperty("headUrl", poster == null ? "" : MallServer.str(poster, "avatar"));
		o.addProperty("content", MallServer.str(p, "content"));
		o.addProperty("createTime", MallServer.str(p, "createTime"));
		o.addProperty("commentCount", String.valueOf(comments(s, p).size()));
		o.addProperty("likeCount", String.valueOf(likes(s, p).size()));
		JsonObject like = u == null ? null : like(s, p, u);
		if (like != null) {
			o.addProperty("praizeId", MallServer.str(like, "id"));
		} else if (own) {
			o.addProperty("praizeId", "null");
		}
		o.addProperty("imgs", MallServer.str(p, "imgs"));
		return o;
	}

	/** The post's comments, newest first. */
	static List<JsonObject> comments(MallServer s, JsonObject p) {
		List<JsonObject> list = s.where("forumComments", "postId", MallServer.str(p, "id"));
		Property.newestFirst(list, "createTime");
		return list;
	}

	/** A comment as CommentBean reads it. */
	static JsonObject comment(MallServer s, JsonObject c) {
		JsonObject u = s.find("users", "userid", MallServer.str(c, "userid"));
		JsonObject o = new JsonObject();
		o.addProperty("id", MallServer.str(c, "id"));
		o.addProperty("username", u == null ? "匿名用户" : MallServer.str(u, "nickName"));
		o.addProperty("headUrl", u == null ? "" : MallServer.str(u, "avatar"));
		o.addProperty("content", MallServer.str(c, "content"));
		o.addProperty("createTime", MallServer.str(c, "createTime"));
		return o;
	}

	static List<JsonObject> likes(MallServer s, JsonObject p) {
		return s.where("forumLikes", "postId", MallServer.str(p, "id"));
	}

	/** The user's like of the post, or null. */
	static JsonObject like(MallServer s, JsonObject p, JsonObject u) {
		for (JsonObject l : likes(s, p)) {
			if (MallServer.str(l, "userid").equals(MallServer.str(u, "userid"))) {
				return l;
			}
		}
		return null;
	}
}
