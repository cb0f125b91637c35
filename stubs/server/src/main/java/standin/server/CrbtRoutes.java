package standin.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stubs/server): ring-back tones. The tones are the store's songs (each with a
 * China Mobile, Telecom and Unicom tone id); the ring boxes come from /standin/crbt.json. The
 * app's own ring-tone routes (main page, pages by sort, search, box detail) and the operators'
 * order routes it proxies (open_telecom, open_mobile): SMS codes are kept and checked, but no
 * number is a ring-back user and every order is refused unpaid. The Unicom open platform
 * (api.10155.com v1/...) answers tone queries and search; sign-in tokens, openings and orders are
 * refused as not opened.
 */
public class CrbtRoutes implements Routes {
    /** Unicom open platform answer of a refused request. */
    static final String NOT_OPENED = "400001";

    @Override
    public void register(StandInServer server) {
        final Store st = server.store();
        synchronized (st) {
            if (st.list("ring_boxes").isEmpty()) st.list("ring_boxes").addAll(seedBoxes());
        }

        // ChantApi.Describe (ring making screen): the texts of its header and tabs
        final Map<String, Object> describe = Json.obj(seed().get("chant_describe"));
        server.on("chant/describe", r -> Resp.api(describe, "ChantDescribeDto"));

        // ChantApi.List / Save / UpdateInfo / Delete (my recordings): a member's uploaded
        // recordings as UserUploadInfoDto, each known by its file's md5 (sign)
        server.on("chant/list", r -> {
            List<Object> mine = new ArrayList<Object>();
            synchronized (st) {
                for (Map<String, Object> c : st.list("chants")) if (r.p("member_id").equals(Store.s(c, "member_id"))) mine.add(c.get("dto"));
            }
            return Resp.api(mine, "UserUploadInfoDto");
        });
        server.on("chant/save", r -> {
            if (st.user(r.p("member_id")) == null || r.p("sign").isEmpty()) return Resp.apiFail("no member or sign");
            Map<String, Object> dto = Json.o("fileMD5", r.p("sign"), "musicId", r.p("music_id"), "musicName", r.p("music_name"),
                    "nativePath", r.p("native_path"), "musicUrl", r.p("music_url"), "updateTime", System.currentTimeMillis(),
                    "setChant", "true".equals(r.p("isSetChant")), "type", r.i("type", 0));
            synchronized (st) {
                removeChant(st, r.p("member_id"), r.p("sign"));
                st.list("chants").add(Json.o("member_id", r.p("member_id"), "sign", r.p("sign"), "dto", dto));
            }
            return Resp.api("success");
        });
        server.on("chant/updateInfo", r -> {
            synchronized (st) {
                for (Map<String, Object> c : st.list("chants")) {
                    if (!r.p("member_id").equals(Store.s(c, "member_id")) || !r.p("sign").equals(Store.s(c, "sign"))) continue;
                    Map<String, Object> dto = Json.obj(c.get("dto"));
                    dto.put("setChant", "true".equals(r.p("set_chant")));
                    dto.put("nativePath", r.p("native_path"));
                    return Resp.api("success");
                }
            }
            return Resp.apiFail("no such recording");
        });
        server.on("chant/delete", r -> {
            synchronized (st) {
                return removeChant(st, r.p("member_id"), r.p("sign")) ? Resp.api("success") : Resp.apiFail("no such recording");
            }
        });
        // ChantApi.Check (SyncService.uploadUserMusic): "100" when the member has no recording of
        // this md5 yet, so the app uploads it; a failure's message is shown, and the one for a
        // recording already there marks it done
        server.on("chant/check", r -> {
            if (st.user(r.p("member_id")) == null || r.p("sign").isEmpty()) return Resp.apiFail("no member or sign");
            synchronized (st) {
                for (Map<String, Object> c : st.list("chants")) {
                    if (r.p("member_id").equals(Store.s(c, "member_id")) && r.p("sign").equals(Store.s(c, "sign"))) return Resp.apiFail("该歌曲已上传");
                }
            }
            return Resp.api("success");
        });
        // ChantApi.Recommendlist (my rings' first tab): the members' uploaded recordings, one a
        // file (sign), the one most members set as their ring first, then the newest, as
        // ChantRecommendDto typed by the recording's kind as the app keeps it (RecordItemSetView):
        // 1 uploaded from the phone, 2 recorded, 3 cut from a song; the tab's actions 18, 19 and 20
        // show one kind each. With none stored, the hottest seed songs stand as rings cut from a
        // song (by plays). Then the header's ChantRecommendGroupDto: today's first three.
        server.on("chant/recommendlist", r -> {
            List<Map<String, Object>> rings = rings(st, r);
            List<Object> data = new ArrayList<Object>(rings);
            if (!rings.isEmpty()) data.add(group(describe, day(System.currentTimeMillis()), rings));
            return Resp.api(data, "ChantRecommendDto");
        });
        // ChantApi.PastRecommend (the ringing tab's "more"): the picks of the earlier days, newest
        // first, at most seven; a day's pick: the first three, most set first, of the recordings
        // last changed that day. A page (page, size) of ChantRecommendGroupDto.
        server.on("chant/pastRecommend", r -> {
            java.util.TreeMap<String, List<Map<String, Object>>> byDay = new java.util.TreeMap<String, List<Map<String, Object>>>(java.util.Collections.reverseOrder());
            String today = day(System.currentTimeMillis());
            for (Map<String, Object> o : rings(st, r)) {
                String d = day(Store.n(o, "time"));
                if (o.containsKey("time") && d.compareTo(today) < 0) byDay.computeIfAbsent(d, k -> new ArrayList<Map<String, Object>>()).add(o);
            }
            List<Object> groups = new ArrayList<Object>();
            for (Map.Entry<String, List<Map<String, Object>>> e : byDay.entrySet()) if (groups.size() < 7) groups.add(group(describe, e.getKey(), e.getValue()));
            return Resp.apiPage(Store.page(groups, r.page(), r.pageSize(30)), "ChantRecommendGroupDto");
        });
        // NativeMusicUploadOperation: multipart member_id, music_name, singer_name and the "file"
        // part -> music_info {id, music_url_128}, where the file is kept; chant/save then lists it
        server.on("music_manage/file_json/uploadMusicJson.json", r -> {
            if (st.user(r.p("member_id")) == null) return Resp.fail("401", "not logged in");
            byte[] audio = r.files.get("file");
            if (audio == null || audio.length == 0) return Resp.fail("400", "no file sent");
            String url = MediaRoutes.keepUpload(st, r.fileNames.get("file"), "audio/mpeg", audio);
            return Resp.ok("music_info", Json.o("id", url.substring(url.lastIndexOf('/') + 1), "music_name", r.p("music_name"),
                    "music_url_128", r.abs(url)));
        });

        // MainCrbtOperation: ringtone_package (boxes), ringtone_list (hottest tones), img_url
        server.on("ringtone_json/ringtoneMainJson.json", r -> {
            List<Object> boxes = new ArrayList<Object>();
            for (Map<String, Object> b : st.list("ring_boxes")) boxes.add(boxJson(st, b, r));
            List<Object> tones = new ArrayList<Object>();
            for (Map<String, Object> m : st.songs("", "hot")) tones.add(toneJson(st, m, r));
            return Resp.ok("ringtone_package", boxes, "ringtone_list", tones.subList(0, Math.min(6, tones.size())),
                    "img_url", r.abs(Store.imgPath("crbt", "main")));
        });

        // CrbtListOperation: sort_type 0 hottest, 1 newest (absent: hottest), current_page, page_size
        server.on("ringtone_json/ringtonePageJson.json", r -> {
            int sort = r.i("sort_type", 0) == 1 ? 1 : 0;
            List<Object> tones = new ArrayList<Object>();
            for (Map<String, Object> m : st.songs("", sort == 1 ? "new" : "hot")) tones.add(toneJson(st, m, r));
            return Resp.ok("ringtone_page", Store.page(tones, r.page(), r.pageSize(30)).json(), "sort_type", sort);
        });

        // CrbtSearchListOperation: keyword on the tone's name or singer
        server.on("search_json/ringtoneSearchJson.json", r -> {
            String q = SearchRoutes.keyword(st, r);
            List<Object> hits = new ArrayList<Object>();
            for (Map<String, Object> m : st.songs("", "hot")) {
                if (Store.matches(q, Store.s(m, "music_name"), Store.s(m, "music_name_tib"), st.singerNames(m))) hits.add(toneJson(st, m, r));
            }
            return Resp.ok("ringtone_page", Store.page(hits, r.page(), r.pageSize(30)).json());
        });

        // CrbtBoxDetailOperation: ringtone_id
        server.on("ringtone_json/ringtoneInfoJson.json", r -> {
            Map<String, Object> b = st.find("ring_boxes", r.p("ringtone_id"));
            if (b == null) return Resp.fail("404", "no such ring box");
            return Resp.ok("ringtone_info", boxJson(st, b, r));
        });

        // SmsCodeOperation: msisdn; the code is printed on the console
        Route sms = r -> {
            String phone = r.p("msisdn");
            if (!phone.matches("1\\d{10}")) return Resp.fail("0002", "invalid phone number");
            st.sendSmsCode(phone);
            return Resp.ok();
        };
        server.on("open_telecom/sendJson.json", sms);
        server.on("open_mobile/msgJson.json", sms);

        // CheckIsRingUserOperation: no number has the ring-back service
        server.on("open_telecom/ringJson.json", r -> Resp.fail("0009", "the number " + r.p("msisdn") + " has not opened the ring-back service"));

        // AiYinYueOpenCrbtOperation, CrbtTelecomOrderOperation, CrbtBoxOrderOperation: the code is
        // checked, then the operator refuses: nothing is paid
        Route order = r -> {
            if (!st.checkSmsCode(r.p("msisdn"), r.p("valid_code"))) return Resp.fail("0003", "wrong SMS code");
            return Resp.fail("0010", "order refused: unpaid");
        };
        server.on("open_telecom/openRingJson.json", order);
        server.on("open_telecom/orderJson.json", order);
        server.on("open_mobile/orderBoxJson.json", order);

        // QueryMyRingBoxOperation: msisdn -> the boxes that number has paid for (kept in
        // ring_box_orders; no route adds one, since every order is refused unpaid)
        server.on("open_mobile/queryRingBoxJson.json", r -> {
            List<Object> tones = new ArrayList<Object>();
            for (Map<String, Object> o : st.list("ring_box_orders")) {
                Map<String, Object> b = r.p("msisdn").equals(Store.s(o, "msisdn")) ? st.find("ring_boxes", Store.s(o, "box_id")) : null;
                if (b != null) tones.add(Json.o("toneID", Store.s(b, "code"), "toneName", Store.s(b, "name"), "info", Store.s(b, "remark"),
                        "price", PayRoutes.cents(b)));
            }
            return Resp.ok("tone_list", tones);
        });

        // Unicom open platform: tone by id, tones by name and singer
        server.on("v1/ring/qryRingById", r -> {
            Map<String, Object> m = songOfUnicomId(st, r.p("ringId"));
            if (m == null) return unicom("301002", "ring not found");
            return unicomOk("ring", unicomRing(st, m, r));
        });
        server.on("v1/ring/qryRings", r -> {
            List<Object> rings = new ArrayList<Object>();
            for (Map<String, Object> m : st.songs("", "hot")) {
                if (Store.matches(r.text("ringName"), Store.s(m, "music_name"))
                        && Store.matches(r.text("singerName"), st.singerNames(m))) rings.add(unicomRing(st, m, r));
            }
            return unicomOk("rings", rings);
        });
        // sign-in codes, tokens, openings, orders, the user's tones and boxes: not opened
        Route refused = r -> unicom(NOT_OPENED, "China Unicom ring-back service not opened");
        for (String p : new String[] {"v1/verifyCode/sendLoginCode", "v1/verifyCode/sendVerifyCode", "v1/token/codeAuthToken",
                "v1/ring/openAccountWithVCode", "v1/ring/buyTone", "v1/ring/buyToneFree", "v1/ring/buyToneWithVCode",
                "v1/product/subProductWithVCode", "v1/ring/qryUserTone", "v1/ringGroup/qryUserBox", "v1/ring/delTone",
                "v1/ringSetting/setTone", "v1/product/qrySubedProducts"}) {
            server.on(p, refused);
        }
    }

