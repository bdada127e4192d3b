/*
 * Shows the screen after registration succeeds. The close icon and the home button both finish it.
 * The home button also finishes every other activity in activityList except MainTabAct instances,
 * which reload their fragments instead. The real-info button opens RealNameAct on top and leaves
 * this screen in place.
 */
package com.example.android.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.android.activity.MainTabAct;
import com.example.android.custom.BaseAct;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

/**
 * 注册信息提交成功
 */
public class RegisterFinishAct extends BaseAct {
	@ViewInject(R.id.finsh_btn_homepage)
	Button btn_homepage;
	@ViewInject(R.id.finsh_btn_realinfo)
	Button btn_realinfo;
	@ViewInject(R.id.include_iv_right)
	ImageView iv_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_registerfinish);
		ViewUtils.inject(this);

		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RegisterFinishAct.this.finish();
			}
		});

		btn_homepage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RegisterFinishAct.this.finish();
				if (activityList != null) {
					for (int i = 0; i < activityList.size(); i++) {
						// getClass() is compared exactly, so only MainTabAct itself is kept; any
						// subclass would be finished like the rest.
						if (activityList.get(i).getClass() != MainTabAct.class) {
							activityList.get(i).finish();
						} else {
							((MainTabAct) activityList.get(i)).initFragment();
						}
					}
				}
			}
		});

		btn_realinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This activity is not finished here, so Back from RealNameAct returns to this
				// screen.
				Intent intent = new Intent(RegisterFinishAct.this, RealNameAct.class);
				startActivity(intent);
			}
		});
	}
}
