/*
 * Shows and edits the signed-in user's profile: nickname, sex, phone binding, avatar, coin and
 * point balances, plus links to related screens. The UserInfo arrives through the intent or saved
 * state and fills the rows through setUserInfo. It is replaced whenever a modify or avatar upload
 * returns a new UserInfo, which is also saved to preferences. An avatar change runs pick, square
 * crop, background JPEG compression, then upload, and the compression result comes back through
 * mHandler as MSG_LOAD_COMPRESS. Server requests report to onHttpOperationFinished, which tells
 * them apart by the stored operation fields or by type.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.dialog.InputDialog;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.RadioGroupDialog;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.FileInfo;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.UploadProgressListener;
import com.privefen.tienalmusic.http.operation.living.GetMyCoinOperation;
import com.privefen.tienalmusic.http.operation.user.UserHeaderImgOperation;
import com.privefen.tienalmusic.http.operation.user.UserModifyOperation;
import com.privefen.tienalmusic.image.JpegUtil;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.PromptItemView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.soundcloud.android.crop.Crop;

import java.io.File;

import org.json.JSONObject;

/**
 * Acts as its own click, HTTP, upload-progress and handler callback target, so every asynchronous
 * result comes back to this instance.
 */
public class UserInfoActivity extends VelvanorFragmentActivity implements View.OnClickListener,HttpOperationListener,UploadProgressListener,WeakHandler.WeakHandlerHolder{
	/**
	 * What-codes handled in handleMessage; compressPic posts MSG_LOAD_COMPRESS.
	 */
	private static final int MSG_IMAGE_RESULT = 0;
	private static final int MSG_CAMERA_RESULT = 1;
	private static final int MSG_CROP_RESULT = 2;
	private static final int MSG_LOAD_COMPRESS = 3;
	/**
	 * Request codes for startActivityForResult; the crop flow checks the Crop library's own
	 * request codes instead, and the coin deposit uses 1001.
	 */
	private static final int RESULT_LOAD_IMAGE = 0;
	private static final int RESULT_OPEN_CAMERA = 1;
	private static final int RESULT_CROP = 0x02;
	private VelvanorImageView mImageView = null;
	/**
	 * Content URI that openCamera creates for the capture output, later passed to performCrop on
	 * MSG_CAMERA_RESULT.
	 */
	private Uri mImageUri = null;
	private WeakHandler mHandler = null;
	private PromptItemView mNickNameItemView = null;
	private PromptItemView mSexItemView = null;
	private PromptItemView mMobileItemView = null;
	private PromptItemView mModiyPwdItemView = null;
	private PromptItemView mLevelItemView = null;
	private PromptItemView mVelvanorCoinItemView = null;
	private PromptItemView mVelvanorPointItemView = null;
	private PromptItemView mAnchorsItemView = null;
	private PromptItemView mPurchaseHistoryItemView = null;

	/**
	 * Current profile; onCreate finishes the activity if it or its id is missing, so later code
	 * reads mUserInfo.id without checks.
	 */
	private UserInfo mUserInfo = null;
	private VelvanorPreferencesSetting mPreferencesSetting = null;
	private UserModifyOperation mUserModifyOperation = null;
	private UserHeaderImgOperation mUserHeaderImgOperation = null;
	/**
	 * Shared by the modify and avatar flows; it is dismissed in modifyUserFinished, or in
	 * imageSaveFinished when compression fails.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * True when the screen is opened right after registration; it turns the logout button into a
	 * confirm button that calls registerDone.
	 */
	private boolean mIsRegister = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		initTitle();
		// Saved state wins over the intent so an edited profile survives recreation.
		if(savedInstanceState != null){
			mUserInfo = (UserInfo) savedInstanceState.getSerializable("UserInfo");
			mIsRegister = savedInstanceState.getBoolean("IsRegister",false);
		}else
		{
			mUserInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
			mIsRegister = getIntent().getBooleanExtra("IsRegister",false);
		}
		
		// Returning here skips view wiring and the coin request, which both need a valid id.
		if(mUserInfo == null || TextUtils.isEmpty(mUserInfo.id)){
			velvanorToast(R.string.data_error);
			finish();
			return;
		}
		
