/*
 * Lists the user's own tenders in list_my_invest rows, with the bid title, the invested amount in
 * yuan and the tender time.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.android.tools.AppTools;
import com.example.android.vo.TenderParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

public class MyInvestAdapter extends BaseXutilsAdapter<TenderParam> {

	/**
	 * The holder uses it to look up the yuan unit string.
	 */
	private Context context;

	public MyInvestAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_my_invest;
	}

	@Override
	public BaseViewHolderInject<TenderParam> getNewHolder(int position) {

		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<TenderParam> {

		@ViewInject(R.id.list_tv_bid_name)
		TextView tv_bid_name;

		@ViewInject(R.id.list_tv_invest_money)
		TextView tv_invest_money;

		@ViewInject(R.id.list_tv_earning_money)
		TextView tv_earning_money;

		@ViewInject(R.id.list_tv_invest_time)
		TextView tv_invest_time;

		@Override
		public void loadData(TenderParam data, int position) {
			tv_bid_name.setText(data.getTitle());
			// The account goes through AppTools.textMoney before the yuan unit string is appended.
			tv_invest_money.setText(
					AppTools.textMoney(data.getAccount()) + context.getString(R.string.unit_yuan));
			// addtime is passed to timestampToDate2 undivided, as InvestAdapter also does.
			tv_invest_time.setText(AppTools.timestampToDate2(data.getAddtime()));

		}

	}

}
