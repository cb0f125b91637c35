package standin.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server (stubs/server): Kangba TV's chart pages of kbtv_json (KangBaMainFragment and its
 * tabs), from the seed's "kbtv_periods" (the first is the period being voted on, the others the
 * finished charts, newest first, each with its votes per video id) and "videos": the main page, a
 * finished chart, the chart being voted on, votes (flag "hiting": this period's chart, "all": the
 * voting library; one vote per user, video and flag), the songs recommended for the chart and
 * recommending one by its name and singer, the programme, and the voting library searched by key.
 */
public class KangBaRoutes implements Routes {
    /** flag + "/" + video id + "/" + user id of every vote taken. */
    private final Set<String> votes = new HashSet<String>();

    @Override
    public void register(StandInServer server) {
        final Store st = server.store();

        // KangBaMainOperation -> KangBaMainInfo: the chart being voted on and the last finished one.
        server.on("kbtv_json/mainJson.json", r -> {
            Map<String, Object> now = st.list("kbtv_periods").get(0);
            Map<String, Object> last = st.list("kbtv_periods").get(1);
            return Resp.ok("info", info(r, "Kangba TV's chart of Tibetan songs: vote for this period's songs."),
                    "kbtv_hiting_page", Json.o("list", chart(st, now, r)), "kbtv_page", Json.o("list", chart(st, last, r)),
                    "periods_hiting_name", Store.s(now, "name"), "periods_name", Store.s(last, "name"));
        });

        // KangBaRankOperation -> VideoRankInfo: the finished chart of "periods" (the last one when
        // not given), and the finished periods.
        server.on("kbtv_json/hitJson.json", r -> {
            List<Object> periods = new ArrayList<Object>();
            Map<String, Object> chosen = null;
            List<Map<String, Object>> all = st.list("kbtv_periods");
            for (Map<String, Object> p : all.subList(1, all.size())) {
                periods.add(Json.o("code", Store.s(p, "code"), "name", Store.s(p, "name")));
                if (chosen == null && (r.p("periods").isEmpty() || r.p("periods").equals(Store.s(p, "code")))) chosen = p;
            }
            if (chosen == null) return Resp.fail("404", "no such period");
            return Resp.ok("info", info(r, "The songs of a finished period by their votes."), "kbtv_page", Json.o("list", chart(st, chosen, r)),
                    "periods_key", Store.s(chosen, "code"), "periods_name", Store.s(chosen, "name"), "periods_list", periods);
        });

        // KangBaPollOperation -> VideoPollInfo: the chart being voted on.
        server.on("kbtv_json/hitingJson.json", r -> {
            Map<String, Object> now = st.list("kbtv_periods").get(0);
            return Resp.ok("info", info(r, "Vote for the songs of this period; one vote a song."),
                    "kbtv_page", Json.o("list", chart(st, now, r)), "periods_name", Store.s(now, "name"));
        });

        // VideoPollOperation: user_id votes for video_id in this period's chart (flag hiting) or in
        // the voting library (flag all); vote_num is the new count.
        server.on("kbtv_json/voteJson.json", r -> {
            Map<String, Object> v = st.find("videos", r.p("video_id"));
            if (r.p("user_id").isEmpty()) return Resp.fail("401", "log in to vote");
            if (v == null) return Resp.fail("404", "no such video");
            @SuppressWarnings("unchecked")
            Map<String, Object> now = (Map<String, Object>) st.list("kbtv_periods").get(0).get("votes");
            boolean hiting = "hiting".equals(r.p("flag"));
            if (hiting && !now.containsKey(Store.s(v, "id"))) return Resp.fail("404", "the song is not in this period's chart");
            if (!votes.add(r.p("flag") + "/" + Store.s(v, "id") + "/" + r.p("user_id"))) return Resp.fail("409", "you have voted for this song already");
            Map<String, Object> counts = hiting ? now : v;
            String key = hiting ? Store.s(v, "id") : "kbtv_votes";
            counts.put(key, Store.n(counts, key) + 1);
            return Resp.ok("vote_num", counts.get(key));
        });

        // RecommendVideoListOperation -> VideoPollInfo: a page of the videos, most recommended first
        // (arg1: their recommendations).
        server.on("kbtv_json/recommendingJson.json", r -> {
            List<Map<String, Object>> vs = new ArrayList<Map<String, Object>>(st.list("videos"));
            vs.sort((a, b) -> Long.compare(Store.n(b, "kbtv_recommend"), Store.n(a, "kbtv_recommend")));
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> v : vs) list.add(video(st, v, r, Store.n(v, "kbtv_recommend"), ""));
            return Resp.ok("info", info(r, "Recommend a song for the chart."), "kbtv_page", Store.page(list, r.page(), r.pageSize(20)).json(),
                    "periods_name", Store.s(st.list("kbtv_periods").get(0), "name"));
        });

        // VideoRecommendOperation: served with VideoRecommendOperation_v2 in VideoRoutes.

        // KangBaTvProgramOperation: a page of the programme's videos, newest first, and its introduction.
        server.on("kbtv_json/jiemuJson.json", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> v : st.list("videos")) list.add(0, video(st, v, r, 0, ""));
            return Resp.ok("info", info(r, "The songs Kangba TV has shown."), "kbtv_page", Store.page(list, r.page(), r.pageSize(20)).json());
        });

        // KangBaPollSearchOperation: a page of the voting library (arg1: its votes), the videos whose
        // name or singer holds every word of key (all without key).
        server.on("kbtv_json/allJson.json", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> v : st.list("videos")) {
                if (Store.matches(r.text("key"), Store.s(v, "name"), Store.s(v, "name_tib"), st.singerNames(v))) {
                    list.add(video(st, v, r, Store.n(v, "kbtv_votes"), ""));
                }
            }
            return Resp.ok("kbtv_page", Store.page(list, r.page(), r.pageSize(20)).json());
        });
    }

    private static Map<String, Object> info(Req r, String introduce) {
        return Json.o("introduce", introduce, "img", r.abs(Store.imgPath("kbtv", "main")), "head_img", r.abs(Store.imgPath("kbtv", "head")),
                "share_url", "", "share_img", "");
    }

    /** A period's videos, most votes first (arg1: votes, arg2: the period). */
    private static List<Object> chart(Store st, Map<String, Object> period, Req r) {
        Map<String, Object> counts = Json.obj(period.get("votes"));
        List<String> ids = new ArrayList<String>(counts.keySet());
        ids.sort((a, b) -> Long.compare(Store.n(counts, b), Store.n(counts, a)));
        List<Object> out = new ArrayList<Object>();
        for (String id : ids) {
            Map<String, Object> v = st.find("videos", id);
            if (v != null) out.add(video(st, v, r, Store.n(counts, id), Store.s(period, "name")));
        }
        return out;
    }

    private static Map<String, Object> video(Store st, Map<String, Object> v, Req r, long votes, String period) {
        Map<String, Object> j = st.videoJson(v, r);
        j.put("arg1", votes);
        j.put("arg2", period);
        return j;
    }
}
