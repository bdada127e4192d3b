/*
 * Fills one list_withdraw row for each withdrawal record. The base adapter gets the row layout
 * from getConvertViewId and a holder from getNewHolder. It then calls loadData with each record,
 * which sets the bank and account tail, the three amounts, the time, and the status text and icon.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.tools.AppTools;
import com.example.android.vo.WithDrawParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

public class WithDrawAdapter extends BaseXutilsAdapter<WithDrawParam> {

	/**
	 * Kept so the non-static ViewHolder can read string and array resources through the outer
	 * instance.
	 */
	private Context context;

	public WithDrawAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_withdraw;
	}

	@Override
	public BaseViewHolderInject<WithDrawParam> getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<WithDrawParam> {
		@ViewInject(R.id.list_tv_withdraw_bank)
		TextView tv_withdraw_bank;
		@ViewInject(R.id.list_tv_withdraw_name)
		TextView tv_withdraw_name;
		@ViewInject(R.id.list_tv_withdraw_money)
		TextView tv_withdraw_money;
		@ViewInject(R.id.list_tv_withdraw_fee)
		TextView tv_withdraw_fee;
		@ViewInject(R.id.list_tv_recive_money)
		TextView tv_recive_money;
		@ViewInject(R.id.list_tv_withdraw_time)
		TextView tv_withdraw_time;
		@ViewInject(R.id.list_tv_withdraw_status)
		TextView tv_withdraw_status;
		@ViewInject(R.id.list_iv_withdraw_status)
		ImageView iv_withdraw_status;

		@Override
		public void loadData(WithDrawParam data, int position) {
			// Shows the bank name with only the last four characters of the account, e.g. an
			// account ending in 6789 gives "name(" + tail label + "6789)". The account must have
			// at least four characters, or substring throws.
			tv_withdraw_bank
					.setText(data.getBank_name()
							+ "("
							+ context
									.getString(R.string.withdraw_tv_tail_num)
							+ data.getAccount().substring(
									data.getAccount().length() - 4,
									data.getAccount().length()) + ")");
			tv_withdraw_money.setText(AppTools.textMoney(data.getTotal()));
			tv_withdraw_fee.setText(AppTools.textMoney(data.getFee()));
			tv_recive_money.setText(AppTools.textMoney(data.getCredited()));
			tv_withdraw_time
					.setText(AppTools.timestampToDate2(data.getAddtime()));
			// The status value indexes the withdraw_status array directly, so it must be within
			// that array's bounds.
			tv_withdraw_status.setText(context.getResources().getStringArray(
					R.array.withdraw_status)[data.getStatus()]);

			// Status 0 gets the waiting icon, 1 the success icon, and 2 and 3 both get the failure
			// icon. Any other value leaves the icon unchanged.
			if (data.getStatus() == 0) {
				iv_withdraw_status.setBackgroundResource(R.drawable.log_wait);
			} else if (data.getStatus() == 1) {
				iv_withdraw_status.setBackgroundResource(R.drawable.log_succeed);
			} else if (data.getStatus() == 2) {
				iv_withdraw_status.setBackgroundResource(R.drawable.log_fail);
			} else if (data.getStatus() == 3) {
				iv_withdraw_status.setBackgroundResource(R.drawable.log_fail);
			}

		}

	}

}
