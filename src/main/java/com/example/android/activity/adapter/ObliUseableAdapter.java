/*
 * Fills each row of a list of bonds the user holds and can transfer, using the xUtils
 * view-injection holder from BaseXutilsAdapter. getConvertViewId supplies the row layout,
 * getNewHolder creates a ViewHolder whose annotated fields are bound to that layout, and loadData
 * copies one ObliParam into the views. The transfer text in each row gets an ObliTransfer listener
 * that opens TransferAct with that row's item.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.android.activity.mine.TransferAct;
import com.example.android.tools.AppTools;
import com.example.android.vo.ObliParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

/**
 * 可用债券适配器
 * 
 */
public class ObliUseableAdapter extends BaseXutilsAdapter<ObliParam> {

	/**
	 * Kept for string lookups in loadData and as the Context from which ObliTransfer starts
	 * TransferAct.
	 */
	private Context context;

	public ObliUseableAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_obli_useable;
	}

	@Override
	public BaseViewHolderInject<ObliParam> getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<ObliParam> {
		@ViewInject(R.id.list_tv_obli_name)
		TextView tv_obli_name;// 债券名称
		@ViewInject(R.id.list_tv_obli_year_earning)
		TextView tv_obli_year_earning; // 年化收益
		@ViewInject(R.id.list_tv_obli_invest_money)
		TextView tv_obli_invest_money;// 债券金额
		@ViewInject(R.id.list_tv_obli_hold_cycle)
		TextView tv_obli_hold_cycle; // 持债周期
		@ViewInject(R.id.list_tv_obli_value_date)
		TextView tv_obli_value_date; // 债券起息日
		@ViewInject(R.id.list_tv_obli_due_date)
		TextView tv_obli_due_date; // 债券到期日
		@ViewInject(R.id.list_tv_obli_receive_date)
		TextView tv_obli_receive_date;// 下次收款日
		@ViewInject(R.id.list_tv_obli_transfer)
		TextView tv_obli_transfer; // 债券转让

		@Override
		public void loadData(ObliParam obliParam, int position) {
			tv_obli_name.setText(obliParam.getBorrowName()); // 债券名称
			tv_obli_year_earning.setText(obliParam.getApr() + context.getString(R.string.home_percent)); // 年化收益
			tv_obli_invest_money.setText(obliParam.getTenderMoney() + context.getString(R.string.unit_yuan)); // 债券金额

			tv_obli_hold_cycle.setText(obliParam.getHoldDays() + context.getString(R.string.unit_day)); // 持债周期
			// Each timestamp is divided by 1000 before formatting, so 1,500,000,000,000 is passed
			// as 1,500,000,000; integer division drops any remainder.
			tv_obli_value_date.setText(AppTools.timestampToDate1(obliParam.getPreviewRepaymentTime() / 1000)); // 起息日
			tv_obli_due_date.setText(AppTools.timestampToDate1(obliParam.getLastRepaymentTime() / 1000)); // 债券到期日
			tv_obli_receive_date.setText(AppTools.timestampToDate1(obliParam.getNextRepaymentTime() / 1000)); // 下次收款日
			// A new listener is set on every bind and replaces the one left on a recycled row, so
			// a tap always carries the item now shown.
			tv_obli_transfer.setOnClickListener(new ObliTransfer(obliParam)); // 债券转让
		}
	}

	class ObliTransfer implements View.OnClickListener {

		ObliParam data;

		ObliTransfer(ObliParam data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, TransferAct.class);
			Bundle bundle = new Bundle();
			// putSerializable needs ObliParam to be Serializable; TransferAct has to read the
			// Bundle under the "bundle" extra and then the item under "data".
			bundle.putSerializable("data", data);
			intent.putExtra("bundle", bundle);
			context.startActivity(intent);
		}

	}
}
