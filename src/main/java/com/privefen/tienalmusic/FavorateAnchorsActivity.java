package com.privefen.tienalmusic;

import android.os.Bundle;

/**
 * The user's favourite anchors, opened from the user info screen. No request or table of
 * favourite anchors stands in the app, so it shows the title bar with nothing under it.
 */
public class FavorateAnchorsActivity extends VelvanorActivity {

    /**
     * No content is filled in. The borrowed layout only frames the title bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_detail);
        initTitle(getString(R.string.userinfo_anchors), false);
    }
}
