package standin.server;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stubs/server): scenes (list, detail, shake) and skins (list, detail, download).
 * Scenes are the seed's; shaking answers the scenes near the given position (within range_size
 * metres, default 5000) and the most listened ones as recommendations. A user's scene uploaded
 * with its songs (addOrUpdateSceneJson), and its picture when one is sent, is kept, listed among
 * the scenes and in the user's own list, and can be deleted by its owner; its image-text items' pictures are uploaded first (uploadPictureJson)
 * and kept. Scenes can be recommended (counted per scene) and searched by name, label or tag. A skin is what the app's skin
 * loader (com.velvanor.skin.loader.SkinManager) opens: an apk whose package name it reads and
 * whose resources it adds to an AssetManager: colours under the app's own colour names and an
 * xml/styles_config. The server makes each skin's apk on first download with aapt (the same tool
 * the build uses) from a few lines of resources written here. The first skin of the list is the
 * default one (is_default), which needs no file.
 */
public class SceneSkinRoutes implements Routes {
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
    /** The colour names the app's skinnable views use (layouts and the forum title). */
    static final String[] SKIN_COLORS = {"text_main_color", "list_view_main_ui_bg", "style_title_color", "bbs_title_color"};

    private final Map<String, byte[]> apks = new LinkedHashMap<String, byte[]>();

