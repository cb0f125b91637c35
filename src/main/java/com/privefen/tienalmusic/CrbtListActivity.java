/*
 * Opens a CrbtListFragment in a frame, passing it the Intent's "ImageUrl" extra, and finishes the
 * activity when the fragment's title-back control is pressed.
 */
package com.privefen.tienalmusic;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.privefen.tienalmusic.fragments.crbt.CrbtListFragment;

public class CrbtListActivity extends VelvanorFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        String image = getIntent().getStringExtra("ImageUrl");
        String fragmentName = makeFragmentName(R.id.fragment_frame_view, 0);
        CrbtListFragment fragment = (CrbtListFragment) getSupportFragmentManager()
                .findFragmentByTag(fragmentName);
        // After recreation the tagged fragment is found and reused, so the image argument applies
        // only when the fragment is first created.
        if (fragment == null) {
            fragment = CrbtListFragment.newInstance(image);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_frame_view, fragment, fragmentName);
        transaction.commit();
        fragment.setOnTitleBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
