package com.privefen.tienalmusic;

import static com.privefen.tienalmusic.VideoTest.find;
import static com.privefen.tienalmusic.VideoTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import android.support.v4.view.ViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.data.LivingActivitiesListInfo;
import com.privefen.tienalmusic.data.LivingRankingInfo;
import com.privefen.tienalmusic.data.ShareInfo;
import com.talrero.model.LivingFlowResponse;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Live rooms: the list, a room with its player, viewers and gifts paid with coins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class LivingTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String getString(int id) {
        return VelvanorApplication.getApplication().getString(id);
    }

    /** The room the list opens, from the home page's living button. */
    private LivingActivitiesDetailActivity openRoom() throws Exception {
        // the home page shows its living button once the server says the section is on
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.main_header_living_btn1) != null
                && main.findViewById(R.id.main_header_living_btn1).getVisibility() == View.VISIBLE, 8000));
        main.findViewById(R.id.main_header_living_btn1).performClick();
        final View root = main.getWindow().getDecorView();
        assertTrue(Host.idleUntil(() -> hasText(root, "Summer festival live"), 8000));
        ListView list = null;
        for (View v : find(root, ListView.class, new ArrayList<View>())) if (v.isShown() && hasText(v, "Summer festival live")) list = (ListView) v;
        list.performItemClick(null, list.getHeaderViewsCount(), 0); // the first room, Summer festival live
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(LivingActivitiesDetailActivity.class.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(LivingActivitiesDetailActivity.class, sent).setup().get();
    }

    /** A room that a notification hands over (its LivingFlowResponse) is shared with its share picture. */
    @Test
    public void notifiedRoomSharesItsSharePicture() throws Exception {
        LivingFlowResponse room = new LivingFlowResponse();
        room.setShow_top(true);
        room.setShow_gift(true);
        room.setPlay_ad_show_cycle_time(0);
        room.setPlay_ad_close_cycle_time(0);
        room.setShare_url("http://127.0.0.1/share/living/1.htm");
        room.setShare_img("http://127.0.0.1/img/living/1.jpg");
        assertEquals("http://127.0.0.1/img/living/1.jpg", ShareInfo.create(LivingActivitiesListInfo.to(room)).shareImgUrl);
        // a room without the top and gift flags and the play ad's cycle times
        assertEquals(0, LivingActivitiesListInfo.to(new LivingFlowResponse()).play_ad_show_cycle_time);
    }

    @Test
    public void roomPlaysCountsViewersAndTakesGiftsPaidWithCoins() throws Exception {
        String user = VideoTest.logIn("13900000011");
        StandInServer.running().store().setCoinsForTest(user, 120);
        LivingActivitiesDetailActivity room = openRoom();
        final TextView online = (TextView) room.findViewById(R.id.tv_living_onlineCount);
        assertTrue(Host.idleUntil(() -> online.getText().toString().matches(".*\\D[1-9]\\d*"), 5000)); // this viewer counted
        assertTrue(room.mLivingView.isPlayEnable());

        final TextView coins = (TextView) room.findViewById(R.id.living_gift_tab_velvanor_coin);
        assertTrue(Host.idleUntil(() -> coins.getText().toString().endsWith(" 120"), 5000));
        final GridView gifts = (GridView) find(room.findViewById(R.id.living_gift_tab_gridview), GridView.class, new ArrayList<View>()).get(0);
        assertTrue(Host.idleUntil(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 2, 5000));
        gifts.performItemClick(null, 1, 0); // Lotus, 50 coins
        EditText num = (EditText) room.findViewById(R.id.living_gift_tab_num);
        num.setText("3");
        // the receivers come from the server: until they are there the app says so and asks again
        final View present = room.findViewById(R.id.living_gift_tab_present);
        assertTrue(Host.idleUntil(() -> present.performClick()
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 8000));
        PopupWindow receivers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) find(receivers.getContentView(), ListView.class, new ArrayList<View>()).get(0)).performItemClick(null, 0, 0);
        assertEquals(getString(R.string.prompt_present2), ShadowToast.getTextOfLatestToast());

        num.setText("2");
        room.findViewById(R.id.living_gift_tab_present).performClick();
        receivers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) find(receivers.getContentView(), ListView.class, new ArrayList<View>()).get(0)).performItemClick(null, 0, 0);
        assertTrue(Host.idleUntil(() -> coins.getText().toString().endsWith(" 20"), 5000));
        assertEquals(getString(R.string.giving_success), ShadowToast.getTextOfLatestToast());
        assertEquals(20L, standin.server.Store.n(StandInServer.running().store().user(user), "velvanor_coin"));
        ((ViewPager) room.findViewById(R.id.living_activities_pager)).setCurrentItem(1); // the room's givers
        final ListView givers = ((PullToRefreshListView) room.findViewById(R.id.ranking_tab_listview)).getRefreshableView();
        assertTrue(Host.idleUntil(() -> givers.getAdapter() != null && givers.getAdapter().getCount() == givers.getHeaderViewsCount() + 1, 5000));
        LivingRankingInfo top = (LivingRankingInfo) givers.getAdapter().getItem(givers.getHeaderViewsCount());
        assertEquals("user0011", top.username);
        assertEquals(100, top.contribution);
    }

    @Test
    public void guestsListPresentsTheGiftToTheChosenGuest() throws Exception {
        String user = VideoTest.logIn("13900000013");
        StandInServer.running().store().setCoinsForTest(user, 120);
        com.privefen.tienalmusic.data.GiftListInfo lotus = new com.privefen.tienalmusic.data.GiftListInfo();
        lotus.id = "gf2";
        lotus.name = "Lotus";
        lotus.coin = 50;
        lotus.price = 0.5f;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuestsListActivity.class)
                .putExtra("giftInfo", lotus).putExtra("num", 2).putExtra("livingid", "1");
        GuestsListActivity guests = Robolectric.buildActivity(GuestsListActivity.class, intent).setup().get();
        final GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) guests.findViewById(R.id.guests_list_gridview)).getRefreshableView();
        assertTrue(Host.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 8000));
        grid.performItemClick(null, 0, 0);
        guests.findViewById(R.id.guests_list_present).performClick();
        assertTrue(Host.idleUntil(() -> guests.isFinishing(), 5000));
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(20L, standin.server.Store.n(StandInServer.running().store().user(user), "velvanor_coin"));
    }

    @Test
    public void chatOffersARetryToASignedOutViewer() throws Exception {
        new AccountTest().setUp(); // this test's settings, no one signed in
        com.tencent.imsdk.TIMManager.getInstance().logout(null); // nor to the chat service
        LivingActivitiesDetailActivity room = openRoom();
        ((ViewPager) room.findViewById(R.id.living_activities_pager)).setCurrentItem(3); // the room's chat
        // the room can't be joined: the chat says so and offers a retry, it does not spin on
        assertTrue(Host.idleUntil(() -> room.findViewById(R.id.chant_loadingview) != null && hasText(room.findViewById(R.id.chant_loadingview), "失败，请重试"), 5000));
    }

    @Test
    public void chatReachesTheRoomListAndItsDanmaku() throws Exception {
        new AccountTest().setUp(); // this test's settings, no one signed in yet
        String user = standin.server.Store.s(StandInServer.running().store().register("13900000012", "", AccountTest.hash("pass12")), "id");
        AccountTest.logIn("13900000012", "pass12"); // through the app: its answer carries the user's IM signature
        LivingActivitiesDetailActivity room = openRoom();
        ((ViewPager) room.findViewById(R.id.living_activities_pager)).setCurrentItem(3); // the room's chat
        assertTrue(Host.idleUntil(() -> room.findViewById(R.id.chant_loadingview) != null && room.findViewById(R.id.chant_loadingview).getVisibility() == View.GONE, 5000)); // joined
        final TextView tip = (TextView) room.findViewById(R.id.chant_grouptip); // and the room says so
        assertTrue(Host.idleUntil(() -> tip.isShown() && tip.getText().toString().equals("尊贵的" + user + "进入直播间!"), 5000));
        EditText input = (EditText) room.findViewById(R.id.chant_input_edit);
        input.requestFocus(); // the user types in it
        shadowOf(room).setCurrentFocus(input);
        room.findViewById(R.id.chant_input_btn_send).performClick();
        assertEquals("输入不能为空!", ShadowToast.getTextOfLatestToast());

        input.setText("Tashi delek");
        room.findViewById(R.id.chant_input_btn_send).performClick();
        final ListView chat = (ListView) room.findViewById(R.id.chant_list);
        assertTrue(Host.idleUntil(() -> chat.getAdapter().getCount() == 1, 5000));
        assertTrue(hasText(chat, "Tashi delek"));
        assertTrue(Host.idleUntil(() -> ((com.privefen.tienalmusic.data.Message) chat.getAdapter().getItem(0)).getMessage().status() == com.tencent.imsdk.TIMMessageStatus.SendSucc, 5000)); // sent as the signed-in user
        // and it runs over the player as a danmaku (the renderer draws nothing here: read what it was given)
        java.lang.reflect.Field given = DanmakuView.class.getDeclaredField("danmakus");
        given.setAccessible(true);
        boolean shown = false;
        for (Object d : (java.util.List<?>) given.get(room.findViewById(R.id.tx_living_danmaku_view))) {
            shown |= "Tashi delek".equals(String.valueOf(((BaseDanmaku) d).text));
        }
        assertTrue(shown);
    }
}
