package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stubs/server): news and events (lists newest first, paged, and details) from
 * the seed's "news" and "events"; digital albums (DigitalApi, the Api client's envelope) from
 * "digital_albums": paid only when an order of the user for the album is paid (no request pays).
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
                "details_type", 0, "start_time", Store.n(e, "start_date"), "end_time", Store.n(e, "end_date"),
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
