package com.privefen.tienalmusic;

import static com.privefen.tienalmusic.CommunityBbsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.data.DiscussInfo;
import com.privefen.tienalmusic.data.DiscussObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Comments (discuss) with replies and likes, and the feedback screen (tsukkomi). */
@RunWith(RobolectricTestRunner.class)
public class CommunityDiscussTest {

    /**
     * Every test gets a fresh server and a new account. 1370000 plus 1000 to 9999 makes an
     * 11-digit number.
     */
    @Before
    public void logIn() throws Exception {
        Host.startServer();
        CommunityBbsTest.login("1370000" + (int) (Math.random() * 9000 + 1000));
    }

    /** The Intent SingerFragment.discuss() sends for a singer's comments. */
    private static DiscussActivity openSingerComments(String singerId) {
        DiscussObject discussObject = new DiscussObject();
        discussObject.moduleType = 2;
        discussObject.id = singerId;
        discussObject.title = "Singer";
        discussObject.subTitle = "";
        discussObject.isVip = true;
        Intent discuss = new Intent(RuntimeEnvironment.getApplication(), DiscussActivity.class);
        discuss.putExtra("DiscussObject", discussObject);
        return Robolectric.buildActivity(DiscussActivity.class, discuss).setup().get();
    }

    private static ListView list(DiscussActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.discuss_listview)).getRefreshableView();
    }

    @Test
    public void commentReplyAndLikeAreKept() throws Exception {
        // This gives s1, s2 or s3, since (int) (random * 3) is 0 to 2. The counts are relative to
        // before, so comments already on the singer do not matter.
        String singer = "s" + (1 + (int) (Math.random() * 3));
        DiscussActivity discuss = openSingerComments(singer);
        ListView list = list(discuss);
        int first = list.getHeaderViewsCount(); // the newest comment's position, after the header rows
        // If no adapter appears in time, the count is taken as the headers alone, that is, no
        // comments.
        int before = Host.idleUntil(() -> list.getAdapter() != null, 5000) ? list.getAdapter().getCount() : first;
        EditText box = discuss.findViewById(R.id.discuss_comment_et);

        box.setText("");
        discuss.findViewById(R.id.discuss_comment_send_btn).performClick();
        // An empty comment is refused with a toast before anything is sent.
        assertEquals(discuss.getString(R.string.comment_to_less), toast());

        box.setText("Lovely voice");
        discuss.findViewById(R.id.discuss_comment_send_btn).performClick();
        // The count grows by exactly one, the new comment.
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == before + 1, 10000));

        // Clicking the newest comment makes the next send a reply to it.
        list.performItemClick(null, first, 0);
        // The reply is appended to whatever the click left in the box. Only "agreed" is stored, as
        // checked below.
        box.setText(box.getText() + "agreed");
        discuss.findViewById(R.id.discuss_comment_send_btn).performClick();
        // The reply is its own row, newest first, so the original comment moves to first + 1.
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == before + 2, 10000));

        // Like the first comment; a second like by the same user is refused by the server.
        list.getAdapter().getView(first + 1, null, list).findViewById(R.id.discuss_item_up_btn).performClick();
        // The comment was just made, so one like takes it from 0 to 1.
        assertTrue(Host.idleUntil(() -> ((DiscussInfo) list.getAdapter().getItem(first + 1)).upNum == 1, 10000));
        list.getAdapter().getView(first + 1, null, list).findViewById(R.id.discuss_item_up_btn).performClick();
        // The refusal text comes from the server's answer.
        assertTrue(Host.idleUntil(() -> "already liked".equals(toast()), 10000));

        // Opened again, the comments come back from the server with the reply and the like.
        DiscussActivity again = openSingerComments(singer);
        ListView list2 = list(again);
        assertTrue(Host.idleUntil(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == before + 2, 10000));
        DiscussInfo answer = (DiscussInfo) list2.getAdapter().getItem(first);
        assertEquals("agreed", answer.comment);
        // The reply carries the comment it answers.
        assertEquals("Lovely voice", answer.reply.comment);
        assertEquals(1, ((DiscussInfo) list2.getAdapter().getItem(first + 1)).upNum);
    }

    @Test
    public void feedbackNeedsAnElevenDigitPhone() throws Exception {
        TsukkomiActivity tsukkomi = Robolectric.buildActivity(TsukkomiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TsukkomiActivity.class)).setup().get();
        ((EditText) tsukkomi.findViewById(R.id.tsukkomi_content)).setText("Please add more songs");
        ((EditText) tsukkomi.findViewById(R.id.tsukkomi_phonenum)).setText("1380000");
        tsukkomi.findViewById(R.id.tsukkomi_send).performClick();
        assertEquals(tsukkomi.getString(R.string.tsukkomi_phone_error), toast());

        ((EditText) tsukkomi.findViewById(R.id.tsukkomi_phonenum)).setText("13800001234");
        tsukkomi.findViewById(R.id.tsukkomi_send).performClick();
        // On success the screen closes itself, then the toast is checked.
        assertTrue(Host.idleUntil(tsukkomi::isFinishing, 10000));
        assertEquals(tsukkomi.getString(R.string.BBs_send_ok), toast());
    }
}
