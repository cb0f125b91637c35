package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stubs/server): news and events (lists newest first, paged, and details) from
 * the seed's "news" and "events"; digital albums (DigitalApi, the Api client's envelope) from
 * "digital_albums": paid only when an order of the user for the album is paid (no request pays).
 * Subjects and partners (lists, details with their periods, a period with its songs, a subject's news) from "subjects" and "partners";
 * the records (CDs) sold with event tickets from "cds".
 */
public class ContentRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
        final Store st = server.store();

        // NewsListOperation: current_page, page_size -> news_page {list, totalRow, totalPage}
        server.on("news_json/newsListJson.json", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> n : newest(st.list("news"), "create_date")) out.add(newsJson(n, r, false));
            Store.Page p = Store.page(out, r.page(), r.pageSize(30));
            return Resp.ok("news_page", Json.o("list", p.items, "totalRow", p.total, "totalPage", p.pages, "current_page", p.page));
        });

        // EventNewsDetailOperation: news_id -> news_info
        server.on("news_json/newsDetailsJson.json", r -> {
            Map<String, Object> n = st.find("news", r.p("news_id"));
            return n == null ? Resp.fail("404", "no such news") : Resp.ok("news_info", newsJson(n, r, true));
        });

        // EventListOperation: current_page, page_size -> event_page
        server.on("event_json/eventListJson.json", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> e : newest(st.list("events"), "start_date")) out.add(eventJson(e, r, false));
            return Resp.ok("event_page", Store.page(out, r.page(), r.pageSize(30)).json());
        });

        // DigitalApi.AlbumMain: user_id, page, size -> {bannerList, digitalAlbumList}
        server.on("digital/album/main", r -> {
            List<Object> albums = new ArrayList<Object>();
            for (Map<String, Object> a : st.list("digital_albums")) albums.add(albumJson(st, a, r, r.p("user_id"), false));
            Store.Page p = Store.page(albums, r.i("page", 1), r.pageSize(30));
            Map<String, Object> data = Json.o("bannerList", new ArrayList<Object>(), "digitalAlbumList", p.items);
            return Resp.json(200, Json.o("code", "100", "result", "success", "type", "HashMap", "data", data,
                    "total", p.total, "page", p.page, "size", p.size, "pages", p.pages));
        });

        // DigitalApi.AlbumDetail: id, user_id -> DigitalAlbumDto with its songs
        server.on("digital/album/detail", r -> {
            for (Map<String, Object> a : st.list("digital_albums")) {
                if (Store.s(a, "id").equals(r.p("id"))) return Resp.api(albumJson(st, a, r, r.p("user_id"), true), "DigitalAlbumDto");
            }
            return Resp.apiFail("no such album");
        });

        // SubjectListOperation / PartnerListOperation: current_page, page_size -> subject_page / cooperation_page, newest first
        server.on("subject_json/subjectListJson.json", r -> Resp.ok("subject_page", groupsPage(st, "subjects", r, false)));
        server.on("cooperation_json/cooperationListJson.json", r -> Resp.ok("cooperation_page", groupsPage(st, "partners", r, true)));

        // SubjectDetailOperation: subject_id -> subject_info (with its newest news); PartnerDetailOperation: cooperation_id -> cooperation_info (with period_list)
        server.on("subject_json/subjectDetailsJson.json", r -> {
            Map<String, Object> g = st.find("subjects", r.p("subject_id"));
            if (g == null) return Resp.fail("404", "no such subject");
            Map<String, Object> m = groupJson(g, r, false, true);
            List<Map<String, Object>> news = subjectNews(st, g);
            if (!news.isEmpty()) m.put("news", newsJson(news.get(0), r, false));
            return Resp.ok("subject_info", m);
        });
        // SubjectNewsListOperation: subject_id, current_page, page_size -> subject_news_page {list, totalRow, totalPage}, newest first
        server.on("subject_json/subjectNewsListJson.json", r -> {
            Map<String, Object> g = st.find("subjects", r.p("subject_id"));
            if (g == null) return Resp.fail("404", "no such subject");
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> n : subjectNews(st, g)) out.add(newsJson(n, r, false));
            Store.Page p = Store.page(out, r.page(), r.pageSize(30));
            return Resp.ok("subject_news_page", Json.o("list", p.items, "totalRow", p.total, "totalPage", p.pages));
        });
        server.on("cooperation_json/cooperationDetailJson.json", r -> {
            Map<String, Object> g = st.find("partners", r.p("cooperation_id"));
            return g == null ? Resp.fail("404", "no such partner") : Resp.ok("cooperation_info", groupJson(g, r, true, true));
        });

        // SubjectPeriodDetailsOperation / PartnerPeriodDetailsOperation: period_id -> the period with its songs
        server.on("subject_json/subjectPeriodsDetailJson.json", r -> periodDetail(st, "subjects", r, false, "subject_periods_detail"));
        server.on("cooperation_json/cooperationPeriodDetailJson.json", r -> periodDetail(st, "partners", r, true, "cooperation_period_info"));

        // BuyTicketRecordDetailOperation: cd_id -> cd_info, the record (CD) sold with an event's tickets, with its songs
        server.on("event_json/cdDetailsJson.json", r -> {
            Map<String, Object> cd = st.find("cds", r.p("cd_id"));
            if (cd == null) return Resp.fail("404", "no such record");
            List<Map<String, Object>> songs = new ArrayList<Map<String, Object>>();
            for (String mid : Store.ids(cd, "music_ids")) if (st.song(mid) != null) songs.add(st.song(mid));
            return Resp.ok("cd_info", Json.o("id", Integer.valueOf(Store.s(cd, "id").replaceAll("\\D", "")), "title", Store.s(cd, "title"),
                    "introduce", Store.s(cd, "introduce"), "price", Store.s(cd, "price"), "img", r.abs(Store.imgPath("cd", Store.s(cd, "id"))),
                    "music_list", st.songsJson(songs, r)));
        });

        // EventDetailOperation: event_id -> event_info
        server.on("event_json/eventDetailsJson.json", r -> {
            Map<String, Object> e = st.find("events", r.p("event_id"));
            return e == null ? Resp.fail("404", "no such event") : Resp.ok("event_info", eventJson(e, r, true));
        });
    }

    /** DigitalAlbumDto; with detail, its songs as MusicExtentionDto. */
    static Map<String, Object> albumJson(Store st, Map<String, Object> a, Req r, String userId, boolean detail) {
        String id = Store.s(a, "id");
        Map<String, Object> singer = st.singer(Store.s(a, "singer_id"));
        boolean paid = false;
        for (Map<String, Object> o : st.list("pay_orders")) {
            if (!userId.isEmpty() && userId.equals(Store.s(o, "member_id")) && id.equals(Store.s(o, "object_id")) && "paid".equals(Store.s(o, "status"))) paid = true;
        }
        Map<String, Object> m = Json.o("@type", "DigitalAlbumDto", "id", Store.n(a, "id"), "name", Store.s(a, "name"),
                "singerName", Store.s(singer, "name"), "introduce", Store.s(a, "introduce"), "imageTextIntro", "",
                "iconUrl", r.abs(Store.imgPath("album", id)), "imgUrl", r.abs(Store.imgPath("album", id)), "shareUrl", "",
                "normalPrice", Store.n(a, "normal_price"), "vipPrice", Store.n(a, "vip_price"), "paid", paid);
        if (singer != null) m.put("singer", Json.o("@type", "TbSingerDto", "id", Integer.valueOf(Store.s(singer, "id").replaceAll("\\D", "")),
                "name", Store.s(singer, "name"), "nameTib", Store.s(singer, "name_tib"), "imgUrl", r.abs(Store.imgPath("singer", Store.s(singer, "id")))));
        if (detail) {
            List<Object> songs = new ArrayList<Object>();
            int n = 0;
            for (String mid : Store.ids(a, "music_ids")) {
                Map<String, Object> s = st.song(mid);
                if (s == null) continue;
                songs.add(Json.o("@type", "MusicExtentionDto", "id", ++n, "digitalAlbumId", Store.n(a, "id"), "musicId", mid,
                        "musicName", Store.s(s, "music_name"), "musicNameTib", Store.s(s, "music_name_tib"),
                        "image", r.abs(Store.imgPath("song", mid)), "lrcCh", r.abs(Store.lrcPath(mid)), "paid", paid,
                        "isFreeListen", Store.ids(a, "free_music_ids").contains(mid), "clickValue", (int) st.hot(s)));
            }
            m.put("musicList", songs);
        }
        return m;
    }

    /** The news of a subject (the seed's news named by its news_ids), newest first. */
    static List<Map<String, Object>> subjectNews(Store st, Map<String, Object> g) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (String id : Store.ids(g, "news_ids")) if (st.find("news", id) != null) out.add(st.find("news", id));
        return newest(out, "create_date");
    }

    /** Subjects or partners (the seed's "subjects"/"partners"), newest first, one page. */
    static Map<String, Object> groupsPage(Store st, String kind, Req r, boolean partner) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> g : newest(st.list(kind), "create_date")) out.add(groupJson(g, r, partner, false));
        return Store.page(out, r.page(), r.pageSize(30)).json();
    }

    /** Subject (name) or partner (cooperater); with detail its periods (counts, no songs). */
    static Map<String, Object> groupJson(Map<String, Object> g, Req r, boolean partner, boolean detail) {
        String id = Store.s(g, "id");
        String kind = partner ? "partner" : "subject";
        Map<String, Object> m = Json.o("id", id, partner ? "cooperater" : "name", Store.s(g, "name"), "icon_img", r.abs(Store.imgPath(kind, id)));
        if (partner) {
            m.put("type_name", Store.s(g, "type_name"));
            m.put("module_type", Store.n(g, "module_type")); // 33: Kangba TV's page in place of the partner's
        }
        if (detail) {
            m.put("intro", Store.s(g, "intro"));
            m.put("details", Store.s(g, "intro"));
            m.put(partner ? "cooperation_img" : "subject_img", r.abs(Store.imgPath(kind, id)));
            List<Object> periods = new ArrayList<Object>();
            for (Object o : Json.arr(g.get("periods"))) periods.add(periodJson(null, Json.obj(o), id, r, partner));
            m.put("period_list", periods);
        }
        return m;
    }

    /** A period; with the store, its songs too. */
    static Map<String, Object> periodJson(Store st, Map<String, Object> p, String groupId, Req r, boolean partner) {
        String id = Store.s(p, "id");
        Map<String, Object> m = Json.o("id", id, partner ? "cooperation_id" : "subject_id", groupId, "period_name", Store.s(p, "name"),
                "intro", Store.s(p, "intro"), "time_view", Store.n(p, "create_date"), "icon_img", r.abs(Store.imgPath("period", id)),
                "music_num", Store.ids(p, "music_ids").size(), "video_num", 0);
        if (st != null) {
            List<Map<String, Object>> songs = new ArrayList<Map<String, Object>>();
            for (String mid : Store.ids(p, "music_ids")) if (st.song(mid) != null) songs.add(st.song(mid));
            m.put("period_img", r.abs(Store.imgPath("period", id)));
            m.put("music_list", st.songsJson(songs, r));
            m.put("video_list", new ArrayList<Object>());
        }
        return m;
    }

    static Resp periodDetail(Store st, String kind, Req r, boolean partner, String key) {
        for (Map<String, Object> g : st.list(kind)) {
            for (Object o : Json.arr(g.get("periods"))) {
                if (Store.s(Json.obj(o), "id").equals(r.p("period_id"))) return Resp.ok(key, periodJson(st, Json.obj(o), Store.s(g, "id"), r, partner));
            }
        }
        return Resp.fail("404", "no such period");
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> all, final String dateKey) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(all);
        out.sort((a, b) -> Long.compare(Store.n(b, dateKey), Store.n(a, dateKey)));
        return out;
    }

    static Map<String, Object> newsJson(Map<String, Object> n, Req r, boolean detail) {
        String id = Store.s(n, "id");
        Map<String, Object> m = Json.o("id", id, "title", Store.s(n, "title"), "time_view", Store.n(n, "create_date"),
                "intro", Store.s(n, "content"), "news_url", r.abs("/web/news-" + id + ".htm"), "news_type", 0,
                "ico_img", r.abs(Store.imgPath("news", id)), "share_url", r.abs("/web/news-" + id + ".htm"));
        if (detail) {
            m.put("author_name", "");
            m.put("details", Store.s(n, "content"));
            m.put("news_img", r.abs(Store.imgPath("news", id)));
            m.put("music_list", new ArrayList<Object>());
            m.put("video_list", new ArrayList<Object>());
        }
        return m;
    }

    static Map<String, Object> eventJson(Map<String, Object> e, Req r, boolean detail) {
        String id = Store.s(e, "id");
        Map<String, Object> m = Json.o("id", id, "name", Store.s(e, "name"), "details", Store.s(e, "name") + " at " + Store.s(e, "address"),
                "details_type", Store.n(e, "details_type"), "start_time", Store.n(e, "start_date"), "end_time", Store.n(e, "end_date"),
                "intro", Store.s(e, "address"), "ticket_notice", "", "is_expired", Store.n(e, "end_date") < System.currentTimeMillis() ? 1 : 0,
                "ticket_price", String.valueOf(Store.n(e, "price")), "CD_price", "", "goods_id", Store.s(e, "goods_id"),
                "icon_img", r.abs(Store.imgPath("event", id)));
        if (detail) {
            m.put("event_img", r.abs(Store.imgPath("event", id)));
            m.put("share_url", r.abs("/web/event-" + id + ".htm"));
            m.put("site_name", Store.s(e, "address"));
            m.put("sponsor", "");
            m.put("tel", "");
            m.put("site_coord_x", Store.s(e, "site_coord_x"));
            m.put("site_coord_y", Store.s(e, "site_coord_y"));
        }
        return m;
    }
}
