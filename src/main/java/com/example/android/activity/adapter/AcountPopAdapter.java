/*
 * Fills popup list rows of list_popupwindow from string-keyed maps. Each row shows the map's
 * "info" value as its name, and shows the check icon only when "status" reads "1".
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import java.util.Map;

/**
 * 切换账户PopWindows里的ListView的Adapter
 */
public class AcountPopAdapter extends BaseXutilsAdapter<Map<String, Object>> {
	private Context context;

	public AcountPopAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {

		return R.layout.list_popupwindow;
	}

	@Override
	public BaseViewHolderInject<Map<String, Object>> getNewHolder(int position) {

		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<Map<String, Object>> {

		@ViewInject(R.id.list_iv_check)
		ImageView iv_check;
		@ViewInject(R.id.list_tv_name)
		TextView tv_name;

		@Override
		public void loadData(Map<String, Object> data, int position) {
			// The cast needs "info" to hold a String or null; any other type throws
			// ClassCastException.
			tv_name.setText((String) data.get("info"));
			// Comparing via toString accepts both the number 1 and the text "1". A map with no
			// "status" entry throws NullPointerException. INVISIBLE keeps the icon's space in the
			// row, unlike GONE.
			if (data.get("status").toString().equals("1")) {
				iv_check.setVisibility(View.VISIBLE);
			} else {
				iv_check.setVisibility(View.INVISIBLE);
			}

		}

	}

}
