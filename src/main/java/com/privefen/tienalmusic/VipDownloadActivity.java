package com.privefen.tienalmusic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.VipDownloadPromptDialog;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.down.DownCopyrightMusicOperation;
import com.privefen.tienalmusic.http.operation.user.UserInfoOperation;
import com.privefen.tienalmusic.http.result.DownCopyrightMusicResult;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.velvanor.skin.loader.SkinManager;

import java.util.ArrayList;

public class VipDownloadActivity extends VelvanorActivity implements HttpOperationListener, View.OnClickListener,OnDataClickListener{

	/**
	 * Package purchase success refetches user info; single-track purchase success closes this
	 * screen with RESULT_OK.
	 */
	private static final int REQUEST_PAY_PACKAGE = 0;
	private static final int REQUEST_PAY_MUSIC = 1;
	
	/**
	 * Kept so finished callbacks can be told apart by reference; a non-null value also marks that
	 * the user-info fetch has begun.
	 */
	private UserInfoOperation mUserInfoOperation = null;
	private DownCopyrightMusicOperation mDownCopyrightMusicOperation = null;
	
	private ProgressDialog mProgressDialog = null;
	private ArrayList<VelvanorMusicInfo> mMusicList = null;
	private View mContainerView = null;
	
	private UserInfo mUserInfo =null;
	private boolean mIsBatchDown = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate for it to apply to this window.
		if(SkinManager.getInstance().isDarkTheme()){
			setTheme(R.style.DarkThemeThemeActivityDialog);
		}else{
			setTheme(R.style.AppThemeActivityDialog);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_download);
		
		mContainerView = findViewById(R.id.vip_download_contaner);
		ViewGroup.LayoutParams lp = mContainerView.getLayoutParams();
		// Panel width is 90% of screen width, e.g. 1080 px gives 972 px.
		lp.width = (int) (Screen.getScreenWidth(this) * 0.9);
		mContainerView.setLayoutParams(lp);
		
