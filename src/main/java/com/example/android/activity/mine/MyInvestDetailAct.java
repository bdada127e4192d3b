/*
 * Shows one investment record handed over as the serializable "tender" extra, filling the text
 * views once in onCreate. The agreement link opens a web page built from the user's id and token
 * and the record's borrow id. The record must be present, as setView reads it straight away.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.TenderParam;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

public class MyInvestDetailAct extends BaseAct {
	
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.invest_detail_tv_interest)
	private TextView tv_interest;
	@ViewInject(R.id.invest_detail_tv_principal)
	private TextView tv_principal;
	@ViewInject(R.id.invest_detail_tv_bid_name)
	private TextView tv_bid_name;
	@ViewInject(R.id.invest_detail_tv_payment)
	private TextView tv_payment;
	@ViewInject(R.id.invest_detail_tv_year_earning)
	private TextView tv_year_earning;
	@ViewInject(R.id.invest_detail_tv_bid_status)
	private TextView tv_bid_status;
	@ViewInject(R.id.invest_detail_tv_invest_time)
	private TextView tv_invest_time;
	@ViewInject(R.id.invest_detail_tv_agreement)
	private TextView tv_agreement;
	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;
	
	private String TAG = "MyInvestDetailAct";
	private Context context = this;
	private TenderParam tender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invest_detail);
		ViewUtils.inject(this);
		
		tv_title.setText(R.string.invest_detail_title);
		ll_left.setVisibility(View.VISIBLE);
		
		// getSerializableExtra returns null when the extra is missing, and setView then throws on
		// its first getter.
		tender = (TenderParam)getIntent().getSerializableExtra("tender");
		
		bindEvent();
		setView();
	}
	
	private void bindEvent(){
		Click click = new Click();
		ll_left.setOnClickListener(click);
		tv_agreement.setOnClickListener(click);
	}
	
	private void setView(){
		// Indexed by borrow status, so the status must be 0 to 9; status 3, for example, shows
		// bid_status_3.
		int[] status = {R.string.bid_status_0, R.string.bid_status_1, R.string.bid_status_2, R.string.bid_status_3, R.string.bid_status_4,
				R.string.bid_status_5, R.string.bid_status_6, R.string.bid_status_7, R.string.bid_status_8, R.string.bid_status_9};
		tv_bid_name.setText(tender.getTitle());
		tv_principal.setText(AppTools.textMoney(tender.getAccount()) + getString(R.string.unit_yuan));
		tv_interest.setText(AppTools.textMoney(tender.getInterest()) + getString(R.string.unit_yuan));
		tv_year_earning.setText(tender.getApr() + getString(R.string.home_percent));
		// The repayment style is likewise an index into the refund_means array.
		tv_payment.setText(getResources().getStringArray(R.array.refund_means)[tender.getStyle()]);
		tv_bid_status.setText(status[tender.getBorrow_status()]);
		tv_invest_time.setText(AppTools.timestampToDate2(tender.getAddtime()));
	}
	
	class Click implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.include_ll_left:
					// The back arrow acts like the system back key.
					onBackPressed();
					break;
					
				case R.id.invest_detail_tv_agreement:
					// initArray is called before the pairs are added. Names and values go in side
					// by side, so each name sits at the same index in param as its value in value.
					initArray();
					param.add("userId");
					value.add(String.valueOf(myApp.getLandParam().getUid()));
					param.add("oauthToken");
					value.add(String.valueOf(myApp.getLandParam().getOauth_token()));
					param.add("borrowId");
					value.add(String.valueOf(tender.getBorrowId()));
					
					// The built URL and a fixed agreement title are passed to WebMarkDetailsAct.
					String url = HttpApi.setWebUrl(BaseParam.URL_BID_PREVIEW, param, value);
			
					Intent intent = new Intent(context,WebMarkDetailsAct.class);
					intent.putExtra("url", url);
					intent.putExtra("title", getString(R.string.invest_detail_title_agreement));
					startActivity(intent);
					break;
			}
		}
	}
}
