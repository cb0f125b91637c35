package com.privefen.tienalmusic.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.privefen.tienalmusic.Host;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.LocalMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

    /** The host's part: the phone's media store (Robolectric has none), holding the audio rows a test inserts. */
    public static class PhoneMediaStore extends ContentProvider {
        /**
         * The column order is the order insert stores each row's values in.
         */
        private static final String[] COLUMNS = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
        private final List<Object[]> rows = new ArrayList<Object[]>();

        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection, arguments and sort order are ignored and every row comes back in
         * insertion order, so any filtering or sorting the list shows is the app's own.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(COLUMNS);
            for (Object[] r : rows) c.addRow(r);
            return c;
        }
        @Override public Uri insert(Uri uri, ContentValues v) {
            rows.add(new Object[] {v.getAsString(COLUMNS[0]), v.getAsString(COLUMNS[1]), v.getAsString(COLUMNS[2]),
                    v.getAsInteger(COLUMNS[3]), v.getAsLong(COLUMNS[4])});
            // The returned Uri ends with the 1-based row count, e.g. the third insert gives
            // ".../3".
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Delete and update change nothing and report 0 rows.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** My music → local music scans the media store: mp3 files of 3 s or more that exist, sorted by pinyin, "#" last. */
    @Test
    public void scanSortedByPinyin() throws Exception {
        MyMusicTestSupport.server();
        // Both storage permissions are granted so local music scans without asking.
        shadowOf(VelvanorApplication.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registered under the media store's authority so the app's resolver queries reach this
        // provider; it must come before the add calls.
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        add("Zebra song", 200000, "mp3");
        add("北京的歌", 180000, "mp3");
        add("123 count", 150000, "mp3");
        add("apple tune", 120000, "mp3");
        // 2000 ms is under 3 s, so this clip must not be listed.
        add("a short clip", 2000, "mp3");
        // Not an mp3, so it must not be listed.
        add("a wave file", 120000, "wav");

        MainActivity a = MyMusicTestSupport.myMusicTab();
        a.findViewById(R.id.mymusic_grid_view_local).performClick();
        assertTrue(Host.idleUntil(() -> a.findViewById(R.id.local_music_listview) != null
                && ((ListView) a.findViewById(R.id.local_music_listview)).getAdapter() != null
                && ((ListView) a.findViewById(R.id.local_music_listview)).getAdapter().getCount() > 0, 5000));
        ListView list = a.findViewById(R.id.local_music_listview);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.append(((LocalMusic) list.getAdapter().getItem(i)).getName()).append('|');
        // The clip and the wav file are absent; the digit-led title sorts under "#" after every
        // letter.
        assertEquals("apple tune|北京的歌|Zebra song|123 count|", names.toString());
    }

    /** Without storage permission local music asks for it; when the user denies it, a dialog shows the server's text. */
    @Test
    public void deniedStoragePermissionShowsTheServersMessage() throws Exception {
        MyMusicTestSupport.server();
        MainActivity a = MyMusicTestSupport.myMusicTab();
        // The activity asks for permissions on start; answering that first makes the next request
        // found the local music one.
        answerPermissions(a, PackageManager.PERMISSION_DENIED); // the start's request
        a.findViewById(R.id.mymusic_grid_view_local).performClick();
        Host.idleFor(300);
        // The second request, from local music, carries request code 1001.
        assertEquals(1001, answerPermissions(a, PackageManager.PERMISSION_DENIED));
        assertTrue(Host.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.privefen.tienalmusic.dialog.ServerMessageDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 5000));
        android.view.View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(MyMusicTestSupport.shows(dialog, "No storage permission"));
        assertTrue(MyMusicTestSupport.shows(dialog, "Allow storage access to list the music on this phone."));
    }

    /** The phone's part: the user answers the activity's pending permission request (the system's dialog); returns its request code. */
    private static int answerPermissions(MainActivity a, int result) {
        ShadowActivity.IntentForResult asked;
        // Started activities that are not permission requests are consumed and dropped until one
        // is.
        do {
            asked = shadowOf(a).getNextStartedActivityForResult();
        } while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.intent.getAction()));
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // One result per asked permission, all the same.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // Sent back as the result of the recorded request, with names and results as extras.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return asked.requestCode;
    }

    private static void add(String title, int millis, String ext) throws Exception {
        // A real 64-byte file is written because the scan keeps only files that exist; its length
        // becomes the SIZE column.
        File f = new File(VelvanorApplication.getApplication().getExternalFilesDir(null), title + "." + ext);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[64]);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.DATA, f.getAbsolutePath());
        v.put(MediaStore.Audio.Media.TITLE, title);
        v.put(MediaStore.Audio.Media.ARTIST, "<unknown>");
        v.put(MediaStore.Audio.Media.DURATION, millis);
        v.put(MediaStore.Audio.Media.SIZE, f.length());
        // Goes through the app's resolver to PhoneMediaStore, which must already be registered.
        VelvanorApplication.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }
}
