package com.privefen.tienalmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** News and events from the home screen's buttons, and an event's detail. */
@RunWith(RobolectricTestRunner.class)
public class CommunityContentTest {

    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static View find(View v, Class<?> cls, String text) {
        if (cls.isInstance(v) && shows(v, text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), cls, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void newsAndEventsOpenFromHome() throws Exception {
        Host.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.main_header_news_btn) != null, 5000));

        main.findViewById(R.id.main_header_news_btn).performClick();
        // The news screen shows the newest event.
        assertTrue(Host.idleUntil(() -> shows(root, "Autumn Concert"), 10000));
        main.onBackPressed();
        Host.idleFor(300);
        main.onBackPressed();
        Host.idleFor(300);

        main.findViewById(R.id.main_header_event_btn).performClick();
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.event_list_listview) != null
                && find(main.findViewById(R.id.event_list_listview), TextView.class, "Summer Festival") != null, 10000));
        ListView events = ((PullToRefreshListView) main.findViewById(R.id.event_list_listview)).getRefreshableView();
        // Newest first: the autumn concert, then the summer festival.
        events.performItemClick(null, events.getPositionForView(find(events, TextView.class, "Summer Festival")), 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("e1", detail.getStringExtra("EventId"));
        EventDetailActivity event = Robolectric.buildActivity(EventDetailActivity.class, detail).setup().get();
        assertTrue(Host.idleUntil(() -> shows(event.getWindow().getDecorView(), "Grassland stage"), 10000));
    }

    @Test
    public void singerInformationComesFromTheServer() throws Exception {
        Host.startServer();
        // The Intent SingerFragment.singerInfo() sends.
        com.privefen.tienalmusic.data.VelvanorSingerInfo singer = new com.privefen.tienalmusic.data.VelvanorSingerInfo();
        singer.singerId = "s1";
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SingerInformationActivity.class);
        intent.putExtra("singer", singer);
        SingerInformationActivity info = Robolectric.buildActivity(SingerInformationActivity.class, intent).setup().get();
        View root = info.getWindow().getDecorView();
        assertTrue(Host.idleUntil(() -> shows(root, "Dawa Lhamo"), 10000));
        assertTrue(shows(root, "Sings folk songs and ballads."));
    }

    @Test
    public void ticketOrderedFromAnEventStaysUnpaid() throws Exception {
        Host.startServer();
        String user = CommunityBbsTest.login("1360000" + (int) (Math.random() * 9000 + 1000));
        Intent detail = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EventDetailActivity.class);
        detail.putExtra("EventId", "e1");
        EventDetailActivity event = Robolectric.buildActivity(EventDetailActivity.class, detail).setup().get();
        assertTrue(Host.idleUntil(() -> event.findViewById(R.id.event_bottom_button) != null
                && event.findViewById(R.id.event_bottom_button).isShown(), 10000));
        // The address opens the map (the map stand-in draws nothing) with the event's place.
        find(event.getWindow().getDecorView(), com.privefen.tienalmusic.views.Hint2ItemTextView.class, "Grassland stage").performClick();
        EventMapActivity map = Robolectric.buildActivity(EventMapActivity.class, shadowOf(event).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) map.findViewById(R.id.event_map_addr_tv)).getText().toString().endsWith("Grassland stage"));

        event.findViewById(R.id.event_bottom_button).performClick();
        BuyTicketListActivity tickets = Robolectric.buildActivity(BuyTicketListActivity.class,
                shadowOf(event).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) tickets.findViewById(R.id.buy_ticket_listview)).getRefreshableView();
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount(), 10000));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The ticket shows its event's start time, on its row and with the venue on the order screen.
        String start = com.privefen.tienalmusic.tools.Common.converYYHHMM(new java.util.Date(
                standin.server.Store.n(standin.server.StandInServer.running().store().find("events", "e1"), "start_date")));
        assertEquals(start, ((TextView) row.findViewById(R.id.buy_ticket_item_sub_tv)).getText().toString());
        row.findViewById(R.id.buy_ticket_item_btn).performClick();
        ActTicketOrderActivity order = Robolectric.buildActivity(ActTicketOrderActivity.class,
                shadowOf(tickets).getNextStartedActivity()).setup().get();
        assertTrue(shows(order.getWindow().getDecorView(), start) && shows(order.getWindow().getDecorView(), "Grassland stage"));

        // No name: refused before anything is sent.
        order.findViewById(R.id.order_vip_pay_btn).performClick();
        assertEquals(order.getString(R.string.act_ticket_name_error), CommunityBbsTest.toast());

        ((android.widget.EditText) order.findViewById(R.id.act_ticket_order_name)).setText("Tashi");
        ((android.widget.EditText) order.findViewById(R.id.act_ticket_order_phone)).setText("13600001111");
        ((android.widget.EditText) order.findViewById(R.id.act_ticket_order_address)).setText("Grassland road 1");
        ((android.widget.CheckBox) order.findViewById(R.id.order_weixin_pay_cb)).setChecked(true);
        ((android.widget.CheckBox) order.findViewById(R.id.order_pay_checkbox)).setChecked(true);
        order.findViewById(R.id.order_vip_pay_btn).performClick();
        java.util.List<java.util.Map<String, Object>> orders = standin.server.StandInServer.running().store().list("pay_orders");
        assertTrue(Host.idleUntil(() -> {
            synchronized (standin.server.StandInServer.running().store()) {
                for (java.util.Map<String, Object> o : orders) if (user.equals(o.get("member_id")) && "g6".equals(o.get("goods_id"))) return true;
            }
            return false;
        }, 10000));
        Host.idleFor(500);
        for (java.util.Map<String, Object> o : orders) if (user.equals(o.get("member_id"))) assertEquals("unpaid", o.get("status"));
        // The order keeps its buyer.
        for (java.util.Map<String, Object> o : orders) if (user.equals(o.get("member_id")))
            assertEquals("Tashi 13600001111 Grassland road 1", o.get("receive_user_name") + " " + o.get("receive_tel") + " " + o.get("receive_address"));
        // The payment gateway does not pay, so no success screen opens.
        Intent next = shadowOf(order).getNextStartedActivity();
        assertTrue(next == null || !ActTicketOrderSuccActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void digitalAlbumOpensFromHomeUnpaid() throws Exception {
        Host.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.main_header_digital_btn) != null, 5000));
        main.findViewById(R.id.main_header_digital_btn).performClick();
        assertTrue(Host.idleUntil(() -> shows(root, "River Valley Songs"), 10000));
        // The app counts two list headers before the first album (the pull-to-refresh row and the banner).
        ((PullToRefreshListView) main.findViewById(R.id.digital_listview)).getRefreshableView().performItemClick(null, 2, 0);
        assertTrue(Host.idleUntil(() -> shows(root, "Morning over the River"), 10000));
        // the album's own songs, not only a row of the same song on the page below
        java.util.function.Supplier<ListView> album = () -> main.findViewById(R.id.digital_detail_listview);
        assertTrue(Host.idleUntil(() -> album.get() != null && album.get().getAdapter() != null
                && album.get().getAdapter().getCount() > album.get().getHeaderViewsCount(), 10000));
        ListView songs = album.get();
        // Nothing was bought: the album is not paid, and only the free song may be heard.
        int n = 0;
        for (int i = 0; i < songs.getAdapter().getCount(); i++) {
            Object o = songs.getAdapter().getItem(i);
            if (o instanceof com.privefen.tienalmusic.data.VelvanorMusicInfo) {
                n++;
                com.privefen.tienalmusic.data.VelvanorMusicInfo m = (com.privefen.tienalmusic.data.VelvanorMusicInfo) o;
                assertEquals("m1".equals(m.musicId), m.isFreeListen);
            }
        }
        assertEquals(2, n);
    }

    /** Clicks the home list's "more" button of the section of the type (11 subjects, 12 partners). */
    static void homeMore(MainActivity main, int type) throws Exception {
        ListView home = (ListView) main.findViewById(R.id.maintab_listview).findViewById(android.R.id.list);
        assertTrue(Host.idleUntil(() -> home.getAdapter() != null && home.getAdapter().getCount() > 2, 8000));
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            View row = home.getAdapter().getView(i, null, home);
            if (row instanceof com.privefen.tienalmusic.views.MainHintView && Integer.valueOf(type).equals(((com.privefen.tienalmusic.views.MainHintView) row).getData())) {
                row.findViewById(R.id.mainhintitem_more_btn).performClick();
                return;
            }
        }
        throw new AssertionError("no home section " + type);
    }

    /** The rows' texts of the fragment's lists, header rows included. */
    static List<String> fragmentRows(MainActivity main, String tag) {
        List<String> out = new ArrayList<String>();
        android.support.v4.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        if (f == null || f.getView() == null) return out;
        List<ListView> lists = new ArrayList<ListView>();
        HomeTest.listViews(f.getView(), lists);
        for (ListView l : lists) out.addAll(HomeTest.rowTexts(l));
        return out;
    }

    /** Clicks the first row of the fragment's lists that shows a text starting with the text. */
    static void clickRow(MainActivity main, String tag, String text) {
        List<ListView> lists = new ArrayList<ListView>();
        HomeTest.listViews(main.getSupportFragmentManager().findFragmentByTag(tag).getView(), lists);
        for (ListView l : lists) {
            for (int i = 0; i < l.getAdapter().getCount(); i++) {
                List<String> t = new ArrayList<String>();
                HomeTest.texts(l.getAdapter().getView(i, null, l), t);
                if (t.stream().anyMatch(x -> x.startsWith(text))) {
                    l.performItemClick(null, i, 0);
                    return;
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void subjectListDetailAndPeriodSongs() throws Exception {
        MainActivity main = HomeTest.start();
        View root = main.getWindow().getDecorView();
        homeMore(main, 11);
        assertTrue(Host.idleUntil(() -> shows(root, "City Nights") && shows(root, "Songs of the Grassland"), 10000));
        // Newest first: City Nights, then Songs of the Grassland.
        ListView subjects = ((PullToRefreshListView) main.findViewById(R.id.subject_list_listview)).getRefreshableView();
        subjects.performItemClick(null, subjects.getPositionForView(find(subjects, TextView.class, "Songs of the Grassland")), 0);
        assertTrue(Host.idleUntil(() -> fragmentRows(main, "NewsDetailFragment").toString().contains("Winter camp"), 10000));
        // The period's row under its title row.
        clickRow(main, "NewsDetailFragment", "Songs for the spring move.");
        assertTrue(Host.idleUntil(() -> fragmentRows(main, "SubjectPeriodMusicFragment").containsAll(java.util.Arrays.asList("Yak Herder's Song", "Barley Harvest")), 10000));
    }

    @Test
    public void subjectNewsMoreListsTheSubjectsNews() throws Exception {
        MainActivity main = HomeTest.start();
        View root = main.getWindow().getDecorView();
        homeMore(main, 11);
        assertTrue(Host.idleUntil(() -> shows(root, "Songs of the Grassland"), 10000));
        ListView subjects = ((PullToRefreshListView) main.findViewById(R.id.subject_list_listview)).getRefreshableView();
        subjects.performItemClick(null, subjects.getPositionForView(find(subjects, TextView.class, "Songs of the Grassland")), 0);
        // The top row shows the subject's newest news; its "more" opens them all, newest first.
        assertTrue(Host.idleUntil(() -> fragmentRows(main, "NewsDetailFragment").contains("Summer festival line-up"), 10000));
        List<ListView> lists = new ArrayList<ListView>();
        HomeTest.listViews(main.getSupportFragmentManager().findFragmentByTag("NewsDetailFragment").getView(), lists);
        for (ListView l : lists) {
            View more = l.getAdapter().getView(l.getHeaderViewsCount(), null, l).findViewById(R.id.subject_detail_top_news_btn);
            if (more != null) more.performClick();
        }
        assertTrue(Host.idleUntil(() -> fragmentRows(main, "SubjectNewsListFragment").containsAll(
                java.util.Arrays.asList("Summer festival line-up", "New album from Sky Lake Band")), 10000));
    }

    @Test
    public void partnerListDetailAndPeriodSongs() throws Exception {
        MainActivity main = HomeTest.start();
        View root = main.getWindow().getDecorView();
        homeMore(main, 12);
        assertTrue(Host.idleUntil(() -> shows(root, "Snowland Records") && shows(root, "Lhasa Radio"), 10000));
        // Newest first: Snowland Records, then Lhasa Radio.
        ListView partners = ((PullToRefreshListView) main.findViewById(R.id.partner_list_listview)).getRefreshableView();
        partners.performItemClick(null, partners.getPositionForView(find(partners, TextView.class, "Lhasa Radio")), 0);
        assertTrue(Host.idleUntil(() -> fragmentRows(main, "PartnerDetailFragment").toString().contains("Morning show"), 10000));
        clickRow(main, "PartnerDetailFragment", "Morning show");
        assertTrue(Host.idleUntil(() -> fragmentRows(main, "PartnerPeriodMusicFragment").containsAll(java.util.Arrays.asList("Morning over the River", "Blue Lake")), 10000));
    }

    @Test
    public void recordSoldWithTicketsShowsItsSongs() throws Exception {
        MainActivity main = HomeTest.start();
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.main_header_event_btn) != null, 5000));
        main.findViewById(R.id.main_header_event_btn).performClick();
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.event_list_listview) != null
                && find(main.findViewById(R.id.event_list_listview), TextView.class, "Summer Festival") != null, 10000));
        ListView events = ((PullToRefreshListView) main.findViewById(R.id.event_list_listview)).getRefreshableView();
        events.performItemClick(null, events.getPositionForView(find(events, TextView.class, "Summer Festival")), 0);
        EventDetailActivity event = Robolectric.buildActivity(EventDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(Host.idleUntil(() -> event.findViewById(R.id.event_bottom_button) != null
                && event.findViewById(R.id.event_bottom_button).isShown(), 10000));
        event.findViewById(R.id.event_bottom_button).performClick();
        BuyTicketListActivity tickets = Robolectric.buildActivity(BuyTicketListActivity.class,
                shadowOf(event).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) tickets.findViewById(R.id.buy_ticket_listview)).getRefreshableView();
        // The festival's ticket, then the live record sold with it.
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 2, 10000));
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.buy_ticket_item_sub_tv).performClick();
        BuyTicketRecordDetailActivity record = Robolectric.buildActivity(BuyTicketRecordDetailActivity.class,
                shadowOf(tickets).getNextStartedActivity()).setup().get();
        ListView songs = ((PullToRefreshListView) record.findViewById(R.id.buy_ticket_record_detail_listview)).getRefreshableView();
        assertTrue(Host.idleUntil(() -> HomeTest.rowTexts(songs).containsAll(java.util.Arrays.asList("Thunder Valley", "Prayer Flags")), 10000));
        assertTrue(shows(record.getWindow().getDecorView(), "Summer Festival live"));
    }

    @Test
    public void recordWithoutSongsStillShowsItsDetails() throws Exception {
        Host.startServer();
        synchronized (standin.server.StandInServer.running().store()) {
            standin.server.StandInServer.running().store().list("cds").add(standin.server.Json.o("id", "cd9",
                    "title", "Winter Festival live", "introduce", "Still being mixed.", "price", "20"));
        }
        com.privefen.tienalmusic.data.GoodsData goods = new com.privefen.tienalmusic.data.GoodsData();
        goods.objectId = "cd9";
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BuyTicketRecordDetailActivity.class);
        intent.putExtra("GoodsData", goods);
        BuyTicketRecordDetailActivity record = Robolectric.buildActivity(BuyTicketRecordDetailActivity.class, intent).setup().get();
        // no songs: the record's details show, the loading view does not spin on
        assertTrue(Host.idleUntil(() -> shows(record.getWindow().getDecorView(), "Winter Festival live"), 10000));
        assertEquals(View.GONE, record.findViewById(R.id.buy_ticket_record_detail_loadingview).getVisibility());
    }
}
