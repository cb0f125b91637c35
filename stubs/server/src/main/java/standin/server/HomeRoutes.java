package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server (stubs/server): start and home routes: home page, banners, recommendations,
 * new and hot music, the music library by style, rankings, singers (list, detail, songs, videos,
 * attention) and the client notifications of cn.fenlalin's Api (clientnotify/get/list).
 */
public class HomeRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
        final Store st = server.store();

        // MainPageOperation -> MainPageResult.decodeWithJSON
        server.on("main/indexJson.json", r -> {
            List<Map<String, Object>> hot = st.songs("", "hot");
            List<Map<String, Object>> fresh = st.songs("", "new");
            List<Object> menus = new ArrayList<Object>();
            for (Map<String, Object> t : st.list("song_menus")) menus.add(st.trackListJson(t, r, false));
            return Resp.ok("banner_list", banners(st, r),
                    "velvanor_list", velvanorTypes(st, r), "subject_list", ContentRoutes.groupsPage(st, "subjects", r, false).get("list"),
                    "song_menu_list", menus,
                    "new_song_recommend_list", st.songsJson(fresh.subList(0, Math.min(6, fresh.size())), r),
                    "hot_song_list", st.songsJson(hot.subList(0, Math.min(6, hot.size())), r),
                    "new_song_list", st.songsJson(fresh.subList(0, Math.min(1, fresh.size())), r),
                    "music_list_string", Json.write(st.songsJson(listenedMost(st, 2), r)),
                    "music_recommend_list_string", Json.write(recommendations(st, r, 2)),
                    "cooperation_list", ContentRoutes.groupsPage(st, "partners", r, true).get("list"));
        });

        // VelvanorPeriodsOperation: the periods of the Velvanor picks, newest first, paged.
        server.on("manage/main/periodsJson.json", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> p : st.list("velvanor_periods")) out.add(periodJson(p, r));
            return Resp.ok("tlzy_song_menu_page", Store.page(out, r.page(), r.pageSize(20)).json());
        });

        // VelvanorMusicOperation: one period's songs (code, else the newest) and the code of the one before it.
        server.on("manage/main/detailByPeriodsJson.json", r -> {
            List<Map<String, Object>> periods = st.list("velvanor_periods");
            String code = r.p("code");
            int i = 0;
            while (!code.isEmpty() && i < periods.size() && !code.equals(Store.s(periods.get(i), "code"))) i++;
            if (i >= periods.size()) return Resp.fail("404", "no such period");
            List<Object> songs = new ArrayList<Object>();
            for (String id : Store.ids(periods.get(i), "music_ids")) if (st.song(id) != null) songs.add(st.song(id));
            return Resp.ok("music_list", st.songsJson(songs, r), "current_period", periodJson(periods.get(i), r),
                    "next_period", i + 1 < periods.size() ? Store.s(periods.get(i + 1), "code") : "");
        });

        // GetAdInfoOperation: the start screen's pictures.
        server.on("main/advertisementJson.json", r -> Resp.ok("banner_list", banners(st, r)));

        // HotestMusicListOperation, NewMusicListOperation, NewMusicRecommendOperation: music_page + info
        server.on("statistics_json/hotMusicJson.json", r -> musicPage(st, r, st.songs("", "hot"), "Hot songs", "hot"));
        server.on("statistics_json/newMusicJson.json", r -> musicPage(st, r, st.songs("", "new"), "New songs", "new"));
        server.on("statistics_json/newMusicRecommendJson.json", r -> musicPage(st, r, st.songs("", "new"), "New songs we recommend", "newrec"));

        // MusicWeListenOperation: what people listen to, most played first; music_list is JSON text.
        server.on("statistics_json/listenWhatJson.json", r ->
                Resp.ok("music_list", Json.write(st.songsJson(listenedMost(st, 10), r)), "info", info(r, "What we listen to", "listen")));

        // MusicRecommendListOperation: the users' recommendations (newest first), then the editors'.
        server.on("statistics_json/recommendJson.json", r ->
                Resp.ok("music_recommend_list", Json.write(recommendations(st, r, 20)), "info", info(r, "Recommended by listeners", "recommend")));

        // MusicRecommendOperation: music_recommend = {"music_id":..,"user_id":..,...}
        server.on("statistics_json/musicRecommendJson.json", r -> {
            Map<String, Object> rec;
            try {
                rec = Json.obj(Json.parse(r.p("music_recommend")));
            } catch (RuntimeException e) {
                return Resp.fail("400", "music_recommend is not JSON");
            }
            String musicId = Store.s(rec, "music_id");
            if (st.song(musicId) == null) return Resp.fail("404", "no such song");
            String user = Store.s(rec, "user_id");
            if (user.isEmpty() || "null".equals(user)) user = r.p("statistics_member_id");
            st.list("recommendations").add(0, Json.o("music_id", musicId, "user_id", user, "recommend_date", System.currentTimeMillis()));
            return Resp.ok();
        });

        // MusicLibOperation: songs of a style (type) and language, paged; the style tags in music_type.
        server.on("music_json/musicForStyleJson.json", r -> {
            String type = r.p("type");
            String lang = r.p("language");
            List<Map<String, Object>> songs = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : st.songs(type, "new")) {
                if (lang.isEmpty() || "-1".equals(lang) || lang.equals(Store.s(m, "language_id"))) songs.add(m);
            }
            Store.Page p = Store.page(st.songsJson(songs, r), r.page(), r.pageSize(30));
            return Resp.ok("music_page", p.json(), "type", type, "music_type", new ArrayList<Object>(st.list("music_types")));
        });

        // RankingInfoListOperation: the rankings, each with its top three names.
        server.on("music_json/rankListTypeNewJson.json", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> rk : st.list("rankings")) out.add(rankInfo(st, r, rk));
            return Resp.ok("rankListType", out);
        });

        // RankingOperation: one ranking's songs (rank_list_type), language -1 = all.
        server.on("music_json/rankListJson.json", r -> {
            Map<String, Object> rk = ranking(st, r.p("rank_list_type"));
            if (rk == null) return Resp.fail("404", "no such ranking");
            return Resp.ok("music_list", st.songsJson(rankSongs(st, rk), r), "rankListInfo", rankInfo(st, r, rk));
        });

        // RankingOperationV2: day/month/year lists (rank_dmy_list_type, cycle); same order here.
        server.on("music_json/rankDMYListJson.json", r -> {
            Map<String, Object> rk = ranking(st, r.p("rank_dmy_list_type"));
            if (rk == null) rk = st.list("rankings").isEmpty() ? null : st.list("rankings").get(0);
            if (rk == null) return Resp.fail("404", "no such ranking");
            return Resp.ok("ranklistPoll", st.songsJson(rankSongs(st, rk), r), "rankListInfo", rankInfo(st, r, rk));
        });

        // MainSingerOperation: hot singers and the singer style groups.
        server.on("singer_json/mainAndHotSingerJson.json", r -> {
            List<Map<String, Object>> singers = new ArrayList<Map<String, Object>>(st.list("singers"));
            sortSingersByHot(st, singers);
            return Resp.ok("singer_list", st.singersJson(singers.subList(0, Math.min(8, singers.size())), r),
                    "singer_type", new ArrayList<Object>(st.list("singer_styles")));
        });

        // SingerTypeListOperation: singers of a style, by initial, sort 1 = by name, else by hotness.
        server.on("singer_json/singerForStyleJson.json", r -> {
            String style = r.p("style");
            String initial = r.p("initial").toUpperCase(Locale.ROOT);
            List<Map<String, Object>> singers = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> s : st.list("singers")) {
                if (!style.isEmpty() && !"0".equals(style) && !style.equals(Store.s(s, "style"))) continue;
                if (!initial.isEmpty() && !initial.equals(Store.s(s, "initial"))) continue;
                singers.add(s);
            }
            if ("1".equals(r.p("sort"))) {
                Collections.sort(singers, (a, b) -> Store.s(a, "name").compareToIgnoreCase(Store.s(b, "name")));
            } else {
                sortSingersByHot(st, singers);
            }
            return Resp.ok("singer_page", Store.page(st.singersJson(singers, r), r.page(), r.pageSize(30)).json());
        });

        // SingerInformationOperation
        server.on("singer_json/singerDetailsJson.json", r -> {
            Map<String, Object> s = st.singer(r.any("id", "singer_id"));
            if (s == null) return Resp.fail("404", "no such singer");
            return Resp.ok("singer_info", st.singerDetailJson(s, r));
        });

        // SingerMusicOperation: by singer_id, else by name.
        server.on("music_json/musicBySingerIdJson.json", r -> {
            Map<String, Object> s = st.singer(r.p("singer_id"));
            if (s == null) {
                String name = r.text("name");
                for (Map<String, Object> x : st.list("singers")) if (Store.s(x, "name").equalsIgnoreCase(name)) s = x;
            }
            if (s == null) return Resp.fail("404", "no such singer");
            List<Map<String, Object>> songs = st.songsOfSinger(Store.s(s, "id"));
            return Resp.ok("music_page", Store.page(st.songsJson(songs, r), r.page(), r.pageSize(30)).json(),
                    "singer_info", st.singerJson(s, r));
        });

        // SingerVideoOperation
        server.on("video_json/videoBySingerIdJson.json", r -> {
            String id = r.p("singer_id");
            List<Object> videos = new ArrayList<Object>();
            for (Map<String, Object> v : st.list("videos")) if (Store.ids(v, "singer_ids").contains(id)) videos.add(st.videoJson(v, r));
            return Resp.ok("video_page", Store.page(videos, r.page(), r.pageSize(30)).json());
        });

        // MusicStatisticsInfoOperation: per-song numbers of the singer whose id is member_id, each
        // in one object with the song (songJson carries click_value).
        server.on("singer_json/singerMusicStatisticsJson.json", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> m : st.songsOfSinger(r.p("member_id"))) {
                Map<String, Object> o = st.songJson(m, r);
                o.putAll(Json.o("collection_value", 0, "download_value", 0, "recommend_value", recommendCount(st, Store.s(m, "id")),
                        "ring_value", 0, "search_value", 0, "share_value", 0));
                out.add(o);
            }
            return Resp.ok("music_statistics_page", Store.page(out, r.page(), r.pageSize(20)).json());
        });

        // Attention: author_id (the user) follows attention_id (a singer).
        server.on("attention_json/attentionSingerJson.htm", r -> attend(st, r, true));
        server.on("attention_json/cancelAttentionSingerJson.htm", r -> attend(st, r, false));
        server.on("attention_json/isAttentionSingerJson.htm", r -> {
            String singer = r.p("attention_id");
            return Resp.ok("is_attention", st.isAttending(r.p("author_id"), singer), "attention_singer_num", st.attendCount(singer));
        });
        server.on("attention_json/selectAttentionSingerJson.htm", r -> {
            if (st.user(r.p("author_id")) == null) return Resp.fail("401", "not logged in");
            return Resp.ok("singer_list", st.singersJson(st.attendedSingers(r.p("author_id")), r));
        });

        // Start: FlowGateOperation (an int bit set: which data-plan projects are on) and
        // SettingGateOperation (a named switch, name=...): the operators' settings in GATES.
        // Both are VelvanorHttpOperationNew: the code/result/data envelope.
        server.on("velvanor_manage/setting/liuliangprojectgatingdata", r ->
                Resp.velvanorNew(Json.o("value", Integer.parseInt(GATES.get("liuliangproject")))));
        server.on("velvanor_manage/setting/gatingdata", r -> {
            String value = GATES.get(r.p("name"));
            if (value == null) return Resp.apiFail("no such setting");
            return Resp.velvanorNew(Json.o("name", r.p("name"), "value", value));
        });

        // FlowIntroduceOperation (ServerMessageDialog): a text by name (the seed's "language_strings": "title##text" or text),
        // in the same envelope.
        server.on("velvanor_manage/language/get", r -> {
            Map<String, Object> t = st.find("language_strings", r.p("name"));
            if (t == null) return Resp.apiFail("no such text");
            return Resp.velvanorNew(Json.o("name", r.p("name"), "value", Store.s(t, "value")));
        });

        // Start: cn.fenlalin Api SharedsettingApi.Bygroup(id, alias, name[, simplify]) and CommonUrlOperation.
        // alias common_url: the base addresses of images, videos, music and lyrics, all on this server.
        server.on("sharedsetting/bygroup", r -> {
            List<Object> out = new ArrayList<Object>();
            if ("common_url".equals(r.p("alias"))) {
                for (String extra : new String[] {"image", "video", "music", "lrc"}) {
                    out.add(Json.o("@type", "SharedSettingDto", "alias", "common_url", "extra", extra, "value", r.abs("/media/")));
                }
            }
            return Resp.api(out, "SharedSettingDto");
        });

        // cn.fenlalin Api ClientnotifyApi.GetList(location[, page, size])
        server.on("clientnotify/get/list", r -> {
            String location = r.p("location");
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> n : st.list("client_notifications")) {
                if (!location.isEmpty() && !location.equals(Store.s(n, "location"))) continue;
                String id = Store.s(n, "id");
                out.add(Json.o("@type", "ClientNotificationDto", "id", id, "location", Store.s(n, "location"), "title", Store.s(n, "title"),
                        "content", Store.s(n, "content"), "image", r.abs(Store.imgPath("notify", id)),
                        "webUrl", r.abs(Store.s(n, "url")), "inAppType", Store.s(n, "inAppType"), "inAppData", Store.s(n, "inAppData")));
            }
            if (r.params.containsKey("page")) return Resp.apiPage(Store.page(out, r.i("page", 1), r.pageSize(10)), "ClientNotificationDto");
            return Resp.api(out, "ClientNotificationDto");
        });
    }

    // ------------------------------------------------------------------ helpers

    /** The settings the gating routes answer: no data-plan project, living rooms and ring tones on. */
    static final Map<String, String> GATES = new java.util.concurrent.ConcurrentHashMap<String, String>(Map.of(
            "liuliangproject", "0", "velvanor_app_living_enabled", "true", "velvanor_app_ring_value", "true"));

    static List<Object> banners(Store st, Req r) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> b : st.list("banners")) {
            String id = Store.s(b, "id");
            int type = (int) Store.n(b, "type");
            Map<String, Object> o = Json.o("id", id, "type", type, "is_web", Store.n(b, "is_web"),
                    "object_id", Store.s(b, "object_id"), "url", r.abs(Store.imgPath("banner", id)), "title", Store.s(b, "title"));
            if (Store.n(b, "is_web") == 1) {
                o.put("web_share_title", Store.s(b, "title"));
                o.put("web_share_img", r.abs(Store.imgPath("banner", id)));
                o.put("web_share_url", r.abs(Store.s(b, "web_url")));
            } else if (type == 2) {
                Map<String, Object> s = st.singer(Store.s(b, "object_id"));
                if (s != null) o.put("object", Json.write(Json.o("singer_info", st.singerJson(s, r))));
            } else if (type == 1) {
                Map<String, Object> v = st.find("videos", Store.s(b, "object_id"));
                if (v != null) o.put("object", Json.write(Json.o("video", st.videoJson(v, r))));
            }
            out.add(o);
        }
        return out;
    }

    /** The home page's Velvanor tiles (VelvanorTypeItem): one per music style, opening its track lists. */
    static List<Object> velvanorTypes(Store st, Req r) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> t : st.list("music_types")) {
            String code = Store.s(t, "code");
            String img = r.abs(Store.imgPath("velvanor", code));
            out.add(Json.o("type", code, "type_name", Store.s(t, "name"), "icon_img", img, "img_url", img, "head_img", img));
        }
        return out;
    }

    /** A period of the Velvanor picks as PeriodsInfo.decodeWithJSON reads it. */
    static Map<String, Object> periodJson(Map<String, Object> p, Req r) {
        String code = Store.s(p, "code");
        return Json.o("code", code, "name", Store.s(p, "name"), "introduce", Store.s(p, "introduce"),
                "publish_date", Store.s(p, "publish_date"), "user_name", Store.s(p, "user_name"), "click_value", Store.n(p, "click_value"),
                "img_url", r.abs(Store.imgPath("period", code)), "img_url_zip", r.abs(Store.imgPath("period", code)));
    }

    static Map<String, Object> info(Req r, String intro, String key) {
        return Json.o("introduce", intro, "img", r.abs(Store.imgPath("list", key)), "date", System.currentTimeMillis(),
                "share_img", r.abs(Store.imgPath("list", key)), "share_url", r.abs("/web/" + key + ".htm"),
                "head_img", r.abs(Store.imgPath("head", key)));
    }

    static Resp musicPage(Store st, Req r, List<Map<String, Object>> songs, String intro, String key) {
        Store.Page p = Store.page(st.songsJson(songs, r), r.page(), r.pageSize(30));
        return Resp.ok("music_page", p.json(), "info", info(r, intro, key));
    }

    static List<Map<String, Object>> listenedMost(Store st, int max) {
        List<Map<String, Object>> hot = st.songs("", "hot");
        return hot.subList(0, Math.min(max, hot.size()));
    }

    static int recommendCount(Store st, String musicId) {
        int c = 0;
        for (Map<String, Object> x : st.list("recommendations")) if (musicId.equals(Store.s(x, "music_id"))) c++;
        return c;
    }

    /** Users' recommendations first (newest first), then hot songs from the editors, max items. */
    static List<Object> recommendations(Store st, Req r, int max) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> x : st.list("recommendations")) {
            if (out.size() >= max) break;
            Map<String, Object> song = st.song(Store.s(x, "music_id"));
            if (song == null) continue;
            Map<String, Object> u = st.user(Store.s(x, "user_id"));
            Map<String, Object> creator = u == null ? Json.o("id", "0", "nick_name", "", "type", 0)
                    : Json.o("id", Store.s(u, "id"), "nick_name", Store.s(u, "nick_name"), "type", 1, "vip_level", Store.n(u, "vip_level"));
            out.add(Json.o("music", st.songJson(song, r), "creator", creator, "recommend_date", Store.n(x, "recommend_date")));
        }
        for (Map<String, Object> song : st.songs("", "hot")) {
            if (out.size() >= max) break;
            out.add(Json.o("music", st.songJson(song, r), "creator", Json.o("id", "0", "nick_name", "", "type", 0),
                    "recommend_date", Store.n(song, "create_date")));
        }
        return out;
    }

    static Map<String, Object> ranking(Store st, String typeId) {
        for (Map<String, Object> rk : st.list("rankings")) if (typeId.equals(Store.s(rk, "type_id"))) return rk;
        return null;
    }

    static List<Map<String, Object>> rankSongs(Store st, Map<String, Object> rk) {
        return st.songs(Store.s(rk, "type"), Store.s(rk, "order"));
    }

    static Map<String, Object> rankInfo(Store st, Req r, Map<String, Object> rk) {
        List<Map<String, Object>> songs = rankSongs(st, rk);
        String id = Store.s(rk, "type_id");
        Map<String, Object> o = Json.o("type_id", id, "type_name", Store.s(rk, "type_name"),
                "icon_img", r.abs(Store.imgPath("rank", id)), "ranklist_img", r.abs(Store.imgPath("rank", id)),
                "img", r.abs(Store.imgPath("rank", id)), "share_url", r.abs("/web/rank-" + id + ".htm"),
                "intro", Store.s(rk, "intro"), "intro_day", Store.s(rk, "intro"), "intro_week", Store.s(rk, "intro"), "intro_month", Store.s(rk, "intro"));
        for (int i = 0; i < 3; i++) o.put("music_name" + (i + 1), i < songs.size() ? Store.s(songs.get(i), "music_name") : "");
        return o;
    }

    static void sortSingersByHot(Store st, List<Map<String, Object>> singers) {
        Collections.sort(singers, (a, b) -> {
            long ha = Store.n(a, "hot") + 100L * st.attendCount(Store.s(a, "id"));
            long hb = Store.n(b, "hot") + 100L * st.attendCount(Store.s(b, "id"));
            return Long.compare(hb, ha);
        });
    }

    static Resp attend(Store st, Req r, boolean on) {
        String user = r.p("author_id");
        String singer = r.p("attention_id");
        if (st.user(user) == null) return Resp.fail("401", "not logged in");
        if (st.singer(singer) == null) return Resp.fail("404", "no such singer");
        st.attend(user, singer, on);
        return Resp.ok("is_attention", on, "attention_singer_num", st.attendCount(singer));
    }
}
