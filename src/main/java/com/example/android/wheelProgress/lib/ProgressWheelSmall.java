/*
 * Custom View that measures itself as a square of sizeDp density-independent pixels, shrunk to fit
 * the parent's limits, and draws a full rim circle plus a round-capped bar arc sized to progress.
 * setProgress clamps and invalidates; onDraw recomputes the geometry from the current size and
 * padding on every draw. Subclasses therefore only change sizeDp and strokeRatio in their
 * constructor, before the first measure.
 */
package com.example.android.wheelProgress.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 小号圆环进度（列表行里用，百分比文字在行内另有 TextView）：
 * 灰色底环上画一段与进度（0..100）成比例的弧，从正上方顺时针。ProgressWheel 是它的大号。
 */
public class ProgressWheelSmall extends View {
	private static final int COLOR_RIM = 0xFFE3E3E3;
	private static final int COLOR_BAR = 0xFFF5712C;

	/** 默认边长（dp）和环宽占边长的比例 */
	protected int sizeDp = 30;
	protected float strokeRatio = 10f;
	private int progress = 0;
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circleBounds = new RectF();

	public ProgressWheelSmall(Context context) {
		this(context, null);
	}

	public ProgressWheelSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setColor(COLOR_RIM);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		barPaint.setColor(COLOR_BAR);
	}

	/**
	 * @param progress 百分比，超出 0..100 的按边界处理
	 */
	public void setProgress(int progress) {
		// Example: setProgress(130) stores 100 and setProgress(-5) stores 0, so onDraw never
		// sweeps past a full circle.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int desired = (int) (sizeDp * getResources().getDisplayMetrics().density);
		int width = resolveSize(desired, widthMeasureSpec);
		int height = resolveSize(desired, heightMeasureSpec);
		// resolveSize may give width and height different limits; taking the smaller keeps the
		// view square so the ring stays circular.
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		if (size <= 0) {
			return;
		}
		// Example: a 30 dp view at density 2 is 60 px, so stroke = 60 / 10 = 6 px and radius = 30
		// - 3 = 27, keeping the whole stroke inside the bounds.
		float stroke = size / strokeRatio;
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float radius = size / 2f - stroke / 2f;
		circleBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
		rimPaint.setStrokeWidth(stroke);
		barPaint.setStrokeWidth(stroke);
		canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
		if (progress > 0) {
			// The sweep starts at -90 degrees, the top, and 100 maps to 360, so progress 25 sweeps
			// 90 degrees clockwise.
			canvas.drawArc(circleBounds, -90, progress * 360f / 100f, false, barPaint);
		}
	}
}
