/*
 * Shows the paged list of tender records for one bond inside a fragment hosted by ObliContentAct.
 * init() reads the bond from the arguments, binds the adapter to the shared tenderList and loads
 * page 1. Each pull-up then loads the next page. requestTenderList builds its request in the host
 * activity's shared parameter lists and shows that activity's progress dialog. The response is
 * parsed with Gson and passed to setData, and any failure steps the page counter back.
 */
package com.example.android.activity.list;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.example.android.activity.adapter.InvestAdapter;
import com.example.android.custom.ViewPageFrag;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.ObliParam;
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
 *
 * 标的投标记录
 *
 */

public class ObliTenderListFrag extends ViewPageFrag {

	/**
	 * Host activity. Requests use its shared param/value lists, dialog factory and progressDialog,
	 * so the cast in onActivityCreated throws ClassCastException under any other host.
	 */
	private ObliContentAct act;
	private Context context;

	@ViewInject(R.id.pl_listview)
	private PullToRefreshListView pl_listview;

	/**
	 * One-based number of the page last requested. A pull-up raises it before loading, and every
	 * failure or empty result lowers it again, never below 1.
	 */
	private int page = 1;

	/**
	 * Rows from every page loaded so far. The same list instance is handed to the adapter.
	 */
	private List<TenderParam> tenderList = new ArrayList<TenderParam>();
	private InvestAdapter investAdapter;
	private ObliParam obliParam;
	/**
	 * Index of the first visible row, kept current by the scroll listener and read by
	 * canScrollVertically.
	 */
	private int firstItem = 0;
	public static final String TAG = "ObliTenderListFrag";
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		act = (ObliContentAct) getActivity();
		context = act;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_tender_list, container,
				false);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * Must run after onCreateView and onActivityCreated, since it uses pl_listview and context.
	 * The arguments must hold an ObliParam under "obli".
	 */
	public void init() {
		obliParam = (ObliParam) getArguments().getSerializable("obli");

		setAdapter();
		requestTenderList(true);

		// Only pull-up is enabled and the pull-down handler is empty, so page 1 is loaded once,
		// from init.
		pl_listview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		pl_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// For example, from page 1 this asks for page 2; if that load fails, page falls
				// back to 1.
				++page;
				requestTenderList(true);

			}
		});

		pl_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				firstItem = firstVisibleItem;
			}
		});
	}

	private void setAdapter() {
		investAdapter = new InvestAdapter(context);
		investAdapter.setData(tenderList);
		pl_listview.setAdapter(investAdapter);
	}

	/**
	 * 投标记录列表
	 */
	private void requestTenderList(boolean isShow) {
		// With no network the pull-up spinner is ended so the list can be pulled again, and the
		// page increment is undone.
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
			pl_listview.onRefreshComplete();
			if (page > 1) page--;
		} else {
			// The bond id and page are appended to the activity's param and value lists in step,
			// so names and values pair up by index.
			act.initArray();
			if (isShow) {
				act.progressDialog = act.dia
						.getLoginDialog(context, getString(R.string.dialog_msg));
				act.progressDialog.show();
			}
			act.param.add("bondId");
			act.value.add(String.valueOf(obliParam.getId()));
			act.param.add("page");
			act.value.add(String.valueOf(page));
			HttpApi.generalRequest(BaseParam.URL_BOND_TENDERLIST,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							try {
								// The dialog and the refresh indicator are closed before parsing,
								// so they close even when parsing throws.
								if (act.progressDialog != null
										&& act.progressDialog.isShowing()) {
									act.progressDialog.dismiss();
								}
								if (pl_listview.isRefreshing()) {
									pl_listview.onRefreshComplete();
								}
								AppTools.debug(TAG, "result " + result);
								JSONObject rootObject = new JSONObject(result);
								// Only resCode 1 counts as success. optInt returns 0 for a missing
								// code, which takes the failure branch.
								if (rootObject.optInt("resCode") == 1) {
									JSONArray tenderArray = rootObject
											.getJSONArray("data");
									List<TenderParam> tenders = new ArrayList<TenderParam>();
									// An empty data array gives an empty list, which setData
									// reports as no data.
									if (tenderArray != null
											&& tenderArray.length() > 0) {
										Gson gson = new Gson();
										for (int i = 0; i < tenderArray
												.length(); i++) {
											TenderParam tender = gson.fromJson(
													tenderArray.getString(i),
													TenderParam.class);
											tenders.add(tender);
										}
									}
									setData(tenders);
								} else {
									if (page > 1) page--;
									AppTools
											.getToast(
													context,
													getResources()
															.getString(
																	R.string.http_err));
								}
							} catch (Exception e) {
								// Malformed JSON or a missing "data" array lands here: the page is
								// rolled back and an error toast is shown.
								if (page > 1) page--;
								AppTools.getToast(
										context,
										getResources().getString(
												R.string.http_err));
								e.printStackTrace();
							}
						}

					}, act.param, act.value, true, true);
		}
	}

	private void setData(List<TenderParam> tenders) {
		// An empty page leaves the current rows shown and toasts; a pull-up that found nothing goes
		// back a page, so the next pull-up asks for it again.
		if (tenders.size() <= 0) {
			AppTools.getToast(context, getString(R.string.app_tv_no_data));
			if (page > 1) page--;
		} else {
			// Page 1 replaces the rows and later pages append. For example, 10 rows loaded, then
			// 10 more from page 2, gives 20.
			if (page == 1) {
				tenderList.clear();
			}
			for (int i = 0; i < tenders.size(); i++) {
				tenderList.add(tenders.get(i));
			}
			investAdapter.setData(tenderList);
		}

	}

	@Override
	public boolean canScrollVertically(int direction) {
		// True while the list view does not exist yet or the last scroll left a row other than the
		// first at the top. When firstItem is 0 it returns false.
		return pl_listview == null || firstItem != 0;
	}

	@Override
	public CharSequence getTitle(Resources resources) {
		return "";
	}

	@Override
	public String getSelfTag() {
		return TAG;
	}
}
