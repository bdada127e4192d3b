/*
 * Shows two paged lists on one screen, red packets and rates, and switches between them with two
 * top tabs. Each list is a pull-to-refresh view with its own adapter, backing list and page
 * counter. Pulling down sets the counter to 1 and reloads the list; pulling up raises the counter
 * and requests the next page. Each response is parsed with Gson and merged into the backing list.
 * Most failure paths and empty pages move the counter back one page, so the next pull-up asks for
 * the same page again. The red packet tab loads in onCreate, and the rate tab loads the first time
 * it is selected.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.activity.adapter.RateAdapter;
import com.example.android.activity.adapter.RedPacketAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.tools.HttpApi.HttpRequestListener;
import com.example.android.vo.BaseParam;
import com.example.android.vo.RateParam;
import com.example.android.vo.RedpacketParam;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedRateAct extends BaseAct {
	private Context context = this;
	private String TAG = "RedRateAct";
	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;
	@ViewInject(R.id.include_ll_top)
	private LinearLayout ll_top;
	@ViewInject(R.id.include_tv_tab1)
	private TextView tv_tab1;
	@ViewInject(R.id.include_tv_tab2)
	private TextView tv_tab2;
	@ViewInject(R.id.red_rate_list_pl_red_packet)
	private PullToRefreshListView pl_red_packet;
	@ViewInject(R.id.red_rate_list_pl_rate)
	private PullToRefreshListView pl_rate;

	/**
	 * Each adapter is given the whole backing list on every successful page, so the lists below
	 * hold every row loaded so far, not just the latest page.
	 */
	private RedPacketAdapter redpacketAdapter;
	private RateAdapter rateAdapter;
	private List<RedpacketParam> redList = new ArrayList<RedpacketParam>();
	private List<RateParam> rateList = new ArrayList<RateParam>();

	// The red packet tab's first page is loaded by onCreate.
	private boolean redpacket = true;
	/**
	 * Because this starts false, the first click on the rate tab fetches page 1; after that the
	 * flag stays true and later clicks only switch views, so new data comes only from pulling.
	 */
	private boolean rate = false;
	// 分页
	private int redPage = 1;
	/**
	 * Both counters start at 1; page 1 tells setRedData and setRateData to replace the rows rather
	 * than append them.
	 */
	private int ratePage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_red_rate_list);
		ViewUtils.inject(this);

		ll_left.setVisibility(View.VISIBLE);
		ll_top.setVisibility(View.VISIBLE);
		tv_tab1.setText(getString(R.string.red_rate_tv_red_packet));
		tv_tab1.setBackgroundResource(R.drawable.top_tab1_press);
		tv_tab2.setText(getString(R.string.red_rate_tv_rate));
		tv_tab2.setBackgroundResource(R.drawable.top_tab2_style);

		setAdapter();
		bindEvent();
		requestRed(true);
	}

	private void bindEvent() {
		Click click = new Click();
		ll_left.setOnClickListener(click);
		tv_tab1.setOnClickListener(click);
		tv_tab2.setOnClickListener(click);

		pl_red_packet.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				redPage = 1;
				requestRed(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The counter is raised before the request. If the request fails or returns
				// nothing, it is lowered again; for example, a failed page 3 leaves the counter at
				// 2, so the next pull-up asks for page 3 again.
				redPage += 1;
				requestRed(true);
			}
		});
		pl_rate.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				ratePage = 1;
				requestRate(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				ratePage += 1;
				requestRate(true);
			}
		});
	}

	private void setAdapter() {
		redpacketAdapter = new RedPacketAdapter(context, false);
		pl_red_packet.setAdapter(redpacketAdapter);
		// Mode.BOTH turns on both the pull-down and pull-up gestures that drive the two listener
		// methods.
		pl_red_packet.setMode(Mode.BOTH);

		rateAdapter = new RateAdapter(context, false);
		pl_rate.setAdapter(rateAdapter);
		pl_rate.setMode(Mode.BOTH);
	}

	private void requestRed(boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
			// No callback will arrive on this path, so the refresh indicator has to be ended here
			// or it keeps spinning.
			pl_red_packet.onRefreshComplete();
			// The guard keeps the counter at 1 or more when a first-page load fails.
			if (redPage > 1) redPage--;
		} else {
			initArray();
			if (isShow) {
				progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
				progressDialog.show();
			}
			// The page number is sent as a string, paired by position with its name in param.
			param.add("page");
			value.add(String.valueOf(redPage));
			HttpApi.generalRequest(BaseParam.URL_RED_LIST, new HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					try {
						// The dialog and the refresh indicator are closed before parsing, so they
						// close on the success path and the error paths alike.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (pl_red_packet.isRefreshing()) {
							pl_red_packet.onRefreshComplete();
						}
						AppTools.debug(TAG, "result " + result);
						JSONObject rootObject = new JSONObject(result);
						// resCode 1 means success. Here data is itself a JSON array, and each
						// element is turned into a RedpacketParam through its string form.
						if (rootObject.optInt("resCode") == 1) {
							Gson gson = new Gson();
							JSONArray array = rootObject.getJSONArray("data");
							List<RedpacketParam> redpacketlist = new ArrayList<RedpacketParam>();
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									RedpacketParam redpacket = gson.fromJson(array.getString(i), RedpacketParam.class);
									redpacketlist.add(redpacket);
								}
							}
							setRedData(redpacketlist);
						} else {
							// Non-success codes go to JudgeCode with a callback that repeats this
							// same request for the current page; without a retry a failed pull-up
							// gives its page back.
							if (redPage > 1 && rootObject.optInt("resCode") != 3) redPage--;
							JudgeCode(result, context, new RefreshListener() {
								@Override
								public void refreshListener() {
									requestRed(true);
								}
							});
						}
					} catch (Exception e) {
						// Any exception thrown while parsing, such as a malformed body or a
						// missing data array, lands here. It rolls back the page and shows a
						// generic HTTP error.
						if (redPage > 1) redPage--;
						AppTools.getToast(context, getResources().getString(R.string.http_err));
						e.printStackTrace();
					}
				}
			}, param, value, true, true);
		}
	}

	private void setRedData(List<RedpacketParam> redpacketlist) {
		// An empty page shows the no-data toast; the list already shown and the adapter stay as
		// they are, and a pull-up that found nothing goes back a page.
		if (redpacketlist.size() <= 0) {
			AppTools.getToast(context, getString(R.string.app_tv_no_data));
			if (redPage > 1) redPage--;
		} else {
			// Page 1 comes from the first load or a pull-down, so the old rows are dropped; later
			// pages are appended. For example, page 1 with 10 rows and then page 2 with 10 rows
			// leaves 20 in redList.
			if (redPage == 1) {
				redList.clear();
			}
			for (int i = 0; i < redpacketlist.size(); i++) {
				redList.add(redpacketlist.get(i));
			}
			redpacketAdapter.setData(redList);
		}
	}

	private void requestRate(boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
			pl_rate.onRefreshComplete();
			if (ratePage > 1) ratePage--;
		} else {
			initArray();
			if (isShow) {
				progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
				progressDialog.show();
			}
			param.add("page");
			value.add(String.valueOf(ratePage));
			HttpApi.generalRequest(BaseParam.URL_RATE_LIST, new HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (pl_rate.isRefreshing()) {
							pl_rate.onRefreshComplete();
						}
						AppTools.debug(TAG, "result " + result);
						JSONObject rootObject = new JSONObject(result);
						if (rootObject.optInt("resCode") == 1) {
							Gson gson = new Gson();
							// The rate response nests its array under data.list, unlike the red
							// packet response, where data is the array.
							JSONArray array = rootObject.getJSONObject("data").getJSONArray("list");
							List<RateParam> ratelist = new ArrayList<RateParam>();
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									RateParam rate = gson.fromJson(array.getString(i), RateParam.class);
									ratelist.add(rate);
								}
							}
							setRateData(ratelist);
						} else {
							// Non-success rate responses do not go through JudgeCode and have no
							// retry. They always roll back the page and show the server's resMsg;
							// if resMsg is missing, getString throws and the catch below handles
							// it.
							if (ratePage > 1) ratePage--;
							AppTools.getToast(context, rootObject.getString("resMsg"));
						}
					} catch (Exception e) {
						if (ratePage > 1) ratePage--;
						AppTools.getToast(context, getResources().getString(R.string.http_err));
						e.printStackTrace();
					}
				}
			}, param, value, true, true);
		}
	}

	/**
	 * Follows the same rules as setRedData: an empty page shows a toast and rolls back the
	 * counter, page 1 replaces the rows, and later pages append.
	 */
	private void setRateData(List<RateParam> ratelist) {
		if (ratelist.size() <= 0) {
			AppTools.getToast(context, getString(R.string.app_tv_no_data));
			if (ratePage > 1) ratePage--;
		} else {
			if (ratePage == 1) {
				rateList.clear();
			}
			for (int i = 0; i < ratelist.size(); i++) {
				rateList.add(ratelist.get(i));
			}
			rateAdapter.setData(rateList);
		}
	}

	/**
	 * One listener serves the back button and both tabs and tells them apart by view id.
	 */
	class Click implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_ll_left:
				finish();
				break;
			case R.id.include_tv_tab1:
				// Switching tabs only changes which list is visible, so each list keeps its rows
				// and its page counter while it is hidden.
				pl_red_packet.setVisibility(View.VISIBLE);
				pl_rate.setVisibility(View.GONE);
				tv_tab1.setBackgroundResource(R.drawable.top_tab1_press);
				tv_tab2.setBackgroundResource(R.drawable.top_tab2_normal);
				// redpacket starts true because onCreate has already loaded this tab, so this
				// branch fetches nothing unless the flag is cleared.
				if (!redpacket) {
					requestRed(true);
					redpacket = true;
				}
				break;
			case R.id.include_tv_tab2:
				pl_red_packet.setVisibility(View.GONE);
				pl_rate.setVisibility(View.VISIBLE);
				tv_tab1.setBackgroundResource(R.drawable.top_tab1_normal);
				tv_tab2.setBackgroundResource(R.drawable.top_tab2_press);
				if (!rate) {
					requestRate(true);
					rate = true;
				}
				break;
			}
		}
	}
}
