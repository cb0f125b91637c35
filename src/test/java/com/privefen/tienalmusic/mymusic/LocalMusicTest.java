package com.privefen.tienalmusic.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

    /** The host's part: the phone's media store (Robolectric has none), holding the audio rows a test inserts. */
    public static class PhoneMediaStore extends ContentProvider {
        private static final String[] COLUMNS = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
        private final List<Object[]> rows = new ArrayList<Object[]>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(COLUMNS);
            for (Object[] r : rows) c.addRow(r);
            return c;
        }
        @Override public Uri insert(Uri uri, ContentValues v) {
            rows.add(new Object[] {v.getAsString(COLUMNS[0]), v.getAsString(COLUMNS[1]), v.getAsString(COLUMNS[2]),
                    v.getAsInteger(COLUMNS[3]), v.getAsLong(COLUMNS[4])});
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** My music → local music scans the media store: mp3 files of 3 s or more that exist, sorted by pinyin, "#" last. */
    @Test
    public void scanSortedByPinyin() throws Exception {
        MyMusicTestSupport.server();
        shadowOf(VelvanorApplication.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        add("Zebra song", 200000, "mp3");
        add("北京的歌", 180000, "mp3");
        add("123 count", 150000, "mp3");
        add("apple tune", 120000, "mp3");
        add("a short clip", 2000, "mp3");
        add("a wave file", 120000, "wav");

        MainActivity a = MyMusicTestSupport.myMusicTab();
        a.findViewById(R.id.mymusic_grid_view_local).performClick();
        assertTrue(Host.idleUntil(() -> a.findViewById(R.id.local_music_listview) != null
                && ((ListView) a.findViewById(R.id.local_music_listview)).getAdapter() != null
                && ((ListView) a.findViewById(R.id.local_music_listview)).getAdapter().getCount() > 0, 5000));
        ListView list = a.findViewById(R.id.local_music_listview);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.append(((LocalMusic) list.getAdapter().getItem(i)).getName()).append('|');
        assertEquals("apple tune|北京的歌|Zebra song|123 count|", names.toString());
    }

    private static void add(String title, int millis, String ext) throws Exception {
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
        VelvanorApplication.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }
}
