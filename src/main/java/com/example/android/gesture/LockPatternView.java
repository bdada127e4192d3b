/*
 * Draws a 3×3 grid of nodes and records the order in which a finger passes over them. Touch events
 * go to addHitAt, which reports onPatternStart on the first hit and then calls detectAndAddHit.
 * That method adds any skipped middle node before the hit node and marks both in
 * mPatternDrawLookup, the grid that both hit testing and drawing read. On release the listener
 * gets a copy of the pattern; the caller then sets the display mode, clears the pattern or
 * disables input. All geometry comes from the current size, padding and margin, so it follows
 * layout changes.
 */
package com.example.android.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3×3 手势密码视图。手指经过的点依次加入图案（跨过中间点时中间点也会加入），
 * 抬起时通过 OnPatternListener.onPatternDetected 交出图案。
 */
public class LockPatternView extends View {

	private static final int COLOR_NODE = 0xFFFFFFFF; // 未选中的点
	private static final int COLOR_CORRECT = 0xFF2E9BF0; // 选中、正确
	private static final int COLOR_WRONG = 0xFFF04A3E; // 错误

	/**
	 * 网格中的一个点，row 和 column 都在 0..2。同一位置只有一个实例，且按值比较。
	 */
	public static class Cell {
		private final int row;
		private final int column;

