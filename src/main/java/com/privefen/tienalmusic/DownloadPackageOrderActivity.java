/*
 * Lists download-package goods for purchase, lets the user choose one package and a payment
 * method, and starts payment through PayHolder. onCreate sets up the header, footer and pay
 * buttons, selects method 1 and calls getGoods. The goods operation reports back through
 * onHttpOperationFinished, which fills mDataList, selects the first entry and shows its price.
 * mGoodsData holds the chosen package for onItemClick, setPayPrice and pay. A successful payment
 * sets RESULT_OK and closes the screen after the message dialog's OK button is pressed, and
 * onDestroy cancels the request and any payment in progress.
 */
package com.privefen.tienalmusic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privefen.tienalmusic.adapters.DownloadPackageAdapter;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.pay.GoodsListOperation;
import com.privefen.tienalmusic.pay.PayHolder;
import com.privefen.tienalmusic.views.LoadingView;
import com.velvanor.skin.util.SkinAttrFactory;

import java.util.ArrayList;

public class DownloadPackageOrderActivity extends VelvanorActivity implements View.OnClickListener,HttpOperationListener,AdapterView.OnItemClickListener{
	
	
	private View mZhiFuBaoBtn=null;
	private View mWeiXinBtn=null;
	private LoadingView mLoadingView=null;
	/**
	 * Starts at -1 so the first payTypeChanged call always applies the button backgrounds.
	 */
	private int mPayType=-1;
	private GoodsData mGoodsData=null;
	private GoodsListOperation mGoodsListOperation=null;
	private VelvanorApplication mApp=null;
	private ArrayList<GoodsData> mDataList=null;
	private ListView mListView=null;
	private DownloadPackageAdapter mDownloadPackageAdapter=null;
	private PayHolder mPayHolder=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_package_order);
		initTitle();
		mDataList= new ArrayList<GoodsData>();
		mApp = VelvanorApplication.getApplication();
		mLoadingView=(LoadingView)findViewById(R.id.download_package_order_loadingview);
		// Tapping the failure face retries the goods request.
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getGoods();
			}
		});
		mListView = (ListView)findViewById(R.id.download_package_order_listview);
		
		View headerView = View.inflate(this, R.layout.download_package_order_header, null);
		View footerView = View.inflate(this, R.layout.order_list_footer, null);
		
		// Header and footer are not selectable, and the header shifts item positions by one in
		// onItemClick.
		mListView.addHeaderView(headerView,null,false);
		mListView.addFooterView(footerView, null, false);
		
		mZhiFuBaoBtn = findViewById(R.id.order_zhifubao);
		mZhiFuBaoBtn.setOnClickListener(this);
		mWeiXinBtn=findViewById(R.id.order_weixin);
		mWeiXinBtn.setOnClickListener(this);
		findViewById(R.id.order_pay_btn).setOnClickListener(this);
		setUserInfo();
		// 1: Alipay, 2: WeChat
		payTypeChanged(1);
		getGoods();
	}
	
	private void setUserInfo(){
		String strHello = "";
		TextView helloView = (TextView)findViewById(R.id.package_order_user_hello_tv);
		UserInfo userInfo = VelvanorPreferencesSetting.getInstance().getUserInfo();
		// The text prefix differs for VIP users; the nickname and a fixed suffix follow it.
		if(userInfo.isVip){
			strHello = "尊敬的VIP会员：";
		}else{
			strHello = "尊敬的会员：";
		}
		strHello += userInfo.nickName;
		strHello += "您好。";
		helloView.setText(strHello);
	}
	
	private void getGoods(){
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoading();
		// Each call creates a new operation and replaces mGoodsListOperation, so only the latest
		// request's callback passes the check in onHttpOperationFinished.
		mGoodsListOperation = GoodsListOperation.create(4);
		mGoodsListOperation.addOperationListener(this);
		mGoodsListOperation.start();
	}
	
	@Override
	protected void onDestroy() {
		VelvanorHttpOperation.cancelIfRunning(mGoodsListOperation);
		if(mPayHolder!=null){
			mPayHolder.cancel();
		}
		super.onDestroy();
	}

	private void setPayPrice(GoodsData data){
		TextView payPriceView = (TextView)findViewById(R.id.order_pay_price_tv);
		// Two decimals plus a currency suffix, e.g. a price of 12.5 shows as "12.50" followed by
		// the suffix.
		String price = String.format("%.02f元", getPrice(data));
		payPriceView.setText(price);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.order_pay_btn:
			pay();
			break;
		case R.id.order_weixin:
			payTypeChanged(2);
			break;
		case R.id.order_zhifubao:
			payTypeChanged(1);
			break;
		default:
			break;
		}
	}
	
	private void pay(){
		// nothing to pay for until the goods list has loaded
		if(mGoodsData==null){
			return;
		}
		mPayHolder = new PayHolder(this);
		mPayHolder.play(mGoodsData, mApp.getUserId_2(), mPayType, getPrice(mGoodsData), null, new PayHolder.OnPayResultListener() {
			
			@Override
			public void onPayResult(boolean succ, boolean flag, Object data) {
				payFinished(succ, data);
			}
		});
	}
	
	/**
	 * VIP users get vipDiscountPrice and others get discountPrice; the same rule sets both the
	 * shown price and the amount passed to PayHolder.
	 */
	private float getPrice(GoodsData data){
		if(mApp.isVipUser()){
			return data.vipDiscountPrice;
		}
		return data.discountPrice;
	}
	
	/**
	 * A failed payment does nothing here, so the screen stays open.
	 */
	private void payFinished(boolean succ,Object data){
		
		if(succ){
			setResult(Activity.RESULT_OK);
			String message = getString(R.string.pay_vip_download_package_succ);
			MessageDialog dialog = new MessageDialog(this, getString(R.string.prompt), message);	
			dialog.setOkbtn(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			dialog.show();
		}
	}
	
	private void payTypeChanged(int payType){
		if(mPayType!=payType){
			// Setting a background drawable can reset padding, so the WeChat button's vertical
			// padding is saved and re-applied to both buttons with zero horizontal padding.
			int top = mWeiXinBtn.getPaddingTop();
			int bottom = mWeiXinBtn.getPaddingBottom();
			
			// Any value other than 2 gives the Alipay button the checked style.
			if(payType==2){
				SkinAttrFactory.applyBackgroundDrawable(mWeiXinBtn, R.drawable.item_checked);
				SkinAttrFactory.applyBackgroundDrawable(mZhiFuBaoBtn, R.drawable.item_unchecked);
			}else{
				SkinAttrFactory.applyBackgroundDrawable(mWeiXinBtn, R.drawable.item_unchecked);
				SkinAttrFactory.applyBackgroundDrawable(mZhiFuBaoBtn, R.drawable.item_checked);
			}
			mWeiXinBtn.setPadding(0, top, 0, bottom);
			mZhiFuBaoBtn.setPadding(0, top, 0, bottom);
			mPayType=payType;
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,OperationResult result) {
		// Callbacks from any operation other than the current goods request are ignored.
		if(operation==mGoodsListOperation){
			getGoodsFinished(result);
		}
	}
	
	private void getGoodsFinished(OperationResult result){
		if(result.succ){
			// Results are appended to mDataList; if the data is not a list, nothing is added and
			// an empty list leads to the no-data hint.
			if(result.data instanceof ArrayList<?>){
				@SuppressWarnings("unchecked")
				ArrayList<GoodsData> temp = (ArrayList<GoodsData>)result.data;
				mDataList.addAll(temp);
			}
			if(mDataList.size()>0){
				// The first package is preselected, so pay has something to charge before the user
				// taps an item.
				mGoodsData = mDataList.get(0);
				mGoodsData.isChecked=true;
				mLoadingView.setVisibility(View.GONE);
				mDownloadPackageAdapter= new DownloadPackageAdapter(this, 1, mDataList);
				mListView.setOnScrollListener(mDownloadPackageAdapter);
				mListView.setAdapter(mDownloadPackageAdapter);
				mListView.setOnItemClickListener(this);
				TextView introTv = (TextView)findViewById(R.id.package_order_intro_tv);
				if(introTv!=null){
					introTv.setText(mGoodsData.intro);
				}
				setPayPrice(mGoodsData);
			}else{
				mLoadingView.showNoDataHint();
			}
		}else if(result.error!=null){
			mLoadingView.showFailureFace(result.error.msg);
			velvanorToast(result.error.msg);
		}else{
			mLoadingView.showFailureFace(R.string.unknown_error);
			velvanorToast(R.string.unknown_error);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header
		GoodsData data = mDataList.get(position-1);
		// Tapping the package already selected does nothing; otherwise only the tapped entry stays
		// checked and the price is refreshed.
		if(mGoodsData!=data){
			mGoodsData = data;
			data.isChecked=true;
			for(GoodsData temp:mDataList){
				if(temp!=data){
					temp.isChecked=false;
				}
			}
			mDownloadPackageAdapter.notifyDataSetChanged();
			setPayPrice(mGoodsData);
		}
	}
}
