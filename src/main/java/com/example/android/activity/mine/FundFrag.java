/*
 * Lists the user's fund records in a paged pull-to-refresh list inside TradeTabAct, showing the
 * year of the top visible record above it. Requests borrow the host activity's param and value
 * lists, progress dialog, dialog factory and JudgeCode, so the host must be a TradeTabAct.
 * Pull-down sets page to 1 and pull-up adds 1; each request sends only page and parses
 * cashlog_list into FundParam rows that setData merges into fundList. Failures step page back, so
 * a failed pull-up is retried at the same page next time.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.example.android.activity.adapter.FundAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.custom.BaseFrag;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.FundParam;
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
 * 资金记录
 */
public class FundFrag extends BaseFrag {
	/**
	 * Typed reference to the host, set in onActivityCreated; every request goes through its shared
	 * fields.
	 */
	private TradeTabAct tradeTabAct;
	private String TAG = "FundFrag";
	private Context context;
	private String netWorkErr, httpErr;
	@ViewInject(R.id.fund_list)
	private PullToRefreshListView fundListView;
	@ViewInject(R.id.fund_tv_year)
	private TextView tvYear;

	private List<FundParam> fundList = new ArrayList<FundParam>();
	private FundAdapter adapter;
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_fund, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The cast throws ClassCastException if the fragment sits in any other activity; init
		// relies on the views injected earlier in onCreateView.
		tradeTabAct = (TradeTabAct) activity;
		context = activity;
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
		// httpErr is the message shown when a response cannot be parsed.
		netWorkErr = getString(R.string.network_err);
		httpErr = getString(R.string.http_err);
	}

	private void init() {
		fundListView.setMode(PullToRefreshBase.Mode.BOTH);
		fundListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 显示首个可见记录的年份
				if (fundList.size() > 0) {
					// firstVisibleItem is used as an index into fundList; that record's addtime is
					// parsed as a long timestamp and shown as its year. The size check skips this
					// while no records are loaded.
					tvYear.setText(AppTools.timestampToYear(Long
							.parseLong(fundList.get(firstVisibleItem).getAddtime())));
				}

			}
		});

		fundListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				requestFundLog(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				requestFundLog(true);
			}
		});

		setAdapter();
		// The first load happens here, at page 1, once per onActivityCreated.
		requestFundLog(true);
	}

	private void setAdapter() {
		adapter = new FundAdapter(context);
		adapter.setData(fundList);
		fundListView.setAdapter(adapter);
	}

	/**
	 * 获取第所有记录
	 */
	private void requestFundLog(boolean isShow) {
		// isShow decides whether the blocking progress dialog appears; every call in this class
		// passes true.
		if (!AppTools.hasInternet(activity)) {
			AppTools.getToast(activity, getString(R.string.network_err));
			fundListView.onRefreshComplete();
			if (page > 1) page--;
		} else {
			tradeTabAct.initArray();
			tradeTabAct.param.add("page");
			// This request carries only page; the list it returns depends on the host's login
			// state.
			tradeTabAct.value.add(String.valueOf(page));
			if (isShow) {
				tradeTabAct.progressDialog = tradeTabAct.dia
						.getLoginDialog(context, getString(R.string.dialog_msg));
				tradeTabAct.progressDialog.show();
			}
			HttpApi.generalRequest(BaseParam.URL_SITE_LOG,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							try {
								if (tradeTabAct.progressDialog != null
										&& tradeTabAct.progressDialog
												.isShowing()) {
									tradeTabAct.progressDialog.dismiss();
								}
								if (fundListView.isRefreshing()) {
									fundListView.onRefreshComplete();
								}
								AppTools.debug(TAG, "result " + result);
								JSONObject object = new JSONObject(result);
								String res_code = object.getString("res_code");
								if ("1".equals(res_code)) {
									JSONArray jsonArray = object
											.getJSONArray("cashlog_list");
									List<FundParam> list = new ArrayList<FundParam>();
									// getJSONArray throws rather than returning null when
									// cashlog_list is missing, so that case ends in the catch,
									// which rolls page back and shows httpErr.
									if (jsonArray != null
											&& jsonArray.length() > 0) {
										Gson gson = new Gson();
										for (int i = 0; i < jsonArray.length(); i++) {
											FundParam fund = gson
													.fromJson(
															jsonArray
																	.getString(i),
															FundParam.class);
											list.add(fund);
										}
									}

									setData(list);
								} else {
									// A failed pull-up goes back a page; a token refresh (3)
									// retries it.
									if (page > 1 && !"3".equals(res_code)) page--;
									tradeTabAct.JudgeCode(result, context,
											new BaseAct.RefreshListener() {
												@Override
												public void refreshListener() {
													requestFundLog(true);
												}
											});
								}
							} catch (Exception e) {
								if (page > 1) page--;
								AppTools.getToast(activity, httpErr);
								e.printStackTrace();
							}
						}
					}, tradeTabAct.param, tradeTabAct.value, true, true);
		}
	}

	private void setData(List<FundParam> list) {
		// On an empty response the current rows stay as they are, even when page is 1, and a
		// pull-up that found nothing goes back a page, so the next pull-up asks for it again.
		if (list.size() <= 0) {
			AppTools.getToast(context, getString(R.string.app_tv_no_data));
			if (page > 1) page--;
		} else {
			// Example: after a pull-down page is 1, so the old rows are cleared and replaced by
			// the response; at page 2 the new rows are appended after page 1's.
			if (page == 1) {
				fundList.clear();
			}
			for (int i = 0; i < list.size(); i++) {
				fundList.add(list.get(i));
			}
			adapter.setData(fundList);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
