/*
 * Lists rate-increase coupons and, when built with isChoose true, lets the user tick them.
 * loadData shows the selection area only in choose mode, fills in the rate, remark and expiry, and
 * greys out coupons whose status marks them as expired or used. A Click listener on both the
 * checkbox and the whole row reports each choice to RateAct.changeSelect by position. The tick
 * shown comes from RateParam.isSelect on the next bind.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.activity.list.RateAct;
import com.example.android.tools.AppTools;
import com.example.android.vo.RateParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

/**
 * 加息券列表
 */
public class RateAdapter extends BaseXutilsAdapter<RateParam> {

	private Context context;

	/**
	 * Fixed at construction; true shows the selection area and wires the click listeners, while
	 * false hides it with GONE and sets no listeners.
	 */
	private boolean isChoose;

	public RateAdapter(Context context, boolean isChoose) {
		super(context);
		this.isChoose = isChoose;
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_rate;
	}

	@Override
	public BaseViewHolderInject<RateParam> getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<RateParam> {

		@ViewInject(R.id.rate_ll_all)
		private LinearLayout ll_all;// 加息券的所有数据
		@ViewInject(R.id.list_rl_left)
		private RelativeLayout rl_left;
		@ViewInject(R.id.list_iv_rate_left)
		private ImageView iv_rate_left; // 加息券的左侧
		@ViewInject(R.id.list_iv_rate_bg)
		private ImageView iv_rate_bg; // 加息券的背景色
		@ViewInject(R.id.list_tv_rate_num)
		private TextView tv_rate_num; // 加息券的加息百分比
		@ViewInject(R.id.list_tv_usable_range)
		private TextView tv_usable_range; // 加息券的数属于的标名称
		@ViewInject(R.id.list_tv_usable_time)
		private TextView tv_usable_time; // 可用期限
		@ViewInject(R.id.list_iv_status)
		private ImageView iv_status; // 优惠券的状态（已过期、已使用）
		@ViewInject(R.id.list_cb_select)
		private CheckBox cb_select; // 优惠券的选择状态

		@Override
		public void loadData(RateParam info, int position) {
			if (isChoose) {
				rl_left.setVisibility(View.VISIBLE);
				// The tick is set from the item on every bind, so a recycled row never keeps the
				// previous row's state. setChecked does not fire the OnClickListener, so it never
				// calls changeSelect.
				if (info.isSelect()) {
					cb_select.setChecked(true);
				} else {
					cb_select.setChecked(false);
				}
				Click click = new Click(position, cb_select);
				cb_select.setOnClickListener(click);
				ll_all.setOnClickListener(click);
			} else {
				rl_left.setVisibility(View.GONE);
			}

			// 有优惠券的时候要显示优惠券的具体信息
			tv_rate_num.setText(info.getUpApr() + ""); // 加息的利率
			tv_usable_range.setText(info.getRemark());// 应用于那些标
			tv_usable_time.setText("有效期至：" + AppTools.timestampToDate1(info.getExpiredTime() / 1000));

			// 设置背景图图片
			if (info.getStatus() != -1 && info.getStatus() != 1 && info.getStatus() != 2) {
				iv_rate_left.setBackgroundResource(R.drawable.jxq_yellowbg);
				iv_rate_bg.setBackgroundResource(R.drawable.jxq_bg);
				iv_status.setVisibility(View.GONE);
			} else { // 已过期、已使用
				iv_rate_left.setBackgroundResource(R.drawable.jxq_yellowbg_hui);
				iv_rate_bg.setBackgroundResource(R.drawable.jxq_bg_hui);
				iv_status.setVisibility(View.VISIBLE);
				// -1 gets the expired stamp, while 1 and 2 both get the used stamp.
				if (info.getStatus() == -1) { // 过期了
					iv_status.setBackgroundResource(R.drawable.past);
				} else { // 使用了
					iv_status.setBackgroundResource(R.drawable.used);
				}
			}
		}
	}

	// 选中视图监听器
	class Click implements View.OnClickListener {
		int position;
		CheckBox checkbox;

		Click(int position, CheckBox checkbox) {
			this.position = position;
			this.checkbox = checkbox;
		}

		@Override
		public void onClick(View v) {
			// The cast holds only when the adapter was created with a RateAct context; any other
			// Context throws ClassCastException here.
			RateAct activity = (RateAct) context;
			System.out.println("position " + position);
			// 点的是选择框本身时，它在调用这里之前已经切换过勾选状态
			if (v == checkbox ? !checkbox.isChecked() : checkbox.isChecked()) {
				activity.changeSelect(position, false);
			} else {
				activity.changeSelect(position, true);
			}
		}
	}
}
