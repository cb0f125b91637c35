package com.privefen.tienalmusic.mymusic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.privefen.tienalmusic.Host;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.Map;

import standin.server.Json;
import standin.server.Req;
import standin.server.StandInServer;
import standin.server.Store;

/** The host's part the "my music" tests share: a signed-in user, the my-music tab, a phone's service starts. */
final class MyMusicTestSupport {
    private MyMusicTestSupport() {
    }

    /**
     * Starts the server before the app's static singletons are cleared.
     */
    static StandInServer server() throws Exception {
        Host.startServer();
        // a phone starts the app in a new process: no sync manager holding an earlier test's service,
        // nor providers holding that sync manager
        java.lang.reflect.Field sync = com.privefen.tienalmusic.logic.VelvanorUserSyncManager.class.getDeclaredField("mThis");
        sync.setAccessible(true);
        // A static field is set with a null receiver; the next getInstance-style call creates a
        // fresh instance.
        sync.set(null, null);
        java.lang.reflect.Field providers = com.privefen.tienalmusic.provider.ProviderFactory.class.getDeclaredField("sInstance");
        providers.setAccessible(true);
        providers.set(null, null);
        return StandInServer.running();
    }

    /** A user registered on the server and saved as the app saves the one that logs in. */
    static String logIn(StandInServer server) {
        // The suffix is 1000 to 9999, so the number has 11 digits, e.g. 13800004321.
        Map<String, Object> u = server.store().register("1380000" + (int) (Math.random() * 9000 + 1000), "", "x");
        UserInfo info = new UserInfo();
        info.id = Store.s(u, "id");
        VelvanorPreferencesSetting.getInstance().saveUserInfo(info);
        // Makes the app pick up the user just saved.
        VelvanorApplication.getApplication().loginStateChanged();
        return info.id;
    }

    /** The host's part: a phone's mounted storage with free space (Robolectric's StatFs reports none). */
    static void phoneStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // One million blocks, with half of them free and available.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
    }

    /** MainActivity with its "my music" tab chosen. */
    static MainActivity myMusicTab() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the tabs set up before one is chosen, and again after, so its page is built.
        Host.idleFor(300);
        ((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTabByTag("type");
        Host.idleFor(300);
        return a;
    }

    /** A seed song as the app's own parser reads it from the server. */
    static VelvanorMusicInfo song(StandInServer server, String id) throws Exception {
        // A GET on "/" carrying the server's address, passed to songJson with the stored song.
        Req r = new Req("GET", "/", null, server.address());
        // A round trip through JSON text, so the song is exactly what the app's own decoder makes
        // of it.
        return VelvanorMusicInfo.decodeWithJSON(new JSONObject(Json.write(server.store().songJson(server.store().song(id), r))));
    }

    /** A song's action dialog, as its row's menu shows it, and a tap on its download item. */
    static void tapDownload(android.app.Activity a, com.privefen.tienalmusic.data.VelvanorMusicInfo song) throws InterruptedException {
        com.privefen.tienalmusic.dialog.MusicActionDialog dialog = new com.privefen.tienalmusic.dialog.MusicActionDialog(a);
        dialog.setMusicInfo(song, 0);
        dialog.show();
        Host.idleFor(200);
        dialog.getWindow().getDecorView().findViewWithTag(1).performClick();
    }

    /** Waits until SyncService's thread (one runs every sync job in turn) has run all that was queued on it. */
    static void syncDone() throws InterruptedException {
        // One count per sync thread, taken back when a runnable posted behind its queued work
        // runs.
        java.util.concurrent.atomic.AtomicInteger left = new java.util.concurrent.atomic.AtomicInteger();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!(t instanceof android.os.HandlerThread) || !"TrackListSyncManager".equals(t.getName())) continue;
            android.os.Looper looper = ((android.os.HandlerThread) t).getLooper();
            left.incrementAndGet();
            // With no looper yet or a refused post, the count is taken back at once so the wait
            // cannot hang.
            if (looper == null || !new android.os.Handler(looper).post(left::decrementAndGet)) left.decrementAndGet();
        }
        // With no such thread the count is 0 and this returns at once.
        org.junit.Assert.assertTrue("sync jobs done", Host.idleUntil(() -> left.get() == 0, 10000));
    }

    static boolean shows(View v, String text) {
        // A hidden view hides its whole subtree; text matches as a substring.
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The text of the last toast (the app's VelvanorToast shows a TextView of its own). */
    static String toastText() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        // VelvanorToast's own TextView is read first; otherwise the toast's plain text is
        // returned.
        if (t.getView() instanceof TextView) return ((TextView) t.getView()).getText().toString();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    static Map<String, Object> call(StandInServer server, String path, Object... kv) throws Exception {
        Map<String, String> p = new java.util.LinkedHashMap<String, String>();
        // Arguments alternate key and value, and each is turned to a string, e.g. 10 becomes "10";
        // an odd count throws.
        for (int i = 0; i < kv.length; i += 2) p.put(String.valueOf(kv[i]), String.valueOf(kv[i + 1]));
        // The answer body is decoded as UTF-8.
        return Json.obj(Json.parse(new String(server.call(new Req("GET", path, p, server.address())).body, "UTF-8")));
    }
}
