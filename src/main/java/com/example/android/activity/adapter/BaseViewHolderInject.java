package com.example.android.activity.adapter;

/**
 * T is the row item type; subclasses declare the row views they fill.
 */
public abstract class BaseViewHolderInject<T> {

	/**
	 * 填充数据到控件
	 * 
	 * @param data
	 *            要填充的数据
	 * @param position
	 *            集合中位置
	 */
	public abstract void loadData(T data, int position);
}
