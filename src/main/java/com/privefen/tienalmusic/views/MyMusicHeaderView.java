/*
 * Builds the my-music header: a user card with login state, grid cells for local, downloaded,
 * history and favourite-singer entries, a created-track-list summary, favourite track lists and an
 * optional animated flow button. Every click, including clicks on favourite track-list items, is
 * turned into one of the MY_* action codes and reported through a single OnDataClickListener; only
 * item clicks pass a TrackList as data. Callers push counts and state through the setters. init
 * starts with zero counts, a hidden flow button and the empty track-list state.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.views.MainTrackListItemView;
import com.privefen.tienalmusic.adapters.views.MainTrackListItemView.TrackListItemClickListener;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import java.util.ArrayList;

public class MyMusicHeaderView extends FrameLayout implements TrackListItemClickListener, OnClickListener{
	/**
	 * Action codes passed to onDataClick. The values 0 to 13 are distinct, and onClick uses -1 to
	 * mean no action.
	 */
	public static final int MY_LOCALMUSIC = 0;
	public static final int MY_DOWNLOAD = 1;
	public static final int MY_SINGLE_FAVORITE = 2;
	public static final int MY_TRACKLIST_FAVORITE_MORE = 3;
	public static final int MY_SINGER = 4;
	public static final int MY_HISTORY = 5;
	public static final int MY_HEADER = 6;
	public static final int MY_LOGIN = 7;
	public static final int MY_VIP = 8;
	public static final int MY_I_AM_SINGER = 9; //我要当歌手
	public static final int MY_CREATE_TRACKLIST = 10;
	public static final int MY_TRACKLIST_FAVORITE = 11;
	public static final int MY_TRACKLIST_INTRODUCE = 12;
	public static final int MY_TRACKLIST_ACQUIRE_FLOW = 13;
	
	/**
	 * Hidden unless setFlowShow(true) finds a non-zero flow setting.
	 */
	private ImageButton mBtnFlow;
	
	private MyMusicGridItemView mLocalGridItemView = null;
	private MyMusicGridItemView mDownGridItemView = null;
	private MyMusicGridItemView mHistoryGridItemView = null;
	private MyMusicGridItemView mFavoriteSingerGridItemView = null;
	
	private OnDataClickListener mOnDataClickListener = null;
	
	private VelvanorImageView mHeaderImageView = null;
	private ImageView mVipImageView = null;
	private TextView mNameTextView = null;
	private TextView mVipStateTextView = null;
	private View mUserHeaderContainer = null;
	private View mLoginBtn = null;
	private View mEmptyContainer = null;
	private View mAddTrackListContainer = null;
	
	private TextView mTrackListNumTextView = null;
	private TextView mSingleTrackNumTextView = null;
	
	/**
	 * Created on the first non-empty favourite list and dropped again when the list becomes empty.
	 */
	private MainTrackListItemView mMainTrackListItemView = null;
	
	private MainHintView mTrackListFavoriteHintView = null;
	private MainHintView mTrackListHintView = null;
	private VelvanorTextView mIntroduceButton = null;

	public MyMusicHeaderView(Context context) {
		super(context);
		init(context);
	}

	public MyMusicHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyMusicHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		inflate(context, R.layout.mymusic_grid_view, this);
		mHeaderImageView = (VelvanorImageView)findViewById(R.id.mymusic_grid_view_header);
		// The header image, login button, grid cells and other buttons all use this as their click
		// listener; onClick tells them apart by view id.
		mHeaderImageView.setOnClickListener(this);
		mVipImageView = (ImageView)findViewById(R.id.mymusic_grid_view_vip);
		mNameTextView = (TextView)findViewById(R.id.mymusic_grid_view_name);
		mVipStateTextView = (TextView)findViewById(R.id.mymusic_grid_view_vip_state_tv);
		mBtnFlow = (ImageButton)findViewById(R.id.mymusic_grid_view_acquireFlow_btn);
		mUserHeaderContainer = findViewById(R.id.mymusic_grid_view_header_container);
		mLoginBtn = findViewById(R.id.mymusic_grid_view_login_btn);
		mLoginBtn.setOnClickListener(this);
		findViewById(R.id.mymusic_grid_view_singer_btn).setOnClickListener(this);
		
		mLocalGridItemView = (MyMusicGridItemView)findViewById(R.id.mymusic_grid_view_local);
		mDownGridItemView = (MyMusicGridItemView)findViewById(R.id.mymusic_grid_view_down);
		mHistoryGridItemView = (MyMusicGridItemView)findViewById(R.id.mymusic_grid_view_history);
		mFavoriteSingerGridItemView = (MyMusicGridItemView)findViewById(R.id.mymusic_grid_view_singer_favorite);
		// These subtitles are fixed starting texts; setLocalNum, setDownNum and setPlayHistoryNum
		// later replace them with counts built from string resources.
		mLocalGridItemView.setInfo(getString(R.string.local_music), "共0首", R.drawable.ic_my_local);
		mLocalGridItemView.setOnClickListener(this);
		mDownGridItemView.setInfo(getString(R.string.my_download), "共0首", R.drawable.ic_my_down);
		mDownGridItemView.setOnClickListener(this);
		mHistoryGridItemView.setInfo(getString(R.string.play_history), "共0首", R.drawable.ic_my_history);
		mHistoryGridItemView.setOnClickListener(this);
		mFavoriteSingerGridItemView.setInfo(getString(R.string.singer_favorite), "共0个", R.drawable.ic_my_favorite_singer);
		mFavoriteSingerGridItemView.setOnClickListener(this);
		mEmptyContainer = findViewById(R.id.mymusic_empty_container);
		mAddTrackListContainer = findViewById(R.id.mymusic_add_tracklist_container);
		mAddTrackListContainer.setOnClickListener(this);
		mTrackListNumTextView = (TextView)findViewById(R.id.mymusic_add_item_num_tv);
		mSingleTrackNumTextView = (TextView)findViewById(R.id.mymusic_grid_view_single_favorite_num_tv);
		findViewById(R.id.mymusic_grid_view_vip_btn).setOnClickListener(this);
		findViewById(R.id.mymusic_empty_create_btn).setOnClickListener(this);
		findViewById(R.id.mymusic_grid_view_single_favorite_btn).setOnClickListener(this);
		mTrackListFavoriteHintView = (MainHintView)findViewById(R.id.mymusic_tracklist_favorite_hint_view);
		// Must run after mEmptyContainer and mAddTrackListContainer are looked up, because it
		// toggles both; with 0 it shows the empty state.
		setTrackListNum(0);
		mTrackListHintView = (MainHintView)findViewById(R.id.mymusic_tracklist_hint_button);
		
		// The introduce button is built in code and handed to the track-list hint view with this
		// as its listener. onClick maps a click reported for mTrackListHintView to
		// MY_TRACKLIST_INTRODUCE.
		mIntroduceButton = new VelvanorTextView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mIntroduceButton.setLayoutParams(params);
		mIntroduceButton.setGravity(Gravity.CENTER);
		mIntroduceButton.applyTextColor(R.color.item_hint_color);
		mIntroduceButton.setTextSize(11);
		mIntroduceButton.setPadding(VelvanorApplication.getMainPadding(), 0, VelvanorApplication.getMainPadding(), 0);
		mIntroduceButton.setText(getString(R.string.introduce));
		mTrackListHintView.addButton(mIntroduceButton, this);
		
		// The favourite-singer cell shows a prompt string instead of a count, replacing the
		// subtitle set by setInfo above.
		mFavoriteSingerGridItemView.setSubText(context.getResources().getString(R.string.main_mymusic_click));
		setFlowShow(false);
	}
	
	/**
	 * Shows the button only when isShow is true and the flow setting is not 0; setFlowShow(true)
	 * with a setting of 0 still hides it. The drawable set here must be an AnimationDrawable,
	 * since getDrawable is cast to one and started.
	 */
	public void setFlowShow(boolean isShow){
		if(isShow && VelvanorPreferencesSetting.getInstance().getFlowSetting() != 0){
			mBtnFlow.setVisibility(View.VISIBLE);
			mBtnFlow.setOnClickListener(this);
			mBtnFlow.setImageResource(R.drawable.lottery_animalist_2);
			AnimationDrawable ad = (AnimationDrawable)mBtnFlow.getDrawable();
			ad.start();
		}else{
			mBtnFlow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A null user is ignored. The name is always set, but the avatar only when the URL is
	 * non-empty, so an empty URL keeps the previous image. VIP state picks both the label text and
	 * the badge image.
	 */
	public void setUser(UserInfo user){
		if(user != null) {
			mNameTextView.setText(user.nickName);
			if(!TextUtils.isEmpty(user.headerImgUrl)) {
				mHeaderImageView.setImagePath(Common.checkIfFilePath(user.headerImgUrl));
			}
			if(user.isVip){
				mVipStateTextView.setText(R.string.vip_user);
				mVipImageView.setImageResource(R.drawable.icon_vip_tag);
			}else{
				mVipStateTextView.setText(R.string.open_vip);
				mVipImageView.setImageResource(R.drawable.icon_vip_tag_disable);
			}
		}
	}

	/**
	 * Logging out hides the user card, shows the login button and clears the avatar, so a later
	 * login with an empty avatar URL does not show the earlier picture.
	 */
	public void setIsLogin(boolean isLogin) {
		if(isLogin) {
			mUserHeaderContainer.setVisibility(View.VISIBLE);
			mLoginBtn.setVisibility(View.GONE);
		} else {
			mUserHeaderContainer.setVisibility(View.GONE);
			mLoginBtn.setVisibility(View.VISIBLE);
			mHeaderImageView.clearImage();
		}
	}

	private String getString(int id) {
		return getContext().getString(id);
	}
	
	public void setOnDataClickListener(OnDataClickListener l) {
		mOnDataClickListener = l;
	}

	/**
	 * The identity checks on the two hint views come before the id switch, and the switch needs
	 * the R.id values to be compile-time constants. An unlisted id leaves action at -1 and nothing
	 * is reported. The empty-state create button and the add container both map to
	 * MY_CREATE_TRACKLIST.
	 */
	@Override
	public void onClick(View v) {
		int action = -1;
		if(mTrackListFavoriteHintView == v) {
			action = MY_TRACKLIST_FAVORITE_MORE;
		}else if(mTrackListHintView == v){
			action = MY_TRACKLIST_INTRODUCE;
		} else {
			switch(v.getId()) {
			case R.id.mymusic_grid_view_header:
				action = MY_HEADER;
				break;
			case R.id.mymusic_grid_view_login_btn:
				action = MY_LOGIN;
				break;
			case R.id.mymusic_grid_view_acquireFlow_btn:
				action = MY_TRACKLIST_ACQUIRE_FLOW;
				break;
			case R.id.mymusic_grid_view_local:
				action = MY_LOCALMUSIC;
				break;
			case R.id.mymusic_grid_view_down:
				action = MY_DOWNLOAD;
				break;
			case R.id.mymusic_grid_view_history:
				action = MY_HISTORY;
				break;
			case R.id.mymusic_grid_view_singer_btn:
				action = MY_I_AM_SINGER;
				break;
			case R.id.mymusic_grid_view_singer_favorite:
				action = MY_SINGER;
				break;
			case R.id.mymusic_empty_create_btn:
				action = MY_CREATE_TRACKLIST;
				break;
			case R.id.mymusic_add_tracklist_container:
				action = MY_CREATE_TRACKLIST;
				break;
			case R.id.mymusic_grid_view_single_favorite_btn:
				action = MY_SINGLE_FAVORITE;
				break;
			case R.id.mymusic_grid_view_vip_btn:
				action = MY_VIP;
				break;
			}
		}
		// Always reports null data; only onTrackListItemClick passes a TrackList.
		if(action != -1 && mOnDataClickListener != null){
			mOnDataClickListener.onDataClick(this, action, null);
		}
	}

	/**
	 * Concatenates the total resource, the number and the music_unit resource with no spaces
	 * added; num 12 puts "12" between the two strings.
	 */
	public void setDownNum(int num){
		String text = getString(R.string.total)+num+getString(R.string.music_unit);
		mDownGridItemView.setSubText(text);
	}


	public void setLocalNum(int num){
		String text = getString(R.string.total)+num+getString(R.string.music_unit);
		mLocalGridItemView.setSubText(text);
	}

	public void setPlayHistoryNum(int num){
		String text = getString(R.string.total)+num+getString(R.string.music_unit);
		mHistoryGridItemView.setSubText(text);
	}

	public void setRingNum(int num){
	}
	
	/**
	 * Zero shows the empty container and hides the add container. Any other value, negatives
	 * included, shows the add container with the count between the two hint strings; for example,
	 * 3 gives created_tracklist_hint1 + "3" + created_tracklist_hint2.
	 */
	public void setTrackListNum(int num) {
		if(num == 0) {
			mAddTrackListContainer.setVisibility(View.GONE);
			mEmptyContainer.setVisibility(View.VISIBLE);
		}else{
			mAddTrackListContainer.setVisibility(View.VISIBLE);
			mEmptyContainer.setVisibility(View.GONE);
			String text = getString(R.string.created_tracklist_hint1)+num+getString(R.string.created_tracklist_hint2);
			mTrackListNumTextView.setText(text);
		}
	}
	
	/**
	 * Same total + number + unit format as setDownNum, built in two steps.
	 */
	public void setSingleFavoriteNum(int num) {
		String text = getString(R.string.total)+num;
		text += getString(R.string.music_unit);
		mSingleTrackNumTextView.setText(text);
	}
	
	/**
	 * For a non-empty list, the item view is built once, sized by the list length at that moment,
	 * and added to the container; every call then rebinds the list and reloads images. The more
	 * button needs at least 3 items: 2 hide it, 3 show it with this as listener. A null or empty
	 * list shows the empty view and removes the item view, so the next non-empty list builds a
	 * fresh one.
	 */
	public void setTrackListFavorite(ArrayList<TrackList> list) {
		if(list != null && list.size() > 0) {
			findViewById(R.id.mymusic_tracklist_favorite_empty_view).setVisibility(View.GONE);
			if(mMainTrackListItemView == null) {
				mMainTrackListItemView = new MainTrackListItemView(getContext(), list.size(), true);
				RelativeLayout container = (RelativeLayout)findViewById(R.id.mymusic_tracklist_favorite_container);
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				mMainTrackListItemView.setLayoutParams(p);
				container.addView(mMainTrackListItemView);
			}
			mMainTrackListItemView.setTrackList(list, this);
			mMainTrackListItemView.loadImage();
			if(list.size() >= 3) {
				mTrackListFavoriteHintView.showMoreButton(true, this);
			} else {
				mTrackListFavoriteHintView.showMoreButton(false, null);
			}
		}else{
			findViewById(R.id.mymusic_tracklist_favorite_empty_view).setVisibility(View.VISIBLE);
			if(mMainTrackListItemView != null){
				RelativeLayout container = (RelativeLayout)findViewById(R.id.mymusic_tracklist_favorite_container);
				container.removeView(mMainTrackListItemView);
				mMainTrackListItemView = null;
			}
			mTrackListFavoriteHintView.showMoreButton(false, null);
		}
	}

	/**
	 * Forwards a click on a favourite track list as MY_TRACKLIST_FAVORITE, with the clicked
	 * TrackList as data; ignored when no listener is set.
	 */
	@Override
	public void onTrackListItemClick(TrackList trackList, View view) {
		if(mOnDataClickListener != null){
			mOnDataClickListener.onDataClick(this, MY_TRACKLIST_FAVORITE, trackList);
		}
	}
	
	
}
