/*
 * Lets the user buy a goods item for a song or a video: the user enters a quantity, picks one of
 * two payment types and confirms, and the dialog hands the order to PayHolder. A text watcher on
 * the quantity field keeps mGoodsNum and mPayPrice current, and pay() sends those stored values.
 * One constructor takes the goods from a GoodsData argument and the other from the video's current
 * goods; both then build the same views. The caller learns the outcome through
 * OnBuyGoodsFinishListener, on a successful payment or on cancel.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.GoodUserInfo;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.http.operation.ranking.RankingGiftCallOperation;
import com.privefen.tienalmusic.pay.PayHolder;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.velvanor.skin.util.SkinAttrFactory;

/**
 * 视频付费购买Dialog
 * 
 */
public class VideoPayDialog extends Dialog implements android.view.View.OnClickListener, TextWatcher {

	/**
	 * 确定\取消;
	 */
	VelvanorTextView mOkTV = null;
	ImageView mCancelTV = null;
	/**
	 * 确定监听\取消监听;
	 */
	private View.OnClickListener mOkClickListener = null, mCancelClickListener = null;
	/**
	 * Told of the outcome: with success after a completed payment, with failure when the user
	 * cancels.
	 */
	private OnBuyGoodsFinishListener mOnBuyGoodsFinishListener = null;

	private TextView mPriceText = null;
	private EditText mEditText = null;
	private TextView mSumNumText = null;
	private View mZhiFuBaoBtn = null;
	private View mWeiXinBtn = null;

	private GoodsData mGoodsData = null;
	private PayHolder mPayHolder = null;
	private TextView mTitleText = null;
	private TextView mRuleText = null;

	/**
	 * Total from the last getPrice call and the amount pay() charges; it keeps its previous value
	 * when the field is emptied or there is no goods data.
	 */
	private float mPayPrice = 0;
	// 支付方式: 1 支付宝, 2 微信
	private int mPayType = -1;
	/**
	 * Quantity last parsed from the input field; an emptied field leaves it unchanged.
	 */
	private int mGoodsNum = 0;
	private VelvanorMusicInfo mMusicInfo = null;

	private Activity mActivity = null;
    private VelvanorVideoInfo mVideoInfo = null;
	private RankingGiftCallOperation mRankingGiftCallOperation = null;

	public VideoPayDialog(Activity context, VelvanorMusicInfo musicInfo, GoodsData data) {
		super(context, R.style.style_dialog);
		mActivity = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		setContentView(R.layout.dialog_video_pay);
		// With a null musicInfo, mGoodsData stays null, so the price stays 0.00, title and rule
		// are not set and pay() sends nothing.
		if (musicInfo != null) {
			mMusicInfo = musicInfo;
			mGoodsData = data;
			((TextView) findViewById(R.id.video_dlg_goodName)).setText(getContext().getString(R.string.video_dlg_goods_name) + musicInfo.musicName + "-"
					+ musicInfo.singerDisplayName);
		}
		mOkTV = (VelvanorTextView) findViewById(R.id.video_dlg_ok_btn);
		mCancelTV = (ImageView) findViewById(R.id.video_dlg_cancel_btn);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (dm.widthPixels * 0.9);
		dialogWindow.setAttributes(lp);
		
		mTitleText = (TextView) findViewById(R.id.video_dlg_title_tv);
		mPriceText = (TextView) findViewById(R.id.video_dlg_goodPrice);
		mEditText = (EditText) findViewById(R.id.video_dlg_et);
		mEditText.addTextChangedListener(this);
		// mPriceText must be found and the watcher attached before this, because setText fires
		// afterTextChanged, which sets the quantity to 1 and shows the price of one item.
		mEditText.setText("1");
		mSumNumText = (TextView) findViewById(R.id.video_dlg_sum_num);
		mRuleText = (TextView) findViewById(R.id.video_dlg_rule);

		mZhiFuBaoBtn = findViewById(R.id.video_dlg_order_zhifubao);
		mZhiFuBaoBtn.setOnClickListener(this);
		mWeiXinBtn = findViewById(R.id.video_dlg_order_weixin);
		mWeiXinBtn.setOnClickListener(this);
		mOkTV.setOnClickListener(this);
		mCancelTV.setOnClickListener(this);
        findViewById(R.id.video_dlg_ok_btn).setOnClickListener(this);
        findViewById(R.id.video_dlg_cancel_btn).setOnClickListener(this);

		// Makes mZhiFuBaoBtn the default selection.
		payTypeChanged(1);

		setGoodsData(mGoodsData);
	}

