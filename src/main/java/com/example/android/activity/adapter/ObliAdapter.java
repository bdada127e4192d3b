/*
 * Binds bond-market records into list_obli rows. loadData splits the rate into integer and
 * fractional views and builds colour-marked total and term texts with Html.fromHtml. The same
 * scale value drives the small progress wheel and the percentage text beside it.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.tools.AppTools;
import com.example.android.vo.ObliParam;
import com.example.android.wheelProgress.lib.ProgressWheelSmall;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

/**
 * 债权市场列表界面数据适配器
 * 
 * 
 */

public class ObliAdapter extends BaseXutilsAdapter<ObliParam> {
	private Context context;

	public ObliAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_obli;
	}

	@Override
	public BaseViewHolderInject<ObliParam> getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<ObliParam> {
		@ViewInject(R.id.list_tv_obli_name)
		TextView tv_obli_name;// 债权名称

		@ViewInject(R.id.list_tv_obli_apr1)
		TextView tv_obli_apr1;// APR
		@ViewInject(R.id.list_tv_obli_apr2)
		TextView tv_obli_apr2;// APR.xx

		@ViewInject(R.id.list_tv_obli_total)
		TextView tv_obli_total;// 总额（3200）

		@ViewInject(R.id.list_tv_obli_invest_cycle)
		TextView tv_obli_invest_cycle;// 期限（26）

		@ViewInject(R.id.list_iv_obli_type)
		ImageView iv_obli_type;// 债权标是否可投状态

		@ViewInject(R.id.list_obli_progressSmall)
		ProgressWheelSmall obli_progressSmall;

		@ViewInject(R.id.list_tv_obli_scale)
		TextView tv_obli_scale;// 百分比（33.1%）
		@ViewInject(R.id.obli_list_tv_rebate_rate)
		TextView tv_rebate_rate;//折让率

		@Override
		public void loadData(ObliParam data, int position) {
			tv_obli_name.setText(data.getBondName());
			tv_rebate_rate.setText(context
					.getString(R.string.obli_invest_tv_rebate_rate) +
					data.getBondApr() + context.getString(R.string.home_percent));

			// The rate's text is split at the dot, e.g. 12.5 gives "12" and "5", shown as "12" and
			// ".5%"; the code expects the text to contain a dot for splitArray[1].
			String flag_apr = data.getApr() + "";
			String[] splitArray = flag_apr.split("\\.");
			tv_obli_apr1.setText(splitArray[0]);
			tv_obli_apr2.setText("." + splitArray[1]
					+ context.getString(R.string.home_percent));

			// Labels and the unit are grey #666666 and the amount is the darker #333333; the
			// amount goes through textMoney as a string.
			tv_obli_total.setText(Html
					.fromHtml("<font color=#666666>总额</font><font color=#333333>"
							+ AppTools.textMoney(data.getBondMoney() + "")
							+ "</font><font color=#666666>元</font>"));
			String invest_cyle = "<font color=#666666>期限</font><font color=#333333>"
					+ data.getRemainDays()
					+ "</font><font color=#666666>天</font>";
			tv_obli_invest_cycle.setText(Html.fromHtml(invest_cyle));
			// The wheel takes an int, so a scale of 33.1 sets progress 33, while the text shows
			// the full scale string through SaveTwoPoint.
			obli_progressSmall.setProgress((int) data.getScales());
			tv_obli_scale.setText(AppTools.SaveTwoPoint(data.getScales() + "")
					+ context.getString(R.string.home_percent));
		}
	}
}
