/*
 * Shows a purchase screen for one song, taken from the "MusicInfo" serializable extra or from the
 * saved-state bundle under the same key, and lets the user pay for it. onCreate wires the buttons
 * and calls getGoods. The goods request's result comes back through onHttpOperationFinished to
 * getGoodsFinished, which keeps the first goods item and reveals the prices. pay passes that item,
 * the user id, mPayType and the price from getPrice to a PayHolder. On success, its callback sets
 * RESULT_OK and queues the song for download. Returning from login with result code 10011
 * refreshes the greeting and the payable price, and onDestroy cancels the pay holder and any
 * pending goods request.
 */
package com.privefen.tienalmusic;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.pay.GoodsListOperation;
import com.privefen.tienalmusic.pay.PayHolder;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;

import java.util.ArrayList;

/**
 * 购买音乐订单
 * 
 */
public class MusicOrderActivity extends VelvanorActivity implements OnClickListener, HttpOperationListener{

	private View mZhiFuBaoBtn = null;
	private View mWeiXinBtn = null;
	private LoadingView mLoadingView = null;
	
	/**
	 * -1 matches neither type that payTypeChanged receives, so the first call in onCreate passes
	 * its inequality check and applies the checked and unchecked backgrounds.
	 */
	private int mPayType = -1;
	/**
	 * Stays null until getGoodsFinished receives a non-empty list; the price views and pay both
	 * read it.
	 */
	private GoodsData mGoodsData = null;
	private GoodsListOperation mGoodsListOperation = null;
	private VelvanorMusicInfo mMusicInfo = null;
	
	private VelvanorApplication mApp = null;

