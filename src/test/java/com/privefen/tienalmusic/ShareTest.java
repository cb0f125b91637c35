package com.privefen.tienalmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.http.HttpUnit;
import com.privefen.tienalmusic.views.velvanor.VelvanorTitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a page: WeChat and Weibo through the share SDK stand-in, which reports failure. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    WebActivity page;

    @Before
    public void setUp() throws Exception {
        // The server has to be up before the page is built, because setup loads webUrl from it.
        Host.startServer();
        WebData data = new WebData();
        data.webUrl = HttpUnit.getFlowUrl();
        data.webTitle = "Data plan";
        data.webShareUrl = HttpUnit.getAppShareUrl();
        page = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("WebData", data)).setup().get();
        // Gives the page's first load time to run before the title bar is used.
        Host.idleFor(200);
    }

    Dialog openShareDialog() {
        // The share button is the title bar's right item, found by its tag rather than by an id.
        VelvanorTitleView title = ((com.privefen.tienalmusic.fragments.WebFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_frame_view)).getVelvanorTitleView();
        title.findViewWithTag(VelvanorTitleView.ITEM_RIGHT).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Any other dialog shown last fails the test here, before a wrong view id is looked up.
        assertTrue(d instanceof WebShareDialog);
        return d;
    }

    @Test
    public void shareToWeChatSaysWeChatIsNotAvailable() throws Exception {
        openShareDialog().findViewById(R.id.dlg_share_weixin).performClick();
        // The toast comes after the click returns, so the latest toast is polled for up to 5
        // seconds.
        assertTrue(Host.idleUntil(() -> page.getString(R.string.wechat_app_inavailable).equals(AccountTest.toast()), 5000));
    }

    @Test
    public void shareToWeiboOpensWeiboPageWhichReportsFailure() throws Exception {
        openShareDialog().findViewById(R.id.dlg_share_weibo).performClick();
        // The Weibo screen is only recorded as started, so it is built from the intent the page
        // sent.
        ShareToWeiBoActivity weibo = Robolectric.buildActivity(ShareToWeiBoActivity.class,
                WebPageTest.nextWith(page, ShareToWeiBoActivity.class)).setup().get();
        ((EditText) weibo.findViewById(R.id.share_to_weibo_et)).setText("Listen to this");
        weibo.findViewById(R.id.share_to_weibo_share_bt).performClick();
        assertTrue(Host.idleUntil(() -> weibo.getString(R.string.share_failed).equals(AccountTest.toast()), 5000));
        // The last dialog shown has been closed once the failure is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
