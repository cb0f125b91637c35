package com.privefen.tienalmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.fragments.kangba.v2.KangBaTvMainFragment;
import com.privefen.tienalmusic.fragments.video.VideoDetailFragment;
import com.privefen.tienalmusic.views.MainHintView;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.server.StandInServer;

/** Videos and Kangba TV: the chart, a video's detail with its recommendations, votes and comments. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Logs a user of the stand-in server in, as the app keeps a logged-in user. */
    static String logIn(String phone) throws Exception {
        Map<String, Object> u = StandInServer.running().store().register(phone, "", "x");
        UserInfo info = new UserInfo();
        info.id = String.valueOf(u.get("id"));
        info.phoneNum = phone;
        info.nickName = String.valueOf(u.get("nick_name"));
        VelvanorPreferencesSetting.getInstance().saveUserInfo(info);
        VelvanorApplication.getApplication().loginStateChanged();
        return info.id;
    }

    static List<View> find(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    @Test
    public void videoTabListsByStyleAndMoreOpensNewest() throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_container_pager);
        pager.setCurrentItem(5);
        final View root = main.getWindow().getDecorView();
        assertTrue(Host.idleUntil(() -> hasText(root, "MV-Live"), 8000));
        assertTrue(hasText(root, "Thunder Valley (live)"));
        View hint = find(root, MainHintView.class, new ArrayList<View>()).get(0);
        find(hint, Button.class, new ArrayList<View>()).get(0).performClick();
        assertTrue(Host.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("VideoMoreContainerFragment") != null
                && hasText(main.getSupportFragmentManager().findFragmentByTag("VideoMoreContainerFragment").getView(), "Morning over the River"), 8000));
        View more = main.getSupportFragmentManager().findFragmentByTag("VideoMoreContainerFragment").getView();
        ListView newest = (ListView) find(more, ListView.class, new ArrayList<View>()).get(0);
        newest.performItemClick(null, newest.getHeaderViewsCount(), 0); // the newest video, the first row
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("v3", ((VelvanorVideoInfo) sent.getSerializableExtra("VideoInfo")).videoId);
    }

    @Test
    public void kangbaChartOpensVideoDetailAndVotesOnce() throws Exception {
        logIn("13900000001");
        KangBaTvMainFragment chart = KangBaTest.openFromHome(main);
        final ListView list = (ListView) find(chart.getView(), ListView.class, new ArrayList<View>()).get(0);
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3, 5000));
        list.performItemClick(null, 2, 0);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(7, sent.getIntExtra("ModeType", 0));

        VideoDetailActivity detail = openDetail(sent);
        final ListView recs = (ListView) detail.findViewById(R.id.videodetail_listview);
        assertTrue(Host.idleUntil(() -> recs.getAdapter().getCount() > 1, 5000));

        VideoDetailFragment tab = (VideoDetailFragment) detail.getSupportFragmentManager().getFragments().get(0);
        tab.poll();
        final TextView votes = (TextView) detail.findViewById(R.id.video_mainvote_text);
        assertTrue(Host.idleUntil(() -> votes.getText().toString().endsWith("1"), 5000));
        assertEquals(getString(R.string.poll_succ), ShadowToast.getTextOfLatestToast());
        tab.poll();
        assertTrue(Host.idleUntil(() -> "you have voted for this video already".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
    }

    @Test
    public void kangbaRankAndRecommendTabsListTheirVideosInOrder() throws Exception {
        for (int u = 0; u < 3; u++) { // v3 gets more votes than any other test gives a video
            String vote = System.getProperty("velvanor.server") + "/app_manage/kbtv_final_json/voteJson.json?user_id=rank" + u + "&video_id=v3";
            assertTrue(new java.util.Scanner(new java.net.URL(vote).openStream()).useDelimiter("\\A").next().contains("vote_num"));
        }
        KangBaTvMainFragment chart = KangBaTvMainFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_tab_ll, chart, "KangBaMainFragment").addToBackStack(null).commit();
        assertTrue(Host.idleUntil(() -> chart.getView() != null, 3000));
        chart.getView().findViewById(R.id.kb_rank_ll).performClick();
        assertTrue(Host.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("KangBaTvRankFragment") != null, 3000));
        View rank = main.getSupportFragmentManager().findFragmentByTag("KangBaTvRankFragment").getView();
        final ListView list = (ListView) find(rank, ListView.class, new ArrayList<View>()).get(0);
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3, 5000));
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof VelvanorVideoInfo) ids.add(((VelvanorVideoInfo) list.getAdapter().getItem(i)).videoId);
        }
        assertEquals("v3", ids.get(0));
        assertEquals(3, ids.size());

        KangBaTvMainFragment chart2 = KangBaTvMainFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_tab_ll, chart2, "KangBaMainFragment").addToBackStack(null).commit();
        assertTrue(Host.idleUntil(() -> chart2.getView() != null, 3000));
        chart2.getView().findViewById(R.id.kb_recommend_ll).performClick();
        assertTrue(Host.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("KangBaTvInteractFragment") != null, 3000));
        main.getSupportFragmentManager().findFragmentByTag("KangBaTvInteractFragment").getView().findViewById(R.id.interact_recommend_btn).performClick();
        assertTrue(Host.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("KangBaRecommendFragment_v2") != null, 3000));
        final ListView recs = (ListView) find(main.getSupportFragmentManager().findFragmentByTag("KangBaRecommendFragment_v2").getView(), ListView.class, new ArrayList<View>()).get(0);
        assertTrue(Host.idleUntil(() -> recs.getAdapter() != null && recs.getAdapter().getCount() > 3, 5000));
        assertEquals("v1", ((VelvanorVideoInfo) recs.getAdapter().getItem(recs.getAdapter().getCount() - 3)).videoId); // most seen first
    }

    /** The video list of one kind and style asks for its first page at once and shows that style's videos alone. */
    @Test
    public void videoListOfAStyleShowsItsVideos() throws Exception {
        com.privefen.tienalmusic.data.VideoTypeList type = new com.privefen.tienalmusic.data.VideoTypeList();
        type.mDataType = new com.privefen.tienalmusic.data.KeyValueData();
        type.mDataType.key = "mv";
        type.mDataType.value = "MV";
        type.kvData = new com.privefen.tienalmusic.data.KeyValueData();
        type.kvData.key = "scenery";
        type.kvData.value = "Scenery";
        com.privefen.tienalmusic.fragments.video.VideoListFragment list = com.privefen.tienalmusic.fragments.video.VideoListFragment.newInstance(type);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_tab_ll, list, "VideoListFragment").addToBackStack(null).commit();
        assertTrue(Host.idleUntil(() -> list.getView() != null && hasText(list.getView(), "Blue Lake (video)")
                && hasText(list.getView(), "Morning over the River (video)"), 5000));
        assertTrue(hasText(list.getView(), "MV-Scenery"));
        assertTrue(!hasText(list.getView(), "Thunder Valley (live)"));
    }

    @Test
    public void videoSetOpensItsPeriodsAndAPeriodPlays() throws Exception {
        ((ViewPager) main.findViewById(R.id.main_container_pager)).setCurrentItem(5);
        final View root = main.getWindow().getDecorView();
        assertTrue(Host.idleUntil(() -> hasText(root, "MV-Live"), 8000));
        View hint = find(root, MainHintView.class, new ArrayList<View>()).get(0);
        while (!(hint instanceof ListView)) hint = (View) hint.getParent();
        ListView videos = (ListView) hint;
        videos.setSelection(videos.getCount() - 1); // the sets come last
        assertTrue(Host.idleUntil(() -> !find(root, com.privefen.tienalmusic.adapters.views.VideoSetItemView.class, new ArrayList<View>()).isEmpty(), 3000));
        View item = find(root, com.privefen.tienalmusic.adapters.views.VideoSetItemView.class, new ArrayList<View>()).get(0);
        View up = item;
        while (!(up instanceof ListView)) up = (View) up.getParent();
        ((ListView) up).performItemClick(item, ((ListView) up).getPositionForView(item), 0);
        assertTrue(Host.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("VideoSetDetailFragment") != null, 3000));
        final ListView periods = (ListView) find(main.getSupportFragmentManager().findFragmentByTag("VideoSetDetailFragment").getView(), ListView.class, new ArrayList<View>()).get(0);
        assertTrue(Host.idleUntil(() -> periods.getAdapter() != null && periods.getAdapter().getCount() > 2, 5000));
        periods.performItemClick(null, 2, 0); // the second period, after the list header
        Intent sent = shadowOf(main).getNextStartedActivity();
        com.privefen.tienalmusic.data.VideoSetPeriod period = (com.privefen.tienalmusic.data.VideoSetPeriod) sent.getSerializableExtra("VideoSetPeriod");
        assertEquals("v3", period.mainVideoInfo.videoId);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(period.mainVideoInfo.videoUrl), new ShadowMediaPlayer.MediaInfo(10000, 0));
        VideoSetPeriodDetailActivity detail = Robolectric.buildActivity(VideoSetPeriodDetailActivity.class, sent).setup().get();
        com.privefen.tienalmusic.views.VelvanorVideoView player = (com.privefen.tienalmusic.views.VelvanorVideoView) detail.findViewById(R.id.videodetail_video_view);
        makeSurface(player);
        assertTrue(Host.idleUntil(() -> player.isPlaying(), 5000));
    }

    @Test
    public void songActionDialogOpensItsMv() throws Exception {
        ListView home = (ListView) main.findViewById(R.id.maintab_listview).findViewById(android.R.id.list);
        View[] row = new View[1];
        assertTrue(Host.idleUntil(() -> {
            for (int i = 0; row[0] == null && home.getAdapter() != null && i < home.getAdapter().getCount(); i++) {
                View v = home.getAdapter().getView(i, null, home);
                for (View t : find(v, TextView.class, new ArrayList<View>())) if ("Morning over the River".equals(((TextView) t).getText().toString())) row[0] = v;
            }
            return row[0] != null;
        }, 8000));
        row[0].findViewById(R.id.tienaltrackitem_btn).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(6).performClick(); // MV
        Intent[] sent = new Intent[1];
        assertTrue(Host.idleUntil(() -> { // the host's own starts (without a component) passed over
            Intent i = shadowOf(main).getNextStartedActivity();
            if (i != null && i.getComponent() != null) sent[0] = i;
            return sent[0] != null;
        }, 5000));
        assertEquals(VideoDetailActivity.class.getName(), sent[0].getComponent().getClassName());
        assertEquals("v3", ((VelvanorVideoInfo) sent[0].getSerializableExtra("VideoInfo")).videoId);
        openDetail(sent[0]); // its stream plays
    }

    /** Opens the detail screen of the intent, its stream known to the host's media player. */
    static VideoDetailActivity openDetail(Intent intent) throws Exception {
        VelvanorVideoInfo info = (VelvanorVideoInfo) intent.getSerializableExtra("VideoInfo");
        if (info.videoUrl != null) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(info.videoUrl), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        makeSurface(detail.getVideoView());
        if (info.videoUrl != null) {
            assertTrue(Host.idleUntil(() -> detail.getVideoView().isPlaying(), 5000));
        }
        return detail;
    }

    /** The device makes the player's surface. */
    static void makeSurface(View player) {
        for (View v : find(player, SurfaceView.class, new ArrayList<View>())) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) cb.surfaceCreated(holder);
        }
    }

    @Test
    public void videoCommentsAreCheckedPostedAndListed() throws Exception {
        logIn("13900000002");
        VelvanorVideoInfo video = new VelvanorVideoInfo();
        video.videoId = "v2";
        video.videoName = "Blue Lake (video)";
        video.videoUrl = System.getProperty("velvanor.server") + "/media/audio/m5.wav";
        VideoDetailActivity detail = openDetail(new Intent(main, VideoDetailActivity.class).putExtra("VideoInfo", video));
        assertTrue(Host.idleUntil(() -> detail.findViewById(R.id.video_discuss_top_btn) != null, 3000));
        detail.findViewById(R.id.video_discuss_top_btn).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_dlg_et)).setText("ok");
        input.findViewById(R.id.input_dlg_ok).performClick();
        assertEquals(getString(R.string.comment_to_less), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.video_discuss_top_btn).performClick();
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_dlg_et)).setText("Lovely lake song");
        input.findViewById(R.id.input_dlg_ok).performClick();
        assertTrue(Host.idleUntil(() -> hasText(detail.findViewById(R.id.videodetail_discuss_listview), "Lovely lake song"), 5000));
    }

    @Test
    public void videoCommentsPastTheFirstPageLoadWhenPulledUp() throws Exception {
        String member = logIn("13900000003");
        for (int i = 0; i < 31; i++) { // one more than a page of comments on v1
            String add = System.getProperty("velvanor.server") + "/music_manage/comment_json/addCommentJson.json?type=1&object_id=v1&member_id=" + member + "&comment=Note" + i;
            assertTrue(new java.util.Scanner(new java.net.URL(add).openStream()).useDelimiter("\\A").next().contains("comment_page"));
        }
        VelvanorVideoInfo video = new VelvanorVideoInfo();
        video.videoId = "v1";
        video.videoName = "Thunder Valley (live)";
        video.videoUrl = System.getProperty("velvanor.server") + "/media/audio/m4.wav";
        VideoDetailActivity detail = openDetail(new Intent(main, VideoDetailActivity.class).putExtra("VideoInfo", video));
        com.handmark.pulltorefresh.library.PullToRefreshListView comments =
                (com.handmark.pulltorefresh.library.PullToRefreshListView) detail.findViewById(R.id.videodetail_discuss_listview);
        final ListView rows = comments.getRefreshableView();
        assertTrue(Host.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() == 30, 5000));
        comments.setRefreshing(); // the user pulls up at the end of the first page
        assertTrue(Host.idleUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() > 30, 5000));
    }

    @Test
    public void sharingAVideoToWeiboCountsTheShareThoughTheShareFails() throws Exception {
        VelvanorVideoInfo video = new VelvanorVideoInfo();
        video.videoId = "v2";
        video.videoName = "Blue Lake (video)";
        video.videoUrl = System.getProperty("velvanor.server") + "/media/audio/m5.wav";
        VideoDetailActivity detail = openDetail(new Intent(main, VideoDetailActivity.class).putExtra("VideoInfo", video));
        Map<String, Object> v2 = StandInServer.running().store().find("videos", "v2");
        long before = standin.server.Store.n(v2, "share_value");
        detail.share();
        Host.idleFor(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_share_weibo).performClick();
        Robolectric.buildActivity(ShareToWeiBoActivity.class, WebPageTest.nextWith(detail, ShareToWeiBoActivity.class)).setup().get()
                .findViewById(R.id.share_to_weibo_share_bt).performClick(); // the share SDK stand-in then fails
        Host.runStartedServices();
        assertTrue(Host.idleUntil(() -> standin.server.Store.n(v2, "share_value") == before + 1, 10000));
    }

    /** The stream fails while it still loads (the network drops): a tap on play loads it again and it plays. */
    @Test
    public void aVideoThatFailsWhileLoadingPlaysWhenPlayIsTapped() throws Exception {
        VelvanorVideoInfo video = new VelvanorVideoInfo();
        video.videoId = "v2";
        video.videoName = "Blue Lake (video)";
        video.videoUrl = System.getProperty("velvanor.server") + "/media/audio/m5.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.videoUrl), new ShadowMediaPlayer.MediaInfo(10000, 1000)); // loads in a second
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, new Intent(main, VideoDetailActivity.class).putExtra("VideoInfo", video)).setup().get();
        makeSurface(detail.getVideoView());
        java.lang.reflect.Field player = com.privefen.tienalmusic.views.VelvanorVideoView.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        shadowOf((android.media.MediaPlayer) player.get(detail.getVideoView()))
                .invokeErrorListener(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO);
        detail.findViewById(R.id.video_big_player_btn).performClick();
        assertTrue(Host.idleUntil(() -> detail.getVideoView().isPlaying(), 5000));
    }

    static boolean hasText(View v, String text) {
        for (View t : find(v, TextView.class, new ArrayList<View>())) {
            if (t.isShown() && ((TextView) t).getText().toString().contains(text)) return true;
        }
        return false;
    }

    private static String getString(int id) {
        return VelvanorApplication.getApplication().getString(id);
    }
}
