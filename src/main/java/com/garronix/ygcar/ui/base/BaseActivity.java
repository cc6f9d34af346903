/*
 * Base for every screen. It registers with BaseApplication for its lifetime and sends requests
 * through HttpHelper with itself as listener. Results arrive on the main thread in onPostExecute
 * or onPostError, and both close the one lazily built loading dialog. validateData then checks the
 * server's StateCode. Clicks are forwarded by view id to onClick(int) for subclasses.
 */
package com.garronix.ygcar.ui.base;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.interface_yg.AsyncTaskInf;
import com.garronix.ygcar.ui.activity.ActivityLogin;
import com.garronix.ygcar.util.ErrorUtils;
import com.garronix.ygcar.util.HttpHelper;
import com.garronix.ygcar.util.ToastUtils;
import com.garronix.ygcar.widget.LoadingDialog;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.List;

/**
 * 所有界面的基类：网络请求、加载框、点击分发、登录入口
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, AsyncTaskInf {

	private static final int REQUEST_LOGIN = 1001;

	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Application app = getApplication();
		if (app instanceof BaseApplication) {
			((BaseApplication) app).addActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is closed before super.onDestroy so it is not left attached to a destroyed
		// window.
		cancelLoadingDialog();
		Application app = getApplication();
		if (app instanceof BaseApplication) {
			((BaseApplication) app).removeActivity(this);
		}
		super.onDestroy();
	}

	/**
	 * 后台 GET url，结果以 requestCode 交给 onPostExecute
	 */
	public void requestServer(String requestCode, String url) {
		HttpHelper.get(requestCode, url, this, null);
	}

	/**
	 * 后台 GET url，请求码即 url
	 */
	public void requestServer(String url) {
		// The url doubles as the request code, so onPostExecute must compare requestUrl with the
		// url itself.
		requestServer(url, url);
	}

	/**
	 * 后台以表单方式 POST params
	 */
	public void requestServerByPost(String requestCode, String url, List<NameValuePair> params) {
		HttpHelper.post(requestCode, url, params, this);
	}

	public LoadingDialog showLoadingDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		// Skipped while the activity is finishing, so no dialog window opens for a screen that is
		// going away; the existing dialog is returned either way.
		if (!mLoadingDialog.isShowing() && !isFinishing()) {
			mLoadingDialog.show();
		}
		return mLoadingDialog;
	}

	public void cancelLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onPreExecute(boolean isShowingDialog) {
		if (isShowingDialog) {
			showLoadingDialog();
		}
	}

	@Override
	public void onCancelled(String requestUrl) {
		cancelLoadingDialog();
	}

	/**
	 * 请求失败（网络错误、无法解析）：关闭加载框并提示
	 */
	@Override
	public void onPostError(Exception error) {
		cancelLoadingDialog();
		ToastUtils.show(this, ErrorUtils.getErrorMsg(-2));
	}

	@Override
	public void onPostExecute(String requestUrl, JSONObject result) {
		// The base version only closes the dialog, so a subclass override that skips super leaves
		// it open.
		cancelLoadingDialog();
	}

	@Override
	public void onProgressUpdate(long total, long current, boolean flag) {
	}

	/**
	 * 服务器返回 StateCode 为 1000 时有效，否则按需提示错误信息
	 */
	public boolean validateData(JSONObject result, boolean showErrMsg) {
		// A missing StateCode yields -1000, which ErrorUtils maps to an empty string, so the toast
		// falls back to ExceptionMessage. If that is missing too, optString gives an empty string
		// and ToastUtils shows nothing.
		int errCode = result.optInt("StateCode", -1000);
		if (errCode == Content.NEW_STATE_OK) {
			return true;
		}
		if (showErrMsg) {
			String errStr = ErrorUtils.getErrorMsg(errCode);
			ToastUtils.show(this, TextUtils.isEmpty(errStr) ? result.optString("ExceptionMessage") : errStr);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		onClick(v.getId());
	}

	public void onClick(int viewId) {
	}

	/**
	 * 打开登录页，source 为来源页面
	 */
	public void startLoginActivity(String source) {
		Intent intent = new Intent(this, ActivityLogin.class);
		intent.putExtra("login_source", source);
		// The login result comes back to this activity's onActivityResult with request code 1001.
		startActivityForResult(intent, REQUEST_LOGIN);
	}

	public int getColorById(int colorRes) {
		return getResources().getColor(colorRes);
	}
}
