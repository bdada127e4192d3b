/*
 * Shows a paged, pull-to-refresh list of withdrawal records inside a host BaseAct, sending its
 * requests through the host's shared lists and dialogs. Once the activity exists it binds the
 * adapter to withDrawList, sets up the pull listener and loads page 1. Pull-down resets page to 1,
 * and pull-up increments it. Each response's cash_list is parsed into WithDrawParam objects and
 * handed to setData, which replaces the rows on page 1 and appends them otherwise. page steps back
 * when a later page fails or comes back empty, so the next pull-up asks for that page again.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.android.activity.adapter.WithDrawAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.custom.BaseFrag;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.WithDrawParam;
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

public class WithDrawListFrag extends BaseFrag {
	@ViewInject(R.id.pl_listview)
	private PullToRefreshListView pl_listview;

	private String httpErr, netWorkErr;
	private BaseAct hostAct;
	private Context context;
	private String TAG = "WithDrawListFrag";
	private WithDrawAdapter adapter;

	/**
	 * The list the adapter is bound to; setData changes it in place and hands it to the adapter
	 * again.
	 */
	private List<WithDrawParam> withDrawList = new ArrayList<WithDrawParam>();
	// 当前页数
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_withdraw_list, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host activity is a TradeTabAct or an AccountTabAct. Requests use its shared param/value lists,
		// progress dialog and JudgeCode.
		hostAct = (BaseAct) activity;
		context = activity;
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The error text read here is used by the response's catch block.
		netWorkErr = getString(R.string.network_err);
		httpErr = getString(R.string.http_err);
	}

	private void init() {
		setAdapter();
		bindEvent();
		request(true);
	}

	/**
	 * 设置adapter
	 */
	private void setAdapter() {
		adapter = new WithDrawAdapter(context);
		pl_listview.setAdapter(adapter);
		adapter.setData(withDrawList);
	}

	/**
	 * 绑定监听器
	 */
	private void bindEvent() {
		// BOTH enables pull-down and pull-up, which drive the two callbacks below.
		pl_listview.setMode(PullToRefreshBase.Mode.BOTH);
		pl_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				request(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page = page + 1;
				request(true);
			}
		});
	}

	/**
	 * 发送网络请求
	 * 
	 * @param isShow 是否显示加载框
	 */
	private void request(boolean isShow) {
		// Offline, the spinner is stopped and a pull-up's increment is undone; for example, page 3
		// goes back to 2.
		if (!AppTools.hasInternet(activity)) {
			AppTools.getToast(activity, getString(R.string.network_err));
			pl_listview.onRefreshComplete();
			if (page > 1) page--;
		} else {
			// The host's shared lists are reset, and only the page number is sent; for example,
			// the first pull-up sends page=2.
			hostAct.initArray();
			hostAct.param.add("page");
			hostAct.value.add(String.valueOf(page));
			// Every caller in this class passes true.
			if (isShow) {
				hostAct.progressDialog = hostAct.dia.getLoginDialog(context, getString(R.string.dialog_msg));
				hostAct.progressDialog.show();
			}
			HttpApi.generalRequest(BaseParam.URL_WITHDRAW_LIST, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					try {
						if (hostAct.progressDialog != null && hostAct.progressDialog.isShowing()) {
							hostAct.progressDialog.dismiss();
						}
						// The spinner is stopped before parsing, so it also stops when the
						// response cannot be parsed.
						if (pl_listview.isRefreshing()) {
							pl_listview.onRefreshComplete();
						}
						AppTools.debug(TAG, "result " + result);
						JSONObject rootObject = new JSONObject(result);
						String resCode = rootObject.getString("res_code");
						if ("1".equals(resCode)) {
							Gson gson = new Gson();
							// optJSONArray returns null when cash_list is missing; that case and
							// an empty array both reach setData as an empty list.
							JSONArray cashArray = rootObject.optJSONArray("cash_list");
							List<WithDrawParam> withdrawList = new ArrayList<WithDrawParam>();
							if (cashArray != null && cashArray.length() > 0) {
								for (int i = 0; i < cashArray.length(); i++) {
									WithDrawParam withDraw = gson.fromJson(cashArray.getString(i), WithDrawParam.class);
									withdrawList.add(withDraw);
								}
							}
							setData(withdrawList);
						} else {
							// A failed pull-up goes back a page; a token refresh (3) retries it.
							if (page > 1 && !"3".equals(resCode)) page--;
							hostAct.JudgeCode(result, context, new BaseAct.RefreshListener() {
								@Override
								public void refreshListener() {
									request(true);
								}
							});

						}
					} catch (Exception e) {
						// A parse failure also undoes the page step, and the error toast is shown.
						if (page > 1) page--;
						AppTools.getToast(activity, httpErr);
						e.printStackTrace();
					}
				}
			}, hostAct.param, hostAct.value, true, true);
		}
	}

	/**
	 * 列表数据
	 * 
	 * @param withdrawlist 本次请求返回的提现记录
	 */
	private void setData(List<WithDrawParam> withdrawlist) {
		// A pull-up that found nothing goes back a page, so the next pull-up asks for it again.
		if (withdrawlist.size() <= 0) {
			AppTools.getToast(context, getString(R.string.list_tv_no_bid));
			if (page > 1) page--;
		} else {
			// Page 1 replaces the old rows so a pull-down does not duplicate them, while later
			// pages append. Example: page 1 loads 10 rows, and a pull-up adds page 2 for 20 in
			// all.
			if (page == 1) {
				withDrawList.clear();
			}
			for (int i = 0; i < withdrawlist.size(); i++) {
				withDrawList.add(withdrawlist.get(i));
			}
			adapter.setData(withDrawList);
		}
	}

}
