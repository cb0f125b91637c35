/*
 * Bridges a web page's JavaScript to native screens: each method annotated with
 * JavascriptInterface takes string arguments from the page and either hands them to an optional
 * listener or starts an activity through the stored context. Several calls (play, customRing,
 * more) parse JSON strings from the page, and two overloads first Base64-decode that JSON. The
 * three optional listeners let a hosting screen override the default behaviour of the order and
 * share calls. The mApiType field is shared state: it is written by queryMyRing and overwritten
 * from the application before each ring order.
 */
package com.privefen.tienalmusic.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.baidu.mapapi.BMapManager;
import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.privefen.tienalmusic.ChangeableRecorderActivity;
import com.privefen.tienalmusic.CrbtBoxDetailActivity;
import com.privefen.tienalmusic.CrbtListActivity;
import com.privefen.tienalmusic.CrbtMainActivity;
import com.privefen.tienalmusic.CrbtOrderActivity;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.LotteryActivity;
import com.privefen.tienalmusic.MyCrbtActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.SignInActivity;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.UnicomAuthTokenActivity;
import com.privefen.tienalmusic.VipIntroActivity;
import com.privefen.tienalmusic.VipOrderActivity;
import com.privefen.tienalmusic.WebActivity;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.data.UnicomAuthToken;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.data.WebGoodsInfo;
import com.privefen.tienalmusic.dialog.CrbtOrderDialog;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.http.HttpUnit;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VelvanorJavaScriptInterface {

	/**
	 * Context used to start every activity; orderVelvanorRing can show its dialog only when this
	 * is an Activity.
	 */
	private Context mContext = null;
	/**
	 * Holds the last type number given by queryMyRing or read from the application, starting at 1.
	 */
	private int mApiType = 1;
	
	public VelvanorJavaScriptInterface(Context context) {
		mContext = context;
	}

	@JavascriptInterface
	public void testJS(String p1, String p2) {
	}

	private OnWebPayListener mOnWebPayListener;
	public void setOnWebPayListener(OnWebPayListener listener) {
		mOnWebPayListener = listener;
	}
	public interface OnWebPayListener {
		void onWebPay(WebGoodsInfo info);
	}
	@JavascriptInterface
	public void orderVip(String goodsId, String productName, String unitPrice,
			String productId, String icon, String content) {
		// Without a listener this call does nothing.
		if (mOnWebPayListener != null) {
			int price = 0;
			try {
				// A non-numeric price such as "abc" is logged and leaves the price at 0, so the
				// goods are still passed on.
				price = Integer.valueOf(unitPrice);
			} catch (NumberFormatException exzep) {
				exzep.printStackTrace();
			}

			WebGoodsInfo info = new WebGoodsInfo(goodsId, productName,
					productId, icon, price, content);
			mOnWebPayListener.onWebPay(info);
		}
	}
	
	@JavascriptInterface
	public void play(String musicId, String jsonString) {
		try {
			ArrayList<VelvanorMusicInfo> musicList = new ArrayList<VelvanorMusicInfo>();
			JSONObject jsonObj = new JSONObject(jsonString);
			JSONArray jsonArr = Common.decodeJSONArray(jsonObj, "music_list");
			int count = jsonArr.length();
			// playIndex counts only entries that decoded to non-null, so it always indexes
			// musicList. For example, with entries [undecodable, B, C] and musicId equal to C's
			// id, it becomes 1.
			int playIndex = -1;
			for (int i = 0; i < count; i++) {
				VelvanorMusicInfo info = VelvanorMusicInfo.decodeWithJSON(jsonArr
						.getJSONObject(i));
				if (info != null) {
					// If several entries match, the last one wins.
					if (info.musicId.equals(musicId)) {
						playIndex = musicList.size();
					}
					musicList.add(info);
				}
			}

			// When nothing matches, or the list is empty, playback starts from the first entry.
			if (playIndex == -1) {
				playIndex = 0;
			}
			VelvanorApplication.getApplication().addPlayList(musicList, playIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void play(String encodeType, String musicId, String jsonDatas) {
		// Only the exact string "base64" triggers decoding; any other type passes the data through
		// as raw JSON.
		if (encodeType.equals("base64")) {
			play(musicId, new String(Base64.decode(jsonDatas.getBytes(),
					Base64.DEFAULT)));
		} else {
			play(musicId, jsonDatas);
		}
	}

	private OnVipOrderListener mOnVipOrderListener = null;
	public interface OnVipOrderListener {
		void orderVipWithRingBox();

		void orderVip(String packageId);
	}

	public void setOnVipOrderListener(OnVipOrderListener listener) {
		mOnVipOrderListener = listener;
	}

	@JavascriptInterface
	public void orderVip(String packageId) {
		// A registered listener replaces the default screen, which receives the package id under
		// the "GoodsId" extra.
		if (mOnVipOrderListener != null) {
			mOnVipOrderListener.orderVip(packageId);
		} else {
			Intent intent = new Intent(mContext, VipOrderActivity.class);
			intent.putExtra("GoodsId", packageId);
			mContext.startActivity(intent);
		}
		
	}
	
	@JavascriptInterface
	public void qiandao1() {
		// A null or empty user id sends the user to login instead of the sign-in screen.
		if(TextUtils.isEmpty(VelvanorApplication.USERID)){
           	mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {
        	Intent intent = new Intent(mContext, SignInActivity.class);
        	mContext.startActivity(intent);
        }
	}
	
	@JavascriptInterface
	public void kaitong1() {
		Intent intent = new Intent(mContext, VipIntroActivity.class);
		mContext.startActivity(intent);
        
	}
	
	@JavascriptInterface
	public void liuliang() {
		WebData data = new WebData();
        data.webUrl = HttpUnit.getFlowUrl();
        data.webTitle = "";
        mContext.startActivity(new Intent(mContext, WebActivity.class)
        .putExtra("WebData", data));
        
	}

	@JavascriptInterface
	public void songchang() {
		mContext.startActivity(new Intent(mContext, ChangeableRecorderActivity.class));
	}
	
	@JavascriptInterface
	public void cailing() {
		mContext.startActivity(new Intent(mContext, CrbtMainActivity.class));
	}
	
	@JavascriptInterface
	public void zhuanpan1() {
		Intent intent = new Intent(mContext, LotteryActivity.class);
		mContext.startActivity(intent);
	}
	
	@JavascriptInterface
	public void orderRingtone(){
		if (mOnVipOrderListener != null) {
			mOnVipOrderListener.orderVipWithRingBox();
		} else {
	        mContext.startActivity(new Intent(mContext, CrbtMainActivity.class));
		}
	}

	@JavascriptInterface
	public void queryMyRing(String type) {
		// A non-numeric type makes Integer.valueOf throw NumberFormatException out of this call
		// before the field changes.
		mApiType = Integer.valueOf(type);
		if(mApiType == 2){ //中国电信我的彩铃链接
			myRingBox_t(mContext.getResources().getString(R.string.crbt_mine));
		} else {
			//中国联通授权
			if (mApiType == 3){
		        UnicomAuthToken authToken = VelvanorPreferencesSetting.getInstance().getUnicomAuthToken();
		        if (authToken == null || authToken.isExpiration()) {
		            Intent intent = new Intent(mContext, UnicomAuthTokenActivity.class);
		            mContext.startActivity(intent);
		            return;
		        }
			}
	        // Every type other than 2 ends here, including 1, and 3 once the token check passes.
	        mContext.startActivity(new Intent(mContext, MyCrbtActivity.class));
		}
	}
	
	@JavascriptInterface
	public void ringBoxDetail(String ringBoxId) {
        launchCrbtBoxDetailActivity(ringBoxId);
	}

	
	private void launchCrbtBoxDetailActivity(String id) {
		Intent intent = new Intent(mContext, CrbtBoxDetailActivity.class);
		intent.putExtra("RingBoxId", id);
    	mContext.startActivity(intent);
	}


	
	@JavascriptInterface
	public void more(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		// getString throws JSONException if "url" is absent. The value is passed under the
		// "ImageUrl" extra.
		String url = json.getString("url");
        Intent intent = new Intent(mContext, CrbtListActivity.class);
        intent.putExtra("ImageUrl", url);
        mContext.startActivity(intent);
	}
	
	
	@JavascriptInterface
	public void customRing(String ringId, String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
		// A missing "music_info" object throws JSONException to the caller, and nothing is
		// ordered.
		JSONObject jsonMusic = jsonObj.getJSONObject("music_info"); 
		VelvanorToneInfo toneInfo = VelvanorToneInfo.decodeWithJSON(jsonMusic);
		launchOrderCrbtActivity(toneInfo);
	}

	@JavascriptInterface
	public void customRing(String encodeType, String ringId, String jsonDatas)
			throws JSONException {
		if (encodeType.equals("base64")) {
			customRing(ringId,
					new String(Base64.decode(jsonDatas.getBytes(),
							Base64.DEFAULT)));
		} else {
			customRing(ringId, jsonDatas);
		}
	}
	
	
	private void launchOrderCrbtActivity(VelvanorToneInfo toneInfo) {
		// Overwrites any value queryMyRing left, so the application's current type decides the
		// order path.
		mApiType = VelvanorApplication.getApplication().getOpenApiType();
		// Type 1 buys through the ring-back SDK with an asynchronous callback; every other type
		// opens the order screen with the tone info as an extra.
		if (mApiType == 1) {
			RingbackManagerInterface.buyRingBack(mContext,
					toneInfo.cToneID, new CMMusicCallback<OrderResult>() {
						@Override
						public void operationResult(OrderResult result) {
							// A null result or result code produces no feedback at all.
							if (result != null && result.getResCode() != null) {
								String mesg = "";
								// Code "000000" shows the success toast and returns, skipping the
								// generic message below.
								if (result.getResCode().equals("000000")) {
									VelvanorToast.makeText(mContext, R.string.order_succ);
									return;
								} else if (result.getResCode().equals("CT0002")) {
									mesg = "失败原因：可能由于没有给天籁之音授权短信权限\n1、请到“设置”--“应用程序”找到天籁之音，开启短信权限或者关闭Wifi使用移动流量；\n2、点击右上角的更多，进入设置，点击“退出天籁之音”，重新启动。";
									// This dialog uses the map manager's context rather than
									// mContext, and returns so that no toast follows.
									new MessageDialog(BMapManager.getContext(),"订购失败", mesg).show();
									return;
								} else {
									// Unrecognised codes are shown as message plus bracketed code,
									// for example message "X" and code "123" give "X[123]".
									mesg = result.getResMsg() + "["
											+ result.getResCode() + "]";
								}
								VelvanorToast.makeText(mContext, mesg);
							}
						}
					});
		} else {
			Intent intent = new Intent(mContext, CrbtOrderActivity.class);
			intent.putExtra("VelvanorToneInfo", toneInfo);
			mContext.startActivity(intent);
		}
	}
	
	private void myRingBox_t(String name) { //我的彩箱电信
        WebData data = new WebData();
        data.webTitle = name;
        // Opens the page from HttpUnit in the in-app web view, titled with the caller's string.
        data.webUrl = HttpUnit.getTelecomMyRingUrl();
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("WebData", data);
        mContext.startActivity(intent);
    }
	
	
	
	/**
	 * Optional handler for ring order and share calls. When it is set, it fully replaces the
	 * default handling.
	 */
	public OnVelvanorRingListener mOnVelvanorRingListener = null;
	public interface OnVelvanorRingListener{
		void orderVelvanorRing(String ringId, String ringName);
		void shareVelvanorRing(String ringId, String ringName, String ringImg);
	}
	
	public void setOnVelvanorRingListener(OnVelvanorRingListener listener){
		mOnVelvanorRingListener = listener;
	}
	
	@JavascriptInterface
	public void orderVelvanorRing(String ringId, String ringName) {
		if (mOnVelvanorRingListener != null) {
			mOnVelvanorRingListener.orderVelvanorRing(ringId, ringName);
			return;
		} else if(mContext instanceof Activity){
			// Without a listener, the order dialog is shown only when the context is an Activity;
			// otherwise the call does nothing.
			new CrbtOrderDialog((Activity)mContext, null,  ringName, ringId, null).show();;
		}
		
	}
	
	@JavascriptInterface
	public void shareVelvanorRing(String ringId, String ringName, String ringImg) {
		// Sharing has no fallback, so without a listener the call is ignored.
		if (mOnVelvanorRingListener != null) {
			mOnVelvanorRingListener.shareVelvanorRing(ringId, ringName, ringImg);
			return;
		}
	}
}
