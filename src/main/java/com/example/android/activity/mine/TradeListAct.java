/*
 * Shows the account transaction log in one pull-to-refresh list. request posts a page number to
 * the account-log endpoint and parses the "AccountLog" array into TradeParam objects with Gson.
 * setData then replaces the rows (page 1) or adds to them (later pages). The page goes up before a
 * pull-up and goes back down when the device is offline, the server returns an error code, an
 * exception is thrown or the page is empty. The parameter lists and progress dialog come from
 * BaseAct.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.activity.adapter.TradeAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.TradeParam;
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
 * 交易记录 Activity
 * 
 */
public class TradeListAct extends BaseAct {

	private Context context = this;

	private String TAG = "TradeListAct";

	private TradeAdapter adapter; // Adapter

	private int page = 1; // 页码

	/**
	 * The only list that holds every loaded row. It is given to the adapter in setAdapter, and
	 * setData changes it in place.
	 */
	private List<TradeParam> tradeList = new ArrayList<TradeParam>(); // 交易记录列表数据

	@ViewInject(R.id.include_tv_title)
	private TextView tv_title; // 标题

	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left; // 左侧

	@ViewInject(R.id.pl_listview)
	private PullToRefreshListView pl_list; // 交易记录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_trade_list);
		// Fills the @ViewInject fields; it must run before tv_title and the other views are used.
		ViewUtils.inject(this);
		tv_title.setText(R.string.mine_tv_trade_list);
		ll_left.setVisibility(View.VISIBLE);
		setAdapter();
		bindEvent();
		// The first load uses page 1, so setData starts from an empty list.
		request(true);
	}

	// 绑定事件
	private void bindEvent() {
		Click click = new Click();
		ll_left.setOnClickListener(click);
	}

	// 设置Adapter
	private void setAdapter() {
		// The adapter gets tradeList in its constructor and again through setData.
		adapter = new TradeAdapter(context, tradeList);
		pl_list.setMode(PullToRefreshBase.Mode.BOTH);
		pl_list.setAdapter(adapter);
		adapter.setData(tradeList);
		pl_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Page 1 makes setData clear the old rows.
				page = 1;
				request(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page is incremented before the request, so its rows are appended. For
				// example, after two loaded pull-ups the page is 3 and rows from pages 1 to 3 are
				// shown.
				page++;
				request(true);
			}
		});
	}

	// 获取交易记录
	private void request(boolean isShow) {
		// When offline, nothing is sent. The indicator is closed and an advanced page is given
		// back.
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.http_err));
			pl_list.onRefreshComplete();
			if (page > 1) page--;
		} else {
			initArray();
			param.add("page");
			// The page is the only parameter; param and value hold name and value at the same
			// index.
			value.add(String.valueOf(page));

			if (isShow) {
				progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
				progressDialog.show();
			}

			HttpApi.generalRequest(BaseParam.URL_ACCOUNT_LOG, new HttpApi.HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Closed before parsing, so a reply that fails to parse still stops the
						// spinner.
						if (pl_list.isRefreshing()) {
							pl_list.onRefreshComplete();
						}
						AppTools.debug(TAG, "result " + result);
						Gson gson;
						JSONObject rootObject = new JSONObject(result);
						String resCode = rootObject.getString("resCode");
						if ("1".equals(resCode)) {
							JSONArray tradeArray = rootObject.getJSONArray("AccountLog");
							// This local list hides the tradeList field. The field is changed only
							// in setData.
							List<TradeParam> tradeList = new ArrayList<TradeParam>();
							if (tradeArray != null && tradeArray.length() > 0) {
								gson = new Gson();
								for (int i = 0; i < tradeArray.length(); i++) {
									// Each element is turned back into a JSON string and parsed by
									// Gson into a TradeParam.
									TradeParam trade = gson.fromJson(tradeArray.getString(i), TradeParam.class);
									tradeList.add(trade);
								}
							}
							// 设置数据
							setData(tradeList);
						} else {
							// Any other code goes to JudgeCode, whose retry repeats the current
							// page; without a retry a failed pull-up gives its page back.
							if (page > 1 && !"3".equals(resCode)) page--;
							JudgeCode(result, context, new BaseAct.RefreshListener() {

								@Override
								public void refreshListener() {
									request(true);

								}
							});
						}
					} catch (Exception e) {
						// A reply that fails to parse gives back an advanced page and shows an
						// error toast.
						if (page > 1) page--;
						AppTools.getToast(context, getString(R.string.http_err));
						e.printStackTrace();
					}
				}
			}, param, value, true, true);
		}
	}

	// 设置交易记录列表数据
	private void setData(List<TradeParam> tradelist) {
		// An empty page shows a toast; the existing rows stay, and a pull-up that found nothing
		// goes back a page, so the next pull-up asks for it again.
		if (tradelist.size() <= 0) {
			AppTools.getToast(context, getString(R.string.app_tv_no_data));
			if (page > 1) page--;
		} else {
			if (page == 1) {// 如果是下拉
				// Example: if page 3 returns 10 rows and 20 are shown, the list grows to 30. Page
				// 1 clears the list first.
				tradeList.clear();
			}
			for (int i = 0; i < tradelist.size(); i++) {
				tradeList.add(tradelist.get(i));
			}
			adapter.setData(tradeList);
		}

	}

	/**
	 * Handles only the back button, which closes the activity.
	 */
	class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_ll_left: // 返回
				finish();
				break;
			}
		}

	}
}
