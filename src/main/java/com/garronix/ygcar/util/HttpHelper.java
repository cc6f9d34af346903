/*
 * Runs HTTP requests one at a time on a single background thread. Each response body is parsed as
 * JSON, and the result or the exception is posted back to the listener on the main thread. Because
 * there is only one worker, a slow request delays every later one, and callbacks arrive in request
 * order. fetch can also be called directly for a blocking call.
 */
package com.garronix.ygcar.util;

import android.os.Handler;
import android.os.Looper;

import com.garronix.ygcar.interface_yg.AsyncTaskInf;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台发请求，把解析好的 JSON 在主线程交给监听者；失败交给 onPostError。
 * 请求依次执行，回调的顺序与请求的顺序相同（较早的结果不会覆盖较新的）
 */
public class HttpHelper {

	/**
	 * Bound to the main looper so that listener callbacks run on the UI thread.
	 */
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
	private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

	/**
	 * GET url，结果以 requestCode 回调
	 */
	public static void get(String requestCode, String url, AsyncTaskInf listener, JSONObject params) {
		// A null form makes fetch send a GET.
		request(requestCode, url, null, listener);
	}

	/**
	 * 以表单方式 POST params
	 */
	public static void post(String requestCode, String url, List<NameValuePair> params, AsyncTaskInf listener) {
		StringBuilder form = new StringBuilder();
		try {
			// Example: pairs a="x y" and b=null give the body a=x+y&b=, since URLEncoder writes
			// spaces as plus signs and null values become empty.
			for (NameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			// UTF-8 is always supported, so the checked encoding exception is rethrown as an
			// unchecked one.
			throw new IllegalStateException(e);
		}
		request(requestCode, url, form.toString(), listener);
	}

	private static void request(final String requestCode, final String url, final String form,
			final AsyncTaskInf listener) {
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A body that is not JSON throws here and goes to onPostError, the same way a
					// network failure does.
					final JSONObject result = new JSONObject(fetch(url, form));
					sMainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onPostExecute(requestCode, result);
						}
					});
				} catch (final Exception e) {
					Flog.e(e);
					sMainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onPostError(e);
						}
					});
				}
			}
		});
	}

	/**
	 * 同步请求，返回响应文本；form 为 null 时 GET，否则 POST 表单
	 */
	public static String fetch(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 becomes an IOException carrying the status code and the
			// url.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + url);
			}
			// The body is decoded as UTF-8 whatever charset the server declares.
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			// Runs on every path, including thrown errors, to release the connection.
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) != -1;) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}
}
