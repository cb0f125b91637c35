package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stubs/server): "my music" routes: a user's favourites (songs type 0, track
 * lists type 10) as SyncService uploads, deletes, counts and fetches them
 * (http/operation/favorite). Kept per user and type here, answered from what was sent.
 */
public class MyMusicRoutes implements Routes {

    /** author_id -> type -> object_id -> what was sent ("music" JSON of a song from elsewhere, or ""). */
    private final Map<String, Map<String, Map<String, Object>>> favorites = new LinkedHashMap<String, Map<String, Map<String, Object>>>();
    /** author_id + "/" + type -> last change (ms). */
    private final Map<String, Long> updated = new LinkedHashMap<String, Long>();

    /** A user's own track lists (song menus): id -> the list as trackListJson reads it, plus author_id. */
    private final Map<String, Map<String, Object>> userLists = new LinkedHashMap<String, Map<String, Object>>();
    private int nextListId = 1;
    /** member_id -> the songs the member downloaded, newest first (as UserDownRecordOperation sends them). */
    private final Map<String, List<Map<String, Object>>> downLogs = new LinkedHashMap<String, List<Map<String, Object>>>();
    /** statistics type -> music id -> count (musicSatisticsJson). */
    private final Map<String, Map<String, Integer>> stats = new LinkedHashMap<String, Map<String, Integer>>();

    private Map<String, Object> favs(String author, String type) {
        Map<String, Map<String, Object>> byType = favorites.get(author);
        if (byType == null) favorites.put(author, byType = new LinkedHashMap<String, Map<String, Object>>());
        Map<String, Object> m = byType.get(type);
        if (m == null) byType.put(type, m = new LinkedHashMap<String, Object>());
        return m;
    }

    private long touch(String author, String type) {
        long now = Math.max(System.currentTimeMillis(), time(author, type) + 1);
        updated.put(author + "/" + type, now);
        return now;
    }

    private long time(String author, String type) {
        Long t = updated.get(author + "/" + type);
        return t == null ? 0 : t;
    }

    private static Map<String, Object> userListJson(Store st, Map<String, Object> m, Req r, boolean withMusic) {
        Map<String, Object> o = st.trackListJson(m, r, withMusic);
        o.put("update_date", Store.n(m, "update_date"));
        o.put("state", Store.n(m, "state"));
        o.put("sync_flg", "");
        // the tags the app sent as song_menu_type codes, named from the seed's music types
        List<Object> tags = new ArrayList<Object>();
        for (String code : Store.s(m, "song_menu_type").split(",")) {
            for (Map<String, Object> ty : st.list("music_types")) if (code.equals(Store.s(ty, "code"))) tags.add(ty);
        }
        o.put("tag_list", tags);
        // the cover the app uploaded (uploadSongMenuImgJson), in place of the made-up picture
        if (!Store.s(m, "img_url").isEmpty()) {
            o.put("img_url", r.abs(Store.s(m, "img_url")));
            o.put("img_url_zip", r.abs(Store.s(m, "img_url")));
            o.put("img_update_date", Store.n(m, "img_update_date"));
        }
        return o;
    }

