package com.privefen.tienalmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privefen.tienalmusic.adapters.MainPageAdapter;
import com.privefen.tienalmusic.adapters.data.MainDigitAlbum;
import com.privefen.tienalmusic.adapters.data.MainPagerItem;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.DigitAlbumBaseInfo;
import com.privefen.tienalmusic.views.MainHintView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start and home tabs: MainActivity as the launcher starts it, filled from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static MainActivity start() throws Exception {
        Host.startServer();
        // a phone's storage card
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The texts of every row the list's adapter makes, header included. */
    static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts(adapter.getView(i, null, list), out);
        }
        return out;
    }

    /** The texts the activity's window shows. */
    static List<String> screenTexts(android.app.Activity activity) {
        List<String> out = new ArrayList<String>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void startsOnHomeTabWithServerContent() throws Exception {
        MainActivity activity = start();
        ListView list = (ListView) activity.findViewById(R.id.maintab_listview).findViewById(android.R.id.list);
        assertTrue("home list filled", Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 8000));
        List<String> texts = rowTexts(list);
        // the hottest song of the seed, from main/indexJson.json's hot_song_list
        assertTrue(texts.toString(), texts.contains("Morning over the River"));
    }

    /** A hot digital album section's title carries the digital album type, which its more button reports. */
    @Test
    public void digitAlbumSectionTitleCarriesItsType() throws Exception {
        MainActivity activity = start();
        MainDigitAlbum digit = new MainDigitAlbum();
        digit.albumList = new ArrayList<DigitAlbumBaseInfo>(java.util.Arrays.asList(new DigitAlbumBaseInfo(), new DigitAlbumBaseInfo()));
        java.util.HashMap<Integer, MainPagerItem> sections = new java.util.HashMap<Integer, MainPagerItem>();
        sections.put(MainPagerItem.TYPE_DIGIT_ALBUM, digit);
        MainHintView title = (MainHintView) new MainPageAdapter(activity, sections).getView(0, null, null);
        assertEquals(MainPagerItem.TYPE_DIGIT_ALBUM, title.getData());
    }

    /** The first visible view showing the text, and the clickable view the user's finger lands on. */
    static View clickable(View root, String text) {
        List<View> found = new ArrayList<View>();
        find(root, text, found);
        if (found.isEmpty()) throw new AssertionError("no " + text);
        View v = found.get(0);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    private static void find(View v, String text, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    /** Singers tab: the hot singers, a singer's page with songs, and following while logged out. */
    @Test
    public void singerTabDetailAndAttentionNeedsLogin() throws Exception {
        MainActivity activity = start();
        VelvanorApplication.getApplication().logout(null); // nobody logged in (an earlier test's user may be kept)
        View root = activity.getWindow().getDecorView();
        Host.idleFor(300);
        clickable(root, activity.getString(R.string.main_page_singer)).performClick();
        android.widget.GridView grid = (android.widget.GridView) ((ViewGroup) activity.findViewById(R.id.singerf_hot_gv)).getChildAt(0);
        assertTrue(Host.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 8000));
        List<String> first = new ArrayList<String>();
        texts(grid.getAdapter().getView(0, null, grid), first);
        grid.performItemClick(null, 0, 0);
        // the hottest singer's page: the name and the songs from the server
        assertTrue(screenTexts(activity).toString(), Host.idleUntil(() -> screenTexts(activity).contains("Morning over the River"), 8000));
        assertTrue(first + " " + screenTexts(activity), screenTexts(activity).containsAll(first));

        while (org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // what the app started before
        }
        clickable(root, activity.getString(R.string.attention)).performClick();
        android.content.Intent login = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(login.toString(), LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** Rankings tab: the server's rankings, and one ranking's songs in the server's order. */
    @Test
    public void rankingTabOpensRankingSongs() throws Exception {
        MainActivity activity = start();
        View root = activity.getWindow().getDecorView();
        Host.idleFor(300);
        clickable(root, activity.getString(R.string.main_page_rank)).performClick();
        ListView list = (ListView) activity.findViewById(R.id.ranking_listview).findViewById(android.R.id.list);
        assertTrue(Host.idleUntil(() -> rowTexts(list).contains("New Songs"), 8000));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> t = new ArrayList<String>();
            texts(list.getAdapter().getView(i, null, list), t);
            if (t.contains("New Songs")) list.performItemClick(null, i, 0);
        }
        Host.idleFor(300);
        View ranking = activity.getSupportFragmentManager().findFragmentByTag("RankingFragment").getView();
        List<ListView> lists = new ArrayList<ListView>();
        listViews(ranking, lists);
        // the newest song of the seed leads the New Songs ranking
        assertTrue(Host.idleUntil(() -> lists.stream().anyMatch(l -> rowTexts(l).contains("Dance of the Cranes")), 8000));
    }

    /** A banner of type 40 opens the recommended ranking alone, with no lottery screen over it. */
    @Test
    public void rankingBannerOpensTheRankingAlone() throws Exception {
        MainActivity activity = start();
        Host.idleFor(300);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.main_container_pager);
        com.privefen.tienalmusic.fragments.MainTabFragment home =
                (com.privefen.tienalmusic.fragments.MainTabFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        while (org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // what the app started before
        }
        com.privefen.tienalmusic.data.BannerInfo banner = new com.privefen.tienalmusic.data.BannerInfo();
        banner.dataType = 40;
        home.onBannerItemClick(banner);
        Host.idleFor(300);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("recommendRankingFragment") != null);
        android.content.Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(started), started == null);
    }

    /** The Velvanor picks banner (type 9): the newest period's songs, then another period picked. */
    @Test
    public void velvanorBannerListsPeriodSongsAndPicksAnotherPeriod() throws Exception {
        MainActivity activity = start();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.main_header_viewpager);
        assertTrue(Host.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 2, 8000));
        // the seed's last banner (the pager's last real page) is the Velvanor picks; a finger taps it
        pager.setCurrentItem(pager.getAdapter().getCount() - 2, false);
        long t = android.os.SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        List<ListView> lists = new ArrayList<ListView>();
        assertTrue(Host.idleUntil(() -> {
            android.support.v4.app.Fragment f = activity.getSupportFragmentManager().findFragmentByTag("VelvanorTrackListFragment");
            lists.clear();
            if (f != null && f.getView() != null) listViews(f.getView(), lists);
            return lists.stream().anyMatch(l -> rowTexts(l).contains("Yak Herder's Song"));
        }, 8000));
        ListView list = lists.stream().filter(l -> rowTexts(l).contains("Yak Herder's Song")).findFirst().get();
        // the period's row opens the periods to pick from
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> row = new ArrayList<String>();
            texts(list.getAdapter().getView(i, null, list), row);
            if (row.stream().anyMatch(s -> s.startsWith("Picks No. 3"))) list.performItemClick(null, i, 0);
        }
        org.robolectric.shadows.ShadowActivity.IntentForResult open = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PeriodsSelectActivity.class.getName(), open.intent.getComponent().getClassName());
        PeriodsSelectActivity select = Robolectric.buildActivity(PeriodsSelectActivity.class, open.intent).setup().get();
        ListView periods = ((com.handmark.pulltorefresh.library.PullToRefreshListView) select.findViewById(R.id.velvanor_periods_listview)).getRefreshableView();
        assertTrue(Host.idleUntil(() -> rowTexts(periods).contains("Picks No. 1"), 8000));
        for (int i = 0; i < periods.getAdapter().getCount(); i++) {
            List<String> row = new ArrayList<String>();
            texts(periods.getAdapter().getView(i, null, periods), row);
            if (row.contains("Picks No. 1")) periods.performItemClick(null, i, 0);
        }
        assertTrue(select.isFinishing());
        org.robolectric.Shadows.shadowOf(activity).receiveResult(open.intent, org.robolectric.Shadows.shadowOf(select).getResultCode(),
                org.robolectric.Shadows.shadowOf(select).getResultIntent());
        // the first picks' songs in place of the newest's
        assertTrue(rowTexts(list).toString(), Host.idleUntil(() -> rowTexts(list).contains("Snow Mountain Love")
                && !rowTexts(list).contains("Yak Herder's Song"), 8000));
    }

    /** A period picked in the Velvanor picks: the total counts its songs alone, not the earlier period's too. */
    @Test
    public void velvanorPickedPeriodAloneMakesTheTotal() throws Exception {
        MainActivity activity = start();
        com.privefen.tienalmusic.fragments.velvanor.VelvanorTrackListFragment f =
                com.privefen.tienalmusic.fragments.velvanor.VelvanorTrackListFragment.newInstance(null);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_tab_ll, f, "VelvanorTrackListFragment").addToBackStack(null).commit();
        java.util.function.Supplier<List<String>> shown = () -> {
            List<String> out = new ArrayList<String>();
            List<ListView> lists = new ArrayList<ListView>();
            if (f.getView() != null) { texts(f.getView(), out); listViews(f.getView(), lists); }
            for (ListView l : lists) out.addAll(rowTexts(l));
            return out;
        };
        assertTrue(Host.idleUntil(() -> shown.get().contains("Yak Herder's Song"), 8000));
        com.privefen.tienalmusic.data.PeriodsInfo first = new com.privefen.tienalmusic.data.PeriodsInfo();
        first.code = "vp1";
        f.onActivityResult(0x111, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("periodsInfo", first));
        assertTrue(Host.idleUntil(() -> shown.get().contains("Snow Mountain Love"), 8000));
        List<String> texts = shown.get();
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.total_music_1) + 3 + activity.getString(R.string.total_music_2))
                || texts.contains(activity.getString(R.string.total) + 3 + activity.getString(R.string.music_unit)));
    }

    /** The settings singleton outlives each test: forget the language and playlist mode that tests choose. */
    @org.junit.After
    public void forgetSettings() {
        VelvanorPreferencesSetting.getInstance().getSharedPreferences().edit().remove(VelvanorPreferencesSetting.KEY_LANGUAGE)
                .remove(VelvanorPreferencesSetting.KEY_ISLANGUAGE).remove(VelvanorPreferencesSetting.KEY_ADD_PLAYLIST_MODE).commit();
    }

    /** First start: the language chooser over the home page picks Tibetan and saves the choice. */
    @Test
    public void firstStartChooserPicksTibetan() throws Exception {
        MainActivity activity = start();
        View chooser = activity.findViewById(R.id.main_stub_language);
        clickable(chooser, activity.getString(R.string.zang)).performClick();
        clickable(chooser, activity.getString(R.string.ok)).performClick();
        assertEquals(1, VelvanorPreferencesSetting.getInstance().getLanguageSetting());
        assertTrue(VelvanorPreferencesSetting.getInstance().getIsLanguageSetting());
    }

    /** More tab: the playlist-mode and language dialogs list their choices, and a tapped row takes effect. */
    @Test
    public void moreTabDialogsChoosePlaylistModeAndLanguage() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.tab_more_iv).performClick();
        Host.idleFor(300);
        activity.findViewById(R.id.more_playlist_setting_item).performClick();
        tapDialogRow(activity.getString(R.string.playlist_setting_replace));
        assertEquals(0, VelvanorPreferencesSetting.getInstance().getPlaylistAddMode());
        assertEquals(activity.getString(R.string.playlist_setting_replace),
                ((TextView) activity.findViewById(R.id.more_playlist_setting_tv)).getText().toString());
        activity.findViewById(R.id.more_language_item).performClick();
        tapDialogRow("\u0f56\u0f7c\u0f51\u0f0b\u0f66\u0f90\u0f51\u0f0d");
        assertEquals(1, VelvanorPreferencesSetting.getInstance().getLanguageSetting());
        // the home page starts again in the new language
        assertTrue(Host.idleUntil(activity::isFinishing, 5000));
    }

    /** Taps the row of the open list dialog that shows the text. */
    static void tapDialogRow(String text) {
        ListView rows = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.iconlistdlg_listview);
        int i = rowTexts(rows).indexOf(text);
        assertTrue(rowTexts(rows) + " has no " + text, i >= 0);
        rows.performItemClick(null, i, 0);
    }

    static void listViews(View v, List<ListView> out) {
        if (v instanceof ListView) out.add((ListView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) listViews(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
