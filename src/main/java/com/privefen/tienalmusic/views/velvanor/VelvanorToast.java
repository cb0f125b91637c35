/*
 * Shows a short toast with a resource id or a plain string. When the application's language is 1,
 * the toast uses its own framed VelvanorTextView with white text; otherwise it uses the platform
 * toast. Both versions build the same view in the same steps.
 */
package com.privefen.tienalmusic.views.velvanor;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;

public class VelvanorToast {
	public static void makeText(Context context, int resId) {
		if(VelvanorApplication.mLanguage == 1){
			// VelvanorTextView gives the toast the shared typeface, which the platform toast would
			// not use.
			VelvanorTextView tv = new VelvanorTextView(context);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT));
			tv.setBackgroundResource(R.drawable.velvanor_toast_frame);
			tv.setTextColor(context.getResources().getColor(R.color.white));
			tv.setText(resId);
			// A Toast built with its own view needs both the view and the duration set before
			// show.
			Toast tastToast = new Toast(context);
			tastToast.setDuration(Toast.LENGTH_SHORT);
			tastToast.setView(tv);
			tastToast.show();
		}else
			android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT).show();
	}
	
	public static void makeText(Context context, String msg) {
		// Same path as the resource-id version, but with the text given directly.
		if(VelvanorApplication.mLanguage == 1){
			VelvanorTextView tv = new VelvanorTextView(context);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT));
			tv.setBackgroundResource(R.drawable.velvanor_toast_frame);
			tv.setTextColor(context.getResources().getColor(R.color.white));
			tv.setText(msg);
			Toast tastToast = new Toast(context);
			tastToast.setDuration(Toast.LENGTH_SHORT);
			tastToast.setView(tv);
			tastToast.show();
		}else
			android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
	}

}