		mIsBatchDown = getIntent().getBooleanExtra("BatchDown", false);
		mMusicList = (ArrayList<VelvanorMusicInfo>) getIntent().getSerializableExtra("MusicList");
		// An empty or missing list leaves nothing to download.
		if(mMusicList==null||mMusicList.size()==0){
			velvanorToast(R.string.data_error);
			finish();
			return;
		}
		// Batch mode shows only the track count; single mode shows the first track's cover, name
		// and singer.
		if(mIsBatchDown){
			findViewById(R.id.music_down_batch_container).setVisibility(View.VISIBLE);
			findViewById(R.id.music_down_music_container).setVisibility(View.GONE);
			((TextView)findViewById(R.id.music_down_batch_num_tv)).setText(String.valueOf(mMusicList.size()));
		}else{
			findViewById(R.id.music_down_music_container).setVisibility(View.VISIBLE);
			findViewById(R.id.music_down_batch_container).setVisibility(View.GONE);
			setMusicInfo(mMusicList.get(0));
		}
		findViewById(R.id.music_down_ok_btn).setOnClickListener(this);
		findViewById(R.id.music_down_cancel_btn).setOnClickListener(this);
		// Hidden rather than gone so the panel keeps its space until user info arrives.
		mContainerView.setVisibility(View.INVISIBLE);
	}
	
	public void setMusicInfo(VelvanorMusicInfo musicInfo){
		((VelvanorImageView)findViewById(R.id.music_down_music_iv)).setImagePath(musicInfo.getMusicImgUrl());
		((TextView)findViewById(R.id.music_down_music_name_tv)).setText(musicInfo.getMusicName());
		((TextView)findViewById(R.id.music_down_singer_name_tv)).setText(musicInfo.singerDisplayName);
	}
	
	public void setUserInfo(UserInfo userInfo){
		((TextView)findViewById(R.id.music_down_user_point_tv)).setText(String.valueOf(userInfo.getAvailableFreeDownloadNum()));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Fires once: after the first call mUserInfoOperation stays non-null, so later focus
		// changes (after dialogs close) do not refetch.
		if(hasFocus&&mUserInfoOperation==null){
			 checkUserDownloadInfo(VelvanorApplication.USERID);
		}
	}
	
	private void checkUserDownloadInfo(String userId){
		// Not cancelable, so the user waits for the request to finish.
		mProgressDialog = ProgressDialog.show(this, "提示", "请稍后...", false, false);
		mUserInfoOperation = UserInfoOperation.create(userId);
		mUserInfoOperation.addOperationListener(this);
		mUserInfoOperation.start();
	}
	
	private void checkUserDownloadInfoFinished(OperationResult result){
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		// Any result without UserInfo data closes the screen, since the download cannot be
		// checked.
		if(result==null||!(result.data instanceof UserInfo)){
			VelvanorToast.makeText(this, R.string.download_check_user_failed);
			finish();
		}else{
			mUserInfo = (UserInfo) result.data;
			setUserInfo(mUserInfo);
			mContainerView.setVisibility(View.VISIBLE);
		}
	}
	
	//确认下载
	private void downloadSubmit(String userId){
		mProgressDialog = ProgressDialog.show(this, "提示", "请稍后...", false, false);
		mDownCopyrightMusicOperation = DownCopyrightMusicOperation.create(userId, mMusicList);
		mDownCopyrightMusicOperation.addOperationListener(this);
		// The userId rides on the operation so the finish handler, and a retry, reuse the same id.
		mDownCopyrightMusicOperation.setObject(userId);
		mDownCopyrightMusicOperation.start();
	}
	
	
	private void downloadSubmitFinished(OperationResult result,final String userId){
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		
		if(result==null||!result.succ){
			if(result!=null&&result.error!=null){
				// The "-4" error code gets a dialog whose OK button dismisses it and resubmits the
				// same request; passing null to setCancelbtn leaves its cancel behaviour to
				// MessageDialog.
				final boolean isNetworkError = result.error.code.equals(String.valueOf(-4));
			    if(isNetworkError){
			    	final MessageDialog dialog = new MessageDialog(this, getString(R.string.down_vip_music_network_error));
			    	dialog.setOkbtn(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							downloadSubmit(userId);
						}
					}).setCancelbtn(null).show();
			    }else if(result.error.code.equals("1400")){
			    	new VipDownloadPromptDialog(this, mIsBatchDown?null:mMusicList.get(0), this).show();
			    }
			    // The server's message is toasted for every error that has an error object,
			    // including the two cases above.
			    velvanorToast(result.error.msg);
			}else{
				velvanorToast(R.string.download_submit_failed_retry);
			}
		}else{
			// Single-track success also starts the local download engine here; batch success does
			// not. The deducted amount is appended to the toast, and the screen closes after 200
			// ms.
			setResult(Activity.RESULT_OK);
			if(!mIsBatchDown){
				VelvanorApplication.getApplication().getDownloadEngine().download(mMusicList);
			}
			DownCopyrightMusicResult dcmr = (DownCopyrightMusicResult) result.data;
			velvanorToast(getString(R.string.pay_vip_download_deduct_sum)+dcmr.deductSum);
			mContainerView.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 200);
			
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		if(operation==mUserInfoOperation){
			checkUserDownloadInfoFinished(result);
		}else if(operation==mDownCopyrightMusicOperation){
			String userId = (String) mDownCopyrightMusicOperation.getObject();
			downloadSubmitFinished(result,userId);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.music_down_cancel_btn:
		    finish();
			break;
		case R.id.music_down_ok_btn:
			// OK does nothing until user info has loaded; free storage is checked before
			// submitting.
			if(mUserInfo!=null){
				if(Common.isHasEnoughMemorySize()){
					downloadSubmit(mUserInfo.id);
				}else{
					VelvanorToast.makeText(this, R.string.memorySize_not_much);
				}
			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==REQUEST_PAY_PACKAGE&&resultCode==Activity.RESULT_OK){
			checkUserDownloadInfo(VelvanorApplication.USERID);
		}else if(requestCode==REQUEST_PAY_MUSIC&&resultCode==Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			finish();
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean isCommonTheme(){
		return false;
	}
	
	@Override
	public void onDataClick(View v, int type_id, Object data) {
		// Type 0 opens the package purchase screen; type 1 opens the single-track order for the
		// first track.
		if(type_id==0){
			startActivityForResult(new Intent(VipDownloadActivity.this, DownloadPackageOrderActivity.class), REQUEST_PAY_PACKAGE);
		}else if(type_id==1){
			Intent intent = new Intent(this, MusicOrderActivity.class);
			intent.putExtra("MusicInfo", mMusicList.get(0));
			startActivityForResult(intent, REQUEST_PAY_MUSIC);
		}
	}
	
}
