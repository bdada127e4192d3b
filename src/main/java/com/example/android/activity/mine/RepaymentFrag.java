/*
 * Shows one pull-to-refresh repayment list inside a TradeTabAct host. Request parameters, the
 * progress dialog and JudgeCode all come from the host, through tradeTabAct. request posts only
 * the page to the repayment endpoint and reads "res_code" and "collection_list" from the reply.
 * setData then replaces or extends the rows. Setup starts in onActivityCreated: the host is cast,
 * the adapter and refresh events are set, and page 1 is loaded.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.android.activity.adapter.RepaymentAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.custom.BaseFrag;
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
 * 还款列表Fragment
 * 
 */
public class RepaymentFrag extends BaseFrag {

	@ViewInject(R.id.pl_listview)
	private PullToRefreshListView pl_listview;
	
	private RepaymentAdapter adapter;
	
	/**
	 * Cast from activity in onActivityCreated. A host of any other type throws ClassCastException
	 * there.
	 */
	private TradeTabAct tradeTabAct; // 宿主Activity
	
	private Context context;
	
	private String TAG="RepaymentFrag";
	
	private List<RepaymentParam> repaymentList=new ArrayList<RepaymentParam>(); // 还款列表数据
	
	private int page=1; // 第几页的回款列表
	
	private String netWorkErr;
	
	/**
	 * Set in onStart and used by the exception path of request.
	 */
	private String httpErr;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.frag_repayment_list, container, false);
		// Binds pl_listview against the inflated view, so it is ready before onActivityCreated
		// calls init.
		ViewUtils.inject(this, view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host and context must be set before init, because request uses both.
		tradeTabAct=(TradeTabAct) activity;
		context=activity;
		init();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		netWorkErr=getString(R.string.network_err);
		httpErr=getString(R.string.http_err);
	}
	
	// 初始化
	private void init(){
		setAdapter();
		bindEvent();
		request(true);
	}
	
	// 设置Adapter
	private void setAdapter(){
		// The adapter is attached first and then given repaymentList, the one list that holds
		// every loaded row.
		adapter=new RepaymentAdapter(context);
		pl_listview.setAdapter(adapter);
		adapter.setData(repaymentList);
	}
	
	// 绑定事件
	private void bindEvent(){
		pl_listview.setMode(PullToRefreshBase.Mode.BOTH);
		pl_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Page 1 makes setData clear the old rows.
				page=1;
				request(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page goes up before the request, and it is given back if the request fails
				// or comes back empty.
				page++;
				request(true);
			}
		});
	}
	
	// 获取还款记录
	private void request(boolean isShow){
		// When offline, nothing is sent. The indicator is closed and an advanced page is given
		// back.
		if(!AppTools.hasInternet(activity)){
			AppTools.getToast(activity, getString(R.string.network_err));
			pl_listview.onRefreshComplete();
			if(page>1)page--;
		}else{
			// The parameter lists live on the host activity, so they are filled through
			// tradeTabAct.
			tradeTabAct.initArray();
			tradeTabAct.param.add("page");
			tradeTabAct.value.add(String.valueOf(page));
			
			if(isShow){
				tradeTabAct.progressDialog=tradeTabAct.dia.getLoginDialog(context,
						getString(R.string.dialog_msg));
				tradeTabAct.progressDialog.show();
			}
			
			HttpApi.generalRequest(BaseParam.URL_BORROW_REPAYMENT, new HttpApi.HttpRequestListener<String>() {
				
				@Override
				public void requestListener(String result) {
					try {
						if(tradeTabAct.progressDialog!=null&&tradeTabAct.progressDialog.isShowing()){
							tradeTabAct.progressDialog.dismiss();
						}
						if(pl_listview.isRefreshing()){
							pl_listview.onRefreshComplete();
						}
						
						AppTools.debug(TAG, "result "+result);
						Gson gson;
						JSONObject rootObject=new JSONObject(result);
						// This reply uses "res_code" and "collection_list", not the "resCode" and
						// "data" keys used by RepaymentAct.
						String resCode=rootObject.getString("res_code");
						if("1".equals(resCode)){
							gson=new Gson();
							JSONArray repaymentArray=rootObject.getJSONArray("collection_list");
							List<RepaymentParam> repayments=new ArrayList<RepaymentParam>();
							// A null or empty array gives an empty list, which setData reports as
							// no data.
							if(repaymentArray!=null&&repaymentArray.length()>0){
								for(int i=0;i<repaymentArray.length();i++){
									RepaymentParam repayment=gson.fromJson(repaymentArray.getString(i), RepaymentParam.class);
									repayments.add(repayment);
								}
							}
							setData(repayments);
						}else{
							// The retry callback repeats the request with the current page, which
							// a failed pull-up otherwise gives back.
							if(page>1&&!"3".equals(resCode))page--;
							tradeTabAct.JudgeCode(result, context, new BaseAct.RefreshListener() {
								
								@Override
								public void refreshListener() {
									request(true);
								}
							});
						}
					} catch (Exception e) {
						// A reply that fails to parse gives back an advanced page and shows
						// httpErr.
						if(page>1)page--;
						AppTools.getToast(activity, httpErr);
						e.printStackTrace();
					}
				}
			}, tradeTabAct.param, tradeTabAct.value, true, true);
		}
	}
	
	// 设置数据
	private void setData(List<RepaymentParam> repaymentlist){
		// An empty page leaves the shown rows unchanged and shows a toast; a pull-up that found
		// nothing goes back a page, so the next pull-up asks for it again.
		if(repaymentlist.size()<=0){
			AppTools.getToast(context, getString(R.string.list_tv_no_bid));
			if(page>1)page--;
		}else{
			// Example: if page 2 returns 5 rows and 10 are already shown, the list grows to 15.
			// Page 1 replaces the rows instead.
			if(page==1){// 如果是下拉
				repaymentList.clear();
			}
			for(int i=0;i<repaymentlist.size();i++){
				repaymentList.add(repaymentlist.get(i));
			}
			// The same list object is passed again so the adapter shows the new rows.
			adapter.setData(repaymentList);
		}
	}
}
