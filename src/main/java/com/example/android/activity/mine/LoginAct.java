/*
 * Runs the login screen and stores the session when a login succeeds. It fills in the last saved
 * user name, checks that both fields are non-empty, and posts the name and password to the login
 * URL. A res_code of "1" is parsed into a LandParam, which is kept on the app object and in
 * BaseParam.UID and saved to shared preferences before the screen closes; any other code goes to
 * JudgeCode with a callback that runs the login again. The "type" intent extra changes where the
 * back button and a successful login lead. The register link can hand a new name and password back
 * through onActivityResult, which logs in with them.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.activity.MainTabAct;
import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.LandParam;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import org.json.JSONObject;

public class LoginAct extends BaseAct {
	/**
	 * Read from the "type" intent extra and may be null; the only value checked is "gesture",
	 * always through "gesture".equals(type), so a missing extra acts like any other value.
	 */
	private String type;
	@ViewInject(R.id.land_et_name)
	private EditText et_name;
	@ViewInject(R.id.land_et_pwd)
	private EditText et_pwd;
	@ViewInject(R.id.land_btn_land)
	private Button btn_land;
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.include_tv_right)
	private TextView tv_right;
	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;
	@ViewInject(R.id.land_tv_forgot)
	private TextView tv_forgot;
	/**
	 * userName and pwd are set only after both fields pass the empty check, or from the register
	 * result, and requestLogin reads them; a JudgeCode retry therefore sends the same pair again.
	 */
	private String userName;
	private String pwd;
	private Context context = this;
	private String TAG = LoginAct.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		ViewUtils.inject(this);
		type = getIntent().getStringExtra("type");
		init();
		bindEvent();
	}

	private void init() {
		tv_right.setText(R.string.register_tv_title);
		tv_title.setText(R.string.login_tv_login);
		ll_left.setVisibility(View.VISIBLE);
		// Shows the last name saved after a successful login; with nothing saved the default ""
		// leaves the field empty.
		String name = preferences.getString(BaseParam.PREFERENCES_NAME, "");
		et_name.setText(name);
		if (name != null) {
			// Puts the cursor after the text; for a saved name "abc" the selection index is 3.
			et_name.setSelection(name.length());
		}

	}

	private void bindEvent() {
		Click click = new Click();
		btn_land.setOnClickListener(click);
		tv_right.setOnClickListener(click);
		ll_left.setOnClickListener(click);
		tv_forgot.setOnClickListener(click);
	}

	class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.land_btn_land:
				// The name is checked first, so when both fields are empty only the name toast
				// appears.
				if (!AppTools.checkStringNoNull(et_name.getText().toString())) {
					AppTools.getToast(context,
							getString(R.string.login_toast_1));
				} else if (!AppTools.checkStringNoNull(et_pwd.getText()
						.toString())) {
					AppTools.getToast(context,
							getString(R.string.login_toast_2));
				} else {
					userName = et_name.getText().toString();
					pwd = et_pwd.getText().toString();
					requestLogin();
				}
				break;
			case R.id.land_tv_forgot:
				Intent intent = new Intent(context, FindPwdAct.class);
				intent.putExtra("type", "login");
				startActivity(intent);
				break;
			case R.id.include_ll_left:
				// Back from a gesture-password flow opens the main tab screen instead of closing
				// this one.
				if ("gesture".equals(type)) {
					// 如果是手势密码就跳转到首页
					Intent intent1 = new Intent(context, MainTabAct.class);
					startActivity(intent1);
				} else {
					finish();
				}

				break;
			case R.id.include_tv_right:
				Intent intent2 = new Intent(context, RegisterAct.class);
				// The register screen is started for a result; a matching result code is handled
				// in onActivityResult.
				startActivityForResult(intent2, BaseParam.REQUESTCODE_TOREGISTER);
				finish();
				break;
			default:
				break;
			}
		}
	}

	// 登录
	private void requestLogin() {
		// With no network only a toast is shown; no dialog opens and no request is sent.
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			// param and value are parallel lists, so each name is added just before its value to
			// keep the pairs at the same index.
			param.add("username");
			value.add(userName);
			param.add("password");
			value.add(pwd);
			HttpApi.generalRequest(BaseParam.URL_LOGIN,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							try {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								// the response carries the session tokens, so its body is not logged
								AppTools.debug(TAG, "login response received");
								// getString throws when res_code is missing, and the catch block
								// then shows the http_err toast.
								JSONObject rootObject = new JSONObject(result);
								String resCode = rootObject
										.getString("res_code");
								if ("1".equals(resCode)) {
									Gson gson = new Gson();
									LandParam landParam = gson.fromJson(
											rootObject.toString(),
											LandParam.class);
									// The app object, BaseParam.UID and the preferences all get
									// the same uid, so later requests can read it from any of the
									// three.
									myApp.setLandParam(landParam);
									myApp.isLand = true;
									BaseParam.UID = String.valueOf(landParam
											.getUid());
									SharedPreferences sharePreferences = getSharedPreferences(
											BaseParam.APP, Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sharePreferences.edit();
									// Each successful login writes 5 to the gesture-times key.
									editor.putInt(
											BaseParam.PREFERENCES_GUESTURE_TIMES,
											5);
									editor.putString(
											BaseParam.PREFERENCES_OAUTH_TOKEN,
											landParam.getOauth_token());
									editor.putString(
											BaseParam.PREFERENCES_REFRESH_OKEN,
											landParam.getRefresh_token());
									editor.putString(
											BaseParam.PREFERENCES_UID,
											String.valueOf(landParam.getUid()));
									editor.putString(
											BaseParam.PREFERENCES_TIMES,
											String.valueOf(landParam
													.getValidTime()));
									editor.putString(
											BaseParam.PREFERENCES_NAME,
											userName);
									// The password is saved only after passing through
									// AppTools.encryption, never as the raw text typed in.
									editor.putString(BaseParam.PREFERENCES_PWD,
											AppTools.encryption(pwd));
									// commit writes the preferences synchronously, so they are on
									// disk before the screen finishes.
									editor.commit();
									finish();
									if ("gesture".equals(type)) {
										// 如果是通过手势密码到达登录页面，登录成功后，将之前页面销毁
										if (activityList != null
												&& activityList.size() > 0) {
											// Each activity in activityList is finished so the
											// user lands on a fresh main tab screen and not on the
											// pages that sent them here.
											for (int i = 0; i < activityList
													.size(); i++) {
												activityList.get(i).finish();
											}
										}
										Intent intent = new Intent(context,
												MainTabAct.class);
										startActivity(intent);
									}
								} else {
									// Any code other than "1" goes to JudgeCode; its callback
									// repeats requestLogin with the stored userName and pwd.
									JudgeCode(result, context,
											new RefreshListener() {

												@Override
												public void refreshListener() {
													requestLogin();
												}
											});
								}

							} catch (Exception e) {
								AppTools.getToast(context, getResources()
										.getString(R.string.http_err));
								e.printStackTrace();
							}
						}
					}, param, value, true, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a register result with the matching request and result codes logs in, using the
		// "userName" and "pwd" extras from the returned intent.
		if (requestCode == BaseParam.REQUESTCODE_TOREGISTER
				&& resultCode == BaseParam.RESULTCODE_FROMREGISTER) {
			userName = data.getStringExtra("userName");
			pwd = data.getStringExtra("pwd");
			requestLogin();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
