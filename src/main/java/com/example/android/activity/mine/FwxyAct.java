/*
 * Shows the service agreement whose HTML text arrives in the "fwxy" intent extra, rendered as
 * styled text through Html.fromHtml; the left header button closes the screen.
 */
package com.example.android.activity.mine;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.custom.BaseAct;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

/**
 * 描述:服务协议
 */
public class FwxyAct extends BaseAct {

	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.fwxy_tv_content)
	private TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_fwxy);
		ViewUtils.inject(this);
		tv_title.setText("服务协议");
		ll_left.setVisibility(View.VISIBLE);

		// The text comes only from the caller's intent; this screen makes no request of its own.
		String fwxy = getIntent().getStringExtra("fwxy");
		tv_content.setText(Html.fromHtml(fwxy));
		bindEvent();
	}

	private void bindEvent() {
		ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
