/*
 * Download confirmation, 90% of the screen wide, that shows a track's cover, name and singer and
 * the user's remaining free downloads. OK and Cancel are both shown. Each button starts with its
 * own listener that only dismisses. Callers fill the content with setMusicInfo and setUserInfo and
 * can replace button handlers through the chaining setters.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class MusicDownInfoDialog extends Dialog{

	VelvanorTextView mOkTV = null;
	VelvanorTextView mCancelTV =null;

	public MusicDownInfoDialog(Context context){
		this(context,context.getString(R.string.prompt));
	}

	public MusicDownInfoDialog(Context context , String title){
		super(context,R.style.style_dialog);
		setContentView(R.layout.dialog_download_music_info);
		mOkTV =(VelvanorTextView) findViewById(R.id.music_down_ok_btn);
		mCancelTV = (VelvanorTextView) findViewById(R.id.music_down_cancel_btn);

		DisplayMetrics dm=context.getResources().getDisplayMetrics();
		Window wd = getWindow();
		WindowManager.LayoutParams params = wd.getAttributes();  
		//屏幕宽度
		params.width =(int) (dm.widthPixels * 0.9);
		wd.setAttributes(params);

		TextView tv = (TextView)findViewById(R.id.down_music_title_tv);
		tv.setText(R.string.down_muisc);

		// Default handlers. A setter given a non-null listener replaces them, and that button then
		// dismisses only if the new listener does.
		mOkTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mCancelTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Unlike MessageDialog, Cancel is visible from the start.
		showCancelButton(true);
	}

	/**
	 * musicInfo must be non-null. The views are looked up on each call, so calling again
	 * overwrites the earlier content.
	 */
	public void setMusicInfo(VelvanorMusicInfo musicInfo){
		VelvanorImageView iv = (VelvanorImageView) findViewById(R.id.music_down_music_iv);
		iv.setImagePathAndSize(musicInfo.getMusicImgUrl(), VelvanorImageView.musicSize);

		TextView tv = (TextView) findViewById(R.id.music_down_music_name_tv);
		tv.setText(musicInfo.getMusicName());

		tv = (TextView) findViewById(R.id.music_down_singer_name_tv);
		tv.setText(musicInfo.singerDisplayName);
	}

	public void setUserInfo(UserInfo userInfo){
		TextView tv = (TextView) findViewById(R.id.music_down_user_point_tv);
		// Shows the label followed by the count, so a count of 3 appears as 当前剩余下载数：3. userInfo
		// must be non-null.
		tv.setText("当前剩余下载数："+userInfo.getAvailableFreeDownloadNum());
	}

	private void showCancelButton(boolean show){
		findViewById(R.id.music_down_divide).setVisibility(show?View.VISIBLE:View.GONE);
		mCancelTV.setVisibility(!show?View.GONE:View.VISIBLE);

	}

	public MusicDownInfoDialog setOkbtn(String title , View.OnClickListener listener){
		mOkTV.setVisibility(View.VISIBLE);
		mOkTV.setText(title);
		if(listener != null){
			mOkTV.setOnClickListener(listener);
		}

		return this;
	}

	/**
	 * Also makes Cancel and its divider visible. A null listener keeps the current handler, which
	 * is the default dismiss unless it was replaced earlier.
	 */
	public MusicDownInfoDialog setCancelbtn(String title , View.OnClickListener listener){
		showCancelButton(true);
		mCancelTV.setText(title);
		if(listener != null){
			mCancelTV.setOnClickListener(listener);
		}
		return this;
	}

	/**
	 * Unlike MessageDialog's setter of the same shape, this attaches the listener directly. It
	 * acts like setOkbtn(title, listener) without changing the text.
	 */
	public MusicDownInfoDialog setOkbtn( View.OnClickListener listener){
		mOkTV.setVisibility(View.VISIBLE);
		if(listener != null){
			mOkTV.setOnClickListener(listener);
		}
		return this;
	}

	/**
	 * Same direct replacement for Cancel, which also makes the button and divider visible.
	 */
	public MusicDownInfoDialog setCancelbtn( View.OnClickListener listener){
		showCancelButton(true);
		if(listener != null){
			mCancelTV.setOnClickListener(listener);
		}
		return this;
	}

}
