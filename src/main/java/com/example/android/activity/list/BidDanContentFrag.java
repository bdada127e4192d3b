/*
 * Shows a bid's DanbaoContent HTML in a text view, loading inline images through MyImageGetter at
 * 90% of the window width. The content is read from the "bid" argument in onResume rather than
 * once at creation, so the text is rebuilt each time the fragment resumes. onActivityCreated runs
 * before that and sets the context the image getter needs.
 */
package com.example.android.activity.list;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.android.custom.ViewPageFrag;
import com.example.android.tools.MyImageGetter;
import com.example.android.vo.BaseParam;
import com.example.android.vo.BidParam;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

public class BidDanContentFrag extends ViewPageFrag{

    public static final String TAG = "BidDanContentFrag";

    @ViewInject(R.id.obli_content_tv_content) private TextView tv_content;
    @ViewInject(R.id.obli_content_web) private WebView webview;
    @ViewInject(R.id.invest_sc_all) private ScrollView sc_all;
    private Context context;
    /**
     * Last rendered markup. It stays empty when the bid has no DanbaoContent.
     */
    private String data = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_invest_content, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = actvitiy;
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    private void init() {
        Bundle bundle = getArguments();
        BidParam bidParam = (BidParam) bundle.getSerializable("bid");
        setView(bidParam);
    }

    private void setView(BidParam bidParam) {
        // Null or empty content leaves the text view as the layout set it, and the image getter is
        // never created.
        if(null!=bidParam.getDanbaoContent()&&!bidParam.getDanbaoContent().equals("")){
            //给img的相对路径添加域名
            if(bidParam.getDanbaoContent().contains("<img src=\"/data")){
                // Prefixes BaseParam.URL to every image path starting with /data, so the tag text
                // <img src="/data becomes <img src=" followed by the URL and /data. Any other src
                // form passes through unchanged, and the contains check only skips the replace
                // when there is nothing to rewrite.
                data = bidParam.getDanbaoContent().replaceAll("<img src=\"/data", "<img src=\""+BaseParam.URL+"/data");
            }else{
                data = bidParam.getDanbaoContent();
            }
            //显示内容
            tv_content.setText(Html.fromHtml(data,new MyImageGetter(context, tv_content, (int)(BaseParam.mWinwidth*0.9)), null));
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // True only while the scroll view exists and can still move in that direction; otherwise
        // the host handles the gesture.
        if (sc_all == null || !sc_all.canScrollVertically(direction)) {
            return false;
        }
        return true;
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
