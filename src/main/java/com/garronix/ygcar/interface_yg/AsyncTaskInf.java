/*
 * Callback contract for an asynchronous request, with separate hooks for start, cancellation,
 * error, JSON result and progress.
 */
package com.garronix.ygcar.interface_yg;

import org.json.JSONObject;

public interface AsyncTaskInf {
	public void onPreExecute(boolean isShowingDialog);
	public void onCancelled(String requestUrl);
	public void onPostError(Exception error);
	public void onPostExecute(String requestUrl, JSONObject result);
	public void onProgressUpdate(long total, long current,boolean flag);
}
