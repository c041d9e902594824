/*
 * Replaces the process-wide uncaught-exception handler the first time getInstance runs. From then
 * on it logs each uncaught throwable with its thread name, then forwards it to the handler that
 * was installed before.
 */
package com.belmetia.mallmanagement;

import android.util.Log;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * 全局未捕获异常处理：第一次取实例时装为默认处理器，记录异常后交回系统原来的处理器。
 */
public class CrashHandler implements UncaughtExceptionHandler {

	private static CrashHandler instance;
	private final UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
		// The old handler must be read before this one is installed; in the reverse order
		// mDefaultHandler would be this object, and uncaughtException would call itself until the
		// stack overflows.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
		// When no handler was installed before, the throwable is only logged and nothing else runs
		// here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
