/*
 * Runs a two-step registration screen: the form section collects name, phone, inviter and
 * password, and the code section collects the SMS code. The next button validates the form locally
 * and calls requestCheckUser; when the server accepts, the form hides and the code section shows
 * in the same activity. Tapping get-code sets isGet and calls requestGetCode, and the register
 * button then sends everything through requestCheckCode. On success that call stores the login
 * data in myApp, BaseParam.UID and SharedPreferences, then replaces this screen with
 * RegisterFinishAct. The agreement links open either a notice fetched from the server or a web
 * page.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.Countdown;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.LandParam;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterAct extends BaseAct {
	/**
	 * Holds this activity so the network callbacks can use it for toasts, dialogs and intents.
	 */
	private Context context;
	private String TAG = "RegisterAct";

	/**
	 * This is the listener instance handed to Countdown; bindEvent registers a separate Click on
	 * the views, and both route through the same onClick.
	 */
	private Click mClick;
	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;// 返回
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;// 标题

	@ViewInject(R.id.include_register_code)
	private LinearLayout register_code;// 获取验证码页面主布局
	@ViewInject(R.id.register_et_verify_code)
	private EditText et_verify_code;// 验证码编号，手机验证码页面
	@ViewInject(R.id.register_btn_register)
	private Button btn_register;// 注册按钮，手机验证码页面
	@ViewInject(R.id.register_tv_get_code)
	private TextView tv_get_code;// 获取验证码TextView
	@ViewInject(R.id.register_ll_get_code)
	private LinearLayout ll_get_code;// 获取验证码

	@ViewInject(R.id.register_ll_message)
	private LinearLayout ll_message;// 注册信息主布局
	@ViewInject(R.id.register_et_user_name)
	private EditText et_user_name;// 用户名
	@ViewInject(R.id.register_et_user_phone)
	private EditText et_phone;// 手机号码
	@ViewInject(R.id.register_et_inviter)
	private EditText et_inviter;// 邀请人
	@ViewInject(R.id.register_et_pwd)
	private EditText et_pwd;// 密码
	@ViewInject(R.id.register_et_pwd_confirm)
	private EditText et_pwd_confirm;// 确认密码
	@ViewInject(R.id.register_btn_next)
	private Button btn_next;// 下一步

	@ViewInject(R.id.register_ck_agreement)
	private CheckBox ck_agreement;// 同意协议
	@ViewInject(R.id.register_tv_agreement1)
	private TextView tv_agreement1;// 服务协议
	@ViewInject(R.id.register_tv_agreement2)
	private TextView tv_agreement2;// 协议
	@ViewInject(R.id.land_tv_forgot)
	private TextView tv_forgot;

	/**
	 * Gates the register button: requestCheckCode is sent only after get-code has been tapped at
	 * least once in this activity instance.
	 */
	private boolean isGet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.act_register);
		// Must run after setContentView so the ViewInject fields resolve against act_register;
		// every field use below depends on it.
		ViewUtils.inject(this);
		mClick = new Click();

		tv_title.setText(getString(R.string.register_tv_title));// 注册
		ll_left.setVisibility(View.VISIBLE);

		bindEvent();
	}

	/**
	 * 事件
	 */
	private void bindEvent() {
		Click click = new Click();
		btn_register.setOnClickListener(click);
		btn_next.setOnClickListener(click);
		tv_get_code.setOnClickListener(click);
		ll_left.setOnClickListener(click);
		tv_agreement1.setOnClickListener(click);
		tv_agreement2.setOnClickListener(click);

		// The box starts ticked, so the next button's agreement check passes unless the user
		// unticks it.
		ck_agreement.setChecked(true);
	}

	/**
	 * 用户信息验证
	 */
	private void requestCheckUser() {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			// initArray is called before each request builds its list; param and value are filled
			// in step, a name and then its value, so they must stay the same length and in the
			// same order.
			initArray();

			param.add("username");
			value.add(et_user_name.getText().toString());
			param.add("phone");
			value.add(et_phone.getText().toString());
			param.add("inviter");
			value.add(et_inviter.getText().toString());

			HttpApi.generalRequest(BaseParam.URL_CHECK_USER, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					try {
						// Dismissed only if a dialog is showing, because this method does not open
						// one itself.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						AppTools.debug(TAG, "result " + result);

						JSONObject rootObject = new JSONObject(result);
						String resCode = rootObject.getString("res_code");

						// A res_code of "1" accepts the details: the form hides and the code
						// section shows, so the second step needs no new activity.
						if ("1".equals(resCode)) {
							ll_message.setVisibility(View.GONE);
							register_code.setVisibility(View.VISIBLE);
						} else {
							// On rejection all three fields are cleared and the server's res_msg
							// is shown.
							et_user_name.setText("");
							et_phone.setText("");
							et_inviter.setText("");
							AppTools.getToast(context, rootObject.getString("res_msg"));
						}
					} catch (Exception e) {
						AppTools.getToast(context, getResources().getString(R.string.http_err));
						e.printStackTrace();
					}
				}
			}, param, value, true, false);
		}
	}

	/**
	 * 获取手机验证码
	 */
	private void requestGetCode() {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();

			param.add("phone");
			value.add(et_phone.getText().toString());
			param.add("type");
			value.add("register");

			HttpApi.generalRequest(BaseParam.URL_GETCODE, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						AppTools.debug(TAG, "result " + result);

						JSONObject rootObject = new JSONObject(result);
						String resCode = rootObject.getString("res_code");

						if ("1".equals(resCode)) {
                            // The get-code listener is removed before Countdown starts with 60L
                            // and "秒", so more taps cannot ask for another code in the meantime.
                            tv_get_code.setOnClickListener(null);
							new Countdown(ll_get_code, tv_get_code, 60L, "秒", false, mClick);
							AppTools.getToast(context, getResources().getString(R.string.register_toast_7));
						} else {
							AppTools.getToast(context, rootObject.getString("res_msg"));
						}
					} catch (Exception e) {
						AppTools.getToast(context, getResources().getString(R.string.http_err));
						e.printStackTrace();
					}
				}
			}, param, value, true, false);
		}
	}

	/**
	 * 验证验证码流程
	 */
	private void requestCheckCode() {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();

			param.add("phone");
			value.add(et_phone.getText().toString());
			param.add("phone_code");
			value.add(et_verify_code.getText().toString());
			param.add("password");
			value.add(et_pwd.getText().toString());
			param.add("type");
			// type is sent as the string "2", as in requestRegister.
			value.add("2");
			param.add("inviter");
			value.add(et_inviter.getText().toString());

			param.add("username");
			value.add(et_user_name.getText().toString());

			HttpApi.generalRequest(BaseParam.URL_CHECKCODE, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						AppTools.debug(TAG, "result " + result);

						JSONObject rootObject = new JSONObject(result);
						String resCode = rootObject.getString("res_code");

						// On success Gson maps the whole reply onto LandParam; myApp gets it and
						// is marked logged in, and the uid is copied into BaseParam.UID.
						if ("1".equals(resCode)) {
							Gson gson = new Gson();
							LandParam landParam = gson.fromJson(rootObject.toString(), LandParam.class);

							myApp.setLandParam(landParam);
							myApp.isLand = true;

							BaseParam.UID = String.valueOf(landParam.getUid());

							// Tokens, uid and valid time go into the private SharedPreferences
							// file named BaseParam.APP, each value saved as a string.
							SharedPreferences sharePreferences = getSharedPreferences(BaseParam.APP, MODE_PRIVATE);
							SharedPreferences.Editor editor = sharePreferences.edit();
							editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, landParam.getOauth_token());
							editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN, landParam.getRefresh_token());
							editor.putString(BaseParam.PREFERENCES_UID, String.valueOf(landParam.getUid()));
							editor.putString(BaseParam.PREFERENCES_TIMES, String.valueOf(landParam.getValidTime()));

							// The name is taken from the form, not the reply, and the password is
							// stored only after passing through AppTools.encryption.
							editor.putString(BaseParam.PREFERENCES_NAME, et_user_name.getText().toString());
							editor.putString(BaseParam.PREFERENCES_PWD, AppTools.encryption(et_pwd.getText().toString()));
							// commit writes synchronously, so the values are on disk before
							// RegisterFinishAct starts.
							editor.commit();

							Intent intent = new Intent(context, RegisterFinishAct.class);
							startActivity(intent);
							// Finishing takes the form off the back stack, so Back from
							// RegisterFinishAct does not return to it.
							RegisterAct.this.finish();
						} else {
							AppTools.getToast(context, rootObject.getString("res_msg"));
						}
					} catch (Exception e) {
						AppTools.getToast(context, getResources().getString(R.string.http_err));
						e.printStackTrace();
					}
				}
			}, param, value, true, true);
		}
	}

	/**
	 * 注册user
	 */
	private void requestRegister() {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();

			// This endpoint uses its own field names: registerPhone, userName and pwd.
			param.add("registerPhone");
			value.add(et_phone.getText().toString());
			param.add("userName");
			value.add(et_user_name.getText().toString());
			param.add("pwd");
			value.add(et_pwd.getText().toString());
			param.add("type");
			value.add("2");

			HttpApi.generalRequest(BaseParam.URL_DOREGISTER, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						AppTools.debug(TAG, "result " + result);

						JSONObject rootObject = new JSONObject(result);
						// This reply is read under the key resCode, unlike the res_code key in the
						// other requests here.
						String resCode = rootObject.getString("resCode");

						if ("1".equals(resCode)) {
							Intent intent = new Intent();
							intent.putExtra("userName", et_user_name.getText().toString());
							intent.putExtra("pwd", et_pwd.getText().toString());
							// Name and password travel back to the caller in the result intent
							// under BaseParam.RESULTCODE_FROMREGISTER before the activity closes.
							setResult(BaseParam.RESULTCODE_FROMREGISTER, intent);
							RegisterAct.this.finish();
							AppTools.getToast(context, getResources().getString(R.string.register_toast_8));
						} else {
							// Any code other than "1" shows the generic http_err toast, not a
							// server message.
							AppTools.getToast(context, getResources().getString(R.string.http_err));
						}
					} catch (Exception e) {
						AppTools.getToast(context, getResources().getString(R.string.http_err));
						e.printStackTrace();
					}
				}
			}, param, value, true, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取服务协议
	 */
	private void getFwxy() {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();

			param.add("code");
			value.add("fwxy");

			HttpApi.generalRequest(BaseParam.URL_NOTICE_LIST, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						// The raw reply goes to FwxyAct under "fwxy" without checking res_code, so
						// even an error reply opens that screen.
						Intent intent = new Intent(context, FwxyAct.class);
						intent.putExtra("fwxy", result);
						startActivity(intent);

					} catch (Exception e) {
						AppTools.getToast(context, getResources().getString(R.string.http_err));
						e.printStackTrace();
					}
				}
			}, param, value, true, true);
		}
	}

	class Click implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// One Click class serves every registered view, so the cases are chosen by view id.
			switch (view.getId()) {
			case R.id.register_tv_get_code:
				// 获取手机验证码
				isGet = true;
				requestGetCode();
				break;
			case R.id.register_btn_register:
				if (isGet) {
					requestCheckCode();
				} else {
					AppTools.getToast(context, "请先获取验证码");
				}
				break;
			case R.id.register_btn_next:
				// 完成注册信息
				if (!AppTools.checkStringNoNull(et_user_name.getText().toString())) {
					AppTools.getToast(context, getString(R.string.register_toast_0));
				} else if (!AppTools.checkUserName(et_user_name.getText().toString())) {
					AppTools.getToast(context, getString(R.string.register_toast_1));
				} else if (!AppTools.checkMobile(et_phone.getText().toString())) {
					AppTools.getToast(context, getString(R.string.register_toast_5));
				} else if (!AppTools.checkStringNoNull(et_pwd.getText().toString())) {
					AppTools.getToast(context, getString(R.string.register_toast_2));
				} else {
					String pwd = et_pwd.getText().toString();
					if (!AppTools.checkPwd(et_pwd.getText().toString())) {
						AppTools.getToast(context, getString(R.string.register_toast_3));
					} else if (!pwd.equals(et_pwd_confirm.getText().toString())) {
						AppTools.getToast(context, getString(R.string.register_toast_4));
					} else if (!ck_agreement.isChecked()) {
						AppTools.getToast(context, getString(R.string.register_toast_9));
					} else {
						// 用户信息
						requestCheckUser();
					}
				}
				break;
			case R.id.register_tv_agreement1:
				// 服务协议
				getFwxy();
				break;
			case R.id.register_tv_agreement2:
				// 协议
				initArray();
				// The URL is built from URL_AGREEMENT and the lists as initArray leaves them, with
				// nothing added, then opened in WebMarkDetailsAct with the agreement title.
				String url = HttpApi.setWebUrl(BaseParam.URL_AGREEMENT, param, value);
				Intent mIntent = new Intent(context, WebMarkDetailsAct.class);
				mIntent.putExtra("url", url);
				mIntent.putExtra("title", getString(R.string.register_tv_agreement3));
				startActivity(mIntent);
				break;
			case R.id.include_ll_left:
				// Back closes the screen without setting a result.
				RegisterAct.this.finish();
				break;
			case R.id.register_ck_agreement:
				if (ck_agreement.isChecked()) {
					ck_agreement.setChecked(true);
				} else {
					ck_agreement.setChecked(false);
				}
				break;
			default:
				break;
			}
		}
	}

}
