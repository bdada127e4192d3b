/*
 * Shows a bid's HTML description and, when image paths are passed in, a grid of those images, both
 * inside one scroll view that serves as a ViewPageFrag page. onCreateView inflates the layout and
 * injects the views. onActivityCreated then stores the context and reads the "bid" and "imgList"
 * arguments to fill them, so both arguments must be set before the fragment is attached.
 */
package com.example.android.activity.list;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.android.activity.adapter.ImageAdapter;
import com.example.android.custom.ViewPageFrag;
import com.example.android.view.HeightGridView;
import com.example.android.vo.BidParam;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import java.util.List;

public class BidContentFrag extends ViewPageFrag{

    public static final String TAG = "BidContentFrag";

    @ViewInject(R.id.obli_content_tv_content) private TextView tv_content;
    @ViewInject(R.id.invest_sc_all) private ScrollView sc_all;
    @ViewInject(R.id.content_gv_info) private HeightGridView gv_info;
    @ViewInject(R.id.content_ll_info) private LinearLayout ll_info;
    private Context context;
    /**
     * Image paths from the "imgList" argument. The info block keeps its layout visibility unless
     * this list has at least one entry, and the adapter gets data only in that case.
     */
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
        context = actvitiy;
        init();
    }

    private void init() {
        Bundle bundle = getArguments();
        BidParam bidParam = (BidParam) bundle.getSerializable("bid");
        imgList = bundle.getStringArrayList("imgList");
        setView(bidParam);
    }

    private void setView(BidParam bidParam) {
        // The bid content is markup, rendered by Html.fromHtml with no image getter, unlike the
        // Danbao page.
        tv_content.setText(Html.fromHtml(bidParam.getContent()));
        ImageAdapter adapter = new ImageAdapter(context);
        // With an empty list the grid still gets an adapter, but one that was never given data.
        if (imgList.size() != 0){
            ll_info.setVisibility(View.VISIBLE);
            adapter.setData(imgList);
        }
        gv_info.setFocusable(false);   //设置GridView不要获得  焦点
        gv_info.setAdapter(adapter);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // True only when the scroll view has been injected and can still move in the given
        // direction. Before injection, or at that end of the content, the host takes the gesture.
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