    @Override
    public void register(StandInServer server) {
        final Store st = server.store();

        // TrackListUploadOperation: author_id, song_menu_id ("" = new), song_menu_param
        // {"song_menu":{name, introduce, song_menu_type, img_url}, "music_list":[{music_id, ...}]}
        server.on("music_json/songMeunManageJson.json", r -> {
            String author = r.p("author_id");
            if (author.isEmpty() || st.user(author) == null) return Resp.fail("401", "not logged in");
            Map<String, Object> param = Json.obj(Json.parse(r.p("song_menu_param")));
            Map<String, Object> menu = Json.obj(param.get("song_menu"));
            String name = Req.decode(Store.s(menu, "name")).trim();
            if (name.isEmpty()) return Resp.fail("400", "a track list needs a name");
            String id = r.p("song_menu_id");
            Map<String, Object> t = id.isEmpty() ? null : userLists.get(id);
            if (!id.isEmpty() && (t == null || !author.equals(Store.s(t, "author_id")))) return Resp.fail("1404", "no such track list");
            long now = System.currentTimeMillis();
            if (t == null) {
                id = "u" + nextListId++;
                // state as TrackList.decodeWithJSON reads it: 0 in review, 1 published, 2 and 3 refused, else not published
                t = Json.o("id", id, "author_id", author, "create_date", now, "state", -1);
                userLists.put(id, t);
            }
            List<Object> musicIds = new ArrayList<Object>();
            for (Object o : Json.arr(param.get("music_list"))) musicIds.add(Store.s(Json.obj(o), "music_id"));
            t.put("name", name);
            t.put("introduce", Req.decode(Store.s(menu, "introduce")));
            t.put("song_menu_type", Store.s(menu, "song_menu_type"));
            t.put("music_ids", musicIds);
            t.put("update_date", now);
            return Resp.ok("song_menu_id", id, "update_date", now);
        });

        // TrackListTagOperation: the tags a track list can carry (code + name, the seed's music types)
        server.on("music_json/songMenuStyleJson.json", r -> Resp.ok("song_menu_type",
                java.util.Collections.singletonList(Json.o("name", "Styles", "child_dic", new ArrayList<Object>(st.list("music_types"))))));

        // UserTrackListOperation: author_id -> song_menu_list (the user's own lists), update_date
        server.on("music_json/songMeunForUserJson.json", r -> {
            List<Object> out = new ArrayList<Object>();
            long t = 0;
            for (Map<String, Object> m : userLists.values()) {
                if (!r.p("author_id").equals(Store.s(m, "author_id"))) continue;
                out.add(userListJson(st, m, r, false));
                t = Math.max(t, Store.n(m, "update_date"));
            }
            Store.Page p = Store.page(out, r.page(), r.pageSize(100));
            return Resp.ok("song_menu_list", p.items, "total_record", p.total, "total_page", p.pages, "update_date", t);
        });

        // UserTrackListDetailOperation: author_id, song_menu_id -> song_menu with music_list;
        // TrackListDetailOperation (no author_id): an editors' list or a published one of the users
        server.on("music_json/songMeunDetailJson.json", r -> {
            Map<String, Object> m = userLists.get(r.p("song_menu_id"));
            if (r.p("author_id").isEmpty()) {
                Map<String, Object> t = st.find("song_menus", r.p("song_menu_id"));
                if (t != null) return Resp.ok("song_menu", st.trackListJson(t, r, true));
                if (m == null || Store.n(m, "state") != 1) return Resp.fail("1103", "the track list is gone");
                return Resp.ok("song_menu", userListJson(st, m, r, true));
            }
            if (m == null || !r.p("author_id").equals(Store.s(m, "author_id"))) return Resp.fail("1404", "no such track list");
            return Resp.ok("song_menu", userListJson(st, m, r, true));
        });

        // TrackListOperation (the track-list tab, FindVelvanorTrackDetailFragment): current_type_code (a music
        // type code, none = all), current_sort_style (0 hottest, 1 newest, 2 the editors' own; none = hottest),
        // current_page, page_size -> song_menu_page, the tags as hot_song_menu_type, current_sort_style
        server.on("music_json/songMeunForStyleJson.json", r -> {
            String tag = r.p("current_type_code");
            int sort = r.i("current_sort_style", 0);
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> t : st.list("song_menus")) {
                if (tag.isEmpty() || tag.equals(Store.s(t, "style"))) out.add(st.trackListJson(t, r, false));
            }
            if (sort != 2) for (Map<String, Object> m : userLists.values()) {
                if (Store.n(m, "state") == 1 && (tag.isEmpty() || Arrays.asList(Store.s(m, "song_menu_type").split(",")).contains(tag))) {
                    out.add(userListJson(st, m, r, false));
                }
            }
            final String by = sort == 1 ? "create_date" : "click_value";
            if (sort != 2) out.sort((a, b) -> Long.compare(Store.n(b, by), Store.n(a, by)));
            return Resp.ok("song_menu_page", Store.page(out, r.page(), r.pageSize(20)).json(),
                    "hot_song_menu_type", new ArrayList<Object>(st.list("music_types")), "current_sort_style", sort);
        });

        // TrackListImgUploadOperation: multipart author_id, song_menu_id, img_url ("" when a "file" part
        // carries the picture) -> song_menu_id, img_url, img_update_date
        server.on("music_json/uploadSongMenuImgJson.json", r -> {
            Map<String, Object> m = userLists.get(r.p("song_menu_id"));
            if (m == null || !r.p("author_id").equals(Store.s(m, "author_id"))) return Resp.fail("1404", "no such track list");
            String url = r.p("img_url");
            byte[] img = r.files.get("file");
            if (img != null && img.length > 0) {
                url = MediaRoutes.keepPicture(st, r, "cover.jpg");
            }
            if (url.isEmpty()) return Resp.fail("400", "no picture sent");
            long now = System.currentTimeMillis();
            m.put("img_url", url);
            m.put("img_update_date", now);
            return Resp.ok("song_menu_id", r.p("song_menu_id"), "img_url", r.abs(url), "img_update_date", now);
        });

