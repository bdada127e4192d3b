// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): the served jar fails
// Robolectric's bytecode verifier. Statistics are not collected; the calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
