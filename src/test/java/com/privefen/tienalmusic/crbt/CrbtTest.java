package com.privefen.tienalmusic.crbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.app.Application;
import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.privefen.tienalmusic.CrbtBoxDetailActivity;
import com.privefen.tienalmusic.CrbtBoxOrderActivity;
import com.privefen.tienalmusic.AiYinyueOpenCrbtActivity;
import com.privefen.tienalmusic.CrbtListActivity;
import com.privefen.tienalmusic.CrbtOrderActivity;
import com.privefen.tienalmusic.CrbtMainActivity;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.fragments.crbt.CrbtListFragment;
import com.privefen.tienalmusic.CrbtSearchActivity;
import com.privefen.tienalmusic.Host;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.MyCrbtActivity;
import com.privefen.tienalmusic.MyRingBoxActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.UnicomAuthTokenActivity;
import com.privefen.tienalmusic.adapters.ToneListAdapter;
import com.privefen.tienalmusic.data.RingBox;
import com.privefen.tienalmusic.data.VelvanorToneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Json;
import standin.server.StandInServer;
import standin.server.Store;

@RunWith(RobolectricTestRunner.class)
public class CrbtTest {

    /**
     * Main page lists the server's ring boxes; a box opens its detail, whose tone is previewed from
     * the server; the box (China Mobile's) is ordered with an SMS code: a wrong code is refused,
     * the right one reaches the operator, which refuses it unpaid.
     */
    @Test
    public void browsePreviewAndOrderBox() throws Exception {
        Host.startServer();
        // the device's decoder: every stream the app opens is a six-second sound
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(6000, 10));
        CrbtMainActivity crbt = Robolectric.buildActivity(CrbtMainActivity.class, crbtIntentFromHome()).setup().get();
        ListView list = crbt.findViewById(R.id.crbt_main_listview);
        assertTrue(Host.idleUntil(() -> position(list, RingBox.class, "Temple Bells") > 0, 10000));
        int pos = position(list, RingBox.class, "Highland Mornings");
        list.performItemClick(null, pos, 0);
        Intent detail = shadowOf(crbt).getNextStartedActivity();
        assertEquals(CrbtBoxDetailActivity.class.getName(), detail.getComponent().getClassName());

        CrbtBoxDetailActivity box = Robolectric.buildActivity(CrbtBoxDetailActivity.class, detail).setup().get();
        Host.idleFor(300);
        ListView tones = box.findViewById(R.id.crbt_box_detail_listview);
        int first = position(tones, VelvanorToneInfo.class, "Morning over the River");
        assertEquals(1, first);
        tones.performItemClick(null, first, 0);
        ToneListAdapter adapter = (ToneListAdapter) ((android.widget.HeaderViewListAdapter) tones.getAdapter()).getWrappedAdapter();
        assertTrue(Host.idleUntil(() -> adapter.getPlayState() == 2, 5000));
        assertTrue(adapter.getPlayToneInfo().musicListenAddress.endsWith("/media/audio/m1.mp3"));
        // delete mode on, then off again: the row's delete button goes with it
        adapter.setShowDelete(true);
        View row = adapter.getView(0, null, tones);
        adapter.setShowDelete(false);
        assertTrue(adapter.getView(0, row, tones).findViewById(R.id.ring_item_delete_iv).getVisibility() != View.VISIBLE);

