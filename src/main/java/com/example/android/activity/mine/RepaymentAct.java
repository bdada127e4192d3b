/*
 * Shows the user's repayment records in two pull-to-refresh lists, one per top tab, and each list
 * has its own RepaymentAdapter, backing list and page counter. Both request methods post a page
 * and a status (1 from requestPayed, 0 from requestPaying) to the same repayment endpoint and
 * parse the "data" array with Gson. Then setRepayedData or setRepayingData replaces or extends the
 * rows. The page counter goes up before a pull-up, and it goes back down when the device is
 * offline, the server returns an error code, an exception is thrown or the page is empty. The paid
 * list loads in onCreate; the in-progress list loads on the first click of tab 2.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.activity.adapter.RepaymentAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.RepaymentParam;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 还款记录Activity
 * 
 */
public class RepaymentAct extends BaseAct {

	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left; // 返回

	@ViewInject(R.id.include_ll_top)
	private LinearLayout ll_top; // 顶部

	@ViewInject(R.id.include_tv_tab1)
	private TextView tv_tab1; // 标签1

	@ViewInject(R.id.include_tv_tab2)
	private TextView tv_tab2; // 标签2

	@ViewInject(R.id.payment_list_pl_paymenting)
	private PullToRefreshListView pl_paymenting; // 还款中

	@ViewInject(R.id.payment_list_pl_paymented)
	private PullToRefreshListView pl_paymented; // 已还款

	/**
	 * Each adapter is given its list once in setAdapter and is given the same list again whenever
	 * rows change.
	 */
	private RepaymentAdapter paymentingAdapter;

	private RepaymentAdapter paymentedAdapter;

	private Context context = this;

	private String TAG = "RepaymentAct";

	/**
	 * Holds every row loaded so far for the paid tab. Rows are cleared only when page 1 comes back
	 * with data.
	 */
	private List<RepaymentParam> repayedList = new ArrayList<RepaymentParam>(); // 已还款

	private List<RepaymentParam> repayingList = new ArrayList<RepaymentParam>(); // 还款中

	/**
	 * Counts pages from 1. Every decrement checks for a value above 1 first, so the counter never
	 * goes below 1.
	 */
	private int payedpage = 1; // 已还款 页数

	private int payingpage = 1; // 还款中 页数

	/**
	 * Starts true and is set to false on the first click of tab 2. That click is the only one that
	 * loads the list; after it, the list reloads only through pull gestures.
	 */
	private boolean ispayed = true; // 还款中列表是否尚未加载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_repayment_list);
		// Must run before any injected field is used below, or those calls fail on null views.
		ViewUtils.inject(this);
		ll_left.setVisibility(View.VISIBLE);
		ll_top.setVisibility(View.VISIBLE);
		// Tab 1 starts pressed with the paid list showing, which matches the requestPayed call at
		// the end of onCreate.
		tv_tab1.setText(getString(R.string.payment_list_tv_paymented));
		tv_tab1.setBackgroundResource(R.drawable.top_tab1_press);
		tv_tab2.setText(getString(R.string.payment_list_tv_paymenting));
		tv_tab2.setBackgroundResource(R.drawable.top_tab2_style);
		pl_paymented.setVisibility(View.VISIBLE);
		pl_paymenting.setVisibility(View.GONE);

