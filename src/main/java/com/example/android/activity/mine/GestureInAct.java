/*
 * Checks a drawn unlock pattern against the one saved for the current user and acts according to
 * the "type" extra. onCreate loads the saved pattern and the remaining-attempts count from the
 * BaseParam.APP preferences. The pattern listener then compares each finished drawing: a match
 * resets the count to 5 and, depending on type, opens MainTabAct, opens GestureSetupAct or clears
 * has_key, while a miss decrements and stores the count. Running out of attempts, the "forget"
 * dialog and the "other user" link all wipe the stored login and pattern and open LoginAct.
 */
package com.example.android.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.activity.MainTabAct;
import com.example.android.custom.BaseAct;
import com.example.android.custom.MyApplication;
import com.example.android.gesture.LockPatternUtils;
import com.example.android.gesture.LockPatternView;
import com.example.android.popup.GetDialog;
import com.example.android.tools.AppTools;
import com.example.android.tools.ExitAppUtils;
import com.example.android.vo.BaseParam;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手势登录页面
 * 
 */
public class GestureInAct extends Activity {
	private Context context = this;

	@ViewInject(R.id.gesture_setup_pattern)
	private LockPatternView lockPatternView;
	@ViewInject(R.id.gesture_tv_message)
	private TextView tv_msg;
	@ViewInject(R.id.gesture_tv_forget)
	private TextView tv_forgot;
	@ViewInject(R.id.gesture_tv_other_user)
	private TextView tv_other_user;
	// 手势对象
	private String patternString;
	/**
	 * Decoded saved pattern; it stays null when nothing is stored for the user, and since
	 * List.equals(null) is false, every drawing then counts as a miss.
	 */
	private List<LockPatternView.Cell> lockPattern;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private Toast toast;
	private String usename;
	/**
	 * Attempts left, read with a default of 5 and written back after each drawing, so the count
	 * survives closing and reopening this screen.
	 */
	private int times;
	// 单例framework
	private ExitAppUtils exitAppUtils;
	/**
	 * Launch mode from the intent; "open", "update" and "colsed" have their own branches, and any
	 * other value, null included, still checks the pattern but a match only finishes this screen.
	 */
	private String type;
	private Dialog pwdDialog = null;
	private Dialog progressDialog = null;
	private GetDialog dia;
	private MyApplication myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gesture_in);
		ViewUtils.inject(this);
		exitAppUtils.getInstance().addActivity(this);
		type = getIntent().getStringExtra("type");
		dia = new GetDialog();
		myApp = (MyApplication) getApplication();
		settings = getSharedPreferences(BaseParam.APP, MODE_PRIVATE);
		editor = settings.edit();
		// The key is "lock_key_" followed by BaseParam.UID as it is at this moment, so the pattern
		// read belongs to whichever user that names.
		patternString = settings.getString("lock_key_" + BaseParam.UID, null);
		if (patternString != null) {
			lockPattern = LockPatternUtils.stringToPattern(patternString);
		}
		SharedPreferences pre = getSharedPreferences(BaseParam.APP,
				Context.MODE_PRIVATE);
		usename = pre.getString(BaseParam.PREFERENCES_NAME, "");
		times = pre.getInt(BaseParam.PREFERENCES_GUESTURE_TIMES, 5);
		initToast();
		initView();
		lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

			@Override
			public void onPatternStart() {

			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				// List.equals compares cell by cell in order, so the same dots drawn in another
				// order do not match; the drawing is cleared before branching in every case.
				boolean flag = pattern.equals(lockPattern);
				lockPatternView.clearPattern();
				if (flag) {
					editor.putBoolean("istop", true);
					editor.putInt(BaseParam.PREFERENCES_GUESTURE_TIMES, 5);
					editor.commit();
					if ("open".equals(type)) {
						Intent intent = new Intent(context, MainTabAct.class);
						startActivity(intent);
					} else if ("update".equals(type)) {
						Intent intent = new Intent(context,
								GestureSetupAct.class);
						startActivity(intent);
					} else if ("colsed".equals(type)) {
						editor.putBoolean("has_key", false);
						editor.commit();
					}
					finish();
				} else {
					// Example: with 2 attempts stored, one miss writes 1 and shows the error text
					// followed by 1; the next miss writes 0 and takes the logout branch.
					times--;
					editor.putInt(BaseParam.PREFERENCES_GUESTURE_TIMES, times);
					editor.commit();
					if (times > 0) {
						lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
						lockPatternView.clearPattern();
						tv_msg.setText(getResources().getString(
								R.string.lockpattern_error)
								+ times + "次密码");
					} else {
						// A separate editor on the same file wipes token, uid, name and password,
						// and putString with null removes the lock entry; that key is built before
						// BaseParam.UID is emptied, so it names the user being logged out, and
						// istop ends up true here.
						SharedPreferences settings = getSharedPreferences(
								BaseParam.APP, MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, "");
						editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN, "");
						editor.putString(BaseParam.PREFERENCES_EXPIRES_IN, "");
						editor.putString(BaseParam.PREFERENCES_UID, "");
						editor.putString(BaseParam.PREFERENCES_NAME, "");
						editor.putString(BaseParam.PREFERENCES_PWD, "");
						editor.putString("lock_key_" + BaseParam.UID, null);
						editor.putBoolean("has_key", false);
						editor.putBoolean("istop", true);
						editor.commit();
						myApp.setLandParam(null);
						myApp.isLand = false;
						BaseParam.UID = "";
						Intent intent = new Intent(context, LoginAct.class);
						intent.putExtra("type", "gesture");
						startActivity(intent);
						finish();
					}
				}
			}

			@Override
			public void onPatternCleared() {

			}

			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

			}
		});
	}

	/**
	 * Greets the saved name with its middle hidden by AppTools.hideMiddleChar; in "update" and
	 * "colsed" modes this greeting is replaced below.
	 */
	private void initView() {
		tv_msg.setText(AppTools.hideMiddleChar(usename) + "，用户您好！");
		tv_forgot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initDialog();
			}
		});
		tv_other_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching user clears the same data as running out of attempts, but writes istop
				// false instead of true.
				editor
						.putString(
								BaseParam.PREFERENCES_OAUTH_TOKEN,
								"");
				editor
						.putString(
								BaseParam.PREFERENCES_REFRESH_OKEN,"");
				editor
						.putString(
								BaseParam.PREFERENCES_EXPIRES_IN,
								"");
				editor.putString(BaseParam.PREFERENCES_UID, "");
				editor.putString(BaseParam.PREFERENCES_NAME, "");
				editor.putString(BaseParam.PREFERENCES_PWD, "");
				editor.putString("lock_key_" + BaseParam.UID, null);
				editor.putBoolean("istop", false);
				editor.putBoolean("has_key", false);
				editor.commit();
				myApp.setLandParam(null);
				myApp.isLand = false;
				BaseParam.UID = "";
				Intent intent = new Intent(context, LoginAct.class);
				intent.putExtra("type", "gesture");
				startActivity(intent);
				finish();
			}
		});
		// INVISIBLE hides the links but keeps their space in the layout.
		if ("update".equals(type) || "colsed".equals(type)) {
			tv_msg.setText(getString(R.string.gesture_tv_enter_pwd));
			tv_forgot.setVisibility(View.INVISIBLE);
			tv_other_user.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only the dialog's confirm button logs out, with the same wipe as the other-user link; the
	 * dialog is kept in pwdDialog so that listener can dismiss it.
	 */
	private void initDialog() {
		String msg = "忘记密码，将需要重新登录！";
		pwdDialog = dia.getHintDialog(context, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwdDialog.dismiss();
				myApp.setLandParam(null);
				SharedPreferences settings = getSharedPreferences(
						BaseParam.APP, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, "");
				editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN, "");
				editor.putString(BaseParam.PREFERENCES_EXPIRES_IN, "");
				editor.putString(BaseParam.PREFERENCES_UID, "");
				editor.putString(BaseParam.PREFERENCES_NAME, "");
				editor.putString(BaseParam.PREFERENCES_PWD, "");
				editor.putString("lock_key_" + BaseParam.UID, null);
				editor.putBoolean("istop", false);
				editor.putBoolean("has_key", false);
				editor.commit();
				myApp.setLandParam(null);
				myApp.isLand = false;
				BaseParam.UID = "";
				Intent intent = new Intent(context, LoginAct.class);
				intent.putExtra("type", "gesture");
				startActivity(intent);
				finish();
			}
		}, msg, true);
		pwdDialog.show();
	}

	private void initToast() {
		LayoutInflater inflater = getLayoutInflater();
		// 载入toast_gesture_finish.xml资源
		View toastRoot = inflater.inflate(R.layout.toast_gesture_finish, null);
		// 输出Toast消息
		TextView tv = (TextView) toastRoot.findViewById(R.id.toast_tv);
		tv.setText(R.string.pwd_error);
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(toastRoot);
		toast.setDuration(3000);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// In "update" and "colsed" modes every key event, press or release of any key, calls
		// onBackPressed and then still reaches the default dispatch; otherwise only a Back press
		// is taken for the double-press exit.
		if ("update".equals(type) || "colsed".equals(type)) {
			onBackPressed();
		} else {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					exitBy2Click();
					return true;
				default:
					break;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Static, so the exit window is shared by all instances; the timer resets it on its own thread
	 * after 2000 ms.
	 */
	private static Boolean isExit = false;

	/**
	 * Example: Back presses at 0 ms and 1500 ms close the app, while presses at 0 ms and 2500 ms
	 * only show the hint twice.
	 */
	private void exitBy2Click() {
		if (isExit == false) {
			isExit = true;
			Toast.makeText(this, getString(R.string.home_exit),
					Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			closeApp();
		}
	}

	/**
	 * Closes the other activities through BaseAct and finishes this one before killing the
	 * process, since nothing after killProcess would run.
	 */
	private void closeApp() {
		BaseAct.closeApp();
		myApp.onTerminate();
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
}
