/*
 * Fills each row of a bond transfer's transferee list from a TransfereeParam: the buyer's user
 * name, the invested amount with the yuan unit, and the transfer date.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.android.tools.AppTools;
import com.example.android.vo.TransfereeParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

/**
 * 受让人列表
 */
public class TransfereeAdapter extends BaseXutilsAdapter<TransfereeParam> {

	/**
	 * Used only to fetch the yuan unit string.
	 */
	private Context context;

	public TransfereeAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_transfer;
	}

	@Override
	public BaseViewHolderInject<TransfereeParam> getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<TransfereeParam> {
		@ViewInject(R.id.list_transfer_tv_buyer)
		TextView tv_buyer; // 受让人名称
		@ViewInject(R.id.list_transfer_tv_invest_money)
		TextView tv_invest_money; // 投资金额
		@ViewInject(R.id.list_transfer_tv_transfer_date)
		TextView tv_transfer_date; // 转让日期

		@Override
		public void loadData(TransfereeParam transfereeParam, int position) {
			tv_buyer.setText(transfereeParam.getUserName()); // 受让人名称
			tv_invest_money.setText(transfereeParam.getTenderMoney() + context.getString(R.string.unit_yuan)); // 投资金额
			// The add time is divided by 1000 before timestampToDate2 formats it; integer division
			// drops any remainder, so 1,500,000,000,999 becomes 1,500,000,000.
			tv_transfer_date.setText(AppTools.timestampToDate2(transfereeParam.getAddTime() / 1000)); // 转让日期

		}

	}

}
