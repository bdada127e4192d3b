/*
 * Shows fund records in list_fund rows. The add time is split into a date line and a time line,
 * the amount is formatted as money, and the type text is shown as given.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.tools.AppTools;
import com.example.android.vo.FundParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

public class FundAdapter extends BaseXutilsAdapter<FundParam> {

	private Context context;

	public FundAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_fund;
	}

	@Override
	public BaseViewHolderInject<FundParam> getNewHolder(int position) {

		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<FundParam> {

		@ViewInject(R.id.list_tv_date)
		TextView tvDate;
		@ViewInject(R.id.list_tv_time)
		TextView tvTime;
		@ViewInject(R.id.list_tv_type)
		TextView tvType;
		@ViewInject(R.id.list_tv_money)
		TextView tvMoney;
		@ViewInject(R.id.list_iv_bottom)
		ImageView ivBottom;

		@Override
		public void loadData(FundParam data, int position) {

			// addtime arrives as a string and is parsed once for each formatter, so a null or
			// non-numeric value throws NumberFormatException. It is not divided by 1000 before
			// formatting.
			tvDate.setText(AppTools.timestampToDate4(Long.parseLong(data.getAddtime())));
			tvTime.setText(AppTools.timestampToDate11(Long.parseLong(data.getAddtime())));
			// The money string goes to AppTools.textMoney unchanged.
			tvMoney.setText(AppTools.textMoney(data.getMoney()));
			tvType.setText(data.getType());

		}

	}

}
