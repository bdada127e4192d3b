// Stand-in for the com.handmark.scrollable copy of the Scrollable library (not served by any
// registry): the listener ScrollableLayout reports its scroll position to.
package com.handmark.scrollable;

public interface OnScrollChangedListener {

	/**
	 * @param y    当前滚动位置
	 * @param oldY 上一次的滚动位置
	 * @param maxY 最大滚动位置（头部完全移出时）
	 */
	void onScrollChanged(int y, int oldY, int maxY);
}
