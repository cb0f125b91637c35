/*
 * Shows the announcement detail layout and sets up its title bar through the base activity's
 * initTitle.
 */
package com.privefen.tienalmusic;

import android.os.Bundle;

public class LivingAnnouncementDetailActivity extends VelvanorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_detail);
        initTitle();
    }
}
