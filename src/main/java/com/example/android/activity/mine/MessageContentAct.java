/*
 * Shows one notice passed in as the serializable "notice" extra. onCreate sets the title bar and
 * back button, makes links in the text view clickable, and then calls setData with that notice.
 * setData loads the notice body as HTML into a WebView with zoom turned off and fills the date and
 * title views.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.NoticeParam;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import org.json.JSONObject;

public class MessageContentAct extends BaseAct {
	private static final String TAG = "NoticeContentAct";
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;
	@ViewInject(R.id.noticecontent_tv_title)
	private TextView notice_tv_title;
	@ViewInject(R.id.noticecontent_tv_addtime)
	private TextView tv_addtime;
	@ViewInject(R.id.noticecontent_tv_content)
	private TextView tv_content;
	@ViewInject(R.id.noticecontent_web_content)
	private WebView web_content;
	private String id;
	private int screenWidth;
	private NoticeParam notice;
	private String type;
	private Context context=this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_notice_content);	
		ViewUtils.inject(this);
		id=getIntent().getStringExtra(BaseParam.INTENT_ID);
		// setData always reads the date and title from this field, so the extra has to be present.
		notice=(NoticeParam) getIntent().getSerializableExtra("notice");
		initView();
		setData(notice);
		
	}
	
	private void initView() {
		tv_title.setText("通知消息");
		ll_left.setVisibility(View.VISIBLE);
		// LinkMovementMethod lets links inside tv_content respond to taps.
		tv_content.setMovementMethod(LinkMovementMethod.getInstance());
		ll_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ScrollView scrollview = (ScrollView) findViewById(R.id.noticecontent_scrollview);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth()
				- scrollview.getPaddingLeft() - scrollview.getPaddingRight();
	}

	private void requestNoticeContent() {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			param.add("id");
			value.add(String.valueOf(id));
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_NOTICE_CONTENT,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							AppTools.debug(TAG, "result " + result);
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							try {
								JSONObject rootObject = new JSONObject(result);
								Gson gson = new Gson();
								NoticeParam vo = gson.fromJson(rootObject.getString("content"), NoticeParam.class);
								setData(vo);
							} catch (Exception e) {
								e.printStackTrace();
								AppTools.getToast(context,
										getString(R.string.http_err));
							}
						}
					}, param, value, true, true);
		}
	}

	/**
	 * The body comes from vo, while the date and title come from the notice field set in onCreate.
	 */
	protected void setData(NoticeParam vo) {
		web_content.setVisibility(View.VISIBLE);
		WebSettings settings = web_content.getSettings();
		// 缩放
		settings.setSupportZoom(false);
		// 显示缩放控制条
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(false);
		// A null MIME type makes the WebView treat the string as HTML, and the null base URL gives
		// relative links nothing to resolve against.
		web_content.loadDataWithBaseURL(null, vo.getContent(), null, "UTF-8",
				null);
		// addtime is in milliseconds and the formatter takes seconds, so 1500000000000 becomes
		// 1500000000; the 1000L keeps the division in long arithmetic.
		tv_addtime.setText(AppTools.timestampToDate2(notice.getAddtime()/1000L));
		notice_tv_title.setText(notice.getTitle());
	}
}
