/*
 * Shows a fixed confirmation screen after a trade. onCreate inflates the layout, binds the
 * annotated view fields, sets the title and wires the top-left back area to a shared click
 * listener.
 */
package com.example.android.activity.list;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.custom.BaseAct;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

/**
 * 交易成功页面
 */
public class TradeSuccessAct extends BaseAct {

	/** 上下文 */
	private Context context = this;

	private String TAG = "TradeSuccessAct";

	/** 标题 */
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;

	/** 左上角返回按钮<LinearLayout> */
	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;

	/** 投资金额 */
	@ViewInject(R.id.trade_success_tv_invest)
	private TextView tv_invest;

	/** 投资时间 */
	@ViewInject(R.id.trade_success_tv_invest_time)
	private TextView tv_invest_time;

	/** 回款时间 */
	@ViewInject(R.id.trade_success_tv_earning_time)
	private TextView tv_earning_time;

	/** 回我的摇钱罐按钮 */
	@ViewInject(R.id.trade_success_btn_to_mine)
	private Button btn_to_mine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_trade_success);
		// Must follow setContentView, because the annotated fields are looked up in the inflated
		// layout and stay null until this runs; the next line already relies on tv_title.
		ViewUtils.inject(this);
		tv_title.setText(getString(R.string.trade_success_title));
		bindEvent();
	}

	/**
	 * 绑定事件
	 */
	private void bindEvent() {
		// One listener instance serves every clickable view, which it tells apart by view id; only
		// the back area is registered here.
		Click click = new Click();
		ll_left.setOnClickListener(click);
	}

	/**
	 * 点击事件处理
	 */
	class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_ll_left:
				// Runs the same handling as the system back key.
				onBackPressed();
				break;
			// Ids that are not registered fall through and do nothing.
			default:
				break;
			}

		}
	}
}
