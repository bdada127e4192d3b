/*
 * Lets the user select several red packets against an investment amount and returns the choice to
 * the calling screen. Preselected ids from the intent mark rows when the list loads, and the sum
 * of their amounts becomes money. changeSelect toggles one row and recomputes the count, money and
 * ids from all rows. Confirm refuses a total above 5% of the investment, and otherwise returns
 * packetNum, money and ids with RESULTCODE_FROMREDPACKET.
 */
package com.example.android.activity.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.activity.adapter.RedPacketAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.RedpacketParam;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedPacketAct extends BaseAct {

	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.include_tv_right)
	private TextView tv_right;
	@ViewInject(R.id.red_packet_lv_packet)
	private ListView lv_packet;
	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;
	@ViewInject(R.id.red_packet_tv_can_use_num)
	private TextView tv_can_use_num;

	private Context context = this;
	private String TAG = "RedPacketAct";
	private List<RedpacketParam> redList = new ArrayList<RedpacketParam>();
	private RedPacketAdapter adapter;
	/**
	 * Count of selected packets, recomputed by setRedData and changeSelect.
	 */
	private int packetNum = 0;
	/**
	 * Selected packet ids, each followed by a comma, such as "4,9,".
	 */
	private String ids = "";
	/**
	 * Sum of the amounts of the selected packets, checked against the 5% cap on confirm.
	 */
	private double money = 0;
	private double investMoney = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_red_packet);
		ViewUtils.inject(this);
		ids = getIntent().getStringExtra(BaseParam.INTENT_ID);
		// The "money" extra must be a numeric string or a lone point, which counts as 0; a missing
		// or other non-numeric value throws here.
		investMoney = Double
				.parseDouble(AppTools.piontTo0(getIntent().getStringExtra("money")));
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
	 * 设置红包的数据
	 */
	private void setRedData(List<RedpacketParam> redpacketlist) {
		if (redpacketlist.size() <= 0) {
			AppTools.getToast(context, getString(R.string.list_tv_no_bid));
		} else {
			// 当前选中券的数目
			String[] str = "".equals(ids) ? new String[0] : ids.split("\\,");
			if (str.length > 0) {
				tv_can_use_num.setText(str.length + "");
			}
			packetNum = str.length;
			// Each load rebuilds redList and resets money, so repeated loads from onResume neither
			// duplicate rows nor double-count amounts.
			redList.clear();
			money = 0.0;
			for (int i = 0; i < redpacketlist.size(); i++) {// 设置选中状态
				// Matching is by whole ids in the comma list ids: 4 does not match "14,".
				if (("," + ids).indexOf("," + redpacketlist.get(i).getId() + ",") >= 0) {
					redpacketlist.get(i).setSelect(true);
					money += redpacketlist.get(i).getAmount();
				}
				redList.add(redpacketlist.get(i));
			}
			// The adapter receives the freshly parsed list, while redList holds the same element
			// objects. changeSelect edits those objects through redList and then passes redList to
			// the adapter.
			adapter.setData(redpacketlist);
		}
	}

	private void setAdapter() {
		adapter = new RedPacketAdapter(context, true);
		adapter.setData(redList);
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
				// Cap on the total red packet amount. For example, investMoney 10000 gives a cap
				// of 500, so packets of 300 and 250 (550) are refused with a toast and the screen
				// stays open.
				double maxMoney = investMoney * 0.05;
				if (maxMoney < money) {
					AppTools.getToast(
							context,
							getResources().getString(
									R.string.red_packet_tv_msg));
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("packetNum", packetNum + "");
				// money is sent as a double, while packetNum goes as a string.
				intent.putExtra("money", money);
				intent.putExtra("ids", ids);
				setResult(BaseParam.RESULTCODE_FROMREDPACKET, intent);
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
			HttpApi.generalRequest(BaseParam.URL_USEABLE_RED,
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
								// Only the string "1" counts as success. Other codes go to
								// BaseAct.JudgeCode, whose callback reruns this request.
								if ("1".equals(resCode)) {
									Gson gson = new Gson();
									JSONArray array = rootObject
											.getJSONArray("data");
									List<RedpacketParam> redpacketlist = new ArrayList<RedpacketParam>();
									if (array.length() > 0) {
										for (int i = 0; i < array.length(); i++) {
											RedpacketParam redpacket = gson
													.fromJson(
															array.getString(i),
															RedpacketParam.class);
											redpacketlist.add(redpacket);
										}
									}
									setRedData(redpacketlist);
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
	 * Sets one row's state and then recounts every selected row, so several packets can stay
	 * selected. For example, rows with amounts 100 and 50, both selected, give packetNum 2, money
	 * 150 and ids "idA,idB,".
	 */
	public void changeSelect(int position, boolean isSelect) {
		redList.get(position).setSelect(isSelect);
		packetNum = 0;
		ids = "";
		money = 0.0;
		for (int i = 0; i < redList.size(); i++) {
			RedpacketParam redpacket = redList.get(i);
			if (redpacket.isSelect()) {
				++packetNum;
				money += redpacket.getAmount();
				ids += redpacket.getId() + ",";
			}
		}
		tv_can_use_num.setText(packetNum + "");
		adapter.setData(redList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including the first one after onCreate. Selection marks come
		// back from ids, which changeSelect keeps current.
		request(true);
	}
}
