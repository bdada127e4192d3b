/*
 * Hosts the investment tab: a two-page ViewPager holding a bid list and an obli list. Each list is
 * a pull-to-refresh view with its own page counter, request method and backing list. init wires
 * the tab labels, builds both pages and fires the first bid request, places the tab cursor, then
 * binds item clicks and refresh listeners. The obli page is first requested when it is first
 * selected. Both requests share MainTabAct's param and value lists and its progress dialog, and
 * each rolls its page counter back when a page cannot be loaded, so the next pull up asks for that
 * page again.
 */
package com.example.android.activity.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.activity.MainTabAct;
import com.example.android.activity.adapter.InvestlistAdapter;
import com.example.android.activity.adapter.MyPagerAdapter;
import com.example.android.activity.adapter.ObliAdapter;
import com.example.android.activity.mine.LoginAct;
import com.example.android.custom.BaseAct;
import com.example.android.custom.BaseFrag;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.BidParam;
import com.example.android.vo.ObliParam;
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

public class InvestListFrag extends BaseFrag {

    private String TAG = "InvestListFrag";
    private Context context;
    /**
     * Host activity, cast in onActivityCreated, so the fragment must sit in MainTabAct. Its
     * request lists, dialogs and app object are used throughout.
     */
    private MainTabAct mainAct;
    @ViewInject(R.id.include_tv_title) private TextView tv_title;
    @ViewInject(R.id.list_vp_list) private ViewPager vp_list;// 页卡内容
    @ViewInject(R.id.list_tv_project_list) private TextView tv_project_list;
    @ViewInject(R.id.list_tv_obligatory_list) private TextView tv_obligatory_list;
    /**
     * These message strings are read in onStart; the request handlers' error path shows httpErr.
     */
    private String noData;//无数据
    private String httpErr; //httpErr连接服务器失败
    private String netWorkErr;//网络错误

    // 下拉框
    private PullToRefreshListView bidListView;
    private InvestlistAdapter bidAdapter;
    /**
     * Rows shown on the bid page. The adapter keeps this object, and setBidData clears it or
     * appends to it.
     */
    private List<BidParam> bidList = new ArrayList<BidParam>();
    /**
     * Bid page to request next. Pull down resets it to 1, pull up adds one, and a failed or empty
     * page takes it back down by one.
     */
    private int bidPage = 1;
    /**
     * Set after InitViewPager makes the first bid request.
     */
    private boolean bidShow = false;

    // pager
    private ObliAdapter obliAdapter;  //债权列表适配器
    private PullToRefreshListView obliListView;  //债权listview
    /**
     * Rows shown on the obli page, filled by setObliData the same way bidList is filled.
     */
    private List<ObliParam> obliList = new ArrayList<ObliParam>();
    /**
     * Obli page counter, kept by the same rules as bidPage.
     */
    private int obliPage = 1;
    /**
     * Becomes true on the first selection of page 1, so tab switching requests the obli list once;
     * after that, only pulls request it.
     */
    private boolean obliShow = false;

