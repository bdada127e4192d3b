/*
 * Shows four credit-transfer lists in one pull-to-refresh list. Each tab has its own list,
 * adapter, page number and URL, all picked by the tab index through the getList, getAdapter,
 * getPage and getUrl switches. Pulling down resets the current tab to page 1 and pulling up
 * advances its page; both go through request, which posts the page number, parses the "data" array
 * with Gson and passes it to setData. Each adapter holds the very list set in setAdapter, so these
 * lists are changed in place and never replaced.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.activity.adapter.BaseXutilsAdapter;
import com.example.android.activity.adapter.ObliInAdapter;
import com.example.android.activity.adapter.ObliOutAdapter;
import com.example.android.activity.adapter.ObliTransferAdapter;
import com.example.android.activity.adapter.ObliUseableAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.ObliParam;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的债权转让：可转让、转让中、已转入、已转出四个标签共用一个下拉列表，各用自己的适配器
 * （ObliUseableAdapter、ObliTransferAdapter、ObliInAdapter、ObliOutAdapter）和页码。
 * 可转让在打开时加载，其余标签第一次选中时加载，之后只靠下拉/上拉刷新。
 */
public class MyObliListAct extends BaseAct {

	/** ObliTransferAdapter（另一个包）通过 act.TAG 读取，所以要 public */
	public static String TAG = "MyObliListAct";
	/**
	 * Kept so the anonymous listeners below can pass the activity as a Context.
	 */
	private Context context = this;

	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.list_tv_obli_useable)
	private TextView tv_useable; // 可转让
	@ViewInject(R.id.list_tv_obli_ing)
	private TextView tv_ing; // 转让中
	@ViewInject(R.id.list_tv_obli_in)
	private TextView tv_in; // 已转入
	@ViewInject(R.id.list_tv_obli_out)
	private TextView tv_out; // 已转出
	@ViewInject(R.id.pl_listview)
	private PullToRefreshListView pl_listview;

	// 标签编号
	private static final int USEABLE = 0;
	private static final int TRANSFER = 1;
	private static final int IN = 2;
	private static final int OUT = 3;
	/**
	 * Decides which list, adapter and page the item-click and refresh handlers use.
	 */
	private int tab = USEABLE; // 当前标签

	private ObliUseableAdapter useableAdapter;
	private ObliTransferAdapter transferAdapter;
	private ObliInAdapter inAdapter;
	private ObliOutAdapter outAdapter;

	/**
	 * The same instances are handed to the adapters in setAdapter; setData fills them in place and
	 * passes the same instance back.
	 */
	private List<ObliParam> useableList = new ArrayList<ObliParam>();
	private List<ObliParam> transferList = new ArrayList<ObliParam>();
	private List<ObliParam> inList = new ArrayList<ObliParam>();
	private List<ObliParam> outList = new ArrayList<ObliParam>();

	/** 各列表的页码，从 1 开始；第 1 页替换列表，之后的页追加 */
	private int useablepage = 1;
	/** ObliTransferAdapter 取消转让后置为 1 再调用 requestTransfer(true) */
	public int transferpage = 1;
	private int inpage = 1;
	private int outpage = 1;

	/** 转让中、已转入、已转出是否已加载过 */
	private boolean isTransfer = false;
	private boolean isIn = false;
	private boolean isOut = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_obli_list);
		ViewUtils.inject(this);
		tv_title.setText(getString(R.string.my_obli_title));
		ll_left.setVisibility(View.VISIBLE);

		setAdapter();
		bindEvent();
		requestUseable(true);
	}

	private void setAdapter() {
		useableAdapter = new ObliUseableAdapter(context);
		useableAdapter.setData(useableList);
		transferAdapter = new ObliTransferAdapter(context);
		transferAdapter.setData(transferList);
		inAdapter = new ObliInAdapter(context);
		inAdapter.setData(inList);
		outAdapter = new ObliOutAdapter(context);
		outAdapter.setData(outList);
		// BOTH：下拉重载第 1 页，上拉加载下一页
		pl_listview.setMode(Mode.BOTH);
		// Only the first tab's adapter is attached at start; showTab swaps adapters later.
		pl_listview.setAdapter(useableAdapter);
	}

	private void bindEvent() {
		Click click = new Click();
		ll_left.setOnClickListener(click);
		tv_useable.setOnClickListener(click);
		tv_ing.setOnClickListener(click);
		tv_in.setOnClickListener(click);
		tv_out.setOnClickListener(click);

		pl_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 下拉列表的头占第 0 行，所以减一；已转出的看受让记录，其余看回款计划
				Intent intent = new Intent(context, MyObliDetailAct.class);
				intent.putExtra("obliparam", getList(tab).get(position - 1));
				intent.putExtra("type", tab == OUT ? "obli" : "");
				startActivity(intent);
			}
		});
		// OnRefreshListener2 gives separate callbacks for pull-down and pull-up, which Mode.BOTH
		// makes possible.
		pl_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Page 1 makes setData clear the list before adding, so a pull-down replaces the
				// rows.
				setPage(tab, 1);
				request(tab, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// For example, with page 2 loaded a pull-up asks for page 3, and setData appends
				// its rows to those of pages 1 and 2.
				setPage(tab, getPage(tab) + 1);
				request(tab, true);
			}
		});
	}

	/** 切换标签：换颜色、换适配器，第一次选中时加载 */
	private void showTab(int which) {
		// Set first, so later pulls and item clicks act on the new tab.
		tab = which;
		tv_useable.setTextColor(getResources().getColor(which == USEABLE ? R.color.list_tab_pre : R.color.list_tab_nor));
		tv_ing.setTextColor(getResources().getColor(which == TRANSFER ? R.color.list_tab_pre : R.color.list_tab_nor));
		tv_in.setTextColor(getResources().getColor(which == IN ? R.color.list_tab_pre : R.color.list_tab_nor));
		tv_out.setTextColor(getResources().getColor(which == OUT ? R.color.list_tab_pre : R.color.list_tab_nor));
		// Each tab keeps its rows in its own adapter, so a revisited tab shows what it last held
		// without a new request.
		pl_listview.setAdapter(getAdapter(which));
		// The flag is set before the request is sent, so later selections of the tab only switch
		// adapters and reloading is left to the pull gestures.
		if (which == TRANSFER && !isTransfer) {
			isTransfer = true;
			requestTransfer(true);
		} else if (which == IN && !isIn) {
			isIn = true;
			request(IN, true);
		} else if (which == OUT && !isOut) {
			isOut = true;
			request(OUT, true);
		}
	}

	/**
	 * Any index that is not TRANSFER, IN or OUT falls to the default branch, so all four switches
	 * agree on the first tab.
	 */
	private List<ObliParam> getList(int which) {
		switch (which) {
		case TRANSFER:
			return transferList;
		case IN:
			return inList;
		case OUT:
			return outList;
		default:
			return useableList;
		}
	}

	private BaseXutilsAdapter<ObliParam> getAdapter(int which) {
		switch (which) {
		case TRANSFER:
			return transferAdapter;
		case IN:
			return inAdapter;
		case OUT:
			return outAdapter;
		default:
			return useableAdapter;
		}
	}

	/**
	 * Read by request and setData and written by the refresh handlers through setPage; for
	 * TRANSFER it reads the public field that ObliTransferAdapter can reset.
	 */
	private int getPage(int which) {
		switch (which) {
		case TRANSFER:
			return transferpage;
		case IN:
			return inpage;
		case OUT:
			return outpage;
		default:
			return useablepage;
		}
	}

	private void setPage(int which, int page) {
		switch (which) {
		case TRANSFER:
			transferpage = page;
			break;
		case IN:
			inpage = page;
			break;
		case OUT:
			outpage = page;
			break;
		default:
			useablepage = page;
			break;
		}
	}

	/**
	 * Each tab posts to its own list address from BaseParam; apart from that, requests differ only
	 * in the page parameter.
	 */
	private String getUrl(int which) {
		switch (which) {
		case TRANSFER:
			return BaseParam.URL_OBLI_TRANSFER_LIST;
		case IN:
			return BaseParam.URL_OBLI_IN_LIST;
		case OUT:
			return BaseParam.URL_OBLI_OUT_LIST;
		default:
			return BaseParam.URL_OBLI_USEABLE_LIST;
		}
	}

	/**
	 * 请求可转让的债权列表
	 */
	private void requestUseable(boolean isShow) {
		request(USEABLE, isShow);
	}

	/**
	 * 请求转让中的债权列表
	 * 
	 * @param isShow 是否显示加载框
	 */
	public void requestTransfer(boolean isShow) {
		request(TRANSFER, isShow);
	}

	/**
	 * 请求某个标签的列表（当前页码），结果交给该标签的适配器
	 */
	private void request(final int which, final boolean isShow) {
		// Without a network the method stops after a toast, before any dialog is shown or request
		// sent.
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
			return;
		}
		// param and value are inherited lists filled pairwise: the name "page" and the current
		// page number as text.
		initArray();
		param.add("page");
		value.add(String.valueOf(getPage(which)));
		if (isShow) {
			// Kept in the inherited progressDialog field so the response handler can dismiss it.
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.generalRequest(getUrl(which),
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						try {
							// 先关加载框和下拉头，解析出错时也不会留在界面上
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							if (pl_listview.isRefreshing()) {
								pl_listview.onRefreshComplete();
							}
							AppTools.debug(TAG, "result " + result);
							JSONObject rootObject = new JSONObject(result);
							// Reads the result code under either resCode or res_code; only "1"
							// counts as success.
							String resCode = rootObject.optString("resCode", rootObject.optString("res_code"));
							if ("1".equals(resCode)) {
								// getJSONArray throws when "data" is missing, which lands in the
								// catch below and shows the HTTP error toast.
								JSONArray array = rootObject.getJSONArray("data");
								List<ObliParam> list = new ArrayList<ObliParam>();
								Gson gson = new Gson();
								for (int i = 0; i < array.length(); i++) {
									list.add(gson.fromJson(array.getString(i), ObliParam.class));
								}
								// which is the tab the request was made for, not the current tab,
								// so a late reply fills the right list even after the user
								// switched tabs.
								setData(which, list);
							} else {
								// Any other code goes to the inherited JudgeCode; its refresh
								// callback repeats the request for the same tab with the dialog
								// shown.
								JudgeCode(result, context, new RefreshListener() {
									@Override
									public void refreshListener() {
										request(which, true);
									}
								});
							}
						} catch (Exception e) {
							AppTools.getToast(context, getString(R.string.http_err));
							e.printStackTrace();
						}
					}
				}, param, value, true, true);
	}

	/**
	 * 第 1 页替换列表（取消转让后的重载也会清掉已取消的那条），之后的页追加；没有数据时提示
	 */
	private void setData(int which, List<ObliParam> list) {
		List<ObliParam> rows = getList(which);
		// Page 1 clears the list, as after a pull-down or after ObliTransferAdapter resets
		// transferpage; any later page adds to the rows already there.
		if (getPage(which) == 1) {
			rows.clear();
		}
		rows.addAll(list);
		// The toast appears whenever the fetched page is empty, including a pull-up past the last
		// page, while the rows already shown stay.
		if (list.size() <= 0) {
			AppTools.getToast(context, getString(R.string.app_tv_no_data));
		}
		// rows is the list the adapter already holds, so this call mainly triggers
		// notifyDataSetChanged.
		getAdapter(which).setData(rows);
	}

	/**
	 * One listener serves the back button and the four tab labels, told apart by view id.
	 */
	class Click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_ll_left:
				finish();
				break;
			case R.id.list_tv_obli_useable:
				showTab(USEABLE);
				break;
			case R.id.list_tv_obli_ing:
				showTab(TRANSFER);
				break;
			case R.id.list_tv_obli_in:
				showTab(IN);
				break;
			case R.id.list_tv_obli_out:
				showTab(OUT);
				break;
			}
		}
	}
}
