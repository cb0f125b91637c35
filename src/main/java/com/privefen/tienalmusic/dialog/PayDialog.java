/*
 * Shows a purchase dialog for one GoodsData item, with its title, intro, price and an optional
 * HTML rule, plus Alipay and WeChat choices tracked in mPayType as 1 or 2. The constructor selects
 * Alipay before it fills the views. The OK button hands the user ID, pay type and price to a new
 * PayHolderNew. That result, or false with null from the close button, goes to
 * OnBuyGoodsFinishListener, and the dialog dismisses itself in both cases. setCancelable(false)
 * keeps the back key from closing it.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.pay.PayHolderNew;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.util.SkinAttrFactory;

public class PayDialog extends Dialog implements View.OnClickListener{

    /**
     * 回调函数
     *
     */
    public interface OnBuyGoodsFinishListener {
        /**
         * paySucceed is false and payResult is null when the user closes the dialog; otherwise
         * both come straight from PayHolderNew's result callback.
         */
        void onBuyGoodsFinish(boolean paySucceed, Object payResult);
    }

    VelvanorTextView mOkTV = null, mTextViewDes = null;
    ImageView mCancelTV = null;
    private View.OnClickListener mOkClickListener = null, mCancelClickListener = null;
    private OnBuyGoodsFinishListener mOnBuyGoodsFinishListener=null;

    private TextView mPriceText = null;
    private View mZhiFuBaoBtn = null;
    private View mWeiXinBtn = null;

    private GoodsData mGoodsData = null;

    private PayHolderNew mPayHolder = null;

    private TextView mTitleText = null;
    private TextView mRuleText = null;
    // 1: Alipay, 2: WeChat, -1: none selected yet
    private int mPayType = -1;
    private Activity mActivity=null;


    public PayDialog(Activity context, GoodsData data){
        super(context, R.style.style_dialog);
        mActivity=context;
        setContentView(R.layout.dialog_video_pay);

        mGoodsData = data;
        setCancelable(false);
        mOkTV = (VelvanorTextView)findViewById(R.id.video_dlg_ok_btn);
        mTextViewDes = (VelvanorTextView)findViewById(R.id.video_dlg_goodName);
        mCancelTV = (ImageView)findViewById(R.id.video_dlg_cancel_btn);
        findViewById(R.id.dialog_num_container).setVisibility(View.GONE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (int) (metrics.widthPixels * 0.9);
        win.setAttributes(lp);
        mTitleText = (TextView) findViewById(R.id.video_dlg_title_tv);
        mPriceText = (TextView) findViewById(R.id.video_dlg_goodPrice);
        mRuleText = (TextView) findViewById(R.id.video_dlg_rule);
        mZhiFuBaoBtn = findViewById(R.id.video_dlg_order_zhifubao);
        mZhiFuBaoBtn.setOnClickListener(this);
        mWeiXinBtn = findViewById(R.id.video_dlg_order_weixin);
        mWeiXinBtn.setOnClickListener(this);

        mOkTV.setOnClickListener(this);
        mCancelTV.setOnClickListener(this);
        findViewById(R.id.video_dlg_ok_btn).setOnClickListener(this);
        findViewById(R.id.video_dlg_cancel_btn).setOnClickListener(this);

        // mPayType starts at -1, so this first call always differs and applies the checked and
        // unchecked backgrounds.
        payTypeChanged(1);

        setGoodsData(mGoodsData);
    }

    public PayDialog setModalStyle(){
        setCanceledOnTouchOutside(false);
        return this;
    }

    public void setGoodsData(GoodsData data) {
        if (null != data) {
            mTitleText.setText(data.title);
            mTextViewDes.setText(data.intro);
            // discountPrice is in hundredths, so 1999 shows as 19.99 and 5 as 0.05, always with
            // two decimals.
            mPriceText.setText(String.format("%.02f", 0.01 * data.discountPrice));
            // A null or empty rule hides the rule view; any other value is parsed as HTML markup.
            if (TextUtils.isEmpty(data.rule)) {
                mRuleText.setVisibility(View.GONE);
            } else {
                mRuleText.setText(Html.fromHtml(data.rule));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.video_dlg_cancel_btn:
                if(null != mCancelClickListener) mCancelClickListener.onClick(v);
                // Reports a failed purchase with no result before closing the dialog.
                if(null!=mOnBuyGoodsFinishListener)mOnBuyGoodsFinishListener.onBuyGoodsFinish(false,null);
                dismiss();
                break;
            case R.id.video_dlg_ok_btn:
                if(null != mOkClickListener) mOkClickListener.onClick(v);
                // The dialog stays open until the pay result arrives, and does not close at all
                // when there is no goods data.
                pay();
                break;
            case R.id.video_dlg_order_zhifubao:
                payTypeChanged(1);
                break;
            case R.id.video_dlg_order_weixin:
                payTypeChanged(2);
                break;
            default:
                break;
        }
    }

    private void pay() {
        if(null != mGoodsData) {
            mPayHolder=new PayHolderNew(mActivity);
            // A fresh PayHolderNew is made on each OK tap, and the price is truncated to int, so
            // any fraction of discountPrice is dropped.
            mPayHolder.payNew(VelvanorApplication.USERID,mPayType,(int)mGoodsData.discountPrice, mGoodsData, new PayHolderNew.OnPayResultListener() {
                @Override
                public void onPayResult(boolean paySucceed, boolean isCancel, Object result) {
                    if(null!=mOnBuyGoodsFinishListener)mOnBuyGoodsFinishListener.onBuyGoodsFinish(paySucceed,result);
                    dismiss();
                }
            });
        }
    }

    private void payTypeChanged(int payType){
        if(mPayType != payType){
            // Top and bottom padding are read before the background swap and restored after it,
            // because setting a background can replace a view's padding with the drawable's; left
            // and right padding end up 0.
            int padTop = mWeiXinBtn.getPaddingTop();
            int padBottom = mWeiXinBtn.getPaddingBottom();
            // Only 2 selects WeChat; any other value shows Alipay as checked but is still stored
            // in mPayType.
            if(payType == 2){
                SkinAttrFactory.applyBackgroundDrawable(mWeiXinBtn, R.drawable.item_checked);
                SkinAttrFactory.applyBackgroundDrawable(mZhiFuBaoBtn, R.drawable.item_unchecked);
            }else{
                SkinAttrFactory.applyBackgroundDrawable(mWeiXinBtn, R.drawable.item_unchecked);
                SkinAttrFactory.applyBackgroundDrawable(mZhiFuBaoBtn, R.drawable.item_checked);
            }
            mWeiXinBtn.setPadding(0, padTop, 0, padBottom);
            mZhiFuBaoBtn.setPadding(0, padTop, 0, padBottom);
            mPayType = payType;
        }
    }

    public void setOnBuyGoodsFinishListener(OnBuyGoodsFinishListener onBuyGoodsFinishListener) {
        this.mOnBuyGoodsFinishListener = onBuyGoodsFinishListener;
    }

}
