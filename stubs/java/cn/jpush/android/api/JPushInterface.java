// Stand-in for the JPush Android SDK (cn.jpush.android.api.JPushInterface), which no registry
// serves. There is no push service here; the call does nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void onPause(Context context) {
	}
}
