/*
 * Offers payment for one priced item, either from the user's coin balance or through Alipay or
 * WeChat. The entry point is showDialog, not show: it fetches the balance from the server behind a
 * progress dialog and only then shows this dialog. Depending on whether the balance covers the
 * price, it hides either the external payment options or the coin exchange area. A click on a
 * payment option builds a GoodsData order and hands it to PayHolderNew. The result comes back
 * through an internal listener that reports to the caller's OnPayListener.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenlalin.api.ApiCallback;
import cn.fenlalin.api.dto.UserCoinDto;

import com.solbelio.model.DataResponse;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.pay.PayHolderNew;
import com.velvanor.api.CoinApi;

//加钱对话框
public class CommonPayDialog extends Dialog {

    /**
     * onViewClicked passes these action codes to pay, which only compares them with each other.
     */
    public static final int ACTION_WECHAT = 47;
    public static final int ACTION_ALIPAY = 48;
    public static final int ACTION_VELVANOR = 49;
    @BindView(R.id.digitalDialog_title_tv)
    TextView mTextViewTitle;
    @BindView(R.id.digitalDialog_title_btn)
    TextView mBtn;
    @BindView(R.id.btn_digitalPay_cancel)
    ImageButton mBtnCancel;
    @BindView(R.id.pay_container)
    LinearLayout payContainer;
    @BindView(R.id.digitalDialog_zhifubao)
    RelativeLayout btZhifubao;
    @BindView(R.id.digitalDialog_weixin)
    RelativeLayout btWeixin;
    @BindView(R.id.digitalDialog_price_tv)
    TextView tvPrice;
    @BindView(R.id.balance)
    TextView balance;
    @BindView(R.id.container_exchange)
    LinearLayout containerExchange;
    private ProgressDialog mProgressDialog;
    /**
     * The price is in the same unit as the coin balance; the price text shows it multiplied by
     * 0.01 after the yuan sign.
     */
    private int mPrice;
    private String fromId;
    private String fromType;
    private Activity activity;
    private String title;
    /**
     * The balance is filled in from the server reply in getVelvanorCoin and is zero until then.
     */
    private int mVelvanorCoin;

    private OnPayListener onPayListener;
    /**
     * Maps the payment result to the caller's callback. Success with a non-null result reports
     * (true, true), success with a null result reports (true, false), and any failure reports
     * (false, false). payCanceled is not consulted, so a cancel is reported the same way as a
     * failure.
     */
    private PayHolderNew.OnPayResultListener onPayResultListener = new PayHolderNew.OnPayResultListener() {
        @Override
        public void onPayResult(boolean paySuccess, boolean payCanceled, Object result) {
            if (onPayListener != null) {
                if (paySuccess) {
                    if (result != null) {
                        onPayListener.onPayFinish(true, true);
                    } else {
                        onPayListener.onPayFinish(true, false);
                    }
                } else {
                    onPayListener.onPayFinish(false, false);
                }
            }
        }
    };

    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    /**
     * Stores the order details used later by pay and prepares the texts, but does not show the
     * dialog.
     */
    public CommonPayDialog(Activity activity, String title, String fromId, String fromType, int price) {
        super(activity, R.style.style_dialog_transparent);
        setContentView(R.layout.dialog_digital_pay);
        // Binding must happen before the bound TextViews are used just below.
        ButterKnife.bind(this);
        this.activity = activity;
        this.mPrice = price;
        this.title = title;
        this.fromType = fromType;
        this.fromId = fromId;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (dm.widthPixels * 0.75);
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
        String nickName = VelvanorApplication.getApplication().getUserInfo().nickName;
        SpannableString spannableString = new SpannableString(nickName + "  " + title);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.yellow));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(20, true);
        // Both spans cover only the nickname; for example, the nickname "Ann" gives the range 0 to
        // 3. The 20 with true is measured in density-independent pixels.
        spannableString.setSpan(foregroundColorSpan, 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(absoluteSizeSpan, 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewTitle.setText(spannableString);
        // For a price of 600, this reads the label, then "¥6.0(600", then the coin label and ")".
        tvPrice.setText(getContext().getResources().getString(R.string.act_ticket_price) + "¥" + price * 0.01 + "(" + price + getContext().getResources().getString(R.string.velvanor_coin) + ")");
    }

    //获取天籁币
    private void getVelvanorCoin() {
        // The user cannot cancel this progress dialog, and it stays until the reply arrives.
        mProgressDialog = ProgressDialog.show(activity, activity.getResources().getString(R.string.prompt), activity.getResources().getString(R.string.loading_wait), false, false);
        new Client(CoinApi.Get(VelvanorApplication.USERID), new ApiCallback() {
            @Override
            public void onPostExecute(Object result) {
                mProgressDialog.dismiss();
                // Any reply that is not a DataResponse shows an error toast and leaves this dialog
                // unshown.
                if (!(result instanceof DataResponse) || result == null) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                DataResponse dp = (DataResponse) result;
                if (dp.getData() != null && dp.getData() instanceof UserCoinDto) {
                    UserCoinDto dto = (UserCoinDto) dp.getData();
                    mVelvanorCoin = dto.getNumber();
                    // If the balance covers the price, the coin option stays and the Alipay/WeChat
                    // container is hidden. Otherwise the coin exchange area is hidden, leaving
                    // only the external payment choices.
                    if (mVelvanorCoin >= mPrice) {
                        balance.setText(getContext().getResources().getString(R.string.velvanor_coin_balance) + mVelvanorCoin);
                        payContainer.setVisibility(View.GONE);
                    } else {
                        containerExchange.setVisibility(View.GONE);
                    }
                    // The dialog is shown only after a valid balance arrives, which is why callers
                    // go through showDialog.
                    show();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT).show();
                }
            }
        }).request();
    }

    /**
     * Use this instead of show so the balance is known before the dialog appears.
     */
    public void showDialog() {
        getVelvanorCoin();
    }

    @OnClick({R.id.btn_digitalPay_cancel, R.id.digitalDialog_zhifubao, R.id.digitalDialog_weixin, R.id.digitalDialog_title_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.digitalDialog_zhifubao:
                pay(ACTION_ALIPAY);
                break;
            case R.id.digitalDialog_weixin:
                pay(ACTION_WECHAT);
                break;
            case R.id.digitalDialog_title_btn:
                pay(ACTION_VELVANOR);
                break;
            default:
                break;
        }
        // The dialog dismisses after every click, including the cancel button, which falls to the
        // default branch and starts no payment.
        dismiss();
    }

    private void pay(int payType) {
        PayHolderNew phn = new PayHolderNew(activity);
        GoodsData goodsData = new GoodsData();
        // Every order here uses the same goods id; the source id and type identify what is being
        // paid for.
        goodsData.id = "Order_Charge_User_Input";
        goodsData.from_id = fromId;
        goodsData.from_type = fromType;
        goodsData.title = title;
        goodsData.price = mPrice;
        if (payType == ACTION_VELVANOR) {//天籁币支付
            phn.payVelvanorCoin(goodsData, onPayResultListener);
        } else {
            // Alipay maps to payment type 1, and any other external action maps to 2.
            goodsData.payType = payType == ACTION_ALIPAY ? 1 : 2;
            phn.pay(goodsData, onPayResultListener);
        }
    }

    /**
     * needRefresh is true only when the payment succeeded and returned a non-null result.
     */
    public interface OnPayListener {
        void onPayFinish(boolean paySuccess, boolean needRefresh);
    }
}