        box.getWindow().getDecorView().findViewWithTag(0).performClick(); // the header's order button
        CrbtBoxOrderActivity order = Robolectric.buildActivity(CrbtBoxOrderActivity.class, shadowOf(box).getNextStartedActivity()).setup().get();
        ((EditText) order.findViewById(R.id.crbt_box_order_phone_num_et)).setText("13900139000");
        order.findViewById(R.id.crbt_box_order_code_button).performClick();
        Store st = StandInServer.running().store();
        assertTrue(Host.idleUntil(() -> st.smsCodeForTest("13900139000") != null, 5000));
        String code = st.smsCodeForTest("13900139000");
        EditText codeEt = order.findViewById(R.id.crbt_box_order_code_et);
        codeEt.setText(code.equals("000000") ? "111111" : "000000");
        ((EditText) order.findViewById(R.id.crbt_box_order_verification_code_et)).setText(sum(order.findViewById(R.id.crbt_box_order_verification_code_tv)));
        order.findViewById(R.id.crbt_box_order_btn).performClick();
        assertTrue(Host.idleUntil(() -> "wrong SMS code".equals(lastToast()), 5000));
        codeEt.setText(code);
        order.findViewById(R.id.crbt_box_order_btn).performClick();
        assertTrue(Host.idleUntil(() -> "order refused: unpaid".equals(lastToast()), 5000));
        assertEquals(0, shadowOf(order).getResultCode());
    }

    /** Search: an empty key is refused; a word finds the tone; ordering it (no operator set) goes to the China Mobile SDK, which refuses. */
    @Test
    public void searchAndOrderThroughChinaMobile() throws Exception {
        Host.startServer();
        CrbtSearchActivity search = Robolectric.buildActivity(CrbtSearchActivity.class).setup().get();
        search.findViewById(R.id.searchtitle_search_btn).performClick();
        assertEquals(search.getString(R.string.search_no_input), lastToast());

        ((EditText) search.findViewById(R.id.searchtitle_et)).setText("blue lake");
        search.findViewById(R.id.searchtitle_search_btn).performClick();
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.crbt_search_listview)).getRefreshableView();
        assertTrue(Host.idleUntil(() -> position(list, VelvanorToneInfo.class, "Blue Lake") >= 0, 10000));
        assertEquals(1, count(list, VelvanorToneInfo.class));

        VelvanorToneInfo tone = (VelvanorToneInfo) list.getAdapter().getItem(position(list, VelvanorToneInfo.class, "Blue Lake"));
        search.onDataClick(null, 0, tone);
        assertTrue(Host.idleUntil(() -> "China Mobile music service not opened".equals(lastToast()), 3000));
    }

    /** Telecom SIM: a tone of the newest list is ordered with an SMS code; the number is no ring-back user, and opening the service is refused. */
    @Test
    public void orderToneThroughTelecom() throws Exception {
        Host.startServer();
        operator("460031234567890");
        CrbtListActivity listAct = Robolectric.buildActivity(CrbtListActivity.class).setup().get();
        CrbtListFragment fragment = (CrbtListFragment) listAct.getSupportFragmentManager().getFragments().get(0);
        ListView list = ((PullToRefreshListView) listAct.findViewById(R.id.crbt_list_listview)).getRefreshableView();
        Host.idleFor(300);
        ((RadioButton) listAct.findViewById(R.id.crbt_list_header_newest)).setChecked(true);
        assertTrue(Host.idleUntil(() -> position(list, VelvanorToneInfo.class, "Dance of the Cranes") >= 0, 10000));
        VelvanorToneInfo newest = (VelvanorToneInfo) firstOf(list, VelvanorToneInfo.class);
        assertEquals("Dance of the Cranes", newest.toneName);
        fragment.onDataClick(null, 0, newest); // the row's order button
        Intent next = shadowOf(listAct).getNextStartedActivity();
        CrbtOrderActivity order = Robolectric.buildActivity(CrbtOrderActivity.class, next).setup().get();

        EditText phone = order.findViewById(R.id.crbt_telecom_order_phone_num_et);
        phone.setText("1380013800");
        order.findViewById(R.id.crbt_telecom_order_code_button).performClick();
        assertEquals(order.getString(R.string.input_my_phonenum_error), lastToast());
        phone.setText("13800138000");
        order.findViewById(R.id.crbt_telecom_order_code_button).performClick();
        Store st = StandInServer.running().store();
        assertTrue(Host.idleUntil(() -> st.smsCodeForTest("13800138000") != null, 5000));
        ((EditText) order.findViewById(R.id.crbt_telecom_order_code_et)).setText(st.smsCodeForTest("13800138000"));
        ((EditText) order.findViewById(R.id.crbt_telecom_order_verification_code_et)).setText(sum(order.findViewById(R.id.crbt_telecom_order_verification_code_tv)));
        order.findViewById(R.id.crbt_telecom_order_btn).performClick();
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertEquals(order.getString(R.string.ask_aiyinyue_crbt_open), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msgdlg_tv)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.msgdlg_ok_btn).performClick();
        Intent open = shadowOf(order).getNextStartedActivityForResult().intent;
        AiYinyueOpenCrbtActivity opener = Robolectric.buildActivity(AiYinyueOpenCrbtActivity.class, open).setup().get();
        ((EditText) opener.findViewById(R.id.unicom_open_crbt_phone_num_et)).setText("13800138000");
        String first = st.smsCodeForTest("13800138000");
        opener.findViewById(R.id.unicom_open_crbt_code_button).performClick();
        assertTrue(Host.idleUntil(() -> !first.equals(st.smsCodeForTest("13800138000")), 5000));
        ((EditText) opener.findViewById(R.id.unicom_open_crbt_code_et)).setText(st.smsCodeForTest("13800138000"));
        ((EditText) opener.findViewById(R.id.unicom_open_crbt_verification_code_et)).setText(sum(opener.findViewById(R.id.unicom_open_crbt_verification_code_tv)));
        opener.findViewById(R.id.unicom_open_crbt_btn).performClick();
        assertTrue(Host.idleUntil(() -> "order refused: unpaid".equals(lastToast()), 5000));
        assertEquals(0, shadowOf(opener).getResultCode());
    }

    /** Unicom SIM: a found tone's price comes from the operator's API; ordering needs the operator's sign-in, which is not opened. */
    @Test
    public void orderToneThroughUnicom() throws Exception {
        Host.startServer();
        operator("460011234567890");
        CrbtSearchActivity search = Robolectric.buildActivity(CrbtSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchtitle_et)).setText("cranes");
        search.findViewById(R.id.searchtitle_search_btn).performClick();
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.crbt_search_listview)).getRefreshableView();
        assertTrue(Host.idleUntil(() -> firstOf(list, VelvanorToneInfo.class) != null, 10000));
        search.onDataClick(null, 0, firstOf(list, VelvanorToneInfo.class));
        CrbtOrderActivity order = Robolectric.buildActivity(CrbtOrderActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        TextView price = order.findViewById(R.id.crbt_telecom_order_price_tv);
        assertTrue(Host.idleUntil(() -> price.getText().toString().contains("2.00"), 5000));

        ((EditText) order.findViewById(R.id.crbt_telecom_order_phone_num_et)).setText("13100131000");
        ((EditText) order.findViewById(R.id.crbt_telecom_order_verification_code_et)).setText(sum(order.findViewById(R.id.crbt_telecom_order_verification_code_tv)));
        order.findViewById(R.id.crbt_telecom_order_btn).performClick();
        assertEquals(order.getString(R.string.unicom_user_authToken_unable), lastToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.msgdlg_ok_btn).performClick();
        UnicomAuthTokenActivity auth = Robolectric.buildActivity(UnicomAuthTokenActivity.class, shadowOf(order).getNextStartedActivityForResult().intent).setup().get();
        EditText phone = auth.findViewById(R.id.unicom_user_authToken_phone_num_et);
        phone.setText("131");
        auth.findViewById(R.id.unicom_user_authToken_code_button).performClick();
        assertEquals(auth.getString(R.string.input_my_phonenum_error), lastToast());
        phone.setText("13100131000");
        auth.findViewById(R.id.unicom_user_authToken_code_button).performClick();
        assertTrue(Host.idleUntil(() -> "China Unicom ring-back service not opened".equals(lastToast()), 5000));
    }

    /**
     * From the main page's header: my ring boxes asks for the number (a bad one is refused) and
     * lists the boxes the server holds for that number; my tones asks China Mobile's SDK, which is
     * not opened.
     */
    @Test
    public void myRingBoxesAndMyTones() throws Exception {
        Host.startServer();
        CrbtMainActivity crbt = Robolectric.buildActivity(CrbtMainActivity.class, crbtIntentFromHome()).setup().get();
        Host.idleFor(300);
        crbt.findViewById(R.id.crbt_main_header_velvanor_btn).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText number = input.findViewById(R.id.input_dlg_et);
        number.setText("2345");
        input.findViewById(R.id.input_dlg_ok).performClick();
        assertEquals(crbt.getString(R.string.input_my_phonenum_error), lastToast());
        number.setText("13700137000");
        input.findViewById(R.id.input_dlg_ok).performClick();
        Intent boxes = shadowOf(crbt).getNextStartedActivity();
        assertEquals("13700137000", boxes.getStringExtra("phoneNum"));
        // the test's own call: this number has paid for one box (no route can do that)
        Store st = StandInServer.running().store();
        synchronized (st) {
            st.list("ring_box_orders").add(Json.o("msisdn", "13700137000", "box_id", "b2"));
            st.list("ring_box_orders").add(Json.o("msisdn", "13900000000", "box_id", "b1"));
        }
        MyRingBoxActivity mine = Robolectric.buildActivity(MyRingBoxActivity.class, boxes).setup().get();
        ListView owned = mine.findViewById(R.id.my_ringbox_listview);
        assertTrue(Host.idleUntil(() -> owned.getAdapter() != null, 5000));
        assertEquals(1, count(owned, RingBox.class));
        assertEquals("Songs of the Grassland", ((RingBox) firstOf(owned, RingBox.class)).name);
        assertEquals("3.50", ((RingBox) firstOf(owned, RingBox.class)).price);

        crbt.findViewById(R.id.crbt_main_header_mine_btn).performClick();
        MyCrbtActivity tones = Robolectric.buildActivity(MyCrbtActivity.class, shadowOf(crbt).getNextStartedActivity()).setup().get();
        assertTrue(Host.idleUntil(() -> "China Mobile music service not opened".equals(lastToast()), 5000));
    }

    /** MainActivity's home tab: its ring-back tone button, and the Intent it sends. */
    static Intent crbtIntentFromHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.main_header_baibian_crbt_btn) != null, 5000));
        main.findViewById(R.id.main_header_baibian_crbt_btn).performClick();
        Intent toCrbt = shadowOf(main).getNextStartedActivity();
        assertEquals(CrbtMainActivity.class.getName(), toCrbt.getComponent().getClassName());
        return toCrbt;
    }

    /** The operator is read from the SIM (the device's part) once the user grants the permissions MainActivity asks for. */
    static MainActivity operator(String imsi) {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
        ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(req.requestedPermissions);
        int[] granted = new int[req.requestedPermissions.length];
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
        return main;
    }

    static String sum(TextView question) {
        String[] ab = question.getText().toString().replace("=?", "").split("\\+");
        return String.valueOf(Integer.parseInt(ab[0]) + Integer.parseInt(ab[1]));
    }

    static Object firstOf(ListView list, Class<?> type) {
        if (list.getAdapter() == null) return null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (type.isInstance(list.getAdapter().getItem(i))) return list.getAdapter().getItem(i);
        return null;
    }

    static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() instanceof TextView) return ((TextView) t.getView()).getText().toString();
        return ShadowToast.getTextOfLatestToast();
    }

    static int count(ListView list, Class<?> type) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (type.isInstance(list.getAdapter().getItem(i))) n++;
        return n;
    }

    /** Position in the list (header rows counted) of the item of that class whose name is given, or -1. */
    static int position(ListView list, Class<?> type, String name) {
        ListAdapter a = list.getAdapter();
        if (a == null) return -1;
        for (int i = 0; i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof RingBox && type == RingBox.class && name.equals(((RingBox) o).name)) return i;
            if (o instanceof VelvanorToneInfo && type == VelvanorToneInfo.class && name.equals(((VelvanorToneInfo) o).toneName)) return i;
        }
        return -1;
    }
}
