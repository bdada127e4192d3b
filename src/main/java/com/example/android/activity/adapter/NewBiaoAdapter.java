/*
 * Binds each bid record into one listitem_new row: the base adapter asks for the layout id and a
 * fresh ViewHolder, and loadData fills that holder's injected text views from a BidParam.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.android.tools.AppTools;
import com.example.android.vo.BidParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import java.text.DecimalFormat;

/**
 * 新版标类
 * 
 */
public class NewBiaoAdapter extends BaseXutilsAdapter<BidParam> {
	private Context context;

	public NewBiaoAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.listitem_new;
	}

	@Override
	public BaseViewHolderInject<BidParam> getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<BidParam> {
		@ViewInject(R.id.dia_new_apr)
		TextView tv_new_apr;// 年化
		@ViewInject(R.id.dia_new_biaotype)
		TextView tv_new_biaotype;// 标类型
		@ViewInject(R.id.dia_new_money)
		TextView tv_new_money;// 金额
		@ViewInject(R.id.dia_new_repayment)
		TextView tv_new_repayment;// 还款方式
		@ViewInject(R.id.dia_new_time)
		TextView tv_new_time;// 上架时间
		@ViewInject(R.id.dia_new_timelimit)
		TextView tv_new_timelimit;// 期限

		@Override
		public void loadData(BidParam data, int position) {
			// "#0.00" always prints two decimals and at least one integer digit, so an apr of 8.5
			// shows as 8.50%.
			DecimalFormat df = new DecimalFormat("#0.00");// 格式化小数
			tv_new_apr.setText(df.format((data.getApr())) + "%");
			String msg = "";
			int biao_type = data.getProtect_type();
			// Protect types 1 to 4 each get a fixed label; any other value leaves msg empty, so
			// the view is cleared instead of keeping a recycled row's text.
			switch (biao_type) {
			case 1:
				msg = "启易融";
				break;
			case 2:
				msg = "启微贷";
				break;
			case 3:
				msg = "启车贷";
				break;
			case 4:
				msg = "启房贷";
				break;
			default:
				break;
			}
			tv_new_biaotype.setText(msg);
			tv_new_money.setText(data.getAccount() + "元");
			String[] refund_means = context.getResources().getStringArray(R.array.refund_means);// 还款方式
			// The invest type is used directly as an index into refund_means, so its values must
			// follow that array's order.
			tv_new_repayment.setText(refund_means[data.getInvest_type()]);
			// A negative foreshow time shows a placeholder; otherwise the value is divided by 1000
			// before formatting.
			if(data.getForeshow_time() < 0){
				tv_new_time.setText("敬请期待");
			}else{				
				tv_new_time.setText(AppTools.timestampToDate3(data
						.getForeshow_time() / 1000));
			}
			// is_day 0 shows time_limit in months; any other value shows time_limit_day in days.
			tv_new_timelimit.setText(data.getIs_day() == 0 ? data.
					getTime_limit() + "个月" 
					: data.getTime_limit_day() + "天");
		}
	}
}
