/*
 * Shows a plain list of strings for a drop-down: each row uses the list_item layout, and loadData
 * puts the string into its single injected TextView unchanged.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

/** 下拉列表文字适配器 */
public class PopDownAdapter extends BaseXutilsAdapter<String> {

	private Context context;

	public PopDownAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_item;
	}

	@Override
	public BaseViewHolderInject<String> getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<String> {
		@ViewInject(R.id.list_item_tv)
		TextView list_item_tv;

		@Override
		public void loadData(String info, int position) {
			list_item_tv.setText(info);
		}

	}
}
