/*
 * Singleton registry of live activities in a list guarded by the instance lock; each activity adds
 * itself on create and removes itself on destroy.
 */
package com.example.android.tools;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开着的 Activity：创建时加入，销毁时移除。
 */
public class ExitAppUtils {
	private static final ExitAppUtils instance = new ExitAppUtils();
	private final List<Activity> activityList = new LinkedList<Activity>();

	private ExitAppUtils() {
	}

	public static ExitAppUtils getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public synchronized void delActivity(Activity activity) {
		// Removes the first equal entry; an activity that is not in the list is ignored.
		activityList.remove(activity);
	}
}
