/*
 * Verifies a phone number for the signed-in account using a code sent to that number. Tapping
 * get-code needs a non-empty number and calls requestGetCode. That method posts the number with
 * type realphone and, when res_code is "04", detaches the label's listener and starts a 60-second
 * Countdown. Submitting needs both fields filled and calls requestCheckCode, which sends the
 * number, the code, the user id and the token to URL_REALPHONE. On "1" it sets
 * RESULTCODE_FROMBINDPHONE as the activity result and finishes, so a screen that started it for a
 * result can detect the verification.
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

/**
 * 绑定手机
 */
public class BindPhoneAct extends BaseAct{

	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;//回退箭头
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;//标题
	@ViewInject(R.id.bind_phone_et_phone)
	private EditText et_phone;//手机号码
	@ViewInject(R.id.bind_phone_et_verify_code)
	private EditText et_verify_code;//验证码
	@ViewInject(R.id.bind_phone_btn_commit)
	private Button btn_commit;//提交
	@ViewInject(R.id.bind_phone_tv_get_code)
	private TextView tv_get_code;//获取验证码
	@ViewInject(R.id.bind_ll_get_code)
	private LinearLayout ll_get_code;//获取验证码布局
	
	private Context context = BindPhoneAct.this;
	private String TAG = "BindPhoneAct";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bind_phone);
		ViewUtils.inject(this);

		tv_title.setText(R.string.bind_phone_title);
		bindEvent();
	}
	
	/**
	 * 获取验证码
	 */
	private void requestGetCode() {
		// With no connection, only a toast appears and nothing is sent.
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			progressDialog = dia.getLoginDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();
			// Only the number and the type realphone are added. No user id or token goes with this
			// request.
			param.add("phone");
			value.add(et_phone.getText().toString());
			param.add("type");
			value.add("realphone");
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
								String resCode = rootObject.getString("res_code");
								// This endpoint reports a sent code with "04", not "1". Any other
								// value, including "1", goes to JudgeCode, whose refresh retries
								// this request.
								if("04".equals(resCode)){
									// The listener is detached first, so further taps cannot
									// request another code. Countdown gets the layout, the label,
									// 60 with the seconds text, and a fresh Click.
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
								// A malformed reply shows only the generic error toast, and no
								// countdown starts.
								AppTools.getToast(context,getResources().getString(R.string.http_err));
								e.printStackTrace();
							}
						}
					}, param, value, true, true);
		}
	}
	
	/**
	 * 验证验证码
	 */
	private void requestCheckCode() {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			progressDialog = dia.getLoginDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();
			// Four pairs are appended in matching order: the number, the typed code as phone_code,
			// uid as a string, and the token.
			param.add("phone");
			value.add(et_phone.getText().toString());
			param.add("phone_code");
			value.add(et_verify_code.getText().toString());
			param.add("uid");
			value.add(""+myApp.getLandParam().getUid());
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			HttpApi.generalRequest(BaseParam.URL_REALPHONE,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							try {
								if(progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								AppTools.debug(TAG, "result " + result);
								JSONObject rootObject = new JSONObject(result);
								String resCode = rootObject.getString("res_code");
								if("1".equals(resCode)){
									// The result code alone tells the opening screen the number
									// was verified. No Intent data is attached.
									setResult(BaseParam.RESULTCODE_FROMBINDPHONE);
									finish();
								}else
									JudgeCode(result, context, new RefreshListener() {
										// A retry reads both fields again, so corrected input is
										// what gets sent.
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
	
	/**
	 * 绑定点击事件
	 */
	private void bindEvent() {
		ll_left.setVisibility(View.VISIBLE);
		// One Click instance serves back, get-code and submit, dispatching on the view id.
		Click click = new Click();
		ll_left.setOnClickListener(click);
		tv_get_code.setOnClickListener(click);
		btn_commit.setOnClickListener(click);
		
	}

	class Click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_ll_left://回退
				finish();
				break;
			case R.id.bind_phone_tv_get_code:
				// Before requesting a code, only emptiness is checked.
				if(!AppTools.checkStringNoNull(et_phone.getText().toString()))
					AppTools.getToast(context, getString(R.string.login_toast_1));
				else
					requestGetCode();
				break;
			case R.id.bind_phone_btn_commit://提交验证码
				// Submit checks the number first, then the code. It shows the toast for the first
				// empty field and sends nothing.
				if(!AppTools.checkStringNoNull(et_phone.getText().toString()))
					AppTools.getToast(context, getString(R.string.login_toast_1));
				else if(!AppTools.checkStringNoNull(et_verify_code.getText().toString()))
					AppTools.getToast(context, getString(R.string.login_toast_2));
				else
					requestCheckCode();
				break;
			default:
				break;
			}
		}
	}
}
