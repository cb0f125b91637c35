package com.privefen.tienalmusic;

import static com.privefen.tienalmusic.AccountTest.app;
import static com.privefen.tienalmusic.AccountTest.clickDialogOk;
import static com.privefen.tienalmusic.AccountTest.follow;
import static com.privefen.tienalmusic.AccountTest.hash;
import static com.privefen.tienalmusic.AccountTest.open;
import static com.privefen.tienalmusic.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.fenlalin.api.dto.CommodityDto;
import cn.fenlalin.api.dto.PublishTaskDto;

import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import standin.server.Store;

/** Points area: points centre, record, daily sign-in, tasks, lucky wheel and prize record. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        // AccountTest's setup runs first, so the store is fetched from the same running server.
        new AccountTest().setUp();
        store = StandInServer.running().store();
    }

    /**
     * Reads a private List field by reflection and returns the live list, so later polls see the
     * activity filling it. getDeclaredField only finds fields of the object's own class, not its
     * superclasses. The element type is not checked.
     */
    @SuppressWarnings("unchecked")
    static <T> java.util.List<T> field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (java.util.List<T>) f.get(o);
    }

    @Test
    public void signInPageShowsTheLuckyWheelImageRowThatOpensTheLottery() throws Exception {
        store.register("13900007778", "", hash("pass123"));
        AccountTest.logIn("13900007778", "pass123");
        SignInActivity sign = open(SignInActivity.class, new Intent(app(), SignInActivity.class));
        ListView list = (ListView) sign.findViewById(R.id.listView_signIn);
        // the page's last row: its image (the lucky wheel) below the gift row
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null, 10000));
        // The page's last row is the lucky-wheel image.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertTrue(row instanceof com.privefen.tienalmusic.adapters.views.SignInImageView);
        // performClick returns true only when a click listener is set.
        assertTrue(((com.privefen.tienalmusic.adapters.views.SignInImageView) row).mImageView.performClick());
        follow(sign, LotteryActivity.class);
    }

    @Test
    public void signInEarnsPointsThenSpinAndClaimPrize() throws Exception {
        store.register("13900007777", "", hash("pass123"));
        AccountTest.logIn("13900007777", "pass123");

        // the points centre, from the user profile's point row
        Intent profile = new Intent(app(), UserInfoActivity.class)
                .putExtra("UserInfo", VelvanorPreferencesSetting.getInstance().getUserInfo());
        UserInfoActivity info = open(UserInfoActivity.class, profile);
        assertTrue(info.findViewById(R.id.userinfo_velvanor_point_itemview).performClick());
        PointActivity point = follow(info, PointActivity.class);
        java.util.List<PublishTaskDto> tasks = field(point, "listTask");
        java.util.List<CommodityDto> goods = field(point, "listCommodity");
        // Waits for both the tasks and the goods to load.
        assertTrue(Host.idleUntil(() -> !tasks.isEmpty() && !goods.isEmpty(), 10000));

        // no points yet: the exchange is refused
        // (the exchange row lies below the screen's end: its callback, as its button calls it)
        point.onDataClick(new com.privefen.tienalmusic.views.ExchangePointItemView(point), 0, goods.get(0));
        // The exchange asks for confirmation first; the refusal comes as a toast after it.
        clickDialogOk();
        assertTrue(Host.idleUntil(() -> "not enough points".equals(toast()), 10000));

        // the sign-in task opens the daily sign-in with its calendar
        assertEquals("42", tasks.get(0).getTaskType());
        assertTrue(point.findViewById(R.id.iv_getPointItem_right).performClick());
        SignInActivity sign = follow(point, SignInActivity.class);
        TextView signBtn = (TextView) sign.findViewById(R.id.btn_signIn);
        // The button is enabled and reads sign_in only once the day's status has loaded.
        assertTrue(Host.idleUntil(() -> signBtn.isEnabled() && sign.getString(R.string.sign_in).contentEquals(signBtn.getText()), 10000));
        assertTrue(signBtn.performClick());
        assertTrue(Host.idleUntil(() -> String.valueOf(toast()).startsWith("Signed in"), 10000));
        // Signing in disables the button at once.
        assertFalse(signBtn.isEnabled());
        // signing in twice a day: the reopened page says it is done
        SignInActivity again = open(SignInActivity.class, new Intent(app(), SignInActivity.class));
        TextView againBtn = (TextView) again.findViewById(R.id.btn_signIn);
        assertTrue(Host.idleUntil(() -> again.getString(R.string.sign_in_done).contentEquals(againBtn.getText()), 10000));
        assertFalse(againBtn.isEnabled());
        // this month's calendar holds today's sign-in
        assertEquals(String.format(again.getString(R.string.sign_in_num), "1"),
                ((TextView) again.findViewById(R.id.tv_signIn_num)).getText().toString());
        // the profile's point row shows the points centre's balance
        UserInfoActivity info2 = open(UserInfoActivity.class, profile);
        assertTrue(info2.findViewById(R.id.userinfo_velvanor_point_itemview).performClick());
        PointActivity point2 = follow(info2, PointActivity.class);
        // A sign-in earns 5 points. Both the centre's header and the profile row, shown as
        // "my_point: 5", must show that balance.
        assertTrue(Host.idleUntil(() -> point2.findViewById(R.id.tv_pointHeader_point) != null
                && "5".contentEquals(((TextView) point2.findViewById(R.id.tv_pointHeader_point)).getText())
                && (info2.getString(R.string.my_point) + ": 5").equals(((com.privefen.tienalmusic.views.PromptItemView)
                        info2.findViewById(R.id.userinfo_velvanor_point_itemview)).getKeyText()), 10000));

        // the point record, from the points centre's header
        assertTrue(point.findViewById(R.id.btn_pointHeader_detail).performClick());
        PointDetailActivity detail = follow(point, PointDetailActivity.class);
        java.util.List<cn.fenlalin.api.dto.MembershipPointDetailDto> records = field(detail, "list");
        // One record: the sign-in's 5 points.
        assertTrue(Host.idleUntil(() -> records.size() == 1, 10000));
        assertEquals(5, records.get(0).getPointValue());

        // the task list, from the points centre's "more tasks"
        assertTrue(point.findViewById(R.id.tv_pointTitle_more).performClick());
        TaskListActivity taskList = follow(point, TaskListActivity.class);
        java.util.List<PublishTaskDto> listed = field(taskList, "listTask");
        // The task list shows the same tasks as the centre.
        assertTrue(Host.idleUntil(() -> listed.size() == tasks.size(), 10000));

        // the lucky wheel task opens the lottery, which the phone finds declared
        android.support.v7.widget.RecyclerView rv = point.findViewById(R.id.rv_pointHeader);
        // RecyclerView only lays out rows near the screen, so it scrolls up to five half-heights
        // until the lucky-wheel row exists.
        for (int i = 0; i < 5 && !VideoTest.hasText(rv, "Lucky wheel"); i++) rv.scrollBy(0, rv.getHeight() / 2);
        for (View v : VideoTest.find(rv, com.privefen.tienalmusic.views.GetPointItemView.class, new java.util.ArrayList<View>())) {
            if (VideoTest.hasText(v, "Lucky wheel")) assertTrue(v.findViewById(R.id.iv_getPointItem_right).performClick());
        }
        Intent wheel = org.robolectric.Shadows.shadowOf(point).getNextStartedActivity();
        assertEquals(LotteryActivity.class.getName(), wheel.getComponent().getClassName());
        // A non-null resolve means the activity is declared for the phone to start.
        assertTrue(point.getPackageManager().resolveActivity(wheel, 0) != null);

        // the lucky wheel, from the sign-in page's title: one spin was earned
        sign.onTitleRightClick();
        LotteryActivity lottery = follow(sign, LotteryActivity.class);
        // The one spin earned by signing in shows as a count containing "1".
        assertTrue(Host.idleUntil(() -> lottery.findViewById(R.id.btn_lottery_center) != null
                && ((TextView) lottery.findViewById(R.id.tv_lottery_count)).getText().toString().contains("1"), 10000));
        assertTrue(lottery.findViewById(R.id.btn_lottery_center).performClick());
        assertTrue(Host.idleUntil(() -> ((TextView) lottery.findViewById(R.id.tv_lottery_count)).getText().toString().contains("0"), 10000));
        Host.idleFor(300);
        // no spin left
        lottery.findViewById(R.id.btn_lottery_center).setEnabled(true);
        // The button is enabled by hand so the click reaches the app again; the refusal comes from
        // the server as a toast.
        assertTrue(lottery.findViewById(R.id.btn_lottery_center).performClick());
        assertTrue(Host.idleUntil(() -> String.valueOf(toast()).startsWith("no spins left"), 10000));

        // the prize record: the prize is claimed there
        assertTrue(lottery.findViewById(R.id.btn_lottery_more).performClick());
        PrizeRecordActivity prizes = follow(lottery, PrizeRecordActivity.class);
        ListView list = (ListView) prizes.findViewById(R.id.listView_prizeRecord);
        // one row under the title row
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
        assertEquals("1", ((TextView) prizes.findViewById(R.id.tv_prizeRecord)).getText().toString());
        // Position 1 is the prize row below the title row.
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(row.findViewById(R.id.btn_itemPrizeRecord).performClick());
        assertTrue(Host.idleUntil(() -> String.valueOf(toast()).startsWith("Claimed"), 10000));
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(prizes).getResultCode());
        assertTrue(VelvanorPreferencesSetting.getInstance().getUserInfo() != null);
    }

    /** An exchange row whose subtitle ends with its '#' separator shows the text before it, on two lines. */
    @Test
    public void exchangeRowShowsASubtitleEndingInItsSeparator() throws Exception {
        // subTitle is private, so it is set by reflection.
        CommodityDto dto = new CommodityDto();
        java.lang.reflect.Field f = CommodityDto.class.getDeclaredField("subTitle");
        f.setAccessible(true);
        f.set(dto, "Signed poster#");
        // Fresco is initialised before the row's image view is built.
        com.privefen.tienalmusic.views.velvanor.VelvanorImageView.initFresco(app());
        com.privefen.tienalmusic.views.ExchangePointItemView row = new com.privefen.tienalmusic.views.ExchangePointItemView(app());
        row.setData(dto, null);
        // The text before '#' is followed by a line break, which gives the two lines.
        assertEquals("Signed poster\n", ((TextView) row.findViewById(R.id.tv_itemExchangePoint_point)).getText().toString());
    }
}
