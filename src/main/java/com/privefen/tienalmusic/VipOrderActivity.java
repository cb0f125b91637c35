package com.privefen.tienalmusic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privefen.tienalmusic.adapters.VipGoodListAdapter;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.data.VipGoods;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.pay.VipGoodsListOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.pay.PayHolder;
import com.privefen.tienalmusic.views.LoadingView;
import com.velvanor.skin.util.SkinAttrFactory;

import java.util.ArrayList;

/**
 * Screen for choosing a VIP package and paying for it with Alipay (1) or WeChat (2). The packages
 * come from VipGoodsListOperation; an optional "GoodsId" extra picks the package checked first,
 * otherwise the first one is. A paid order ends with RESULT_OK.
 */
public class VipOrderActivity extends VelvanorActivity implements View.OnClickListener, HttpOperationListener, OnDataClickListener {

	private View mZhiFuBaoBtn = null;
	private View mWeiXinBtn = null;
	private LoadingView mLoadingView = null;
	private ListView mListView = null;
	/**
	 * -1 matches no pay type, so the payTypeChanged(1) call in onCreate always applies the
	 * backgrounds.
	 */
	private int mPayType = -1;
	private String mGoodsId = null;
	private GoodsData mGoodsData = null;
	private ArrayList<VipGoods> mDataList = null;
	private VipGoodListAdapter mVipGoodListAdapter = null;
	private VipGoodsListOperation mVipGoodsListOperation = null;
	private PayHolder mPayHolder = null;
	private VelvanorApplication mApp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_order);
		initTitle();
		mApp = VelvanorApplication.getApplication();
		mGoodsId = getIntent().getStringExtra("GoodsId");
		mDataList = new ArrayList<VipGoods>();
		mLoadingView = (LoadingView) findViewById(R.id.vip_order_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getGoods();
			}
		});
		mListView = (ListView) findViewById(R.id.vip_order_listview);
		View footerView = View.inflate(this, R.layout.order_list_footer, null);
		// false makes the footer unselectable, so clicks on it give no item.
		mListView.addFooterView(footerView, null, false);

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
		mVipGoodsListOperation = VipGoodsListOperation.create();
		mVipGoodsListOperation.addOperationListener(this);
		mVipGoodsListOperation.start();
	}

	@Override
	protected void onDestroy() {
		// Both the package request and a payment in progress are cancelled when the screen goes
		// away.
		VelvanorHttpOperation.cancelIfRunning(mVipGoodsListOperation);
		if (mPayHolder != null) {
			mPayHolder.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		if (operation == mVipGoodsListOperation) {
			getGoodsFinished(result);
		}
	}

	private void getGoodsFinished(OperationResult result) {
		// Packages are appended to mDataList, which only grows on a successful result.
		if (result.succ) {
			if (result.data instanceof ArrayList<?>) {
				@SuppressWarnings("unchecked")
				ArrayList<VipGoods> temp = (ArrayList<VipGoods>) result.data;
				mDataList.addAll(temp);
			}
			// findGoods returns null only when no package has any goods, and then the no-data hint
			// shows.
			GoodsData first = findGoods(mGoodsId);
			if (first != null) {
				mLoadingView.setVisibility(View.GONE);
				mVipGoodListAdapter = new VipGoodListAdapter(this, 0, mDataList);
				mVipGoodListAdapter.setOnCheckClickListener(this);
				mListView.setAdapter(mVipGoodListAdapter);
				selectGoods(first);
			} else {
				mLoadingView.showNoDataHint();
			}
		} else if (result.error != null) {
			mLoadingView.showFailureFace(result.error.msg);
			velvanorToast(result.error.msg);
		} else {
			mLoadingView.showFailureFace(R.string.unknown_error);
			velvanorToast(R.string.unknown_error);
		}
	}

	/**
	 * The package with the given id, or the first package when there is no such id.
	 */
	private GoodsData findGoods(String goodsId) {
		// The first goods of the first package with a list. An empty or null goodsId, or one that
		// matches nothing, falls back to it.
		GoodsData first = null;
		for (VipGoods vipGoods : mDataList) {
			if (vipGoods.goodsDataList == null) {
				continue;
			}
			for (GoodsData data : vipGoods.goodsDataList) {
				if (first == null) {
					first = data;
				}
				if (!TextUtils.isEmpty(goodsId) && goodsId.equals(data.id)) {
					return data;
				}
			}
		}
		return first;
	}

	/**
	 * Exactly one package keeps isChecked set.
	 */
	private void selectGoods(GoodsData goods) {
		mGoodsData = goods;
		// Packages without a goods list are skipped.
		for (VipGoods vipGoods : mDataList) {
			if (vipGoods.goodsDataList != null) {
				for (GoodsData data : vipGoods.goodsDataList) {
					data.isChecked = (data == goods);
				}
			}
		}
		if (mVipGoodListAdapter != null) {
			mVipGoodListAdapter.notifyDataSetChanged();
		}
		setPayPrice(goods);
	}

	@Override
	public void onDataClick(View view, int position, Object data) {
		if (data instanceof GoodsData && data != mGoodsData) {
			selectGoods((GoodsData) data);
		}
	}

	private float getPrice(GoodsData data) {
		// VIP users see and pay vipDiscountPrice. The same value goes to the price label and to
		// PayHolder, so shown and charged prices agree.
		if (mApp.isVipUser()) {
			return data.vipDiscountPrice;
		}
		return data.discountPrice;
	}

	private void setPayPrice(GoodsData data) {
		TextView payPriceView = (TextView) findViewById(R.id.order_pay_price_tv);
		// The price is already in yuan here, for example 30.0 shows as "30.00元".
		payPriceView.setText(String.format("%.02f元", getPrice(data)));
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
		mPayHolder = new PayHolder(this);
		// The price passed is the same getPrice value shown on screen.
		mPayHolder.play(mGoodsData, mApp.getUserId_2(), mPayType, getPrice(mGoodsData), null, new PayHolder.OnPayResultListener() {

			@Override
			public void onPayResult(boolean succ, boolean flag, Object data) {
				payFinished(succ);
			}
		});
	}

	/**
	 * A failed payment does nothing here; the user stays on the screen and can try again.
	 */
	private void payFinished(boolean succ) {
		if (succ) {
			// RESULT_OK is set at once, but the screen closes only when the dialog's OK button is
			// pressed.
			setResult(Activity.RESULT_OK);
			MessageDialog dialog = new MessageDialog(this, getString(R.string.prompt), getString(R.string.order_succ));
			dialog.setOkbtn(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			dialog.show();
		}
	}

	private void payTypeChanged(int payType) {
		if (mPayType != payType) {
			// Setting a background can replace a view's padding with the drawable's own. The
			// vertical padding is read first and put back on both buttons.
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
