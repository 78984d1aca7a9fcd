/*
 * Installs a handler for uncaught exceptions on every thread. The handler opens
 * DefaultErrorActivity in a new, cleared task, with the stack trace and the launcher activity
 * class as extras, then kills the current process. The error screen reads those extras back
 * through the static getters. It ends through restartApplicationWithIntent or closeApplication,
 * each of which kills its own process. install has to run before a crash for any of this to
 * happen, and it keeps the Application in a static field for the handler to use.
 */
package com.torrilor.activitys.child;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃处理：未捕获的异常打开 DefaultErrorActivity（独立进程），带上错误详情、重启的页面，
 * 然后结束崩溃的进程。
 */
public final class CustomActivityOnCrash {

	private static final String EXTRA_RESTART_ACTIVITY_CLASS = "com.torrilor.crash.EXTRA_RESTART_ACTIVITY_CLASS";
	private static final String EXTRA_STACK_TRACE = "com.torrilor.crash.EXTRA_STACK_TRACE";
	private static final String EXTRA_EVENT_LISTENER = "com.torrilor.crash.EXTRA_EVENT_LISTENER";

	/**
	 * Set by install and read only by the handler, which needs a context that outlives any
	 * activity.
	 */
	private static Application application;

	/** 错误页上重启或关闭时的回调，随 Intent 传给错误页 */
	public interface EventListener extends Serializable {
		void onRestartAppFromErrorActivity();

		void onCloseAppFromErrorActivity();
	}

	private CustomActivityOnCrash() {
	}

	public static void install(Context context) {
		application = (Application) context.getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				StringWriter sw = new StringWriter();
				// The whole trace, causes included, is turned into text so it can travel as a
				// string extra.
				throwable.printStackTrace(new PrintWriter(sw));
				Intent intent = new Intent(application, DefaultErrorActivity.class);
				intent.putExtra(EXTRA_STACK_TRACE, sw.toString());
				// May be null when the package has no launch intent or the class cannot be loaded.
				intent.putExtra(EXTRA_RESTART_ACTIVITY_CLASS, getLauncherActivity(application));
				// NEW_TASK is needed when starting from an Application context, and CLEAR_TASK
				// removes the crashed activities from the task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				application.startActivity(intent);
				killCurrentProcess();
			}
		});
	}

	@SuppressWarnings("unchecked")
	public static Class<? extends Activity> getRestartActivityClassFromIntent(Intent intent) {
		return (Class<? extends Activity>) intent.getSerializableExtra(EXTRA_RESTART_ACTIVITY_CLASS);
	}

	public static EventListener getEventListenerFromIntent(Intent intent) {
		return (EventListener) intent.getSerializableExtra(EXTRA_EVENT_LISTENER);
	}

	public static String getAllErrorDetailsFromIntent(Context context, Intent intent) {
		// Stays "?" if the package lookup fails.
		String versionName = "?";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		// The time is taken when this method runs, not when the crash happened, and is formatted
		// like 2000-01-31 08:05:09. The device maker and model follow, then a blank line and the
		// stored trace.
		return "版本号：" + versionName + "\n"
				+ "出错时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + "\n"
				+ "手机型号：" + Build.MANUFACTURER + " " + Build.MODEL + "\n\n"
				+ "错误信息：\n" + intent.getStringExtra(EXTRA_STACK_TRACE);
	}

	/**
	 * Order: the flags make the restart begin a fresh task, the listener is told, the error
	 * activity finishes, the intent starts, and finally this process is killed.
	 */
	public static void restartApplicationWithIntent(Activity activity, Intent intent, EventListener eventListener) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		if (eventListener != null) {
			eventListener.onRestartAppFromErrorActivity();
		}
		activity.finish();
		activity.startActivity(intent);
		killCurrentProcess();
	}

	public static void closeApplication(Activity activity, EventListener eventListener) {
		if (eventListener != null) {
			eventListener.onCloseAppFromErrorActivity();
		}
		activity.finish();
		killCurrentProcess();
	}

	/**
	 * Returns the class named by the launch intent's component, or null when there is no launch
	 * intent, no component, or the class cannot be loaded.
	 */
	private static Class<?> getLauncherActivity(Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ComponentName component = launch == null ? null : launch.getComponent();
		if (component != null) {
			try {
				return Class.forName(component.getClassName());
			} catch (ClassNotFoundException ignored) {
			}
		}
		return null;
	}

	private static void killCurrentProcess() {
		Process.killProcess(Process.myPid());
	}
}
