// Stand-in for the com.handmark.scrollable copy of the Scrollable library (not served by any
// registry): the delegate ScrollableLayout asks whether the inner content can still scroll.
package com.handmark.scrollable;

public interface CanScrollVerticallyDelegate {

	/**
	 * @param direction 负数：向上（朝内容顶部）；正数：向下
	 * @return 内部内容在该方向上还能滚动时返回 true
	 */
	boolean canScrollVertically(int direction);
}
