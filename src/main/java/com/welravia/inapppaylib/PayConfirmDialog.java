package com.welravia.inapppaylib;

import android.app.Dialog;
import android.content.Context;

/**
 * 支付确认对话框，由 Pay.UpcheckValidata 在校验数据后使用。
 */
public class PayConfirmDialog extends Dialog {

	/**
	 * Only the plain Dialog constructor is used, so the default dialog theme applies.
	 */
	public PayConfirmDialog(Context context) {
		super(context);
	}

}
