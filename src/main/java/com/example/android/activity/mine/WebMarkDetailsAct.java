/*
 * Opens the address from the "url" extra in a WebView with JavaScript and DOM storage on, and
 * shows the "title" extra as the heading. Links followed inside the page load in the same WebView.
 * A WebReturn bound to this activity is exposed to page scripts as window.android, and that is how
 * the page passes its result back. The back button just finishes the activity.
 */
package com.example.android.activity.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.custom.BaseAct;
import com.example.android.tools.WebReturn;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

/**
 * 网页页面（投资、充值、提现、绑卡、实名、支付密码、协议等）。
 * extras: "url" 要打开的地址，"title" 标题。
 * 页面调用 window.android.webReturn(status, msg) 时，以结果码 1111 和 status/msg 返回调用者（见 WebReturn）。
 */
public class WebMarkDetailsAct extends BaseAct {

	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.include_web_view)
	private WebView webView;

	private String url;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_webview);
		ViewUtils.inject(this);

		tv_title.setText(getIntent().getStringExtra("title"));
		ll_left.setVisibility(View.VISIBLE);
		ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebSettings settings = webView.getSettings();
		// JavaScript must be on for the page to reach the interface added below.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		// 页面内的跳转仍在本页面打开，不交给外部浏览器
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true tells the WebView the load was handled here.
				return true;
			}
		});
		// 页面通过 window.android.webReturn(status, msg) 回传结果
		webView.addJavascriptInterface(new WebReturn(this), "android");

		url = getIntent().getStringExtra("url");
		webView.loadUrl(url);
	}
}
