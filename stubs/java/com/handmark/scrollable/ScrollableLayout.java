// Stand-in for the com.handmark.scrollable copy of the Scrollable library (not served by any
// registry): ScrollableLayout, written from its callers (InvestContentAct, ObliContentAct).
package com.handmark.scrollable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.rd.qdjr.R;

/**
 * 纵向容器：子控件自上而下排列，通常是 头部、吸顶的标签条、ViewPager（最后一个子控件）。
 * 整体最多向上滚动 maxScroll（属性 scrollable_maxScroll；未设置时为第一个子控件的高度），
 * 此时头部移出，标签条停在顶部，最后一个子控件占满其余高度。
 * 手指上滑时先滚走头部；下拉时只有内部内容（由 CanScrollVerticallyDelegate 回答）已到顶才拉回头部。
 * 每次滚动变化都通知 OnScrollChangedListener。
 */
public class ScrollableLayout extends LinearLayout {

	private final int mMaxScrollAttr;
	private int mMaxScroll;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private float mDownX, mDownY, mLastY;
	private boolean mDragging;

	private CanScrollVerticallyDelegate mCanScrollVerticallyDelegate;
	private OnScrollChangedListener mOnScrollChangedListener;

	public ScrollableLayout(Context context) {
		this(context, null);
	}

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollableLayout);
		mMaxScrollAttr = a.getDimensionPixelSize(R.styleable.ScrollableLayout_scrollable_maxScroll, 0);
		boolean flywheel = a.getBoolean(R.styleable.ScrollableLayout_scrollable_scrollerFlywheel, false);
		a.recycle();
		mScroller = new Scroller(context, null, flywheel);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
		mCanScrollVerticallyDelegate = delegate;
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	public void setFriction(float friction) {
		mScroller.setFriction(friction);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		if (count < 2) {
			mMaxScroll = 0;
			return;
		}
		// 除最后一个子控件以外的子控件按自身的完整高度量（不受容器剩余高度挤压），并求总高度
		int above = 0;
		for (int i = 0; i < count - 1; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams clp = (LayoutParams) child.getLayoutParams();
				child.measure(getChildMeasureSpec(widthMeasureSpec,
						getPaddingLeft() + getPaddingRight() + clp.leftMargin + clp.rightMargin, clp.width),
						clp.height >= 0 ? MeasureSpec.makeMeasureSpec(clp.height, MeasureSpec.EXACTLY)
								: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}
			above += outerHeight(child);
		}
		int max = mMaxScrollAttr > 0 ? mMaxScrollAttr : outerHeight(getChildAt(0));
		mMaxScroll = Math.min(max, above);
		// 最后一个子控件的高度 = 自身高度 - 滚到底后仍露出的部分（如标签条）
		View last = getChildAt(count - 1);
		LayoutParams lp = (LayoutParams) last.getLayoutParams();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom()
				- (above - mMaxScroll) - lp.topMargin - lp.bottomMargin;
		last.measure(getChildMeasureSpec(widthMeasureSpec,
				getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
				MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
	}

	private static int outerHeight(View child) {
		if (child.getVisibility() == GONE) {
			return 0;
		}
		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (getScrollY() > mMaxScroll) {
			scrollTo(0, mMaxScroll);
		}
	}

	/** 纵向位置限制在 0..maxScroll */
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(0, Math.max(0, Math.min(y, mMaxScroll)));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScrollChanged(t, oldt, mMaxScroll);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			} else {
				mVelocityTracker.clear();
			}
		}
		if (mVelocityTracker != null) {
			mVelocityTracker.addMovement(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
			mDragging = false;
			mScroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (!mDragging && Math.abs(dy) > mTouchSlop
					&& Math.abs(dy) > Math.abs(ev.getX() - mDownX) && takesScroll(dy)) {
				mDragging = true;
				mLastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	/** 这次纵向拖动（dy < 0 为手指上移）是否由本容器来滚 */
	private boolean takesScroll(float dy) {
		if (dy < 0) {
			return getScrollY() < mMaxScroll;
		}
		return getScrollY() > 0 && !(mCanScrollVerticallyDelegate != null
				&& mCanScrollVerticallyDelegate.canScrollVertically(-1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
			mScroller.abortAnimation();
			return true;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
				mDragging = true;
				mLastY = y;
			}
			if (mDragging) {
				scrollTo(0, getScrollY() + (int) (mLastY - y));
				mLastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging && mVelocityTracker != null) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocityY = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(velocityY) > mMinFlingVelocity) {
					mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, mMaxScroll);
					postInvalidateOnAnimation();
				}
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
