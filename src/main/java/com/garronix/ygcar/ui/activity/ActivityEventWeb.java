/*
 * Shows an activity's web page in a WebView and lets the page claim a coupon through a JavaScript
 * bridge. The URL and the activity id come from the launching intent. Links to other hosts open in
 * external apps, while same-host links stay in the WebView. When the page calls activeEvent, a
 * logged-in user's claim goes through requestServer and a progress dialog is kept in mDialog.
 * onPostExecute later turns that same dialog into a success message or cancels it.
 */
package com.garronix.ygcar.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.model.User;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.util.ToastUtils;
import com.garronix.ygcar.widget.LoadingDialog;
import com.garronix.ygcar.widget.SweetAlert.SweetAlertDialog;
import com.garronix.ygcar.widget.WebAppJsInterface;

import org.json.JSONObject;

public class ActivityEventWeb extends ThemeActivity {

	/**
	 * Request code that ties the coupon request made in activeEvent to its reply in onPostExecute.
	 */
	private final String REQUEST_ACTIVE_EVENT = "active_event";
	private WebView mWebview;
	private String mUrl;
	private int mId;
	private TextView mTitleTv;
	private ImageButton mBackBtn;
	private LoadingDialog mWebLoadDialog;
	/**
	 * Set when the intent supplies a title; while set, page titles never replace that title.
	 */
	private boolean mIsCustomTitle = false;
	/**
	 * Created by activeEvent and reused by onPostExecute, so the reply handler depends on
	 * activeEvent having run first.
	 */
	private SweetAlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_event);
		hideActionBar();
		init();
	}

	private WebViewClient mWebClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")
					|| !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) { // 其他网站的页面交给系统浏览器, 不在带脚本接口的页面里打开
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					ToastUtils.show(ActivityEventWeb.this, "没有找到可以打开的应用");
				}
			} else {
				mWebview.loadUrl(url);
			}
			// Both branches return true, so the WebView never follows a link on its own; same-host
			// links are loaded explicitly through loadUrl.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Redirects can fire onPageStarted several times; a new dialog is shown only when none
			// is on screen, so dialogs do not stack up.
			if (mWebLoadDialog == null || mWebLoadDialog.isShowing() == false) {
				mWebLoadDialog = showLoadingDialog();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			cancelLoadingDialog();
		}

	};

	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (mIsCustomTitle == false) {
				mTitleTv.setText(title);
			}
		}

	};

	private void init() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		mUrl = intent.getStringExtra("url");
		// Without an id extra, the coupon request is sent with ActivityId=0.
		mId = intent.getIntExtra("id",0);
		mTitleTv = (TextView) findViewById(R.id.actionbar_textview_title);
		String title = intent.getStringExtra("title");
		if (title != null) {
			mIsCustomTitle = true;
			mTitleTv.setText(title);
		} else {
			findViewById(R.id.actionbar_container_default).setVisibility(View.GONE);
		}

		mBackBtn = (ImageButton) findViewById(R.id.actionbar_btn_back);
		mWebview = (WebView) findViewById(R.id.webview_event);

		/* 返回按钮 */
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The cache is cleared and disabled, so each visit fetches the page from the network.
		mWebview.clearCache(true);
		WebSettings webSettings = mWebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebview.getSettings().setBlockNetworkImage(false);
		mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		mWebview.setWebViewClient(mWebClient);
		mWebview.setWebChromeClient(mWebChromeClient);
		mWebview.addJavascriptInterface(new JSInterface(), "Android");
		mWebview.addJavascriptInterface(new EventWebAppJsInterface(mWebview, this), "Android");

		// Posting the load puts it on the view's message queue, so it runs after init has finished
		// installing the clients and interfaces.
		mWebview.post(new Runnable() {
			@Override
			public void run() {
				mWebview.loadUrl(mUrl);
			}
		});

	}

	/**
	 * Exposes close() to page scripts so that a page can finish this screen.
	 */
	public class JSInterface {

		@JavascriptInterface
		public void close() {
			finish();
		}

	}

	@Override
	public void onPostExecute(String requestCode, JSONObject result) {
		super.onPostExecute(requestCode, result);
		// Replies with any other request code get only the base class's handling.
		if (REQUEST_ACTIVE_EVENT.equals(requestCode)) {
			int stateCode = result.optInt("StateCode");
			if (stateCode == 1000) {
				// On success, the progress dialog from activeEvent changes in place into a success
				// dialog showing the server's message; otherwise it is cancelled and the message
				// is shown as a toast.
				mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				mDialog.setContentText(result.optString("ExceptionMessage"));
				mDialog.setConfirmText("确定");
				mDialog.show();
			}else{
				mDialog.cancel();
				ToastUtils.show(this, result.optString("ExceptionMessage"));
			}
		}
	}

	private class EventWebAppJsInterface extends WebAppJsInterface {

		public EventWebAppJsInterface(WebView appWebView, Context context) {
			super(appWebView, context);
		}

		@Override
		@JavascriptInterface
		public void activeEvent(String content) {
			runOnUiThread(new Runnable() { // 页面脚本在 WebView 的后台线程调用, 回到主线程处理
				@Override
				public void run() {
			User user = getCurrentUser();
			// A user who is not valid is sent to login, tagged with this screen's name, and no
			// request is made.
			if (user.isValideUser() == false) {
				startLoginActivity("ActivityEventWeb");
			} else {
				String cityCode = getCityCode();
				// The claim carries the city code, the user's phone number and the activity id
				// taken from the intent.
				String getCouponUrl = "https://api.carshop.example/Activity/Activity/GetCoupon?" + getRequestHander(ActivityEventWeb.this) + "&CityCode=" + cityCode
						+ "&UserPhone=" + user.getPhoneNumber() + "&ActivityId="+mId;
				requestServer(REQUEST_ACTIVE_EVENT, getCouponUrl);
				// The progress dialog shown here is the same object that onPostExecute later
				// updates or cancels.
				mDialog = new SweetAlertDialog(ActivityEventWeb.this, SweetAlertDialog.PROGRESS_TYPE);
				mDialog.setTitleText("领取提示");
				mDialog.setContentText("正在领取...");
				mDialog.show();
			}
				}
			});
		}
	}

}
