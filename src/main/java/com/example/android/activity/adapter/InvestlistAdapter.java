/*
 * Renders listitem_investlist rows from BidParam: the title, three flag icons (danbao, diya,
 * zhiya), the rate, the term in months or days, and the account. A finished bid, at exactly 100,
 * shows the status icon and a protect-type icon. Any other bid shows the progress wheel and its
 * percentage text instead. Each branch sets the visibility of all four views it toggles, so a
 * refilled row does not keep the state of the previous item.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.vo.BidParam;
import com.example.android.wheelProgress.lib.ProgressWheel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

public class InvestlistAdapter extends BaseXutilsAdapter<BidParam> {
	private Context context;

	public InvestlistAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.listitem_investlist;

	}

	@Override
	public BaseViewHolderInject<BidParam> getNewHolder(int position) {

		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<BidParam> {

		@ViewInject(R.id.listitem_iv)
		ImageView iv;
		@ViewInject(R.id.listitem_tv_title)
		TextView tv_title;
		@ViewInject(R.id.listitem_iv_biaotype_danbao)
		ImageView iv_biaotype_danbao;
		@ViewInject(R.id.listitem_iv_biaotype_zhiya)
		ImageView iv_biaotype_zhiya;
		@ViewInject(R.id.listitem_iv_biaotype_diya)
		ImageView iv_biaotype_diya;
		@ViewInject(R.id.listitem_iv_status)
		ImageView iv_status;
		@ViewInject(R.id.listitem_tv_apr)
		TextView tv_apr;
		@ViewInject(R.id.listitem_tv_timelimit)
		TextView tv_timelimit;
		@ViewInject(R.id.listitem_tv_account)
		TextView tv_account;
		@ViewInject(R.id.listitem_progress)
		ProgressWheel wheel;
		@ViewInject(R.id.listitem_tv_progress)
		TextView tv_progress;

		@Override
		public void loadData(BidParam data, int position) {
			tv_title.setText(data.getTitle());
			// Each flag icon is visible only for value 1. GONE removes absent flags from the
			// layout.
			if (data.getIs_danbao() == 1) {
				iv_biaotype_danbao.setVisibility(View.VISIBLE);
			} else {
				iv_biaotype_danbao.setVisibility(View.GONE);
			}
			if (data.getIs_diya() == 1) {
				iv_biaotype_diya.setVisibility(View.VISIBLE);
			} else {
				iv_biaotype_diya.setVisibility(View.GONE);
			}
			if (data.getIs_zhiya() == 1) {
				iv_biaotype_zhiya.setVisibility(View.VISIBLE);
			} else {
				iv_biaotype_zhiya.setVisibility(View.GONE);
			}
			// The rate is appended to "%" as it converts to text, with no rounding.
			tv_apr.setText(data.getApr() + "%");
			// is_day 0 shows time_limit in months; any other value shows time_limit_day in days.
			if (data.getIs_day() == 0) {
				tv_timelimit.setText(data.getTime_limit() + "个月");
			} else {
				tv_timelimit.setText(data.getTime_limit_day() + "天");
			}
			// 如果完成了
			if (data.getScale() == 100d) {
				// Reached only when the scale is exactly 100; for example 99.99 takes the progress
				// branch.
				iv_status.setVisibility(View.VISIBLE);
				// The wheel ends up GONE after the switch, which overrides this INVISIBLE.
				wheel.setVisibility(View.INVISIBLE);
				int biao_type = data.getProtect_type();
				// Protect types 1 to 4 each pick an icon; other values clear the background.
				switch (biao_type) {
				case 1:
					iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ico_qyr));
					break;
				case 2:
					iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ico_qwd));
					break;
				case 3:
					iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ico_qcd));
					break;
				case 4:
					iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ico_qfd));
					break;

				default:
					// Passing null clears any background icon the view already had.
					iv.setBackgroundDrawable(null);
					break;
				}
				iv.setVisibility(View.VISIBLE);
				wheel.setVisibility(View.GONE);
				tv_progress.setVisibility(View.GONE);
			} else {
				// Comparing with the int truncation detects whole scales. So 45.0 shows "45%",
				// while 45.5 shows "45.5%".
				if (data.getScale() == (int)data.getScale()) {
					tv_progress.setText((int)data.getScale() + "%");
				} else {
					tv_progress.setText(data.getScale() + "%");
				}
				tv_progress.setVisibility(View.VISIBLE);
				// The wheel truncates, so 99.9 draws 99.
				wheel.setProgress((int) data.getScale());
				wheel.setVisibility(View.VISIBLE);
				iv.setVisibility(View.GONE);
				iv_status.setVisibility(View.GONE);
			}
			
			// Appending "" makes a String, so setText never treats the account as a resource id
			// even if it is an int.
			tv_account.setText(data.getAccount() + "");
		}

	}

}
