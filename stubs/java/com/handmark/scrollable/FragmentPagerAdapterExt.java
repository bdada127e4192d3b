// Stand-in for the FragmentPagerAdapterExt that came with the com.handmark.scrollable copy of the
// Scrollable library (not served by any registry), written from its callers' ViewPagerAdapter.
package com.handmark.scrollable;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

/**
 * 与 support-v4 的 FragmentPagerAdapter 相同，只是每页 Fragment 以 makeFragmentTag(position)
 * 为 tag 加入 FragmentManager，宿主可以用同一个 tag 再找回它（r7 的 tag 由私有方法生成，无法改写，
 * 所以这里自己管理事务）。
 */
public abstract class FragmentPagerAdapterExt extends FragmentPagerAdapter {

	private final FragmentManager mFragmentManager;
	private FragmentTransaction mCurTransaction;
	private Fragment mCurrentPrimaryItem;

	public FragmentPagerAdapterExt(FragmentManager fm) {
		super(fm);
		mFragmentManager = fm;
	}

	/** 页面的唯一标识，默认为位置 */
	public long getItemId(int position) {
		return position;
	}

	/** 页面 Fragment 在 FragmentManager 中的 tag */
	protected String makeFragmentTag(int position) {
		return getClass().getName() + ":" + getItemId(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		String tag = makeFragmentTag(position);
		Fragment fragment = mFragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			mCurTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			mCurTransaction.add(container.getId(), fragment, tag);
		}
		if (fragment != mCurrentPrimaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		mCurTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
