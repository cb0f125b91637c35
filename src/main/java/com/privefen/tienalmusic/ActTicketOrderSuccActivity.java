/*
 * Confirmation screen that reads everything from the intent extras set by
 * ActTicketOrderActivity.payFinished. It shows the item, quantity, total and buyer details, each
 * prefixed with its label string. The expressWay extra picks which delivery rows stay visible.
 * Tapping the venue row or the pickup address row opens the map when the item has positive
 * coordinates.
 */
package com.privefen.tienalmusic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import java.util.Date;

public class ActTicketOrderSuccActivity extends VelvanorActivity implements View.OnClickListener {
    private VelvanorTextView mTitle;
    private VelvanorTextView mLocation;
    private VelvanorTextView mDate;
    private VelvanorTextView mPrice;
    private VelvanorTextView mNumber;
    private VelvanorTextView mTotalPrice;
    private VelvanorTextView mName;
    private VelvanorTextView mPhone;
    private VelvanorTextView mAddress;
    private VelvanorTextView mIdcard;
    private VelvanorTextView mTicketAddress;
    private VelvanorTextView mHint;
    private RelativeLayout mTicketAddressParent;
    private LinearLayout mLocationParent;
    
    private GoodsData mGoodsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_ticket_order_succ);
        initTitle();
        
        mTitle = (VelvanorTextView)findViewById(R.id.act_ticket_order_succ_title);
        mLocation = (VelvanorTextView)findViewById(R.id.act_ticket_order_succ_location);
        mLocationParent = (LinearLayout)findViewById(R.id.act_ticket_order_succ_location_parent);
        mLocationParent.setOnClickListener(this);
        mDate = (VelvanorTextView)findViewById(R.id.act_ticket_order_succ_date);
        mPrice = (VelvanorTextView)findViewById(R.id.act_ticket_order_succ_price);
        mNumber = (VelvanorTextView)findViewById(R.id.act_ticket_order_succ_num);
        mTotalPrice = (VelvanorTextView)findViewById(R.id.act_ticket_order_succ_total_price);
        mName = (VelvanorTextView)findViewById(R.id.act_ticket_order_succ_name);
        mPhone = (VelvanorTextView)findViewById(R.id.act_ticket_order_succ_phone);
        mAddress = (VelvanorTextView)findViewById(R.id.act_ticket_order_succ_address);
        mIdcard = (VelvanorTextView)findViewById(R.id.act_ticket_order_succ_idcard);
        mTicketAddress = (VelvanorTextView)findViewById(R.id.act_ticket_order_succ_ticket_address);
        mTicketAddressParent = (RelativeLayout)findViewById(R.id.act_ticket_order_succ_ticket_address_parent);
        mTicketAddressParent.setOnClickListener(this);
        mHint = (VelvanorTextView)findViewById(R.id.act_ticket_order_succ_hint);
        // Runs after every view is found, because setData writes to all of them.
        setData();
    }
    
    private void setData() {
        // setData needs the goodsInfo extra; its fields are read unconditionally below.
        mGoodsData = (GoodsData)getIntent().getSerializableExtra("goodsInfo");
        // A missing expressWay defaults to 0, the express layout. That layout hides the ID card
        // text itself and the pickup address row; otherwise only the address text is hidden.
        if (getIntent().getIntExtra("expressWay", 0) == 0) {
            mIdcard.setVisibility(View.GONE);
            mTicketAddressParent.setVisibility(View.GONE);
            mHint.setText(R.string.act_ticket_succ_hint1);
        } else {
            mAddress.setVisibility(View.GONE);
            mHint.setText(R.string.act_ticket_succ_hint2);
        }
        
        // type 120 carries a venue and a start time, type 130 has neither
        if (mGoodsData.type == 120) {
            mLocation.setText(mGoodsData.location);
            String starTime = Common.converYYHHMM(new Date(mGoodsData.starTime));
            mDate.setText(starTime);
        } else if(mGoodsData.type == 130) {
            mLocationParent.setVisibility(View.GONE);
            mDate.setVisibility(View.GONE);
        }
        
        mTitle.setText(mGoodsData.title);
        // For example, a price of 35.5 shows as the label, then "35.50 ", then the yuan string.
        mPrice.setText(getString(R.string.act_ticket_price) + String.format("%.2f", mGoodsData.price) + " " + getString(R.string.yuan));
        // The quantity arrives as a string extra and is shown exactly as the sender typed it.
        mNumber.setText(getString(R.string.act_ticket_succ_num) + getIntent().getStringExtra("number"));
        // A missing totalPrice extra falls back to 0 and shows "0.00".
        mTotalPrice.setText(getString(R.string.act_ticket_succ_total_price) + String.format("%.2f", getIntent().getFloatExtra("totalPrice", 0)) + " " + getString(R.string.yuan));
        mName.setText(getString(R.string.act_ticket_name) + getIntent().getStringExtra("name"));
        mPhone.setText(getString(R.string.act_ticket_phone) + getIntent().getStringExtra("phone"));
        // The address and ID card texts are both filled in; the visibility settings above decide
        // which one is seen.
        mAddress.setText(getString(R.string.act_ticket_address) + getIntent().getStringExtra("address"));
        mIdcard.setText(getString(R.string.act_ticket_idcard) + getIntent().getStringExtra("idcard"));
        // The pickup address row repeats the venue location.
        mTicketAddress.setText(mGoodsData.location);
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Both rows open the same map screen.
            case R.id.act_ticket_order_succ_location_parent:
            case R.id.act_ticket_order_succ_ticket_address_parent:
                showLocation();
                break;
        }
    }

    private void showLocation() {
        // The same rule as the order form: both coordinates must be strictly positive, or the tap
        // does nothing.
        if (mGoodsData.longitude > 0 && mGoodsData.latitude > 0) {
            Intent intent = new Intent(this, EventMapActivity.class);
            intent.putExtra("latitude", String.valueOf(mGoodsData.latitude));
            intent.putExtra("longitude", String.valueOf(mGoodsData.longitude));
            intent.putExtra("address", mGoodsData.location);
            startActivity(intent);
        }
    }
}
