/*
 * Runs a main-thread countdown on a label and then restores it. The constructor saves the label's
 * text and clickability and calls tick at once. tick shows the remaining count, decrements it and
 * reposts itself every second. At zero it puts back the text and hands the listener back.
 * remaining is read and changed only on the main looper.
 */
package com.example.android.tools;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 获取验证码后的倒计时：创建即开始，label 每秒显示剩余秒数 + 单位（如 "60秒"）；
 * 到 0 时恢复 label 原来的文字，并把点击监听交还。
 * 调用方在创建前已去掉点击监听：BindEmailAct、BindPhoneAct、RegisterAct 的监听在 label 上，
 * FindPwdAct 的在 clickArea 上。监听交还给 clickArea；label 原本可点击（带过监听）时也交还给 label。
 */
public class Countdown {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LinearLayout clickArea;
	private final TextView label;
	private final String unit;
	private final View.OnClickListener restore;
	private final CharSequence originalText;
	private final boolean labelClickable;
	private long remaining;

	/**
	 * @param clickArea 获取验证码的区域
	 * @param label     显示倒计时的文字
	 * @param seconds   倒计时秒数
	 * @param unit      单位，如 "秒"
	 * @param flag      调用方都传 false，含义代码中看不出，不使用
	 * @param restore   结束后交还的点击监听
	 */
	public Countdown(LinearLayout clickArea, TextView label, long seconds, String unit,
			boolean flag, View.OnClickListener restore) {
		this.clickArea = clickArea;
		this.label = label;
		this.unit = unit;
		this.restore = restore;
		// Saved before the first tick overwrites the text, so the end state matches the start.
		this.originalText = label.getText();
		// Read before any change, so it records whether the label was clickable when the countdown
		// began.
		this.labelClickable = label.isClickable();
		this.remaining = seconds;
		// Field initialisers run before the constructor body, so tick is already set here even
		// though it is declared below. With seconds = 60 the label shows "60"+unit now and
		// "1"+unit 59 s later, then restores one second after that. With seconds = 0 it restores
		// at once.
		tick.run();
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (remaining > 0) {
				label.setText(remaining + unit);
				// Decremented after display, so the last number shown is 1, never 0.
				remaining--;
				handler.postDelayed(this, 1000);
			} else {
				label.setText(originalText);
				clickArea.setOnClickListener(restore);
				if (labelClickable) {
					label.setOnClickListener(restore);
				}
			}
		}
	};
}
