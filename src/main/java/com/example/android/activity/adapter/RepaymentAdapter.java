/*
 * Fills each row of the pending repayment list from a RepaymentParam: the loan name, the
 * principal, the repayment time, the expected interest, and a status label with a leading icon.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.android.tools.AppTools;
import com.example.android.vo.RepaymentParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

/**
 * 代收 项目回款 列表数据填充器
 * 
 */
public class RepaymentAdapter extends BaseXutilsAdapter<RepaymentParam> {

	private Context context;

	public RepaymentAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_payment;
	}

	@Override
	public BaseViewHolderInject<RepaymentParam> getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<RepaymentParam> {
		@ViewInject(R.id.list_tv_bid_name)
		TextView tv_bid_name;
		@ViewInject(R.id.list_tv_invest_money)
		TextView tv_invest_money;
		@ViewInject(R.id.list_tv_payment_time)
		TextView tv_payment_time;
		@ViewInject(R.id.list_tv_interest)
		TextView tv_interest;
		@ViewInject(R.id.list_tv_status)
		TextView tv_status;

		@Override
		public void loadData(RepaymentParam repaymentParam, int position) {
			tv_bid_name.setText(repaymentParam.getBorrow_name()); // 标名称
			// The capital is turned into a String before AppTools.textMoney formats it, and then
			// the yuan unit is appended.
			tv_invest_money.setText(AppTools.textMoney(String.valueOf(repaymentParam.getCapital())) + context.getString(R.string.unit_yuan)); // 代收本金
			// repay_time arrives as a String and is parsed with Long.parseLong, which throws
			// NumberFormatException if it is null, empty or not a whole number; the parsed value
			// is passed on unchanged.
			tv_payment_time.setText(AppTools.timestampToDate1(Long.parseLong(repaymentParam.getRepay_time()))); // 回款时间
			tv_interest.setText(repaymentParam.getInterest() + context.getString(R.string.unit_yuan)); // 预期收益
			// Statuses 1 and 0 set both the text and the drawable; any other status changes
			// neither, so a recycled row keeps the previous row's status.
			if (repaymentParam.getStatus() == 1) { // 已回款
				tv_status.setText(context.getString(R.string.payment_list_tv_status_recived)); // 状态
				// setCompoundDrawablesWithIntrinsicBounds places the icon to the left of the text
				// at the drawable's own size.
				tv_status.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.log_status_succeed), null, null, null);
			} else if (repaymentParam.getStatus() == 0) { // 未回款
				tv_status.setText(context.getString(R.string.payment_list_tv_status_no_recived)); // 状态
				tv_status.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.log_status_waiting), null, null, null);
			}
		}
	}
}
