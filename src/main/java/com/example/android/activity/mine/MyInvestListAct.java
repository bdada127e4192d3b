/*
 * Lists the user's investments one page at a time in a pull-to-refresh list and opens the detail
 * screen for a tapped row. The page field is the shared state: pulling down resets it to 1 and
 * replaces the list, and pulling up advances it and appends. A failure or empty reply on a later
 * page steps it back. tenderList is the one list handed to the adapter, and setData changes it in
 * place.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.activity.adapter.MyInvestAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.tools.HttpApi.HttpRequestListener;
import com.example.android.vo.BaseParam;
import com.example.android.vo.TenderParam;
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

public class MyInvestListAct extends BaseAct {

	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.pl_listview)
	private PullToRefreshListView pl_list;
	
	private String TAG = "MyInvestListAct";
	private Context context = this;
	private MyInvestAdapter adapter;
	private List<TenderParam> tenderList = new ArrayList<TenderParam>();
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invest_list);
		ViewUtils.inject(this);
		
		tv_title.setText(R.string.invest_list_title);
		ll_left.setVisibility(View.VISIBLE);
		
		setAdapter();
		bindEvent();
		
		request(true);
	}
	
	private void bindEvent(){
		Click click = new Click();
		ll_left.setOnClickListener(click);
	}
	
	private void setAdapter(){
		adapter = new MyInvestAdapter(context);
		adapter.setData(tenderList);
		// Mode.BOTH enables both pull directions, one for each callback below.
		pl_list.setMode(Mode.BOTH);
		pl_list.setAdapter(adapter);
		pl_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				Intent intent = new Intent(context,MyInvestDetailAct.class);
				// Row positions run one ahead of tenderList, so a tap at position 1 opens
				// tenderList index 0.
				intent.putExtra("tender", tenderList.get(position-1));
				startActivity(intent);
			}		
		});
		pl_list.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// A pull-down always starts again from page 1, and setData then clears the old
				// rows before adding.
				page = 1;
				request(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// page is advanced before the request, so the request asks for the next page; a
				// request that brings nothing gives it back.
				page++;
				request(true);
			}
			
		});
	}
	
	/**
	 * Sends the current page to URL_MY_TRENDLIST. With no connection it ends any refresh animation
	 * and steps the page back. For example, a pull-up from page 2 to 3 returns to 2, so the next
	 * pull-up asks for page 3 again.
	 */
	private void request(boolean isShow){
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.http_err));
			pl_list.onRefreshComplete();
			if (page > 1) page--;
		} else {
			initArray();
			param.add("page");
			// The page is sent as its decimal text, for example "3".
			value.add(String.valueOf(page));
			
			if (isShow) {
				progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
				progressDialog.show();
			}

			HttpApi.generalRequest(BaseParam.URL_MY_TRENDLIST,
					new HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							try {
								// The dialog and the refresh indicator are both closed before
								// parsing, so a bad reply leaves neither running.
								if (progressDialog != null && progressDialog.isShowing())
									progressDialog.dismiss();
								if (pl_list.isRefreshing()) {
									pl_list.onRefreshComplete();
								}

								AppTools.debug(TAG, "result " + result);
								
								JSONObject root_obj = new JSONObject(result);
								// Success is resCode "1"; the records sit in the TenderList array,
								// and Gson parses each one on its own.
								String resCode = root_obj.getString("resCode");

								if ("1".equals(resCode)) {
									JSONArray tenders = root_obj.getJSONArray("TenderList");//投资记录列表
									List<TenderParam> pageTenders = new ArrayList<TenderParam>();//存放解析后的投资记录
									// An empty array leaves pageTenders empty, which setData
									// treats as no data.
									if(tenders != null && tenders.length() > 0){
										Gson gson = new Gson();
										for(int i=0;i<tenders.length();i++){
											TenderParam tender = gson.fromJson(tenders.getString(i), TenderParam.class);
											pageTenders.add(tender);
										}
									}			
									setData(pageTenders);
								} 
								
								else {
									// A failed pull-up goes back a page; a token refresh (3)
									// retries it.
									if (page > 1 && !"3".equals(resCode)) page--;
									JudgeCode(result, context,
											new RefreshListener() {

												@Override
												public void refreshListener() {
													request(true);
												}
											});

								}
							} catch (Exception e) {
								// A parse error also rolls a later page back, keeping the page
								// number in step with the rows held.
								if (page > 1) page--;
								AppTools.getToast(context, getString(R.string.http_err));
								e.printStackTrace();
							}
						}
					}, param, value, true, true);
		}
	}
	
	/**
	 * Applies one page of results. Page 1 clears tenderList before adding, and later pages append:
	 * 10 rows from page 1 plus 5 from page 2 give 15.
	 */
	private void setData(List<TenderParam> tenderlist){
		// An empty result only shows a toast and leaves tenderList as it was, even on page 1. A
		// pull-up that found nothing goes back a page, so the next pull-up asks for it again.
		if(tenderlist.size() <= 0){
			AppTools.getToast(context, getString(R.string.app_tv_no_data));
			if (page > 1) page--;
		}
		else{
			if(page == 1){
				tenderList.clear();
			}
			for(int i=0;i<tenderlist.size();i++){
				tenderList.add(tenderlist.get(i));
			}
			// The same list object the adapter already holds is passed to it again after the
			// change.
			adapter.setData(tenderList);
		}
		
	}
	
	class Click implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.include_ll_left:
					// The back arrow closes this screen.
					finish();
					break;
			}
		}
	}
}
