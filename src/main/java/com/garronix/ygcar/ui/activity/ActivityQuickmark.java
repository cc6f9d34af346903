/*
 * Hands scanning to an external scanner app and opens the car detail screen with the scanned text.
 * The activity never shows content of its own and always finishes.
 */
package com.garronix.ygcar.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.util.ToastUtils;

/**
 * 扫二维码<br>
 * 扫码交给手机上的扫码应用；扫到的库存编号原样交给车辆详情（详情页会去掉首字符）<br>
 */
public class ActivityQuickmark extends ThemeActivity {
	private static final int REQUEST_CODE_SCAN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.hide();

		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		try {
			// If no installed app handles the scan action, a toast is shown and the screen closes
			// at once.
			startActivityForResult(intent, REQUEST_CODE_SCAN);
		} catch (ActivityNotFoundException e) {
			ToastUtils.show(this, "未找到扫码应用");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan or a different request code skips the detail screen but still reaches
		// finish below.
		if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, ActivityCarDetailInfo.class);
			intent.putExtra(Content.INTENT_DATA_STOCKNUMBER, data.getStringExtra("SCAN_RESULT"));
			startActivity(intent);
		}
		finish();
	}
}