	private PayHolder mPayHolder = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_order);
		initTitle();
		if(savedInstanceState != null){
			mMusicInfo = (VelvanorMusicInfo)savedInstanceState.getSerializable("MusicInfo");
		}else{
			mMusicInfo = (VelvanorMusicInfo)getIntent().getSerializableExtra("MusicInfo");
		}
		
		// Without music info there is nothing to price or download, so the activity closes, and
		// the return skips all the view setup below.
		if(mMusicInfo == null){
			velvanorToast(R.string.data_error);
			finish();
			return ;
		}
		
		mApp = VelvanorApplication.getApplication();
		
		mLoadingView = (LoadingView)findViewById(R.id.music_order_loadingview);
		// Tapping the failure face retries the same goods request.
		mLoadingView.setOnFailureFaceClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getGoods();
			}
		});
		
		mZhiFuBaoBtn = findViewById(R.id.music_order_zhifubao);
		mZhiFuBaoBtn.setOnClickListener(this);
		
		mWeiXinBtn = findViewById(R.id.music_order_weixin);
		mWeiXinBtn.setOnClickListener(this);
		
		findViewById(R.id.music_order_pay_btn).setOnClickListener(this);
		findViewById(R.id.music_order_vip_hint_tv).setOnClickListener(this);
		
		setMusicInfoView(mMusicInfo);
		setUserInfo();
		// 1：支付宝，2：微信
		payTypeChanged(1);
		getGoods();
	}
	
	/**
	 * 显示音乐信息
	 * @param info
	 */
	private void setMusicInfoView(VelvanorMusicInfo info){
		if(info != null){
			VelvanorImageView iv = (VelvanorImageView)findViewById(R.id.music_order_music_iv);
			iv.setImagePathAndSize(info.getMusicImgUrl(),VelvanorImageView.musicSize);
			
			((TextView)findViewById(R.id.music_order_music_name_tv)).setText(info.getMusicName());
			
			((TextView)findViewById(R.id.music_order_singer_name_tv)).setText(info.singerDisplayName);
		}
	}
	
	/**
	 * 更新用户信息
	 */
	private void setUserInfo(){
		TextView hello = (TextView)findViewById(R.id.music_order_user_hello_tv);
		VelvanorPreferencesSetting pSetting = VelvanorPreferencesSetting.getInstance();
		UserInfo user = pSetting.getUserInfo();
		View loginBtn = findViewById(R.id.music_order_login_btn);
		// A user counts as logged in only when stored user info exists and its id is non-empty;
		// otherwise the login button is shown and routed to this activity's onClick.
		if(user!= null && !TextUtils.isEmpty(user.id)){
			loginBtn.setVisibility(View.GONE);
			String helloStr = user.isVip ? "尊敬的VIP会员：":"尊敬的V会员：";
			helloStr += user.nickName;
			helloStr += "您好。";
			hello.setText(helloStr);
		}else{
			hello.setText("尊敬的天籁网友您好。");
			loginBtn.setVisibility(View.VISIBLE);
			loginBtn.setOnClickListener(this);
		}
	}
	
	/**
	 * 点击登录
	 */
	private void login(){
		
		Intent intent = new Intent(this, LoginActivity.class);
		// Request code 200 is the one onActivityResult checks for.
		startActivityForResult(intent, 200);
	}
	
	/**
	 * 获取商品
	 */
	private void getGoods(){
		findViewById(R.id.music_order_main_container).setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoading();
		
		// Each call creates a new operation and overwrites this field, so onHttpOperationFinished
		// only accepts the result of the latest request.
		mGoodsListOperation = GoodsListOperation.create(3);
		mGoodsListOperation.addOperationListener(this);
		mGoodsListOperation.start();
	}
	
	@Override
	protected void onDestroy() {
		if(mPayHolder != null){
			mPayHolder.cancel();
		}
		
		VelvanorHttpOperation.cancelIfRunning(mGoodsListOperation);
		super.onDestroy();
	}
	
	/**
	 * 显示价格
	 * @param data
	 */
	private void setGoodsPrice(GoodsData data){
		if(data != null){
			TextView tv = (TextView)findViewById(R.id.music_order_price_tv);
			// The original price is shown struck through only when the discount is lower: price
			// 10.00 with discountPrice 8.00 shows "原价：10.00元" crossed out. Otherwise INVISIBLE
			// hides it but keeps its layout space.
			if(data.discountPrice < data.price){
				tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//加中划线
				tv.setVisibility(View.VISIBLE);
				tv.setText(String.format("原价：%.02f元", mGoodsData.price));
			}else{
				tv.setVisibility(View.INVISIBLE);
			}

			tv = (TextView)findViewById(R.id.music_order_discount_price_tv);
			tv.setText(String.format("现价：%.02f元", mGoodsData.discountPrice));
			
			tv = (TextView)findViewById(R.id.music_order_discount_vip_price_tv);
			tv.setText(String.format("VIP特价：%.02f元", mGoodsData.vipDiscountPrice));
			
			// The payable amount differs from the listed prices because getPrice picks it by VIP
			// status.
			setPayPrice(data);
		}
	}
	
	private void setPayPrice(GoodsData data){
		if(data != null){
			TextView tv = (TextView)findViewById(R.id.music_order_pay_price_tv);
			tv.setText(String.format("%.02f元", getPrice(data)));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_order_zhifubao:
			payTypeChanged(1);
			break;
			
		case R.id.music_order_weixin:
			payTypeChanged(2);
			break;

		case R.id.music_order_pay_btn:
			pay();
			break;
			
		case R.id.music_order_login_btn:
			login();
			break;
			
		case R.id.music_order_vip_hint_tv:
			launchVipIntro();
			break;

		default:
			break;
		}
	}
	
	private void pay(){
		mPayHolder = new PayHolder(this);
		// Each tap builds a new PayHolder and keeps it in the field so onDestroy can cancel the
		// latest one.
		mPayHolder.play(mGoodsData, mApp.getUserId_2(), mPayType, getPrice(mGoodsData), mMusicInfo.musicId, new PayHolder.OnPayResultListener() {
			@Override
			public void onPayResult(boolean succ, boolean cancel, Object data) {
				// Only the success flag affects the screen; failed or cancelled payments leave the
				// page as it is.
				payFinished(succ, data);
			}
		});
	}
	
	private void payFinished(boolean succ, Object data){
		if(succ){			
			// RESULT_OK tells the calling screen that the song was bought.
			setResult(RESULT_OK);
			//支付成功下载音乐
			VelvanorApplication.getApplication().getDownloadEngine().download(mMusicInfo);
			MessageDialog dlg = new MessageDialog(this, getString(R.string.prompt), getString(R.string.music_pay_and_down_succ));
			dlg.setOkbtn(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();					
				}
			}).show();
		}
	}
	
	/**
	 * 选择的支付方式改变
	 * @param payType
	 */
	private void payTypeChanged(int payType){
		// Tapping the already selected type does nothing.
		if(mPayType != payType){
			// Padding is read before the backgrounds are swapped and reapplied afterwards, because
			// setting a background drawable can replace a view's padding. Both buttons get the
			// WeChat button's top and bottom padding, with zero left and right padding.
			int pt = mWeiXinBtn.getPaddingTop();
			int pb = mWeiXinBtn.getPaddingBottom();
			// Any value other than 2 marks the Alipay button as the checked one.
			if(payType == 2){
				
				SkinAttrFactory.applyBackgroundDrawable(mWeiXinBtn, R.drawable.item_checked);
				SkinAttrFactory.applyBackgroundDrawable(mZhiFuBaoBtn, R.drawable.item_unchecked);
			}else{
				

				SkinAttrFactory.applyBackgroundDrawable(mWeiXinBtn, R.drawable.item_unchecked);
				SkinAttrFactory.applyBackgroundDrawable(mZhiFuBaoBtn, R.drawable.item_checked);
			}
			mWeiXinBtn.setPadding(0, pt, 0, pb);
			mZhiFuBaoBtn.setPadding(0, pt, 0, pb);
			mPayType = payType;
		}
	}
	
	/**
	 * 获取当前用户能使用的价格
	 * @param data
	 * @return
	 */
	private float getPrice(GoodsData data){
		// VIP users pay vipDiscountPrice and everyone else pays discountPrice; the plain price is
		// never charged. For example, with 8.00 and 6.00, a VIP user pays 6.00.
		float p = data.discountPrice;
		if(mApp.isVipUser()){
			p = data.vipDiscountPrice;
		}
		return p;
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		if(operation == mGoodsListOperation){
			getGoodsFinished(result);
		}
	}
	
	private void getGoodsFinished(OperationResult result){
		if(result.succ){
			// Data that is not a list, or an empty list, leaves mGoodsData unchanged; if it is
			// still null, the no-data hint is shown.
			if(result.data instanceof ArrayList<?>){
				ArrayList<GoodsData> list = (ArrayList<GoodsData>)result.data;
				if(list.size() > 0){
					mGoodsData = list.get(0);
				}
			}
			
			if(mGoodsData != null){
				mLoadingView.setVisibility(View.GONE);
				findViewById(R.id.music_order_main_container).setVisibility(View.VISIBLE);
				setGoodsPrice(mGoodsData);
			}else{
				mLoadingView.showNoDataHint();
			}
		}else{
			if(result.error != null){
				mLoadingView.showFailureFace(result.error.msg);
				velvanorToast(result.error.msg);
			}else{
				mLoadingView.showFailureFace(R.string.unknown_error);
				velvanorToast(R.string.unknown_error);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The price is recomputed after login because the user's VIP status decides which price
		// getPrice returns.
		if(requestCode == 200 && resultCode == 10011){
			setUserInfo();
			if(mGoodsData != null){
				setPayPrice(mGoodsData);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 启动vip介绍
	 */
	private void launchVipIntro(){
		Intent intent = new Intent(this, VipIntroActivity.class);
		startActivity(intent);
	}
}
