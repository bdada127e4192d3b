/*
 * Lists notices page by page in a pull-to-refresh list. Pulling down reloads page 1, pulling up
 * asks for the next page, and each reply's notice_list is parsed with Gson and merged into one
 * backing list shown by NoticeAdapter. The page counter is shared state: it is raised before a
 * request and lowered again when that later page fails or comes back empty, so the next pull asks
 * for the same page. Tapping a row opens NoticeContentAct with that notice.
 */
package com.example.android.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class NoticeListAct extends BaseAct {
    private Context context = this;
    private String TAG = "NoticeListAct";

    @ViewInject(R.id.pl_listview)
    private PullToRefreshListView pl_listview;
    @ViewInject(R.id.include_tv_title)
    private TextView tv_title;
    @ViewInject(R.id.include_ll_left)
    private LinearLayout ll_left;

    private NoticeAdapter adapter;
    /**
     * Backing list handed to the adapter; it is cleared for page 1 and appended to for later
     * pages.
     */
    private List<NoticeParam> noticeList = new ArrayList<NoticeParam>();
    /**
     * 1-based page number sent as the page parameter.
     */
    private int page = 1;
    /**
     * Sent as the code parameter. "notice" also selects the notice title; any other value,
     * including null from a missing extra, selects the question title.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notice_list);
        ViewUtils.inject(this);
        ll_left.setVisibility(View.VISIBLE);
        type = getIntent().getStringExtra("type");
        if ("notice".equals(type)) {
            tv_title.setText(getString(R.string.notice_title));
        } else {
            tv_title.setText(getString(R.string.more_tv_question));
        }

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
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.include_ll_left:
                    NoticeListAct.this.onBackPressed();
                    break;
            }
        }

    }

    /**
     * 设置adapter。与适配器
     */
    private void setAdapter() {
        adapter = new NoticeAdapter(context,false);
        adapter.setData(noticeList);
        // Mode BOTH turns on both the pull-down and the pull-up gestures.
        pl_listview.setMode(PullToRefreshBase.Mode.BOTH);
        pl_listview.setAdapter(adapter);
        pl_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                request(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request; request and setData lower it again if that page fails
                // or comes back empty.
                page += 1;
                request(true);
            }
        });
        pl_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent=new Intent(context,NoticeContentAct.class);
                // The ListView position is one ahead of noticeList here, so the first notice, at
                // position 1, reads index 0.
                intent.putExtra("notice", noticeList.get(position-1));
                startActivity(intent);
            }
        });
    }

    /**
     * 请求接口。公告。
     *
     * @param isShow
     */
    private void request(boolean isShow) {
        if (!AppTools.hasInternet(context)) {
            AppTools.getToast(context, getString(R.string.network_err));
            // Stops the spinner and undoes a pull-up increment, e.g. page 3 while offline goes
            // back to 2; page 1 stays at 1.
            pl_listview.onRefreshComplete();
            if (page > 1) page--;
        } else {
            initArray();
            if (isShow) {
                progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
                progressDialog.show();
            }
            param.add("page");
            value.add(String.valueOf(page));
            param.add("code");
            value.add(type);
            HttpApi.generalRequest(BaseParam.URL_NOTICE_LIST, new HttpApi.HttpRequestListener<String>() {

                @Override
                public void requestListener(String result) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // Finishing the refresh before parsing stops the spinner even if parsing
                        // throws.
                        if (pl_listview.isRefreshing()) {
                            pl_listview.onRefreshComplete();
                        }
                        AppTools.debug(TAG, "result " + result);
                        JSONObject rootObject = new JSONObject(result);
                        // res_code 1 is success. An empty notice_list still goes to setData, which
                        // shows a toast and steps the page back.
                        if (rootObject.optInt("res_code") == 1) {
                            Gson gson = new Gson();
                            JSONArray jsonArray = rootObject.getJSONArray("notice_list");
                            List<NoticeParam> noticeList = new ArrayList<NoticeParam>();
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    NoticeParam notice = gson.fromJson(jsonArray.getString(i),
                                            NoticeParam.class);
                                    noticeList.add(notice);
                                }
                            }
                            setData(noticeList);
                        } else {
                            // A failed pull-up goes back a page; a token refresh (3) retries it.
                            if (page > 1 && rootObject.optInt("res_code") != 3) page--;
                            // JudgeCode handles the other codes; the listener it receives sends
                            // the request again with the page as it now stands.
                            JudgeCode(result, context, new BaseAct.RefreshListener() {
                                @Override
                                public void refreshListener() {
                                    request(true);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any parse or missing-field error also undoes a pull-up increment.
                        if (page > 1) page--;
                        AppTools.getToast(context, getResources().getString(R.string.http_err));
                        e.printStackTrace();
                    }
                }
            }, param, value, true, true);
        }
    }

    /**
     * 设置数据
     *
     * @param noticelist
     */
    private void setData(List<NoticeParam> noticelist) {
        // An empty result shows a toast on any page, including a first page with no notices.
        if (noticelist.size() == 0) {
            AppTools.getToast(context, getString(R.string.no_data));
        }
        // Page 1 replaces the list, e.g. after a pull-down; later pages are appended.
        if (page == 1) {
            noticeList.clear();
        }
        for (NoticeParam vo : noticelist) {
            noticeList.add(vo);
        }
        // The adapter is given the same list object each time.
        adapter.setData(noticeList);
        // An empty later page goes back a page, so the next pull up asks for it again.
        if (noticelist.size() == 0 && page > 1) {
            page--;
        }
    }
}
