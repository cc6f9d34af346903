/*
 * A titleless loading dialog on a transparent window that stays open when the user taps outside
 * it.
 */
package com.garronix.ygcar.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.garronix.ygcar.R;

/**
 * 请求时的加载框：进度圈 + “正在加载...”，点外面不消失
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		// Must come before setContentView, or Android rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}
}
