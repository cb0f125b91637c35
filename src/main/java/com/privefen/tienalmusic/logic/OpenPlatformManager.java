/*
 * Initializes a carrier open-platform SDK as a singleton that holds the application and the most
 * recently supplied Activity. initOpenPlatform reads the API type from the application: type 3
 * goes to initPlatform_U, and any other type initializes the CMM SDK and then runs environment
 * setup in a CmnetInitAsyncTask. When the task finishes, it stores the returned code in the
 * application. If the code is 5 or 2, it schedules mRunnable on the weak handler to try again 30
 * seconds later, limited by mCmmInitTimes. release only removes a pending retry.
 */
package com.privefen.tienalmusic.logic;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.ailk.openplatform.entitys.OpenConsumer;
import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.tools.VelvanorLog;

import java.util.Hashtable;

public class OpenPlatformManager implements WeakHandler.WeakHandlerHolder{

	private static OpenPlatformManager mThis;
	private Activity mActivity = null;
	private VelvanorApplication mApp = null;

	private final static String callBackHost = "velvanor_manage/unicom_json/callBackJson.json" ;
	private static final String callBackScheme = "http://www.musicapp.example";

	//联通开放平台SDK初始化 参数
	private static final String U_APP_ID = "YOUR_APP_ID";
	private static final String U_APP_SECRET_KEY = "YOUR_APP_SECRET_KEY";

	private int mCmmInitTimes = 0;
	private WeakHandler mWeakHandler = null;

	private OpenPlatformManager(Activity activity) {
		mApp = VelvanorApplication.getApplication();
		mWeakHandler = new WeakHandler(this);
		mActivity = activity;
	}

	/**
	 * The first call builds the instance with this Activity; later calls replace the stored
	 * Activity, so later SDK calls use whichever Activity was passed last.
	 */
	public synchronized static OpenPlatformManager getInstance(Activity activity){
		if(mThis == null){
			mThis = new OpenPlatformManager(activity);
		}else{
			mThis.setActivity(activity);
		}

		return mThis;
	}

	public void setActivity(Activity activity){
		this.mActivity = activity;
	}

	public void initOpenPlatform(){
		// 3: Unicom open platform
		if(mApp.getOpenApiType() == 3){
			initPlatform_U();
		}else{
			initPlatform_M();
		}
	}

	/**
	 * Cancels only a retry that is still waiting on the handler; an AsyncTask that has already
	 * started still runs and may schedule a new retry.
	 */
	public void release(){
		if(mWeakHandler != null){
			mWeakHandler.removeCallbacks(mRunnable);
		}
	}

	public static OpenConsumer createOpenConsumer(){
		return new OpenConsumer(U_APP_ID, U_APP_SECRET_KEY, callBackHost, callBackScheme);
	}

	//////////////////////////// private methods/////////////////////////////////////////
	private void initPlatform_M(){
		InitCmmInterface.initSDK(mActivity);
		initCmmInter();
	}

	private void initPlatform_U(){

	}

	/**
	 * Rechecks the code stored in the application when it fires, not the value seen when it was
	 * posted, so a code that changed in the meantime stops the retry.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// retry while the CMM environment is not yet initialized
			if(mApp.getCmmCode()==5||mApp.getCmmCode()==2){
				initCmmInter();
			}
		}
	};

	private void initCmmInter(){
		VelvanorApplication.executeAsyncTask(new CmnetInitAsyncTask(), new Void[0]);
	}

	public class CmnetInitAsyncTask extends AsyncTask<Void, Void, Hashtable<String, String>>{

		@Override
		protected Hashtable<String, String> doInBackground(Void... params) {
			try {
				return InitCmmInterface.initCmmEnv(mActivity);
			} catch (Exception e) {
				Log.e("velvanor", "InitCmmInter error");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Hashtable<String, String> result) {
			if( result != null){
				// Counts only attempts that returned a result, and the counter is never reset, so
				// it limits retries across repeated initOpenPlatform calls as well.
				mCmmInitTimes ++;
				try{
					// A missing or non-numeric "code" throws here, and the catch below swallows
					// it, so no code is stored and no retry is scheduled.
					int code = Integer.parseInt(result.get("code"));
					mApp.setCmmCode(code);

					// Example: first result code 5 makes the count 1 and schedules a retry; the
					// second makes it 2 and schedules another; the third makes it 3, so 3 < 3
					// fails and retries stop.
					if(mCmmInitTimes < 3 && ((code==5)||(code==2))){
						mWeakHandler.postDelayed(mRunnable, 30000);
					}

					Log.e("velvanor", "initCmmEnv :"+ result.get("desc") + " " + code);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);

		}
	}


	private void testCMM(){
		new Thread(){
			public void run() {
				GetUserInfoRsp resp = UserManagerInterface.getUserInfo(mActivity);
				if(resp != null){
					VelvanorLog.d(null, resp.toString());
				}
			};
		}.start();

	}

	@Override
	public void handleMessage(Message msg) {

	}



}
