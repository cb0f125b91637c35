/*
 * Shows one event fetched by id. onCreate reads the id from the launching intent, getEventDetail
 * starts an HTTP operation, and onHttpOperationFinished hands the result to
 * getEventDetailFinished, which calls addAllViews to build the page into one vertical container in
 * a fixed order. The loaded EventInfo is kept in mEventInfo and read later by the click handlers
 * for tracks, address, the ticket button and share. When the event has tracks, the page registers
 * for track-change messages so each track row can mark the current track. Going fullscreen on the
 * video changes orientation, window flags and player bar visibility together.
 */
package com.privefen.tienalmusic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.privefen.tienalmusic.adapters.views.TrackItemView;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.common.WeakHandler.WeakHandlerHolder;
import com.privefen.tienalmusic.data.EventInfo;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.event.EventDetailOperation;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.views.Hint2ItemTextView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.MainHintView;
import com.privefen.tienalmusic.views.PlayerBar;
import com.privefen.tienalmusic.views.VelvanorVideoView;
import com.privefen.tienalmusic.views.VelvanorWebView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTitleView;
import com.velvanor.skin.loader.SkinManager;

import java.util.ArrayList;

/**
 * Acts as its own HTTP listener, weak-handler holder and click listener for the ticket button; the
 * scroll callbacks do nothing.
 */
