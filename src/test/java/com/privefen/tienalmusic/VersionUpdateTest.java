package com.privefen.tienalmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.privefen.tienalmusic.download.DownloadVersion;
import com.privefen.tienalmusic.tools.FileUtils;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;
import standin.server.Store;

/** Version check from the More page, the update prompt and the update download. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    Store store;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        store = StandInServer.running().store();
        // a phone's storage, where the update is saved
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @Test
    public void moreCheckVersionPromptsAndDownloadsTheNewPackageThenAsksToInstallIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_more_iv).performClick();
        Host.idleFor(300);
        main.findViewById(R.id.more_check_version_item).performClick();
        Dialog[] prompt = new Dialog[1];
        assertTrue(Host.idleUntil(() -> (prompt[0] = ShadowDialog.getLatestDialog()) instanceof com.privefen.tienalmusic.dialog.UpdateVersionDialog, 10000));
        Map<String, Object> newest = store.list("app_versions").get(0);
        assertEquals(Store.s(newest, "description"), ((TextView) prompt[0].findViewById(R.id.updatedlg_tv)).getText().toString());
        prompt[0].findViewById(R.id.updatedlg_ok_btn).performClick();

        Intent[] install = new Intent[1];
        assertTrue(Host.idleUntil(() -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
            return install[0] != null;
        }, 15000));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(FileUtils.getAppDir(), "tienalmusic" + Store.n(newest, "version_code") + ".apk");
        assertTrue(apk.length() > 0);
        assertNotNull(install[0].getData());
    }

    /** An update address that the web server answers with 404: the download fails at once as a bad address, after one request. */
    @Test
    public void missingPackageFailsAtOnce() throws Exception {
        java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();
        com.sun.net.httpserver.HttpServer web = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", ex -> { requests.incrementAndGet(); ex.sendResponseHeaders(404, -1); ex.close(); });
        web.start();
        File dir = org.robolectric.RuntimeEnvironment.getApplication().getCacheDir();
        DownloadVersion down = new DownloadVersion("http://127.0.0.1:" + web.getAddress().getPort() + "/gone.apk",
                new File(dir, "gone.tmp"), new File(dir, "gone.apk").getPath());
        int[] error = {-1};
        down.setOnVersionDownListener(new DownloadVersion.OnVersionDownListener() {
            public void onContentLength(DownloadVersion t, int len) {}
            public void onDownLoading(DownloadVersion t, int len) {}
            public void onDownLoadCompleted(DownloadVersion t, boolean ok) {}
            public void onDownLoadError(DownloadVersion t, int code) { error[0] = code; }
        });
        Thread thread = new Thread(down);
        try {
            thread.start();
            thread.join(5000);
            assertEquals(DownloadVersion.ERROR_URL_ERROR, error[0]);
            assertEquals(1, requests.get());
        } finally {
            down.stopDownLoad();
            web.stop(0);
        }
    }

    @Test
    public void updateScreenInstallsTheSavedPackageUntilItsTriesAreUsedThenOpensTheMarket() throws Exception {
        com.privefen.tienalmusic.data.VersionInfo info = new com.privefen.tienalmusic.data.VersionInfo();
        info.versionCode = "2";
        info.description = "Version 2.0";
        info.triple = 1; // one local install try, then the market
        Intent sent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VersionUpdateActivity.class).putExtra("versionInfo", info);

        VersionUpdateActivity first = Robolectric.buildActivity(VersionUpdateActivity.class, sent).setup().get();
        first.findViewById(R.id.version_update).performClick();
        Intent install = shadowOf(first).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(first.isFinishing());

        VersionUpdateActivity second = Robolectric.buildActivity(VersionUpdateActivity.class, sent).setup().get();
        second.findViewById(R.id.version_update).performClick();
        assertEquals("market", shadowOf(second).getNextStartedActivity().getData().getScheme());
    }
}
