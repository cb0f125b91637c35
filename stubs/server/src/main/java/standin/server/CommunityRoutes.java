package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server (stubs/server): the forum (posts, likes, deletes), comments on any object
 * (type + object_id: songs, track lists, scenes, singers, forum posts) with replies and likes,
 * reports and user feedback (tsukkomi). Everything the app sends is kept here and answers the
 * later requests.
 */
public class CommunityRoutes implements Routes {
    /** Posts, comments, reports and feedback the app has sent. */
    final List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
    public final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    private final Set<String> likes = new LinkedHashSet<String>();
    private int nextId = 1;

    @Override
    public void register(StandInServer server) {
        final Store st = server.store();

        // BbsListOperation: sort_type (1 newest, 0 hottest), current_page, optional member_id
        server.on("post_json/postListJson.json", r -> {
            final boolean newest = r.i("sort_type", 1) == 1;
            String member = r.text("member_id");
            List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> p : posts) if (member.isEmpty() || member.equals(Store.s(p, "member_id"))) hits.add(p);
            Collections.sort(hits, new Comparator<Map<String, Object>>() {
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    if (!newest) {
                        long ha = Store.n(a, "up_value") + commentCount("26", Store.s(a, "post_id"));
                        long hb = Store.n(b, "up_value") + commentCount("26", Store.s(b, "post_id"));
                        if (ha != hb) return Long.compare(hb, ha);
                    }
                    return Long.compare(Store.n(b, "seq"), Store.n(a, "seq"));
                }
            });
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> p : hits) out.add(postJson(st, p, r));
            return Resp.ok("post_page", Store.page(out, r.page(), r.pageSize(20)).json());
        });

        // AddBbsOperation: member_id, title, detail (URL-encoded once more), scene_id
        server.on("post_json/createPostJson.json", r -> {
            String member = r.p("member_id");
            String title = r.text("title").trim(), detail = r.text("detail").trim();
            if (st.user(member) == null) return Resp.fail("401", "please log in");
            if (title.isEmpty() || detail.isEmpty()) return Resp.fail("400", "title and content are required");
            Map<String, Object> p = Json.o("post_id", "p" + nextId, "seq", nextId++, "member_id", member, "title", title,
                    "detail", detail, "scene_id", r.p("scene_id"), "create_date", System.currentTimeMillis(),
                    "up_value", 0, "click_value", 0);
            posts.add(p);
            return Resp.ok("post_id", p.get("post_id"));
        });

        // BbsUpOperation: post_id, member_id (one like per member)
        server.on("post_json/upPostJson.json", r -> {
            Map<String, Object> p = post(r.p("post_id"));
            if (p == null) return Resp.fail("404", "no such post");
            if (!likes.add("post:" + r.p("post_id") + ":" + r.p("member_id"))) return Resp.fail("409", "already liked");
            p.put("up_value", Store.n(p, "up_value") + 1);
            return Resp.ok("up_value", p.get("up_value"));
        });

        // DelBbsOperation: member_id, post_id; only the author deletes
        server.on("post_json/deletePostJson.json", r -> {
            Map<String, Object> p = post(r.text("post_id"));
            if (p == null) return Resp.fail("404", "no such post");
            if (!Store.s(p, "member_id").equals(r.p("member_id"))) return Resp.fail("403", "not your post");
            posts.remove(p);
            return Resp.ok();
        });

        // ReportBbsOperation: member_id, object_id, type, details
        server.on("report_json/reportJson.json", r -> {
            if (r.p("member_id").isEmpty() || r.text("object_id").isEmpty()) return Resp.fail("400", "nothing to report");
            reports.add(Json.o("member_id", r.p("member_id"), "object_id", r.text("object_id"), "type", r.p("type"),
                    "details", r.text("details"), "create_date", System.currentTimeMillis()));
            return Resp.ok();
        });

        // DiscussListOperation: type, object_id, comment_sort, current_page, page_size
        server.on("comment_json/commentListJson.json", r -> Resp.ok("comment_page", commentPage(st, r, 1)));

        // AddCommentOperation: type, object_id, member_id, comment, reply_comment_id; answers the first page
        server.on("comment_json/addCommentJson.json", r -> {
            String member = r.p("member_id");
            String text = r.text("comment").trim();
            if (st.user(member) == null) return Resp.fail("401", "please log in");
            if (text.isEmpty()) return Resp.fail("400", "empty comment");
            String reply = r.p("reply_comment_id");
            if (!reply.isEmpty() && comment(reply) == null) return Resp.fail("404", "no such comment");
            comments.add(Json.o("id", "cm" + nextId, "seq", nextId++, "type", r.p("type"), "object_id", r.p("object_id"),
                    "member_id", member, "comment", text, "reply_comment_id", reply,
                    "create_date", System.currentTimeMillis(), "up_value", 0));
            return Resp.ok("comment_page", commentPage(st, r, 1));
        });

        // DiscussUpOperation: comment_id, member_id (one like per member)
        server.on("comment_json/upCommentJson.json", r -> {
            Map<String, Object> c = comment(r.p("comment_id"));
            if (c == null) return Resp.fail("404", "no such comment");
            if (!likes.add("comment:" + r.p("comment_id") + ":" + r.p("member_id"))) return Resp.fail("409", "already liked");
            c.put("up_value", Store.n(c, "up_value") + 1);
            return Resp.ok();
        });

        // DiscussNumOperation: type, object_id
        server.on("comment_json/commentSumJson.json", r -> Resp.ok("comment_sum", commentCount(r.p("type"), r.p("object_id"))));

        // AddTsukkomiOperation: member_id, details, mobile
        server.on("tsukkomi_json/addTsukkomiJson.json", r -> {
            if (r.text("details").trim().isEmpty()) return Resp.fail("400", "empty feedback");
            feedback.add(Json.o("member_id", r.p("member_id"), "details", r.text("details"), "mobile", r.text("mobile"),
                    "create_date", System.currentTimeMillis()));
            return Resp.ok();
        });
    }

    private Map<String, Object> post(String id) {
        for (Map<String, Object> p : posts) if (id.equals(Store.s(p, "post_id"))) return p;
        return null;
    }

    private Map<String, Object> comment(String id) {
        for (Map<String, Object> c : comments) if (id.equals(Store.s(c, "id"))) return c;
        return null;
    }

    int commentCount(String type, String objectId) {
        int n = 0;
        for (Map<String, Object> c : comments) if (type.equals(Store.s(c, "type")) && objectId.equals(Store.s(c, "object_id"))) n++;
        return n;
    }

    static Map<String, Object> member(Store st, String id, Req r) {
        Map<String, Object> u = st.user(id);
        if (u == null) return Json.o("id", id, "nick_name", "");
        String img = Store.s(u, "img");
        return Json.o("id", id, "nick_name", Store.s(u, "nick_name"), "vip_level", Store.n(u, "vip_level"),
                "sync_flg", "Y", "url", img.startsWith("/") ? r.abs(img) : img);
    }

    private Map<String, Object> postJson(Store st, Map<String, Object> p, Req r) {
        return Json.o("post_id", p.get("post_id"), "title", p.get("title"), "detail", p.get("detail"),
                "member", member(st, Store.s(p, "member_id"), r), "create_date", p.get("create_date"),
                "up_value", p.get("up_value"), "click_value", p.get("click_value"),
                "comment_num", commentCount("26", Store.s(p, "post_id")));
    }

    private Map<String, Object> commentJson(Store st, Map<String, Object> c, Req r, boolean withReply) {
        Map<String, Object> m = Json.o("id", c.get("id"), "comment", c.get("comment"),
                "author", member(st, Store.s(c, "member_id"), r), "create_date", c.get("create_date"),
                "up_value", c.get("up_value"));
        Map<String, Object> reply = withReply ? comment(Store.s(c, "reply_comment_id")) : null;
        if (reply != null) m.put("reply_comment", commentJson(st, reply, r, false));
        return m;
    }

    /** The comments of the request's type and object_id, newest first (comment_sort 2: most liked first). */
    private Map<String, Object> commentPage(Store st, Req r, int page) {
        String type = r.p("type"), object = r.p("object_id");
        final boolean hot = "2".equals(r.p("comment_sort"));
        List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : comments) if (type.equals(Store.s(c, "type")) && object.equals(Store.s(c, "object_id"))) hits.add(c);
        Collections.sort(hits, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                if (hot && Store.n(a, "up_value") != Store.n(b, "up_value")) return Long.compare(Store.n(b, "up_value"), Store.n(a, "up_value"));
                return Long.compare(Store.n(b, "seq"), Store.n(a, "seq"));
            }
        });
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> c : hits) out.add(commentJson(st, c, r, true));
        return Store.page(out, r.path.endsWith("addCommentJson.json") ? page : r.page(), r.pageSize(30)).json();
    }
}
