/*
 * Order form for the item passed in as the serializable "goodsInfo" extra. The form holds a
 * quantity, a delivery choice of express (switcher index 0) or pickup (index 1), the buyer's
 * details, a payment method and a terms checkbox. The total is recomputed from the unit price and
 * the quantity on each text change. pay() checks the fields in a fixed order and then hands off to
 * PayHolder. On success, payFinished forwards every entered value to ActTicketOrderSuccActivity
 * and closes this screen.
 */
package com.privefen.tienalmusic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privefen.tienalmusic.data.GoodUserInfo;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.pay.PayHolder;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.ListSwitcherView;
import com.privefen.tienalmusic.views.velvanor.VelvanorEditText;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import java.util.ArrayList;
import java.util.Date;

public class ActTicketOrderActivity extends VelvanorActivity implements View.OnClickListener,
        OnDataClickListener,  CompoundButton.OnCheckedChangeListener, TextWatcher{
    private VelvanorTextView mTitle;
    private VelvanorImageView mImage;
    private VelvanorTextView mLocation;
    private VelvanorTextView mDate;
    private VelvanorTextView mPrice;
    private VelvanorEditText mNumber;
    private ListSwitcherView mSwitcherView;
    private VelvanorEditText mName;
    private VelvanorEditText mPhone;
    private VelvanorEditText mAddress;
    private VelvanorEditText mIdcard;
    private VelvanorTextView mTicketAddress;
    private VelvanorTextView mHint;
    private RelativeLayout mAddressParent;
    private RelativeLayout mIdcardParent;
    private RelativeLayout mTicketAddressParent;
    private LinearLayout mLocationParent;
    private CheckBox mCheckBox;
    private CheckBox mWeiXinCheckBox;
    private CheckBox mZhiFuBaoCheckBox;
    
    private GoodsData mGoodsData;
    private PayHolder mPayHolder;
    /**
     * -1 means no payment method chosen; onCheckedChanged sets 2 for the WeChat box and 1 for the
     * Alipay box.
     */
    private int mPayType = -1;
    /**
     * Unit price times the quantity, computed in float by setTotalPrice and reused as the charged
     * amount in pay() and payFinished.
     */
    private float mTotalPrice;
    private VelvanorTextView mTotalPriceTv;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_ticket_order);
        initTitle();
        
        mGoodsData = (GoodsData)getIntent().getSerializableExtra("goodsInfo");
        
        // A missing extra gives null; the return stops setup before any view is looked up.
        if (mGoodsData == null) {
            velvanorToast(R.string.data_error);
            finish();
            return;
        }
        
        mImage = (VelvanorImageView)findViewById(R.id.act_ticket_order_img);
        mTitle = (VelvanorTextView)findViewById(R.id.act_ticket_order_title);
        mLocation = (VelvanorTextView)findViewById(R.id.act_ticket_order_location);
        mLocationParent = (LinearLayout)findViewById(R.id.act_ticket_order_location_parent);
        mLocationParent.setOnClickListener(this);
        mDate = (VelvanorTextView)findViewById(R.id.act_ticket_order_date);
        mPrice = (VelvanorTextView)findViewById(R.id.act_ticket_order_price);
        findViewById(R.id.act_ticket_order_minus).setOnClickListener(this);
        findViewById(R.id.act_ticket_order_plus).setOnClickListener(this);
        mNumber = (VelvanorEditText)findViewById(R.id.act_ticket_order_number);
        // Set before the text watcher is attached, so afterTextChanged does not fire while
        // mTotalPriceTv is still null.
        mNumber.setText("1");
        mNumber.addTextChangedListener(this);
        mSwitcherView = (ListSwitcherView)findViewById(R.id.act_ticket_order_switcher);
        initListSwitcherData();
        mSwitcherView.setOnDataClickListener(this);
        mName = (VelvanorEditText)findViewById(R.id.act_ticket_order_name);
        mPhone = (VelvanorEditText)findViewById(R.id.act_ticket_order_phone);
        mAddress = (VelvanorEditText)findViewById(R.id.act_ticket_order_address);
        mIdcard = (VelvanorEditText)findViewById(R.id.act_ticket_order_idcard);
        mAddressParent = (RelativeLayout)findViewById(R.id.act_ticket_order_address_parent);
        mIdcardParent = (RelativeLayout)findViewById(R.id.act_ticket_order_idcard_parent);
        // The ID card and pickup address rows start hidden, and the hint starts as hint1, matching
        // what onDataClick sets for position 0 (express).
        mIdcardParent.setVisibility(View.GONE);
        mTicketAddress = (VelvanorTextView)findViewById(R.id.act_ticket_order_ticket_address);
        mTicketAddressParent = (RelativeLayout)findViewById(R.id.act_ticket_order_ticket_address_parent);
        mTicketAddressParent.setVisibility(View.GONE);
        mTicketAddressParent.setOnClickListener(this);
        mHint = (VelvanorTextView)findViewById(R.id.act_ticket_order_hint);
        mHint.setText(R.string.act_ticket_hint1);
        
        ((VelvanorTextView)findViewById(R.id.order_vip_pay_btn)).setText(R.string.pay_now);
        findViewById(R.id.order_vip_pay_btn).setOnClickListener(this);
        mCheckBox = (CheckBox)findViewById(R.id.order_pay_checkbox);
        findViewById(R.id.order_pay_checkbox_parent).setVisibility(View.VISIBLE);
        findViewById(R.id.order_pay_service_term).setOnClickListener(this);
        findViewById(R.id.order_phone_pay_ll).setVisibility(View.GONE);
        
        mWeiXinCheckBox=(CheckBox) findViewById(R.id.order_weixin_pay_cb);
        mWeiXinCheckBox.setOnCheckedChangeListener(this);
        mZhiFuBaoCheckBox=(CheckBox) findViewById(R.id.order_zhifubao_pay_cb);
        mZhiFuBaoCheckBox.setOnCheckedChangeListener(this);
        mTotalPriceTv =(VelvanorTextView) findViewById(R.id.order_pay_price_tv);
        // Fires onCheckedChanged, which sets mPayType to 2. It needs both listeners and
        // mZhiFuBaoCheckBox in place first, because the handler unchecks the other box.
        mWeiXinCheckBox.setChecked(true);
        // Runs last: setTotalPrice reads mNumber and writes mTotalPriceTv, so both must already be
        // found.
        setData();
        
    }

    /**
     * The list order gives the switcher positions that onDataClick and pay() branch on: 0 for
     * express, 1 for pickup.
     */
    private void initListSwitcherData() {
        ArrayList<KeyValueData> list = new ArrayList<KeyValueData>();
        KeyValueData data = new KeyValueData();
        data.key = "0";
        data.value = getString(R.string.act_ticket_express);
        list.add(data);

        data = new KeyValueData();
        data.key = "1";
        data.value = getString(R.string.act_ticket_get_with_yourself);
        list.add(data);

        mSwitcherView.setSortList(list);
    }
    
    private void setData() {
        if (!TextUtils.isEmpty(mGoodsData.img)) {
            mImage.setImagePath(mGoodsData.img);
        }
        // type 120 carries a venue and a start time
        if (mGoodsData.type == 120) {
            mLocation.setText(mGoodsData.location);
            // new Date(long) reads starTime as milliseconds since the epoch.
            String starTime = Common.converYYHHMM(new Date(mGoodsData.starTime));
            mDate.setText(starTime);
        }
        
        // type 130 has neither venue nor date
        if(mGoodsData.type == 130) {
            ((LinearLayout)findViewById(R.id.act_ticket_order_info_parent)).setGravity(Gravity.NO_GRAVITY);
            mLocationParent.setVisibility(View.GONE);
            mDate.setVisibility(View.GONE);
        }
        mTitle.setText(mGoodsData.title);
        // For example, a price of 12.5 is shown as "12.50"; the decimal separator follows the
        // default locale.
        mPrice.setText(String.format("%.2f", mGoodsData.price));
        // The pickup address row shows the same location as the venue.
        mTicketAddress.setText(mGoodsData.location);
        
        setTotalPrice();
    }
    
    private void setTotalPrice(){
    	// For example, a price of 35.5 with "3" in the field gives 106.5, displayed as "106.50 "
    	// followed by the yuan string. Callers only rule out an empty field before this parse.
    	mTotalPrice = mGoodsData.price * Integer.parseInt(mNumber.getText().toString());
    	mTotalPriceTv.setText(String.format("%.2f", mTotalPrice) + " " + getString(R.string.yuan));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.act_ticket_order_plus:
                if (TextUtils.isEmpty(mNumber.getText().toString())) {
                    velvanorToast(R.string.act_ticket_number_error);
                    return;
                }
                int num = Integer.parseInt(mNumber.getText().toString());
                // The plus button stops at 999 and minus, below, stops at 1. Typed input is held
                // only by pay()'s check that it is greater than 0.
                if (num < 999) {
                    num++;
                    // setText triggers afterTextChanged, which refreshes the total.
                    mNumber.setText(String.valueOf(num));
                }
                break;
            case R.id.act_ticket_order_minus:
                if (TextUtils.isEmpty(mNumber.getText().toString())) {
                    velvanorToast(R.string.act_ticket_number_error);
                    return;
                }
                num = Integer.parseInt(mNumber.getText().toString());
                if (num > 1) {
                    num--;
                    mNumber.setText(String.valueOf(num));
                }
                break;
            // Both the venue row and the pickup address row open the same map.
            case R.id.act_ticket_order_location_parent:
            case R.id.act_ticket_order_ticket_address_parent:
                showLocation();
                break;
           case R.id.order_vip_pay_btn:
        	   pay();
                break;
            case R.id.order_pay_service_term:
                Intent intent = new Intent(this,VelvanorClauseActivity.class);
                // The title and the agreement label are passed as resource ids (ints), not as
                // strings.
                intent.putExtra("title", R.string.act_ticket_service_term);
                intent.putExtra("url", "https://lb.music-service.example/site_manage/share/eventTOS.htm");
                intent.putExtra("readAndGree", R.string.act_ticket_read_and_gree);
                // onActivityResult matches request code 123 and, on RESULT_OK, ticks the terms
                // checkbox.
                startActivityForResult(intent, 123);
                break;
            default:
                break;
        }
    }
    
    private void showLocation() {
        // The map opens only when both coordinates are strictly positive; with zero or negative
        // values the tap does nothing.
        if (mGoodsData.longitude > 0 && mGoodsData.latitude > 0) {
            Intent intent = new Intent(this, EventMapActivity.class);
            // The coordinates travel as strings, not as numbers.
            intent.putExtra("latitude", String.valueOf(mGoodsData.latitude));
            intent.putExtra("longitude", String.valueOf(mGoodsData.longitude));
            intent.putExtra("address", mGoodsData.location);
            startActivity(intent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field, for example while the user is clearing it, leaves the previous total
        // shown.
        if (TextUtils.isEmpty(mNumber.getText().toString())) {
            return;
        }
        setTotalPrice();
    }
    
    /**
     * Checks run in this order: quantity, name, phone, address (express) or ID card (pickup),
     * payment method, terms. The first failure shows a toast and stops.
     */
    private void pay() {
        if(TextUtils.isEmpty(mNumber.getText().toString()) 
                || Integer.parseInt(mNumber.getText().toString()) <= 0) {
            velvanorToast(R.string.act_ticket_number_error);
            return;
        }
        if (TextUtils.isEmpty(mName.getText().toString())) {
            velvanorToast(R.string.act_ticket_name_error);
            return;
        }
        if (TextUtils.isEmpty(mPhone.getText().toString())) {
            velvanorToast(R.string.act_ticket_phone_error);
            return;
        }
        // Only the field for the selected delivery option is required: the address for index 0,
        // and an ID card accepted by Common.isIdcard for index 1.
        if(mSwitcherView.getSelecIndex() == 0 && TextUtils.isEmpty(mAddress.getText().toString())) {
            velvanorToast(R.string.act_ticket_address_error);
            return;
        }
        
        if(mSwitcherView.getSelecIndex() == 1 && !Common.isIdcard(mIdcard.getText().toString())) {
            velvanorToast(R.string.act_ticket_idcard_error);
            return;
        }
        
        if(mPayType==-1){
        	velvanorToast(R.string.order_pay_methed_tip);
        	return;
        }

        if (!mCheckBox.isChecked()) {
            velvanorToast(R.string.act_ticket_unchecked);
            return;
        }
        
        GoodUserInfo userInfo = new GoodUserInfo();
        // Maps the switcher index to receiveType: 0 gives 1 with the address, 1 gives 2 with the
        // ID card, and any other index gives 0.
        if (mSwitcherView.getSelecIndex() == 0) {
            userInfo.receiveType = 1;
            userInfo.address = mAddress.getText().toString();
        } else if (mSwitcherView.getSelecIndex() == 1) {
            userInfo.idCard = mIdcard.getText().toString();
            userInfo.receiveType = 2;
        } else {
            userInfo.receiveType = 0;
        }
        userInfo.phoneNum = mPhone.getText().toString();
        userInfo.name = mName.getText().toString();
        // A new holder is made on every attempt; the field keeps the latest one so onDestroy can
        // cancel it.
        mPayHolder = new PayHolder(this);
        mPayHolder.play(
                mGoodsData.id, 
                VelvanorApplication.getApplication().getUserId_2(), 
                mPayType, 
                mTotalPrice, 
                Integer.parseInt(mNumber.getText().toString()), 
                null, 
                userInfo, 
                new PayHolder.OnPayResultListener() {
                    
                    @Override
                    public void onPayResult(boolean isSuccess, boolean isOrder, Object item) {
                        // The isOrder flag is not used here.
                        payFinished(isSuccess, item);
                    }
                });
    }
    
    private void payFinished(boolean isSuccess, Object item) {
        // On failure the form stays open, and no message is shown from here.
        if (!isSuccess) {
            return;
        }
        Intent intent = new Intent(this, ActTicketOrderSuccActivity.class);
        intent.putExtra("goodsInfo", mGoodsData);
        // The success screen reads this index and treats 0 as express.
        intent.putExtra("expressWay", mSwitcherView.getSelecIndex());
        intent.putExtra("number", mNumber.getText().toString());
        intent.putExtra("totalPrice", mTotalPrice);
        intent.putExtra("name", mName.getText().toString());
        intent.putExtra("phone", mPhone.getText().toString());
        intent.putExtra("address", mAddress.getText().toString());
        // Both the address and the ID card are sent; the success screen hides whichever does not
        // fit expressWay.
        intent.putExtra("idcard", mIdcard.getText().toString());
        startActivity(intent);
        finish();
    }

    @Override
    public void onDataClick(View v, int position, Object item) {
        // Any position other than 0 or 1 leaves the rows as they are.
        switch(position) {
            case 0:
                mIdcardParent.setVisibility(View.GONE);
                mTicketAddressParent.setVisibility(View.GONE);
                mAddressParent.setVisibility(View.VISIBLE);
                mHint.setText(R.string.act_ticket_hint1);
                break;
            case 1:
                mAddressParent.setVisibility(View.GONE);
                mIdcardParent.setVisibility(View.VISIBLE);
                mTicketAddressParent.setVisibility(View.VISIBLE);
                mHint.setText(R.string.act_ticket_hint2);
                break;
        }
    }
    
   

    @Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    	// The two boxes act as exclusive choices. Trace: with WeChat checked (2), checking Alipay
    	// first unchecks WeChat, whose callback sets -1, then this branch sets 1. Unchecking the
    	// only checked box leaves -1.
    	switch (button.getId()) {
		case R.id.order_weixin_pay_cb:
			if(isChecked){
    			mZhiFuBaoCheckBox.setChecked(false);
    			mPayType=2;
    		}else{
    			mPayType=-1;
    		}
			break;
		case R.id.order_zhifubao_pay_cb:
			if(isChecked){
    			mWeiXinCheckBox.setChecked(false);
    			mPayType=1;
    		}else{
    			mPayType=-1;
    		}
			break;
		default:
			break;
		}
	}
    
    @Override
    protected void onDestroy() {
        // mPayHolder exists only after pay() has got past its checks.
        if (mPayHolder != null) {
            mPayHolder.cancel();
        }
        super.onDestroy();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result leaves the terms checkbox as it was.
		if (requestCode == 123 && resultCode == RESULT_OK) {
			mCheckBox.setChecked(true);
		}
	}
    
}
