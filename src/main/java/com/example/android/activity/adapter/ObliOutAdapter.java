/*
 * Binds the user's transferred-out bonds into list_obli_out rows. loadData derives the transfer
 * price and redemption amount from bond money, rate, payable interest and fee. Whether sold
 * capital is positive decides both the success time shown and what a tap on the agreement text
 * does. For a sold bond the tap builds the agreement address through MyObliListAct's shared
 * parameter lists and opens WebMarkDetailsAct; otherwise it shows a toast.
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
 * 转出债权列表数据适配器
 * 
 * 
 */

public class ObliOutAdapter extends BaseXutilsAdapter<ObliParam> {
	Context context;
	MyObliListAct act;
	/**
	 * Shared across rows; the click handler re-reads it from its own row's data before building
	 * the address.
	 */
	long obliId;

	public ObliOutAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_obli_out;
	}

	@Override
	public BaseViewHolderInject<ObliParam> getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<ObliParam> {
		@ViewInject(R.id.list_tv_obli_value)
		TextView tv_obli_value;// 债权价值（1300.00）

		@ViewInject(R.id.list_tv_obli_discount_rate)
		TextView tv_obli_discount_rate;// 折让率（5.00%）

		@ViewInject(R.id.list_tv_obli_transfer_price)
		TextView tv_obli_transfer_price;// 转让价格（1235.00）

		@ViewInject(R.id.list_tv_obli_should_earning)
		TextView tv_obli_should_earning;// 应收赚息（23）

		@ViewInject(R.id.list_tv_obli_redeem_price)
		TextView tv_obli_redeem_price;// 赎回金额（1206.20）

		@ViewInject(R.id.list_tv_obli_charge)
		TextView tv_obli_charge;// 债权手续费（1.20）

		@ViewInject(R.id.list_tv_obli_transfer_succ_time)
		TextView tv_obli_transfer_succ_time;// 转让成功时间（9月12日）

		@ViewInject(R.id.list_tv_obli_transfer_agreement)
		TextView tv_obli_transfer_agreement;// 查看转让协议，立即转让

		@Override
		public void loadData(final ObliParam data, int position) {
			tv_obli_value.setText(data.getBondMoney()
					+ context.getString(R.string.unit_yuan));

			tv_obli_discount_rate.setText(data.getBondApr()
					+ context.getString(R.string.home_percent));
			// Price is bond money times one minus rate/100, e.g. 1300 at 5 gives 1235.0.
			tv_obli_transfer_price.setText((data.getBondMoney() * (1 - (data
					.getBondApr() / 100)))
					+ context.getString(R.string.unit_yuan));
			tv_obli_should_earning.setText(data.getPayInterest()
					+ context.getString(R.string.unit_yuan));

			tv_obli_charge.setText(data.getManageFee()
					+ context.getString(R.string.unit_yuan));
			// Adds payable interest and subtracts the fee from that price: 1300 at 5 with 23
			// interest and a 1.2 fee gives 1235 + 23 − 1.2 = 1256.8, passed as a string to
			// SaveTwoPoint.
			double redeem_price = (data.getBondMoney() * (1 - (data.getBondApr() / 100)))
					+ data.getPayInterest() - data.getManageFee();
			tv_obli_redeem_price.setText(AppTools.SaveTwoPoint(redeem_price
					+ "")
					+ context.getString(R.string.unit_yuan));
			// Only a positive sold capital shows the add time as success time; zero or less shows
			// "--".
			if (data.getSoldCapital() > 0) {
				tv_obli_transfer_succ_time.setText(AppTools.timestampToDate2(data
						.getAddTime() / 1000));
			} else {
				tv_obli_transfer_succ_time.setText("--");
			}
			
			obliId = data.getBorrowTenderId();
			
			tv_obli_transfer_agreement
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Same sold-capital test as the time column: a positive value opens
							// the agreement, otherwise only the obli_toast2 message appears.
							if(data.getSoldCapital()>0){							
								//查看转让协议事件
								 obliId = data.getBorrowTenderId();
								 // The context must be a MyObliListAct here; names and values go
								 // into its lists pairwise after initArray so they share indexes.
								 act = (MyObliListAct) context;
								 act.initArray();
								 act.param.add("userId");
								 act.value.add(act.myApp.getLandParam().getUid() + "");
								 act.param.add("oauthToken");
								 act.value.add(act.myApp.getLandParam().getOauth_token() + "");
								 act.param.add("borrowTenderId");
								 act.value.add(obliId + "");
								String url = HttpApi.setWebUrl(BaseParam.URL_OBLI_PREVIEW, act.param,act.value);
								Intent intent = new Intent(context,WebMarkDetailsAct.class);
								intent.putExtra("url", url);
								intent.putExtra("title", act.getString(R.string.list_tv_obli_transfer_agreement));
								act.startActivity(intent);
							}else{
								AppTools.getToast(context, context.getString(R.string.obli_toast2));
							}
						}
					});
		}
	}
}
