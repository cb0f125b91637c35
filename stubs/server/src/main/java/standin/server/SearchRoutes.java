package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stubs/server): search routes: hot words, and song, singer, track list (album)
 * and video search, paged, matched on the request's keyword (every word must occur in a name, a
 * Tibetan name or a singer's name). Words searched here become hot words.
 */
public class SearchRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
        final Store st = server.store();

        // HotSearchKeyOperation: search_type -> hot_keyword: ["..", ..]
        server.on("search_json/hotSearchKeywordJson.json", r -> Resp.ok("hot_keyword", st.hotWords(10)));

        // SearchMusicOperation: keyword (URL-encoded once more), current_page, page_size, searchType, languageType
        server.on("search_json/musicSearchJson.htm", r -> {
            String q = keyword(st, r);
            List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : st.songs("", "hot")) {
                if (Store.matches(q, Store.s(m, "music_name"), Store.s(m, "music_name_tib"), st.singerNames(m))) hits.add(m);
            }
            return Resp.ok("music_page", Store.page(st.songsJson(hits, r), r.page(), r.pageSize(30)).json());
        });

        // SearchSingerOperation
        server.on("search_json/singerSearchJson.htm", r -> {
            String q = keyword(st, r);
            List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> s : st.list("singers")) {
                if (Store.matches(q, Store.s(s, "name"), Store.s(s, "name_tib"))) hits.add(s);
            }
            return Resp.ok("singer_page", Store.page(st.singersJson(hits, r), r.page(), r.pageSize(30)).json());
        });

        // SearchTrackListOperation (track lists are the app's albums): name, introduction or a song's name
        Route menus = r -> {
            String q = keyword(st, r);
            List<Object> hits = new ArrayList<Object>();
            for (Map<String, Object> t : st.list("song_menus")) {
                StringBuilder songs = new StringBuilder();
                for (String id : Store.ids(t, "music_ids")) {
                    Map<String, Object> m = st.song(id);
                    if (m != null) songs.append(Store.s(m, "music_name")).append(' ').append(st.singerNames(m)).append(' ');
                }
                if (Store.matches(q, Store.s(t, "name"), Store.s(t, "introduce"), songs.toString())) hits.add(st.trackListJson(t, r, false));
            }
            return Resp.ok("song_menu_page", Store.page(hits, r.page(), r.pageSize(30)).json());
        };
        server.on("search_json/songMenuSearchJson.htm", menus);
        server.on("search_json/songMenuSearchJson.json", menus);

        // SearchVideoOperation
        server.on("search_json/videoSearchJson.htm", r -> {
            String q = keyword(st, r);
            List<Object> hits = new ArrayList<Object>();
            for (Map<String, Object> v : st.list("videos")) {
                StringBuilder singers = new StringBuilder();
                for (String id : Store.ids(v, "singer_ids")) singers.append(Store.s(st.singer(id), "name")).append(' ');
                if (Store.matches(q, Store.s(v, "name"), Store.s(v, "name_tib"), singers.toString())) hits.add(st.videoJson(v, r));
            }
            return Resp.ok("video_page", Store.page(hits, r.page(), r.pageSize(30)).json());
        });
    }

    /** The request's keyword (first page counts it as a search). */
    static String keyword(Store st, Req r) {
        String q = r.text("keyword");
        if (r.page() == 1) st.countSearch(q);
        return q;
    }
}
