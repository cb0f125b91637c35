package com.privefen.tienalmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.UserInfo;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import standin.server.Store;

/** Account area: register, log in and out, passwords, bind phone, profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        // The server must be running before its store is fetched.
        Host.startServer();
        store = StandInServer.running().store();
        // The settings singleton must be reset before initLoginUser, or that call reads the
        // previous test's settings.
        freshSettings();
        VelvanorApplication.getApplication().initLoginUser();
    }

    /** The settings singleton outlives Robolectric's per-test application: start from this one's. */
    public static void freshSettings() throws Exception {
        // If this field is renamed, NoSuchFieldException fails every test at setup.
        java.lang.reflect.Field f = VelvanorPreferencesSetting.class.getDeclaredField("pThis");
        f.setAccessible(true);
        // A null instance makes the next getInstance build one from this test's application.
        f.set(null, null);
    }

    static android.content.Context app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() drives the activity through create, start, resume and visible, so its views
        // exist and its listeners are wired.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the activity that the given one started last (as the system would). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        // The start can come after a background request, so this polls for up to 10 s. Peeking
        // leaves the intent queued for the next line.
        Host.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
        // This consumes the intent, so the next follow sees only a later start.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The latest toast usually says why nothing was started.
        assertNotNull("nothing started from " + from + ", toast: " + toast(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // performClick is false when no click listener is set, so an unwired button fails here.
        assertTrue(a.findViewById(id).performClick());
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // A toast with a custom TextView view carries no text for getTextOfLatestToast, so its
        // text is read from the view. Plain toasts fall through.
        if (t != null && t.getView() instanceof TextView) return ((TextView) t.getView()).getText().toString();
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean toastIs(Activity a, int resId) {
        // The text is compared with the resource string, so rewording the resource does not break
        // the test.
        return a.getString(resId).equals(toast());
    }

    @Test
    public void registerWithPhoneSmsCodeAndPassword() throws Exception {
        String phone = "13900001111";
        LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
        // the title's right action is the register button
        View register = ((android.view.ViewGroup) login.findViewById(R.id.tienaltitle_action_container)).getChildAt(0);
        assertTrue(register.performClick());
        RegisterActivity reg = follow(login, RegisterActivity.class);
        type(reg, R.id.register_sms_et, phone);
        // the agreement unticked: its prompt ticks it and goes on
        ((android.widget.CheckBox) reg.findViewById(R.id.register_check_box)).setChecked(false);
        click(reg, R.id.register_sms_button);
        clickDialogOk();
        RegisterSms2Activity sms = follow(reg, RegisterSms2Activity.class);
        assertTrue(Host.idleUntil(() -> store.smsCodeForTest(phone) != null, 10000));
        String code = store.smsCodeForTest(phone);

        // The wrong code is always different from the real one. If the real code is "000000",
        // "111111" is typed.
        type(sms, R.id.register_sms2_code_et, code.equals("000000") ? "111111" : "000000");
        click(sms, R.id.register_sms2_next_button);
        assertTrue("wrong code refused", Host.idleUntil(() -> toastIs(sms, R.string.sms_code_error), 10000));

        type(sms, R.id.register_sms2_code_et, code);
        click(sms, R.id.register_sms2_next_button);
        RegisterPwdActivity pwd = follow(sms, RegisterPwdActivity.class);
        type(pwd, R.id.register_pwd_et, "secret1");
        type(pwd, R.id.register_pwd_et2, "secret2");
        click(pwd, R.id.register_pwd_button);
        // No waiting here: the mismatch is refused before any request.
        assertTrue(toastIs(pwd, R.string.input_pwd_different));
        type(pwd, R.id.register_pwd_et2, "secret1");
        click(pwd, R.id.register_pwd_button);
        // the new user is saved on the phone (an earlier test's user may still be kept until then)
        assertTrue(Host.idleUntil(() -> VelvanorPreferencesSetting.getInstance().getUserInfo() != null
                && phone.equals(VelvanorPreferencesSetting.getInstance().getUserInfo().phoneNum), 10000));
        // Logging in with the first password's hash proves that "secret1" was saved, not
        // "secret2".
        assertNotNull(store.login(phone, hash("secret1")));
    }

    static String hash(String pwd) {
        // This must match the app's hashing, e.g. "abc" becomes MD5("abc{abc}"). Otherwise users
        // registered through the store cannot log in through the app.
        return com.privefen.tienalmusic.tools.MD5Util.encrypt(pwd + "{" + pwd + "}");
    }

    /** Logs in through LoginActivity, as MainMyMusicFragment opens it. */
    static LoginActivity logIn(String account, String pwd) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
        type(login, R.id.login_account_et, account);
        type(login, R.id.login_pwd_et, pwd);
        click(login, R.id.login_btn);
        assertTrue(Host.idleUntil(() -> VelvanorPreferencesSetting.getInstance().getUserInfo() != null, 10000));
        return login;
    }

    /**
     * Assumes the latest dialog is the message dialog. With no dialog shown, this throws a
     * NullPointerException.
     */
    static void clickDialogOk() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d.findViewById(R.id.msgdlg_ok_btn).performClick());
    }

    @Test
    public void logInWithWrongThenRightPasswordWechatFailsAndLogOut() throws Exception {
        // The email is empty: this user has a phone number only.
        Map<String, Object> u = store.register("13900002222", "", hash("pass123"));
        // the "my music" tab's login button
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("type");
        // The tab's content is built after the tab switch, so the test waits for the button.
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.mymusic_grid_view_login_btn) != null, 10000));
        click(main, R.id.mymusic_grid_view_login_btn);
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.login_account_et, "13900002222");
        click(login, R.id.login_btn);
        // An empty password is refused at once, without a request.
        assertTrue(toastIs(login, R.string.login_pwd_empty_hint));
        type(login, R.id.login_pwd_et, "pass999");
        click(login, R.id.login_btn);
        assertTrue(Host.idleUntil(() -> "wrong account or password".equals(toast()), 10000));
        // A failed login must leave no user saved.
        assertEquals(null, VelvanorPreferencesSetting.getInstance().getUserInfo());

        click(login, R.id.login_weixin_btn);
        assertTrue(Host.idleUntil(() -> toastIs(login, R.string.wechat_app_inavailable), 10000));

        type(login, R.id.login_pwd_et, "pass123");
        click(login, R.id.login_btn);
        assertTrue(Host.idleUntil(login::isFinishing, 10000));
        assertEquals(10011, shadowOf(login).getResultCode());
        // After login, USERID holds the server's id for the user.
        assertEquals(Store.s(u, "id"), VelvanorApplication.USERID);

        // logged in, the tab's header opens the profile: its anchors item opens that page, its button logs out
        click(main, R.id.mymusic_grid_view_header);
        UserInfoActivity info = follow(main, UserInfoActivity.class);
        click(info, R.id.userinfo_anchors_itemview);
        FavorateAnchorsActivity anchors = follow(info, FavorateAnchorsActivity.class);
        assertEquals(anchors.getString(R.string.userinfo_anchors),
                ((com.privefen.tienalmusic.views.velvanor.VelvanorTitleView) anchors.findViewById(R.id.tienaltitle)).getTitle());
        click(info, R.id.userinfo_logout_btn);
        clickDialogOk();
        assertTrue(Host.idleUntil(info::isFinishing, 10000));
        assertEquals(10111, shadowOf(info).getResultCode());
        assertEquals(null, VelvanorPreferencesSetting.getInstance().getUserInfo());
        // After logout, USERID is an empty string, not null.
        assertEquals("", VelvanorApplication.USERID);
    }

    @Test
    public void changeThenRecoverPassword() throws Exception {
        store.register("13900003333", "", hash("first1"));
        logIn("13900003333", "first1");
        // UserInfoActivity reads the user from the "UserInfo" extra.
        UserInfoActivity info = open(UserInfoActivity.class, new Intent(app(), UserInfoActivity.class)
                .putExtra("UserInfo", VelvanorPreferencesSetting.getInstance().getUserInfo()));
        click(info, R.id.userinfo_modifypwd_itemview);
        ChangePasswordActivity change = follow(info, ChangePasswordActivity.class);
        type(change, R.id.change_password_old, "wrong1");
        type(change, R.id.change_password_new, "second2");
        type(change, R.id.change_password_new_repeat, "second2");
        click(change, R.id.change_password_btn);
        assertTrue(Host.idleUntil(() -> "the old password is wrong".equals(toast()), 10000));
        type(change, R.id.change_password_old, "first1");
        click(change, R.id.change_password_btn);
        assertTrue(Host.idleUntil(change::isFinishing, 10000));
        assertNotNull(store.login("13900003333", hash("second2")));

        // forgotten: recover through the login screen's link, SMS code and a new password
        LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
        click(login, R.id.login_forget_pwd_btn);
        RegisterActivity find = follow(login, RegisterActivity.class);
        // This number is not registered: a dialog appears and nothing is started.
        type(find, R.id.register_sms_et, "13900004444");
        click(find, R.id.register_sms_button);
        assertTrue(Host.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, 10000));
        assertEquals(null, shadowOf(find).peekNextStartedActivity());
        type(find, R.id.register_sms_et, "13900003333");
        click(find, R.id.register_sms_button);
        RegisterSms2Activity sms = follow(find, RegisterSms2Activity.class);
        assertTrue(Host.idleUntil(() -> store.smsCodeForTest("13900003333") != null, 10000));
        type(sms, R.id.register_sms2_code_et, store.smsCodeForTest("13900003333"));
        click(sms, R.id.register_sms2_next_button);
        RegisterPwdActivity pwd = follow(sms, RegisterPwdActivity.class);
        type(pwd, R.id.register_pwd_et, "third3");
        type(pwd, R.id.register_pwd_et2, "third3");
        click(pwd, R.id.register_pwd_button);
        assertTrue(Host.idleUntil(() -> store.login("13900003333", hash("third3")) != null, 10000));
    }

    @Test
    public void bindPhone() throws Exception {
        // The user has an email and no phone, so the lottery asks to bind one.
        Map<String, Object> u = store.register("", "fan@mail.example", hash("mail123"));
        logIn("fan@mail.example", "mail123");
        // the lucky wheel needs a phone number: its dialog leads to binding one
        LotteryActivity lottery = open(LotteryActivity.class, new Intent(app(), LotteryActivity.class));
        click(lottery, R.id.btn_lottery_center);
        clickDialogOk();
        BindPhoneNumActvity bind = follow(lottery, BindPhoneNumActvity.class);
        type(bind, R.id.bind_phone_num_et, "13900005555");
        click(bind, R.id.bind_phone_num_code_button);
        assertTrue(Host.idleUntil(() -> store.smsCodeForTest("13900005555") != null, 10000));
        String code = store.smsCodeForTest("13900005555");
        type(bind, R.id.bind_phone_num_code_et, code.equals("000000") ? "111111" : "000000");
        click(bind, R.id.bind_phone_num_button);
        assertTrue(Host.idleUntil(() -> toastIs(bind, R.string.sms_code_error), 10000));
        type(bind, R.id.bind_phone_num_code_et, code);
        click(bind, R.id.bind_phone_num_button);
        // Polls until the saved user carries the bound number.
        assertTrue(Host.idleUntil(() -> "13900005555".equals(VelvanorPreferencesSetting.getInstance().getUserInfo().phoneNum), 10000));
        assertEquals("13900005555", Store.s(u, "mobile"));
    }

    @Test
    public void editProfileNameAndAvatarAndOpenLevel() throws Exception {
        Map<String, Object> u = store.register("13900006666", "", hash("pass123"));
        logIn("13900006666", "pass123");
        Intent intent = new Intent(app(), UserInfoActivity.class);
        intent.putExtra("UserInfo", VelvanorPreferencesSetting.getInstance().getUserInfo());
        UserInfoActivity info = open(UserInfoActivity.class, intent);

        click(info, R.id.userinfo_nickname_itemview);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.input_dlg_et)).setText("Drolma");
        assertTrue(d.findViewById(R.id.input_dlg_ok).performClick());
        assertTrue(Host.idleUntil(() -> "Drolma".equals(Store.s(u, "nick_name")), 10000));
        assertTrue(Host.idleUntil(() -> "Drolma".equals(VelvanorPreferencesSetting.getInstance().getUserInfo().nickName), 10000));

        // avatar: pick a picture, crop it, and the app compresses it onto the phone's storage and uploads it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        click(info, R.id.userinfo_header_ll);
        // The first activity started is the picture picker; its intent is consumed here.
        Intent pick = shadowOf(info).getNextStartedActivity();
        java.io.File picked = new java.io.File(app().getCacheDir(), "picked.jpg");
        // A real 400x300 JPEG, so decoding and compressing have actual data to work on.
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
        bm.eraseColor(android.graphics.Color.RED);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            bm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        android.net.Uri dest = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // No crop app runs here, so the picked file is copied to the output Uri the app asked for,
        // standing in for the cropped result.
        java.nio.file.Files.copy(picked.toPath(), new java.io.File(dest.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(android.provider.MediaStore.EXTRA_OUTPUT, dest));
        // If the upload fails, the latest toast becomes the failure message.
        assertTrue(toast(), Host.idleUntil(() -> !Store.s(u, "img").isEmpty(), 10000));
        // String.valueOf turns a null URL into "null", so the check fails instead of throwing.
        assertTrue(Host.idleUntil(() -> String.valueOf(VelvanorPreferencesSetting.getInstance().getUserInfo().headerImgUrl).endsWith(Store.s(u, "img")), 10000));

        click(info, R.id.userinfo_level_itemview);
        follow(info, UserLevelActivity.class);
    }
}
