/*
 * Reacts to the broadcast sent when system dialogs close. Only when the reason extra is the Home
 * key does it write the leave flag and the time to the app's preferences.
 */
package com.example.android.gesture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.android.vo.BaseParam;

/**
 * 按 Home 键离开应用时（ACTION_CLOSE_SYSTEM_DIALOGS，reason 为 "homekey"），
 * 像 BaseAct.onStop 一样记下离开：istop=false，LOCKTIME=当前秒数。
 * 只在当前用户设置了手势密码时记录。MyApplication 注册它。
 */
public class PowerBroadcastReciver extends BroadcastReceiver {
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
			return;
		}
		String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
		if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
			SharedPreferences settings = context.getSharedPreferences(BaseParam.APP,
					Context.MODE_PRIVATE);
			// The gesture key is stored per user id, so the leave time is recorded only for a user
			// with a saved key.
			String key = settings.getString("lock_key_" + BaseParam.UID, null);
			if (key != null) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("istop", false);
				// Divided by 1000 so the value is in whole seconds; code that reads it must
				// compare in seconds too.
				editor.putLong("LOCKTIME", System.currentTimeMillis() / 1000);
				// commit writes synchronously, so the values are saved before onReceive returns.
				editor.commit();
			}
		}
	}
}
