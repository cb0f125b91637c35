/*
 * Shake-to-discover screen: a shake plays a sound and a split-panel animation, then requests
 * nearby scenes for the current coordinates and shows them in an embedded MainYaoFragment. A Baidu
 * LocationClient feeds mLongitude and mLatitude through onReceiveLocation, and the preset
 * coordinates are used until a location arrives. mStatus tracks whether the shake view or the
 * result list is on screen. onShake stops the ShakeListener, which is restarted only when a
 * request fails, the user backs out of the list, or the fragment starts again. The player bar is
 * hidden while this fragment exists and shown again in onDestroy.
 */
package com.privefen.tienalmusic.fragments.scene;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.scene.SceneYaoListOperation;
import com.privefen.tienalmusic.http.result.MainYaoYiYaoResult;
import com.privefen.tienalmusic.listeners.ShakeListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

public class SceneYaoFragment extends TitleFragment implements ShakeListener.OnShakeListener, HttpOperationListener,
				BDLocationListener
		 {

	private RelativeLayout mImgUp ;
	private RelativeLayout mImgDn ;
	private ShakeListener mShakeListener    = null;
	private ProgressBar   mProgressBar      = null;
	private TextView      mTextView         = null;
	private LocationClient mLocClient;
	private MainYaoFragment mMainYaoFragment  = null;
	private int mStatus                     =  0;//0 shaking , 1 selected
	private View mLoadingView = null;
	private LinearLayout mScenelistContainer;
	private RelativeLayout mYaoContainer;
	/**
	 * Preset coordinates, sent if a shake happens before any location has been received.
	 */
	private double mLongitude = 91.125465;
	private double mLatitude   = 29.660858;
	private Vibrator mVibrator;
	private SceneYaoListOperation mSceneYaoListOperation;
	
	private MainYaoYiYaoResult mYaoYiYaoResult = null;
	/**
	 * Set by the first non-null location; until then, each shake and each failed search restarts
	 * the location client.
	 */
	private boolean mLocationReceived = false;

	public static SceneYaoFragment newInstance() {
		return new SceneYaoFragment();
	}
	/**
	 * In list mode, back returns to the shake view and resumes shake detection instead of leaving
	 * the fragment.
	 */
	@Override
	public void onTitleBackClick() {
		if (mStatus == 0) {
			super.onTitleBackClick();
		}else if (mStatus == 1) {
			showSceneList(false);
			mStatus = 0;
			if(mShakeListener != null)
			mShakeListener.start();
		}
	}
	
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		// Permission is only requested here. Location starts further down whatever the answer, and
		// later shakes restart the client while no location has arrived.
		checkPermission();
		mVibrator = (Vibrator)this.getActivity().getApplication().getSystemService(this.getActivity().VIBRATOR_SERVICE);
		mImgUp        = (RelativeLayout) getRootView().findViewById(R.id.shakeImgUp);
		mImgDn        = (RelativeLayout) getRootView().findViewById(R.id.shakeImgDown);
		mProgressBar  = (ProgressBar)getRootView().findViewById(R.id.scene_yao_progress);
		Drawable drawable = getResources().getDrawable(R.drawable.progressbar_loading);
		mProgressBar.setIndeterminateDrawable(drawable);
		mProgressBar.setIndeterminate(true);
		mLoadingView  = getRootView().findViewById(R.id.scene_yao_progress_view);
		mShakeListener = new ShakeListener(getActivity());
		mShakeListener.setOnShakeListener(this);
		mScenelistContainer = (LinearLayout) getRootView().findViewById(R.id.scene_yao_container);
		mYaoContainer = (RelativeLayout) getRootView().findViewById(R.id.scene_yaoyiyao_rl);
		((MainActivity)getActivity()).showPlayerBar(false);
		mMainYaoFragment  =  new MainYaoFragment();
		FragmentTransaction ft  = getFragmentManager().beginTransaction();
		ft.replace(R.id.scene_yao_fragment, mMainYaoFragment);
		ft.commit();
		getAddress();
	}

	private void checkPermission() {
		if( !Common.isHasLocationPermission(getActivity()) ) {
			// The toast appears only when the system reports that a rationale should be shown; the
			// request uses code 0.
			if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION)){
				Toast.makeText(getActivity(), "没有定位权限将无法使用摇一摇功能", Toast.LENGTH_SHORT).show();
			}
			ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
		}
	}

	private void getAddress(){
		
		// 百度地图
		if(null != mLocClient){
			// Any previous client is stopped and unregistered first, so only one client delivers
			// locations to this fragment.
			mLocClient.stop();
			mLocClient.unRegisterLocationListener(this);
			mLocClient = null;	
		}
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Periodic updates about every 1000 ms keep the coordinates current while the client runs.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
				
	}

	/**
	 * The top panel slides up by half its own height over 700 ms, then a second translation
	 * starting at 700 ms moves it back, so it ends where it began after 1400 ms; the bottom panel
	 * mirrors this downward.
	 */
	public void startAnim() {
		AnimationSet animSetUp = new AnimationSet(true);
		TranslateAnimation mytransAnimUp = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytransAnimUp.setDuration(700);
		TranslateAnimation mytransAnimToUp = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytransAnimToUp.setDuration(700);
		mytransAnimToUp.setStartOffset(700);
		animSetUp.addAnimation(mytransAnimUp);
		animSetUp.addAnimation(mytransAnimToUp);
		mImgUp.startAnimation(animSetUp);
		
		AnimationSet animSetDown = new AnimationSet(true);
		TranslateAnimation mytransAnimDown = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytransAnimDown.setDuration(700);
		TranslateAnimation mytransToDown = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytransToDown.setDuration(700);
		mytransToDown.setStartOffset(700);
		animSetDown.addAnimation(mytransAnimDown);
		animSetDown.addAnimation(mytransToDown);
		mImgDn.startAnimation(animSetDown);
		// Listening on the bottom set alone is enough because both sets share the same timing. Its
		// end shows the loading view and sends the request with whatever coordinates are current.
		animSetDown.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mLoadingView.setVisibility(View.VISIBLE);
				 searchScene(mLongitude, mLatitude, 0);
			}
		});
	}
	public void startVibrato(){
		// The pattern alternates wait and vibrate times in ms: wait 500, vibrate 200, wait 500,
		// vibrate 200; -1 plays it once without repeating.
		mVibrator.vibrate( new long[]{500,200,500,200}, -1);
	}
	@Override
    public void onStart() {
        super.onStart();
        //如果没关闭传感器，则开启
        if(mShakeListener != null)
        {
          mShakeListener.start();
        }
    }  
  
    @Override  
    public void onStop() {      
        super.onStop();      
        // Pairs with onStart so the sensor listener runs only while the fragment is started.
        if(mShakeListener != null) {
          mShakeListener.stop();
        }
    } 

    @Override
    public void onDestroy() {
       super.onDestroy();
       //关闭传感器监听      
       if(mShakeListener != null) {     
          mShakeListener.stop();  
       }
       ((MainActivity)getActivity()).showPlayerBar(true);
       // Stops location updates, and unregisters so callbacks no longer reach this fragment.
       if(null != mLocClient){
   		mLocClient.stop();
   		mLocClient.unRegisterLocationListener(this);
    	}
       BaseHttpOperation.cancelIfRunning(mSceneYaoListOperation);
    }
    
  
    
   public void showSceneList(boolean isShow){
	   if (isShow) {
		   mScenelistContainer.setVisibility(View.VISIBLE);
		   mYaoContainer.setVisibility(View.GONE);
	   }else{
		   mScenelistContainer.setVisibility(View.GONE);
		   mYaoContainer.setVisibility(View.VISIBLE);
	   }
   }



	@Override
	public void onShake() {
		// While no location has come in, the client is restarted on each shake.
		if (!mLocationReceived) {
			getAddress();
		}
		startAnim(); //开始 摇一摇手掌动画
		// Each shake builds a new player that releases itself when the sound ends.
		MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.star);
	    mp.setLooping(false);
	    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	    	@Override
	    	public void onCompletion(MediaPlayer player) {
	    		player.release();
	    	}
	    });
	    mp.start();
	    // Stopping detection here keeps repeat shakes from starting another animation and request
	    // while one is in flight.
	    mShakeListener.stop();
	}

	private void searchScene(double lng, double lat, int page) {
		// The page argument is not passed on; page 0 is always requested.
		mSceneYaoListOperation  = SceneYaoListOperation.create(lng,lat,0);
		mSceneYaoListOperation.addOperationListener(this);
		mSceneYaoListOperation.start();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// Only the latest operation is handled; the loading view is hidden whatever the outcome.
		if (operation == mSceneYaoListOperation) {
			searchSceneFinished(result);
			mLoadingView.setVisibility(View.GONE);
		}
	}
	
	private void searchSceneFinished(OperationResult result){
		// Success needs both the flag and a MainYaoYiYaoResult payload; anything else takes the
		// failure path and shows result.error.msg.
		if (result.succ && (result.data instanceof MainYaoYiYaoResult)) {
				MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.stop);
			    mp.setLooping(false);
			    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			    	@Override
			    	public void onCompletion(MediaPlayer player) {
			    		player.release();
			    	}
			    });
			    mp.start();
				startVibrato();//开始 摇一摇手机震动效果
				showSceneList(true);
				// Status 1 makes the back button return to the shake view.
				mStatus = 1;
				mYaoYiYaoResult = (MainYaoYiYaoResult)result.data;				
				mMainYaoFragment.requestFinished(null, mYaoYiYaoResult, mLongitude, mLatitude);
		}else{	
			VelvanorToast.makeText(getActivity(), result.error.msg);
			showSceneList(false);
			// Failure resumes shake detection so the user can shake again.
			mShakeListener.start();
			if(!mLocationReceived ){
				getAddress();
			}
		}
	}
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Null locations are ignored, which leaves the previous or preset coordinates in place.
		if (location == null) return;
		mLongitude = location.getLongitude();
		mLatitude = location.getLatitude();
		mLocationReceived = true;
	}
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_scene_yao;
	}
}