    /** The members' uploaded recordings, one a file (sign), as ChantRecommendDto with their last change (time), most set first. */
    private static List<Map<String, Object>> rings(Store st, Req r) {
        Map<String, Map<String, Object>> bySign = new LinkedHashMap<String, Map<String, Object>>();
        synchronized (st) {
            for (Map<String, Object> c : st.list("chants")) {
                Map<String, Object> dto = Json.obj(c.get("dto")), u = st.user(Store.s(c, "member_id"));
                if (Store.s(dto, "musicUrl").isEmpty()) continue;
                Map<String, Object> o = bySign.computeIfAbsent(Store.s(c, "sign"), k -> Json.o("type", dto.get("type"),
                        "musicId", dto.get("musicId"), "musicName", dto.get("musicName"), "singer", u == null ? "" : Store.s(u, "nick_name"),
                        "musicUrl", dto.get("musicUrl"), "sets", 0L, "time", Store.n(dto, "updateTime")));
                if (Boolean.TRUE.equals(dto.get("setChant"))) o.put("sets", Store.n(o, "sets") + 1);
                o.put("time", Math.max(Store.n(o, "time"), Store.n(dto, "updateTime")));
            }
            if (bySign.isEmpty()) for (Map<String, Object> m : st.songs("", "hot")) bySign.put(Store.s(m, "id"), Json.o("type", 3,
                    "musicId", Store.s(m, "id"), "musicName", Store.s(m, "music_name"), "singer", st.singerNames(m),
                    "musicUrl", r.abs(Store.audioPath(Store.s(m, "id"))), "chantMeaning", "Played " + st.hot(m) + " times"));
        }
        List<Map<String, Object>> rings = new ArrayList<Map<String, Object>>(bySign.values());
        rings.sort((a, b) -> Store.n(a, "sets") != Store.n(b, "sets") ? Long.compare(Store.n(b, "sets"), Store.n(a, "sets"))
                : Long.compare(Store.n(b, "time"), Store.n(a, "time")));
        for (Map<String, Object> o : rings) {
            if (o.containsKey("sets")) o.put("chantMeaning", "Set as a ring by " + o.remove("sets") + " members");
        }
        return rings;
    }

