/*
 * Fills the transaction record list and groups its rows by month. Each row shows a name, an amount
 * and a time, and a year-month header appears above the first row and above any row whose month
 * differs from the row before it. The header decision reads the previous item from tradeList.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.tools.AppTools;
import com.example.android.vo.TradeParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import java.util.List;

/**
 * 交易记录列表数据填充器
 * 
 */
public class TradeAdapter extends BaseXutilsAdapter<TradeParam> {

	private Context context;
	/**
	 * Must be the same list, in the same order, as the rows shown, because loadData reads position
	 * - 1 from it to compare months.
	 */
	private List<TradeParam> tradeList;

	public TradeAdapter(Context context, List<TradeParam> tradeList) {
		super(context);
		this.context = context;
		this.tradeList = tradeList;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_trade;
	}

	@Override
	public BaseViewHolderInject<TradeParam> getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<TradeParam> {
		@ViewInject(R.id.list_tv_trade_name)
		TextView tv_trade_name;
		@ViewInject(R.id.list_tv_trade_money)
		TextView tv_trade_money;
		@ViewInject(R.id.list_tv_trade_time)
		TextView tv_trade_time;
		@ViewInject(R.id.list_tv_trade_date)
		TextView tv_trade_date;
		@ViewInject(R.id.list_ll_trade_date)
		LinearLayout ll_trade_date;

		@Override
		public void loadData(TradeParam tradeInfo, int position) {
			tv_trade_name.setText(tradeInfo.getName()); // 交易的名称
			tv_trade_money.setText(tradeInfo.getMoney() + context.getString(R.string.unit_yuan)); // 交易的余额
			// The time is divided by 1000 before formatting, so 1,500,000,000,000 is passed as
			// 1,500,000,000.
			tv_trade_time.setText(AppTools.timestampToDate(tradeInfo.getAddTime() / 1000)); // 交易的时间
			// 与上一条不在同一年月时显示年月标题
			if (position == 0) {
				ll_trade_date.setVisibility(View.VISIBLE);
				tv_trade_date.setText(AppTools.timestampToYear(tradeInfo.getAddTime() / 1000) + context.getString(R.string.unit_year) + AppTools.timestampToMonth(tradeInfo.getAddTime() / 1000) + context.getString(R.string.unit_month2));
			} else if (position > 0) {
				long lastdate = tradeList.get(position - 1).getAddTime();
				// Both the year and the month must match to hide the header, so the same month in
				// a different year still gets its own header. Both timestamps are divided by 1000,
				// as for the row time.
				if (AppTools.timestampToYear(tradeInfo.getAddTime() / 1000).equals(AppTools.timestampToYear(lastdate / 1000)) && AppTools.timestampToMonth(tradeInfo.getAddTime() / 1000).equals(AppTools.timestampToMonth(lastdate / 1000))) {
					ll_trade_date.setVisibility(View.GONE);
				} else {
					ll_trade_date.setVisibility(View.VISIBLE);
					tv_trade_date.setText(AppTools.timestampToYear(tradeInfo.getAddTime() / 1000) + context.getString(R.string.unit_year) + AppTools.timestampToMonth(tradeInfo.getAddTime() / 1000) + context.getString(R.string.unit_month2));
				}
			}
		}
	}
}
