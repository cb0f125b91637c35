package com.privefen.tienalmusic.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.privefen.tienalmusic.DownloadPackageOrderActivity;
import com.privefen.tienalmusic.Host;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VipDownloadActivity;
import com.privefen.tienalmusic.dialog.VipDownloadPromptDialog;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.download.IDownloadEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;
import standin.server.Store;

@RunWith(RobolectricTestRunner.class)
public class VipDownloadTest {

    /**
     * A VIP song from its action dialog opens the VIP download page with the user's downloads; with none the server
     * answers 1400, a download package is offered and nothing is fetched; with a package (the test's own call) OK
     * spends one download on the server, the song is fetched and the download history lists it in both tabs.
     */
    @Test
    public void vipDownloadSpendsTheMembersDownloads() throws Exception {
        StandInServer server = MyMusicTestSupport.server();
        String user = MyMusicTestSupport.logIn(server);
        MyMusicTestSupport.phoneStorage();
        MainActivity a = MyMusicTestSupport.myMusicTab();
        IDownloadEngine engine = VelvanorApplication.getApplication().getDownloadEngine();

        MyMusicTestSupport.tapDownload(a, MyMusicTestSupport.song(server, "m13"));
        // The VIP page is only recorded as a started intent; it is built below from that intent.
        Intent page = started(a, VipDownloadActivity.class);
        ActivityController<VipDownloadActivity> c = Robolectric.buildActivity(VipDownloadActivity.class, page).setup();
        // setup() does not report window focus; it is given here as a device would.
        c.windowFocusChanged(true);
        VipDownloadActivity vip = c.get();
        TextView count = vip.findViewById(R.id.music_down_user_point_tv);
        // The container shows once the user is loaded; before that the count text is not the
        // user's.
        assertTrue("user loaded", Host.idleUntil(() -> vip.findViewById(R.id.vip_download_contaner).getVisibility() == View.VISIBLE, 10000));
        assertEquals("0", count.getText().toString());

        vip.findViewById(R.id.music_down_ok_btn).performClick();
        assertTrue("offers a package", Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof VipDownloadPromptDialog, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.vip_download_dlg_order_package_btn).performClick();
        // The package order is started for a result, so it is taken from the for-result queue. The
        // same intent is needed later to deliver its result.
        Intent order = shadowOf(vip).getNextStartedActivityForResult().intent;
        assertEquals(DownloadPackageOrderActivity.class.getName(), order.getComponent().getClassName());
        Host.runStartedServices();
        // With no downloads, OK neither queues nor completes the song.
        assertFalse(engine.isInDownloadList("m13"));
        assertEquals(null, job(engine, "m13"));

        // Sets the server's user state in place of a real order; the app learns of it only by
        // reloading.
        server.store().setVipForTest(user, 1, 30);
        server.store().setDownloadsForTest(user, 3);
        // RESULT_OK makes the page read the user again, so the count changes from 0 to 3.
        shadowOf(vip).receiveResult(order, Activity.RESULT_OK, null);
        assertTrue("reloaded", Host.idleUntil(() -> "3".equals(count.getText().toString()), 10000));
        vip.findViewById(R.id.music_down_ok_btn).performClick();
        // The page finishes once the download is billed.
        assertTrue("billed", Host.idleUntil(vip::isFinishing, 10000));
        // 3 downloads - 1 = 2 left on the server.
        assertEquals(2, Store.n(server.store().user(user), "surplus_download_num"));
        Host.runStartedServices();
        // The download runs in a started service; it shows among completed downloads only after
        // the services run.
        assertTrue("downloaded", Host.idleUntil(() -> job(engine, "m13") != null, 10000));
        Host.runStartedServices();

        // my music → downloads → history: the paid tab lists the billed song, the record tab the download
        String name = MyMusicTestSupport.song(server, "m13").musicName;
        a.findViewById(R.id.mymusic_grid_view_down).performClick();
        Host.idleFor(300);
        a.getSupportFragmentManager().findFragmentByTag("DownloadFragment").getView().findViewWithTag(9999).performClick();
        assertTrue("paid", Host.idleUntil(() -> history(a, 0) != null && MyMusicTestSupport.shows(history(a, 0), name), 5000));
        assertTrue("record", Host.idleUntil(() -> history(a, 1) != null && MyMusicTestSupport.shows(history(a, 1), name), 5000));
        // the download manager is one per process: leave it as the next test's fresh process would find it
        engine.delete(job(engine, "m13"));
        Host.idleFor(200);
    }

    /**
     * FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". Null until
     * both the container and that page exist.
     */
    private static View history(MainActivity a, int tab) {
        android.support.v4.app.Fragment c = a.getSupportFragmentManager().findFragmentByTag("DownHistoryContainerFragment");
        android.support.v4.app.Fragment f = c == null ? null
                : c.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.down_history_container_pager + ":" + tab);
        return f == null ? null : f.getView();
    }

    /**
     * Intents of other classes found while polling are dropped from the queue. After 10 s with no
     * match the assertion fails.
     */
    private static Intent started(Activity from, Class<?> cls) throws InterruptedException {
        Intent[] found = new Intent[1];
        Host.idleUntil(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        }, 10000);
        assertTrue(cls.getSimpleName() + " started", found[0] != null);
        return found[0];
    }

    /**
     * Looks only at completed downloads; null when there are none or no job has this music id.
     */
    private static DownloadJob job(IDownloadEngine engine, String musicId) {
        if (engine.getCompletedDownloads() == null) return null;
        for (DownloadJob j : engine.getCompletedDownloads()) if (musicId.equals(j.musicInfo.musicId)) return j;
        return null;
    }
}
