package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stubs/server): the song vote campaign (RecommendRankingFragment, opened by an
 * event of details_type 2). The campaign, its texts and its entries (songs of the seed with their
 * votes so far) come from the seed's "vote_campaigns"; each vote adds one to the entry's count and
 * is kept in "vote_polls" (member, song, day), one vote per user and entry a day. Lists: classify
 * 1 the entries in campaign order, 2 ranked by the votes of the last seven days, 3 ranked by all
 * votes; arg1 is the user's votes left today for the entry, arg5 the entry's votes.
 */
public class VoteRoutes implements Routes {

    static final long WEEK = 7L * 24 * 3600 * 1000;

    @Override
    public void register(StandInServer server) {
        final Store st = server.store();

        // ZcyActivityDescribeOperation: type -> voteInfo, the campaign's name, texts and image
        server.on("votetemplet_json/queryVotetempletInfoJson.json", r -> {
            Map<String, Object> c = campaign(st, r.p("type"));
            if (c == null) return Resp.fail("404", "no such campaign");
            return Resp.ok("voteInfo", Json.o("type_name", Store.s(c, "type_name"), "introOne", Store.s(c, "introOne"),
                    "introtwo", Store.s(c, "introtwo"), "introthree", Store.s(c, "introthree"),
                    "icon_img", r.abs(Store.imgPath("vote", Store.s(c, "id"))), "ranklist_img", r.abs(Store.imgPath("vote", Store.s(c, "id")))));
        });

        // ZcyVoteListOperation: type, classify, current_page -> music_page
        server.on("votetemplet_json/voteListJson.json", r -> {
            Map<String, Object> c = campaign(st, r.p("type"));
            if (c == null) return Resp.fail("404", "no such campaign");
            synchronized (st) {
                List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>(entries(c));
                if ("2".equals(r.p("classify"))) {
                    final long since = System.currentTimeMillis() - WEEK;
                    Collections.sort(entries, Comparator.comparingLong((Map<String, Object> e) -> -polls(st, Store.s(e, "music_id"), null, since)));
                } else if ("3".equals(r.p("classify"))) {
                    Collections.sort(entries, Comparator.comparingLong((Map<String, Object> e) -> -Store.n(e, "votes")));
                }
                return Resp.ok("music_page", Store.page(entriesJson(st, entries, r), r.page(), r.pageSize(20)).json());
            }
        });

        // ZcySearchOperation: musicKeyword, singerKeyword, current_page -> music_page of the entries that match
        server.on("votetemplet_json/voteSearchJson.json", r -> {
            Map<String, Object> c = campaign(st, r.p("type"));
            if (c == null) return Resp.fail("404", "no such campaign");
            synchronized (st) {
                List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> e : entries(c)) {
                    Map<String, Object> song = st.song(Store.s(e, "music_id"));
                    if (Store.matches(r.p("musicKeyword"), Store.s(song, "music_name"), Store.s(song, "music_name_tib"))
                            && Store.matches(r.p("singerKeyword"), st.singerNames(song))) found.add(e);
                }
                return Resp.ok("music_page", Store.page(entriesJson(st, found, r), r.page(), r.pageSize(20)).json());
            }
        });

        // ZcyVoteOperation: music_id, member_id, type -> num, the entry's votes after this one
        server.on("votetemplet_json/savePollJson.json", r -> {
            Map<String, Object> c = campaign(st, r.p("type"));
            String member = r.p("member_id");
            if (st.user(member) == null) return Resp.fail("401", "please log in first");
            synchronized (st) {
                Map<String, Object> entry = null;
                for (Map<String, Object> e : entries(c)) if (Store.s(e, "music_id").equals(r.p("music_id"))) entry = e;
                if (entry == null) return Resp.fail("404", "this song is not in the campaign");
                if (polls(st, r.p("music_id"), member, today()) > 0) return Resp.fail("403", "You have recommended this song today");
                st.list("vote_polls").add(Json.o("member_id", member, "music_id", r.p("music_id"), "time", System.currentTimeMillis()));
                entry.put("votes", Store.n(entry, "votes") + 1);
                return Resp.ok("num", Store.n(entry, "votes"));
            }
        });
    }

    static Map<String, Object> campaign(Store st, String type) {
        for (Map<String, Object> c : st.list("vote_campaigns")) if (Store.s(c, "type").equals(type) || type.isEmpty()) return c;
        return null;
    }

    static List<Map<String, Object>> entries(Map<String, Object> c) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (c != null) for (Object o : Json.arr(c.get("entries"))) out.add(Json.obj(o));
        return out;
    }

    /** The votes for the song since the time, of the member (or of everyone when null). */
    static long polls(Store st, String musicId, String member, long since) {
        long n = 0;
        for (Map<String, Object> p : st.list("vote_polls")) {
            if (musicId.equals(Store.s(p, "music_id")) && Store.n(p, "time") >= since
                    && (member == null || member.equals(Store.s(p, "member_id")))) n++;
        }
        return n;
    }

    static long today() {
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
            return day.parse(day.format(new Date())).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The entries as VelvanorMusicInfo.decodeWithJSONForZcyVote reads them. */
    static List<Object> entriesJson(Store st, List<Map<String, Object>> entries, Req r) {
        String member = r.p("statistics_member_id");
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> e : entries) {
            Map<String, Object> song = st.song(Store.s(e, "music_id"));
            if (song == null) continue;
            Map<String, Object> m = st.songJson(song, r);
            long mine = member.isEmpty() ? 0 : polls(st, Store.s(e, "music_id"), member, today());
            m.put("arg1", String.valueOf(1 - mine));
            m.put("arg5", Store.n(e, "votes"));
            out.add(m);
        }
        return out;
    }
}
