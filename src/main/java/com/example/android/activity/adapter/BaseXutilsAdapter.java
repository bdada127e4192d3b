/*
 * Turns a list of items into list rows. Subclasses pick a layout id and a new holder for each
 * position. getView then inflates the layout, injects the holder's fields into it, tags the view
 * with the holder and records its layout in layoutOfView. A recycled view is reused only when its
 * recorded layout matches the one now wanted, so lists that mix row layouts never bind a holder to
 * the wrong views. setData swaps the backing list and redraws, and getCount treats a null list as
 * empty.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.ViewUtils;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 列表适配器基类：子类给出每行的布局和 ViewHolder，这里负责加载布局、注入控件
 * （ViewUtils.inject(holder, view)）、复用行，并调用 holder.loadData。
 */
public abstract class BaseXutilsAdapter<T> extends BaseAdapter {
	private final LayoutInflater inflater;
	private List<T> list;
	/** 每个行视图所用的布局，只复用布局相同的行 */
	private final Map<View, Integer> layoutOfView = new WeakHashMap<View, Integer>();

	public BaseXutilsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** 第 position 行的布局 id */
	public abstract int getConvertViewId(int position);

	/** 第 position 行的新 ViewHolder */
	public abstract BaseViewHolderInject<T> getNewHolder(int position);

	/** 设置数据并刷新，可为 null（无数据） */
	public void setData(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int layoutId = getConvertViewId(position);
		BaseViewHolderInject<T> holder;
		// Null when there is no recycled view or the view was not made by this adapter; both cases
		// fall through to the inflate branch.
		Integer convertLayout = convertView == null ? null : layoutOfView.get(convertView);
		if (convertLayout != null && convertLayout == layoutId
				&& convertView.getTag() instanceof BaseViewHolderInject) {
			holder = (BaseViewHolderInject<T>) convertView.getTag();
		} else {
			convertView = inflater.inflate(layoutId, parent, false);
			holder = getNewHolder(position);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
			layoutOfView.put(convertView, layoutId);
		}
		holder.loadData(getItem(position), position);
		return convertView;
	}
}
