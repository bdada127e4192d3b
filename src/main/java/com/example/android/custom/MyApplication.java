/*
 * Application object that, on start-up, writes screen size and version name into BaseParam,
 * registers a receiver for the close-system-dialogs broadcast, and restores a saved login from
 * shared preferences. BaseAct reads the restored LandParam and the isLand flag when it builds
 * signed requests, and requestRefresh replaces the login after a token refresh. stopTime marks the
 * app as in front for BaseAct's gesture-lock check.
 */
package com.example.android.custom;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.example.android.gesture.PowerBroadcastReciver;
import com.example.android.tools.AppTools;
import com.example.android.vo.BaseParam;
import com.example.android.vo.LandParam;

public class MyApplication extends Application {
	/**
	 * onCreate sets isLand to true when it finds a saved oauth token.
	 */
	public Boolean isLand = false, checkPhone = false, isFrist = false;
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	private LandParam landParam = null;
	private PowerBroadcastReciver powerReceiver = new PowerBroadcastReciver();
	/**
	 * Filter for the broadcast the receiver is registered for in onCreate.
	 */
	final IntentFilter homeFilter = new IntentFilter(
			Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	private int time = 0;
	private boolean isStart = false;

	public LandParam getLandParam() {
		return landParam;
	}

	public void setLandParam(LandParam landParam) {
		this.landParam = landParam;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		getWinheight();
		// Kept in a static field so getContext works without a reference to this object.
		mContext = getApplicationContext();
		registerReceiver(powerReceiver, homeFilter);
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			System.out.println("getPackageName" + getPackageName());
			BaseParam.versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		preferences = getSharedPreferences(BaseParam.APP, MODE_PRIVATE);
		editor = preferences.edit();
		String oauthToken = preferences.getString(BaseParam.PREFERENCES_OAUTH_TOKEN, "");
		// A login is restored only when the stored token passes the AppTools check; the stored uid
		// must then be digits, or Long.valueOf throws.
		if (AppTools.checkStringNoNull(oauthToken)) {
			LandParam useInfoVo = new LandParam();
			useInfoVo.setOauth_token(oauthToken);
			useInfoVo.setRefresh_token(preferences.getString(
					BaseParam.PREFERENCES_REFRESH_OKEN, ""));
			useInfoVo.setUid(Long.valueOf(preferences.getString(
					BaseParam.PREFERENCES_UID, "")));
			setLandParam(useInfoVo);
			// BaseAct builds the lock-key preference name as "lock_key_" plus this UID.
			BaseParam.UID = preferences.getString(BaseParam.PREFERENCES_UID, "");
			isLand = true;
		}
	}

	/** 获得当前屏幕的高度和宽度 */
	private void getWinheight() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		BaseParam.mWinheight = wm.getDefaultDisplay().getHeight();// 获得屏幕的高度
		BaseParam.mWinwidth = wm.getDefaultDisplay().getWidth();
		System.out.println("mWinheight>>" + wm.getDefaultDisplay().getHeight());
	}


	/**
	 * Writes istop true and the current second, which BaseAct.onResume reads, and resets the time
	 * and isStart fields.
	 */
	public void stopTime() {
		editor.putBoolean("istop", true);
		editor.putLong("LOCKTIME", System.currentTimeMillis() / 1000);
		editor.commit();
		isStart = false;
		time = 0;
	}

	private static Context mContext;

	public static Context getContext() {
		return mContext;
	}

}
