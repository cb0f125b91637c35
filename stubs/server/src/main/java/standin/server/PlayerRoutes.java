package standin.server;

import java.util.Map;

/**
 * Stand-in server (stubs/server): player routes: a song's listen URL (SongListenUrlOperation) and
 * the play statistics that make the "hot" order; the audio and .lrc files themselves are served by
 * {@link MediaRoutes} from the URLs every song carries (music_url_*, lrc_ch).
 */
public class PlayerRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
        final Store st = server.store();

        // SongListenUrlOperation: musicId, rate (128/192/320), source -> {"url": ...}
        server.on("PolyphonicWeb/queryOnline", r -> {
            String id = r.any("musicId", "music_id");
            if (st.song(id) == null) return Resp.fail("404", "no such song");
            return Resp.ok("url", r.abs(Store.audioPath(id)), "musicId", id, "rate", r.p("rate"), "source", r.p("source"));
        });

        // MusicListenStatisticsOperation: music_listen = a song id (or the app's statistics JSON).
        server.on("statistics_json/musicListen.json", r -> count(st, r.p("music_listen"), "plays"));
        // MusicEffectivePlayStatisticsOperation: a play that lasted.
        server.on("statistics_json/musicEffectiveplayJson.json", r -> count(st, r.p("music_effectiveplay"), "effective_plays"));
    }

    /** Counts one play of the song; plays raise its place in the hot lists and rankings. */
    static Resp count(Store st, String value, String what) {
        String id = songId(value);
        if (st.song(id) == null) return Resp.fail("404", "no such song");
        if ("plays".equals(what)) st.countPlay(id);
        Map<String, Object> c = st.find("play_counts", id);
        if (c == null) {
            c = Json.o("id", id, "plays", 0L, "effective_plays", 0L);
            st.list("play_counts").add(c);
        }
        c.put(what, Store.n(c, what) + 1);
        return Resp.ok("music_id", id, what, Store.n(c, what));
    }

    /** A bare id, or the music_id of the statistics JSON that some callers send. */
    static String songId(String value) {
        String v = value == null ? "" : value.trim();
        if (v.startsWith("{")) {
            try {
                return Store.s(Json.obj(Json.parse(v)), "music_id");
            } catch (RuntimeException e) {
                return v;
            }
        }
        return v;
    }
}
