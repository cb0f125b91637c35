package com.privefen.tienalmusic.crbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.privefen.tienalmusic.ChangeableRecorderActivity;
import com.privefen.tienalmusic.Host;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.RingRecorderActivity2;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.tools.FileUtils;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.StandInServer;
import standin.server.Store;

@RunWith(RobolectricTestRunner.class)
public class RingRecorderTest {

    /** A user with this phone number signed in, on a phone with storage and the microphone allowed. */
    private static void signedInWithMicrophone(String phone) throws Exception {
        // The server must be running first, since the registration below goes through
        // StandInServer.running().
        Host.startServer();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Robolectric denies permissions that are not granted, and the recorder needs
        // RECORD_AUDIO.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Each test registers its own phone number, so the two tests never register the same
        // number.
        Map<String, Object> u = StandInServer.running().store().register(phone, "", "x");
        UserInfo info = new UserInfo();
        info.id = Store.s(u, "id");
        // Only the id is stored locally. The app is told of the login after the user info is
        // saved, so it reads the new user.
        VelvanorPreferencesSetting.getInstance().saveUserInfo(info);
        VelvanorApplication.getApplication().loginStateChanged();
    }

    /** A signed-in user records from the microphone; an empty name is refused, a given one names the saved file. */
    @Test
    public void recordAndNameRing() throws Exception {
        signedInWithMicrophone("13600136000");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The header button shows up only once the home page has loaded, so the test waits for it
        // rather than clicking at once.
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.main_header_baibian_ring_btn) != null, 5000));
        main.findViewById(R.id.main_header_baibian_ring_btn).performClick(); // the home tab's ring making button
        // Robolectric records started activities without launching them, so each next screen is
        // built from the captured intent.
        Intent toRecorder = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangeableRecorderActivity.class.getName(), toRecorder.getComponent().getClassName());
        ChangeableRecorderActivity changeable = Robolectric.buildActivity(ChangeableRecorderActivity.class, toRecorder).setup().get();
        Host.idleFor(300);
        changeable.findViewById(R.id.baibian_record_btn).performClick();
        RingRecorderActivity2 rec = Robolectric.buildActivity(RingRecorderActivity2.class,
                shadowOf(changeable).getNextStartedActivityForResult().intent).setup().get();
        Host.idleFor(300);
        rec.findViewById(R.id.baibian_record_star_btn).performClick(); // start
        Host.idleFor(500);
        rec.findViewById(R.id.baibian_record_star_btn).performClick(); // stop: asks for a name
        Dialog name = ShadowDialog.getLatestDialog();
        // An empty name must be refused with a toast. The dialog stays open and is filled in
        // below.
        name.findViewById(R.id.input_dlg_ok).performClick();
        assertEquals(rec.getString(R.string.record_name_null), CrbtTest.lastToast());
        ((EditText) name.findViewById(R.id.input_dlg_et)).setText("my ring");
        name.findViewById(R.id.input_dlg_ok).performClick();
        assertEquals(rec.getString(R.string.record_succeed), CrbtTest.lastToast());
        // The saved file takes the given name, space included, plus ".mp3" in the record folder.
        assertTrue(new File(FileUtils.getRecordPath("my ring.mp3")).isFile());
    }

    /** A second recording given the name of one saved before on the same screen is refused, so the first is not overwritten. */
    @Test
    public void secondRecordingWithSavedNameIsRefused() throws Exception {
        signedInWithMicrophone("13600136001");

        RingRecorderActivity2 rec = Robolectric.buildActivity(RingRecorderActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), RingRecorderActivity2.class)).setup().get();
        Host.idleFor(300);
        // Both passes use the same name. The first saves "twice.mp3", and the second must be
        // refused with record_name_exist.
        for (int i = 0; i < 2; i++) {
            rec.findViewById(R.id.baibian_record_star_btn).performClick(); // start
            Host.idleFor(300);
            rec.findViewById(R.id.baibian_record_star_btn).performClick(); // stop: asks for a name
            Dialog name = ShadowDialog.getLatestDialog();
            ((EditText) name.findViewById(R.id.input_dlg_et)).setText("twice");
            name.findViewById(R.id.input_dlg_ok).performClick();
        }
        assertEquals(rec.getString(R.string.record_name_exist), CrbtTest.lastToast());
        assertTrue(new File(FileUtils.getRecordPath("twice.mp3")).isFile());
    }
}
