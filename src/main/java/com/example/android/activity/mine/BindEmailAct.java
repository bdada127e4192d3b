/*
 * Binds an email address to the signed-in account using a code sent to that address. Tapping the
 * get-code label validates the email and calls requestGetCode. That method asks the server to send
 * a code and, on success, detaches the label's listener and starts a 60-second Countdown. Tapping
 * submit validates the email again and calls request, which sends the email, the typed code and
 * the user's id and token; on success it shows the server's message and closes. Each request first
 * calls initArray, then appends matching name/value pairs to the inherited param and value lists.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.Countdown;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import org.json.JSONObject;

public class BindEmailAct extends BaseAct {

	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;//回退箭头
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;//标题
	@ViewInject(R.id.bind_email_et_email)
	private EditText et_email;//邮箱
	@ViewInject(R.id.bind_email_et_verify_code)
	private EditText et_verify_code;//验证码
	@ViewInject(R.id.bind_phone_btn_commit)
	private Button btn_commit;//提交
	@ViewInject(R.id.bind_email_tv_get_code)
	private TextView tv_get_code;//获取验证码
	@ViewInject(R.id.bind_ll_get_code)
	private LinearLayout ll_get_code;//获取验证码布局
	
	private Context context = BindEmailAct.this;
	private String TAG = "BindEmailAct";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bind_email);
		ViewUtils.inject(this);
		tv_title.setText(R.string.bind_email_title);
		bindEvent();
	}
	
	
	
	class Click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Submission requires a non-empty address that passes AppTools.checkEmail. Each failed
			// check shows its own toast and nothing is sent.
			case R.id.bind_phone_btn_commit://提交邮箱
				if(!AppTools.checkStringNoNull(et_email.getText().toString()))
					AppTools.getToast(context, getString(R.string.bind_email_tv_email_hint));
				else if(!AppTools.checkEmail(et_email.getText().toString()))
					AppTools.getToast(context, getString(R.string.bind_email_toast));
				else
					request();
				break;
			case R.id.include_ll_left:
				finish();
				break;
			// The same two checks gate sending a code, so a code is only requested for an address
			// that passes checkEmail. Only the toast shown for an empty field differs.
			case R.id.bind_email_tv_get_code:
				if(!AppTools.checkStringNoNull(et_email.getText().toString()))
					AppTools.getToast(context, getString(R.string.login_toast_1));
				else if(!AppTools.checkEmail(et_email.getText().toString()))
					AppTools.getToast(context, getString(R.string.bind_email_toast));
				else
					requestGetCode();
				break;
			default:
				break;
			}
		}
	}
	
	private void request() {
		// With no connection, only a toast appears and nothing is sent.
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			// Fields are read at the moment of the call. uid is turned into a string by
			// concatenating it with an empty string.
			param.add("email");
			value.add(et_email.getText().toString());
			param.add("code");
			value.add(et_verify_code.getText().toString());
			param.add("uid");
			value.add(""+myApp.getLandParam().getUid());
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			HttpApi.generalRequest(BaseParam.URL_BIND_EMAIL,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							try {
								if(progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								AppTools.debug(TAG, "result " + result);
								JSONObject rootObject = new JSONObject(result);
								// This reply uses the keys res_code and res_msg. "1" means the
								// email is bound, so the server's message is shown and the screen
								// closes.
								String resCode = rootObject.getString("res_code");
								if("1".equals(resCode)){
									AppTools.getToast(context, rootObject.getString("res_msg"));
									finish();
								}else
									JudgeCode(result, context, new RefreshListener() {
										public void refreshListener() {
											request();
										}
									});
							} catch (Exception e) {
								AppTools.getToast(context,getResources().getString(R.string.http_err));
								e.printStackTrace();
							}
						}
					}, param, value, true, true);
		}
	}
		
	
	private void bindEvent() {
		ll_left.setVisibility(View.VISIBLE);
		// One Click instance serves back, submit and get-code, dispatching on the view id.
		Click click = new Click();
		ll_left.setOnClickListener(click);
		btn_commit.setOnClickListener(click);
		tv_get_code.setOnClickListener(click);
	}
	
	
	/**
	 * 获取验证码
	 */
	private void requestGetCode() {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			progressDialog = dia.getLoginDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();
			// The code request names the address, the channel type email and the notice id
			// bind_email.
			param.add("receiveAddr");
			value.add(et_email.getText().toString());
			param.add("type");
			value.add("email");
			param.add("noticeId");
			value.add("bind_email");//绑定邮箱
			HttpApi.generalRequest(BaseParam.URL_GETCODE,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							try {
								if(progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								AppTools.debug(TAG, "result " + result);
								JSONObject rootObject = new JSONObject(result);
								// Unlike the bind call, this reply is read with resCode, and
								// success is "1".
								String resCode = rootObject.getString("resCode");
								if("1".equals(resCode)){
									// The listener is removed before the countdown starts, so
									// further taps on the label do nothing. Countdown receives the
									// label's layout, the label itself, 60 with the seconds unit
									// text, and a new Click.
									tv_get_code.setOnClickListener(null);
									//倒计时
									new Countdown(ll_get_code,tv_get_code,60, "秒", false,new Click());
									AppTools.getToast(context,getResources().getString(R.string.register_toast_7));
								}else
									JudgeCode(result, context, new RefreshListener() {
										public void refreshListener() {
											requestGetCode();
										}
									});
							} catch (Exception e) {
								AppTools.getToast(context,getResources().getString(R.string.http_err));
								e.printStackTrace();
							}
						}
					}, param, value, true, true);
		}
	}
	
	/**
	 * 验证邮箱并绑定
	 */
	private void requestCheckCode() {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			progressDialog = dia.getLoginDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();
			param.add("email");
			value.add(et_email.getText().toString());
			param.add("uid");
			value.add(""+myApp.getLandParam().getUid());
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			HttpApi.generalRequest(BaseParam.URL_BIND_EMAIL,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							try {
								AppTools.debug(TAG, "result " + result);
								JSONObject rootObject = new JSONObject(result);
								String resCode = rootObject.getString("res_code");
								if("1".equals(resCode)){
									request();
								}else
									JudgeCode(result, context, new RefreshListener() {
										public void refreshListener() {
											requestCheckCode();
										}
									});
							} catch (Exception e) {
								AppTools.getToast(context,getResources().getString(R.string.http_err));
								e.printStackTrace();
							}
						}
					}, param, value, true, true);
		}
	}
	
	
}
