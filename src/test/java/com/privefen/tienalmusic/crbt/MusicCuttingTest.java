package com.privefen.tienalmusic.crbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.privefen.tienalmusic.Host;
import com.privefen.tienalmusic.MusicCuttingActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.tools.Mp3CuttingUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.server.Media;

@RunWith(RobolectricTestRunner.class)
public class MusicCuttingTest {
    /** Bytes of one frame of the stand-in's MP3 (its frames are silent: the next 0xFF starts the next frame); a frame's length in microseconds (44.1 kHz), as the cutter counts it. */
    static final int FRAME = frameSize(Media.mp3(1));
    static final long FRAME_US = 1152 * 1000000L / 44100;

    static int frameSize(byte[] mp3) {
        for (int i = 1; i < mp3.length; i++) if (mp3[i] == (byte) 0xFF) return i;
        return mp3.length;
    }

    /** A downloaded song is played; the cut's start and end are marked while it plays; a name is required; the saved file holds the frames of that section. */
    @Test
    public void cutSectionAndSave() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        Files.write(song.toPath(), Media.mp3(12));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicCuttingActivity.class)
                .putExtra("inpath", song.getAbsolutePath()).putExtra("out_path_dir", FileUtils.getChoiceDir());
        MusicCuttingActivity cut = Robolectric.buildActivity(MusicCuttingActivity.class, intent).setup().get();
        Host.idleFor(200);
        cut.findViewById(R.id.btn_cut).performClick(); // play
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        cut.findViewById(R.id.btn_cut).performClick(); // start of the cut at 2 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        // the section as the screen shows it (whole seconds, as the cutter gets it)
        long from = seconds(cut, R.id.etStartMin, R.id.etStartSec), to = seconds(cut, R.id.etEndMin, R.id.etEndSec);
        assertTrue(to - from >= 6);
        cut.findViewById(R.id.btn_cut).performClick(); // end of the cut: asks for a name
        Dialog name = ShadowDialog.getLatestDialog();
        name.findViewById(R.id.input_dlg_ok).performClick();
        assertEquals(cut.getString(R.string.record_name_null), CrbtTest.lastToast());
        ((EditText) name.findViewById(R.id.input_dlg_et)).setText("chorus");
        name.findViewById(R.id.input_dlg_ok).performClick();
        assertTrue(Host.idleUntil(() -> cut.isFinishing(), 5000));
        assertEquals(cut.getString(R.string.cutting_finish), CrbtTest.lastToast());

        File out = new File(FileUtils.getChoiceDir(), "chorus.mp3");
        assertEquals(FRAME * frames(from * 1000000, to * 1000000), out.length());
    }

    /** Frames of one section, a file with an ID3v2 tag, and a range past the end. */
    @Test
    public void clipCountsFramesByTheirStartTime() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File src = new File(dir, "tagged.mp3");
        byte[] mp3 = Media.mp3(3);
        byte[] tagged = new byte[10 + 20 + mp3.length];
        tagged[0] = 'I'; tagged[1] = 'D'; tagged[2] = '3'; tagged[3] = 3; tagged[9] = 20; // ID3v2 tag of 20 bytes
        System.arraycopy(mp3, 0, tagged, 30, mp3.length);
        Files.write(src.toPath(), tagged);
        File out = new File(dir, "part.mp3");
        assertTrue(Mp3CuttingUtils.clip(src.getPath(), out.getPath(), 1000, 2000));
        byte[] part = Files.readAllBytes(out.toPath());
        assertEquals(FRAME * frames(1000000, 2000000), part.length);
        assertEquals((byte) 0xFF, part[0]);
        assertEquals((byte) 0xFF, part[FRAME]);
        assertTrue(!Mp3CuttingUtils.clip(src.getPath(), new File(dir, "none.mp3").getPath(), 60000, 70000));
    }

    /** The second cutting bar: the start mark and the right handle's release give the listener the same start, in milliseconds. */
    @Test
    public void touchBarV2UpdatesInMilliseconds() throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v2.mp3");
        Files.write(song.toPath(), Media.mp3(12));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        com.privefen.tienalmusic.views.MusicCuttingTouchBarV2 bar = new com.privefen.tienalmusic.views.MusicCuttingTouchBarV2(
                Robolectric.buildActivity(android.app.Activity.class).setup().get());
        java.util.List<Integer> starts = new java.util.ArrayList<>();
        bar.setListener(new com.privefen.tienalmusic.views.MusicCuttingTouchBarV2.OnMusicInterceptListener() {
            public void onFinish(int startTime, int endTime) {}
            public void onUpdate(int startTime, int endTime) { starts.add(startTime); }
            public void onPrepared(int duration) {}
            public void onStateUpdate(int state) {}
        });
        bar.setPath(song.getAbsolutePath());
        bar.dragPlay(0); // loads the song
        shadowOf(Looper.getMainLooper()).idle();
        bar.startPlay(); // play
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        bar.startPlay(); // start of the cut at 2 s
        bar.findViewById(R.id.music_intercepte_right).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(java.util.Arrays.asList(2000, 2000), starts);
    }

    static long seconds(MusicCuttingActivity a, int min, int sec) {
        return Long.parseLong(((TextView) a.findViewById(min)).getText().toString()) * 60
                + Long.parseLong(((TextView) a.findViewById(sec)).getText().toString());
    }

    /** Frames whose start falls in [fromUs, toUs). */
    static long frames(long fromUs, long toUs) {
        long n = 0;
        for (long t = 0; t < toUs; t += FRAME_US) if (t >= fromUs) n++;
        return n;
    }
}
