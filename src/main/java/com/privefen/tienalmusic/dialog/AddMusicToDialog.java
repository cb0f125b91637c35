/*
 * Builds an "add to" action sheet: a titled dialog whose icon buttons are laid out in horizontal
 * rows inside the base dialog's main container. init adds three buttons, or two when hasAddToPlay
 * is false. Each button carries an ACTION_ constant as its tag; onClick reads that tag, reports it
 * to the OnDataClickListener as the position argument and then dismisses. Both constructors
 * compute mMargin and mWidth before calling init, because addButton sizes every button from them.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonV;
import com.velvanor.skin.util.SkinAttrFactory;

public class AddMusicToDialog extends MusicActionDialog {

	/**
	 * Button tags; the same values reach the listener as the position argument, so callers compare
	 * against these.
	 */
	public static final int ACTION_ADDTO_SCENE_TRACKLIST = 0;
	public static final int ACTION_ADDTO_TRACKLIST = 1;
	public static final int ACTION_ADDTO_PLAYLIST = 2;
	/**
	 * Used only as the close icon's tag; it matches no case in onClick and is never reported to
	 * the listener.
	 */
	private static final int ACTION_CANCEL = 3;

	private OnDataClickListener mDataClickListener = null;
	private int mWidth = 0;
	private int mMargin = 0;

	public AddMusicToDialog(Activity activity, OnDataClickListener listener) {
		super(activity);

		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		// The margin is 1.5 times the main page padding, truncated. The width is what is left of
		// the screen after three margins, split in four. E.g. a 1080 px screen and a 16 px padding
		// give mMargin 24 and mWidth (1080 - 72) / 4 = 252.
		mMargin = (int) (1.5 * activity.getResources().getDimensionPixelSize(R.dimen.main_page_padding));
		mWidth = (screenWidth - 3 * mMargin) / 4;

		mDataClickListener = listener;
		mTitleTextView.setText(activity.getString(R.string.addto));
		init(true);
	}

	/**
	 * Same as the other constructor, except that hasAddToPlay decides whether the playlist button
	 * is added.
	 */
	public AddMusicToDialog(Activity activity, boolean hasAddToPlay,
			OnDataClickListener listener) {
		super(activity);

		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		mMargin = (int) (1.5 * activity.getResources().getDimensionPixelSize(R.dimen.main_page_padding));
		mWidth = (screenWidth - 3 * mMargin) / 4;

		mDataClickListener = listener;
		mTitleTextView.setText(activity.getString(R.string.addto));
		init(hasAddToPlay);
	}

	/**
	 * Creates a full-width row with the main padding as margin on all four sides. It appends the
	 * row to the main container and records it in mContainerList, so addButton can find the last
	 * row.
	 */
	private LinearLayout addNewHContainer() {
		LinearLayout containerLayout = new LinearLayout(getContext());
		containerLayout.setOrientation(LinearLayout.HORIZONTAL);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = VelvanorApplication.getMainPadding();
		params.rightMargin = VelvanorApplication.getMainPadding();
		params.leftMargin = VelvanorApplication.getMainPadding();
		params.bottomMargin = VelvanorApplication.getMainPadding();
		containerLayout.setLayoutParams(params);
		mMainContainer.addView(containerLayout);
		mContainerList.add(containerLayout);
		return containerLayout;
	}

	@Override
	public VelvanorImageButtonV addButton(String text, int defaultImageId,
			int tag) {
		LinearLayout containerLayout = null;
		// Buttons fill the last row until it holds mWeight children, then a new row is started;
		// when there are no rows yet, the first one is created.
		if (mContainerList.size() > 0) {
			containerLayout = mContainerList.get(mContainerList.size() - 1);
			if (containerLayout.getChildCount() >= mWeight) {
				containerLayout = addNewHContainer();
			}
		} else {
			containerLayout = addNewHContainer();
		}
		VelvanorImageButtonV button = new VelvanorImageButtonV(mActivity);
		SkinAttrFactory.applyBackgroundDrawable(button, R.drawable.corners_btn_select);
		button.setText(text);
		button.applyImageAndTextColor(defaultImageId, R.color.text_main_color);
		button.setVerticalSpace(getContext().getResources()
				.getDimensionPixelSize(R.dimen.dp5));
		button.setTextSize(getContext().getResources().getDimensionPixelSize(
				R.dimen.sp14));
		button.setOnClickListener(this);
		button.setTag(tag);
		button.setPadding(VelvanorApplication.getMainPadding() / 2,
				VelvanorApplication.getMainPadding(),
				VelvanorApplication.getMainPadding() / 2,
				VelvanorApplication.getMainPadding());
		// Every button gets the fixed width mWidth and mMargin on all four sides.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = mMargin;
		params.bottomMargin = mMargin;
		params.leftMargin = mMargin;
		params.rightMargin = mMargin;
		button.setLayoutParams(params);
		containerLayout.addView(button);
		return button;
	}

	private void init(boolean hasAddToPlay) {
		View cancel = findViewById(R.id.dlg_music_action_close_iv);
		cancel.setTag(ACTION_CANCEL);
		cancel.setOnClickListener(this);
		// Buttons are added as playlist, track list, then scene, so the playlist button, when
		// present, comes first in the first row.
		if (hasAddToPlay) {
			addButton(getString(R.string.playlist),
					R.drawable.batch_add_to_playlist, ACTION_ADDTO_PLAYLIST);
		}
		addButton(getString(R.string.tracklist),
				R.drawable.batch_add_to_tracklist, ACTION_ADDTO_TRACKLIST);
		addButton(getString(R.string.tracklist_scene),
				R.drawable.batch_add_to_sencelist,
				ACTION_ADDTO_SCENE_TRACKLIST);
	}

	private String getString(int resId) {
		return getContext().getString(resId);
	}

	@Override
	public void onClick(View v) {
		// The tag is unboxed to int, so every view wired to this listener must carry an Integer
		// tag.
		switch ((Integer) v.getTag()) {
		case ACTION_ADDTO_PLAYLIST:
			mDataClickListener.onDataClick(null, ACTION_ADDTO_PLAYLIST, null);
			break;
		case ACTION_ADDTO_TRACKLIST:
			mDataClickListener.onDataClick(null, ACTION_ADDTO_TRACKLIST, null);
			break;
		case ACTION_ADDTO_SCENE_TRACKLIST:
			mDataClickListener.onDataClick(null, ACTION_ADDTO_SCENE_TRACKLIST, null);
			break;
		default:
			break;
		}
		// Runs after any click, including the close icon, which falls through to default.
		dismiss();
	}
}
