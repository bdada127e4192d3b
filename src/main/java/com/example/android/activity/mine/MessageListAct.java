/*
 * Shows the signed-in user's messages as a paged list that can be pulled down and pulled up. The
 * page field is shared by the pull listeners and the request callback: pulling down resets it to
 * 1, pulling up moves it forward, and every failure path steps it back. Each response's msgList is
 * parsed into NoticeParam objects, which replace the list on page 1 and are appended on later
 * pages. Tapping a row opens MessageContentAct with that row's notice.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.activity.adapter.NoticeAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.NoticeParam;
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

public class MessageListAct extends BaseAct {
	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.pl_listview)
	private PullToRefreshListView pl_listview;
	private Context context = this;
	private NoticeAdapter adapter;
	private String TAG = "NoticeListAct";
	/**
	 * The activity owns this list, and the adapter is given the same list through setData.
	 */
	private List<NoticeParam> noticeList = new ArrayList<NoticeParam>();
	/**
	 * Page numbers start at 1 and are sent to the server as the "page" parameter.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_notice_list);
		ViewUtils.inject(this);
		ll_left.setVisibility(View.VISIBLE);
		tv_title.setText(getString(R.string.mine_tv_msg_notice));
		bindEvent();
		request(true);
		setAdapter();
	}

	private void bindEvent() {
		Click click = new Click();
		ll_left.setOnClickListener(click);
	}

	class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_ll_left:
				onBackPressed();
				break;

			default:
				break;
			}
		}

	}

	private void setAdapter() {
		adapter = new NoticeAdapter(context, true);
		adapter.setData(noticeList);
		// BOTH turns on pull-down and pull-up, which call the two listener methods below.
		pl_listview.setMode(PullToRefreshBase.Mode.BOTH);
		pl_listview.setAdapter(adapter);
		pl_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				request(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page moves forward before the request; a failure or an empty result moves it
				// back.
				page++;
				request(true);
			}
		});
		pl_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(context, MessageContentAct.class);
				// Subtracting 1 turns the listener position into a list index, so position 1 reads
				// noticeList[0].
				intent.putExtra("notice", noticeList.get(position-1));
				startActivity(intent);
			}
		});
	}

	// 获取数据
	private void request(boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
			// The refresh spinner is stopped and the page increment undone, for example 3 back to
			// 2, so the next pull-up asks for the same page.
			pl_listview.onRefreshComplete();
			if (page > 1) page--;
		} else {
			initArray();
			if (isShow) {
				progressDialog = dia.getLoginDialog(context,
						getString(R.string.dialog_msg));
				progressDialog.show();
			}
			param.add("uid");
			// uid and oauth_token come from the LandParam stored at login, so this screen needs a
			// completed login.
			value.add(myApp.getLandParam().getUid() + "");
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("page");
			value.add(String.valueOf(page));
			HttpApi.generalRequest(BaseParam.URL_MESSAGE_LIST,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							try {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								// The spinner is stopped before parsing, so it also stops when
								// parsing throws.
								if (pl_listview.isRefreshing()) {
									pl_listview.onRefreshComplete();
								}
								AppTools.debug(TAG, "result " + result);

								JSONObject rootObject = new JSONObject(result);
								// optInt returns 0 when res_code is missing, so such a response
								// takes the failure branch.
								if ((rootObject.optInt("res_code")) == 1) {
									Gson gson = new Gson();
									JSONArray jsonArray = rootObject
											.getJSONArray("msgList");
									List<NoticeParam> notices = new ArrayList<NoticeParam>();
									if (jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											NoticeParam notice = gson.fromJson(
													jsonArray.getString(i),
													NoticeParam.class);
											notices.add(notice);
										}
									}
									setData(notices);
								} else {
									// A failed pull-up goes back a page; a token refresh (3)
									// retries it.
									if (page > 1 && rootObject.optInt("res_code") != 3) page--;
									JudgeCode(result, context,
											new RefreshListener() {

												@Override
												public void refreshListener() {
													request(true);
												}
											});
								}
							} catch (Exception e) {
								// A parse error undoes a pull-up the same way as a failed
								// response.
								if (page > 1) page--;
								AppTools.getToast(context, getResources()
										.getString(R.string.http_err));
								e.printStackTrace();
							}
						}
					}, param, value, true, true);
		}
	}

	private void setData(List<NoticeParam> noticelist) {
		// The empty toast appears for any page, including when page 1 comes back empty.
		if(noticelist.size()==0){
			AppTools.getToast(context, getString(R.string.no_data));
		}
		// Page 1 replaces the whole list, so a pull-down after several pages starts fresh.
		if (page == 1) {
			noticeList.clear();
		} 
		for(NoticeParam vo:noticelist){
			noticeList.add(vo);
		}
		// The adapter gets the updated list after every response.
		adapter.setData(noticeList);
		// An empty later page goes back a page, so the next pull-up asks for it again.
		if (noticelist.size() == 0 && page > 1) {
			page--;
		}
	}
}
