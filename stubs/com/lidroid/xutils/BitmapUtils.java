/*
 * Stand-in for xUtils 2's BitmapUtils (a library no registry serves): display(ImageView, url) shows the
 * loading image, fetches the URL over HTTP off the main thread, decodes it with BitmapFactory and sets it
 * on the ImageView on the main thread (the failure image when that fails), unless the view has since been
 * given another URL. Decoded bitmaps are kept in memory when enabled. No disk cache: no caller relies on
 * one (the car detail page saves its photos itself). Loads wait while paused (PauseOnScrollListener).
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.lidroid.xutils.task.TaskHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapUtils implements TaskHandler {

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private final ThreadPoolExecutor mExecutor;
	/** 每个 ImageView 最后要显示的地址（只在主线程读写） */
	private final Map<ImageView, String> mPending = new WeakHashMap<ImageView, String>();
	private LruCache<String, Bitmap> mMemoryCache;
	private int mLoadingImage;
	private int mLoadFailedImage;
	private boolean mPaused;

	public BitmapUtils(Context context) {
		mExecutor = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "BitmapUtils");
						thread.setDaemon(true);
						return thread;
					}
				});
		mExecutor.allowCoreThreadTimeOut(true);
		configMemoryCacheEnabled(true);
	}

	public void configDefaultLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		mLoadFailedImage = resId;
	}

	public void configMemoryCacheEnabled(boolean enabled) {
		if (!enabled) {
			mMemoryCache = null;
		} else if (mMemoryCache == null) {
			mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}
	}

	/** 没有磁盘缓存，开关不起作用 */
	public void configDiskCacheEnabled(boolean enabled) {
	}

	/**
	 * 在主线程调用：异步加载 url 并显示到 view
	 */
	public void display(final ImageView view, final String url) {
		Bitmap cached = mMemoryCache == null || url == null ? null : mMemoryCache.get(url);
		if (cached != null || TextUtils.isEmpty(url)) {
			mPending.remove(view);
			if (cached != null) {
				view.setImageBitmap(cached);
			} else if (mLoadFailedImage != 0) {
				view.setImageResource(mLoadFailedImage);
			}
			return;
		}
		if (mLoadingImage != 0) {
			view.setImageResource(mLoadingImage);
		}
		mPending.put(view, url);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					waitWhilePaused();
					bitmap = load(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(mPending.get(view))) {
							return;
						}
						mPending.remove(view);
						if (result != null) {
							if (mMemoryCache != null) {
								mMemoryCache.put(url, result);
							}
							view.setImageBitmap(result);
						} else if (mLoadFailedImage != 0) {
							view.setImageResource(mLoadFailedImage);
						}
					}
				});
			}
		});
	}

	@Override
	public synchronized void pause() {
		mPaused = true;
	}

	@Override
	public synchronized void resume() {
		mPaused = false;
		notifyAll();
	}

	private synchronized void waitWhilePaused() throws InterruptedException {
		while (mPaused) {
			wait();
		}
	}

	private static Bitmap load(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
