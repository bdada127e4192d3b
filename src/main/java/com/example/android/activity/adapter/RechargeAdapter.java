/*
 * Fills each row of the recharge record list from a RechargeParam: the formatted amount, the
 * formatted time, a status label and a matching status icon.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.tools.AppTools;
import com.example.android.vo.RechargeParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

/**
 * 充值记录列表数据填充器
 * 
 */
public class RechargeAdapter extends BaseXutilsAdapter<RechargeParam> {

	/**
	 * Used only to read the recharge_status string array.
	 */
	private Context context;

	public RechargeAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_recharge;
	}

	@Override
	public BaseViewHolderInject<RechargeParam> getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<RechargeParam> {
		@ViewInject(R.id.list_tv_recharge_money)
		TextView tv_recharge_money;
		@ViewInject(R.id.list_tv_recharge_name)
		TextView tv_recharge_name;
		@ViewInject(R.id.list_tv_recharge_time)
		TextView tv_recharge_time;
		@ViewInject(R.id.list_tv_recharge_status)
		TextView tv_recharge_status;
		@ViewInject(R.id.list_iv_recharge_status)
		ImageView iv_recharge_status;

		@Override
		public void loadData(RechargeParam rechargeInfo, int position) {
			tv_recharge_money.setText(AppTools.textMoney(rechargeInfo.getMoney())); // 充值的付款金额
			tv_recharge_time.setText(AppTools.timestampToDate2(rechargeInfo.getAddtime())); // 充值的时间
			// The status is used directly as an index into the recharge_status string array, so it
			// must lie within that array's bounds; for example, 0 picks its first entry.
			tv_recharge_status.setText(context.getResources().getStringArray(R.array.recharge_status)[rechargeInfo.getStatus()]); // 充值的状态
			// Only statuses 0, 1 and 2 set an icon; any other value leaves whatever background the
			// recycled ImageView already had.
			if (rechargeInfo.getStatus() == 0) { // 审核中
				iv_recharge_status.setBackgroundResource(R.drawable.log_wait);
			} else if (rechargeInfo.getStatus() == 1) { // 审核通过
				iv_recharge_status.setBackgroundResource(R.drawable.log_succeed);
			} else if (rechargeInfo.getStatus() == 2) { // 审核失败
				iv_recharge_status.setBackgroundResource(R.drawable.log_fail);
			}
		}
	}
}
