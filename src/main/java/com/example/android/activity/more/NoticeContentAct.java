/*
 * Shows one notice in full. The NoticeParam passed in the intent supplies the id for a content
 * request, and the reply's content object is parsed with Gson and rendered as HTML in a TextView
 * whose images are sized to the scroll view's inner width. The title and add time shown come from
 * the passed notice, while the body comes from the server reply.
 */
package com.example.android.activity.more;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.tools.MyImageGetter;
import com.example.android.vo.BaseParam;
import com.example.android.vo.NoticeParam;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import org.json.JSONObject;

public class NoticeContentAct extends BaseAct {
    private static final String TAG = "NoticeContentAct";
    private Context context = this;
    @ViewInject(R.id.include_tv_title)
    private TextView tv_title;
    @ViewInject(R.id.include_ll_left)
    private LinearLayout ll_left;
    @ViewInject(R.id.noticecontent_tv_content)
    private TextView tv_content;
    @ViewInject(R.id.noticecontent_web_content)
    private WebView web_content;
    @ViewInject(R.id.noticecontent_tv_addtime)
    private TextView tv_addtime;
    @ViewInject(R.id.noticecontent_tv_title)
    private TextView notice_tv_title;


    private String content = "";
    private String id;
    private String type;
    /**
     * 通知。
     */
    private NoticeParam notice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notice_content);
        ViewUtils.inject(this);
        id = getIntent().getStringExtra(BaseParam.INTENT_ID);
        type = getIntent().getStringExtra("type");
        // The caller must put a serializable NoticeParam under "notice", as NoticeListAct does;
        // requestNoticeContent reads its id.
        notice = (NoticeParam) getIntent().getSerializableExtra("notice");
        initView();
        requestNoticeContent();
    }

    private void initView() {
        tv_title.setText(R.string.notice_title);
        ll_left.setVisibility(View.VISIBLE);
        // LinkMovementMethod makes the links in the HTML body respond to taps.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        /**
         * 获取屏幕的宽度
         */
        ScrollView scrollView = (ScrollView) findViewById(R.id.noticecontent_scrollview);
        // Usable width is the display width minus the scroll view's left and right padding, e.g.
        // 1080 - 24 - 24 = 1032 px; MyImageGetter receives it to size images.
        this.screenWidth = getWindowManager().getDefaultDisplay().getWidth() - scrollView.getPaddingLeft() - scrollView.getPaddingRight();
    }

    /**
     * Set in initView, which onCreate calls before the request, so setData sees the width already
     * computed.
     */
    private int screenWidth;

    /**
     * 详细信息请求。
     */
    private void requestNoticeContent() {
        if (!AppTools.hasInternet(context)) {
            AppTools.getToast(context, getString(R.string.network_err));
        } else {
            initArray();
            // param and value are parallel lists: the name at each index pairs with the value at
            // the same index.
            param.add("id");
            value.add(notice.getId());
            progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();
            HttpApi.generalRequest(BaseParam.URL_NOTICE_CONTENT, new HttpApi.HttpRequestListener<String>() {

                @Override
                public void requestListener(String result) {
                    AppTools.debug(TAG, "result " + result);
                    // The dialog is closed before parsing, so a failed parse still removes it.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    try {
                        JSONObject rootObject = new JSONObject(result);
                        Gson gson = new Gson();
                        // Only the content object is mapped. A missing key or malformed JSON
                        // throws into the catch, which shows the error toast.
                        NoticeParam vo = gson
                                .fromJson(rootObject.getJSONObject("content").toString(), NoticeParam.class);
                        setData(vo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppTools.getToast(context, getString(R.string.http_err));
                    }
                }
            }, param, value, true, true);
        }

    }

    protected void setData(NoticeParam vo) {
        tv_content.setVisibility(View.VISIBLE);
        // 将内容中的 "//data" 路径改为 "/data"
        if (vo.getContent().contains("//data")) {
            // Html.fromHtml turns tags into spans and asks the image getter for each img tag;
            // replace changes every occurrence, e.g. "a//data/x.png" becomes "a/data/x.png".
            tv_content.setText(Html.fromHtml(vo.getContent().replace("//data", "/data"), new MyImageGetter(context, tv_content, screenWidth), null));
        } else {
            tv_content.setText(Html.fromHtml(vo.getContent(), new MyImageGetter(context, tv_content, screenWidth), null));
        }
        // The date and title come from the notice passed in the intent, not from vo.
        tv_addtime.setText(AppTools.timestampToDate2(notice.getAddtime()));
        notice_tv_title.setText(notice.getTitle());
    }
}
