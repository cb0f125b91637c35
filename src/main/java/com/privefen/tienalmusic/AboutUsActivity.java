/*
 * Shows the about screen, with a title bar and a version line built from the app name and the
 * version name.
 */
package com.privefen.tienalmusic;

import android.os.Bundle;
import android.widget.TextView;

import com.privefen.tienalmusic.tools.Common;

public class AboutUsActivity extends VelvanorActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initTitle();
		TextView versionTv = (TextView) findViewById(R.id.about_version_tv);
		
		// The parts are joined with no spaces: app name, then "V", then the version name.
		versionTv.setText(this.getString(R.string.app_name) + "V" + Common.getVersionName(this));
		
	}
	
}
