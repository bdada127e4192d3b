/*
 * Fills list_dialog_bank rows for a dialog, each showing only the name of a BankParam.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.android.vo.BankParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

/**
 * Dialog里的ListView的Adapter
 */
public class BankNameAdapter extends BaseXutilsAdapter<BankParam> {
	private Context context;

	public BankNameAdapter(Context context) {
		super(context);
	}

	@Override
	public int getConvertViewId(int position) {

		return R.layout.list_dialog_bank;
	}

	@Override
	public BaseViewHolderInject<BankParam> getNewHolder(int position) {

		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<BankParam> {
		@ViewInject(R.id.list_dialog_tv_bank)
		TextView tv_bank;

		@Override
		public void loadData(BankParam data, int position) {

			// Reads getName here, while BankAdapter reads getBank_name from the same BankParam
			// type.
			tv_bank.setText(data.getName());

		}

	}

}