		mPreferencesSetting = VelvanorPreferencesSetting.getInstance();
		mHandler = new WeakHandler(this);
		mImageView = (VelvanorImageView) findViewById(R.id.userinfo_header_iv);
		mImageView.setOnClickListener(this);
		
		mNickNameItemView = (PromptItemView) findViewById(R.id.userinfo_nickname_itemview);
		mNickNameItemView.setOnClickListener(this);
		
		mSexItemView = (PromptItemView) findViewById(R.id.userinfo_sex_itemview);
		mSexItemView.setOnClickListener(this);
		
		mMobileItemView = (PromptItemView) findViewById(R.id.userinfo_mobile_itemview);
		mMobileItemView.setOnClickListener(this);
		
		mModiyPwdItemView = (PromptItemView) findViewById(R.id.userinfo_modifypwd_itemview);
		mModiyPwdItemView.setOnClickListener(this);
		mModiyPwdItemView.setValueText("");
		
		mLevelItemView = (PromptItemView) findViewById(R.id.userinfo_level_itemview);
		mLevelItemView.setOnClickListener(this);
		mLevelItemView.setValueText("1级");
		
		mVelvanorCoinItemView = (PromptItemView) findViewById(R.id.userinfo_velvanor_coin_itemview);
		mVelvanorCoinItemView.setOnClickListener(this);
		// This shows the cached balance at once; getVelvanorCoin replaces it when the server
		// answers.
		mVelvanorCoinItemView.setKeyText(getString(R.string.userinfo_velvanor_coin) + ": " + mUserInfo.velvanorCoin);
		mVelvanorCoinItemView.setValueText("充值");
		
		mVelvanorPointItemView = (PromptItemView) findViewById(R.id.userinfo_velvanor_point_itemview);
		mVelvanorPointItemView.setOnClickListener(this);
		// Points show 0 until the balance request returns a point value.
		mVelvanorPointItemView.setKeyText(getString(R.string.my_point)+": 0");
		mVelvanorPointItemView.setValueText("");
		
		mAnchorsItemView = (PromptItemView) findViewById(R.id.userinfo_anchors_itemview);
		mAnchorsItemView.setOnClickListener(this);
		mAnchorsItemView.setValueText("");
		
		mPurchaseHistoryItemView = (PromptItemView) findViewById(R.id.userinfo_purchase_history_itemview);
		mPurchaseHistoryItemView.setOnClickListener(this);
		mPurchaseHistoryItemView.setValueText("");
		
