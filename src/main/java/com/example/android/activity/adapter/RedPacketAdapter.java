/*
 * Lists red packets and, in choose mode, lets the user select them. Each bind sets the selection
 * area, amount, name and expiry, then picks coloured or grey images and text colours from the
 * status. Click listeners on the checkbox and on the whole row turn taps into
 * RedPacketAct.changeSelect calls by position. The tick shown comes from RedpacketParam.isSelect
 * on the next bind.
 */
package com.example.android.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.activity.list.RedPacketAct;
import com.example.android.tools.AppTools;
import com.example.android.vo.RedpacketParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

/**
 * 红包列表
 * 
 */
public class RedPacketAdapter extends BaseXutilsAdapter<RedpacketParam> {

	private Context context;

	/**
	 * Set once in the constructor; only when it is true does loadData show the selection area and
	 * attach listeners.
	 */
	private boolean isChoose;

	public RedPacketAdapter(Context context, boolean isChoose) {
		super(context);
		this.context = context;
		this.isChoose = isChoose;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_red_packet;
	}

	@Override
	public BaseViewHolderInject<RedpacketParam> getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<RedpacketParam> {

		@ViewInject(R.id.red_packet_ll_all)
		private LinearLayout ll_all; // 红包整体布局
		@ViewInject(R.id.list_rl_left)
		private RelativeLayout rl_left;
		@ViewInject(R.id.list_iv_hb_top)
		private ImageView iv_hb_top; // 红包数据的上半部分
		@ViewInject(R.id.list_iv_hb_bg)
		private ImageView iv_hb_bg; // 红包的背景色
		@ViewInject(R.id.list_tv_money_sign)
		private TextView tv_money_sign; // 红包金额单位
		@ViewInject(R.id.list_tv_money)
		private TextView tv_money; // 红包金额
		@ViewInject(R.id.list_tv_usable_range)
		private TextView tv_usable_range; // 有效使用范围
		@ViewInject(R.id.list_tv_usable_time)
		private TextView tv_usable_time; // 可用期限
		@ViewInject(R.id.list_iv_status)
		private ImageView iv_status; // 优惠券的状态（已过期、已使用）
		@ViewInject(R.id.list_cb_select)
		private CheckBox cb_select; // 优惠券的选择状态

		@Override
		public void loadData(RedpacketParam info, int position) {
			if (isChoose) {
				rl_left.setVisibility(View.VISIBLE);
				// The tick is set from the item on every bind, so a recycled row drops the
				// previous tick. setChecked does not trigger the OnClickListener, so no
				// changeSelect call results.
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
			tv_money.setText(info.getAmount() + ""); // 优惠券的面额
			tv_usable_range.setText(info.getName());// 优惠券的使用范围
			tv_usable_time.setText("有效期至：" + AppTools.timestampToDate1(info.getExpiredTime() / 1000));

			// 设置背景图图片
			if (info.getStatus() != -1 && info.getStatus() != 1 && info.getStatus() != 2) {
				tv_money.setTextColor(context.getResources().getColor(R.color.tab_tv_press));
				tv_money_sign.setTextColor(context.getResources().getColor(R.color.tab_tv_press));
				iv_hb_top.setBackgroundResource(R.drawable.hb_bian);
				iv_hb_bg.setBackgroundResource(R.drawable.hb_bg);
				iv_status.setVisibility(View.GONE);
			} else { // 已过期、已使用
				iv_hb_top.setBackgroundResource(R.drawable.hb_bian_hui);
				iv_hb_bg.setBackgroundResource(R.drawable.hb_bg_hui);
				iv_status.setVisibility(View.VISIBLE);
				tv_money.setTextColor(context.getResources().getColor(R.color.app_tv_black3));
				tv_money_sign.setTextColor(context.getResources().getColor(R.color.app_tv_black3));
				// -1 shows the expired stamp; 1 and 2 both show the used stamp.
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
			// The cast holds only when the adapter was created with a RedPacketAct context;
			// otherwise it throws ClassCastException.
			RedPacketAct activity = (RedPacketAct) context;
			System.out.println("position " + position);
			// 点的是选择框本身时，它在调用这里之前已经切换过勾选状态
			if (v == checkbox ? !checkbox.isChecked() : checkbox.isChecked()) {
				activity.changeSelect(position, false);
			} else {
				activity.changeSelect(position, true);
			}
		}
	}

	// 勾选监听器
	class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
		int position;

		CheckChangeListener(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			RedPacketAct activity = (RedPacketAct) context;
			System.out.println("position " + position);
			// Passes the checkbox's new state straight through, whereas Click must infer the state
			// from which view was tapped.
			activity.changeSelect(position, isChecked);
		}

	}

}