    public VideoPayDialog(Activity context, VelvanorVideoInfo videoInfo) {
        super(context, R.style.style_dialog);
        mActivity = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        setContentView(R.layout.dialog_video_pay);
        if (videoInfo != null) {
            mVideoInfo = videoInfo;
            mGoodsData = videoInfo.currentGood;
            ((TextView) findViewById(R.id.video_dlg_goodName)).setText(getContext().getString(R.string.video_dlg_goods_name) + videoInfo.getVideoName() + "-"
                    + videoInfo.singerName);
        }
        mOkTV = (VelvanorTextView) findViewById(R.id.video_dlg_ok_btn);
        mCancelTV = (ImageView) findViewById(R.id.video_dlg_cancel_btn);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (dm.widthPixels * 0.9);
        dialogWindow.setAttributes(lp);

        mTitleText = (TextView) findViewById(R.id.video_dlg_title_tv);
        mPriceText = (TextView) findViewById(R.id.video_dlg_goodPrice);
        mEditText = (EditText) findViewById(R.id.video_dlg_et);
        mEditText.addTextChangedListener(this);
        mEditText.setText("1");
        mSumNumText = (TextView) findViewById(R.id.video_dlg_sum_num);
        mRuleText = (TextView) findViewById(R.id.video_dlg_rule);

        mZhiFuBaoBtn = findViewById(R.id.video_dlg_order_zhifubao);
        mZhiFuBaoBtn.setOnClickListener(this);
        mWeiXinBtn = findViewById(R.id.video_dlg_order_weixin);
        mWeiXinBtn.setOnClickListener(this);
        mOkTV.setOnClickListener(this);
        mCancelTV.setOnClickListener(this);
        findViewById(R.id.video_dlg_ok_btn).setOnClickListener(this);
        findViewById(R.id.video_dlg_cancel_btn).setOnClickListener(this);

        payTypeChanged(1);

        setGoodsData(mGoodsData);
    }

	/**
	 * 强制对话框;
	 * 
	 * @return
	 */
	public VideoPayDialog setModalStyle() {
		this.setCanceledOnTouchOutside(false);
		return this;
	}
	
	/**
	 * Only non-null data overwrites the title, intro and HTML-rendered rule.
	 */
	public void setGoodsData(GoodsData data){
		if(data != null){
			mTitleText.setText(data.title);
			mSumNumText.setText(data.intro);
			mRuleText.setText(Html.fromHtml(data.rule));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.video_dlg_ok_btn:
				if (mOkClickListener != null) {
					mOkClickListener.onClick(v);
				}
				// The dialog stays open until pay() reports success.
				pay();
				break;
			case R.id.video_dlg_cancel_btn:
				if (mCancelClickListener != null) {
					mCancelClickListener.onClick(v);
				}
				if(mOnBuyGoodsFinishListener != null){
					mOnBuyGoodsFinishListener.onBuyGoodsFinish(false, "", 0, 0);
				}
				dismiss();
				break;
			case R.id.video_dlg_order_zhifubao:
				payTypeChanged(1);
				break;
			case R.id.video_dlg_order_weixin:
				payTypeChanged(2);
				break;
		}

	}

