package com.privefen.tienalmusic.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.privefen.tienalmusic.Host;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.TrackListEditActivity;
import com.privefen.tienalmusic.TrackListIntroActivity;
import com.privefen.tienalmusic.TrackListTagActivity;
import com.privefen.tienalmusic.TrackListTitleActivity;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.provider.ITrackListProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import standin.server.Json;
import standin.server.Req;
import standin.server.StandInServer;
import standin.server.Store;

@RunWith(RobolectricTestRunner.class)
public class TrackListEditTest {

    /** My list → edit: title (an empty one refused), intro and a tag are saved in the db and uploaded; then the list is deleted. */
    @Test
    public void editThenDeleteTrackList() throws Exception {
        StandInServer server = MyMusicTestSupport.server();
        String user = MyMusicTestSupport.logIn(server);
        MainActivity a = MyMusicTestSupport.myMusicTab();
        Host.runStartedServices();
        ITrackListProvider lists = ProviderFactory.getInstance().getITrackListProvider();
        // The new list is the user's only one and already has its server id.
        TrackList list = createList(a, server, user, lists, "Road songs");

        TrackListEditActivity edit = openEdit(a);

        edit.findViewById(R.id.tracklist_edit_title_itemview).performClick();
        TrackListTitleActivity title = (TrackListTitleActivity) start(edit, TrackListTitleActivity.class);
        ((EditText) title.findViewById(R.id.tracklist_title_et)).setText("");
        // An empty title is refused with the input hint as a toast.
        title.onTitleRightClick();
        assertEquals(a.getString(R.string.tracklist_title_input_hint), MyMusicTestSupport.toastText());
        ((EditText) title.findViewById(R.id.tracklist_title_et)).setText("Night drive");
        title.onTitleRightClick();
        // Checks the title screen finished, then hands its result back to the edit screen.
        back(edit, title);

        edit.findViewById(R.id.tracklist_edit_intro_itemview).performClick();
        TrackListIntroActivity intro = (TrackListIntroActivity) start(edit, TrackListIntroActivity.class);
        ((EditText) intro.findViewById(R.id.tracklist_intro_et)).setText("Songs for the long road");
        intro.findViewById(R.id.tracklist_intro_btn).performClick();
        back(edit, intro);

        edit.findViewById(R.id.tracklist_edit_tag_itemview).performClick();
        TrackListTagActivity tag = (TrackListTagActivity) start(edit, TrackListTagActivity.class);
        assertTrue("tags loaded", Host.idleUntil(() -> MyMusicTestSupport.shows(tag.findViewById(R.id.tracklist_tag_scroll_container), "Pop"), 5000));
        // True only when a tag button whose value is "Pop" was found and clicked.
        assertTrue(clickText(tag.findViewById(R.id.tracklist_tag_scroll_container), "Pop"));
        tag.onTitleRightClick();
        back(edit, tag);

        // Only the save button writes the edits into the db.
        edit.findViewById(R.id.tracklist_edit_button).performClick();
        TrackList saved = lists.getBaseTrackList(list._id);
        assertEquals("Night drive", saved.title);
        assertEquals("Songs for the long road", saved.introduce);
        assertEquals("Pop", saved.labels);
        Host.runStartedServices();
        assertTrue("uploaded", Host.idleUntil(() -> String.valueOf(mine(server, user)).contains("Songs for the long road")
                && String.valueOf(mine(server, user)).contains("Night drive") && String.valueOf(mine(server, user)).contains("Pop"), 5000));

        // Item 2 is delete; the message dialog's OK confirms it.
        menu(a, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.msgdlg_ok_btn).performClick();
        assertTrue("deleted on the server", Host.idleUntil(() -> Json.arr(mine(server, user).get("song_menu_list")).isEmpty(), 5000));
        // Both a null list and an empty one count as deleted.
        assertTrue("deleted here", Host.idleUntil(() -> lists.getAllBaseTrackList() == null || lists.getAllBaseTrackList().isEmpty(), 3000));
    }

    /** My list → edit → a cover picked from the gallery and cropped: saved here, uploaded, and the server's address for it kept. */
    @Test
    public void pickCoverUploadsIt() throws Exception {
        StandInServer server = MyMusicTestSupport.server();
        String user = MyMusicTestSupport.logIn(server);
        MyMusicTestSupport.phoneStorage();
        MainActivity a = MyMusicTestSupport.myMusicTab();
        Host.runStartedServices();
        ITrackListProvider lists = ProviderFactory.getInstance().getITrackListProvider();
        TrackList list = createList(a, server, user, lists, "Covers");
        TrackListEditActivity edit = openEdit(a);

        // the host plays the gallery (a real picture) and the crop screen (writes where it is told)
        edit.findViewById(R.id.tracklist_edit_header_iv).performClick();
        // The gallery request is only recorded; the test answers it.
        Intent pick = shadowOf(edit).getNextStartedActivity();
        File picked = new File(edit.getCacheDir(), "picked.jpg");
        // A decodable 300x200 JPEG, since the app reads and compresses the picked picture.
        Bitmap bm = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        Uri dest = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the crop screen by copying the picture to the path it was told to write.
        Files.copy(picked.toPath(), new File(dest.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, dest));
        // The dialog closes when compression has finished.
        assertTrue("compressed", Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));

