/*
 * Lists bank cards in list_bank rows. Each row shows the bank name, a card number masked down to
 * its last four characters, and a delete control that passes the row position back to BankAct.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.activity.mine.BankAct;
import com.example.android.vo.BankParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

public class BankAdapter extends BaseXutilsAdapter<BankParam> {

	/**
	 * The delete click casts this to BankAct, so any other Context fails with ClassCastException
	 * when the button is pressed.
	 */
	private Context context;

	public BankAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_bank;
	}

	@Override
	public BaseViewHolderInject<BankParam> getNewHolder(int position) {

		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<BankParam> {

		@ViewInject(R.id.list_rl_add_bank)
		RelativeLayout rl_add_bank;
		@ViewInject(R.id.list_tv_bank_name)
		TextView tv_bank_name;
		@ViewInject(R.id.list_tv_bank_num)
		TextView tv_bank_num;
		@ViewInject(R.id.list_tv_del_bank)
		TextView tv_del_bank;

		@Override
		public void loadData(BankParam data, final int position) {
			// The add-card block of the layout is hidden in every card row.
			rl_add_bank.setVisibility(View.GONE);
			tv_bank_name.setText(data.getBank_name());
			String bankNo = data.getBank_account();
			// Example: account 1234567890123456 shows as "**** **** ****3456". An account shorter
			// than four characters makes substring throw, and a null account throws
			// NullPointerException.
			tv_bank_num.setText("**** **** ****" + bankNo.substring(bankNo.length() - 4, bankNo.length()));
			// The listener is replaced on every loadData call. It captures the final position this
			// row was last filled with.
			tv_del_bank.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					BankAct act = (BankAct) context;
					act.delBank(position);

				}
			});
		}

	}

}
