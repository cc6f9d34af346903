/*
 * Shows a location on a map drawn by a bundled HTML page inside a WebView. The page is loaded from
 * assets through a posted runnable. Once it finishes loading, the address, longitude and latitude
 * from the starting intent are passed to a JavaScript function in that page. A missing extra
 * reaches the page as the text "null", because String.valueOf turns a null String into that text.
 */
package com.garronix.ygcar.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garronix.ygcar.R;
import com.garronix.ygcar.ui.base.ThemeActivity;

import org.json.JSONObject;

@SuppressLint({"SetJavaScriptEnabled", "InlinedApi"})
public class ActivityMap extends ThemeActivity {

	private WebView mWebView;
	private ImageButton mBack;
	
	// Filled from intent extras in onCreate and read in onPageFinished; a missing extra replaces
	// the empty default with null.
	String address = "";
	String longitudeStr = "";
	String latitudeStr = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		
		mActionBar.hide();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			RelativeLayout topRl = (RelativeLayout) findViewById(R.id.actionbar_map_activity);
			topRl.setPadding(20, 20, 20, 20);
		}
		
		mBack = (ImageButton) findViewById(R.id.back_btn_map);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.webview_map);
		// Posting defers the load until after onCreate returns, so the JavaScript, DOM storage and
		// cache settings set below are already in place when the page loads.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("file:///android_asset/baiDuMap.html");
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Cached copies are used whenever present, and the network only when no cached copy
		// exists.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.getSettings().setAppCacheEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().setFlags(
            		WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            		WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            );
        }
		
		Intent intent = getIntent();
		if (intent != null) {
			address = intent.getStringExtra("address");
			longitudeStr = intent.getStringExtra("longitudeStr");
			latitudeStr = intent.getStringExtra("latitudeStr");
			
			// The client is installed only when an intent exists; its onPageFinished is what hands
			// the location to the page, so without it the page receives none.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					// A load error is reported only by a short toast.
					Toast.makeText(ActivityMap.this, "onReceivedError", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// values are quoted as JS string literals so they cannot break out of the call
					mWebView.loadUrl("javascript:" + "getBaiduMap(" + JSONObject.quote(String.valueOf(address)) + ","
							+ JSONObject.quote(String.valueOf(longitudeStr)) + ","
							+ JSONObject.quote(String.valueOf(latitudeStr)) + ");");
				}
			});
			
			
		}
	}

}
