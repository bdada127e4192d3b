/*
 * Shows the about screen: once the layout is inflated and its views injected, the back row is made
 * visible and closes the screen, and tapping the telephone row opens the dialer with the app's
 * phone string resource already filled in. One listener instance serves both views by switching on
 * the clicked view's id.
 */
package com.example.android.activity.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.custom.BaseAct;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

/**
 * 关于页面
 */
public class AboutAct extends BaseAct {
    private Context context = this;
    private String TAG = "AboutAct";
    @ViewInject(R.id.include_ll_left)
    private LinearLayout ll_left;
    @ViewInject(R.id.include_tv_title)
    private TextView tv_title;
    @ViewInject(R.id.about_tv_tel)
    private TextView tv_tel;
    @ViewInject(R.id.about_tv_weichat)
    private TextView tv_weichat;
    @ViewInject(R.id.about_tv_weibo)
    private TextView tv_weibo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        // The annotated fields are filled from the inflated layout, so this call must follow
        // setContentView and come before any use of those fields.
        ViewUtils.inject(this);
        ll_left.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.about_title);
        bindEvent();
    }

    private void bindEvent() {
        Click click = new Click();
        ll_left.setOnClickListener(click);
        tv_tel.setOnClickListener(click);
    }

    class Click implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.include_ll_left:
                    AboutAct.this.finish();
                    break;
                case R.id.about_tv_tel:
                    // ACTION_DIAL only puts the number into the dialer; the user still has to
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+getString( R.string.app_phone)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