    // 装ViewPager视图列表
    private List<View> listViews;
    @ViewInject(R.id.list_iv_cursor) private ImageView iv_cursor;// 动画图片
    /**
     * Set by InitImageView so the cursor image sits centred within the first half of the screen
     * width.
     */
    private int offset = 0;// 动画偏移量
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度





    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainAct = (MainTabAct) activity;
        context = activity;
        // init needs the views injected in onCreateView and the activity reference, and both are
        // ready by this point.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_invest_list, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        noData = getString(R.string.list_tv_no_bid);
        httpErr= getString(R.string.http_err);
        netWorkErr = getString(R.string.network_err);
    }

    private void init() {
        tv_project_list.setOnClickListener(new MyOnClickListener(0));
        tv_obligatory_list.setOnClickListener(new MyOnClickListener(1));
        tv_title.setText(getString(R.string.bottom_tv_list));

        // InitViewPager must come before bindEvent, because it creates the two list views that
        // bindEvent attaches listeners to.
        InitViewPager();
        InitImageView();
        bindEvent();
    }

    private void bindEvent() {
        bidListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When isLand is set, the tapped bid opens in InvestContentAct. Otherwise a hint
                // dialog offers a button that opens LoginAct.
                if(mainAct.myApp.isLand){
                    Intent intent = new Intent(context, InvestContentAct.class);
                    // Item positions run one ahead of list indexes here, so position 1 reads
                    // bidList element 0.
                    intent.putExtra(BaseParam.INTENT_ID,bidList.get(position-1).getId());
                    startActivity(intent);
                }else{
                    mainAct.dialog = mainAct.dia.getHintDialog(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, LoginAct.class);
                            startActivity(intent);
                            mainAct.dialog.dismiss();
                        }
                    }, getString(R.string.login_frist1), true);
                    mainAct.dialog.show();
                }
            }
        });

        bidListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull down starts again from page 1, which makes setBidData replace the rows
                // instead of appending to them.
                bidPage = 1;
                requestBid(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull up asks for the next page; for example, from page 2 it requests page 3, and
                // the new rows are appended.
                bidPage++;
                requestBid(true);
            }
        });
        // BOTH turns on pull down and pull up for this list.
        bidListView.setMode(PullToRefreshBase.Mode.BOTH);

        obliListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ObliContentAct.class);
                // As with the bid list, position 1 maps to obliList element 0. Both the obli id
                // and its borrow id go to ObliContentAct.
                intent.putExtra(BaseParam.INTENT_ID, obliList.get(position-1).getId());
                intent.putExtra(BaseParam.BORROW_ID, obliList.get(position-1).getBorrowId());
                startActivity(intent);
            }
        });

        obliListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                obliPage = 1;
                requestObli(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                obliPage++;
                requestObli(true);
            }
        });
        obliListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * 加载投资项目列表数据
     */
    private void requestBid(final boolean isShow) {
        // When offline, the pull is ended at once and a pull up's increment is undone. At page 3
        // the counter returns to 2, so the next pull up asks for 3 again.
        if (!AppTools.hasInternet(activity)) {
            AppTools.getToast(activity, getString(R.string.network_err));
            bidListView.onRefreshComplete();
            if (bidPage > 1) bidPage--;
        } else {
            // initArray prepares MainTabAct's shared lists before this request adds its page pair;
            // requestObli uses the same lists.
            mainAct.initArray();
            mainAct.param.add("page");
            mainAct.value.add(String.valueOf(bidPage));

            if (isShow) {
                mainAct.progressDialog = mainAct.dia.getLoginDialog(activity, getString(R.string.dialog_msg));
                mainAct.progressDialog.show();
            }
            HttpApi.generalRequest(BaseParam.URL_INVEST_LIST, new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    try {

                        if(mainAct.progressDialog != null && mainAct.progressDialog.isShowing()){
                            mainAct.progressDialog.dismiss();
                        }

                        // Ends the pull animation when one is running, as it is after a request
                        // started from the refresh listeners.
                        if(bidListView.isRefreshing()){
                            bidListView.onRefreshComplete();
                        }

                        AppTools.debug(TAG, "result " + result);
                        JSONObject rootObject = new JSONObject(result);
                        String resCode = rootObject.getString("res_code");
                        // Invest replies carry res_code and a top-level invest_list array.
                        if ("1".equals(resCode)) {
                            JSONArray bidArray = rootObject.getJSONArray("invest_list");
                            // This local list shadows the field. Only setBidData copies its rows
                            // into the field the adapter shows.
                            List<BidParam> bidList = new ArrayList<BidParam>();

                            if (bidArray != null && bidArray.length() > 0) {
                                Gson gson = new Gson();
                                for (int i = 0; i < bidArray.length(); i++) {
                                    BidParam bid = gson.fromJson(bidArray.getString(i), BidParam.class);
                                    bidList.add(bid);
                                }
                            }
                            setBidData(bidList);

                        } else {
                            // A failed pull-up goes back a page; a token refresh (3) retries it.
                            if (bidPage > 1 && !"3".equals(resCode)) bidPage--;
                            mainAct.JudgeCode(result, context, new BaseAct.RefreshListener() {
                                @Override
                                public void refreshListener() {
                                    requestBid(true);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any parse or handler error undoes a pull up's page increment and shows
                        // the server-error toast.
                        if (bidPage > 1) bidPage--;
                        AppTools.getToast(context, httpErr);
                        e.printStackTrace();
                    }
                }
            }, mainAct.param, mainAct.value, true, true);
        }
    }

    /**
     * 加载债权列表数据
     */
    private void requestObli(final boolean isShow) {
        if (!AppTools.hasInternet(activity)) {
            AppTools.getToast(activity, getString(R.string.network_err));
            obliListView.onRefreshComplete();
            if (obliPage > 1) obliPage--;
        } else {
            mainAct.initArray();
            mainAct.param.add("page");
            mainAct.value.add(String.valueOf(obliPage));

            if (isShow) {
                mainAct.progressDialog = mainAct.dia.getLoginDialog(activity, getString(R.string.dialog_msg));
                mainAct.progressDialog.show();
            }
            HttpApi.generalRequest(BaseParam.URL_BOND_LIST, new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    try {

                        if(mainAct.progressDialog != null && mainAct.progressDialog.isShowing()){
                            mainAct.progressDialog.dismiss();
                        }

                        if(obliListView.isRefreshing()){
                            obliListView.onRefreshComplete();
                        }

                        AppTools.debug(TAG, "result " + result);
                        JSONObject rootObject = new JSONObject(result);
                        // The obli reply differs from the invest reply: its code is under resCode
                        // and its rows are under data.list.
                        String resCode = rootObject.getString("resCode");
                        if ("1".equals(resCode)) {
                            JSONArray obliArray = rootObject.getJSONObject("data").getJSONArray("list");
                            List<ObliParam> obliList = new ArrayList<ObliParam>();
                            if (obliArray != null && obliArray.length() > 0) {
                                Gson gson = new Gson();
                                for (int i = 0; i < obliArray.length(); i++) {
                                    ObliParam obli = gson.fromJson(obliArray.getString(i), ObliParam.class);
                                    obliList.add(obli);
                                }
                            }
                            setObliData(obliList);

                        }else{
                            // As for bids, a failed page above 1 goes back one, except for code
                            // "3", whose JudgeCode refresh retries the same page.
                            if (obliPage > 1 && !"3".equals(resCode)) obliPage--;
                            mainAct.JudgeCode(result, context, new BaseAct.RefreshListener() {
                                @Override
                                public void refreshListener() {
                                    requestObli(true);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Errors here undo the page increment just as they do in requestBid.
                        if (obliPage > 1) obliPage--;
                        AppTools.getToast(context, httpErr);
                        e.printStackTrace();
                    }
                }
            }, mainAct.param, mainAct.value, true, true);
        }
    }

    /**
     * 初始化ViewPager
     */
    private void InitViewPager() {

        listViews = new ArrayList<View>();
        // Both pages inflate the same pull-list layout, so each list is found by the same id
        // inside its own inflated view.
        View view1 = activity.getLayoutInflater().inflate(R.layout.include_pull_listview, null);
        listViews.add(view1);

        bidListView = (PullToRefreshListView) view1.findViewById(R.id.pl_listview);
        bidAdapter = new InvestlistAdapter(context);
        bidAdapter.setData(bidList);
        bidListView.setAdapter(bidAdapter);

        View view2 = activity.getLayoutInflater().inflate(R.layout.include_pull_listview, null);
        listViews.add(view2);
        obliListView = (PullToRefreshListView) view2.findViewById(R.id.pl_listview);
        obliAdapter = new ObliAdapter(context);
        obliAdapter.setData(obliList);
        obliListView.setAdapter(obliAdapter);

        // Page order in listViews fixes the tab indexes: 0 is the bid list and 1 the obli list,
        // matching the click listeners set in init.
        vp_list.setAdapter(new MyPagerAdapter(listViews));
        vp_list.setOnPageChangeListener(new MyOnPageChangeListener());

        // Only the bid list loads at startup; the obli list waits until its page is selected.
        requestBid(true);
        bidShow = true;
    }

    /**
     * 加载数据
     */
    private void setBidData(List<BidParam> bidlist) {

        // An empty page keeps the current rows, and a pull up that found nothing goes back a page,
        // so the next pull up asks for it again.
        if (bidlist.size() <= 0) {
            AppTools.getToast(context, getString(R.string.list_tv_no_bid));
            if (bidPage > 1) bidPage--;
        } else {
            if (bidPage == 1) { // 处理第一次请求的数据
                bidList.clear();
            }
            for (int i = 0; i < bidlist.size(); i++) {
                bidList.add(bidlist.get(i));
            }
            bidAdapter.setData(bidList);
        }
    }


    /**
     * 加载数据
     */
    private void setObliData(List<ObliParam> oblilist) {

        // An empty obli page keeps the current rows and undoes a pull up's increment, as for bids.
        if (oblilist.size() <= 0) {
            AppTools.getToast(context, getString(R.string.list_tv_no_bid));
            if (obliPage > 1) obliPage--;
        } else {

            if (obliPage == 1) { // 处理第一次请求的数据
                obliList.clear();
            }

            for (int i = 0; i < oblilist.size(); i++) {
                obliList.add(oblilist.get(i));
            }
            obliAdapter.setData(obliList);
        }
    }

    /**
     * 初始化动画
     */
    private void InitImageView() {
        // 获取图片宽度
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.line).getWidth();
        // 获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // For a 1080-pixel screen and a 200-pixel line image, (540 - 200) / 2 gives an offset of
        // 170, centring the line within the first half of the screen.
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        // The matrix shift places the cursor before any tab animation runs.
        iv_cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Moving to a different page with setCurrentItem calls onPageSelected, which recolours
            // the labels and moves the cursor.
            vp_list.setCurrentItem(index);
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            TranslateAnimation animation = null;
            switch (position) {
                case 0:
                    tv_project_list.setTextColor(getResources().getColor(R.color.list_tab_pre));
                    tv_obligatory_list.setTextColor(getResources().getColor(R.color.list_tab_nor));
                    // The cursor slides back from half the window width to its starting place
                    // under the first tab.
                    animation = new TranslateAnimation(BaseParam.mWinwidth/2, 0, 0, 0);
                    break;
                case 1:
                    tv_project_list.setTextColor(getResources().getColor(R.color.list_tab_nor));
                    tv_obligatory_list.setTextColor(getResources().getColor(R.color.list_tab_pre));
                    // The cursor slides right by half the window width, under the second tab.
                    animation = new TranslateAnimation(0, BaseParam.mWinwidth/2, 0, 0);

                    if(!obliShow){
                        obliShow = true;
                        requestObli(true);
                    }
                    break;
                default:
                    break;
            }
            currIndex = position;
            animation.setDuration(500);
            // setFillAfter keeps the cursor at the animation's end position instead of snapping
            // back.
            animation.setFillAfter(true);
            iv_cursor.setAnimation(animation);
            animation.startNow();
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    }
}