    @Override
    public void register(StandInServer server) {
        final Store st = server.store();

        // SceneListOperation: sort_type (1 newest, else most listened), scene_type, province/city/area, current_page, page_size
        server.on("scene_json/sceneListJson.json", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> c : scenes(st, r.p("sort_type").equals("1"))) {
                if (!r.p("scene_type").isEmpty() && !Store.ids(c, "scene_types").contains(r.p("scene_type"))) continue;
                if (!Store.matches(r.text("province") + " " + r.text("city") + " " + r.text("area"), Store.s(c, "site_name"), Store.s(c, "city_name"))) continue;
                out.add(sceneJson(st, c, r, false));
            }
            Map<String, Object> page = Store.page(out, r.page(), r.pageSize(10)).json();
            return Resp.ok("scene_page", page, "sort_type", r.i("sort_type", 0));
        });

        // SceneDetailOperation: scene_id -> scene_info with its songs
        server.on("scene_json/sceneDetailsJson.json", r -> {
            Map<String, Object> c = st.find("scenes", r.p("scene_id"));
            if (c == null) return Resp.fail("404", "no such scene");
            c.put("click_value", Store.n(c, "click_value") + 1);
            return Resp.ok("scene_info", sceneJson(st, c, r, true));
        });

        // SceneYaoListOperation (shake): site_coord_x (longitude), site_coord_y (latitude), range_size
        server.on("scene_json/sceneShakeListJson.json", r -> {
            double x = parse(r.p("site_coord_x")), y = parse(r.p("site_coord_y"));
            int range = r.i("range_size", 5000);
            List<Object> near = new ArrayList<Object>(), recommend = new ArrayList<Object>();
            for (Map<String, Object> c : scenes(st, false)) {
                if (c.get("site_coord_x") != null && metres(y, x, parse(Store.s(c, "site_coord_y")), parse(Store.s(c, "site_coord_x"))) <= range)
                    near.add(sceneJson(st, c, r, false));
                else if (recommend.size() < 10) recommend.add(sceneJson(st, c, r, false));
            }
            return Resp.ok("nearby_scene_list", near, "area_scene_list", new ArrayList<Object>(), "city_scene_list", new ArrayList<Object>(),
                    "province_scene_list", new ArrayList<Object>(), "recommend_scene_list", recommend, "scene_site", new ArrayList<Object>(),
                    "total_record", near.size() + recommend.size(), "total_page", 1);
        });

        // SceneBannerOperation: the most listened scenes as banners
        server.on("scene_json/sceneBannerJson.json", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> c : scenes(st, false)) {
                if (out.size() == 3) break;
                out.add(Json.o("id", "sb-" + Store.s(c, "id"), "type", 11, "is_web", 0, "object_id", Store.s(c, "id"),
                        "url", picture(c, r)));
            }
            return Resp.ok("banner_list", out);
        });

        // SceneTagListOperation: the tags a scene can carry (code + name, the seed's scene types), one group
        server.on("scene_json/sceneStyleJson.json", r -> Resp.ok("scene_types",
                java.util.Collections.singletonList(Json.o("name", "Scenes", "child_dic", new ArrayList<Object>(st.list("scene_types"))))));

        // AreaSelectListOperation: the provinces and cities the scenes are in
        server.on("scene_json/sceneAreaJson.json", r -> {
            Map<String, List<Object>> byProvince = new LinkedHashMap<String, List<Object>>();
            for (Map<String, Object> c : st.list("scenes")) {
                String prov = Store.s(c, "province"), city = Store.s(c, "city_name");
                if (prov.isEmpty()) continue;
                if (!byProvince.containsKey(prov)) byProvince.put(prov, new ArrayList<Object>());
                if (!city.isEmpty()) byProvince.get(prov).add(Json.o("code", city, "name", city, "child_dic", new ArrayList<Object>()));
            }
            List<Object> out = new ArrayList<Object>();
            for (Map.Entry<String, List<Object>> e : byProvince.entrySet()) out.add(Json.o("code", e.getKey(), "name", e.getKey(), "child_dic", e.getValue()));
            return Resp.ok("scene_area", out);
        });

        // SceneUploadOperation: member_id, scene_param {scene_menu, music_list, img_text_list, ...}, optional picture
        server.on("scene_json/addOrUpdateSceneJson.json", r -> {
            String member = r.p("member_id");
            if (st.user(member) == null) return Resp.fail("401", "please log in");
            Map<String, Object> param = Json.obj(Json.parse(r.p("scene_param")));
            Map<String, Object> menu = Json.obj(param.get("scene_menu"));
            String name = Req.decode(Store.s(menu, "name")).trim();
            if (name.isEmpty()) return Resp.fail("400", "a scene needs a name");
            String id = Store.s(menu, "id");
            Map<String, Object> c = "0".equals(id) ? null : st.find("scenes", id);
            if (c != null && !member.equals(Store.s(c, "member_id"))) return Resp.fail("403", "not your scene");
            boolean fresh = c == null;
            if (fresh) c = Json.o("id", "u" + (st.list("scenes").size() + 1) + "-" + System.currentTimeMillis(), "member_id", member, "click_value", 0);
            List<Object> songs = new ArrayList<Object>();
            for (Object o : Json.arr(param.get("music_list"))) songs.add(Store.s(Json.obj(o), "music_id"));
            c.put("music_ids", songs);
            List<Object> imgTexts = new ArrayList<Object>();
            for (Object o : Json.arr(param.get("img_text_list"))) {
                Map<String, Object> it = st.find("scene_img_texts", Store.s(Json.obj(o), "img_text_id"));
                if (it != null) imgTexts.add(it);
            }
            c.put("img_text", imgTexts);
            c.put("name", name);
            c.put("introduce", Req.decode(Store.s(menu, "introduce")));
            c.put("site_name", Req.decode(Store.s(menu, "site_name")));
            c.put("scene_label", Req.decode(Store.s(menu, "scene_label")));
            c.put("scene_types", new ArrayList<Object>(java.util.Arrays.asList(Store.s(menu, "scene_type").split(","))));
            c.put("user_local_id", Store.s(menu, "user_local_id"));
            c.put("state", 1);
            c.put("update_date", System.currentTimeMillis());
            if (!Store.s(menu, "site_coord_x").isEmpty() && parse(Store.s(menu, "site_coord_x")) != 0) {
                c.put("site_coord_x", Store.s(menu, "site_coord_x"));
                c.put("site_coord_y", Store.s(menu, "site_coord_y"));
            }
            byte[] img = r.files.get("file");
            if (img != null && img.length > 0) c.put("img_url", MediaRoutes.keepPicture(st, r, "scene.jpg"));
            if (fresh) st.list("scenes").add(c); // listed once whole: a reader never sees a half-made scene
            return Resp.ok("scene_info", Json.o("id", c.get("id"), "sync_flg", "YY", "img_url", picture(c, r), "img_url_zip", picture(c, r)));
        });

        // SceneImgTextUploadOperation: member_id, img_text, file -> img_text_info; a scene upload names it by id
        server.on("file_json/uploadPictureJson.json", r -> {
            if (st.user(r.p("member_id")) == null) return Resp.fail("401", "please log in");
            byte[] img = r.files.get("file");
            if (img == null || img.length == 0) return Resp.fail("400", "no picture sent");
            String url = MediaRoutes.keepPicture(st, r, "picture.jpg");
            java.awt.image.BufferedImage size = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(img));
            Map<String, Object> it = Json.o("id", "it" + (st.list("scene_img_texts").size() + 1), "url", r.abs(url), "sync_flg", "YY",
                    "width", size == null ? 0 : size.getWidth(), "height", size == null ? 0 : size.getHeight(), "text", r.text("img_text"));
            st.list("scene_img_texts").add(it);
            return Resp.ok("img_text_info", it);
        });

        // SceneRecommendOperation: recommend = {"scene_id", "user_id", ...}; counted on the scene
        server.on("scene_json/sceneRecommendJson.json", r -> {
            Map<String, Object> c = st.find("scenes", Store.s(Json.obj(Json.parse(r.p("recommend"))), "scene_id"));
            if (c == null) return Resp.fail("404", "no such scene");
            c.put("recommend_value", Store.n(c, "recommend_value") + 1);
            return Resp.ok("recommend_value", c.get("recommend_value"));
        });

        // SceneSearchOperation: keyword, current_page, page_size -> scene_page; matched on a scene's name, label and tags
        server.on("search_json/sceneSongMenuSearchJson.htm", r -> {
            String q = SearchRoutes.keyword(st, r);
            List<Object> hits = new ArrayList<Object>();
            for (Map<String, Object> c : scenes(st, false)) {
                StringBuilder tags = new StringBuilder();
                for (Map<String, Object> ty : st.list("scene_types")) if (Store.ids(c, "scene_types").contains(Store.s(ty, "code"))) tags.append(Store.s(ty, "name")).append(' ');
                if (Store.matches(q, Store.s(c, "name"), Store.s(c, "scene_label"), tags.toString())) hits.add(sceneJson(st, c, r, false));
            }
            return Resp.ok("scene_page", Store.page(hits, r.page(), r.pageSize(10)).json());
        });

        // UserSceneListOperation: member_id, update_date -> the user's scenes and the newest update
        server.on("scene_json/personalSceneListJson.json", r -> {
            List<Object> out = new ArrayList<Object>();
            long newest = 0;
            for (Map<String, Object> c : st.list("scenes")) {
                if (!r.p("member_id").equals(Store.s(c, "member_id"))) continue;
                out.add(sceneJson(st, c, r, false));
                newest = Math.max(newest, Store.n(c, "update_date"));
            }
            return Resp.ok("scene_list", out, "update_date", newest);
        });

        // UserDeleteSceneOperation: member_id, scene_id; only the owner deletes
        server.on("scene_json/deleteSceneJson.json", r -> {
            Map<String, Object> c = st.find("scenes", r.p("scene_id"));
            if (c == null) return Resp.fail("404", "no such scene");
            if (!r.p("member_id").equals(Store.s(c, "member_id"))) return Resp.fail("403", "not your scene");
            st.list("scenes").remove(c);
            return Resp.ok();
        });

        // SkinListOperation: current_page, version -> skin_page
        server.on("skin_json/indexJson.json", r -> {
            List<Object> out = new ArrayList<Object>();
            out.add(Json.o("id", 1, "title", "Default", "key", "skinDefult", "is_default", "1", "is_vip", "0", "size", 0,
                    "img", r.abs(Store.imgPath("skin", "default"))));
            for (int i = 0; i < st.list("skins").size(); i++) out.add(skinJson(st.list("skins").get(i), i, r));
            return Resp.ok("skin_page", Store.page(out, r.page(), r.pageSize(20)).json());
        });

        // SkinDetailOperation: id -> skinEntity with detail and detail_img
        server.on("skin_json/detailJson.json", r -> {
            int i = r.i("id", 0) - 2;
            if (i < 0 || i >= st.list("skins").size()) return Resp.fail("404", "no such skin");
            Map<String, Object> m = skinJson(st.list("skins").get(i), i, r);
            m.put("detail", Store.s(st.list("skins").get(i), "name") + " colours for every screen.");
            m.put("detail_img", Json.arr(Json.parse("[\"" + r.abs(Store.imgPath("skin", "k" + (i + 1))) + "\"]")));
            return Resp.ok("skinEntity", m);
        });

        // The skin file the list's url points at
        server.on("media/skin/", r -> {
            String key = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".apk", "");
            Map<String, Object> skin = null;
            for (Map<String, Object> s : st.list("skins")) if (key.equals(Store.s(s, "skin_key"))) skin = s;
            if (skin == null) return Resp.json(404, Json.o("error", "no such skin"));
            byte[] apk = apks.get(key);
            if (apk == null) {
                apk = buildApk(key, Store.s(skin, "color"));
                apks.put(key, apk);
            }
            return new Resp(200, "application/vnd.android.package-archive", apk);
        });
    }

    private static double parse(String v) {
        try { return Double.parseDouble(v); } catch (NumberFormatException e) { return 0; }
    }

    /** Distance in metres between two latitude/longitude points (haversine). */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The published scenes, newest first or most listened first. */
    static List<Map<String, Object>> scenes(Store st, final boolean newest) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : st.list("scenes")) if (!"0".equals(Store.s(c, "state"))) out.add(c);
        out.sort((a, b) -> newest ? Long.compare(Store.n(b, "update_date"), Store.n(a, "update_date"))
                : Long.compare(Store.n(b, "click_value"), Store.n(a, "click_value")));
        return out;
    }

    /** A scene's picture: the one its member uploaded, else the one drawn for its id. */
    static String picture(Map<String, Object> c, Req r) {
        return r.abs(Store.s(c, "img_url").isEmpty() ? Store.imgPath("scene", Store.s(c, "id")) : Store.s(c, "img_url"));
    }

    /** A scene as SceneTrackList.decodeWithJSON reads it; with detail, its songs too. */
    static Map<String, Object> sceneJson(Store st, Map<String, Object> c, Req r, boolean detail) {
        String id = Store.s(c, "id");
        List<Object> songs = new ArrayList<Object>();
        for (String mid : Store.ids(c, "music_ids")) {
            Map<String, Object> m = st.song(mid);
            if (m != null) songs.add(st.songJson(m, r));
        }
        Object imgText = c.get("img_text") == null ? new ArrayList<Object>() : c.get("img_text");
        String member = Store.s(c, "member_id");
        List<Object> types = new ArrayList<Object>();
        for (Map<String, Object> ty : st.list("scene_types")) if (Store.ids(c, "scene_types").contains(Store.s(ty, "code"))) types.add(ty);
        return Json.o("id", id, "name", Store.s(c, "name"), "introduce", Store.s(c, "introduce"),
                "creator", member.isEmpty() ? null : CommunityRoutes.member(st, member, r),
                "sync_flg", "YY", "img_url", picture(c, r), "img_url_zip", picture(c, r),
                "state", c.get("state") == null ? 1 : c.get("state"), "click_value", Store.n(c, "click_value"), "recommend_value", Store.n(c, "recommend_value"),
                "update_date", Store.n(c, "update_date"), "create_date", Store.n(c, "update_date"),
                "user_local_id", Store.s(c, "user_local_id"), "city_name", Store.s(c, "city_name"),
                "scene_type_name", types, "site_name", Store.s(c, "site_name"),
                "site_coord_x", c.get("site_coord_x") == null ? 0 : c.get("site_coord_x"),
                "site_coord_y", c.get("site_coord_y") == null ? 0 : c.get("site_coord_y"),
                "scene_label", Store.s(c, "scene_label"), "music_num", songs.size(),
                "music_list", detail ? songs : new ArrayList<Object>(), "img_text", detail ? imgText : new ArrayList<Object>(),
                "video_list", new ArrayList<Object>());
    }

    private static Map<String, Object> skinJson(Map<String, Object> s, int index, Req r) {
        return Json.o("id", index + 2, "title", Store.s(s, "name"), "key", Store.s(s, "skin_key"), "is_default", "0",
                "is_vip", "0", "size", Store.n(s, "size"), "img", r.abs(Store.imgPath("skin", Store.s(s, "id"))),
                "url", r.abs("/media/skin/" + Store.s(s, "skin_key") + ".apk"));
    }

    /** aapt package of: a manifest (package com.velvanor.skin.KEY), the skin's colours and xml/styles_config. */
    static byte[] buildApk(String key, String color) throws IOException, InterruptedException {
        File dir = Files.createTempDirectory("standin-skin-").toFile();
        new File(dir, "res/values").mkdirs();
        new File(dir, "res/xml").mkdirs();
        write(new File(dir, "AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.velvanor.skin."
                + key.replaceAll("[^A-Za-z0-9_]", "_") + "\"/>\n");
        StringBuilder colors = new StringBuilder("<resources>\n");
        for (String name : SKIN_COLORS) {
            String c = name.endsWith("_bg") ? "#20" + color.substring(1) : "#ff" + color.substring(1);
            colors.append("  <color name=\"").append(name).append("\">").append(c).append("</color>\n");
        }
        write(new File(dir, "res/values/colors.xml"), colors.append("</resources>\n").toString());
        write(new File(dir, "res/xml/styles_config.xml"), "<styles>\n  <style_theme name=\"Default\"/>\n</styles>\n");
        File apk = new File(dir, key + ".apk");
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", new File(dir, "AndroidManifest.xml").getPath(),
                "-S", new File(dir, "res").getPath(), "-I", FRAMEWORK_RES, "-F", apk.getPath()).redirectErrorStream(true).start();
        byte[] log = Req.readAll(p.getInputStream());
        if (p.waitFor() != 0) throw new IOException("aapt failed for skin " + key + ": " + new String(log));
        return Files.readAllBytes(apk.toPath());
    }

    private static void write(File f, String text) throws IOException {
        try (Writer w = new FileWriter(f)) {
            w.write(text);
        }
    }
}