		/**
		 * One instance per grid position is built when the class loads and of() hands these out,
		 * so cells can be compared with == as well as equals.
		 */
		private static final Cell[][] sCells = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static Cell of(int row, int column) {
			if (row < 0 || row > 2 || column < 0 || column > 2) {
				throw new IllegalArgumentException("row and column must be in 0..2");
			}
			return sCells[row][column];
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Cell)) {
				return false;
			}
			Cell c = (Cell) o;
			return row == c.row && column == c.column;
		}

		@Override
		public int hashCode() {
			// Gives each cell a distinct code 0..8, the same index LockPatternUtils writes as a
			// digit.
			return row * 3 + column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/**
	 * 图案的显示方式
	 */
	public enum DisplayMode {
		/** 正常（正在画或正确） */
		Correct,
		/** 错误，用红色显示 */
		Wrong
	}

	/**
	 * 手势回调
	 */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener mOnPatternListener;
	/**
	 * Cells in the order they were added; capacity 9 because each node can enter only once.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * Mirrors mPattern by position: true once a node is in the pattern, so it can't be hit again
	 * and is drawn as selected.
	 */
	private final boolean[][] mPatternDrawLookup = new boolean[3][3];
	/**
	 * Last finger position; while a pattern is in progress, the line from the last node is drawn
	 * to this point.
	 */
	private float mInProgressX = -1;
	private float mInProgressY = -1;
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private boolean mInputEnabled = true;
	/**
	 * True from the first hit until release or cancel; while it is true, onDraw extends the line
	 * to the finger.
	 */
	private boolean mPatternInProgress = false;
	private int mMargin = 0;

	private final Paint mNodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mCurrentPath = new Path();

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		// The path paint draws lines only, with round joins and caps at the corners between nodes.
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	/**
	 * 网格四周留出的边距（像素）
	 */
	public void setMargin(int margin) {
		mMargin = margin;
		requestLayout();
		invalidate();
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	/** 清除图案，显示方式恢复为 Correct */
	public void clearPattern() {
		resetPattern();
	}

	public void enableInput() {
		mInputEnabled = true;
	}

	public void disableInput() {
		mInputEnabled = false;
	}

	/** 当前图案的副本 */
	public List<Cell> getPattern() {
		// A copy, so callers can't change the pattern the view draws.
		return new ArrayList<Cell>(mPattern);
	}

	private void resetPattern() {
		mPattern.clear();
		clearPatternDrawLookup();
		// Also clears a Wrong display, so the next pattern starts in the normal color.
		mPatternDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	private void clearPatternDrawLookup() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 保持正方形：取宽高中较小的一个；高度不限时跟宽度一致
		int minSize = (int) (240 * getResources().getDisplayMetrics().density);
		int width = measureSide(widthMeasureSpec, minSize);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width
				: measureSide(heightMeasureSpec, minSize);
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	/**
	 * EXACTLY and AT_MOST both return the spec size, so wrap_content takes all the space offered;
	 * only UNSPECIFIED falls back to the desired size.
	 */
	private int measureSide(int measureSpec, int desired) {
		int size = MeasureSpec.getSize(measureSpec);
		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			return desired;
		default:
			return size;
		}
	}

	private float getSquareWidth() {
		// For example, width 900, no padding and margin 30 give (900 - 60) / 3 = 280 px per cell.
		return (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mMargin) / 3f;
	}

	private float getSquareHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom() - 2 * mMargin) / 3f;
	}

	private float getCenterXForColumn(int column) {
		// Column 1 in that example: 30 + 280 + 140 = 450, the middle of the view.
		return getPaddingLeft() + mMargin + column * getSquareWidth() + getSquareWidth() / 2f;
	}

	private float getCenterYForRow(int row) {
		return getPaddingTop() + mMargin + row * getSquareHeight() + getSquareHeight() / 2f;
	}

	private float getNodeRadius() {
		// Thirty percent of the smaller cell side, e.g. 84 px for 280-px cells, so neighbouring
		// circles never touch.
		return Math.min(getSquareWidth(), getSquareHeight()) * 0.3f;
	}

	/** 落在某个未选中点的圆内时返回该点 */
	private Cell checkForNewHit(float x, float y) {
		float radius = getNodeRadius();
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float dx = x - getCenterXForColumn(column);
				float dy = y - getCenterYForRow(row);
				// Compares squared distances to avoid a square root. Selected nodes are skipped,
				// so passing over a node twice adds it only once.
				if (dx * dx + dy * dy <= radius * radius && !mPatternDrawLookup[row][column]) {
					return Cell.of(row, column);
				}
			}
		}
		return null;
	}

	private Cell detectAndAddHit(float x, float y) {
		Cell cell = checkForNewHit(x, y);
		if (cell != null) {
			// 从一个点直接划到同一直线上隔一个的点时，中间的点也算经过
			if (!mPattern.isEmpty()) {
				Cell last = mPattern.get(mPattern.size() - 1);
				int dRow = cell.row - last.row;
				int dColumn = cell.column - last.column;
				// A jump of two rows and/or two columns, with zero in the other direction, means a
				// node lies halfway on the straight line; e.g. from (0,0) to (2,2) the middle is
				// (1,1). Zero in both directions can't occur, because the hit node is never
				// already selected.
				if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
					int middleRow = last.row + dRow / 2;
					int middleColumn = last.column + dColumn / 2;
					// The middle node is added only if it isn't in yet, so it never appears twice.
					if (!mPatternDrawLookup[middleRow][middleColumn]) {
						addCellToPattern(Cell.of(middleRow, middleColumn));
					}
				}
			}
			addCellToPattern(cell);
		}
		return cell;
	}

	private void addCellToPattern(Cell cell) {
		mPatternDrawLookup[cell.row][cell.column] = true;
		mPattern.add(cell);
		// The listener gets a fresh copy each time, so it can keep it while the pattern keeps
		// growing.
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when input is off lets the touch go elsewhere and leaves the pattern as
		// it is.
		if (!mInputEnabled || !isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			handleActionDown(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			handleActionMove(event);
			return true;
		case MotionEvent.ACTION_UP:
			handleActionUp();
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture drops a pattern in progress and reports onPatternCleared; if
			// nothing was hit yet, nothing happens.
			if (mPatternInProgress) {
				mPatternInProgress = false;
				resetPattern();
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternCleared();
				}
			}
			return true;
		}
		return false;
	}

	private void handleActionDown(MotionEvent event) {
		// Every new touch starts from an empty pattern, even when the previous one is still on
		// screen.
		resetPattern();
		float x = event.getX();
		float y = event.getY();
		// Reset so that a touch missing every node draws no line; addHitAt sets it back to true on
		// a hit.
		mPatternInProgress = false;
		addHitAt(x, y);
		mInProgressX = x;
		mInProgressY = y;
		invalidate();
	}

	private void handleActionMove(MotionEvent event) {
		// 历史点也要检查，快速滑动时才不会漏掉经过的点
		for (int i = 0; i < event.getHistorySize(); i++) {
			addHitAt(event.getHistoricalX(i), event.getHistoricalY(i));
		}
		addHitAt(event.getX(), event.getY());
		mInProgressX = event.getX();
		mInProgressY = event.getY();
		invalidate();
	}

	/** 第一个点命中时先通知 onPatternStart，再加入经过的点 */
	private void addHitAt(float x, float y) {
		// Checked before detectAndAddHit, so onPatternStart always arrives before the first
		// onPatternCellAdded.
		if (mPattern.isEmpty() && checkForNewHit(x, y) != null) {
			mPatternInProgress = true;
			mPatternDisplayMode = DisplayMode.Correct;
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternStart();
			}
		}
		detectAndAddHit(x, y);
	}

	private void handleActionUp() {
		// A touch that never hit a node reports nothing on release.
		if (!mPattern.isEmpty()) {
			mPatternInProgress = false;
			invalidate();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float squareWidth = getSquareWidth();
		float radius = getNodeRadius();
		int selectedColor = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

		// 连线
		if (!mPattern.isEmpty()) {
			mPathPaint.setColor(selectedColor);
			// Alpha is set after the color because setColor also sets alpha from the color value.
			mPathPaint.setAlpha(160);
			// Line width scales with cell size, e.g. 280 / 12 ≈ 23 px.
			mPathPaint.setStrokeWidth(squareWidth / 12f);
			// rewind empties the path but keeps its storage, since the path is rebuilt on every
			// draw.
			mCurrentPath.rewind();
			for (int i = 0; i < mPattern.size(); i++) {
				Cell cell = mPattern.get(i);
				float cx = getCenterXForColumn(cell.column);
				float cy = getCenterYForRow(cell.row);
				if (i == 0) {
					mCurrentPath.moveTo(cx, cy);
				} else {
					mCurrentPath.lineTo(cx, cy);
				}
			}
			if (mPatternInProgress) {
				mCurrentPath.lineTo(mInProgressX, mInProgressY);
			}
			canvas.drawPath(mCurrentPath, mPathPaint);
		}

		// 九个点：外圈 + 选中时的实心圆
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float cx = getCenterXForColumn(column);
				float cy = getCenterYForRow(row);
				boolean selected = mPatternDrawLookup[row][column];
				mNodePaint.setStyle(Paint.Style.STROKE);
				// Ring width is a tenth of the radius, but at least 2 px.
				mNodePaint.setStrokeWidth(Math.max(2f, radius / 10f));
				mNodePaint.setColor(selected ? selectedColor : COLOR_NODE);
				canvas.drawCircle(cx, cy, radius, mNodePaint);
				if (selected) {
					mNodePaint.setStyle(Paint.Style.FILL);
					// A faint disc across the whole node, then an opaque dot at 35% of the radius
					// on top.
					mNodePaint.setAlpha(60);
					canvas.drawCircle(cx, cy, radius, mNodePaint);
					mNodePaint.setAlpha(255);
					canvas.drawCircle(cx, cy, radius * 0.35f, mNodePaint);
				}
			}
		}
	}
}
