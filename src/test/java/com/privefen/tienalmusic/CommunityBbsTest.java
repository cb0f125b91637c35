package com.privefen.tienalmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.BbsInfo;
import com.privefen.tienalmusic.data.DiscussInfo;
import com.privefen.tienalmusic.http.operation.bbs.AddBbsOperation;
import com.privefen.tienalmusic.data.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.server.StandInServer;

/** The forum: newest and hottest posts, posting, replying, likes, my posts and reports. */
@RunWith(RobolectricTestRunner.class)
public class CommunityBbsTest {

    private String userId;

    @Before
    public void logIn() throws Exception {
        Host.startServer();
        // The suffix is 1000–9999, e.g. "1380000" + 4321 gives 11 digits. Tests share the server,
        // so users rarely clash, though they can.
        userId = login("1380000" + (int) (Math.random() * 9000 + 1000));
    }

    /** A user the stand-in server knows, saved as the app saves a logged-in user. */
    static String login(String phone) {
        // The password is stored as given, not hashed, because this login never goes through
        // LoginActivity.
        return loginAs(StandInServer.running().store().register(phone, "", "pw"));
    }

    static String loginAs(Map<String, Object> u) {
        UserInfo info = new UserInfo();
        // String.valueOf turns a missing key into "null".
        info.id = String.valueOf(u.get("id"));
        info.nickName = String.valueOf(u.get("nick_name"));
        VelvanorApplication app = VelvanorApplication.getApplication();
        VelvanorPreferencesSetting.getInstance(app).saveUserInfo(info);
        // This is called after saving the user, so the app takes up the saved user. post() then
        // relies on VelvanorApplication.USERID.
        app.loginStateChanged();
        return info.id;
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t.getView() instanceof TextView) return ((TextView) t.getView()).getText().toString();
        return ShadowToast.getTextOfLatestToast();
    }

    static ListAdapter list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView().getAdapter();
    }

    static boolean holds(ListAdapter ad, String title) {
        // Before the first load the adapter is null, which counts as not holding the post.
        if (ad == null) return false;
        for (int i = 0; i < ad.getCount(); i++) {
            Object o = ad.getItem(i);
            // Header rows and other item types are skipped.
            if (o instanceof BbsInfo && title.equals(((BbsInfo) o).title)) return true;
        }
        return false;
    }

    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // This consumes the started intent. It fails with a NullPointerException if nothing was
        // started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void postThenNewestAndHottestShowIt() throws Exception {
        ActivityController<BbsActivity> bbs = Robolectric.buildActivity(BbsActivity.class).setup();
        BbsActivity forum = bbs.get();
        forum.getWindow().getDecorView().findViewWithTag(273).performClick();
        // The sender is started for result, and the result is handed back at the receiveResult
        // below.
        Intent send = shadowOf(forum).getNextStartedActivityForResult().intent;
        SendBbsActivity sender = Robolectric.buildActivity(SendBbsActivity.class, send).setup().get();

        // A title of fewer than 3 characters is refused before anything is sent.
        ((EditText) sender.findViewById(R.id.send_bbs_title)).setText("Hi");
        ((EditText) sender.findViewById(R.id.send_bbs_content)).setText("Some words for everyone");
        sender.findViewById(R.id.send_bbs_send).performClick();
        // No waiting: a short title is refused before any request.
        assertEquals(sender.getString(R.string.BBs_send_title_null), toast());

        // The user id makes the title unique among posts from other tests on the same server.
        String title = "Gig " + userId;
        ((EditText) sender.findViewById(R.id.send_bbs_title)).setText(title);
        sender.findViewById(R.id.send_bbs_send).performClick();
        assertTrue(Host.idleUntil(sender::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(sender).getResultCode());

        // Robolectric does not deliver the result on its own. Delivering it makes the forum
        // refresh its newest list.
        shadowOf(forum).receiveResult(send, Activity.RESULT_OK, null);
        assertTrue(Host.idleUntil(() -> holds(list(forum, R.id.bbs_newest_listview), title), 10000));
        // The hottest tab refreshes when the forum opens again.
        BbsActivity again = Robolectric.buildActivity(BbsActivity.class).setup().get();
        assertTrue(Host.idleUntil(() -> holds(list(again, R.id.bbs_hottest_listview), title), 10000));
    }

    /** A post made through the app's own operation, as SendBbsActivity sends it. */
    private void post(String title) throws Exception {
        // An array, so the lambda can write to it.
        final boolean[] done = {false};
        AddBbsOperation op = AddBbsOperation.create(VelvanorApplication.USERID, title, "Words for the forum");
        // Only success sets the flag, so a failed post waits out the 10 s and fails.
        op.addOperationListener((sender, result) -> done[0] = result.succ);
        op.start();
        assertTrue(Host.idleUntil(() -> done[0], 10000));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void readReplyAndReportAPost() throws Exception {
        String title = "Read " + userId;
        post(title);
        BbsActivity forum = Robolectric.buildActivity(BbsActivity.class).setup().get();
        assertTrue(Host.idleUntil(() -> holds(list(forum, R.id.bbs_newest_listview), title), 10000));
        ListView newest = ((PullToRefreshListView) forum.findViewById(R.id.bbs_newest_listview)).getRefreshableView();
        // The first row after the headers is the newest post, which is the one just made.
        newest.performItemClick(null, newest.getHeaderViewsCount(), 0); // the newest post
        BbsReplyActivity reply = next(forum, BbsReplyActivity.class);
        ListView replies = ((PullToRefreshListView) reply.findViewById(R.id.bbs_reply_listview)).getRefreshableView();

        // A comment of fewer than 3 characters is refused.
        type(reply, R.id.bbs_reply_comment_et, "ok");
        reply.findViewById(R.id.bbs_reply_comment_send_btn).performClick();
        assertEquals(reply.getString(R.string.comment_to_less), toast());

        type(reply, R.id.bbs_reply_comment_et, "Nice one");
        reply.findViewById(R.id.bbs_reply_comment_send_btn).performClick();
        // The post is new, so one reply means exactly one row after the headers.
        assertTrue(Host.idleUntil(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == replies.getHeaderViewsCount() + 1, 10000));

        // Tapping a reply answers it: the answer carries the reply it answers.
        replies.performItemClick(null, replies.getHeaderViewsCount(), 0);
        EditText box = reply.findViewById(R.id.bbs_reply_comment_et);
        // Tapping a reply may prefill the box. The stored comment must still be just "thanks",
        // with the answered reply attached.
        box.setText(box.getText() + "thanks");
        reply.findViewById(R.id.bbs_reply_comment_send_btn).performClick();
        assertTrue(Host.idleUntil(() -> replies.getAdapter().getCount() == replies.getHeaderViewsCount() + 2, 10000));
        // The newest reply is listed first.
        DiscussInfo answer = (DiscussInfo) replies.getAdapter().getItem(replies.getHeaderViewsCount());
        assertEquals("thanks", answer.comment);
        assertEquals("Nice one", answer.reply.comment);

        reply.findViewById(R.id.bbs_reply_header_report).performClick();
        ReportActivity report = next(reply, ReportActivity.class);
        // An empty report is refused with a tip.
        report.findViewById(R.id.report_send).performClick();
        assertEquals(report.getString(R.string.report_tip), toast());
        type(report, R.id.report_content, "Wrong words here");
        report.findViewById(R.id.report_send).performClick();
        assertTrue(Host.idleUntil(report::isFinishing, 10000));
        assertEquals(report.getString(R.string.report_succeed), toast());
    }

    @Test
    public void myPostsListsAndDeletesOnlyMine() throws Exception {
        String title = "Mine " + userId;
        post(title);
        // A second user posts, then the first is restored from the server's record. Only the first
        // user's post may be listed.
        login("1390000" + (int) (Math.random() * 9000 + 1000));
        post("Other " + userId);
        loginAs(StandInServer.running().store().user(userId));
        BbsActivity forum = Robolectric.buildActivity(BbsActivity.class).setup().get();
        forum.getWindow().getDecorView().findViewWithTag(274).performClick();
        MyBbsActivity mine = Robolectric.buildActivity(MyBbsActivity.class,
                shadowOf(forum).getNextStartedActivityForResult().intent).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.bbs_mybbs_listview)).getRefreshableView();
        // Exactly one row after the headers: the other user's post must not appear.
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 1, 10000));
        assertEquals(title, ((BbsInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).title);

        // The row is built from the adapter to reach its trash button.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.mybbs_trash).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.msgdlg_ok_btn).performClick();
        assertTrue(Host.idleUntil(() -> mine.getString(R.string.BBs_mybbs_del_ok).equals(toast()), 10000));
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == list.getHeaderViewsCount(), 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
    }
}