	private void pay() {
		// Rejects a quantity of 0 or above 20 with a toast before any payment object is made.
		if (mGoodsNum == 0 || mGoodsNum > 20) {
			VelvanorToast.makeText(getContext(), R.string.video_dlg_num_error);
			return;
		}
		if(mGoodsData != null){
			mPayHolder = new PayHolder(mActivity);
			// The id sent is the video id when the dialog was built from a video, otherwise the
			// music id; the price is the total from getPrice, e.g. 7.5 for three items at 2.5.
			mPayHolder.play(mGoodsData.id, VelvanorApplication.getApplication().getUserId_2(), mPayType, mPayPrice, mGoodsNum, (mVideoInfo!=null)?mVideoInfo.videoId : mMusicInfo.musicId, new GoodUserInfo(), new PayHolder.OnPayResultListener() {
				@Override
				public void onPayResult(boolean success, boolean isUpdateUserInfo, Object data) {
					// A failed payment leaves the dialog open, so the user can retry or cancel.
					if(success){
						if(mOnBuyGoodsFinishListener != null){
							// For a video purchase mMusicInfo is null, so an empty music id is
							// reported.
							mOnBuyGoodsFinishListener.onBuyGoodsFinish(true, (mMusicInfo != null)?mMusicInfo.musicId : "", mGoodsData.type, mGoodsNum);
						}
						dismiss();
					}
				}
			});
		}
	}

	/**
	 * Does nothing if the type is already selected; otherwise mWeiXinBtn gets the checked
	 * background for type 2, mZhiFuBaoBtn for any other value, and the type is stored.
	 */
	private void payTypeChanged(int type) {
		if (mPayType != type) {
			// Vertical padding is saved and written back because setting a background drawable can
			// replace a view's padding; left and right padding become 0.
			int paddingTop = mWeiXinBtn.getPaddingTop();
			int paddingBottom = mWeiXinBtn.getPaddingBottom();
			if (type == 2) {
				SkinAttrFactory.applyBackgroundDrawable(mWeiXinBtn, R.drawable.item_checked);
				SkinAttrFactory.applyBackgroundDrawable(mZhiFuBaoBtn, R.drawable.item_unchecked);
			} else {
				SkinAttrFactory.applyBackgroundDrawable(mWeiXinBtn, R.drawable.item_unchecked);
				SkinAttrFactory.applyBackgroundDrawable(mZhiFuBaoBtn, R.drawable.item_checked);
			}
			mWeiXinBtn.setPadding(0, paddingTop, 0, paddingBottom);
			mZhiFuBaoBtn.setPadding(0, paddingTop, 0, paddingBottom);
			mPayType = type;
		}
	}

	/*
	 * 设置购买完成监听
	 */
	public void setOnBuyGoodsFinishListener(OnBuyGoodsFinishListener l) {
		mOnBuyGoodsFinishListener = l;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		String content = s.toString();
		if(!Common.isEmpty(content)){
			// The quantity is parsed and the total shown with two decimals, e.g. 3 items at 2.5
			// shows "7.50".
			mGoodsNum = Integer.parseInt(content);
			mPriceText.setText(String.format("%.02f", getPrice(mGoodsNum)));
		}else{
			mPriceText.setText("0.00");
		}
	}
	
	/**
	 * Also stores price times quantity in mPayPrice; without goods data it returns the previous
	 * total, 0 at first.
	 */
	private float getPrice(int num){
		if(mGoodsData != null){
			mPayPrice = mGoodsData.price*num;
		}
		return mPayPrice;
	}
	
	/**
	 * 购买礼物时 刷新数据接口
	 */
	public interface OnBuyGoodsFinishListener{
		/**
		 * On cancel success is false with an empty id and zeros; on success goodsType and num come
		 * from the goods data and the entered quantity.
		 */
		void onBuyGoodsFinish(boolean success, String musicId, final int goodsType, int num);
	}
}