		findViewById(R.id.userinfo_header_ll).setOnClickListener(this);
		TextView userinfo_logout_btn = (TextView) findViewById(R.id.userinfo_logout_btn);
		if(mIsRegister)
			userinfo_logout_btn.setText(R.string.ok);
		userinfo_logout_btn.setOnClickListener(this);
		setUserInfo(mUserInfo);
		getVelvanorCoin();
	}

	/**
	 * Fetches the current coin and point balances; the operation is not stored in a field, so
	 * onHttpOperationFinished matches it by type.
	 */
	private void getVelvanorCoin() {
		GetMyCoinOperation op = GetMyCoinOperation.create(mUserInfo.id);
		op.addOperationListener(this);
		op.start();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(mUserInfo != null)
			outState.putSerializable("UserInfo", mUserInfo);
		outState.putBoolean("IsRegister", mIsRegister);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Any sex value other than "W", including null, shows the male label. The avatar is read from
	 * mUserInfo, which is the object both callers pass.
	 */
	private void setUserInfo(UserInfo userinfo){
		mNickNameItemView.setValueText(userinfo.nickName);
		if("W".equals(userinfo.sex))
			mSexItemView.setValueText(getResources().getString(R.string.sex_w));
		else
			mSexItemView.setValueText(getResources().getString(R.string.sex_m));
		mMobileItemView.setValueText(userinfo.phoneNum);
		if(!TextUtils.isEmpty(mUserInfo.headerImgUrl))
			mImageView.setImagePath(mUserInfo.headerImgUrl);
	}
	
	
	@Override
	public void onClick(View v) {
		// Logout, coin and point rows are handled before the weiXinId check, so they work for
		// every account.
		if(v.getId() == R.id.userinfo_logout_btn){
			if(mIsRegister)
				registerDone();
			else
				logout();
			return;
		}
		if(v.getId() == R.id.userinfo_velvanor_coin_itemview){
			depositVelvanorCoin();
			return;
		}
		if(v.getId() == R.id.userinfo_velvanor_point_itemview){
			startActivity(new Intent(this,PointActivity.class));
			return;
		}
		// Accounts with a non-empty weiXinId may only bind a phone, and only when none is set;
		// every other row shows the weixin_not_can toast instead of editing.
		if(mUserInfo != null && !TextUtils.isEmpty(mUserInfo.weiXinId) ){
			if (v.getId() == R.id.userinfo_mobile_itemview && TextUtils.isEmpty(mUserInfo.phoneNum)){
				modifyMobile();
			} else {
				VelvanorToast.makeText(this, getResources().getString(R.string.weixin_not_can));
			}
			return;
		}
		switch(v.getId()){
			case R.id.userinfo_header_iv:
			case R.id.userinfo_header_ll:
				Crop.pickImage(this);
				break;
			case R.id.userinfo_nickname_itemview:
				modifyUserName();
				break;
			case R.id.userinfo_sex_itemview:
				modifySex();
				break;
			case R.id.userinfo_modifypwd_itemview:
				changePassword();
				break;
			case R.id.userinfo_level_itemview:
				launchUserLevel();
				break;
			case R.id.userinfo_velvanor_coin_itemview:
				depositVelvanorCoin();
				break;
			
			case R.id.userinfo_anchors_itemview:
				launchFavorateAnchors();
				break;
			case R.id.userinfo_purchase_history_itemview:
				launchPurchaseHistory();
				break;
		}
	}
	/**
	 * A registering user must set a nickname before leaving; the dialog's OK opens the nickname
	 * input, and finish runs only on a later tap once nickName is non-empty.
	 */
	private void registerDone() {
		if(TextUtils.isEmpty(mUserInfo.nickName)){
			final MessageDialog messageDialog = new MessageDialog(this, getString(R.string.prompt), getString(R.string.input_nick_name_hint));
			messageDialog.setOkbtn(getString(R.string.ok), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					messageDialog.dismiss();
					modifyUserName();
				}
			});			
			messageDialog.show();
			return;
		}
		finish();
	}
	
	private void changePassword() {
		startActivity(new Intent(UserInfoActivity.this,ChangePasswordActivity.class));
	}

	private void modifyUserName() {
		final InputDialog dialog = new InputDialog(this, mNickNameItemView.getKeyText(),mUserInfo.nickName);
		dialog.setEditTextHint(getString(R.string.input_nick_name));
		dialog.setOkListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Blank or whitespace-only input sends no request; the current sex is resent
				// unchanged because the update always carries both fields.
				String userName = dialog.getText().trim();
				if(!TextUtils.isEmpty(userName))
					updateUserInfo(userName,mUserInfo.sex);
				dialog.dismiss();
			}
		}).show();;
	}
	
	private void modifySex(){
		final RadioGroupDialog groupDialog = new RadioGroupDialog(this, getResources().getString(R.string.sex_check));
		groupDialog.setChecked(mUserInfo.sex);
		groupDialog.setOkbtn(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String sex = groupDialog.getSex();
				if(!TextUtils.isEmpty(sex)){
					// Picking the sex already set closes the dialog without a server call.
					if(sex.equals(mUserInfo.sex)){
						groupDialog.dismiss();
						return;
					}
					updateUserInfo(mUserInfo.nickName,sex);
				}
				groupDialog.dismiss();
			}
			
		}).setCancelbtn(null).show();;
	}
	
	/**
	 * Opens phone binding only when no number is bound yet.
	 */
	private void modifyMobile(){
		if(mUserInfo != null){
			if (TextUtils.isEmpty(mUserInfo.phoneNum))
				startActivity(new Intent(this,BindPhoneNumActvity.class));
		}
	}
	
	/**
	 * 添加图片
	 */
	private void addPicture() {  
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
        startActivityForResult(i, RESULT_LOAD_IMAGE);  
	}
	
	/**
	 * Asks the system crop activity for a 128x128 square returned inline in the result; devices
	 * without that activity get a toast.
	 */
	private void performCrop(Uri imageUri) {
	    try {
	        Intent cropIntent = new Intent("com.android.camera.action.CROP");
	        cropIntent.setDataAndType(imageUri, "image/*");
	        cropIntent.putExtra("crop", "true");
	        cropIntent.putExtra("aspectX", 1);
	 
	        cropIntent.putExtra("aspectY", 1);
	     
	        cropIntent.putExtra("outputX",128);
	        cropIntent.putExtra("outputY",128);
	        cropIntent.putExtra("return-data", true);
	 
	        startActivityForResult(cropIntent, RESULT_CROP);
	    }
	    catch (ActivityNotFoundException anfe) {
	        Toast toast = Toast.makeText(this, "Whoops - your device doesn't support the crop action!", Toast.LENGTH_SHORT);
	        toast.show();
	    }
	}
	
	/**
	 * Inserts an empty MediaStore image entry first so the camera writes its capture to mImageUri.
	 */
	private void openCamera(){
        Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);   

        ContentValues values = new ContentValues(3);  
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IDrawer");  
        values.put(MediaStore.Images.Media.DESCRIPTION, "this is description");  
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");  
        mImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values); 
       
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);   
        startActivityForResult(intent, RESULT_OPEN_CAMERA);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// 选图完成后开始裁剪，裁剪完成后处理裁剪结果
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			beginCrop(data.getData());
		} else if (requestCode == Crop.REQUEST_CROP) {
			handleCrop(resultCode, data);
		}
		// 1001 is the request code from depositVelvanorCoin; the returned "coin" extra replaces
		// the shown balance without another server request.
		if(requestCode == 1001 && resultCode == RESULT_OK){
			Bundle extras = data.getExtras();
			int coin = extras.getInt("coin");
			mVelvanorCoinItemView.setKeyText(getString(R.string.userinfo_velvanor_coin) + ": " + coin);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_IMAGE_RESULT:
			Bundle bundle = msg.getData();
			Uri uri = bundle.getParcelable("uri");
			performCrop(uri);
			break;
		case MSG_CAMERA_RESULT:
			performCrop(mImageUri);
			break;
		case MSG_CROP_RESULT:
			Bundle extras = msg.getData();
			Uri croppedUri = extras.getParcelable("uri");
			showImage(croppedUri);
			break;
		case MSG_LOAD_COMPRESS:
			// The worker thread encodes success as arg1 == 0 and puts the saved path in obj.
			imageSaveFinished((String)msg.obj, msg.arg1 == 0);
			break;
		}
		
	}

	private void showImage(Uri uri){
		mImageView.setImageURI(uri);
	}

	private void beginCrop(Uri source) {
		// The crop output always goes to the same cache file, so each crop overwrites the previous
		// one.
		Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
		Crop.of(source, destination).asSquare().start(this);
	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			// The old avatar is cleared while the new one is compressed and uploaded; a cancelled
			// crop (neither OK nor error) changes nothing.
			mImageView.setImageDrawable(null);
			final Uri uri = Crop.getOutput(result);
			// A random name gives each saved avatar its own file in the image directory.
			String filename =  FileUtils.randomFileName() + ".jpg";
			String savePath = FileUtils.getImageDir() + File.separator + filename; 
			compressPic(uri, savePath);
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void compressPic(final Uri uri, final String savePath){
		// The dialog is not cancelable and stays up through compression and upload until a result
		// arrives.
		mProgressDialog = ProgressDialog.show(this, "提示", "正在保存图片，请稍候...", false, false);
		new Thread(){
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = MSG_LOAD_COMPRESS;
				// Runs JpegUtil compression off the main thread and writes to savePath; the
				// outcome is posted to mHandler instead of touching views here.
				boolean success = JpegUtil.compressImage(UserInfoActivity.this, uri, 240, 240, savePath);
				if(success){
					msg.arg1 = 0;
					msg.obj = savePath;
				}else
					msg.arg1 = 1;
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	private void imageSaveFinished(String filename, boolean success){
		if(!success){
			if(mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			velvanorToast(R.string.image_save_failed);
			return;
		}
		// The local file is shown at once; the upload result then replaces mUserInfo and the rows
		// through modifyUserFinished.
		loadUserHeaderImage(filename);
		// Passing this also registers the activity for upload progress, which onUploadProgress
		// only logs.
		mUserHeaderImgOperation = UserHeaderImgOperation.create(mUserInfo.id, filename, this);
		mUserHeaderImgOperation.addOperationListener(this);
		mUserHeaderImgOperation.start();
	}
	
	private void loadUserHeaderImage(String savePath) {
        if (!TextUtils.isEmpty(savePath)) {
            if (!URLUtil.isNetworkUrl(savePath)) {
                savePath = "file://" + savePath;
            }

           mImageView.setImagePath(savePath);
        }
    }
	
	private void updateUserInfo(String nickName,String sex){
		// Null fields get defaults, an empty nickname and sex "M", because the request always
		// carries both.
		if(nickName == null)
			nickName = "";
		if(sex == null)
			sex = "M";
		mProgressDialog = ProgressDialog.show(this, "提示", "正在提交...", false, false);
		mUserModifyOperation = UserModifyOperation.create(mUserInfo.id, nickName, sex);
		mUserModifyOperation.addOperationListener(this);
		mUserModifyOperation.start();
	}
	
	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		// Identity matching recognises only the latest modify or upload operation; the balance
		// request is matched by type.
		if(operation == mUserModifyOperation){
			modifyUserFinished(result);
		}else if(operation == mUserHeaderImgOperation)
		{
			updateUserHeaderImgFinished(result);
		}else if(operation instanceof GetMyCoinOperation){
			// A failed balance request leaves the cached values on screen.
			if(result.succ){
				JSONObject jobj = (JSONObject) result.data;
				mVelvanorCoinItemView.setKeyText(getString(R.string.userinfo_velvanor_coin) + ": " + Common.decodeJSONInt(jobj,"number"));
				mVelvanorPointItemView.setKeyText(getString(R.string.my_point)+": " + Common.decodeJSONInt(jobj,"point"));
			}
		}
		
	}
	
	private void modifyUserFinished(OperationResult result){
		if(mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		
		// Success needs a UserInfo payload, which replaces the profile and is saved to
		// preferences; RESULT_OK tells the caller the profile changed.
		if(result.succ && result.data instanceof UserInfo){
			mUserInfo = (UserInfo) result.data;
			setUserInfo(mUserInfo);
			mPreferencesSetting.saveUserInfo(mUserInfo);
			setResult(RESULT_OK);
		}else if(result.error != null)
			velvanorToast(result.error.msg);
		else
			velvanorToast(R.string.modify_userInfo_fail);
	}
	
	/**
	 * The avatar upload returns the same kind of result, so it shares the profile handling.
	 */
	private void updateUserHeaderImgFinished(OperationResult result){
		modifyUserFinished(result);
	}
	@Override
	public void onUploadProgress(FileInfo uploadInfo, int uploadProgress) {
		VelvanorLog.d(null, "onUploadProgress progress:"+uploadProgress);
		
	}

	private void logout(){
		new MessageDialog(this,getString(R.string.prompt),getString(R.string.logout_hint))
		.setCancelbtn(null).setOkbtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The application-level logout runs first; closing the screen is posted 500 ms
				// later through mHandler.
				VelvanorApplication.getApplication().logout(mUserInfo);
				// 延迟关闭activity
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	onLogout();
                    }
                }, 500);
			}
		}).show();
	}

	private void onLogout() {
		// After a logout the caller receives 10111 rather than RESULT_OK.
		setResult(10111);
		finish();
	}
	
	private void launchUserLevel(){
		startActivity(new Intent(this,UserLevelActivity.class));
	}
	/**
	 * Uses request code 1001 so onActivityResult can read the new coin balance.
	 */
	private void depositVelvanorCoin() {
		startActivityForResult(new Intent(this,VelvanorCoinOrderActivity.class),1001);
	}

	private void launchFavorateAnchors() {
		startActivity(new Intent(this,FavorateAnchorsActivity.class));
	}
	
	private void launchPurchaseHistory(){
		startActivity(new Intent(this,PurchaseHistoryActivity.class));
	}

}
