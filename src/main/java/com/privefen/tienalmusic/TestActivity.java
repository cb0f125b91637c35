package com.privefen.tienalmusic;

import android.app.Activity;
import android.os.Bundle;

/**
 * Developer test screen, like Test2Activity. Its only caller, MainTabFragment.launchTest, is never
 * reached, and nothing in the code says what the screen tested, so it shows an empty window.
 */
public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extends the plain Activity, not VelvanorActivity, so none of the app's theme, Fresco or
        // analytics setup runs here.
        super.onCreate(savedInstanceState);
    }
}