        edit.findViewById(R.id.tracklist_edit_button).performClick();
        // Before upload, imgUrl is a local file path.
        assertTrue("saved here", new File(lists.getBaseTrackList(list._id).imgUrl).isFile());
        Host.runStartedServices();
        assertTrue("uploaded", Host.idleUntil(() -> cover(server, user).contains("/media/upload/"), 5000));
        String url = cover(server, user);
        // The stored cover must be fetchable from the server.
        assertEquals(200, server.call(new Req("GET", Uri.parse(url).getPath(), null, server.address())).status);
        // The server's address replaces the local path, and imgUpdateState becomes 2.
        assertTrue("answer kept", Host.idleUntil(() -> url.equals(lists.getBaseTrackList(list._id).imgUrl)
                && lists.getBaseTrackList(list._id).imgUpdateState == 2, 5000));
    }

    static String cover(StandInServer server, String user) {
        // The cover of the user's first list on the server.
        return Store.s(Json.obj(Json.arr(mine(server, user).get("song_menu_list")).get(0)), "img_url");
    }

    static TrackList createList(MainActivity a, StandInServer server, String user, ITrackListProvider lists, String name) throws Exception {
        a.findViewById(R.id.mymusic_add_tracklist_container).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_dlg_et)).setText(name);
        input.findViewById(R.id.input_dlg_ok).performClick();
        Host.runStartedServices();
        // Waits for the server's id to be kept; an empty id does not count.
        assertTrue("remote id kept", Host.idleUntil(() -> lists.getAllBaseTrackList().get(0).remoteId != null
                && !lists.getAllBaseTrackList().get(0).remoteId.isEmpty(), 5000));
        // Assumes the new list is the only one kept here.
        return lists.getAllBaseTrackList().get(0);
    }

    /** Opens my music's first track list, then its "modify" menu item. */
    static TrackListEditActivity openEdit(MainActivity a) throws Exception {
        ListView shown = a.findViewById(R.id.mymusic_listview);
        // Row 1 of my music's list is opened, by position.
        shown.performItemClick(shown.getAdapter().getView(1, null, shown), 1, 0);
        Host.idleFor(500);
        menu(a, 0);
        return (TrackListEditActivity) start(a, TrackListEditActivity.class);
    }

    /** Taps the list page's "edit" title action, then the pop-up menu's item (0 modify, 1 add music, 2 delete, 3 publish). */
    static void menu(MainActivity a, int item) throws Exception {
        // The page's edit title action is found by its view tag, 109.
        a.getWindow().getDecorView().findViewWithTag(109).performClick();
        Host.idleFor(200);
        android.support.v4.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag("MyTrackListPreviewFragment");
        // Reads the fragment's private pop-up and its private list by name, so renaming either
        // field breaks this.
        java.lang.reflect.Field pop = f.getClass().getDeclaredField("mPopMenu");
        pop.setAccessible(true);
        java.lang.reflect.Field lv = pop.getType().getDeclaredField("mListView");
        lv.setAccessible(true);
        ListView menu = (ListView) lv.get(pop.get(f));
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, 0);
        Host.idleFor(300);
    }

    static Activity start(Activity from, Class<? extends Activity> c) throws Exception {
        // Fails at once when the next screen started for a result is not the expected one;
        // Robolectric does not launch it, so it is built here.
        Intent i = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(c.getName(), i.getComponent().getClassName());
        Activity to = Robolectric.buildActivity(c, i).setup().get();
        Host.idleFor(200);
        return to;
    }

    static void back(Activity to, Activity from) {
        // On failure the message is the last toast, which shows why the screen stayed open.
        assertTrue(MyMusicTestSupport.toastText(), from.isFinishing());
        // The finished screen's own intent stands for the request its result answers.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static boolean clickText(View v, String text) {
        // a tag button carries its code/name pair as its tag
        if (v.getTag() instanceof KeyValueData && text.equals(((KeyValueData) v.getTag()).value)) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static Map<String, Object> mine(StandInServer server, String user) {
        try {
            // Checked exceptions are wrapped so the polling lambdas can call this.
            return MyMusicTestSupport.call(server, "/manage/music_json/songMeunForUserJson.json", "author_id", user);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
