package com.welravia.inapppaylib.up;

import android.content.Context;
import android.os.Handler;

import com.welravia.crypt.CryptSign;
import com.welravia.inapppaylib.PayConfirmDialog;
import com.welravia.inapppaylib.impl.OnPayListener;
import com.welravia.inapppaylib.impl.OnVCodeListener;

public interface Pay {
	public void UpcheckValidata(PayConfirmDialog  dialog, Context mContext, Handler mHandler, CryptSign sign, String... msg);
	public void UpconfirmPayment(OnPayListener listener,Context mContext,String... verify);
	public void UprefreshVCode(OnVCodeListener listener ,Context mContext,String... imsi);
}
