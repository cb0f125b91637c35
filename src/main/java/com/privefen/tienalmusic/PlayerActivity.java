/*
 * Full-screen player screen that binds the transport buttons, a seek bar and two time labels from
 * the player layout. Button clicks go through one shared listener, and seek-bar releases go to the
 * media player. The time labels start at 00:00 and two helpers reformat them from milliseconds
 * into minute:second text.
 */
package com.privefen.tienalmusic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privefen.tienalmusic.media.VelvanorMediaPlayer;

public class PlayerActivity extends Activity implements View.OnClickListener
{

	/**
	 * Stays null unless assigned; the seek listener checks it before seeking.
	 */
	private VelvanorMediaPlayer mVelvanorMediaPlayer = null;


	private TextView mPlayingDurationTV;
	private TextView mDurationTV;

	private ImageView mPlayBtn;
	private ImageView mPrevBtn;
	private ImageView mNextBtn;
	private ImageView mLoopBtn;
	private ImageView mCoverDownloadBtn;
	private ProgressBar mLoadingBar;

	private SeekBar mSeekBar;
	
	public static void launchActivity(Activity activity)
	{
		Intent intent = new Intent(activity, PlayerActivity.class);
		activity.startActivity(intent);
		// Zero as the exit animation gives the calling activity none, while the new screen enters
		// with push_bottom_in.
		activity.overridePendingTransition(R.anim.push_bottom_in, 0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		

		mLoadingBar = (ProgressBar) this.findViewById(R.id.playbar_loading_pb);
		Drawable drawable = getResources().getDrawable(R.drawable.progressbar_playerloading);
		mLoadingBar.setIndeterminateDrawable(drawable);
		mLoadingBar.setIndeterminate(true);
		// The loading spinner is built but hidden; INVISIBLE keeps its layout space.
		mLoadingBar.setVisibility(View.INVISIBLE);

		mSeekBar = (SeekBar) this.findViewById(R.id.player_seekbar);
		mPlayingDurationTV = (TextView) findViewById(R.id.player_playing_duration_tv);
		mDurationTV = (TextView) findViewById(R.id.player_duration_tv);
		mPlayingDurationTV.setText("00:00");
		mDurationTV.setText("00:00");

		mPlayBtn = (ImageView) findViewById(R.id.player_play_iv);
		mPrevBtn = (ImageView) findViewById(R.id.player_previous_iv);
		mNextBtn = (ImageView) findViewById(R.id.player_next_iv);
		mLoopBtn = (ImageView) findViewById(R.id.player_loop_iv);

		mPlayBtn.setOnClickListener(this);
		mPrevBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mLoopBtn.setOnClickListener(this);

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (mVelvanorMediaPlayer != null)
				{
					// Seeks once, when the user lets go of the thumb, so dragging does not issue a
					// seek on every progress change.
					mVelvanorMediaPlayer.seekTo(seekBar.getProgress());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{

			}

		});
	}

	@Override
	public void onClick(View view)
	{
		// Only the play button id is dispatched; clicks on previous, next and loop reach this
		// method but match no case.
		switch (view.getId())
		{
			case R.id.player_play_iv:
			{
				clickPlayButton();
				break;
			}
			
		}

	}
	
	
	
	/**
	 * set available duration text in seek bar,which filted invalid seconds
	 */
	private void setDuration(int milliSeconds)
	{
		// Integer division drops the fraction: 125500 ms gives 125 s, shown as "02:05". Anything
		// under 1000 ms, or negative, falls to "00:00". Minutes are not wrapped into hours, so
		// 6000 s reads "100:00".
		int playingSeconds = milliSeconds / 1000;
		if (playingSeconds > 0)
		{
			int minute = playingSeconds / 60;
			int second = playingSeconds % 60;
			String durationText = String.format("%02d:%02d", minute, second);
			mDurationTV.setText(durationText);
		}
		else
		{
			String durationText = "00:00";
			mDurationTV.setText(durationText);
		}
	}

	/**
	 * set playing time text in seek bar,which filted invalid seconds
	 */
	private void setPlayingSeconds(int milliSeconds)
	{
		// Same conversion as setDuration, but it writes the elapsed-time label.
		int playingSeconds = milliSeconds / 1000;
		if (playingSeconds > 0)
		{
			int minute = playingSeconds / 60;
			int second = playingSeconds % 60;
			String playingText = String.format("%02d:%02d", minute, second);
			mPlayingDurationTV.setText(playingText);
		}
		else
		{
			String playingText = "00:00";
			mPlayingDurationTV.setText(playingText);
		}
	}

	private void clickPlayButton()
	{

	}
	
}
