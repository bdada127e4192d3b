/*
 * Builds each list_bid row from a BidParam. A row has a type badge, award and right-arrow icons,
 * the name, the rate split into whole and fractional text, and the total amount. It also shows the
 * term in days or months and a small progress wheel with its percentage. Label and value parts get
 * separate colors through HTML font tags rendered by Html.fromHtml, and money and percentage text
 * goes through AppTools.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.tools.AppTools;
import com.example.android.vo.BidParam;
import com.example.android.wheelProgress.lib.ProgressWheelSmall;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

public class BidAdapter extends BaseXutilsAdapter<BidParam> {

	/**
	 * The holder uses it for the percent string resource in the rate and progress text.
	 */
	private Context context;

	public BidAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_bid;
	}

	@Override
	public BaseViewHolderInject<BidParam> getNewHolder(int position) {

		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<BidParam> {

		@ViewInject(R.id.list_iv_bid_type)
		ImageView iv_bid_type;
		@ViewInject(R.id.list_iv_bid_exp)
		ImageView iv_bid_exp;
		@ViewInject(R.id.list_iv_bid_mb)
		ImageView iv_bid_mb;
		@ViewInject(R.id.list_iv_bid_award)
		ImageView iv_bid_award;
		@ViewInject(R.id.list_tv_bid_name)
		TextView tv_bid_name;
		@ViewInject(R.id.list_tv_bid_apr1)
		TextView tv_bid_apr1;
		@ViewInject(R.id.list_tv_bid_apr2)
		TextView tv_bid_apr2;
		@ViewInject(R.id.list_tv_bid_total)
		TextView tv_bid_total;
		@ViewInject(R.id.list_tv_bid_invest_cycle)
		TextView tv_bid_invest_cycle;
		@ViewInject(R.id.list_tv_bid_scale)
		TextView tv_bid_scale;
		@ViewInject(R.id.list_bid_progressSmall)
		ProgressWheelSmall bid_progressSmall;
		@ViewInject(R.id.list_iv_right)
		ImageView iv_right;

		@Override
		public void loadData(BidParam data, int position) {
			// Only types 101, 102, 103, 104, 110 and 112 set a badge. Any other type leaves the
			// image view as it already was.
			if (data.getType() == 101) {
				iv_bid_type.setImageResource(R.drawable.sign_miao);
			} else if (data.getType() == 102) {
				iv_bid_type.setImageResource(R.drawable.sign_xin);
			} else if (data.getType() == 103) {
				iv_bid_type.setImageResource(R.drawable.sign_di);
			} else if (data.getType() == 104) {
				iv_bid_type.setImageResource(R.drawable.sign_jing);
			} else if (data.getType() == 110) {
				iv_bid_type.setImageResource(R.drawable.sign_liu);
			} else if (data.getType() == 112) {
				iv_bid_type.setImageResource(R.drawable.sign_dan);
			}
			// Only the exact string "0" hides the award icon; null or any other value shows it.
			if ("0".equals(data.getAward())) {
				iv_bid_award.setVisibility(View.GONE);
			} else {
				iv_bid_award.setVisibility(View.VISIBLE);
			}
			
			// Category "0" shows the right icon; anything else, including null, hides it.
			if ("0".equals(data.getCategory())) {
				iv_right.setVisibility(View.VISIBLE);
			} else {
				iv_right.setVisibility(View.GONE);
			}
			
			tv_bid_name.setText(data.getBorrowName());
			// 利率拆成整数部分和小数部分分别显示
			String[] apr = String.valueOf(data.getApr()).split("\\.");
			// Example: a rate whose text is "12.5" shows "12" here and ".5" plus the percent
			// string next to it. apr[1] needs a dot in the text; without one the array has a
			// single element and indexing it throws ArrayIndexOutOfBoundsException.
			tv_bid_apr1.setText(apr[0]);
			tv_bid_apr2.setText("." + apr[1] + context.getString(R.string.home_percent));
			// The account is turned into a string, formatted by AppTools.textMoney, and placed
			// between grey label tags for the total and the yuan unit.
			tv_bid_total.setText(Html.fromHtml("<font color=#666666>总额</font><font color=#333333>"
					+ AppTools.textMoney(String.valueOf(data.getAccount())) + "</font><font color=#666666>元</font>"));
			
			String investCycle;
			// isDay 1 shows timeLimitDay with a day unit. Any other value shows timeLimit in
			// months.
			if (data.getIsDay() == 1) {
				investCycle = "<font color=#666666>期限</font><font color=#333333>" + data.getTimeLimitDay()
						+ "</font><font color=#666666>天</font>";
			} else {
				investCycle = "<font color=#666666>期限</font><font color=#333333>" + data.getTimeLimit()
						+ "</font><font color=#666666>个月</font>";
			}
			tv_bid_invest_cycle.setText(Html.fromHtml(investCycle));
			// The wheel gets the scale truncated to an int, so 66.7 draws 66. The text beside it
			// is formatted separately through SaveTwoPoint.
			bid_progressSmall.setProgress((int) data.getScales());
			tv_bid_scale.setText(AppTools.SaveTwoPoint(String.valueOf(data.getScales()))
					+ context.getString(R.string.home_percent));
		}

	}

}
