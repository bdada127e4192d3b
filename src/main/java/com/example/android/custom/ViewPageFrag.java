/*
 * Base for pages shown in a ViewPager. It keeps the host activity from onAttach in actvitiy, and
 * subclasses supply the page's FragmentManager tag, its title and whether its content can scroll
 * further vertically.
 */
package com.example.android.custom;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.Fragment;

/**
 * ViewPager 中的页面（InvestContentAct、ObliContentAct 的 FragmentPagerAdapterExt 使用）。
 */
public abstract class ViewPageFrag extends Fragment {
	/** 所在的 Activity，onAttach 时设置 */
	protected Activity actvitiy;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		actvitiy = activity;
	}

	/** 页面在 FragmentManager 中的 tag */
	public abstract String getSelfTag();

	/** 页面标题 */
	public abstract CharSequence getTitle(Resources resources);

	/** 页面内容在 direction 方向（负数向上，正数向下）上能否继续滚动 */
	public abstract boolean canScrollVertically(int direction);
}
