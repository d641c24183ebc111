package com.lanlevia.core.events;

import android.os.Handler;
import android.os.Looper;

import dispatch.ConfigProvider;

/**
 * Runs callbacks on the main looper, whichever thread posts them.
 */
public class MainThreadDispatcher implements ConfigProvider {

	// a reference to a message loop we want to run callbacks on.
	private final Handler handler = new Handler(Looper.getMainLooper());

	public MainThreadDispatcher() {
	}

	@Override
	// posts the message on the main thread with a delay
	public void postDelayed(Runnable runnable, int delay) {
		// Delay is in milliseconds, as Handler.postDelayed expects.
		handler.postDelayed(runnable, delay);
	}

	@Override
	// posts the message on the main thread
	public void post(Runnable runnable) {
		handler.post(runnable);
	}
}
