/*
 * Shows the user's investment records in a pull-to-refresh list, loading them page by page from
 * BaseParam.URL_MY_TRENDLIST. request puts its parameters in the host TradeTabAct's shared param
 * and value lists and uses the host's progress dialog; the response is parsed into TenderParam
 * objects and merged by setData. Pulling down reloads page 1 and pulling up asks for the next
 * page, with page moved back whenever a later page brings nothing usable.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.android.activity.adapter.MyInvestAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.custom.BaseFrag;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.TenderParam;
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
 * 招投标列表
 * 
 */
public class InvestListFrag extends BaseFrag {
	private TradeTabAct tradeTabAct;
	// 根据TAG来进行调试
	private String TAG = "InvestListFrag";
	private Context context;
	// 定义一个空list用来装值
	private List<TenderParam> tenderList = new ArrayList<TenderParam>();
	/**
	 * Page last requested, starting at 1; it is sent as the "page" parameter and decides in
	 * setData whether rows are replaced or appended.
	 */
	private int page = 1;
	private MyInvestAdapter adapter;

	@ViewInject(R.id.pl_listview)
	private PullToRefreshListView pl_list;
	private String httpErr;
	private String netWorkErr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_repayment_list, container,
				false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a TradeTabAct, since request relies on its shared lists, dialog and
		// JudgeCode; any other host makes this cast throw.
		tradeTabAct = (TradeTabAct) activity;
		context = activity;
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
		netWorkErr = getString(R.string.network_err);
		httpErr = getString(R.string.http_err);
	}

	private void init() {
		setAdapter();
		request(true);
	}

	private void setAdapter() {
		adapter = new MyInvestAdapter(context);
		adapter.setData(tenderList);
		pl_list.setMode(PullToRefreshBase.Mode.BOTH);
		pl_list.setAdapter(adapter);
		pl_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				request(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page is incremented before the request. If nothing comes back, the request
				// gives it back.
				page++;
				request(true);
			}
		});
	}

	private void request(boolean isShow) {
		// Without a connection nothing is sent: the refresh spinner stops and a pull-up's page
		// increment is undone.
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.http_err));
			pl_list.onRefreshComplete();
			if (page > 1) page--;
			return;
		}
		tradeTabAct.initArray();
		// Name and value go into the host's parallel param and value lists in the same order.
		tradeTabAct.param.add("page");
		tradeTabAct.value.add(String.valueOf(page));
		if (isShow) {
			tradeTabAct.progressDialog = tradeTabAct.dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			tradeTabAct.progressDialog.show();
		}
		HttpApi.generalRequest(BaseParam.URL_MY_TRENDLIST,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						try {
							// The dialog and spinner are closed before parsing, so a parse error
							// below cannot leave them running.
							if (tradeTabAct.progressDialog != null
									&& tradeTabAct.progressDialog.isShowing()) {
								tradeTabAct.progressDialog.dismiss();
							}
							if (pl_list.isRefreshing()) {
								pl_list.onRefreshComplete();
							}
							AppTools.debug(TAG, "result " + result);
							// A missing res_code or invest_list makes getString or getJSONArray
							// throw, which lands in the catch block and undoes a pull-up's page
							// increment.
							JSONObject rootObject = new JSONObject(result);
							// 1）请求结果描述信息：res_code
							String resCode = rootObject.getString("res_code");
							// Only res_code "1" counts as success; any other code goes to the
							// host's JudgeCode together with a callback that repeats the request.
							if ("1".equals(resCode)) {
								JSONArray tenderArray = rootObject
										.getJSONArray("invest_list");
								List<TenderParam> tenders = new ArrayList<TenderParam>();
								if (tenderArray != null && tenderArray.length() > 0) {
									Gson gson = new Gson();
									for (int i = 0; i < tenderArray.length(); i++) {
										TenderParam tender = gson.fromJson(
												tenderArray.getString(i),
												TenderParam.class);
										tenders.add(tender);
									}
								}
								setData(tenders);

							} else {
								// The retry callback reuses the current page value, which a failed
								// pull-up otherwise gives back.
								if (page > 1 && !"3".equals(resCode)) page--;
								tradeTabAct.JudgeCode(result, context,
										new BaseAct.RefreshListener() {

											@Override
											public void refreshListener() {
												request(true);
											}
										});
							}
						} catch (Exception e) {
							if (page > 1) page--;
							AppTools.getToast(context,
									getString(R.string.http_err));
							e.printStackTrace();
						}
					}
				}, tradeTabAct.param, tradeTabAct.value, true, true);

	}

	private void setData(List<TenderParam> tenderlist) {
		// An empty result only shows a toast and leaves the current rows in place, even on page 1,
		// so a refresh that returns nothing keeps the old data. A pull-up that found nothing goes
		// back a page, so the next pull-up asks for it again.
		if (tenderlist.size() <= 0) {
			AppTools.getToast(context, getString(R.string.app_tv_no_data));
			if (page > 1) page--;
			return;
		}
		// Page 1 replaces the rows and later pages append; example: 10 rows shown and page 2
		// returning 10 gives 20, and a later pull-down whose page 1 returns 10 rows leaves 10.
		if (page == 1) {
			tenderList.clear();
		}
		for (int i = 0; i < tenderlist.size(); i++) {
			tenderList.add(tenderlist.get(i));
		}
		adapter.setData(tenderList);
	}
}
