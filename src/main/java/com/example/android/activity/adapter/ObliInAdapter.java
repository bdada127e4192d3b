/*
 * Binds the user's transferred-in bonds into list_obli_in rows, and each row's agreement text
 * opens the transfer agreement as a web page. The click handler treats the adapter's context as
 * MyObliListAct. It fills that activity's shared param and value lists with the logged-in user's
 * id, token and the row's tender id. It then builds the address with HttpApi.setWebUrl and starts
 * WebMarkDetailsAct with it and a title.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.android.activity.mine.MyObliListAct;
import com.example.android.activity.mine.WebMarkDetailsAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.ObliParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

/**
 * 转入债权列表数据适配器
 * 
 * 
 */

public class ObliInAdapter extends BaseXutilsAdapter<ObliParam> {
	/**
	 * Assigned on each agreement tap by casting the context.
	 */
	MyObliListAct act;
	Context context;
	/**
	 * Shared by all rows; the click handler re-reads the tapped row's tender id before use, so the
	 * value left by the last bound row is not the one sent.
	 */
	long obliId;

	public ObliInAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_obli_in;
	}

	@Override
	public BaseViewHolderInject<ObliParam> getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<ObliParam> {
		@ViewInject(R.id.list_tv_obli_name)
		TextView tv_obli_name;// 债权名称

		@ViewInject(R.id.list_tv_obli_value)
		TextView tv_obli_value;// 默认格式:1000.00

		@ViewInject(R.id.list_tv_obli_discount_rate)
		TextView tv_obli_discount_rate;// 默认格式: 21.00%

		@ViewInject(R.id.list_tv_obli_transfer_price)
		TextView tv_obli_transfer_price;// 默认格式:100.00

		@ViewInject(R.id.lsit_tv_obli_pay_earning)
		TextView tv_obli_pay_earning;// 默认格式:(+)1000.31

		@ViewInject(R.id.lsit_tv_obli_transfer_in_time)
		TextView tv_obli_transfer_in_time;// 默认格式:01月01日

		@ViewInject(R.id.list_tv_obli_transfer_agreement)
		TextView tv_obli_transfer_agreement;// 默认格式:查看转让协议

		@Override
		public void loadData(final ObliParam data, int position) {
			tv_obli_value.setText(data.getTenderMoney()
					+ context.getString(R.string.unit_yuan));

			tv_obli_discount_rate.setText(data.getBondApr()
					+ context.getString(R.string.home_percent));
			// The transfer price is tender money reduced by the bond rate taken as a percent: 1000
			// at a rate of 5 gives 1000 × 0.95 = 950.0, appended raw with the yuan unit.
			tv_obli_transfer_price.setText(data.getTenderMoney()
					* (1 - (data.getBondApr() / 100))
					+ context.getString(R.string.unit_yuan));

			tv_obli_pay_earning.setText(data.getPayInterest()
					+ context.getString(R.string.unit_yuan));
			tv_obli_transfer_in_time.setText(AppTools.timestampToDate1(data
					.getAddTime() / 1000));
			obliId = data.getBorrowTenderId();
			tv_obli_transfer_agreement.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							
							//查看转让协议事件
							 obliId = data.getBorrowTenderId();
							 // The cast fails unless the adapter was built with a MyObliListAct
							 // context.
							 act = (MyObliListAct) context;
							 // Names and values are added in pairs after initArray, so each name's
							 // index matches its value when setWebUrl joins them.
							 act.initArray();
							 act.param.add("userId");
							 act.value.add(act.myApp.getLandParam().getUid() + "");
							 act.param.add("oauthToken");
							 act.value.add(act.myApp.getLandParam().getOauth_token() + "");
							 act.param.add("borrowTenderId");
							 act.value.add(obliId + "");
							String url = HttpApi.setWebUrl(
									BaseParam.URL_OBLI_PREVIEW, act.param,act.value);
							Intent intent = new Intent(context,
									WebMarkDetailsAct.class);
							intent.putExtra("url", url);
							intent.putExtra("title", act.getString(R.string.list_tv_obli_transfer_agreement));
							act.startActivity(intent);
						}
					});
		}
	}
}
