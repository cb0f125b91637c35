/*
 * Shows a singer's personal page layout under the title bar; its click handler has no cases, so
 * every click does nothing.
 */
package com.privefen.tienalmusic;

import android.os.Bundle;
import android.view.View;

/**歌手个人主页
 */
public class SingerUserActivity extends VelvanorActivity implements View.OnClickListener{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singer_user);
		initTitle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

}
