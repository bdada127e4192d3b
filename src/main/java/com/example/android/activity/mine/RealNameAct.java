/*
 * Collects a real name and an ID card number, checks them locally, and submits them through a web
 * page. The commit button builds a URL holding both values and opens WebMarkDetailsAct with
 * request code 1110, and onActivityResult reads the outcome that page returns. requestToApprove is
 * a separate path: it posts the same two values straight to URL_REAL_NAME and, on success, returns
 * RESULTCODE_FROMAPPORVE to the activity that started this one.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.CommonParam;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

//实名认证页面
public class RealNameAct extends BaseAct {

	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;

	@ViewInject(R.id.realname_et_name)
	private EditText et_name;
	@ViewInject(R.id.realname_et_card)
	private EditText et_card;
	@ViewInject(R.id.realname_btn_commit)
	private Button btn_commit;

	private Context context = this;
	private String TAG = "RealNameAct";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_realname);
		ViewUtils.inject(this);
		tv_title.setText(R.string.realname_title);
		bindEvent();
	}

	/**
	 * 请求审核
	 */
	private void requestToApprove(){
		// With no network it only shows a toast, and no dialog is shown or request sent.
		if(!AppTools.hasInternet(context)){
			AppTools.getToast(context, getString(R.string.network_err));
		}else{
			initArray();
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			param.add("realName");
			value.add(et_name.getText().toString());
			param.add("cardId");
			value.add(et_card.getText().toString());
			HttpApi.generalRequest(BaseParam.URL_REAL_NAME, new HttpApi.HttpRequestListener<String>() {
				
				@Override
				public void requestListener(String result) {
					try {
						if(progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						Gson gson = new Gson();
						AppTools.debug(TAG, "result " + result);
						CommonParam common = gson.fromJson(result, CommonParam.class);
						// Success is res_code "1". Any other code goes to JudgeCode with a
						// callback that calls this method again, which re-reads whatever the two
						// fields hold at that moment.
						String resCode = common.getRes_code();
						if ("1".equals(resCode)){
							setResult(BaseParam.RESULTCODE_FROMAPPORVE);
							finish();
						}else{
							JudgeCode(result, context, new RefreshListener() {
								
								@Override
								public void refreshListener() {
									requestToApprove();
								}
							});
						}
					} catch (Exception e) {
						// A reply that fails to parse ends here with the generic HTTP error toast;
						// the dialog was already dismissed above.
						AppTools.getToast(context, getResources().getString(R.string.http_err));
						e.printStackTrace();
					}				
				}
			}, param, value, true, true);
		}
	}
	
	private void bindEvent() {
		ll_left.setVisibility(View.VISIBLE);
		Click click = new Click();
		ll_left.setOnClickListener(click);
		btn_commit.setOnClickListener(click);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the web page's reply, with request 1110 and result 1111, is handled. Status "1"
		// shows the success toast and closes this screen; any other status shows the page's own
		// "msg" text.
		if(requestCode == 1110 && resultCode == 1111){
			if("1".equals(data.getStringExtra("status"))){
				AppTools.getToast(context, "实名认证成功，请等待审核");
				finish();
			}else{
				AppTools.getToast(context, data.getStringExtra("msg"));
			}
		}
	}

	class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_ll_left:
				finish();
				break;
			case R.id.realname_btn_commit:
				// The checks run in order and stop at the first failure, so with both fields empty
				// only the name toast appears. The card number must also pass AppTools.checkIdCard
				// before anything is sent.
				if (!AppTools.checkStringNoNull(et_name.getText().toString())) {
					AppTools.getToast(context, getString(R.string.realname_toast0));
					return;
				} else if (!AppTools.checkStringNoNull(et_card.getText()
						.toString())) {
					AppTools.getToast(context, getString(R.string.realname_toast1));
					return;
				} else if (!AppTools
						.checkIdCard(et_card.getText().toString())) {
					AppTools.getToast(context, getString(R.string.realname_toast2));
					return;
				}
				Intent intent = new Intent(context,WebMarkDetailsAct.class);
				// The web URL uses the keys "realname" and "card_id", not the "realName" and
				// "cardId" used by requestToApprove.
				initWeb();
				param.add("realname");
				value.add(et_name.getText().toString());
				param.add("card_id");
				value.add(et_card.getText().toString());
				String url = HttpApi.setWebUrl(BaseParam.URL_WEBVIEW_REALNAME, param, value);
				intent.putExtra("url", url);
				intent.putExtra("title", getString(R.string.realname_title));
				// onActivityResult matches this 1110 request code.
				startActivityForResult(intent, 1110);
				break;
			}
		}
	}
}
