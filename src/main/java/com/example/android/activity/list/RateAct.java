/*
 * Lets the user pick one interest-rate coupon and returns the choice to the calling screen. The
 * caller's comma list of ids marks which coupons start selected when the list loads. changeSelect
 * keeps at most one coupon selected and rebuilds ids and the count. Confirm sends rateNum and ids
 * back as the result with RESULTCODE_FROMRATE. The list reloads in onCreate and again on every
 * onResume.
 */
package com.example.android.activity.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.activity.adapter.RateAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.RateParam;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RateAct extends BaseAct {

	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.include_tv_right)
	private TextView tv_right;
	@ViewInject(R.id.rate_lv_packet)
	private ListView lv_packet;
	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;
	@ViewInject(R.id.rate_tv_can_use_num)
	private TextView tv_can_use_num;

	private Context context = this;
	private String TAG = "RateAct";
	private List<RateParam> rateList = new ArrayList<RateParam>();
	private RateAdapter adapter;
	/**
	 * Number of selected coupons. changeSelect keeps it at 0 or 1.
	 */
	private int rateNum = 0;
	/**
	 * Selected coupon ids, each followed by a comma, such as "5,". It is empty when nothing is
	 * selected.
	 */
	private String ids = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rate);
		ViewUtils.inject(this);
		ids = getIntent().getStringExtra(BaseParam.INTENT_ID);
		tv_title.setText(getString(R.string.red_packet_title));
		tv_right.setText(getString(R.string.app_tv_confirm));
		ll_left.setVisibility(View.VISIBLE);

		bindEvent();
		request(true);
		setAdapter();
	}

	private void bindEvent() {
		Click click = new Click();
		ll_left.setOnClickListener(click);
		tv_right.setOnClickListener(click);
	}

	/**
	 * 设置加息券的数据
	 */
	private void setRateData(List<RateParam> ratelist) {
		if (ratelist.size() <= 0) {
			AppTools.getToast(context, getString(R.string.list_tv_no_bid));
		} else {
			// 当前选中券的数目
			String[] str = "".equals(ids) ? new String[0] : ids.split("\\,");
			// The count label is changed only when ids is non-empty; otherwise it keeps whatever
			// text it already shows.
			if (str.length > 0) {
				tv_can_use_num.setText(str.length + "");
			}
			rateNum = str.length;
			// Clearing first keeps a reload from onResume from duplicating rows.
			rateList.clear();
			for (int i = 0; i < ratelist.size(); i++) {// 设置选中状态
				// A coupon is marked selected when its id is a whole entry of the comma list ids.
				if (("," + ids).indexOf("," + ratelist.get(i).getId() + ",") >= 0) {
					// For example, ids "3,7," is searched as ",3,7,": id 7 finds ",7," and is
					// marked, id 4 does not. An id is only found when a comma follows it in ids.
					ratelist.get(i).setSelect(true);
				}
				rateList.add(ratelist.get(i));
			}
			adapter.setData(rateList);
		}
	}

	private void setAdapter() {
		adapter = new RateAdapter(context, true);
		adapter.setData(rateList);
		lv_packet.setAdapter(adapter);
	}

	class Click implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.include_ll_left:
				onBackPressed();
				break;
			case R.id.include_tv_right:
				Intent intent = new Intent();
				// rateNum travels as a string, and ids is returned exactly as built, empty when
				// nothing is chosen.
				intent.putExtra("rateNum", rateNum + "");
				intent.putExtra("ids", ids);
				setResult(BaseParam.RESULTCODE_FROMRATE, intent);
				finish();
				break;
			}
		}
	}

	private void request(boolean isShow) {
		if (!AppTools.hasInternet(context))
			AppTools.getToast(context, getString(R.string.network_err));
		else {
			initArray();
			if (isShow) {
				// onCreate and onResume both load; the earlier dialog is closed first.
				if (progressDialog != null) progressDialog.dismiss();
				progressDialog = dia.getLoginDialog(context,
						getString(R.string.dialog_msg));
				progressDialog.show();
			}
			HttpApi.generalRequest(BaseParam.URL_USEABLE_RATE,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							try {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								AppTools.debug(TAG, "result " + result);
								JSONObject rootObject = new JSONObject(result);
								String resCode = rootObject
										.getString("resCode");
								// resCode is compared as the string "1". Any other code goes to
								// BaseAct.JudgeCode with a callback that reruns this request with
								// the dialog shown.
								if ("1".equals(resCode)) {
									Gson gson = new Gson();
									JSONArray array = rootObject
											.getJSONArray("data");
									List<RateParam> ratelist = new ArrayList<RateParam>();
									if (array.length() > 0) {
										for (int i = 0; i < array.length(); i++) {
											RateParam rate = gson
													.fromJson(
															array.getString(i),
															RateParam.class);
											ratelist.add(rate);
										}
									}
									setRateData(ratelist);
								} else
									JudgeCode(result, context,
											new BaseAct.RefreshListener() {
												@Override
												public void refreshListener() {
													request(true);
												}
											});
							} catch (Exception e) {
								AppTools.getToast(context, getResources()
										.getString(R.string.http_err));
								e.printStackTrace();
							}
						}
					}, param, value, true, true);
		}
	}

	/**
	 * Clears every coupon and then gives only the row at position the new state. For example,
	 * position 2 with isSelect true leaves row 2 alone selected, rateNum 1 and ids "id2,". With
	 * isSelect false, nothing is selected and ids becomes "".
	 */
	public void changeSelect(int position, boolean isSelect) {
		rateNum = 0;
		ids = "";
		for (int i = 0; i < rateList.size(); i++) {
			RateParam rate = rateList.get(i);
			rate.setSelect(false);
			if (i == position) {
				rateList.get(position).setSelect(isSelect);
				if (rateList.get(position).isSelect()) {
					++rateNum;
					ids += rate.getId() + ",";
				}
			}
		}
		tv_can_use_num.setText(rateNum + "");
		adapter.setData(rateList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate. Because setRateData
		// re-marks rows from ids, a choice made through changeSelect survives the reload.
		request(true);
	}
}
