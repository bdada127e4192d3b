/*
 * Shows each collection record in a list_collection row. A row has the bond name, the invested
 * amount and collection amount in yuan, and the repayment method looked up by borrow style. It
 * also shows the due date and which installment the record is.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.android.tools.AppTools;
import com.example.android.vo.CollectionParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

public class CollectionAdapter extends BaseXutilsAdapter<CollectionParam> {

	private Context context;

	public CollectionAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_collection;
	}

	@Override
	public BaseViewHolderInject<CollectionParam> getNewHolder(int position) {

		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<CollectionParam> {

		@ViewInject(R.id.list_collection_tv_obli_name)
		TextView tv_obli_name;
		@ViewInject(R.id.list_collection_tv_invest_money)
		TextView tv_invest_money;
		@ViewInject(R.id.list_collection_tv_interest)
		TextView tv_interest;
		@ViewInject(R.id.list_collection_tv_order)
		TextView tv_order;
		@ViewInject(R.id.list_collection_tv_repayment)
		TextView tv_repayment;
		@ViewInject(R.id.list_collection_tv_wait_date)
		TextView tv_wait_date;

		@Override
		public void loadData(CollectionParam data, int position) {
			tv_obli_name.setText(data.getBondName());
			tv_invest_money.setText(data.getBondTenderMoney() + context.getString(R.string.unit_yuan));
			tv_interest.setText(data.getCollectionAccount() + context.getString(R.string.unit_yuan));
			// borrowStyle is used directly as an index into refund_means, so it must lie within
			// the array or this throws ArrayIndexOutOfBoundsException.
			tv_repayment.setText(context.getResources().getStringArray(R.array.refund_means)[data.getBorrowStyle()]);
			// Dividing by 1000 treats collectionTime as milliseconds, so timestampToDate1 receives
			// seconds.
			tv_wait_date.setText(AppTools.timestampToDate1(data.getCollectionTime() / 1000));
			// Borrow style 2 is always shown as a single installment, "1/1".
			if (data.getBorrowStyle() == 2) {
				tv_order.setText("1/1");
			} else {
				// With a numeric period, the + 1 is added before string concatenation begins. So
				// period 0 with a time limit of 6 shows "1/6".
				tv_order.setText(data.getPeriod() + 1 + "/" + data.getTimeLimit());
			}
		}

	}

}
