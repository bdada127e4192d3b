/*
 * Shows AreaParam items as rows of list_area. Each row gets the item's name and a background color
 * that marks its status.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.vo.AreaParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

/**
 * Dialog里的ListView的Adapter
 */
public class AreaAdapter extends BaseXutilsAdapter<AreaParam> {
	/**
	 * The holder uses it to look up color resources.
	 */
	private Context context;

	public AreaAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {

		return R.layout.list_area;
	}

	@Override
	public BaseViewHolderInject<AreaParam> getNewHolder(int position) {

		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<AreaParam> {
		@ViewInject(R.id.itemlist_area_tv)
		TextView tv_name;
		@ViewInject(R.id.itemlist_area_ll)
		LinearLayout ll_item;

		@Override
		public void loadData(AreaParam data, int position) {

			tv_name.setText(data.getName());

			// Status 1 gets app_tv_black3 and any other value gets app_white. Both branches set a
			// color, so a row filled again never keeps the previous item's highlight.
			if (data.getStatus() == 1) {
				ll_item.setBackgroundColor(context.getResources().getColor(R.color.app_tv_black3));
			} else {
				ll_item.setBackgroundColor(context.getResources().getColor(R.color.app_white));
			}

		}

	}

}