public class EventDetailActivity extends VelvanorActivity implements OnScrollListener, HttpOperationListener,
        WeakHandlerHolder, OnClickListener {
	
	private LoadingView mLoadingView = null;
	
	private VelvanorVideoView mVideoView = null;
	
	private LinearLayout mContainerView = null;
	
	private VelvanorWebView mWebView = null;
	
	/**
	 * Holds the most recent detail request; a retry replaces it, and onHttpOperationFinished
	 * ignores any operation that is not this one.
	 */
	private BaseHttpOperation mEventDetailOperation = null;
	
	private EventInfo mEventInfo = null;
	
	private String mEventId = null;
    
    /**
     * Stays null unless addMusicList ran, and trackChanged relies on that to skip work for events
     * without tracks.
     */
    private ArrayList<TrackItemView> mTrackItemViewList = null;
	
	private WeakHandler mWeakHandler = null;
    
    private PlayerBar mPlayerBar = null;
    
    private View mPlayBarContainer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_event_detail);
        initTitle();
        mTitleView.showRightAction(true);
		mEventId  = getIntent().getStringExtra("EventId");
		// A null or empty id ends the activity here, before the handler and views are looked up,
		// so later lifecycle methods must tolerate those fields being null.
		if(TextUtils.isEmpty(mEventId)) {
			velvanorToast(R.string.data_error);
			finish();
			return;
		}
        mTitleView.setBackgroundColorRes(R.color.transparent);
		mWeakHandler = new WeakHandler(this);
		mLoadingView = (LoadingView) findViewById(R.id.event_detail_loadingview);
		// Tapping the failure face retries the whole request with the same id.
		mLoadingView.setOnFailureFaceClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				getEventDetail(mEventId);
			}
			
		});
		mContainerView = (LinearLayout) findViewById(R.id.event_detail_scroll_container);
        mPlayerBar = (PlayerBar) findViewById(R.id.player_bar);
        mPlayBarContainer = findViewById(R.id.event_detail_player_bar_container);
		getEventDetail(mEventId);
	}
	
	@Override
    protected void onPause() {
		// Null when onCreate returned early for a missing id.
		if(mPlayerBar != null) {
			// Pairs with registerEngineListener in onResume, so the bar listens only while the
			// activity is in the foreground.
			mPlayerBar.unregisterEngineListener();
		}
		super.onPause();
	}
	
	@Override
    protected void onResume() {
        if(mPlayerBar != null) {
            mPlayerBar.registerEngineListener();
        }
        super.onResume();
    }
	
	private void getEventDetail(String eventId) {
		mLoadingView.showLoading();
		mLoadingView.setVisibility(View.VISIBLE);
		// A new operation is built on every call and overwrites the field, so only the latest
		// request's result is applied.
		mEventDetailOperation = EventDetailOperation.create(eventId);
		mEventDetailOperation.addOperationListener(this);
		mEventDetailOperation.start();
	}

	@Override
	protected void onDestroy() {
		BaseHttpOperation.cancelIfRunning(mEventDetailOperation);
		// The video view exists only when the event had video, hence the null check before
		// cleanUp.
		if(mVideoView != null) {
			mVideoView.cleanUp();
		}
		super.onDestroy();
	}


	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// Identity check: results from an earlier, replaced operation are dropped.
		if(operation == mEventDetailOperation) {
			getEventDetailFinished(result);
		}
	}
	
	private void getEventDetailFinished(OperationResult result) {
		// A successful result whose data is not an EventInfo is handled like a failure, with the
		// failure face and a generic error toast. On a real failure the server's message is shown
		// when one is present.
		if(result.succ) {
			if (result.data instanceof EventInfo) {
				mEventInfo = (EventInfo) result.data;
				addAllViews();
			} else {
				mLoadingView.showFailureFace("");
				velvanorToast(R.string.unknown_error);
			}
		} else {
			mLoadingView.showFailureFace("");
			if(result.error != null) {
				Toast.makeText(this, result.error.msg, Toast.LENGTH_SHORT).show();
			} else {
				velvanorToast(R.string.unknown_error);
			}
		}
	}
	
	private void addAllViews() {
		// Shows the no-data hint instead of building the page when no event is loaded.
		if(mEventInfo == null) {
			mLoadingView.showNoDataHint();
			return;
		} else {
			mLoadingView.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(mEventInfo.name)) {
			setTitle(mEventInfo.name);
		}
		// Video takes precedence; the header image is used only when there is no video and the
		// image path is non-empty. Both are inserted at index 0, so the media sits above every
		// other section.
		if(mEventInfo.videoInfo != null) {
			addVideo(mEventInfo.videoInfo);
		} else if(!TextUtils.isEmpty(mEventInfo.eventImg)) {
			addEventImage(mEventInfo.eventImg);
		}
		// The call order below is the on-screen order: info block, introduction, track list, web
		// detail, and then ticket information only when the buy button is shown.
		addBottomView();
		addTitleAndIntro(getResources().getString(R.string.event_intro), mEventInfo.intro);
		if(mEventInfo.musicList != null && mEventInfo.musicList.size() > 0) {
		    addMusicList(mEventInfo.musicList);    
		}
		addDetail(mEventInfo.details);
		if(mEventInfo.isShowButton)
		addTitleAndIntro(getResources().getString(R.string.buy_ticket_information), mEventInfo.ticketInformation);
	}
	
	private void addTitleAndIntro(String title,String info) {
		View view = View.inflate(this, R.layout.event_intro_view, null);
		((MainHintView)view.findViewById(R.id.event_hint_view)).setHintText(title);
		TextView introTV = (TextView) view.findViewById(R.id.event_intro_text_view);
		// Null or empty text falls back to the nothing placeholder, so every section shows a body.
		if(TextUtils.isEmpty(info)) {
			introTV.setText(getString(R.string.nothing));
		} else {
			introTV.setText(info);
		}
		mContainerView.addView(view);
	}
	
	
	private void addVideo(VelvanorVideoInfo videoInfo) {
		mVideoView = new VelvanorVideoView(EventDetailActivity.this);
		mVideoView.setVideoViewListener(new VelvanorVideoView.VideoViewListener(){

            @Override
            public boolean onSizeChanged(VelvanorVideoView videoView, boolean isMax) {
                // A maximised video switches to landscape fullscreen; otherwise the portrait
                // layout is restored.
                if(isMax) {
                    setMaxSize();
                } else {
                    setMinSize();
                }
                return true;
            }
		    
		});
		mVideoView.setTitleView(mTitleView);
		mVideoView.setIsInScrollView(true);
		mVideoView.showNameText(false);
		mVideoView.setVideoInfo(videoInfo);
		mContainerView.addView(mVideoView, 0);
	}
	
	@SuppressLint("InlinedApi")
    private void setMaxSize() {
        // SENSOR_LANDSCAPE needs API 9, so older devices get fixed landscape. Hiding the player
        // bar lets the video fill the screen, and setMinSize undoes all three changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {                    
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);                
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mPlayBarContainer.setVisibility(View.GONE);
    }
	
	private void setMinSize() {
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);                    
        mPlayBarContainer.setVisibility(View.VISIBLE);
	}
	
	private void addEventImage(String eventImg) {
		VelvanorImageView iv = new VelvanorImageView(this);
		// Full width, with the height taken from the header_height dimension.
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.header_height)));
		// Context.getDrawable(int) exists only from API 21, so older devices keep the view's
		// default hierarchy. Here the background, placeholder and failure image all use the same
		// default header drawable, with a 300 ms fade.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
			iv.setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
					.setFadeDuration(300)
					.setBackground(getDrawable(R.drawable.header_default))
					.setPlaceholderImage(getDrawable(R.drawable.header_default))
					.setFailureImage(getDrawable(R.drawable.header_default))
					.build()
			);
		}
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImagePath(eventImg);
		mContainerView.addView(iv, 0);
	}
	
	private void addIntroInfo(String info) {
		View view = View.inflate(this, R.layout.event_intro_view, null);
		TextView introTV = (TextView) view.findViewById(R.id.event_intro_text_view);
		if(TextUtils.isEmpty(info)) {
			introTV.setText(getString(R.string.nothing));
		} else {
			introTV.setText(info);
		}
		mContainerView.addView(view);
	}
	
	private void addDetail(String detail) {
		View view = View.inflate(this, R.layout.event_detail_view, null);
		// Only the latest web view is kept in the field; its listener makes the container visible
		// once the page has finished loading.
		mWebView = (VelvanorWebView) view.findViewById(R.id.event_detail_web_view);
		mWebView.loadWebData(detail);
		mWebView.setOnPageLoadingListener(new VelvanorWebView.OnPageLoadingListener() {

			@Override
			public void onPageLoading(int newProgress) {
				
			}

			@Override
			public void onPageFinished() {
				mContainerView.setVisibility(View.VISIBLE);
			}
			
		});
		mContainerView.addView(view);
	}
	
	private void addMusicList(ArrayList<VelvanorMusicInfo> musicInfoList) {
	    View view = View.inflate(this, R.layout.event_music_view, null);
	    LinearLayout musicContainer = (LinearLayout)view.findViewById(R.id.event_music_container);
	    // Rebuilt on each call. Views are added in list order, so each view's tag equals its index
	    // in musicInfoList; for example, the third track is tagged 2.
	    mTrackItemViewList = new ArrayList<TrackItemView>();
	    int index = 0;
	    for(VelvanorMusicInfo musicInfo : musicInfoList) {
	        TrackItemView tv = new TrackItemView(EventDetailActivity.this);
	        tv.setMusicInfo(musicInfo);
	        tv.loadImage();
	        tv.setBackgroundResource(R.drawable.list_selector_transparent);
	        tv.setTag(index++);
	        tv.setOnClickListener(mMusicClickListener);
	        musicContainer.addView(tv);
	        mTrackItemViewList.add(tv);
	    }
	    mContainerView.addView(view);
	    // The message code 100 must match the check in handleMessage, which refreshes the playing
	    // marker on every row.
	    registerTrackChangedReceiver(mWeakHandler, 100);
	}
	
	private OnClickListener mMusicClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v instanceof TrackItemView) {
                // The tag set in addMusicList is the track's index, and the whole event track list
                // is passed to addPlayList with that position.
                int position = (Integer) ((TrackItemView)v).getTag();
                VelvanorApplication.getApplication().addPlayList(mEventInfo.musicList, position);
            }
        }
	    
	};
	
	private void addBottomView() {
		LinearLayout bottomView = (LinearLayout) View.inflate(this, R.layout.event_bottom_view, null);
		LinearLayout bottomInfoView = (LinearLayout) bottomView.findViewById(R.id.event_bottom_information);
		bottomView.findViewById(R.id.event_bottom_button).setOnClickListener(this);
		// The buy button is shown only for events flagged isShowButton, the same flag that adds
		// the ticket information section.
		if(mEventInfo.isShowButton) {
			bottomView.findViewById(R.id.event_bottom_button).setVisibility(View.VISIBLE);
		} else {
			bottomView.findViewById(R.id.event_bottom_button).setVisibility(View.GONE);
		}
		// The main text colour follows the skin's dark or light theme.
		int color = SkinManager.getInstance().isDarkTheme() ? SkinManager.getInstance().convertToColor(R.color.dark_text_main_color) : SkinManager.getInstance().convertToColor(R.color.text_main_color);
		VelvanorTextView nameView = new VelvanorTextView(this);
		nameView.setPadding(25, 0, 0, 0);
		nameView.setTextSize(18);
		nameView.setTextColor(color);
		// The name row is always added, but it is filled with the video name only when the event
		// has video.
		if(mEventInfo.videoInfo != null) {
			nameView.setText(mEventInfo.videoInfo.getVideoName());
		}
		bottomInfoView.addView(nameView);
		if(!TextUtils.isEmpty(mEventInfo.sponsor)) {
			Hint2ItemTextView tv = new Hint2ItemTextView(this);
			tv.setItemText(getString(R.string.sponsor) + mEventInfo.sponsor);
			bottomInfoView.addView(tv);
		}
		// Example: a start time A and an end time B give the time label followed by A, the to
		// string, then B; with no end time, only A is shown.
		if(!TextUtils.isEmpty(mEventInfo.startTime)) {
			String time = mEventInfo.startTime;
			if(!TextUtils.isEmpty(mEventInfo.endTime)) {
				time = time + getString(R.string.to) + mEventInfo.endTime;
			}
			Hint2ItemTextView tv = new Hint2ItemTextView(this);
			tv.setItemText(getString(R.string.time) + time);
			bottomInfoView.addView(tv);
		}
		if(!TextUtils.isEmpty(mEventInfo.address)) {
			Hint2ItemTextView tv = new Hint2ItemTextView(this);
			tv.setItemText(getString(R.string.address) + mEventInfo.address);
			// Only the address row is clickable, and showAddressInMap does nothing when latitude
			// or longitude is missing.
			tv.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					showAddressInMap();
				}
				
			});
			bottomInfoView.addView(tv);
		}
		if(!TextUtils.isEmpty(mEventInfo.ticketPrice)) {
			Hint2ItemTextView tv = new Hint2ItemTextView(this);
			// Each price row is its label, the raw price string, then the currency string
			// appended.
			tv.setItemText(getString(R.string.event_ticket_price) + mEventInfo.ticketPrice + getResources().getString(R.string.yuan));
			bottomInfoView.addView(tv);
		}
		if(!TextUtils.isEmpty(mEventInfo.cdPrice)) {
			Hint2ItemTextView tv = new Hint2ItemTextView(this);
			tv.setItemText(getString(R.string.event_cd_price) + mEventInfo.cdPrice + getResources().getString(R.string.yuan));
			bottomInfoView.addView(tv);
		}
		if(!TextUtils.isEmpty(mEventInfo.tel)) {
			Hint2ItemTextView tv = new Hint2ItemTextView(this);
			tv.setItemText(getString(R.string.tel) + mEventInfo.tel);
			bottomInfoView.addView(tv);
		}
		if(bottomInfoView.getChildCount() > 0) {
			mContainerView.addView(bottomView);
		}
	}
	

	@Override
	public void handleMessage(Message msg) {
	    // 100 is the code passed to registerTrackChangedReceiver; any other message is ignored.
	    if(msg.what == 100) {
	        trackChanged();
	    }
	}
	
	private void trackChanged() {
	    if(mTrackItemViewList != null) {
	        // Every row receives the currently selected entry and decides for itself whether it is
	        // the one playing.
	        PlaylistEntry trackInfo = VelvanorApplication.getApplication().getSelectTrack();
	        for(TrackItemView tv : mTrackItemViewList) {
	            tv.setNormalPlayingItem(trackInfo);
	        }
	    }
	}
	
	private void showAddressInMap() {
		if (TextUtils.isEmpty(mEventInfo.latitude)||TextUtils.isEmpty(mEventInfo.longitude)) {
			return;
		}
		// Coordinates are passed on as strings; EventMapActivity parses them.
		Intent intent = new Intent(this,EventMapActivity.class);
		intent.putExtra("latitude", mEventInfo.latitude);
		intent.putExtra("longitude", mEventInfo.longitude);
		intent.putExtra("address", mEventInfo.address);
		startActivity(intent);
	}

	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.event_bottom_button) {
			// Pauses the video before leaving for the ticket list; the whole EventInfo is sent as
			// an extra.
			if(mVideoView != null && mVideoView.isPlaying()) {
				mVideoView.pausePlay();
			}
			Intent intent = new Intent(EventDetailActivity.this, BuyTicketListActivity.class);
			intent.putExtra("EventInfo", mEventInfo);
			startActivity(intent);
		}
	}
	
	@Override
	public void onTitleRightClick() {
	}
	@Override
	public void onTitleItemClick(int id) {
		// the title bar's right action is share
		if(id == VelvanorTitleView.ITEM_RIGHT) {
			share();
		}
		super.onTitleItemClick(id);
	}
	
	public void share() {
		// Pausing first stops the video from playing on behind the share dialog.
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pausePlay();
		}
		ShareInfo share = null;
		// Without loaded event data, share stays null and the share-failed toast is shown instead
		// of the dialog.
		if (mEventInfo != null) {
			share = ShareInfo.create(mEventInfo);
		}
		if (share != null) {
			WebShareDialog dialog = new WebShareDialog(this);
			dialog.setShareInfo(share);
			dialog.show();
		} else {
			velvanorToast(R.string.share_failed);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
}
