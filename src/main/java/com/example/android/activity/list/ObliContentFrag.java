/*
 * Shows the description page of the pager: once the activity is created it reads the "bid"
 * BidParam and "imgList" paths from its arguments, renders the borrow content as HTML and fills an
 * image grid. canScrollVertically reports whether its ScrollView can still scroll, so the host's
 * outer layout can decide which view scrolls.
 */
package com.example.android.activity.list;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.android.activity.adapter.ImageAdapter;
import com.example.android.custom.ViewPageFrag;
import com.example.android.vo.BidParam;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import java.util.List;

public class ObliContentFrag extends ViewPageFrag {
    public static final String TAG = "ObliContentFrag";
    private Context context;
    @ViewInject(R.id.obli_content_tv_content)
    private TextView tv_content;
    @ViewInject(R.id.content_gv_info)
    private GridView gv_info;

    private List<String> imgList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_invest_content, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // actvitiy becomes the context for the image adapter.
        context = actvitiy;
        init();
    }

    private void init() {
        Bundle bundle = getArguments();
        // The keys match those written by ObliContentAct.getFragments.
        BidParam bidParam = (BidParam) bundle.getSerializable("bid");
        imgList = bundle.getStringArrayList("imgList");
        setView(bidParam);
    }

    private void setView(BidParam bidParam) {
        // The content is HTML markup, rendered through Html.fromHtml.
        tv_content.setText(Html.fromHtml(bidParam.getContent()));
        ImageAdapter adapter = new ImageAdapter(context);
        adapter.setData(imgList);
        gv_info.setFocusable(false);
        gv_info.setAdapter(adapter);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false while the ScrollView has not been injected.
        return sc_all != null && sc_all.canScrollVertically(direction);
    }

    @Override
    public CharSequence getTitle(Resources r) {
        return "";
    }

    @Override
    public String getSelfTag() {
        return TAG;
    }

    @ViewInject(R.id.invest_sc_all)
    private ScrollView sc_all;
}