        // UserPublishTrackListOperation / UserCancelPublishTrackListOperation / UserDeleteTrackListOperation
        server.on("music_json/publishSongMenuJson.json", r -> {
            Map<String, Object> m = userLists.get(r.p("song_menu_id"));
            if (m == null || !r.p("author_id").equals(Store.s(m, "author_id"))) return Resp.fail("1404", "no such track list");
            long now = System.currentTimeMillis();
            m.put("state", 1);
            m.put("publish_date", now);
            return Resp.ok("publish_date", now);
        });
        server.on("music_json/cancelPublishSongMenuJson.json", r -> {
            Map<String, Object> m = userLists.get(r.p("song_menu_id"));
            if (m == null || !r.p("author_id").equals(Store.s(m, "author_id"))) return Resp.fail("1404", "no such track list");
            long now = System.currentTimeMillis();
            m.put("state", -1);
            m.put("publish_date", now);
            return Resp.ok("publish_date", now);
        });
        // TrackListRecommendOperation: recommend = {"song_menu_id", "user_id", ...}; a user's list only once published
        server.on("music_json/recommendSongMenuJson.json", r -> {
            String id = Store.s(Json.obj(Json.parse(r.p("recommend"))), "song_menu_id");
            Map<String, Object> t = userLists.containsKey(id) ? userLists.get(id) : st.find("song_menus", id);
            if (t == null) return Resp.fail("1404", "no such track list");
            if (userLists.containsKey(id) && Store.n(t, "state") != 1) return Resp.fail("1403", "publish the track list before recommending it");
            t.put("recommend_value", Store.n(t, "recommend_value") + 1);
            return Resp.ok("recommend_value", t.get("recommend_value"));
        });
        server.on("music_json/deleteSongMenuJson.json", r -> {
            Map<String, Object> m = userLists.get(r.p("song_menu_id"));
            if (m == null || !r.p("author_id").equals(Store.s(m, "author_id"))) return Resp.fail("1404", "no such track list");
            userLists.remove(r.p("song_menu_id"));
            return Resp.ok("update_date", System.currentTimeMillis());
        });

        // MusicApi.Download (DownloadHolder.doDownloadMusic): music_id, user_id -> MusicDownload
        // paidBy 0 download now, 1 VIP download (billed by musicDownloadBillingJson, as a batch is), 2 pay for the
        // song first; nothing is ever bought here.
        server.on("music/download", r -> {
            Map<String, Object> m = st.song(r.p("music_id"));
            if (m == null) return Resp.apiFail("no such song");
            Map<String, Object> u = st.user(r.p("user_id"));
            if (u == null) return Resp.apiFail("not logged in");
            long copyright = Store.n(m, "copyright_type");
            int paidBy = copyright == 0 ? 0 : copyright == 1 ? 1 : 2;
            return Resp.api(Json.o("paidBy", paidBy, "price", Store.n(m, "price"), "albumId", 0), "MusicDownload");
        });

        // UserDownRecordOperation: mode, music (encodeDownRecordJson), member_id
        server.on("music_json/addDownloadLogJson.json", r -> {
            String member = r.p("member_id");
            if (member.isEmpty() || st.user(member) == null) return Resp.fail("401", "not logged in");
            Map<String, Object> music = Json.obj(Json.parse(r.p("music")));
            String id = Store.s(music, "music_id");
            List<Map<String, Object>> log = downLogs.get(member);
            if (log == null) downLogs.put(member, log = new ArrayList<Map<String, Object>>());
            for (int i = log.size() - 1; i >= 0; i--) if (id.equals(Store.s(log.get(i), "music_id"))) log.remove(i);
            log.add(0, music);
            return Resp.ok();
        });

        // UserDownListOperation: member_id, current_page -> music_page {list, total_record, total_page}
        server.on("music_json/musicDownloadLogListJson.json", r -> {
            List<Object> out = new ArrayList<Object>();
            List<Map<String, Object>> log = downLogs.get(r.p("member_id"));
            if (log != null) for (Map<String, Object> music : log) {
                Map<String, Object> m = st.song(Store.s(music, "music_id"));
                if (m != null) out.add(st.songJson(m, r));
            }
            return Resp.ok("music_page", Store.page(out, r.page(), r.pageSize(20)).json());
        });

        // UserFeeDownListOperation: member_id, current_page -> music_page of the songs billed to the member
        // (paid_downloads, kept by musicDownloadBillingJson), newest first
        server.on("music_json/feeMusicDownloadListJson.json", r -> {
            List<Object> out = new ArrayList<Object>();
            List<Map<String, Object>> paid = st.list("paid_downloads");
            for (int i = paid.size() - 1; i >= 0; i--) {
                Map<String, Object> m = st.song(Store.s(paid.get(i), "music_id"));
                if (m != null && r.p("member_id").equals(Store.s(paid.get(i), "member_id"))) out.add(st.songJson(m, r));
            }
            return Resp.ok("music_page", Store.page(out, r.page(), r.pageSize(20)).json());
        });

