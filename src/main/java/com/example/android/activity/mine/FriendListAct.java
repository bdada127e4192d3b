/*
 * Shows the signed-in user's friends in a paged pull-to-refresh list, with the user's uid and the
 * total count above it. A page counter shared by all paths drives every request: pull-down resets
 * it to 1, pull-up advances it, and requestList sends uid, oauth_token and page, then parses
 * friends_list into FriendVo objects. setData replaces the rows when page is 1 and appends them
 * otherwise. The no-network, error-code, parse-failure and empty-page paths each step page back,
 * so a later pull-up asks for the same page again.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.activity.adapter.FriendListAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.FriendVo;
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

public class FriendListAct extends BaseAct {

    private Context context = this;
    private TextView tv_title, tv_id, tv_count;
    @ViewInject(R.id.include_ll_left)
    private LinearLayout ll_left;
    private PullToRefreshListView listView;
    private FriendListAdapter adapter;
    private int page = 1;
    /**
     * The one list handed to the adapter; later pages are added to it, and only page 1 clears it
     * first.
     */
    private List<FriendVo> friendList = new ArrayList<FriendVo>();
    /**
     * Holds page.total from the last successful response, shown as text in tv_count.
     */
    private String count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_friendlist);
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here rather than in onCreate, and every resume requests the
        // current page value without resetting it to 1.
        requestList();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.include_tv_title);
        tv_title.setText("好友管理");
        ll_left.setVisibility(View.VISIBLE);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_id = (TextView) findViewById(R.id.friend_tv_id);
        tv_count = (TextView) findViewById(R.id.friend_tv_count);

        listView = (PullToRefreshListView) findViewById(R.id.pl_listview);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting to 1 makes setData clear the accumulated rows before adding the
                // response.
                page = 1;
                requestList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // A failed or empty pull-up gives the page back, so the next one asks for it again.
                page++;
                requestList();
            }
        });
        adapter = new FriendListAdapter(context);
        adapter.setData(null);
        listView.setAdapter(adapter);
    }

    private void requestList() {
        if (!AppTools.hasInternet(context)) {
            AppTools.getToast(context, getString(R.string.network_err));
            // The pull indicator is closed here because no response listener will run to close it.
            listView.onRefreshComplete();
            // Example: a pull-up moves page from 1 to 2, there is no network, and page returns to
            // 1.
            if (page > 1) page--;
        } else {
            initArray();

            param.add("uid");
            // uid and oauth_token come from the login state held by myApp.getLandParam().
            value.add(myApp.getLandParam().getUid() + "");
            param.add("oauth_token");
            value.add(myApp.getLandParam().getOauth_token());
            param.add("page");
            value.add(page + "");

            progressDialog = dia.getLoginDialog(context,
                    getString(R.string.dialog_msg));
            progressDialog.show();
            HttpApi.generalRequest(BaseParam.URL_FRIEND_LIST,
                    new HttpApi.HttpRequestListener<String>() {
                        @Override
                        public void requestListener(String result) {
                            try {
                                if (progressDialog != null
                                        && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // Only a request started by a pull has an indicator to close; a
                                // request from onResume skips this.
                                if (listView.isRefreshing()) {
                                    listView.onRefreshComplete();
                                }

                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.optString("res_code");
                                if ("1".equals(code)) {
                                    Gson gson = new Gson();
                                    JSONArray array = jsonObject
                                            .getJSONArray("friends_list");
                                    List<FriendVo> vos = new ArrayList<FriendVo>();
                                    // Each element is turned back into a JSON string and parsed
                                    // into a FriendVo with Gson; an empty array gives an empty
                                    // list, which setData still receives.
                                    for (int i = 0; i < array.length(); i++) {
                                        FriendVo vo = gson.fromJson(array
                                                .get(i).toString(), FriendVo.class);
                                        vos.add(vo);
                                    }

                                    // Read with getString, so a response lacking page or total
                                    // throws and takes the catch path, rolling page back.
                                    count = jsonObject.getJSONObject("page")
                                            .getString("total");
                                    setData(vos);
                                } else {
                                    // A token refresh (3) retries the same page.
                                    if (page > 1 && !"3".equals(code)) page--;
                                    JudgeCode(result, context,
                                            new RefreshListener() {
                                                @Override
                                                public void refreshListener() {
                                                    requestList();
                                                }
                                            });
                                }
                            } catch (Exception e) {
                                // Parse errors roll page back like the other failure paths, then
                                // show the generic http error toast.
                                if (page > 1) page--;
                                AppTools.getToast(context, getResources()
                                        .getString(R.string.http_err));
                                e.printStackTrace();
                            }
                        }
                    }, param, value, true, true);
        }
    }

    private void setData(List<FriendVo> lists) {
        // The count and uid labels are refreshed on every successful response, even an empty one.
        tv_count.setText(count);
        tv_id.setText(myApp.getLandParam().getUid() + "");
        if (page == 1) {
            friendList.clear();
        }
        friendList.addAll(lists);
        adapter.setData(friendList);
        // Rows already shown stay; only the counter moves. Example: page 3 comes back empty, page
        // becomes 2, and the next pull-up asks for 3 again.
        if (lists.isEmpty() && page > 1) {
            page--;
        }
    }

}
