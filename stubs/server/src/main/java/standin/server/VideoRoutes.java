package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server (stubs/server): videos and Kangba TV: the voting chart of the current period
 * (kbtv_final_json/hitingJson.htm), one chart video (querySingleVideoJson), votes
 * (kbtv_final_json/voteJson: one vote per user, video and period, kept here) and a video's
 * detail with its recommendations (video_json/recommendJson), one video (videoDetailsJson), the video sets with their periods
 * (seed video_sets) and the interaction page with its recommended videos. Kangba TV's interaction
 * (kbtv_interaction_json, kbtv_final_json): the period's question (seed kbtv_questions), answers
 * and the rewards of right ones; covers (the songs, one recommendation a user and cover); the star
 * and hot pages (seed kbtv_zones); the programme by language; recommending a video for the show.
 */
public class VideoRoutes implements Routes {
    /** The chart's current period code. */
    static final String PERIOD = "kb1";

    /** Votes per video id, and the users who voted for it in this period. */
    private final Map<String, Set<String>> voters = new LinkedHashMap<String, Set<String>>();
    /** The users who recommended each cover (a song id). */
    private final Map<String, Set<String>> coverFans = new LinkedHashMap<String, Set<String>>();

    @Override
    public void register(StandInServer server) {
        final Store st = server.store();

        // KangBaMainOperation_v2 and KangBaNetMonthPollOperation_v2 -> KangBaPollInfoV2: info,
        // kbtv_list (most votes first), kbtv_info (this period; its votes are the month's so far).
        Route chartOfPeriod = r -> {
            Map<String, Object> m = chart(st, r);
            m.put("kbtv_info", period());
            return Resp.ok(m);
        };
        server.on("kbtv_final_json/hitingJson.htm", chartOfPeriod);
        server.on("kbtv_final_json/monthHitingJson.json", chartOfPeriod);

        // KangBaTvRankOperation_v2 and KangBaNetRankOperation_v2 -> KangBaRankInfoV2: the chart of
        // the period asked for (current_code; the one period here), with the list of periods.
        Route rank = r -> {
            String code = r.p("current_code").isEmpty() ? PERIOD : r.p("current_code");
            if (!PERIOD.equals(code)) return Resp.fail("404", "no such period");
            Map<String, Object> m = chart(st, r);
            List<Object> periods = new ArrayList<Object>();
            periods.add(period());
            m.put("kbtv_info_list", periods);
            m.put("current_code", PERIOD);
            m.put("current_name", "Kangba TV chart");
            return Resp.ok(m);
        };
        server.on("kbtv_final_json/hitTVJson.json", rank);
        server.on("kbtv_final_json/hitJson.json", rank);

        // KangBaInteractMainOperation_v2 -> KangBaInteractInfoV2: the interaction page (info, sing_info),
        // this period's question (subject, its options as JSON text) and the first covers.
        server.on("kbtv_interaction_json/eventListJson.json", r -> {
            Map<String, Object> info = intro(r, "Kangba TV interaction.");
            Map<String, Object> q = null;
            for (Map<String, Object> o : st.list("kbtv_questions")) if (PERIOD.equals(Store.s(o, "period_id"))) q = o;
            List<Object> covers = covers(st, r);
            return Resp.ok("info", info, "sing_info", info, "music_list", covers.subList(0, Math.min(3, covers.size())),
                    "subject", q == null ? null : Json.o("subject_id", Store.s(q, "id"), "period_id", PERIOD, "title", Store.s(q, "title"),
                            "question", Store.s(q, "question"), "options", Json.write(q.get("options"))));
        });

        // KangBaInteractAnswerOperation_v2: a member's answer (an option's key) to a period's question
        // (subject_id); one a member and question, kept for the period's rewards.
        server.on("kbtv_interaction_json/answerJson.json", r -> {
            Map<String, Object> u = st.user(r.p("member_id"));
            Map<String, Object> q = st.find("kbtv_questions", r.p("subject_id"));
            if (u == null) return Resp.fail("401", "log in to answer");
            if (q == null || !Store.s(q, "period_id").equals(r.p("period_id"))) return Resp.fail("404", "no such question");
            synchronized (st) {
                for (Map<String, Object> a : st.list("kbtv_answers")) {
                    if (Store.s(a, "member_id").equals(Store.s(u, "id")) && Store.s(a, "subject_id").equals(Store.s(q, "id"))) {
                        return Resp.fail("409", "you have answered this question already");
                    }
                }
                st.list("kbtv_answers").add(Json.o("member_id", Store.s(u, "id"), "subject_id", Store.s(q, "id"), "answer", r.p("answer")));
            }
            return Resp.ok();
        });

        // KangBaInteractPublishOperation_v2: this period's rewards (kbtv_reward_list), the members who
        // answered its question right, first answers first.
        server.on("kbtv_final_json/queryRewardPeriodsJson.json", r -> {
            List<Object> rewards = new ArrayList<Object>();
            synchronized (st) {
                for (Map<String, Object> a : st.list("kbtv_answers")) {
                    Map<String, Object> q = st.find("kbtv_questions", Store.s(a, "subject_id"));
                    Map<String, Object> u = st.user(Store.s(a, "member_id"));
                    if (u == null || !PERIOD.equals(Store.s(q, "period_id")) || !Store.s(q, "answer").equals(Store.s(a, "answer"))) continue;
                    rewards.add(Json.o("id", rewards.size() + 1, "mobile", Store.s(u, "mobile").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"),
                            "module", "answer", "nickname", Store.s(u, "nick_name"), "reward", Store.s(q, "reward"), "state", "1"));
                }
            }
            return Resp.ok("info", intro(r, "The rewards of this period."), "kbtv_reward_list", rewards, "current_name", "This period",
                    "current_code", PERIOD, "publish_explain", "Members who answered this period's question right; we will call them.");
        });

        // KangBaInteractCoverMoreOperation_v2: music_page, a page of the covers.
        server.on("kbtv_final_json/singRecommendListJson.json", r ->
                Resp.ok("music_page", Store.page(covers(st, r), r.page(), r.pageSize(20)).json()));

        // CoverRecommendOperation_v2: a user's recommendation of a cover (id); one a user and cover.
        server.on("kbtv_final_json/singRecommendJson.json", r -> {
            if (r.p("user_id").isEmpty()) return Resp.fail("401", "log in to recommend");
            if (st.song(r.p("id")) == null) return Resp.fail("404", "no such cover");
            if (!fans(coverFans, r.p("id")).add(r.p("user_id"))) return Resp.fail("409", "you have recommended this cover already");
            return Resp.ok("recommend_num", fans(coverFans, r.p("id")).size());
        });

        // KangBaInteractStarOperation_v2 and KangBaInteractStarMoreOperation_v2 (type 1 the stars, else
        // the happy songs); KangBaInteractHotOperation_v2 and KangBaNewsListOperation_v2 (type 1
        // official, 2 this week's hottest, 3 this week's chart): the videos and news that the seed's
        // kbtv_zones put there.
        server.on("kbtv_final_json/shareVideoMainJson.json", r -> Resp.ok("info", intro(r, "Stars of the chart and happy Tibetan songs."),
                "kbtv_list", zone(st, "star", r), "kbtv_happy_play_list", zone(st, "happy", r)));
        server.on("kbtv_final_json/shareForVideoJson.json", r -> Resp.ok("info", intro(r, "Stars of the chart and happy Tibetan songs."),
                "kbtv_page", Store.page(zone(st, r.i("type", 1) == 1 ? "star" : "happy", r), r.page(), r.pageSize(20)).json()));
        server.on("kbtv_final_json/shareForNewsMainJson.json", r -> Resp.ok("info", intro(r, "What Kangba TV's viewers read."),
                "news_official_list", zone(st, "official", r), "news_week_list", zone(st, "week", r), "news_review_list", zone(st, "review", r)));
        server.on("kbtv_final_json/shareForNewsJson.json", r -> {
            Store.Page p = Store.page(zone(st, r.i("type", 1) == 1 ? "official" : r.i("type", 1) == 2 ? "week" : "review", r), r.page(), r.pageSize(30));
            return Resp.ok("news_page", Json.o("list", p.items, "totalRow", p.total, "totalPage", p.pages, "current_page", p.page));
        });

        // KangBaTvProgramOperation_v2 (the programme's tabs): kbtv_page of the videos whose song is in
        // the language asked for (0 Chinese, 1 Tibetan), newest first.
        server.on("kbtv_final_json/jiemuJson.htm", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> v : videos(st, "", "", 1)) {
                if (Store.n(st.song(Store.s(v, "music_id")), "language_id") == r.i("language", 0)) list.add(st.videoJson(v, r));
            }
            return Resp.ok("info", intro(r, "The songs Kangba TV has shown."), "kbtv_page", Store.page(list, r.page(), r.pageSize(20)).json());
        });

        // VideoRecommendOperation_v2 and VideoRecommendOperation (v1): recommends the video of video_name
        // by singer_name (URL-encoded once more); vote_num is its recommendations now (kbtv_recommend, as
        // the recommended list's arg1).
        Route recommend = r -> {
            for (Map<String, Object> v : st.list("videos")) {
                if (Store.matches(r.text("video_name"), Store.s(v, "name"), Store.s(v, "name_tib"))
                        && Store.matches(r.text("singer_name"), st.singerNames(v))) {
                    v.put("kbtv_recommend", Store.n(v, "kbtv_recommend") + 1);
                    return Resp.ok("vote_num", v.get("kbtv_recommend"));
                }
            }
            return Resp.fail("404", "no such song on Kangba TV");
        };
        server.on("kbtv_final_json/recommendJson.json", recommend);
        server.on("kbtv_json/recommendJson.json", recommend);

        // RecommendVideoListOperation_v2 -> VideoPollInfo: the recommended videos, a page
        // (current_page, page_size) of kbtv_page, most seen first (arg1: their recommendations).
        server.on("kbtv_final_json/recommendingJson.json", r -> {
            Map<String, Object> m = chart(st, r);
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> v : videos(st, "", "", 0)) {
                Map<String, Object> j = st.videoJson(v, r);
                j.put("arg1", Store.n(v, "kbtv_recommend"));
                list.add(j);
            }
            m.put("kbtv_page", Store.page(list, r.page(), r.pageSize(20)).json());
            m.put("periods_name", "This period");
            return Resp.ok(m);
        });

        // KangBaQueryVideoOperation_v2: video_info of one video of the period (key).
        server.on("kbtv_final_json/querySingleVideoJson.json", r -> {
            Map<String, Object> v = st.find("videos", r.p("video_id"));
            if (v == null) return Resp.fail("404", "no such video");
            return Resp.ok("video_info", kbtvJson(st, v, r));
        });

        // VideoPollOperation_v2: one vote of a user for a video; vote_num is the new count.
        server.on("kbtv_final_json/voteJson.json", r -> {
            String user = r.p("user_id");
            Map<String, Object> v = st.find("videos", r.p("video_id"));
            if (user.isEmpty()) return Resp.fail("401", "log in to vote");
            if (v == null) return Resp.fail("404", "no such video");
            Set<String> who = voters(Store.s(v, "id"));
            if (!who.add(user)) return Resp.fail("409", "you have voted for this video already");
            return Resp.ok("vote_num", who.size());
        });

        // VideoMainPageOperation -> VideoMainPageResult: per kind, per style, its videos (most seen first).
        server.on("video_json/videoMainJson.json", r -> {
            List<Object> main = new ArrayList<Object>();
            for (String[] k : KINDS) {
                List<Object> entities = new ArrayList<Object>();
                for (String[] s : STYLES) {
                    List<Map<String, Object>> vs = videos(st, k[0], s[0], 0);
                    if (!vs.isEmpty()) entities.add(Json.o("dic", Json.o("code", s[0], "name", s[1]), "video_list", json(st, vs, r)));
                }
                main.add(Json.o("dic", Json.o("code", k[0], "name", k[1]), "video_entity_list", entities));
            }
            return Resp.ok("video_main", main, "video_set", sets(st, st.list("video_sets"), r, false));
        });

        // VideoSetListOperation: a page of the video sets (seed video_sets), in their order.
        server.on("video_json/videoSetPageJson.json", r ->
                Resp.ok("video_set_page", Store.page(sets(st, st.list("video_sets"), r, false), r.page(), r.pageSize(20)).json()));

        // VideoSetDetailOperation: video_set_info of one set (id) with its periods, each with its main video.
        server.on("video_json/videoSetDetailsJson.json", r -> {
            Map<String, Object> set = st.find("video_sets", r.p("id"));
            if (set == null) return Resp.fail("404", "no such video set");
            return Resp.ok("video_set_info", sets(st, java.util.Collections.singletonList(set), r, true).get(0));
        });

        // VideoSetPeriodDetailOperation: video_set_period_info of one period (id): its video and part_video.
        server.on("video_json/videoSetPeriodDetailsJson.json", r -> {
            for (Map<String, Object> set : st.list("video_sets")) {
                for (Object o : (List<?>) set.get("periods")) {
                    @SuppressWarnings("unchecked") Map<String, Object> pd = (Map<String, Object>) o;
                    if (!Store.s(pd, "id").equals(r.p("id"))) continue;
                    Map<String, Object> m = period(st, pd, r);
                    List<Object> parts = new ArrayList<Object>();
                    for (String vid : Store.ids(pd, "part_ids")) if (st.find("videos", vid) != null) parts.add(st.videoJson(st.find("videos", vid), r));
                    m.put("part_video", parts);
                    return Resp.ok("video_set_period_info", m);
                }
            }
            return Resp.fail("404", "no such period");
        });

        // VideoListOperation: a page of the videos of a kind (video_kind) and style (video_style),
        // type 0 most seen, 1 newest, 3 most voted, 4 of the style; video_type: the kind's styles.
        server.on("video_json/videoForTypeJson.json", r -> {
            Store.Page p = Store.page(json(st, videos(st, r.p("video_kind"), r.p("video_style"), r.i("type", 0)), r), r.page(), r.pageSize(20));
            return Resp.ok("video_page", p.json(), "type", r.p("video_kind"), "video_type", dics(STYLES));
        });

        // VideoTypeOperation: the styles of a kind.
        server.on("video_json/videoStyleJson.json", r -> Resp.ok("style", dics(STYLES)));

        // MusicBaibianRecommendOperation (karaoke): choral_page, the songs to sing along to, most played first.
        server.on("choral_json/choralListJson.json", r ->
                Resp.ok("choral_page", Store.page(st.songsJson(st.songs("", "hot"), r), r.page(), r.pageSize(20)).json()));

        // VideoDetailOperation (a song's action dialog -> MV): video_info of one video (id), the song's video_id.
        server.on("video_json/videoDetailsJson.json", r -> {
            Map<String, Object> v = st.find("videos", r.p("id"));
            if (v == null) return Resp.fail("404", "no such video");
            return Resp.ok("video_info", st.videoJson(v, r));
        });

        // VideoStatisticsOperation (SyncService): type (share or click), video_statistics (the video as JSON, its video_id)
        // -> the video's count of that type, kept on the video (share_value, click_value)
        server.on("statistics_json/videoSatisticsJson.json", r -> {
            String type = r.p("type");
            Map<String, Object> v = st.find("videos", Store.s(Json.obj(Json.parse(r.p("video_statistics"))), "video_id"));
            if (v == null) return Resp.fail("404", "no such video");
            if (!"share".equals(type) && !"click".equals(type)) return Resp.fail("400", "no such statistics");
            synchronized (st) {
                v.put(type + "_value", Store.n(v, type + "_value") + 1);
                return Resp.ok("count", v.get(type + "_value"));
            }
        });

        // VideoDetailWithRecommendOperation -> VelvanorVideoDetail: intro, music_info, video_list
        // (the other videos of the same singers first, then the rest).
        server.on("video_json/recommendJson.json", r -> {
            Map<String, Object> v = st.find("videos", r.p("id"));
            if (v == null) return Resp.fail("404", "no such video");
            List<Object> same = new ArrayList<Object>();
            List<Object> rest = new ArrayList<Object>();
            List<String> singers = Store.ids(v, "singer_ids");
            for (Map<String, Object> o : st.list("videos")) {
                if (o == v) continue;
                boolean shared = false;
                for (String s : Store.ids(o, "singer_ids")) shared |= singers.contains(s);
                (shared ? same : rest).add(st.videoJson(o, r));
            }
            same.addAll(rest);
            v.put("click_value", Store.n(v, "click_value") + 1);
            Map<String, Object> song = st.song(Store.s(v, "music_id"));
            return Resp.ok("intro", Store.s(v, "details"), "music_info", song == null ? null : st.songJson(song, r), "video_list", same);
        });
    }

    /** The video kinds and their styles (code, name) that the lists are grouped by. */
    static final String[][] KINDS = {{"mv", "MV"}};
    static final String[][] STYLES = {{"live", "Live"}, {"scenery", "Scenery"}};

    /** The videos of a kind (all when empty) and style (all when empty), in the order of the list type. */
    private List<Map<String, Object>> videos(Store st, String kind, String style, int type) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> v : st.list("videos")) {
            if ((kind.isEmpty() || kind.equals(Store.s(v, "kind"))) && (style.isEmpty() || style.equals(Store.s(v, "style")))) out.add(v);
        }
        if (type == 1) {
            java.util.Collections.reverse(out); // newest: the last added first
        } else if (type == 3) {
            out.sort((a, b) -> Integer.compare(voters(Store.s(b, "id")).size(), voters(Store.s(a, "id")).size()));
        } else {
            out.sort((a, b) -> Long.compare(Store.n(b, "click_value"), Store.n(a, "click_value")));
        }
        return out;
    }

    private List<Object> json(Store st, List<Map<String, Object>> vs, Req r) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> v : vs) out.add(st.videoJson(v, r));
        return out;
    }

    /** Video sets as the app reads them (id, name, intro, img_url), with their periods when asked. */
    private List<Object> sets(Store st, List<Map<String, Object>> sets, Req r, boolean periods) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> set : sets) {
            Map<String, Object> j = Json.o("id", Store.s(set, "id"), "name", Store.s(set, "name"), "intro", Store.s(set, "intro"),
                    "img_url", r.abs(Store.imgPath("videoset", Store.s(set, "id"))), "img_url_zip", r.abs(Store.imgPath("videoset", Store.s(set, "id"))));
            if (periods) {
                List<Object> ps = new ArrayList<Object>();
                for (Object o : (List<?>) set.get("periods")) {
                    @SuppressWarnings("unchecked") Map<String, Object> pd = (Map<String, Object>) o;
                    ps.add(period(st, pd, r));
                }
                j.put("video_set_periods", ps);
            }
            out.add(j);
        }
        return out;
    }

    /** A period: its id and its main video. */
    private Map<String, Object> period(Store st, Map<String, Object> pd, Req r) {
        Map<String, Object> v = st.find("videos", Store.s(pd, "video_id"));
        return Json.o("id", Store.s(pd, "id"), "video", v == null ? null : st.videoJson(v, r));
    }

    private static List<Object> dics(String[][] kv) {
        List<Object> out = new ArrayList<Object>();
        for (String[] e : kv) out.add(Json.o("code", e[0], "name", e[1]));
        return out;
    }

    /** The chart: the programme's info and its videos, most votes first. */
    private Map<String, Object> chart(Store st, Req r) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> v : st.list("videos")) list.add(kbtvJson(st, v, r));
        list.sort((a, b) -> Long.compare(Store.n(b, "arg1"), Store.n(a, "arg1")));
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("info", Json.o("introduce", "Kangba TV chart: vote for the songs of this period.",
                "img", r.abs(Store.imgPath("kbtv", PERIOD)), "date", System.currentTimeMillis(), "share_url", ""));
        m.put("kbtv_list", list);
        return m;
    }

    private static Map<String, Object> period() {
        return Json.o("code", PERIOD, "title", "Kangba TV chart", "subhead", "This period",
                "tv_play_date_description", "Saturday", "vote_date_description", "Mon-Fri", "vote_surplus_time", 86400);
    }

    private Set<String> voters(String videoId) {
        return fans(voters, videoId);
    }

    private static synchronized Set<String> fans(Map<String, Set<String>> of, String id) {
        Set<String> s = of.get(id);
        if (s == null) of.put(id, s = new LinkedHashSet<String>());
        return s;
    }

    /** The covers: the seed's songs as viewers sing them, most recommended first (arg1: the cover's id, arg2: its recommendations). */
    private List<Object> covers(Store st, Req r) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> m : st.songs("", "hot")) {
            Map<String, Object> j = st.songJson(m, r);
            List<String> singers = Store.ids(m, "singer_ids");
            j.put("singers", singers.isEmpty() ? "" : Json.write(st.singerJson(st.singer(singers.get(0)), r))); // one singer, an object
            j.put("arg1", Store.s(m, "id"));
            j.put("arg2", fans(coverFans, Store.s(m, "id")).size());
            out.add(j);
        }
        out.sort((a, b) -> Long.compare(Store.n(Json.obj(b), "arg2"), Store.n(Json.obj(a), "arg2")));
        return out;
    }

    /** The videos or news (the zone's kind) that the seed's kbtv_zones put in a zone of the interaction pages. */
    private static List<Object> zone(Store st, String id, Req r) {
        Map<String, Object> z = st.find("kbtv_zones", id);
        List<Object> out = new ArrayList<Object>();
        for (String o : Store.ids(z, "ids")) {
            Map<String, Object> m = st.find(Store.s(z, "kind"), o);
            if (m != null) out.add("videos".equals(Store.s(z, "kind")) ? st.videoJson(m, r) : ContentRoutes.newsJson(m, r, false));
        }
        return out;
    }

    private static Map<String, Object> intro(Req r, String text) {
        return Json.o("introduce", text, "img", r.abs(Store.imgPath("kbtv", PERIOD)), "share_url", "");
    }

    /** A chart video: the video with its votes (arg1) and period (arg2). */
    private Map<String, Object> kbtvJson(Store st, Map<String, Object> v, Req r) {
        Map<String, Object> j = st.videoJson(v, r);
        j.put("arg1", voters(Store.s(v, "id")).size());
        j.put("arg2", PERIOD);
        return j;
    }
}