        // MusicDownloadStatisticsOperation (type download, music_download) and the other music statistics of that path
        server.on("statistics_json/musicSatisticsJson.json", r -> {
            String type = r.p("type");
            Map<String, Integer> c = stats.get(type);
            if (c == null) stats.put(type, c = new LinkedHashMap<String, Integer>());
            String id = r.any("music_" + type, "music_id", "music");
            Integer n = c.get(id);
            c.put(id, n == null ? 1 : n + 1);
            return Resp.ok("count", c.get(id));
        });

        // TrackListStatisticsInfoOperation: song_menu_id -> how many favour the list, its plays, its comments
        // (discuss type 10, as commentSumJson counts them) and recommendations
        server.on("statistics_json/querySongMenuJson.json", r -> {
            String id = r.p("song_menu_id");
            Map<String, Object> t = userLists.containsKey(id) ? userLists.get(id) : st.find("song_menus", id);
            if (t == null) return Resp.fail("1404", "no such track list");
            int favoured = 0;
            for (String author : favorites.keySet()) if (favs(author, "10").containsKey(id)) favoured++;
            Map<String, String> q = new LinkedHashMap<String, String>();
            q.put("type", "10");
            q.put("object_id", id);
            Resp sum = server.call(new Req("POST", "/comment_json/commentSumJson.json", q, r.base));
            Object comments = Json.obj(Json.parse(new String(sum.body, "UTF-8"))).get("comment_sum");
            return Resp.ok("collection_value", favoured, "click_value", Store.n(t, "click_value"),
                    "comment_value", comments, "recommend_value", Store.n(t, "recommend_value"));
        });

        // FavoriteUploadOperation: author_id, collect = [{type, object_id, music}] -> result_list [{id, code}]
        server.on("user_json/addCollectJson.json", r -> {
            String author = r.p("author_id");
            if (author.isEmpty() || st.user(author) == null) return Resp.fail("401", "not logged in");
            List<Object> results = new ArrayList<Object>();
            List<String> types = new ArrayList<String>();
            for (Object o : Json.arr(Json.parse(r.p("collect")))) {
                Map<String, Object> item = Json.obj(o);
                String type = Store.s(item, "type");
                String id = Store.s(item, "object_id");
                boolean known = "10".equals(type) ? st.find("song_menus", id) != null || userLists.containsKey(id) : st.song(id) != null || !Store.s(item, "music").isEmpty();
                String code;
                if (!known) code = "1404";
                else if (favs(author, type).containsKey(id)) code = "1300";
                else {
                    favs(author, type).put(id, Store.s(item, "music"));
                    code = "0000";
                    if (!types.contains(type)) types.add(type);
                }
                results.add(Json.o("id", id, "code", code));
            }
            long t = 0;
            for (String type : types) t = touch(author, type);
            return Resp.ok("result_list", results, "update_date", t);
        });

        // DeleteFavoriteOperation: author_id, object_id, type -> update_date
        server.on("user_json/deleteCollectJson.json", r -> {
            String author = r.p("author_id");
            if (favs(author, r.p("type")).remove(r.p("object_id")) == null) return Resp.fail("1404", "not in the favourites");
            return Resp.ok("update_date", touch(author, r.p("type")));
        });

        // FavoriteUpdateTimeOperation: author_id, type -> count, update_date
        server.on("user_json/queryFlushJson.json", r ->
                Resp.ok("count", favs(r.p("author_id"), r.p("type")).size(), "update_date", time(r.p("author_id"), r.p("type"))));

        // FavoriteListOperation: author_id, type -> music_list (0) or song_menu_list (10), update_date
        server.on("user_json/queryCollectJson.json", r -> {
            String author = r.p("author_id");
            String type = r.p("type");
            List<Object> out = new ArrayList<Object>();
            for (Map.Entry<String, Object> e : favs(author, type).entrySet()) {
                if ("10".equals(type)) {
                    Map<String, Object> t = st.find("song_menus", e.getKey());
                    if (t != null) out.add(st.trackListJson(t, r, false));
                    else if (userLists.containsKey(e.getKey())) out.add(userListJson(st, userLists.get(e.getKey()), r, false));
                } else {
                    Map<String, Object> m = st.song(e.getKey());
                    if (m != null) out.add(st.songJson(m, r));
                    else if (!String.valueOf(e.getValue()).isEmpty()) out.add(Json.parse(String.valueOf(e.getValue())));
                }
            }
            return Resp.ok("10".equals(type) ? "song_menu_list" : "music_list", out, "update_date", time(author, type));
        });
    }
}
