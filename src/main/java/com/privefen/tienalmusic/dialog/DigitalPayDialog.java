/*
 * Offers payment choices for a digital album at either its normal price or its VIP price. If the
 * coin balance covers that price, only the coin button is shown, with the price in its text;
 * otherwise only the container of the other payment rows is shown. Each choice is passed to the
 * OnDataClickListener with an ACTION_ constant and the album, and the dialog then closes.
 * ButterKnife binds the views and routes the clicks.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenlalin.velvanor.dto.DigitalAlbumDto;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class DigitalPayDialog extends Dialog {

    /**
     * Action codes handed to OnDataClickListener.onDataClick to say which payment route was
     * chosen.
     */
    public static final int ACTION_WECHAT = 47;
    public static final int ACTION_ALIPAY = 48;
    public static final int ACTION_VELVANOR = 49;

    @BindView(R.id.btn_digitalPay_cancel) ImageButton mBtnCancel;
    @BindView(R.id.digitalDialog_title_tv) VelvanorTextView mTextViewTitle;
    @BindView(R.id.digitalDialog_zhifubao) RelativeLayout btZhifubao;
    @BindView(R.id.digitalDialog_weixin) RelativeLayout btWeixin;
    @BindView(R.id.digitalDialog_title_btn) VelvanorTextView mBtn;
    @BindView(R.id.pay_container) LinearLayout payContainer;

    /**
     * Price in coins: the VIP price for VIP users, the normal price otherwise.
     */
    private int mPrice;
    private OnDataClickListener onDataClickListener;
    private DigitalAlbumDto digitalAlbumDto;

    public DigitalPayDialog(Context context,String name, DigitalAlbumDto digitalAlbumDto, int velvanorCoinBalance) {
        super(context, R.style.style_dialog_transparent);
        this.setContentView(R.layout.dialog_digital_pay);
        // Binding must come before any use of the annotated fields below.
        ButterKnife.bind(this);

        this.mPrice = digitalAlbumDto.getNormalPrice();

        if (VelvanorApplication.getApplication().isVipUser()) {
            this.mPrice = digitalAlbumDto.getVipPrice();
        }

        this.digitalAlbumDto = digitalAlbumDto;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (dm.widthPixels * 0.9);
        dialogWindow.setAttributes(lp);

        // Tapping outside the dialog closes it unless setModalStyle turns this off.
        this.setCanceledOnTouchOutside(true);

        // 设置title
        mTextViewTitle.setText(name);

        // 余额大于 or 等于 价格
        if (velvanorCoinBalance >= mPrice) {
            // For example, with a price of 30 and a balance of 30, the button reads the pay text,
            // 30 and the coin text, and the other options are hidden. With a balance of 29, the
            // coin button is hidden instead.
            mBtn.setText(getContext().getResources().getString(R.string.pay) + mPrice + getContext().getResources().getString(R.string.velvanor_coin));
            payContainer.setVisibility(View.GONE);
        }
        // 余额小于价格
        else {
            mBtn.setVisibility(View.GONE);
        }

    }

    /**
     * 弹框的Modal样式：点击弹框区域外不关闭弹框。
     */
    public DigitalPayDialog setModalStyle() {
        this.setCanceledOnTouchOutside(false);
        // Returns this so the call can be chained after the constructor.
        return this;
    }

    public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
        this.onDataClickListener = onDataClickListener;
    }

    @OnClick({R.id.btn_digitalPay_cancel, R.id.digitalDialog_title_btn, R.id.digitalDialog_zhifubao, R.id.digitalDialog_weixin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The cancel button reports nothing to the listener; it closes the dialog only through
            // the dismiss after the switch.
            case R.id.btn_digitalPay_cancel:
                break;
            case R.id.digitalDialog_title_btn:
                if (onDataClickListener != null) {
                    onDataClickListener.onDataClick(view, ACTION_VELVANOR, digitalAlbumDto);
                }
                dismiss();
                break;
            case R.id.digitalDialog_zhifubao:
                if (onDataClickListener != null) {
                    onDataClickListener.onDataClick(view, ACTION_ALIPAY, digitalAlbumDto);
                }
                dismiss();
                break;
            case R.id.digitalDialog_weixin:
                if (onDataClickListener != null) {
                    onDataClickListener.onDataClick(view, ACTION_WECHAT, digitalAlbumDto);
                }
                dismiss();
                break;
            default:
                break;
        }

        dismiss();
    }
}
