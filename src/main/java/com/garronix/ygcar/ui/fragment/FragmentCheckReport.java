/*
 * Hosts a WebView for a check report page. The view is created empty and only loads content when
 * initView is given a URL, so initView must be called after onCreateView.
 */
package com.garronix.ygcar.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.garronix.ygcar.R;
import com.garronix.ygcar.ui.base.BaseFragment;

public class FragmentCheckReport extends BaseFragment {
	private WebView mCheckReportWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view=inflater.inflate(R.layout.fragment_checkreport, null);
		mCheckReportWebView=(WebView) view.findViewById(R.id.checkreport_webview);
		return view;
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("MainScreen");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("MainScreen");
		super.onPause();
	}
	
	/**
	 * 初始化Webview
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initView(String checkReportUrl) {
		// JavaScript is switched on before loading so the report page's scripts can run.
		mCheckReportWebView.getSettings().setJavaScriptEnabled(true);
		mCheckReportWebView.requestFocus();
		mCheckReportWebView.loadUrl(checkReportUrl);
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// an external browser.
		mCheckReportWebView.setWebViewClient(new WebViewClient());
	}

}
