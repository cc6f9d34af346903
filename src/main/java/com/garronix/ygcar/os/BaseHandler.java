/*
 * Wraps a Handler so message handling can reach a target object without keeping it alive: the
 * target is held only weakly, and each incoming message is passed to the two-argument hooks
 * together with the target, but only while it still exists. Subclasses override those hooks
 * instead of the one-argument ones.
 */
package com.garronix.ygcar.os;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garronix.ygcar.util.Flog;

import java.lang.ref.WeakReference;

public class BaseHandler<T> extends Handler {

	/**
	 * Weak so that pending messages in the queue do not keep the target from being
	 * garbage-collected.
	 */
	private final WeakReference<T> mWeakReferenceBase;

	public BaseHandler(T base) {
		super();
		this.mWeakReferenceBase = new WeakReference<T>(base);
	}

	public BaseHandler(Looper looper, T base) {
		super(looper);
		this.mWeakReferenceBase = new WeakReference<T>(base);
	}

	public BaseHandler(Callback callback, T base) {
		super(callback);
		this.mWeakReferenceBase = new WeakReference<T>(base);
	}

	public BaseHandler(Looper looper, Callback callback, T base) {
		super(looper, callback);
		this.mWeakReferenceBase = new WeakReference<T>(base);
	}

	/**
	 * Hook reached through handleMessage(Message) with the live target; the default does nothing.
	 */
	public void handleMessage(Message msg,T base) {
	}

	/**
	 * Hook run after normal dispatch with the live target; the default does nothing.
	 */
	public void dispatchMessage(Message msg,T base) {}

	@Override
	public void dispatchMessage(Message msg) {
		// Normal routing runs first, so for a plain message handleMessage(msg, base) fires before
		// dispatchMessage(msg, base) and both hooks see it.
		super.dispatchMessage(msg);
		T base = mWeakReferenceBase.get();
		if (base != null)
			dispatchMessage(msg, base);
		else {
			Flog.i("base is null!");
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		T base = mWeakReferenceBase.get();
		if (base != null)
			handleMessage(msg, base);
	}

}
