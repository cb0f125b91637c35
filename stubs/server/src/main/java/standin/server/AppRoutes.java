package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in server (stubs/server): the app's own version routes: the newest version of the seed's
 * "app_versions" (VersionInfoOperation) and its package, a small zip made here, at
 * /app/apk/tienalmusicCODE.apk (the update download).
 */
public class AppRoutes implements Routes {

    static Map<String, Object> newest(Store st) {
        Map<String, Object> best = null;
        for (Map<String, Object> v : st.list("app_versions")) if (best == null || Store.n(v, "version_code") > Store.n(best, "version_code")) best = v;
        return best;
    }

    static byte[] apk(String code) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("stand-in.txt"));
            zip.write(("Stand-in package of version " + code + ": not an installable app.\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    @Override
    public void register(StandInServer server) {
        final Store st = server.store();

        // VersionInfoOperation: channel -> version_info {version_code, version_name, description(_tib), url, triple_url}
        server.on("version_json/versionInfoJson.json", r -> {
            Map<String, Object> v = newest(st);
            if (v == null) return Resp.fail("404", "no version");
            String code = String.valueOf(Store.n(v, "version_code"));
            return Resp.ok("version_info", Json.o("version_code", code, "version_name", Store.s(v, "version_name"),
                    "description", Store.s(v, "description"), "description_tib", Store.s(v, "description_tib"),
                    "url", r.abs("/app/apk/tienalmusic" + code + ".apk"), "triple_url", Store.n(v, "triple_url")));
        });

        // the update package of a version that the store knows
        server.on("app/apk/", r -> {
            String code = r.path.replaceAll(".*/tienalmusic(\\d+)\\.apk$", "$1");
            for (Map<String, Object> v : st.list("app_versions")) {
                if (code.equals(String.valueOf(Store.n(v, "version_code")))) {
                    return new Resp(200, "application/vnd.android.package-archive", apk(code));
                }
            }
            return Resp.text(404, "text/plain", "no such package");
        });
    }
}
