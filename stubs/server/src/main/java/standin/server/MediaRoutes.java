package standin.server;

import java.util.Map;

/**
 * Stand-in server (stubs/server): the files it serves from its own URLs, made in code from the
 * store: /media/audio/ID.mp3 and .wav (a song's audio), /media/lrc/ID.lrc (its lyrics),
 * /media/img/KIND-ID.png (a picture), /media/upload/NAME (what the app uploaded) and
 * /web/NAME.htm and the app's own web pages (a small page for the app's web views).
 */
public class MediaRoutes implements Routes {
    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        server.on("media/audio/", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            String id = name.replaceAll("\\.[a-z0-9]+$", "");
            Map<String, Object> song = store.song(id);
            if (song == null) return Resp.text(404, "text/plain", "no song " + id);
            int seconds = (int) Math.max(1, Store.n(song, "seconds"));
            if (name.endsWith(".wav")) return new Resp(200, "audio/wav", Media.wav(seconds, (int) Math.max(110, Store.n(song, "tone"))));
            return new Resp(200, "audio/mpeg", Media.mp3(seconds));
        });
        server.on("media/lrc/", r -> {
            String id = r.path.substring(r.path.lastIndexOf('/') + 1).replaceAll("\\.lrc$", "");
            Map<String, Object> song = store.song(id);
            if (song == null) return Resp.text(404, "text/plain", "no lyrics " + id);
            return Resp.text(200, "text/plain; charset=utf-8",
                    Media.lrc(Store.s(song, "music_name"), store.singerNames(song), Json.arr(song.get("lyrics")), (int) Math.max(1, Store.n(song, "seconds"))));
        });
        server.on("media/img/", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            return new Resp(200, "image/png", Media.png(64, 64, Media.colorOf(name)));
        });
        server.on("media/upload/", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            Map<String, Object> up = store.find("uploads", name);
            if (up == null) return Resp.text(404, "text/plain", "no upload " + name);
            return new Resp(200, Store.s(up, "content_type"), (byte[]) up.get("bytes"));
        });
        server.on("web/", r -> page(r.path.substring(r.path.lastIndexOf('/') + 1)));
        // the app's own pages that it opens in a web view (HttpUnit), each named by what it is
        String[][] pages = {{"webpage/help.htm", "Help"}, {"webpage/userAgreement.htm", "User agreement"},
                {"tbMember/memberVipInfoAction.htm", "VIP introduction"}, {"webpage/packageRing.htm", "Unicom ring package"},
                {"page/celldata/index.html", "Data plan"}, {"webpage/whiteList.htm", "Add to white list"},
                {"webpage/singerHelp.htm", "Singer information"}, {"webpage/sceneIntroduce.htm", "Scene introduction"},
                {"webpage/songmenuIntroduce.htm", "Track list introduction"}, {"webpage/choralIntroduce.htm", "Chant introduction"},
                {"page/musicplus/index.html", "Music add"}, {"webpage/logoIntroduce.htm", "App icon introduction"},
                {"page/migu/index.html", "Migu"}, {"liuliang/wheel/userSecret.htm", "Privacy policy"}};
        for (String[] p : pages) server.on(p[0], r -> page(p[1]));
    }

    /** A small page for the app's web views, titled name. */
    static Resp page(String name) {
        return Resp.text(200, "text/html; charset=utf-8",
                "<html><head><title>" + name + "</title></head><body><h1>Music app</h1>"
                + "<p>This page is served by the stand-in server in place of the app's web page " + name + ".</p></body></html>");
    }

    /** Keeps the request's "file" part as a picture (png by its name, else jpeg; unnamed: defaultName); returns its path. */
    static String keepPicture(Store store, Req r, String defaultName) {
        String name = r.fileNames.get("file") == null ? defaultName : r.fileNames.get("file");
        return keepUpload(store, name, name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg", r.files.get("file"));
    }

    /** Keeps uploaded bytes in the store; returns the path they are served from. */
    static String keepUpload(Store store, String fileName, String contentType, byte[] bytes) {
        String id = System.currentTimeMillis() + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Map<String, Object> up = Json.o("id", id, "content_type", contentType, "bytes", bytes);
        store.list("uploads").add(up);
        return "/media/upload/" + id;
    }
}
