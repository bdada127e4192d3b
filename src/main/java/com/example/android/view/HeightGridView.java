/*
 * GridView that asks to be measured as tall as all its rows by passing a very large AT_MOST height
 * to the usual measure.
 */
package com.example.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的 GridView：按全部内容的高度测量，自身不再滚动。
 */
public class HeightGridView extends GridView {

	public HeightGridView(Context context) {
		super(context);
	}

	public HeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a measure spec hold the mode, so the size must fit in the remaining
		// 30 bits. AT_MOST lets the grid take its full content height rather than the parent's
		// limit.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
