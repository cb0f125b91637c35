package com.privefen.tienalmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.js.VelvanorJavaScriptInterface;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import standin.server.Store;

/** VIP and payment area: VIP intro and order, music order; every payment ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    /** The pay SDK's own answer: it is never initialised. */
    static final String SDK_NOT_INITIALISED = "请初始化sdk";

    /**
     * Re-read in each setUp, so every test sees the store of the server started just before.
     */
    Store store;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        // The server is started first; running() gives back the one Host.startServer() left up.
        store = StandInServer.running().store();
    }

    /** Saves a server user as the logged-in user, as the login screen does with the server's answer. */
    static String logIn(Store store, String phone) {
        // The returned map is the server's record, and its id is what the orders' member_id holds.
        Map<String, Object> u = store.register(phone, "", "x");
        UserInfo info = new UserInfo();
        info.id = Store.s(u, "id");
        info.phoneNum = phone;
        VelvanorPreferencesSetting.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(info);
        // Called after the save, so whatever reacts to the change reads the new user.
        VelvanorApplication.getApplication().loginStateChanged();
        return info.id;
    }

    /**
     * Waits up to 10 s for from to start cls, then builds and sets up that activity with the same
     * intent. Starts of other classes are taken off the queue while it looks.
     */
    static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        Intent[] next = new Intent[1];
        // other starts of the host (e.g. an intent without a component) are passed over
        Host.idleUntil(() -> {
            // Once a match is held it is kept. Otherwise the next started intent is taken, which
            // may be none.
            Intent i = next[0] != null && cls.getName().equals(next[0].getComponent().getClassName()) ? next[0] : started(from);
            // Only intents with a component are stored, so getComponent() on next[0] is never
            // null.
            if (i != null && i.getComponent() != null) next[0] = i;
            return next[0] != null && cls.getName().equals(next[0].getComponent().getClassName());
        }, 10000);
        // After the timeout next[0] may hold a start of another class, and the second assert names
        // it.
        assertNotNull("nothing started from " + from, next[0]);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** The next activity the given one started, with or without a result asked for. */
    static Intent started(Activity from) {
        // Starts made for a result are looked at first. A plain start is taken only when none of
        // those is left.
        org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        return r != null ? r.intent : shadowOf(from).getNextStartedActivity();
    }

    static List<Map<String, Object>> ordersOf(Store store, String userId) {
        List<Map<String, Object>> out = new java.util.ArrayList<Map<String, Object>>();
        // Only this user's orders count. Each test logs in with its own phone number, so orders of
        // other tests in the same store are left out.
        for (Map<String, Object> o : store.list("pay_orders")) if (userId.equals(Store.s(o, "member_id"))) out.add(o);
        return out;
    }

    @Test
    public void moreOffersVipIntroWhosePageOrdersPackageWithWeChatAndItEndsUnpaid() throws Exception {
        String userId = logIn(store, "13700000001");
        // More page: "play while downloading" needs VIP; a non-member is offered the VIP intro instead
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_more_iv).performClick();
        Host.idleFor(300);
        main.findViewById(R.id.more_playing_down_togglebutton).performClick();
        android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof com.privefen.tienalmusic.dialog.MessageDialog);
        offer.findViewById(R.id.msgdlg_ok_btn).performClick();
        // Confirming the offer leaves the setting off, so a non-member does not get
        // play-while-downloading.
        assertFalse(com.privefen.tienalmusic.common.VelvanorPreferencesSetting.getInstance().isPlayingAndDown());
        VipIntroActivity intro = follow(main, VipIntroActivity.class);
        WebView web = intro.findViewById(R.id.vip_intro_webview);
        // the page's script calls myObj.orderVip(packageId)
        ((VelvanorJavaScriptInterface) shadowOf(web).getJavascriptInterface("myObj")).orderVip("g2");
        VipOrderActivity order = follow(intro, VipOrderActivity.class);
        TextView price = order.findViewById(R.id.order_pay_price_tv);
        // Package g2 sets the price, and the wait covers its load from the server.
        assertTrue(Host.idleUntil(() -> "150.00元".equals(price.getText().toString()), 10000));

        order.findViewById(R.id.order_weixin).performClick();
        // WeChat is chosen before paying, and the order below records it as pay type 2.
        order.findViewById(R.id.order_pay_btn).performClick();
        // The order is written on the server before the pay SDK refuses, so both are awaited
        // together.
        assertTrue(Host.idleUntil(() -> ordersOf(store, userId).size() == 1
                && SDK_NOT_INITIALISED.equals(ShadowToast.getTextOfLatestToast()), 10000));
        Map<String, Object> o = ordersOf(store, userId).get(0);
        assertEquals("g2", Store.s(o, "goods_id"));
        assertEquals("2", Store.s(o, "pay_type"));
        assertEquals("unpaid", Store.s(o, "status"));
        // A failed payment leaves the order page open and sets no OK result.
        assertFalse(order.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(order).getResultCode());
        assertFalse(VelvanorApplication.getApplication().isVipUser());
    }

    @Test
    public void vipOrderWithoutLoginIsRefused() throws Exception {
        VelvanorApplication.getApplication().logout(null);
        // There is no package extra, yet the page still loads a price of 15.00元 before refusing a
        // logged-out user.
        VipOrderActivity order = Robolectric.buildActivity(VipOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VipOrderActivity.class)).setup().get();
        TextView price = order.findViewById(R.id.order_pay_price_tv);
        assertTrue(Host.idleUntil(() -> "15.00元".equals(price.getText().toString()), 10000));
        order.findViewById(R.id.order_pay_btn).performClick();
        assertTrue(Host.idleUntil(() -> "please log in first".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(order.isFinishing());
    }

    @Test
    public void downloadPromptOpensMusicOrderWhichEndsUnpaidWithNothingDownloaded() throws Exception {
        String userId = logIn(store, "13700000002");
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.privefen.tienalmusic.data.VelvanorMusicInfo song = new com.privefen.tienalmusic.data.VelvanorMusicInfo();
        song.musicId = "m1";
        song.musicName = "Morning over the River";
        song.copyRightType = 2; // as DownloadHolder sets it for a paid song
        com.privefen.tienalmusic.dialog.DownloadPromptDialog prompt = new com.privefen.tienalmusic.dialog.DownloadPromptDialog(host, song, null);
        prompt.show();
        // The prompt's pay button leads to the single-song order, not to the VIP page.
        prompt.findViewById(R.id.download_dlg_pay_btn).performClick();
        MusicOrderActivity order = follow(host, MusicOrderActivity.class);
        TextView price = order.findViewById(R.id.music_order_pay_price_tv);
        assertTrue(Host.idleUntil(() -> "2.00元".equals(price.getText().toString()), 10000));
        // Paid with no method chosen, and the order below holds pay type 1.
        order.findViewById(R.id.music_order_pay_btn).performClick();
        assertTrue(Host.idleUntil(() -> ordersOf(store, userId).size() == 1
                && SDK_NOT_INITIALISED.equals(ShadowToast.getTextOfLatestToast()), 10000));
        Map<String, Object> o = ordersOf(store, userId).get(0);
        assertEquals("g4", Store.s(o, "goods_id"));
        // object_id ties the order to the song whose prompt was used.
        assertEquals("m1", Store.s(o, "object_id"));
        assertEquals("1", Store.s(o, "pay_type"));
        assertEquals("unpaid", Store.s(o, "status"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(order).getResultCode());
        // An unpaid order must not queue the song for download.
        assertFalse(VelvanorApplication.getApplication().getDownloadEngine().isInDownloadList("m1"));
    }

    @Test
    public void coinPayDialogWithoutCoinsPaysByWeChatAndEndsUnpaid() throws Exception {
        String userId = logIn(store, "13700000003");
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Arrays let the listener lambda write results. [0] marks that the listener ran, and [1]
        // holds its success flag.
        boolean[] result = new boolean[3];
        com.privefen.tienalmusic.dialog.CommonPayDialog dialog =
                new com.privefen.tienalmusic.dialog.CommonPayDialog(host, "Morning over the River", "m1", "0", 200);
        dialog.setOnPayListener((succ, refresh) -> { result[0] = true; result[1] = succ; });
        dialog.showDialog();
        assertTrue(Host.idleUntil(dialog::isShowing, 10000));
        // no coins: only WeChat and Alipay are offered
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.container_exchange).getVisibility());
        dialog.findViewById(R.id.digitalDialog_weixin).performClick();
        assertTrue(Host.idleUntil(() -> result[0], 10000));
        // The listener reports failure when the SDK refuses rather than staying silent.
        assertFalse(result[1]);
        assertEquals(SDK_NOT_INITIALISED, ShadowToast.getTextOfLatestToast());
        Map<String, Object> o = ordersOf(store, userId).get(0);
        assertEquals("2", Store.s(o, "pay_type"));
        assertEquals("unpaid", Store.s(o, "status"));
        // The user had no coins, and none are taken or added.
        assertEquals(0, Store.n(store.user(userId), "velvanor_coin"));
    }

    @Test
    public void purchaseHistoryOpensFromUserInfoAndKeepsItsTabOnRecreation() throws Exception {
        logIn(store, "13700000004");
        UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                        .putExtra("UserInfo", VelvanorApplication.getApplication().getUserInfo())).setup().get();
        user.findViewById(R.id.userinfo_purchase_history_itemview).performClick();
        Intent[] next = new Intent[1];
        assertTrue(Host.idleUntil(() -> (next[0] = started(user)) != null, 5000));
        assertEquals(PurchaseHistoryActivity.class.getName(), next[0].getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<PurchaseHistoryActivity> c =
                Robolectric.buildActivity(PurchaseHistoryActivity.class, next[0]).setup();
        android.support.v4.view.ViewPager pager = c.get().findViewById(R.id.purchase_history_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Tab 1 is deposit history. It is chosen so that recreation has a non-default tab to keep.
        assertEquals(user.getString(R.string.userinfo_deposition_history), pager.getAdapter().getPageTitle(1).toString());
        pager.setCurrentItem(1);
        c.recreate();
        // Lets the recreated activity restore its pager before it is read.
        Host.idleFor(200);
        PurchaseHistoryActivity again = c.get();
        android.support.v4.view.ViewPager pager2 = again.findViewById(R.id.purchase_history_pager);
        assertEquals(1, pager2.getCurrentItem());
        // the restored tab fragments are reused, not made again beside them
        android.support.v4.app.FragmentPagerAdapter adapter = (android.support.v4.app.FragmentPagerAdapter) pager2.getAdapter();
        for (int i = 0; i < 2; i++) assertTrue(adapter.getItem(i).isAdded());
    }

    @Test
    public void coinTopUpFromUserInfoListsAmountsAndEndsUnpaid() throws Exception {
        String userId = logIn(store, "13700000006");
        // A balance of 30 that an unpaid top-up must leave as it is.
        store.setCoinsForTest(userId, 30);
        UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                        .putExtra("UserInfo", VelvanorApplication.getApplication().getUserInfo())).setup().get();
        user.findViewById(R.id.userinfo_velvanor_coin_itemview).performClick();
        VelvanorCoinOrderActivity order = follow(user, VelvanorCoinOrderActivity.class);
        android.view.View root = order.getWindow().getDecorView();
        assertTrue(Host.idleUntil(() -> VideoTest.hasText(root, "100 coins") && VideoTest.hasText(root, "600 coins"), 10000));
        TextView price = order.findViewById(R.id.order_pay_price_tv);
        // The 100-coin row is chosen on open, giving 1.00元. Picking 600 coins gives 6.00元, and the
        // order's price is 600, in hundredths of a yuan: 600 / 100 = 6.00.
        assertEquals("1.00元", price.getText().toString());
        // each row's button says what it does, held by the wrap that marks the chosen row
        assertFalse(VideoTest.hasText(root, "Item"));
        for (android.view.View v : VideoTest.find(root, com.privefen.tienalmusic.views.OrderItemView.class, new java.util.ArrayList<android.view.View>())) {
            TextView btn = v.findViewById(R.id.order_item_btn);
            assertEquals(order.getString(R.string.order_item_select), btn.getText().toString());
            assertEquals(v.findViewById(R.id.order_item_btn_wrap), btn.getParent());
            // Every row is checked, and only the 600-coin row is clicked.
            if (VideoTest.hasText(v, "600 coins")) btn.performClick();
        }
        assertEquals("6.00元", price.getText().toString());
        order.findViewById(R.id.order_pay_btn).performClick();
        assertTrue(Host.idleUntil(() -> ordersOf(store, userId).size() == 1
                && SDK_NOT_INITIALISED.equals(ShadowToast.getTextOfLatestToast()), 10000));
        Map<String, Object> o = ordersOf(store, userId).get(0);
        assertEquals("g8", Store.s(o, "goods_id"));
        assertEquals(600, Store.n(o, "price"));
        assertEquals("unpaid", Store.s(o, "status"));
        assertFalse(order.isFinishing());
        assertEquals(30, Store.n(store.user(userId), "velvanor_coin"));
    }

    @Test
    public void vipMemberBuysDownloadPackageAtVipPriceAndItEndsUnpaid() throws Exception {
        String userId = logIn(store, "13700000005");
        store.setVipForTest(userId, 1, 30); // only the test's own call makes a member
        // The client's saved user is made a member too, so app and server agree on the level
        // before the order page asks for its price.
        UserInfo info = VelvanorApplication.getApplication().getUserInfo();
        info.vipLevel = 1;
        VelvanorPreferencesSetting.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(info);
        VelvanorApplication.getApplication().loginStateChanged();
        DownloadPackageOrderActivity order = Robolectric.buildActivity(DownloadPackageOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DownloadPackageOrderActivity.class)).setup().get();
        TextView price = order.findViewById(R.id.order_pay_price_tv);
        // 8.00元 is the package price this member is shown.
        assertTrue(Host.idleUntil(() -> "8.00元".equals(price.getText().toString()), 10000));
        order.findViewById(R.id.order_pay_btn).performClick();
        assertTrue(Host.idleUntil(() -> ordersOf(store, userId).size() == 1
                && SDK_NOT_INITIALISED.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("g5", Store.s(ordersOf(store, userId).get(0), "goods_id"));
        assertEquals("unpaid", Store.s(ordersOf(store, userId).get(0), "status"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(order).getResultCode());
    }
}
