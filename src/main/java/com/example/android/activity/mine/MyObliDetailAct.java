/*
 * Shows one paged list for a single debt item passed in the intent as "obliparam". When the "type"
 * extra is "obli" it lists transferees from URL_SELL_DETAIL; otherwise it lists collection rows
 * from URL_REPAYPLAN. onCreate reads the extras, bindEvent wires back navigation and
 * pull-to-refresh, and setView picks the adapter and makes the first request. Both request methods
 * share the page counter: pull-down sets it to 1, pull-up adds one, and each failure path takes a
 * pull-up back one page. Successful replies are parsed from data.list with Gson and passed to
 * setCollectionData or setTransferData, which replace or append rows.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.activity.adapter.CollectionAdapter;
import com.example.android.activity.adapter.TransfereeAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.CollectionParam;
import com.example.android.vo.ObliParam;
import com.example.android.vo.TransfereeParam;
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

public class MyObliDetailAct extends BaseAct {

	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;

	@ViewInject(R.id.pl_listview)
	private PullToRefreshListView pl_listview;

	private Context context = this;
	private String TAG = "MyObliDetailAct";
	/**
	 * Supplies the id for the collection list or the bondId for the transferee list on every
	 * request. It is set once in onCreate.
	 */
	private ObliParam obliparam;

	private CollectionAdapter collectionAdapter;
	private List<CollectionParam> collectionList = new ArrayList<CollectionParam>();

	private TransfereeAdapter transfereeAdapter;
	private List<TransfereeParam> transferList = new ArrayList<TransfereeParam>();

	/**
	 * The page number starts at 1 and is shared by both list types. Only a pull-up raises it, and
	 * every decrement is guarded so it never drops below 1.
	 */
	private int page = 1;
	/**
	 * "obli" selects transferees and any other value selects collections. getStringExtra returns
	 * null when the extra is absent, and "obli".equals(null) is false, so a missing type shows
	 * collections.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_obli_detail);
		ViewUtils.inject(this);
		ll_left.setVisibility(View.VISIBLE);
		obliparam = (ObliParam) getIntent().getSerializableExtra("obliparam");
		type = getIntent().getStringExtra("type");
		bindEvent();
		setView();
	}

	private void bindEvent() {
		Click click = new Click();
		ll_left.setOnClickListener(click);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which asks for the next
		// page.
		pl_listview.setMode(PullToRefreshBase.Mode.BOTH);
		pl_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						if ("obli".equals(type)) {
							requestSell(true);
						} else {
							requestCollection(true);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is raised before the request so the new page is sent. The
						// request and data methods undo this if that page fails or comes back
						// empty: from page 2, a pull-up asks for page 3, and an empty reply sets
						// it back to 2.
						page++;
						if ("obli".equals(type)) {
							requestSell(true);
						} else {
							requestCollection(true);
						}
					}
				});
	}

	private void setView() {
		if ("obli".equals(type)) {
			tv_title.setText(getString(R.string.obli_detail_transferee));
			transfereeAdapter = new TransfereeAdapter(context);
			pl_listview.setAdapter(transfereeAdapter);
			requestSell(true);
		} else {
			tv_title.setText(getString(R.string.obli_detail_collection));
			collectionAdapter = new CollectionAdapter(context);
			pl_listview.setAdapter(collectionAdapter);
			requestCollection(true);
		}
	}

	private void requestCollection(boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
			pl_listview.onRefreshComplete();
			// The spinner is stopped here because no reply will arrive to stop it, and the pull-up
			// increment is undone.
			if (page > 1) page--;
		} else {
			initArray();
			// Names and values are added in matching order, so "id" pairs with the item id and
			// "page" with the page number.
			param.add("id");
			value.add(String.valueOf(obliparam.getId()));
			param.add("page");
			value.add(String.valueOf(page));
			// Every caller in this class passes true, so the dialog also shows during
			// pull-to-refresh.
			if (isShow) {
				progressDialog = dia.getLoginDialog(context,
						getString(R.string.dialog_msg));
				progressDialog.show();
			}
			HttpApi.generalRequest(BaseParam.URL_REPAYPLAN,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							try {
								// The dialog and refresh indicator are closed before parsing, so
								// they still end when a malformed reply lands in the catch block.
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								if (pl_listview.isRefreshing()) {
									pl_listview.onRefreshComplete();
								}
								AppTools.debug(TAG, "result " + result);
								JSONObject rootObject = new JSONObject(result);
								String resCode = rootObject.getString("resCode");
								// "1" is the only success code. Any other code, including "3",
								// goes to JudgeCode with a callback that reissues this same
								// request.
								if ("1".equals(resCode)) {
									JSONObject data = rootObject.getJSONObject("data");
									// org.json throws if "list" is missing or not an array, which
									// lands in the catch block and rolls the page back.
									JSONArray collectionArray = data.getJSONArray("list");

									List<CollectionParam> collections = new ArrayList<CollectionParam>();
									if (collectionArray != null && collectionArray.length() > 0) {
										Gson gson = new Gson();
										for (int i = 0; i < collectionArray.length(); i++) {
											CollectionParam collection = gson.fromJson(
													collectionArray.getString(i),
													CollectionParam.class);
											collections.add(collection);
										}
									}
									// An empty array still reaches setCollectionData, which shows
									// the no-data toast.
									setCollectionData(collections);

								} else {
									// A failed pull-up goes back a page; a token refresh (3)
									// retries it.
									if (page > 1 && !"3".equals(resCode)) page--;
									JudgeCode(result, context,
											new RefreshListener() {

												@Override
												public void refreshListener() {
													requestCollection(true);
												}
											});
								}
							} catch (Exception e) {
								// Any parse or Gson failure takes a pull-up back one page, so the
								// same page is asked for next time.
								if (page > 1) page--;
								AppTools.getToast(context,getString(R.string.http_err));
								e.printStackTrace();
							}
						}
					}, param, value, true, true);
		}
	}

	/**
	 * Page 1 replaces the rows, and later pages append. For example, 10 rows followed by a page 2
	 * of 10 gives 20. An empty result shows the no-data toast, and a pull-up that found nothing
	 * goes back a page, so the next pull-up asks for it again.
	 */
	private void setCollectionData(List<CollectionParam> collectionlist) {
		if (collectionlist.size() == 0) {
			AppTools.getToast(context, getString(R.string.app_tv_no_data));
			if (page > 1) page--;
		} else {
			if (page == 1) {
				collectionList.clear();
			}
			for (int i = 0; i < collectionlist.size(); i++) {
				collectionList.add(collectionlist.get(i));
			}
			collectionAdapter.setData(collectionList);
		}
	}

	private void requestSell(boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
			pl_listview.onRefreshComplete();
			if (page > 1) page--;
		} else {
			initArray();
			param.add("userId");
			// Unlike the collection request, this one sends the logged-in uid and OAuth token,
			// along with the bond id and page.
			value.add(String.valueOf(myApp.getLandParam().getUid()));
			param.add("oauthToken");
			value.add(String.valueOf(myApp.getLandParam().getOauth_token()));
			param.add("bondId");
			value.add(String.valueOf(obliparam.getBondId()));
			param.add("page");
			value.add(String.valueOf(page));
			if (isShow) {
				progressDialog = dia.getLoginDialog(context,
						getString(R.string.dialog_msg));
				progressDialog.show();
			}
			HttpApi.generalRequest(BaseParam.URL_SELL_DETAIL,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							try {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								if (pl_listview.isRefreshing()) {
									pl_listview.onRefreshComplete();
								}
								AppTools.debug(TAG, "result " + result);
								JSONObject rootObject = new JSONObject(result);
								String resCode = rootObject.getString("resCode");
								if ("1".equals(resCode)) {
									JSONObject data = rootObject.getJSONObject("data");
									JSONArray transfereeArray = data.getJSONArray("list");

									List<TransfereeParam> transfereeList = new ArrayList<TransfereeParam>();
									if (transfereeArray != null && transfereeArray.length() > 0) {
										Gson gson = new Gson();
										for (int i = 0; i < transfereeArray.length(); i++) {
											TransfereeParam transferee = gson.fromJson(
													transfereeArray.getString(i),
													TransfereeParam.class);
											transfereeList.add(transferee);
										}
									}
									setTransferData(transfereeList);

								} else {
									// The rollback rule matches the collection request: code "3"
									// keeps the page so that JudgeCode's retry asks for it again.
									if (page > 1 && !"3".equals(resCode)) page--;
									JudgeCode(result, context,
											new RefreshListener() {

												@Override
												public void refreshListener() {
													requestSell(true);
												}
											});
								}
							} catch (Exception e) {
								if (page > 1) page--;
								AppTools.getToast(context,getString(R.string.http_err));
								e.printStackTrace();
							}
						}
					}, param, value, true, true);
		}
	}

	/**
	 * Works like setCollectionData for transferees: page 1 clears transferList before appending,
	 * later pages append, and an empty reply shows a toast and steps a pull-up back one page.
	 */
	private void setTransferData(List<TransfereeParam> transferlist) {
		if (transferlist.size() == 0) {
			AppTools.getToast(context, getString(R.string.app_tv_no_data));
			if (page > 1) page--;
		} else {
			if (page == 1) {
				transferList.clear();
			}
			for (int i = 0; i < transferlist.size(); i++) {
				transferList.add(transferlist.get(i));
			}
			// The whole accumulated list is passed each time, not only the new rows.
			transfereeAdapter.setData(transferList);
		}
	}

	class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_ll_left:
				finish();
				break;
			}
		}
	}
}
