/*
 * Lists tender records in list_invest rows. Each row shows the investor name passed through
 * hideMiddleChar, the tender time, and the tender amount.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.android.tools.AppTools;
import com.example.android.vo.TenderParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

public class InvestAdapter extends BaseXutilsAdapter<TenderParam> {

	/**
	 * No Context is kept, because the holder needs only the data and static AppTools helpers.
	 */
	public InvestAdapter(Context context) {
		super(context);
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_invest;
	}

	@Override
	public BaseViewHolderInject<TenderParam> getNewHolder(int position) {

		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<TenderParam> {

		@ViewInject(R.id.list_tv_invseter)
		TextView tv_invseter;
		@ViewInject(R.id.list_tv_invset_time)
		TextView tv_invset_time;
		@ViewInject(R.id.list_tv_invset_money)
		TextView tv_invset_money;

		@Override
		public void loadData(TenderParam data, int position) {
			tv_invseter.setText(AppTools.hideMiddleChar(data.getUsername()));
			// addtime is passed without dividing by 1000, unlike collectionTime in
			// CollectionAdapter.
			tv_invset_time.setText(AppTools.timestampToDate1(data.getAddtime()));
			// The amount is shown as returned, without textMoney formatting.
			tv_invset_money.setText(data.getTender_account());
		}

	}

}