		// Adapters are set before the first request, because setRepayedData calls paymentedAdapter
		// when the response arrives.
		setAdapter();
		bindEvent();
		requestPayed(true);
	}

	// 绑定控件事件
	private void bindEvent() {
		Click click = new Click();
		ll_left.setOnClickListener(click);
		tv_tab1.setOnClickListener(click);
		tv_tab2.setOnClickListener(click);

		// Mode.BOTH turns on both gestures: pull-down reloads page 1 and pull-up asks for the next
		// page.
		pl_paymented.setMode(PullToRefreshBase.Mode.BOTH);
		pl_paymenting.setMode(PullToRefreshBase.Mode.BOTH);

		pl_paymented.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to 1 makes setRepayedData clear the old rows instead of adding to
				// them.
				payedpage = 1;
				requestPayed(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page goes up before the request. Every failure path below gives it back, so
				// a failed pull-up asks for the same page next time.
				payedpage++;
				requestPayed(true);
			}
		});
		pl_paymenting.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				payingpage = 1;
				requestPaying(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				payingpage++;
				requestPaying(true);
			}
		});
	}

	// 获取还款中记录
	private void requestPaying(boolean isShow) {
		// When offline, nothing is sent. The refresh indicator is closed and an advanced page is
		// given back.
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.http_err));
			pl_paymenting.onRefreshComplete();
			if (payingpage > 1) payingpage--;
		} else {
			initArray();
			// param and value are parallel lists: the name at each index in param has its value at
			// the same index in value. Both are handed to generalRequest below.
			param.add("page");
			value.add(String.valueOf(payingpage));
			param.add("status");
			// Status 0 asks this endpoint for in-progress records; requestPayed sends 1 to the
			// same URL.
			value.add(String.valueOf(0));

			// Every call in this class passes true, so the progress dialog is shown for each
			// request.
			if (isShow) {
				progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
				progressDialog.show();
			}

			HttpApi.generalRequest(BaseParam.URL_BORROW_REPAYMENT, new HttpApi.HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					try {
						// The dialog and refresh indicator are closed before parsing, so a
						// response that fails to parse still ends them.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (pl_paymenting.isRefreshing()) {
							pl_paymenting.onRefreshComplete();
						}
						AppTools.debug(TAG, "result " + result);
						Gson gson;
						JSONObject rootObject = new JSONObject(result);
						String resCode = rootObject.getString("resCode");
						if ("1".equals(resCode)) {
							JSONArray repaymentArray = rootObject.getJSONArray("data");
							List<RepaymentParam> repayList = new ArrayList<RepaymentParam>();
							// A null or empty array gives an empty list, which setRepayingData
							// reports as no data.
							if (repaymentArray != null && repaymentArray.length() > 0) {
								gson = new Gson();
								for (int i = 0; i < repaymentArray.length(); i++) {
									// Each element is turned back into a JSON string and parsed by
									// Gson into a RepaymentParam.
									RepaymentParam repayment = gson.fromJson(repaymentArray.getString(i), RepaymentParam.class);
									repayList.add(repayment);
								}
							}
							// 设置数据
							setRepayingData(repayList);
						} else {
							// Any code other than "1" passes the raw response to JudgeCode. Its
							// retry callback reissues this request with the current page, which
							// a failed pull-up otherwise gives back.
							if (payingpage > 1 && !"3".equals(resCode)) payingpage--;
							JudgeCode(result, context, new BaseAct.RefreshListener() {

								@Override
								public void refreshListener() {
									requestPaying(true);

								}
							});
						}
					} catch (Exception e) {
						// Malformed JSON or a missing key ends here: an advanced page is given
						// back and an error toast is shown.
						if (payingpage > 1) payingpage--;
						AppTools.getToast(context, getString(R.string.http_err));
						e.printStackTrace();
					}
				}
			}, param, value, true, true);
		}
	}

	// 获取已还款记录
	private void requestPayed(boolean isShow) {
		// Same flow as requestPaying, but with status 1, payedpage and pl_paymented.
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.http_err));
			pl_paymented.onRefreshComplete();
			if (payedpage > 1) payedpage--;
		} else {
			initArray();
			param.add("page");
			value.add(String.valueOf(payedpage));
			param.add("status");
			value.add(String.valueOf(1));

			if (isShow) {
				progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
				progressDialog.show();
			}

			HttpApi.generalRequest(BaseParam.URL_BORROW_REPAYMENT, new HttpApi.HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (pl_paymented.isRefreshing()) {
							pl_paymented.onRefreshComplete();
						}
						AppTools.debug(TAG, "result " + result);
						Gson gson;
						JSONObject rootObject = new JSONObject(result);
						String resCode = rootObject.getString("resCode");
						if ("1".equals(resCode)) {
							JSONArray repaymentArray = rootObject.getJSONArray("data");
							List<RepaymentParam> repayList = new ArrayList<RepaymentParam>();
							if (repaymentArray != null && repaymentArray.length() > 0) {
								gson = new Gson();
								for (int i = 0; i < repaymentArray.length(); i++) {
									RepaymentParam repayment = gson.fromJson(repaymentArray.getString(i), RepaymentParam.class);
									repayList.add(repayment);
								}
							}
							// 设置数据
							setRepayedData(repayList);
						} else {
							// Example: if payedpage is 3 and resCode is "2", the page goes back to
							// 2. If resCode is "3", it stays at 3 for the JudgeCode retry.
							if (payedpage > 1 && !"3".equals(resCode)) payedpage--;
							JudgeCode(result, context, new BaseAct.RefreshListener() {

								@Override
								public void refreshListener() {
									requestPayed(true);
								}
							});
						}
					} catch (Exception e) {
						// Gives back an advanced page when the response could not be parsed.
						if (payedpage > 1) payedpage--;
						AppTools.getToast(context, getString(R.string.http_err));
						e.printStackTrace();
					}
				}
			}, param, value, true, true);
		}
	}

	/**
	 * Each list view gets its own adapter bound to the field list that the set...Data methods
	 * change later.
	 */
	private void setAdapter() {
		paymentedAdapter = new RepaymentAdapter(context);
		paymentedAdapter.setData(repayedList);
		pl_paymented.setAdapter(paymentedAdapter);

		paymentingAdapter = new RepaymentAdapter(context);
		paymentingAdapter.setData(repayingList);
		pl_paymenting.setAdapter(paymentingAdapter);
	}

	private void setRepayedData(List<RepaymentParam> repaymentlist) {
		// An empty page shows a toast; the list and adapter stay as they were. For example, if
		// page 3 returns nothing, the rows from pages 1 and 2 stay visible and the page goes back
		// to 2, so the next pull-up asks for page 3 again.
		if (repaymentlist.size() <= 0) {
			AppTools.getToast(context, getString(R.string.app_tv_no_data));
			if (payedpage > 1) payedpage--;
		} else {
			// Example: if payedpage is 2 and 10 rows are already shown, 10 more rows are added to
			// make 20. When the page is 1, the old rows are cleared first.
			if (payedpage == 1) {// 如果是下拉
				repayedList.clear();
			}
			for (int i = 0; i < repaymentlist.size(); i++) {
				repayedList.add(repaymentlist.get(i));
			}
			// Passes the same list object again so the adapter picks up the rows that were just
			// added.
			paymentedAdapter.setData(repayedList);
		}

	}

	/**
	 * Mirrors setRepayedData, using payingpage and repayingList.
	 */
	private void setRepayingData(List<RepaymentParam> repaymentlist) {
		if (repaymentlist.size() <= 0) {
			AppTools.getToast(context, getString(R.string.app_tv_no_data));
			if (payingpage > 1) payingpage--;
		} else {
			if (payingpage == 1) {// 如果是下拉
				repayingList.clear();
			}
			for (int i = 0; i < repaymentlist.size(); i++) {
				repayingList.add(repaymentlist.get(i));
			}
			paymentingAdapter.setData(repayingList);
		}

	}

	/**
	 * Handles the back button and the two tabs. Each tab click shows one list, hides the other and
	 * swaps the tab backgrounds.
	 */
	class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_ll_left: // 返回
				finish();
				break;
			case R.id.include_tv_tab1: // 顶部tab1已还款
				pl_paymented.setVisibility(View.VISIBLE);
				pl_paymenting.setVisibility(View.GONE);
				tv_tab1.setBackgroundResource(R.drawable.top_tab1_press);
				tv_tab2.setBackgroundResource(R.drawable.top_tab2_normal);
				break;
			case R.id.include_tv_tab2: // 顶部tab2还款中
				pl_paymented.setVisibility(View.GONE);
				pl_paymenting.setVisibility(View.VISIBLE);
				tv_tab1.setBackgroundResource(R.drawable.top_tab1_normal);
				tv_tab2.setBackgroundResource(R.drawable.top_tab2_press);
				// Only the first switch to tab 2 loads data. Later switches show the rows already
				// loaded.
				if (ispayed) {
					ispayed = false;
					requestPaying(true);
				}

				break;
			}
		}

	}
}
