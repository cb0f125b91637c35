package standin.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server (stubs/server): the in-memory store. Seeded at start from
 * /standin/seed.json (songs, singers, track lists, rankings, banners, videos, scenes, skins, news,
 * events, goods, client notifications); it keeps what the app sends (users, SMS codes, singer
 * attentions, play counts) and answers later requests from it. Every method that reads or
 * changes state runs under the store's lock. VIP and coins are never granted by a request; only
 * the test-only setters below set them.
 */
public final class Store {
    private final Map<String, List<Map<String, Object>>> kinds = new LinkedHashMap<String, List<Map<String, Object>>>();
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    private final Map<String, Set<String>> attentions = new LinkedHashMap<String, Set<String>>();
    private final Map<String, Integer> plays = new LinkedHashMap<String, Integer>();
    private final Map<String, Integer> searches = new LinkedHashMap<String, Integer>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001;

    /** A store seeded from the class path resource /standin/seed.json. */
    public static Store seeded() {
        InputStream in = Store.class.getResourceAsStream("/standin/seed.json");
        if (in == null) throw new IllegalStateException("stand-in seed data /standin/seed.json is not on the class path");
        try {
            return new Store(new String(Req.readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            try { in.close(); } catch (IOException ignored) { }
        }
    }

    public Store(String seedJson) {
        Map<String, Object> seed = Json.obj(Json.parse(seedJson));
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (!(e.getValue() instanceof List)) continue;
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Object o : Json.arr(e.getValue())) {
                if (o instanceof Map) l.add(Json.obj(o));
                else l.add(Json.o("value", o));
            }
            kinds.put(e.getKey(), l);
        }
    }

    // ------------------------------------------------------------------ generic access

    /** The live list of one kind of the seed data (empty when the seed has none); hold the lock to change it. */
    public synchronized List<Map<String, Object>> list(String kind) {
        List<Map<String, Object>> l = kinds.get(kind);
        if (l == null) {
            l = new ArrayList<Map<String, Object>>();
            kinds.put(kind, l);
        }
        return l;
    }

    public synchronized Map<String, Object> find(String kind, String id) {
        if (id == null) return null;
        for (Map<String, Object> m : list(kind)) if (id.equals(String.valueOf(m.get("id")))) return m;
        return null;
    }

    public static String s(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    public static long n(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Number) return ((Number) v).longValue();
        try { return Long.parseLong(String.valueOf(v)); } catch (NumberFormatException e) { return 0; }
    }

    public static List<String> ids(Map<String, Object> m, String k) {
        List<String> out = new ArrayList<String>();
        Object v = m == null ? null : m.get(k);
        if (v instanceof List) for (Object o : Json.arr(v)) out.add(String.valueOf(o));
        return out;
    }

