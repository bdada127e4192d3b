/*
 * Base screen for the app's activities: on creation it tints the status bar, registers itself in a
 * static list and with the exit helper, and loads shared preferences, the application object and
 * the dialog helper. Subclasses prepare requests through the init methods, which reset the URL and
 * parameter holders and add an app key, a time-based signature and a timestamp in seconds.
 * JudgeCode turns a response code into a token refresh, an expiry dialog or a toast, and
 * requestRefresh stores the new tokens before calling back. onStop records when the app went to
 * the background, and onResume compares that time with the preferences to open the gesture lock
 * screen.
 */
package com.example.android.custom;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.example.android.activity.mine.GestureInAct;
import com.example.android.popup.GetDialog;
import com.example.android.tools.AppTools;
import com.example.android.tools.CrashHandler;
import com.example.android.tools.ExitAppUtils;
import com.example.android.tools.HttpApi;
import com.example.android.tools.NetWork.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.example.android.vo.BaseParam;
import com.example.android.vo.CommonParam;
import com.example.android.vo.LandParam;
import com.google.gson.Gson;
import com.rd.qdjr.R;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class BaseAct extends FragmentActivity {
	private static final String TAG = "BaseAct";
	/**
	 * Dialog helper created in onCreate; JudgeCode and requestRefresh use it for the
	 * account-expiry dialog.
	 */
	public GetDialog dia = null;
	/**
	 * Shared by all screens: each BaseAct adds itself in onCreate and removes itself in onDestroy,
	 * so closeApp can reach every live screen.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	/** The screen started last; onStop finds it still this one when the app has left the front. */
	private static BaseAct front;

	public SharedPreferences preferences;
	/**
	 * Editor of the preferences loaded in onCreate; onStop replaces it with a new editor of the
	 * same file.
	 */
	public SharedPreferences.Editor editor;
	public Dialog progressDialog = null;
	/**
	 * Full request address, host plus path, set by the init methods.
	 */
	public String URL = null;
	public Dialog overdueDialog;
	public MyApplication myApp;
	/**
	 * Callback saved by requestRefresh and run only after a refresh succeeds.
	 */
	private RefreshListener refresh;
	public RequestQueue requestQueue;
	private ExitAppUtils exitAppUtils;
	
	public RequestParams params = new RequestParams();
	public Uri.Builder builder = new Uri.Builder();
	/**
	 * Parallel lists: the name at index i in param pairs with the value at index i in value, so
	 * every add to one is followed by an add to the other.
	 */
	public ArrayList<String> param = new ArrayList<String>();
	public ArrayList<String> value = new ArrayList<String>();
	/*
	 * 初始化请求参数
	 */
	public void initVolley(String URL_PATH) {
		URL = BaseParam.URL_HOST + URL_PATH;
		// A new object on each call, so parameters left from an earlier request are not sent
		// again.
		params = new RequestParams();
		System.gc();
		// Seconds since the epoch; the same value feeds the signature and the ts field.
		long time = System.currentTimeMillis()/1000 ;
		params.put("appkey", BaseParam.AILC_APPKEY);
		params.put("signa", AppTools.httpPermission(time));
		params.put("ts", String.valueOf(time));
		
	}

	/*
	 * xUtils初始化请求参数
	 */
	public void initxUtils(String URL_PATH) {
		// Same steps as initVolley; both leave their result in URL and params.
		URL = BaseParam.URL_HOST + URL_PATH;
		params = new RequestParams();
		System.gc();
		long time = System.currentTimeMillis()/1000;
		params.put("appkey", BaseParam.AILC_APPKEY);
		params.put("signa", AppTools.httpPermission(time));
		params.put("ts", String.valueOf(time));
	}

	/*
	 * xUtils初始化GET请求参数
	 */
	public void initxUtilsWeb(String URL_PATH) {
		System.gc();
		long time = System.currentTimeMillis()/1000 ;
		URL = BaseParam.URL_HOST + URL_PATH;
		// A new builder each time, so only this call's query parameters are sent.
		builder = new Uri.Builder();
		// The whole address, host included, is set as the path, and the three signing fields go
		// into the query.
		builder.path(URL);
		builder.appendQueryParameter("appkey", BaseParam.AILC_APPKEY);
		builder.appendQueryParameter("signa", AppTools.httpPermission(time));
		builder.appendQueryParameter("ts", String.valueOf(time));
	}

	/*
	 * LIST参数初始化
	 */
	public void initArray() {
		// Both lists are rebuilt, so names and values from earlier calls never stay behind.
		param = null;
		value = null;
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		System.gc();
		long time = System.currentTimeMillis()/1000 ;
		param.add("appkey");
		value.add(BaseParam.AILC_APPKEY);
		param.add("signa");
		value.add(AppTools.httpPermission(time));
		param.add("ts");
		value.add(String.valueOf(time));
		// Logged-in requests also carry uid and oauth_token from the login held by the application
		// object.
		if(myApp.isLand){
			param.add("uid");
			value.add(String.valueOf(myApp.getLandParam().getUid()));
			param.add("oauth_token");
			value.add(String.valueOf(myApp.getLandParam().getOauth_token()));
		}
	}
	
	/**
	 * 初始化网页请求参数
	 * */
	public void initWeb() {
		param = null;
		value = null;
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		System.gc();
		long time = System.currentTimeMillis()/1000 ;
		param.add("appkey");
		value.add(BaseParam.AILC_APPKEY);
		param.add("signa");
		// Unlike initArray, the signature here also takes the login's token and uid, so
		// getLandParam must return a login even when isLand is false.
		value.add(AppTools.httpPermission2(time, myApp.getLandParam().getOauth_token(), String.valueOf(myApp.getLandParam().getUid())));
		param.add("ts");
		value.add(String.valueOf(time));
		if(myApp.isLand){
			param.add("uid");
			value.add(String.valueOf(myApp.getLandParam().getUid()));
			param.add("oauth_token");
			value.add(String.valueOf(myApp.getLandParam().getOauth_token()));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent-status flag exists only from API 19, hence this check and the @TargetApi
		// mark.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		// Registered with the exit helper here and removed in onDestroy.
		exitAppUtils =ExitAppUtils.getInstance();
		exitAppUtils.addActivity(this);
		CrashHandler crash =CrashHandler.getInstance();
		crash.setCustomCrashHanler(getApplication());
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.action_bar_color);
		preferences = getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE);
		editor = preferences.edit();
		activityList.add(this);
		myApp = ((MyApplication) getApplication());
		dia=new GetDialog();
	}
	

	@TargetApi(19)
    private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Only the translucent-status bit is set or cleared; other window flags keep their values.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	/**
	 * 判断返回code
	 * */
	public void JudgeCode(String result, Context context, RefreshListener refresh) {
		Gson gson = new Gson();
		CommonParam param = gson.fromJson(result, CommonParam.class);
		if (param != null) {
			if ("3".equals(param.getRes_code())) {
				requestRefresh(context, refresh);
			} else if ("4".equals(param.getRes_code())) {
				overdueDialog = dia.getOverdueDialog(context);// 账号过期
				overdueDialog.show();
			} else if("5".equals(param.getRes_code())) {
				AppTools.getToast(context, getString(R.string.app_tv_no_data));
			}
			else if ("".equals(param.getRes_msg())) {
				AppTools.getToast(context, getString(R.string.http_err));
			} else {
				AppTools.getToast(context, param.getRes_msg());
			}
		} else {
			AppTools.getToast(context, getString(R.string.http_err));
		}
	}

	/*
	 * REFRESH请求接口
	 */
	public void requestRefresh(final Context context, final RefreshListener refreshListener) {
		// Kept in the field so the callback below calls the listener of the latest request.
		this.refresh = refreshListener;
		// initArray supplies the signing fields and, when logged in, uid and token; refreshToken
		// is appended after them.
		initArray();
		param.add("refreshToken");
		value.add(myApp.getLandParam().getRefresh_token());
		HttpApi.HttpRequestListener<String> listener = new HttpApi.HttpRequestListener<String>() {
			public void requestListener(String result) {
				try {
					AppTools.debug( TAG, "result received");
					JSONObject rootObject = new JSONObject(result);
					// optInt gives 0 when res_code is missing, which matches neither branch, so
					// nothing happens.
					int resCode = rootObject.optInt("res_code");
					if (resCode == 1) {
						Gson gson = new Gson();
						LandParam useInfoVo = gson.fromJson(rootObject.toString(), LandParam.class);
						// The new token, refresh token, uid and valid time are committed under the
						// keys MyApplication.onCreate reads at start-up, then set in memory before
						// the saved listener is called.
						SharedPreferences settings = getSharedPreferences(BaseParam.APP,
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, useInfoVo.getOauth_token());
						editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN, useInfoVo.getRefresh_token());
						editor.putString(BaseParam.PREFERENCES_UID, String.valueOf(useInfoVo.getUid()));
						editor.putString(BaseParam.PREFERENCES_TIMES, String.valueOf(useInfoVo.getValidTime()));
						editor.commit();
						myApp.setLandParam(useInfoVo);
						refresh.refreshListener();
					} else if (resCode == 4) {
						// On code 4 the expiry dialog is shown and the listener is not called.
						dia.getOverdueDialog(context).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The refresh goes to the replace address with the parallel lists built above.
		HttpApi.generalRequest(BaseParam.URL_REPLACE, listener,
				param, value ,true, false);
	}

	/*
	 * 刷新回调接口
	 */
	public interface RefreshListener {
		void refreshListener();
	}

	/*
	 * 获取文件内容
	 */
	public String getFromAssets(String fileName) {
		// Stays empty when the asset cannot be opened or read.
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 
	 * 关闭app所有activity
	 */
	 public static void closeApp(){
			// onDestroy runs later than finish, so the list does not shrink while this loop walks
			// it.
			for(int i = 0;i<activityList.size();i++){
				if(activityList.get(i)!=null){
					activityList.get(i).finish();
				}
			}
	 }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		exitAppUtils.delActivity(this);
		activityList.remove(this);
		// Cleared only if it still points here, so a screen destroyed after a newer one has
		// started does not erase that newer reference.
		if (front == this) {
			front = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start overwrites front. When screen A opens screen B, B's onStart runs before A's
		// onStop, so A then sees front differ from itself and does not count as leaving.
		front = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onPause(getApplicationContext());
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		SharedPreferences settings =getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE);
		// The lock key is per user, e.g. lock_key_42 when BaseParam.UID is "42".
		String key=settings.getString("lock_key_"+BaseParam.UID, null);
		boolean isTop = settings.getBoolean("istop", false);
		boolean hasKey=settings.getBoolean("has_key", false);
		long nowtime=System.currentTimeMillis()/1000;
		// LOCKTIME is in seconds, written on leaving by onStop and on each resume by stopTime; -1
		// when it was never written.
		long time=settings.getLong("LOCKTIME", -1);
		long interval=nowtime-time;
		// 离开超过5秒且已设置手势密码时，要求输入手势密码
		if(key!=null&&interval>5&&!isTop&&hasKey) {
			 Intent in=new Intent();
			 in.setClass(BaseAct.this, GestureInAct.class);
			 startActivity(in);
		}
		// stopTime sets istop to true and LOCKTIME to now, so resuming another screen soon after
		// does not ask again.
		myApp.stopTime();
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityManager activityManager  = (ActivityManager)(this.getSystemService(Context.ACTIVITY_SERVICE));
		// Only the top task is needed. If its package is not this app's package, the user has left
		// the app. Android 5 and later list only the app's own tasks here, so leaving is also told
		// by no other screen of the app having started since this one. Otherwise, only a screen
		// that is off counts as leaving.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if(runningTaskInfos.size()>0){
			SharedPreferences settings =getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE);
			// Replaces the shared editor field with one for the same preference file.
			editor =settings.edit();
			String key=settings.getString("lock_key_"+BaseParam.UID, null);
			if(front == this || !"com.rd.qdjr".equals(runningTaskInfos.get(0).topActivity.getPackageName())){
			// Both branches write the same two values: istop false marks the app as left, and
			// LOCKTIME is the time onResume measures from. Nothing is written when the user has no
			// lock key.
			if(key!=null) {
			  editor.putBoolean("istop",false);
			  editor.putLong("LOCKTIME", System.currentTimeMillis()/1000);
			  editor.commit();
		   }
		  }else{
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		    boolean isScreenOn = pm.isScreenOn();
		    if(!isScreenOn) {
		    if(key!=null) {
			  editor.putBoolean("istop",false);
			  editor.putLong("LOCKTIME", System.currentTimeMillis()/1000);
			  editor.commit();
		    }
		  }
		 }
	   }
	}
		
	
}
