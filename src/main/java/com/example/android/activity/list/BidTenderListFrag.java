/*
 * Lists the tender records of one bid in a pull-to-refresh list inside InvestContentAct. init
 * reads the "bid" argument, binds the adapter to tenderList and requests page 1. The request
 * builds its parameters in the activity's shared param and value lists and reports through the
 * activity's progress dialog and JudgeCode. Rows from each successful reply are parsed with Gson
 * and merged into tenderList for the adapter, and a scroll listener records the first visible row
 * for canScrollVertically.
 */
package com.example.android.activity.list;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.example.android.activity.adapter.InvestAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.custom.ViewPageFrag;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.BidParam;
import com.example.android.vo.TenderParam;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BidTenderListFrag extends ViewPageFrag{

    public static final String TAG = "TenderListFrag";
    /**
     * Host activity. The cast in onActivityCreated requires this fragment to sit in
     * InvestContentAct, and every request goes through that activity's fields.
     */
    private InvestContentAct act;
    @ViewInject(R.id.pl_listview) private PullToRefreshListView pl_listview;
    private InvestAdapter investAdapter;
    /**
     * Page sent with each request; setData clears tenderList only while this is 1.
     */
    private int page = 1;
    /**
     * The one list object the adapter holds. Replies are copied into it instead of replacing it.
     */
    private List<TenderParam> tenderList = new ArrayList<TenderParam>();
    private BidParam bidParam;
    /**
     * First visible row index from the last onScroll call; 0 means the list is showing its first
     * row.
     */
    private int firstItem = 0;

    private Context context;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        act = (InvestContentAct) getActivity();
        context = act;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_tender_list, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    /**
     * Must run after onCreateView and onActivityCreated, since it uses the injected list, the
     * context and act.
     */
    public void init() {
        Bundle bundle = getArguments();
        bidParam  = (BidParam) bundle.getSerializable("bid");
        setAdapter();
        requestTenderList(true);
    }

    private void setAdapter() {
        investAdapter = new InvestAdapter(context);
        investAdapter.setData(tenderList);
        pl_listview.setAdapter(investAdapter);
        pl_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstItem = firstVisibleItem;
            }
        });
    }

    /**
     * 加载交易记录数据
     */
    private void requestTenderList(final boolean isShow){
        if (!AppTools.hasInternet(context)) {
            AppTools.getToast(context, getString(R.string.network_err));
        } else {
            // initArray is called before this request adds its pairs. The pairs are added in step,
            // so each name in param sits at the same index as its value in value.
            act.initArray();
            //dialog
            if(isShow){
                // The dialog is stored on the activity so the reply handler can find and dismiss
                // it.
                act.progressDialog = act.dia.getLoginDialog(context, getString(R.string.dialog_msg));
                act.progressDialog.show();
            }
            //参数
            act.param.add("bid");
            act.value.add(String.valueOf(bidParam.getId()));
            act.param.add("page");
            act.value.add(String.valueOf(page));
            HttpApi.generalRequest(BaseParam.URL_TENDERLOG, new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    try{
                        if(act.progressDialog != null && act.progressDialog.isShowing()){
                            act.progressDialog.dismiss();
                        }

                        AppTools.debug(TAG, "result " + result);
                        JSONObject rootObject = new JSONObject(result);
                        String resCode = rootObject.getString("res_code");

                        // Only res_code "1" counts as success. Every other code goes to JudgeCode,
                        // whose refresh callback, when invoked, repeats the request with the
                        // dialog shown.
                        if("1".equals(resCode)){
                            JSONArray tenderArray = rootObject.getJSONArray("tender_list");
                            List<TenderParam> tenders = new ArrayList<TenderParam>();

                            TenderParam tender;
                            Gson gson = new Gson();
                            if(tenderArray != null && tenderArray.length() > 0){
                                for(int i = 0; i < tenderArray.length(); i++){
                                    // Each array element is read back as a JSON string and mapped
                                    // to a TenderParam by Gson.
                                    tender = gson.fromJson(tenderArray.getString(i), TenderParam.class);
                                    tenders.add(tender);
                                }
                            }
                            setData(tenders);
                        }else{
                            act.JudgeCode(result, context, new BaseAct.RefreshListener() {
                                @Override
                                public void refreshListener() {
                                    requestTenderList(true);
                                }
                            });
                        }
                    }catch(Exception e){
                        // Malformed JSON, a missing res_code or tender_list, or any other
                        // exception in this handler ends here with the server-error toast, and the
                        // list is left unchanged.
                        AppTools.getToast(context, getResources().getString(R.string.http_err));
                        e.printStackTrace();
                    }
                }
            }, act.param, act.value, true, true);
        }
    }

    /**
     * 加载数据
     * @param tenders
     */
    private void setData(List<TenderParam> tenders){
        // An empty reply only shows the no-data toast and keeps the rows already listed.
        if(tenders.size() <= 0){
            AppTools.getToast(context,getString(R.string.app_tv_no_data));
        }else{
            //第一页时清空旧数据
            if(page == 1){
                tenderList.clear();
            }
            for(int i = 0; i < tenders.size(); i++){
                tenderList.add(tenders.get(i));
            }
            // Hands tenderList back to the adapter once the new rows are appended.
            investAdapter.setData(tenderList);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // This returns true before the list is injected or while the list is scrolled past its
        // first row (firstItem, kept by onScroll). At the top the enclosing layout takes the
        // gesture.
        if (pl_listview == null || firstItem != 0) {
            return true;
        }
        return false;
    }

    @Override
    public String getSelfTag() {
        return TAG;
    }

    @Override
    public CharSequence getTitle(Resources resources) {
        return "";
    }

}