    /** True when every word of the query occurs in one of the texts (case-insensitive); an empty query matches all. */
    public static boolean matches(String query, String... texts) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) return true;
        StringBuilder all = new StringBuilder();
        for (String t : texts) all.append(t == null ? "" : t.toLowerCase(Locale.ROOT)).append(' ');
        for (String w : q.split("\\s+")) if (all.indexOf(w) < 0) return false;
        return true;
    }

    /** One page of a list: 1-based page number. */
    public static final class Page {
        public final List<Object> items;
        public final int total, page, size, pages;

        Page(List<?> all, int page, int size) {
            this.total = all.size();
            this.size = size;
            this.pages = Math.max(1, (total + size - 1) / size);
            this.page = page;
            int from = Math.min(total, (page - 1) * size);
            int to = Math.min(total, from + size);
            this.items = new ArrayList<Object>(all.subList(from, to));
        }

        /** The paging object the app's parsers read: list, total_record, total_page, current_page. */
        public Map<String, Object> json() {
            return Json.o("list", items, "total_record", total, "total_page", pages, "current_page", page, "page_size", size);
        }
    }

    public static Page page(List<?> all, int page, int size) {
        return new Page(all, Math.max(1, page), Math.max(1, size));
    }

    // ------------------------------------------------------------------ media URLs

    public static String audioPath(String songId) { return "/media/audio/" + songId + ".mp3"; }
    public static String wavPath(String songId) { return "/media/audio/" + songId + ".wav"; }
    public static String lrcPath(String songId) { return "/media/lrc/" + songId + ".lrc"; }
    public static String imgPath(String kind, String id) { return "/media/img/" + kind + "-" + id + ".png"; }

    // ------------------------------------------------------------------ songs and singers

    public synchronized Map<String, Object> song(String id) { return find("songs", id); }

    public synchronized Map<String, Object> singer(String id) { return find("singers", id); }

    /** How often a song was asked to play (its seed "hot" plus the listen-URL requests). */
    public synchronized long hot(Map<String, Object> song) {
        Integer p = plays.get(s(song, "id"));
        return n(song, "hot") + (p == null ? 0 : p);
    }

    public synchronized void countPlay(String songId) {
        Integer p = plays.get(songId);
        plays.put(songId, p == null ? 1 : p + 1);
    }

    /** Songs of a style ("" = all), ordered "hot" (most played first) or "new" (newest first); else seed order. */
    public synchronized List<Map<String, Object>> songs(String type, String order) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : list("songs")) {
            if (type == null || type.isEmpty() || type.equals(s(m, "type"))) out.add(m);
        }
        if ("hot".equals(order)) {
            Collections.sort(out, new Comparator<Map<String, Object>>() {
                public int compare(Map<String, Object> a, Map<String, Object> b) { return Long.compare(hot(b), hot(a)); }
            });
        } else if ("new".equals(order)) {
            Collections.sort(out, new Comparator<Map<String, Object>>() {
                public int compare(Map<String, Object> a, Map<String, Object> b) { return Long.compare(n(b, "create_date"), n(a, "create_date")); }
            });
        }
        return out;
    }

    public synchronized List<Map<String, Object>> songsOfSinger(String singerId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : list("songs")) if (ids(m, "singer_ids").contains(singerId)) out.add(m);
        return out;
    }

    public synchronized String singerNames(Map<String, Object> song) {
        StringBuilder b = new StringBuilder();
        for (String id : ids(song, "singer_ids")) {
            Map<String, Object> s = singer(id);
            if (s == null) continue;
            if (b.length() > 0) b.append(", ");
            b.append(s(s, "name"));
        }
        return b.toString();
    }

    /** A singer as the app's VelvanorSingerInfo.decodeLessWithJSON reads it. */
    public Map<String, Object> singerJson(Map<String, Object> s, Req r) {
        String id = s(s, "id");
        return Json.o("id", id, "name", s(s, "name"), "name_tib", s(s, "name_tib"),
                "img_url", r.abs(imgPath("singer", id)), "img_url_zip", r.abs(imgPath("singer", id)),
                "type", s(s, "style"));
    }

    /** A singer as SingerDetailsInfo.decodeJSON reads it (every key present). */
    public synchronized Map<String, Object> singerDetailJson(Map<String, Object> s, Req r) {
        String id = s(s, "id");
        int fans = 0;
        for (Set<String> a : attentions.values()) if (a.contains(id)) fans++;
        return Json.o("id", id, "name", s(s, "name"), "name_tib", s(s, "name_tib"),
                "area_name", s(s, "area_name"), "province_name", s(s, "province_name"), "city_name", s(s, "city_name"),
                "birthday", s(s, "birthday"), "collection_value", String.valueOf(fans), "share_value", "0",
                "sex", s(s, "sex"), "img_url", r.abs(imgPath("singer", id)), "video_url", "",
                "details", s(s, "details"), "intro", s(s, "intro"), "source", 0, "type", n(s, "style"));
    }

    /** A song as VelvanorMusicInfo.decodeWithJSON reads it; media URLs point at this server. */
    public synchronized Map<String, Object> songJson(Map<String, Object> m, Req r) {
        String id = s(m, "id");
        List<Object> singers = new ArrayList<Object>();
        for (String sid : ids(m, "singer_ids")) {
            Map<String, Object> s = singer(sid);
            if (s != null) singers.add(singerJson(s, r));
        }
        String video = "";
        for (Map<String, Object> v : list("videos")) if (id.equals(s(v, "music_id"))) { video = s(v, "id"); break; }
        return Json.o("id", id, "music_name", s(m, "music_name"), "music_name_tib", s(m, "music_name_tib"),
                "intro", s(m, "intro"), "source", 0, "create_date", n(m, "create_date"), "copyright_type", n(m, "copyright_type"),
                "language_id", n(m, "language_id"), "image", r.abs(imgPath("song", id)),
                "music_url_128", r.abs(audioPath(id)), "music_url_192", r.abs(audioPath(id)), "music_url_320", r.abs(audioPath(id)),
                "lrc_ch", r.abs(lrcPath(id)), "lrc_tib", "",
                "singers", Json.write(singers), "video_id", video,
                "mobile_id", "", "telecom_id", "", "unicom_id", "",
                "song_author_name", singerNames(m), "word_author_name", singerNames(m),
                "click_value", hot(m), "type", s(m, "type"));
    }

    public List<Object> songsJson(List<?> songs, Req r) {
        List<Object> out = new ArrayList<Object>();
        for (Object o : songs) out.add(songJson(Json.obj(o), r));
        return out;
    }

    public List<Object> singersJson(List<?> singers, Req r) {
        List<Object> out = new ArrayList<Object>();
        for (Object o : singers) out.add(singerJson(Json.obj(o), r));
        return out;
    }

    /** A track list (song menu) as TrackList.decodeWithJSON reads it; music_list only when asked. */
    public synchronized Map<String, Object> trackListJson(Map<String, Object> t, Req r, boolean withMusic) {
        String id = s(t, "id");
        List<String> ids = ids(t, "music_ids");
        Map<String, Object> o = Json.o("id", id, "name", s(t, "name"), "introduce", s(t, "introduce"),
                "img_url", r.abs(imgPath("tracklist", id)), "img_url_zip", r.abs(imgPath("tracklist", id)),
                "sync_flg", "", "music_num", ids.size(), "state", 1, "click_value", n(t, "click_value"),
                "share_value", 0, "recommend_value", n(t, "recommend_value"), "collection_value", 0,
                "create_date", n(t, "create_date"), "update_date", n(t, "create_date"), "img_update_date", n(t, "create_date"),
                "top_flg", "N", "tag_list", new ArrayList<Object>(),
                "creator", Json.o("id", "0", "nick_name", "", "type", 0, "vip_level", 0));
        if (withMusic) {
            List<Object> songs = new ArrayList<Object>();
            for (String mid : ids) {
                Map<String, Object> m = song(mid);
                if (m != null) songs.add(songJson(m, r));
            }
            o.put("music_list", songs);
        }
        return o;
    }

    /** A video as VelvanorVideoInfo.decodeWithJSON reads it. */
    public synchronized Map<String, Object> videoJson(Map<String, Object> v, Req r) {
        String id = s(v, "id");
        List<Object> singers = new ArrayList<Object>();
        for (String sid : ids(v, "singer_ids")) {
            Map<String, Object> s = singer(sid);
            if (s != null) singers.add(singerJson(s, r));
        }
        return Json.o("id", id, "name", s(v, "name"), "name_tib", s(v, "name_tib"), "video_name", s(v, "name"),
                "img", r.abs(imgPath("video", id)), "image", r.abs(imgPath("video", id)),
                "url", r.abs(wavPath(s(v, "music_id"))), "music_id", s(v, "music_id"),
                "click_value", n(v, "click_value"), "collection_value", 0, "share_value", n(v, "share_value"), "recommend_value", 0,
                "details", s(v, "details"), "singers", Json.write(singers), "pay_list", new ArrayList<Object>(),
                "arg1", 0, "arg2", "", "arg3", 0);
    }

    // ------------------------------------------------------------------ search words

    public synchronized void countSearch(String word) {
        if (word == null || word.trim().isEmpty()) return;
        String w = word.trim();
        Integer c = searches.get(w);
        searches.put(w, c == null ? 1 : c + 1);
    }

    /** The seed's hot words, with the words searched here most often first. */
    public synchronized List<Object> hotWords(int max) {
        List<Map.Entry<String, Integer>> l = new ArrayList<Map.Entry<String, Integer>>(searches.entrySet());
        Collections.sort(l, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) { return b.getValue() - a.getValue(); }
        });
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Integer> e : l) if (!out.containsKey(e.getKey().toLowerCase(Locale.ROOT))) out.put(e.getKey().toLowerCase(Locale.ROOT), e.getKey());
        for (Map<String, Object> m : list("hot_keywords")) if (!out.containsKey(s(m, "value").toLowerCase(Locale.ROOT))) out.put(s(m, "value").toLowerCase(Locale.ROOT), s(m, "value"));
        List<Object> res = new ArrayList<Object>(out.values());
        return res.size() > max ? res.subList(0, max) : res;
    }

    // ------------------------------------------------------------------ attentions

    public synchronized boolean attend(String userId, String singerId, boolean on) {
        Set<String> a = attentions.get(userId);
        if (a == null) {
            a = new LinkedHashSet<String>();
            attentions.put(userId, a);
        }
        return on ? a.add(singerId) : a.remove(singerId);
    }

    public synchronized boolean isAttending(String userId, String singerId) {
        Set<String> a = attentions.get(userId);
        return a != null && a.contains(singerId);
    }

    public synchronized List<Map<String, Object>> attendedSingers(String userId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        Set<String> a = attentions.get(userId);
        if (a != null) for (String id : a) {
            Map<String, Object> s = singer(id);
            if (s != null) out.add(s);
        }
        return out;
    }

    public synchronized int attendCount(String singerId) {
        int c = 0;
        for (Set<String> a : attentions.values()) if (a.contains(singerId)) c++;
        return c;
    }

    // ------------------------------------------------------------------ accounts

    /** Makes a six-digit code for the phone, keeps it and prints it on the console (there is no SMS gateway). */
    public synchronized String sendSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in server] SMS code for " + phone + ": " + code);
        return code;
    }

    /** True once for the right code; the code is then used up. */
    public synchronized boolean checkSmsCode(String phone, String code) {
        String c = smsCodes.get(phone);
        if (c == null || !c.equals(code)) return false;
        smsCodes.remove(phone);
        return true;
    }

    public synchronized Map<String, Object> userByAccount(String account) {
        if (account == null || account.isEmpty()) return null;
        for (Map<String, Object> u : users.values()) {
            if (account.equals(s(u, "mobile")) || account.equalsIgnoreCase(s(u, "email")) || account.equals(s(u, "id"))) return u;
        }
        return null;
    }

    public synchronized Map<String, Object> user(String id) {
        return id == null ? null : users.get(id);
    }

    /** A new user with the password hash the app sends; null when the phone or e-mail is taken. */
    public synchronized Map<String, Object> register(String mobile, String email, String passHash) {
        if ((mobile.isEmpty() && email.isEmpty()) || userByAccount(mobile) != null || userByAccount(email) != null) return null;
        String id = String.valueOf(nextUserId++);
        Map<String, Object> u = Json.o("id", id, "mobile", mobile, "email", email, "pass_word", passHash,
                "nick_name", mobile.isEmpty() ? email.replaceAll("@.*", "") : "user" + mobile.substring(Math.max(0, mobile.length() - 4)),
                "sex", "M", "img", "", "vip_level", 0, "overdue_date", 0, "vip_remain_time", 0, "velvanor_coin", 0,
                "download_num", 0, "free_download_num", 0, "create_date", System.currentTimeMillis(), "logged_in", Boolean.FALSE);
        users.put(id, u);
        return u;
    }

    public synchronized Map<String, Object> login(String account, String passHash) {
        Map<String, Object> u = userByAccount(account);
        if (u == null || !s(u, "pass_word").equals(passHash)) return null;
        u.put("logged_in", Boolean.TRUE);
        u.put("login_date", System.currentTimeMillis());
        return u;
    }

    /** Logs in (creating on first use) the user of a WeChat id. */
    public synchronized Map<String, Object> weixinUser(String weixinId, String name, String sex, String img, String unionId) {
        for (Map<String, Object> u : users.values()) if (weixinId.equals(s(u, "weixin_id"))) {
            u.put("logged_in", Boolean.TRUE);
            return u;
        }
        Map<String, Object> u = register("", "", "");
        if (u == null) return null;
        u.put("weixin_id", weixinId);
        u.put("unionid", unionId);
        u.put("nick_name", name);
        u.put("sex", sex);
        u.put("img", img);
        u.put("logged_in", Boolean.TRUE);
        return u;
    }

    public synchronized void logout(String id) {
        Map<String, Object> u = users.get(id);
        if (u != null) u.put("logged_in", Boolean.FALSE);
    }

    public synchronized boolean deleteUser(String id) {
        attentions.remove(id);
        return users.remove(id) != null;
    }

    /** A user as UserInfo.decodeWithJSON reads it. */
    public synchronized Map<String, Object> userJson(Map<String, Object> u, Req r) {
        String img = s(u, "img");
        if (img.startsWith("/")) img = r.abs(img);
        return Json.o("id", s(u, "id"), "email", s(u, "email"), "mobile", s(u, "mobile"), "img", img, "sync_flg", "Y",
                "nick_name", s(u, "nick_name"), "sex", s(u, "sex"), "vip_level", n(u, "vip_level"),
                "overdue_date", n(u, "overdue_date"), "vip_remain_time", n(u, "vip_remain_time"), "is_tip", 0,
                "weixin_id", s(u, "weixin_id"), "unionid", s(u, "unionid"),
                "download_num", n(u, "download_num"), "surplus_download_num", n(u, "surplus_download_num"),
                "free_download_num", n(u, "free_download_num"), "surplus_free_download_num", n(u, "surplus_free_download_num"),
                "velvanor_coin", n(u, "velvanor_coin"),
                "userSig", u.computeIfAbsent("user_sig", k -> Long.toHexString(random.nextLong()))); // IM signature, issued once per user
    }

    // ------------------------------------------------------------------ test-only

    /** Test-only: makes the user a VIP of the level for the given days (no request of the app can). */
    public synchronized void setVipForTest(String userId, int level, int days) {
        Map<String, Object> u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        u.put("vip_level", level);
        u.put("overdue_date", System.currentTimeMillis() + days * 86400000L);
        u.put("vip_remain_time", days);
    }

    /** Test-only: gives the user a download package of that many VIP downloads (no request of the app can buy one). */
    public synchronized void setDownloadsForTest(String userId, int downloads) {
        Map<String, Object> u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        u.put("download_num", downloads);
        u.put("surplus_download_num", downloads);
    }

    /** Test-only: sets the user's coins (no request of the app can buy them). */
    public synchronized void setCoinsForTest(String userId, int coins) {
        Map<String, Object> u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        u.put("velvanor_coin", coins);
    }

    /** Test-only: the last SMS code made for a phone, or null. */
    public synchronized String smsCodeForTest(String phone) {
        return smsCodes.get(phone);
    }
}