    /** One day's ChantRecommendGroupDto: the theme, its first ring's reason and its first three rings. */
    private static Map<String, Object> group(Map<String, Object> describe, String day, List<Map<String, Object>> rings) {
        return Json.o("@type", "ChantRecommendGroupDto", "theme", describe.get("recommandInfo"), "reason", rings.get(0).get("chantMeaning"),
                "chantDate", day, "list", rings.subList(0, Math.min(3, rings.size())));
    }

    private static String day(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(time));
    }

    private static boolean removeChant(Store st, String member, String sign) {
        return st.list("chants").removeIf(c -> member.equals(Store.s(c, "member_id")) && sign.equals(Store.s(c, "sign")));
    }

    static Resp unicom(String code, String description) {
        return Resp.json(200, Json.o("returnCode", code, "description", description));
    }

    static Resp unicomOk(String key, Object value) {
        return Resp.json(200, Json.o("returnCode", "000000", "description", "ok", key, value));
    }

    static String mobileId(String songId) { return "6009" + digits(songId); }
    static String telecomId(String songId) { return "8100" + digits(songId); }
    static String unicomId(String songId) { return "9178" + digits(songId); }

    private static String digits(String id) {
        String d = id.replaceAll("\\D", "");
        return String.format("%06d", d.isEmpty() ? 0 : Integer.parseInt(d));
    }

    static Map<String, Object> songOfUnicomId(Store st, String ringId) {
        for (Map<String, Object> m : st.list("songs")) if (unicomId(Store.s(m, "id")).equals(ringId)) return m;
        return null;
    }

    /** A tone as VelvanorToneInfo.decodeWithJSON reads it: the song with its three operators' tone ids. */
    static Map<String, Object> toneJson(Store st, Map<String, Object> m, Req r) {
        Map<String, Object> o = st.songJson(m, r);
        String id = Store.s(m, "id");
        o.put("mobile_id", mobileId(id));
        o.put("telecom_id", telecomId(id));
        o.put("unicom_id", unicomId(id));
        return o;
    }

    /** A ring as VelvanorToneInfo.decodeUnicomRing reads it; price in cents. */
    static Map<String, Object> unicomRing(Store st, Map<String, Object> m, Req r) {
        String id = Store.s(m, "id");
        return Json.o("ringId", unicomId(id), "ringName", Store.s(m, "music_name"), "ringNameTib", Store.s(m, "music_name_tib"),
                "singerName", st.singerNames(m), "songId", id, "ringPrice", 200, "ringValidDate", "2030-12-31",
                "url", r.abs(Store.audioPath(id)));
    }

    /** A box as RingBox.decodeWithJSON reads it. */
    static Map<String, Object> boxJson(Store st, Map<String, Object> b, Req r) {
        String id = Store.s(b, "id");
        List<Object> tones = new ArrayList<Object>();
        for (String sid : Store.ids(b, "music_ids")) {
            Map<String, Object> m = st.song(sid);
            if (m != null) tones.add(toneJson(st, m, r));
        }
        Map<String, Object> o = new LinkedHashMap<String, Object>(b);
        o.remove("music_ids");
        o.put("img_url", r.abs(Store.imgPath("ringbox", id)));
        o.put("img_url_zip", r.abs(Store.imgPath("ringbox", id)));
        o.put("img_url_detail", r.abs(Store.imgPath("ringbox", id)));
        o.put("url", "");
        o.put("music_list", tones);
        return o;
    }

    private static List<Map<String, Object>> seedBoxes() {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Object o : Json.arr(seed().get("ring_boxes"))) out.add(Json.obj(o));
        return out;
    }

    private static Map<String, Object> seed() {
        try (InputStream in = CrbtRoutes.class.getResourceAsStream("/standin/crbt.json")) {
            if (in == null) throw new IllegalStateException("stand-in data /standin/crbt.json is not on the class path");
            return Json.obj(Json.parse(new String(Req.readAll(in), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
