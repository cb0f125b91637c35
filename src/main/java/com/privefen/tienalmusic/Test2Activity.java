/*
 * Shows a single TXLivingView as the whole screen, fed with the LivingActivitiesListInfo from the
 * "livingInfo" intent extra; setRTMPInfo runs before the view becomes the content view.
 */
package com.privefen.tienalmusic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.privefen.tienalmusic.data.LivingActivitiesListInfo;
import com.privefen.tienalmusic.views.TXLivingView;

public class Test2Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        LivingActivitiesListInfo info = (LivingActivitiesListInfo) intent.getSerializableExtra("livingInfo");
        TXLivingView txLivingView = new TXLivingView(this);
        txLivingView.setRTMPInfo(info, true);

        setContentView(txLivingView);
    }
}
