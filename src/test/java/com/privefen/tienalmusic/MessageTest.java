package com.privefen.tienalmusic;

import static com.privefen.tienalmusic.AccountTest.app;
import static com.privefen.tienalmusic.AccountTest.follow;
import static com.privefen.tienalmusic.AccountTest.hash;
import static com.privefen.tienalmusic.AccountTest.open;
import static com.privefen.tienalmusic.AccountTest.click;
import static com.privefen.tienalmusic.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.msg.UnreadMessageNumOperation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import standin.server.Store;

/** Messages area: the member's message list and a message's detail, which marks it read. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Store of the running server, used to register members directly without going through the
     * app.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        // AccountTest's setup runs first, so this class starts from the same state. The store is
        // only fetched once that setup has run.
        new AccountTest().setUp();
        store = StandInServer.running().store();
    }

    /**
     * Asks the server for a member's unread count through the app's own operation. The one-element
     * array lets the listener hand its result out of the lambda. If no answer arrives within 10 s,
     * the test fails. A result whose data is null would throw NullPointerException when it is
     * unboxed to int.
     */
    static int unread(String userId) throws Exception {
        OperationResult[] res = new OperationResult[1];
        UnreadMessageNumOperation op = UnreadMessageNumOperation.create(userId);
        op.addOperationListener((o, r) -> res[0] = r);
        op.start();
        assertTrue(Host.idleUntil(() -> res[0] != null, 10000));
        return (Integer) res[0].data;
    }

    @Test
    public void listThenOpenMessageMarksItRead() throws Exception {
        // The member id is read from the record that register returns.
        String id = Store.s(store.register("13900008888", "", hash("pass123")), "id");
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleFor(500);
        click(main, R.id.tab_more_iv);
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.more_my_msg_item) != null, 10000));

        // logged out: my messages asks for the login first
        click(main, R.id.more_my_msg_item);
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.login_account_et, "13900008888");
        type(login, R.id.login_pwd_et, "pass123");
        click(login, R.id.login_btn);
        assertTrue(Host.idleUntil(login::isFinishing, 10000));

        int before = unread(id);
        assertTrue(before > 0);
        click(main, R.id.more_my_msg_item);
        MessageListActivity list = follow(main, MessageListActivity.class);
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.message_list_listview)).getRefreshableView();
        // A new member's messages all count as unread, so the list's rows are its header views
        // plus the unread count.
        assertTrue(Host.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == lv.getHeaderViewsCount() + before, 10000));

        // The first message row comes after the header views, and the same offset is passed as its
        // position.
        lv.performItemClick(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), lv.getHeaderViewsCount(), 0);
        MessageDetailActivity detail = follow(list, MessageDetailActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        String title = ((TextView) detail.findViewById(R.id.message_detail_title_tv)).getText().toString();
        assertTrue(title, title.length() > 0);
        // Marking a message read can land after the detail screen shows, so this polls. An
        // exception during a poll counts as "not yet" rather than as a failure.
        assertTrue(Host.idleUntil(() -> {
            try {
                return unread(id) == before - 1;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }
}
