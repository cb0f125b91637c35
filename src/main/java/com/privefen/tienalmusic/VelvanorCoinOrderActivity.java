package com.privefen.tienalmusic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.fenlalin.api.ApiCallback;

import com.privefen.tienalmusic.adapters.VipGoodListAdapter;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.data.LivingGoods;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.living.GetMyCoinOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.pay.PayHolderNew;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.LoadingView;
import com.solbelio.model.DataResponse;
import com.velvanor.api.CoinApi;
import com.velvanor.skin.util.SkinAttrFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Top-up screen for coins: the amounts on offer (CoinApi.Getordertype) are shown three to a row,
 * and the chosen one is paid with Alipay (1) or WeChat (2) through PayHolderNew. After a paid
 * order the new balance is fetched and handed back as the "coin" extra with RESULT_OK.
 */
public class VelvanorCoinOrderActivity extends VelvanorActivity implements View.OnClickListener, HttpOperationListener, OnDataClickListener {

	/**
	 * Alipay and WeChat buttons. Only their backgrounds show which pay type is chosen.
	 */
	private View mZhiFuBaoBtn = null;
	private View mWeiXinBtn = null;
	private LoadingView mLoadingView = null;
	private ListView mListView = null;
	/**
	 * -1 matches no pay type, so the payTypeChanged(1) call in onCreate always applies the
	 * backgrounds.
	 */
	private int mPayType = -1;
	private GoodsData mGoodsData = null;
	private LivingGoods mLivingGoods = null;
	private VipGoodListAdapter mAdapter = null;
	private PayHolderNew mPayHolder = null;
	private GetMyCoinOperation mCoinOperation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_velvanor_coin_order);
		initTitle();
		mLoadingView = (LoadingView) findViewById(R.id.velvanor_coin_order_loadingview);
		// Tapping the failure face requests the amounts again.
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getGoods();
			}
		});
		mListView = (ListView) findViewById(R.id.velvanor_coin_order_listview);
		mZhiFuBaoBtn = findViewById(R.id.order_zhifubao);
		mZhiFuBaoBtn.setOnClickListener(this);
		mWeiXinBtn = findViewById(R.id.order_weixin);
		mWeiXinBtn.setOnClickListener(this);
		findViewById(R.id.order_pay_btn).setOnClickListener(this);
		// 1: Alipay, 2: WeChat
		payTypeChanged(1);
		getGoods();
	}

	private void getGoods() {
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoading();
		new Client(CoinApi.Getordertype(), new ApiCallback() {
			@Override
			public void onPostExecute(Object o) {
				getGoodsFinished(o);
			}
		}).request();
	}

	private void getGoodsFinished(Object o) {
		DataResponse response = (DataResponse) o;
		if (response == null) {
			mLoadingView.showFailureFace(R.string.unknown_error);
			return;
		}
		// "100" is the only success code. For any other code, String data is shown as the failure
		// message.
		if (!"100".equals(response.getCode())) {
			mLoadingView.showFailureFace(response.getData() instanceof String ? (String) response.getData() : getString(R.string.data_error));
			return;
		}
		try {
			// The data may arrive as a JSONArray, a List or JSON text. Anything else leaves array
			// null and ends in the no-data hint.
			Object data = response.getData();
			JSONArray array = null;
			if (data instanceof JSONArray) {
				array = (JSONArray) data;
			} else if (data instanceof List) {
				array = new JSONArray((List<?>) data);
			} else if (data instanceof String) {
				array = new JSONArray((String) data);
			}
			if (array != null && array.length() > 0) {
				mLivingGoods = LivingGoods.decodeWithJSON(array);
			}
		} catch (Exception e) {
			// Bad JSON ends in the no-data hint, not the failure face.
			mLivingGoods = null;
		}
		if (mLivingGoods == null || mLivingGoods.goodsDataList.isEmpty()) {
			mLoadingView.showNoDataHint();
			return;
		}
		mLoadingView.setVisibility(View.GONE);
		// Type 11 shows the amounts as one block of VelvanorCoinTypeItemView cells.
		mAdapter = new VipGoodListAdapter(this, 0, mLivingGoods, 11);
		mAdapter.setOnCheckClickListener(this);
		mListView.setAdapter(mAdapter);
		// The list is known to be non-empty here, so the first amount is checked by default.
		selectGoods(mLivingGoods.goodsDataList.get(0));
	}

	private void selectGoods(GoodsData goods) {
		mGoodsData = goods;
		for (GoodsData data : mLivingGoods.goodsDataList) {
			// Null entries are skipped when the check marks are reset.
			if (data != null) {
				data.isChecked = (data == goods);
			}
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// For example, a discountPrice of 600 shows as "6.00元".
		TextView payPriceView = (TextView) findViewById(R.id.order_pay_price_tv);
		// the price is in coins, a fen each (as OrderItemView shows it)
		payPriceView.setText(String.format("%.02f元", goods.discountPrice * 0.01));
	}

	@Override
	public void onDataClick(View view, int position, Object data) {
		// Clicking the amount that is already checked does nothing.
		if (data instanceof GoodsData && data != mGoodsData) {
			selectGoods((GoodsData) data);
		}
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

	private void pay() {
		if (mGoodsData == null) {
			return;
		}
		// PayHolderNew only receives the goods, so the chosen pay type travels on them.
		mGoodsData.payType = mPayType;
		mPayHolder = new PayHolderNew(this);
		mPayHolder.pay(mGoodsData, new PayHolderNew.OnPayResultListener() {
			@Override
			public void onPayResult(boolean paySuccess, boolean payCanceled, Object result) {
				// A failed or cancelled payment leaves the screen open for another try.
				if (paySuccess) {
					getCoin();
				}
			}
		});
	}

	/**
	 * After a paid order, the balance is asked for so the caller gets the new count.
	 */
	private void getCoin() {
		mCoinOperation = GetMyCoinOperation.create(VelvanorApplication.getApplication().getUserId_2());
		mCoinOperation.addOperationListener(this);
		mCoinOperation.start();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		if (operation == mCoinOperation) {
			Intent intent = new Intent();
			// If the balance request fails, the screen still closes, but without RESULT_OK or a
			// "coin" extra.
			if (result != null && result.succ && result.data instanceof JSONObject) {
				intent.putExtra("coin", Common.decodeJSONInt((JSONObject) result.data, "number"));
				setResult(Activity.RESULT_OK, intent);
			}
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a balance request still running, so its result does not reach a destroyed
		// screen.
		BaseHttpOperation.cancelIfRunning(mCoinOperation);
		super.onDestroy();
	}

	private void payTypeChanged(int payType) {
		if (mPayType != payType) {
			// Setting a background can replace a view's padding with the drawable's own. The
			// WeChat button's vertical padding is read first and put back on both buttons, with 0
			// on the left and right.
			int top = mWeiXinBtn.getPaddingTop();
			int bottom = mWeiXinBtn.getPaddingBottom();
			if (payType == 2) {
				SkinAttrFactory.applyBackgroundDrawable(mWeiXinBtn, R.drawable.item_checked);
				SkinAttrFactory.applyBackgroundDrawable(mZhiFuBaoBtn, R.drawable.item_unchecked);
			} else {
				SkinAttrFactory.applyBackgroundDrawable(mWeiXinBtn, R.drawable.item_unchecked);
				SkinAttrFactory.applyBackgroundDrawable(mZhiFuBaoBtn, R.drawable.item_checked);
			}
			mWeiXinBtn.setPadding(0, top, 0, bottom);
			mZhiFuBaoBtn.setPadding(0, top, 0, bottom);
			mPayType = payType;
		}
	}
}
