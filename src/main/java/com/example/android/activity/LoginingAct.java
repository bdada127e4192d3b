package com.example.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.example.android.activity.mine.GestureInAct;
import com.example.android.vo.BaseParam;
import com.rd.qdjr.R;

/**
 * 进入跳转页面
 */
public class LoginingAct extends Activity{
	private String patternString;
	//传入判断信息
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/** The wait before the next screen; leaving the splash (back, rotation) interrupts it. */
	private Thread thread;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logining);
		thread = new Thread(new MyThread());
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		thread.interrupt();
	}

	/**
	 * Waits 1.5 s off the main thread (an interrupt ends it with no next screen) and then sets
	 * istop. It opens gesture unlock only when a pattern is stored for the current UID and has_key
	 * is true. Otherwise it opens the main tabs.
	 */
	public class MyThread implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1500);

				preferences =  getSharedPreferences(BaseParam.APP, MODE_PRIVATE);
				editor = preferences.edit();
				editor.putBoolean("istop", true);
				// commit writes synchronously, which is acceptable here because this runs off the
				// main thread.
				editor.commit();
				 
				//读取当前用户的手势密码
				patternString = preferences.getString("lock_key_" + BaseParam.UID, null);
				System.out.println("patternStringlock_key_" + BaseParam.UID + (patternString != null));
				System.out.println("BaseParam.HAS_KEY" + preferences.getBoolean("has_key", false));
				
				if (patternString !=null&&preferences.getBoolean("has_key", false)) {
					//已设置手势密码
					Intent intent = new Intent(LoginingAct.this,GestureInAct.class);
					intent.putExtra("type", "open");
					startActivity(intent);
				} else {
					//未设置手势密码
					Intent intent = new Intent(LoginingAct.this, MainTabAct.class);
					startActivity(intent);
				}
				
				// Removes this entry screen so back does not return to it.
				finish();

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
