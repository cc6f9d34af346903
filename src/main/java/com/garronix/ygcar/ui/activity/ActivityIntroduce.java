/*
 * Shows a web page from the url extra in a JavaScript-enabled WebView under a custom top bar whose
 * back button finishes the screen. From API 17 the page can also close the screen through the
 * Android bridge.
 */
package com.garronix.ygcar.ui.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.garronix.ygcar.R;
import com.garronix.ygcar.ui.base.ThemeActivity;

@SuppressLint("SetJavaScriptEnabled")
public class ActivityIntroduce extends ThemeActivity {

	private WebView mIntroduceWebview;
	private ImageButton mBackBtnintroduce;

	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce);
		mActionBar.hide();

		// Same status-bar handling as the home screen: translucent from KitKat, padded top bar
		// before.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			RelativeLayout topRl = (RelativeLayout) findViewById(R.id.actionbar_introduce);
			topRl.setPadding(20, 20, 20, 20);
		}

		mBackBtnintroduce = (ImageButton) findViewById(R.id.back_btn_introduce);
		mIntroduceWebview = (WebView) findViewById(R.id.introduce_webview);

		mBackBtnintroduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		final String url = getIntent().getStringExtra("url");

		// 支持 JS
		mIntroduceWebview.getSettings().setJavaScriptEnabled(true);
		mIntroduceWebview.requestFocus();
		// The page can call Android.close() to finish this screen. Only from API 17: before it, a page
		// could reach any Java object through the bridge by reflection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mIntroduceWebview.addJavascriptInterface(new JSInterface(), "Android");
		}
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		mIntroduceWebview.setWebViewClient(new WebViewClient());

		// The load is posted to the view's queue, so it runs after onCreate returns.
		mIntroduceWebview.post(new Runnable() {

			@Override
			public void run() {
				mIntroduceWebview.loadUrl(url);
			}
		});
	}
	
	public class JSInterface {
		@JavascriptInterface
		public void close() {
			finish();
		}
	}
}
