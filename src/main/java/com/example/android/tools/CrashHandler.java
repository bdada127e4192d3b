/*
 * Process-wide uncaught-exception hook. setCustomCrashHanler installs the singleton as the default
 * handler once and keeps whatever handler was there before. uncaughtException logs the throwable
 * with the thread name and package name, then passes it on to that kept handler.
 */
package com.example.android.tools;

import android.app.Application;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给原来的处理器（系统默认处理器结束进程）。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Application application;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/** 每个页面创建时都会调用，只安装一次 */
	public synchronized void setCustomCrashHanler(Application app) {
		application = app;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping when already installed keeps defaultHandler from becoming this, which would
		// make uncaughtException call itself without end.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName()
				+ (application != null ? " (" + application.getPackageName() + ")" : ""), ex);
		// With no earlier handler the exception is only logged and the thread just ends.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
