/*
 * Large ring variant: after the parent constructor it only raises the default side to 60 dp and
 * thins the relative stroke, inheriting all measuring and drawing.
 */
package com.example.android.wheelProgress.lib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆环进度（大号）：灰色底环上画一段与进度（0..100）成比例的弧，从正上方顺时针（百分比文字由布局里的 TextView 显示）。
 */
public class ProgressWheel extends ProgressWheelSmall {

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		sizeDp = 60;
		strokeRatio = 12f;
	}
}
