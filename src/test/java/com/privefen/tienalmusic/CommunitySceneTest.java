package com.privefen.tienalmusic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.privefen.tienalmusic.views.velvanor.VelvanorTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;


/** Scenes: shaking the phone on the scene tab picks scenes from the server. */
@RunWith(RobolectricTestRunner.class)
public class CommunitySceneTest {

    private static boolean shows(View v, String text) {
        // Exact equality here, unlike the substring match in CommunityContentTest.
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString()) && v.isShown()) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void shakeOnTheSceneTabPicksScenes() throws Exception {
        Host.startServer();
        // The host's part: the phone has an accelerometer, and its sounds can be played.
        SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Without an accelerometer registered, the shake screen has no sensor to listen to.
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Every sound reports 500 ms of duration and no preparation delay, so the player can
        // prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));

        MainActivity main = sceneTab();
        main.getSupportFragmentManager().findFragmentByTag("sence").getView()
                .findViewById(R.id.main_header_baibian_ring_btn).performClick();
        assertTrue(Host.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("SceneYaoFragment") != null, 5000));
        Host.idleFor(300);

        Sensor acc = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The first reading is at rest, with gravity on z.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {0f, 0f, 9.8f}).build());
        Thread.sleep(100);
        // The jump from the resting reading is 35, -30 and 20.2 on the three axes.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {35f, -30f, 30f}).build());
        // The main looper runs 1.5 s ahead so work the shake posts with a delay can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        // The picked scenes (the most listened of the server's scenes first) replace the shake view.
        View picked = main.getSupportFragmentManager().findFragmentByTag("SceneYaoFragment").getView().findViewById(R.id.scene_yao_container);
        assertTrue(Host.idleUntil(() -> {
            if (!picked.isShown()) return false;
            // Any seeded scene name on screen counts; which scenes are picked is not pinned.
            for (java.util.Map<String, Object> c : standin.server.StandInServer.running().store().list("scenes")) {
                if (shows(main.getWindow().getDecorView(), String.valueOf(c.get("name")))) return true;
            }
            return false;
        }, 10000));
    }

    @Test
    public void createEditAndPublishAScene() throws Exception {
        Host.startServer();
        com.privefen.tienalmusic.provider.ISceneProvider scenes =
                com.privefen.tienalmusic.provider.ProviderFactory.getInstance().getISceneProvider();
        java.util.ArrayList<com.privefen.tienalmusic.data.VelvanorMusicInfo> songs = new java.util.ArrayList<>();
        for (String id : new String[] {"m1", "m2"}) {
            com.privefen.tienalmusic.data.VelvanorMusicInfo m = new com.privefen.tienalmusic.data.VelvanorMusicInfo();
            m.musicId = id;
            m.musicName = id;
            songs.add(m);
        }
        // The scene is made only locally first; the returned int is its local id.
        int local = scenes.createScene("Evening Walk", songs);
        // Edited as SceneEditActivity saves it.
        com.privefen.tienalmusic.data.SceneTrackList edited = scenes.getBaseScene(local);
        edited.introduce = "Slow songs for a walk";
        // An image-text item as ImageTextEditActivity hands it back: a picture and its caption.
        java.io.File pic = java.io.File.createTempFile("walk", ".png");
        // A 4x3 picture, so the width of 4 can be checked after upload.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 3, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", pic);
        com.privefen.tienalmusic.data.ImageTextData item = new com.privefen.tienalmusic.data.ImageTextData();
        item.picPath = pic.getPath();
        item.text = "The river path";
        // A mutable list holding the one item.
        edited.imageTextList = new java.util.ArrayList<>(java.util.Collections.singletonList(item));
        assertTrue(scenes.updateBaseScene(edited));
        com.privefen.tienalmusic.logic.SceneUploadManager uploads = com.privefen.tienalmusic.logic.SceneUploadManager.getInstance();

        // Not logged in: nothing is published.
        VelvanorApplication.getApplication().logout(null);
        // Logged out, uploading returns false.
        org.junit.Assert.assertFalse(uploads.uploadScene(scenes.getScene(local)));

        String user = CommunityBbsTest.login("1350000" + (int) (Math.random() * 9000 + 1000));
        assertTrue(uploads.uploadScene(scenes.getScene(local)));
        // A successful upload stores the server's id back on the local scene.
        String remote = scenes.getBaseScene(local).remoteId;
        org.junit.Assert.assertFalse(android.text.TextUtils.isEmpty(remote));

        // Published: the newest scenes list it, and its detail carries the intro and the songs.
        com.privefen.tienalmusic.http.OperationResult list = com.privefen.tienalmusic.http.operation.scene.SceneListOperation
                .create(null, 1, 1, false, null, null, null).startSync();
        com.privefen.tienalmusic.data.SceneTrackList first =
                ((com.privefen.tienalmusic.http.result.SceneListResult) list.data).sceneList.get(0);
        org.junit.Assert.assertEquals("Evening Walk", first.title);
        com.privefen.tienalmusic.data.SceneTrackList detail = (com.privefen.tienalmusic.data.SceneTrackList)
                com.privefen.tienalmusic.http.operation.scene.SceneDetailOperation.create(remote).startSync().data;
        org.junit.Assert.assertEquals("Slow songs for a walk", detail.introduce);
        org.junit.Assert.assertEquals(2, detail.musicList.size());
        // The creator is the member id returned by the login.
        org.junit.Assert.assertEquals(user, detail.creator.creatorId);
        // The item's picture went up first and the scene carries it.
        org.junit.Assert.assertEquals("The river path", detail.imageTextList.get(0).text);
        org.junit.Assert.assertEquals(4, detail.imageTextList.get(0).width);
        // The picture path now points at the server's upload area instead of the local file.
        assertTrue(detail.imageTextList.get(0).picPath.contains("/media/upload/"));
    }

    /** The main screen, on its scene tab once that tab's page is up. */
    private static MainActivity sceneTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 1 is the scene tab; its fragment's tag is spelled "sence".
        Host.idleFor(300);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        assertTrue(Host.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("sence") != null
                && main.getSupportFragmentManager().findFragmentByTag("sence").getView() != null, 5000));
        return main;
    }

    /** Types the keyword into the scene search title and presses search. */
    private static void searchFor(View search, String keyword) {
        ((android.widget.EditText) search.findViewById(R.id.searchtitle_et)).setText(keyword);
        search.findViewById(R.id.searchtitle_search_btn).performClick();
    }

    @Test
    public void searchScenesByTagAndRecommendOneFromItsPage() throws Exception {
        Host.startServer();
        MainActivity main = sceneTab();
        android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
        fm.findFragmentByTag("sence").getView().findViewById(R.id.main_header_baibian_crbt_btn).performClick();
        assertTrue(Host.idleUntil(() -> fm.findFragmentByTag("SceneSearchFragment") != null && fm.findFragmentByTag("SceneSearchFragment").getView() != null, 5000));
        View search = fm.findFragmentByTag("SceneSearchFragment").getView();

        // A key no scene has shows the empty face.
        searchFor(search, "nosuchscene");
        assertTrue(Host.idleUntil(() -> shows(search, main.getString(R.string.search_no_data)), 10000));

        // "Relax" is the tag of the seed's "Quiet Evening".
        searchFor(search, "Relax");
        assertTrue(Host.idleUntil(() -> shows(search, "Quiet Evening"), 10000));
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) search.findViewById(R.id.scene_list_listview)).getRefreshableView();
        View row = null;
        // Only rows laid out as children are scanned, and the last match wins. A row is expected
        // here because shows() passed above.
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), "Quiet Evening")) row = list.getChildAt(i);
        // getPositionForView converts the child view into its adapter position.
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertTrue(Host.idleUntil(() -> fm.findFragmentByTag("SceneDetailFragment") != null && fm.findFragmentByTag("SceneDetailFragment").getView() != null
                && shows(fm.findFragmentByTag("SceneDetailFragment").getView(), "Quiet Evening")
                && ((android.widget.ListView) fm.findFragmentByTag("SceneDetailFragment").getView().findViewById(R.id.scene_detail_listview)).getAdapter() != null, 10000)); // its detail is in

        // c2 is the stored record of the scene opened above. Its map is read again on each poll.
        java.util.Map<String, Object> scene = standin.server.StandInServer.running().store().find("scenes", "c2");
        long before = standin.server.Store.n(scene, "recommend_value");
        fm.findFragmentByTag("SceneDetailFragment").getView().findViewById(R.id.scene_header_recommend_btn).performClick();
        assertTrue(Host.idleUntil(() -> standin.server.Store.n(scene, "recommend_value") == before + 1, 10000));
    }

    /** The Intent SceneEditActivity.addr() sends, then the save button and the dialog's OK. */
    private static org.robolectric.shadows.ShadowActivity chooseAddress(double lat, double lng) {
        // The extras SceneEditActivity.addr() passes: the place's name and its point.
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddressChooseActivity.class);
        intent.putExtra("Address", "Grassland stage");
        intent.putExtra("Latitude", lat);
        intent.putExtra("Longitude", lng);
        AddressChooseActivity choose = Robolectric.buildActivity(AddressChooseActivity.class, intent).setup().get();
        choose.findViewById(R.id.addr_choose_save).performClick();
        // Saving asks for confirmation; the OK button closes the screen.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.msgdlg_ok_btn).performClick();
        assertTrue(choose.isFinishing());
        // The shadow is returned so its result code and Intent can be read.
        return shadowOf(choose);
    }

    @Test
    public void addressChoiceKeepsThePlaceOnlyWithAPoint() throws Exception {
        // The map stand-in finds no position, so the scene's own point is what is kept.
        org.robolectric.shadows.ShadowActivity kept = chooseAddress(29.65, 91.17);
        org.junit.Assert.assertEquals(android.app.Activity.RESULT_OK, kept.getResultCode());
        org.junit.Assert.assertEquals("Grassland stage", kept.getResultIntent().getStringExtra("Address"));
        org.junit.Assert.assertEquals(91.17, kept.getResultIntent().getDoubleExtra("Longitude", 0), 1e-9);
        // No point at all: nothing is chosen.
        org.junit.Assert.assertEquals(android.app.Activity.RESULT_CANCELED, chooseAddress(0, 0).getResultCode());
    }

    /** The view under v that shows the text, shown or not. */
    private static View withText(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        // The instanceof in the loop condition stops at views that have no children.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the row of the list that shows the text. */
    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (withText(row, text) != null) {
                // The position is also passed as the item id.
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The scene page's "edit" title action, then its menu's item. */
    private static void menu(View page, int item) throws Exception {
        // Tag 109 marks the title's edit action; its popup menu is the latest popup window.
        page.findViewWithTag(109).performClick();
        tapRow(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_menu_listview), page.getContext().getString(item));
        Host.idleFor(300);
    }

    /** The screen that from started last. */
    private static Activity next(Activity from) throws Exception {
        // peek reads the class without consuming the Intent; get then takes it, so the same Intent
        // starts the screen.
        Activity to = Robolectric.buildActivity(Class.forName(shadowOf(from).peekNextStartedActivity().getComponent().getClassName())
                .asSubclass(Activity.class), shadowOf(from).getNextStartedActivity()).setup().get();
        Host.idleFor(300);
        return to;
    }

    /** The title's right action (save, create). */
    private static void titleRight(View screen) {
        screen.findViewWithTag(VelvanorTitleView.ITEM_RIGHT).performClick();
    }

    /** Types the text into the latest input dialog and presses OK. */
    private static void input(String text) {
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_dlg_et)).setText(text);
        input.findViewById(R.id.input_dlg_ok).performClick();
    }

    private static void back(Activity to, Activity from) {
        // The child screen must have finished, or there is no result to hand back.
        assertTrue(from.isFinishing());
        // The Intent that started the child goes back as the request, so Robolectric matches it to
        // the startActivityForResult call. This works only because next() built the child with
        // that exact Intent.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void createMySceneChooseItsPlaceOnTheMapAndPublishIt() throws Exception {
        Host.startServer();
        // The storage is reported as mounted before the editor writes its picture files.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        String user = CommunityBbsTest.login("1390000" + (int) (Math.random() * 9000 + 1000));
        MainActivity main = sceneTab();
        android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
        // "my scenes", then the title's "create"
        fm.findFragmentByTag("sence").getView().findViewById(R.id.main_header_event_btn).performClick();
        assertTrue(Host.idleUntil(() -> fm.findFragmentByTag("MySceneListFragment") != null && fm.findFragmentByTag("MySceneListFragment").getView() != null, 5000));
        View mine = fm.findFragmentByTag("MySceneListFragment").getView();
        titleRight(mine);
        input("Riverside Songs");
        ListView scenes = mine.findViewById(R.id.my_scene_listview);
        // A new account has no scenes, so one row means the one just created.
        assertTrue(Host.idleUntil(() -> scenes.getAdapter() != null && scenes.getAdapter().getCount() == 1, 5000));
        tapRow(scenes, "Riverside Songs");
        assertTrue(Host.idleUntil(() -> fm.findFragmentByTag("MyScenePreviewFragment") != null && fm.findFragmentByTag("MyScenePreviewFragment").getView() != null
                && withText(fm.findFragmentByTag("MyScenePreviewFragment").getView(), "Riverside Songs") != null, 5000));
        View page = fm.findFragmentByTag("MyScenePreviewFragment").getView();

        // five songs from the search
        menu(page, R.string.add_music);
        Activity adder = next(main);
        ((EditText) adder.findViewById(R.id.searchtitle_et)).setText("o");
        adder.findViewById(R.id.searchtitle_search_btn).performClick();
        ListView found = ((com.handmark.pulltorefresh.library.PullToRefreshListView) adder.findViewById(R.id.add_music_listview)).getRefreshableView();
        assertTrue(Host.idleUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() > 5, 5000));
        for (String song : new String[] {"Morning over the River", "Yak Herder's Song", "City of Lights", "Two Brothers", "Snow Mountain Love"}) tapRow(found, song);
        adder.findViewById(R.id.add_music_set_btn).performClick();
        assertTrue(adder.isFinishing());

        // the editor: a picture (the host plays the gallery and the crop screen), a tag, and a place tapped on the map
        menu(page, R.string.modify);
        Activity edit = next(main);
        edit.findViewById(R.id.scene_edit_header_ll).performClick();
        // The header click starts the gallery pick; its Intent is answered by hand below.
        Intent pick = shadowOf(edit).getNextStartedActivity();
        java.io.File picked = new java.io.File(edit.getCacheDir(), "picked.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            // A 300x200 JPEG written at quality 90 plays the role of the gallery's picture.
            android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        // Answering the pick starts the crop screen, which names its output file.
        Intent crop = shadowOf(edit).getNextStartedActivity();
        android.net.Uri dest = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The crop result is an unchanged copy, so the uploaded bytes must equal the picked file.
        // Files.copy throws if dest already exists.
        java.nio.file.Files.copy(picked.toPath(), new java.io.File(dest.getPath()).toPath());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(android.provider.MediaStore.EXTRA_OUTPUT, dest));
        // The editor shows a dialog while it handles the picture; the test waits until it closes.
        assertTrue(Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));

        edit.findViewById(R.id.scene_edit_tag_itemview).performClick();
        Activity tags = next(edit);
        assertTrue(Host.idleUntil(() -> withText(tags.getWindow().getDecorView(), "Relax") != null, 5000));
        ((View) withText(tags.getWindow().getDecorView(), "Relax").getParent().getParent()).performClick(); // its check button
        titleRight(tags.getWindow().getDecorView());
        // The tag screen's result goes back to the editor as if it had returned.
        back(edit, tags);

        edit.findViewById(R.id.scene_edit_addr_itemview).performClick();
        Activity choose = next(edit);
        View map = choose.findViewById(R.id.addr_choose_bmapView);
        // A tap 100 px right of and 50 px above the map's centre.
        float x = map.getWidth() / 2f + 100, y = map.getHeight() / 2f - 50;
        // Down at 0 ms and up at 10 ms at the same point make a single tap.
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Host.idleFor(200);
        // the map stand-in names no place, so it is typed
        choose.findViewById(R.id.addr_choose_change).performClick();
        input("Riverside park");
        choose.findViewById(R.id.addr_choose_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.msgdlg_ok_btn).performClick();
        back(edit, choose);
        titleRight(edit.getWindow().getDecorView());
        // The editor closes on save, and the page then shows the typed place.
        assertTrue(Host.idleUntil(() -> edit.isFinishing() && withText(page, "Riverside park") != null, 5000));

        // publish: the scene, its place and its songs are on the server
        menu(page, R.string.publish);
        ShadowDialog.getLatestDialog().findViewById(R.id.msgdlg_ok_btn).performClick();
        java.util.List<java.util.Map<String, Object>> all = standin.server.StandInServer.running().store().list("scenes");
        // New scenes are appended, so the last one becomes this user's once the publish lands.
        assertTrue(Host.idleUntil(() -> user.equals(all.get(all.size() - 1).get("member_id")), 10000));
        java.util.Map<String, Object> c = all.get(all.size() - 1);
        org.junit.Assert.assertEquals("Riverside Songs", c.get("name"));
        org.junit.Assert.assertEquals("Riverside park", c.get("site_name"));
        // The stored value is parsed from its string form, so it passes whether kept as text or as
        // a number.
        org.junit.Assert.assertEquals(39.9155, Double.parseDouble(String.valueOf(c.get("site_coord_y"))), 1e-6);
        org.junit.Assert.assertEquals(116.405, Double.parseDouble(String.valueOf(c.get("site_coord_x"))), 1e-6);
        // All five songs chosen from the search were sent.
        org.junit.Assert.assertEquals(5, ((java.util.List<?>) c.get("music_ids")).size());
        // its picture is the one picked in the editor
        try (java.io.InputStream in = new java.net.URL(standin.server.StandInServer.running().address() + c.get("img_url")).openStream()) {
            org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(picked.toPath()), in.readAllBytes());
        }
    }
}
