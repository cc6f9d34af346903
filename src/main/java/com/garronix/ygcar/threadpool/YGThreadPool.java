/*
 * Lazily builds one shared pool of four worker threads, and builds a new one on the next request
 * after shutdown; both methods hold the class lock, so callers never race on sPool.
 */
package com.garronix.ygcar.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用的后台线程池，退出后再次使用时重新创建
 */
public class YGThreadPool {

	private static ExecutorService sPool;

	public static synchronized ExecutorService getThreadPool() {
		if (sPool == null || sPool.isShutdown()) {
			sPool = Executors.newFixedThreadPool(4);
		}
		return sPool;
	}

	public static synchronized void shutdown() {
		if (sPool != null) {
			sPool.shutdown();
			sPool = null;
		}
	}
}
