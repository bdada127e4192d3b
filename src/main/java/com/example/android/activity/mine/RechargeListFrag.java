/*
 * Shows the user's recharge records as a paged list with pull-to-refresh at both ends.
 * onActivityCreated runs init, which binds the adapter to rechargeList, installs the refresh
 * handlers and loads page 1. Pulling down resets page to 1 and pulling up advances it. request
 * sends the page number through the host activity's param and value lists and parses recharge_list
 * into RechargeParam rows. setData replaces the rows on page 1 and appends them otherwise, and
 * every failure path except a res_code of 3 takes a pull-up's page number back by one.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.android.activity.adapter.RechargeAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.custom.BaseFrag;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.RechargeParam;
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
 * 充值记录Frag
 */
public class RechargeListFrag extends BaseFrag {
	private BaseAct hostAct;
	private Context context;
	private String TAG = "RechargeListFrag";
	private String netWorkErr, httpErr;
	
	@ViewInject(R.id.pl_listview)
	private PullToRefreshListView pl_listview;
	
	private RechargeAdapter adapter;
	
	private List<RechargeParam> rechargeList = new ArrayList<RechargeParam>();
	/**
	 * Number of the page last asked for, counted from 1.
	 */
	private int page = 1;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_recharge_list, container, false);
		ViewUtils.inject(this,view);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		 
		// The host activity is a TradeTabAct or an AccountTabAct; param, value, dia and progressDialog are all
		// borrowed from it.
		hostAct = (BaseAct) activity;
		context = activity;
		
		init();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		netWorkErr = getString(R.string.network_err);
		httpErr = getString(R.string.http_err);
	}
	
	private void init(){
		setAdapter();
		bindEvent();
		request(true);
	}
	
	/**
	 * 设置Adapter
	*/
	private void setAdapter() {
		// The adapter is given the field rechargeList itself; setData later fills that same list
		// and hands it over again.
		adapter = new RechargeAdapter(context);
		pl_listview.setAdapter(adapter); 
		adapter.setData(rechargeList);
	}
	
	/**
	 * 绑定事件
	 */
	private void bindEvent() {
		pl_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			/**
			 * 下拉刷新
			 */
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down asks for page 1, which makes setData replace the rows.
				page = 1;
				request(true);
			}

			/**
			 * 上拉刷新
			 */
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-up raises the number before the request, and failures take it back, e.g.
				// 2 becomes 3 and returns to 2.
				page++;
				request(true);
			}

		});
		pl_listview.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	/**
	 * 获取列表
	 */
	private void request(boolean isShow) {
		// With no connection the spinner is stopped and a pull-up's page number is undone without
		// sending anything.
		if (!AppTools.hasInternet(activity)) {
			AppTools.getToast(activity, getString(R.string.network_err));
			pl_listview.onRefreshComplete();
			if (page > 1) page--;
		} else {
			hostAct.initArray();
			hostAct.param.add("page");
			hostAct.value.add(String.valueOf(page));
				
			// Every call in this class passes true, so the host's loading dialog always shows.
			if(isShow){
				hostAct.progressDialog = hostAct.dia.getLoginDialog(context, getString(R.string.dialog_msg));
				hostAct.progressDialog.show();
			}

			HttpApi.generalRequest(BaseParam.URL_RECHARGE_LIST, new HttpApi.HttpRequestListener<String>() {

				public void requestListener(String result) {
					try {
						// Both the dialog and the pull spinner close before parsing, so neither
						// stays up if the reply cannot be read.
						if(hostAct.progressDialog != null && hostAct.progressDialog.isShowing()){
							hostAct.progressDialog.dismiss();
						}
						if (pl_listview.isRefreshing()) {
							pl_listview.onRefreshComplete();
						}
						AppTools.debug(TAG, "result " + result);
						JSONObject rootObject = new JSONObject(result);
						// getString throws when res_code is missing, which ends in the catch.
						String resCode = rootObject.getString("res_code");
						if ("1".equals(resCode)) {
							Gson gson = new Gson();
							JSONArray rechargeArray = rootObject.getJSONArray("recharge_list");
							// This local list hides the field of the same name; only setData
							// copies its rows into the field.
							List<RechargeParam> rechargeList = new ArrayList<RechargeParam>();
							if (rechargeArray != null && rechargeArray.length() > 0) {
								for (int i = 0; i < rechargeArray.length(); i++) {
									RechargeParam recharge = gson.fromJson(rechargeArray.getString(i), RechargeParam.class);
									rechargeList.add(recharge);
								}
							}
							setData(rechargeList);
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
						// A reply that cannot be parsed also undoes a pull-up's page number, then
						// shows httpErr, which onStart set.
						if (page > 1) page--;
						AppTools.getToast(activity, httpErr);
						e.printStackTrace();
					}
				}
			}, hostAct.param, hostAct.value, true, true);
		}
	}
	
	/**
	 * 设置数据
	 * @param rechargelist
	*/
	private void setData(List<RechargeParam> rechargelist) {
		// An empty page only shows a toast; rows already shown stay, even when page is 1. A pull-up
		// that found nothing goes back a page, so the next pull-up asks for it again.
		if (rechargelist.size() <= 0) {
			AppTools.getToast(context, getString(R.string.list_tv_no_bid));
			if (page > 1) page--;
		} else {
			// Page 1 clears the old rows first; later pages append, so 10 rows plus a page of 10
			// gives 20.
			if (page == 1) {
				rechargeList.clear();
			}
			for (int i = 0; i < rechargelist.size(); i++) {
				rechargeList.add(rechargelist.get(i));
			}
			adapter.setData(rechargeList);
		}
	}

}
