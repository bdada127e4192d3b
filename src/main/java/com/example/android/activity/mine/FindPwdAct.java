/*
 * Runs a three-step password reset: request an SMS code for the entered phone, check that code,
 * then send the new password. Each step is one HTTP request built from the inherited param and
 * value lists, with each name and its value added in pairs. Each request is answered by a listener
 * that dismisses the shared progress dialog, reads res_code, and on "1" moves the screen forward;
 * any other code goes to JudgeCode with a listener that re-runs the same request. The check step
 * must succeed before the set step, because it stores the session_id that the set request carries
 * and swaps the visible panel.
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
 * 找回登录密码
 */
public class FindPwdAct extends BaseAct {
	/**
	 * The activity itself, kept so the anonymous listeners can pass it to toasts, dialogs and
	 * JudgeCode.
	 */
	private Context context = this;
	private String TAG = "FindPwdAct";

	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.find_pwd_et_phone)
	private EditText et_phone;
	@ViewInject(R.id.find_pwd_et_verify_code)
	private EditText et_verify_code;
	@ViewInject(R.id.find_et_pwd)
	private EditText et_pwd;
	@ViewInject(R.id.find_et_pwd_confirm)
	private EditText et_pwd_confirm;
	@ViewInject(R.id.find_pwd_ll_get_code)
	private LinearLayout ll_get_code;
	@ViewInject(R.id.find_pwd_tv_get_code)
	private TextView tv_get_code;
	@ViewInject(R.id.find_pwd_btn_next)
	private Button btn_next;
	@ViewInject(R.id.find_btn_pwd_confirm)
	private Button btn_pwd_confirm;
	/**
	 * ll_getcode holds the phone and code step, ll_setpwd the new-password step; only a successful
	 * code check swaps them.
	 */
	@ViewInject(R.id.find_ll_getcode)
	private LinearLayout ll_getcode;
	@ViewInject(R.id.find_ll_setpwd)
	private LinearLayout ll_setpwd;

	private String type = "";
	/**
	 * Stays empty until the code check returns res_code 1 with a session_id.
	 */
	private String session_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_find_pwd);
		ViewUtils.inject(this);
		type = getIntent().getStringExtra("type");

		ll_left.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.find_pwd_title);

		bindEvent();
	}

	/**
	 * One Click instance serves all four clickable views, and its switch picks the action by view
	 * id.
	 */
	private void bindEvent() {
		Click click = new Click();
		ll_left.setOnClickListener(click);
		btn_next.setOnClickListener(click);
		btn_pwd_confirm.setOnClickListener(click);
		ll_get_code.setOnClickListener(click);
	}

	/*
	 * 获取验证码
	 */
	private void requestGetCode() {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			// param and value are fields shared by all three requests; initArray runs before each
			// fill, and names and values are added in pairs so index i of one matches index i of
			// the other.
			initArray();
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();

			param.add("phone");
			value.add(et_phone.getText().toString());
			param.add("type");
			// Both the get and check requests send type userpwd along with the phone.
			value.add("userpwd");

			HttpApi.generalRequest(BaseParam.URL_GETCODE,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							try {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								AppTools.debug(TAG, "result " + result);

								JSONObject object = new JSONObject(result);
								String res_code = object.getString("res_code");

								if ("1".equals(res_code)) {
									// The listener is removed before the countdown starts, so taps
									// during the 60 count send no further code request; Countdown
									// is handed the button, its label and a new Click.
									ll_get_code.setOnClickListener(null);
									new Countdown(ll_get_code, tv_get_code, 60,
											"秒", false, new Click());
									AppTools.getToast(
											context,
											getResources().getString(
													R.string.register_toast_7));
								} else {
									// The RefreshListener re-runs requestGetCode, which reads the
									// phone field again at that time.
									JudgeCode(result, context,
											new RefreshListener() {
												@Override
												public void refreshListener() {
													requestGetCode();
												}
											});
								}
							} catch (Exception e) {
								// Any parse failure ends here with the generic http error toast,
								// including a response without res_code, because getString throws
								// on a missing key.
								AppTools.getToast(context, getResources()
										.getString(R.string.http_err));
								e.printStackTrace();
							}
						}
					}, param, value, true, true);
		}
	}

	/*
	 * 验证校验码
	 */
	private void requestCheckCode() {

		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();

			param.add("phone");
			value.add(et_phone.getText().toString());
			param.add("phone_code");
			value.add(et_verify_code.getText().toString());
			param.add("type");
			value.add("userpwd");

			HttpApi.generalRequest(BaseParam.URL_CHECKCODE1,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							try {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								AppTools.debug(TAG, "result " + result);

								JSONObject object = new JSONObject(result);
								String res_code = object.getString("res_code");

								if ("1".equals(res_code)) {
									// getString throws if session_id is absent, which lands in the
									// catch and leaves the code panel showing.
									session_id = object
											.getString("session_id");
									// Hiding the code panel and showing the password panel is the
									// only way this screen reaches step three.
									ll_getcode.setVisibility(View.GONE);
									ll_setpwd.setVisibility(View.VISIBLE);
								} else {
									JudgeCode(result, context,
											new RefreshListener() {
												@Override
												public void refreshListener() {
													requestCheckCode();
												}
											});
								}
							} catch (Exception e) {
								AppTools.getToast(context, getResources()
										.getString(R.string.http_err));
								e.printStackTrace();
							}
						}
					}, param, value, true, true);
		}
	}

	/*
	 * 修改密码
	 */
	private void requestSetPwd() {

		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();

			param.add("newpswd");
			value.add(et_pwd.getText().toString());
			param.add("conf_pwd");
			// conf_pwd carries the same et_pwd text; Click has already checked that it equals
			// et_pwd_confirm before this request is sent.
			value.add(et_pwd.getText().toString());
			param.add("session_id");
			value.add(session_id);

			HttpApi.generalRequest(BaseParam.URL_RESETPWD,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							try {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								AppTools.debug(TAG, "result " + result);

								JSONObject object = new JSONObject(result);
								String res_code = object.getString("res_code");

								if ("1".equals(res_code)) {
									AppTools.getToast(context,
											getString(R.string.register_toast_10));
									// On success the screen closes after the toast.
									finish();
								} else {
									JudgeCode(result, context,
											new RefreshListener() {
												@Override
												public void refreshListener() {
													requestSetPwd();
												}
											});
								}
							} catch (Exception e) {
								AppTools.getToast(context, getResources()
										.getString(R.string.http_err));
								e.printStackTrace();
							}
						}
					}, param, value, true, true);
		}
	}

	/**
	 * Validates input locally and only issues a request when every check passes; each failed check
	 * shows its own toast and returns before any request.
	 */
	class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_ll_left:
				finish();
				break;
			case R.id.find_pwd_ll_get_code:
				// checkMobile gates the code request, so a number it rejects never reaches the
				// server.
				if (!AppTools.checkMobile(et_phone.getText().toString())) {
					AppTools.getToast(context,
							getString(R.string.register_toast_5));
					return;
				}
				requestGetCode();

				break;
			case R.id.find_pwd_btn_next:
				// Only that the code is not empty is checked here; whether it is correct is
				// decided by the server's res_code.
				if (!AppTools.checkStringNoNull(et_verify_code.getText()
						.toString())) {
					AppTools.getToast(context,
							getString(R.string.register_toast_6));
					return;
				}
				requestCheckCode();
				break;
			case R.id.find_btn_pwd_confirm:
				// Checks run in order: not empty, then checkPwd, then equality with the confirm
				// field; the first failure stops with its own toast.
				if (!AppTools.checkStringNoNull(et_pwd.getText().toString())) {
					AppTools.getToast(context,
							getString(R.string.register_toast_2));
					return;
				}
				String pwd = et_pwd.getText().toString();
				if (!AppTools.checkPwd(et_pwd.getText().toString())) {
					AppTools.getToast(context,
							getString(R.string.register_toast_3));
					return;
				}
				if (!pwd.equals(et_pwd_confirm.getText().toString())) {
					AppTools.getToast(context,
							getString(R.string.register_toast_4));
					return;
				}
				requestSetPwd();
				break;
			default:
				break;
			}
		}

	}

}
