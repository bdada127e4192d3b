/*
 * Shows the account security screen: real-name, phone and email binding status, login and pay
 * password entries, and a gesture-lock switch. onCreate injects the views, builds the result popup
 * and the password dialog, attaches one shared click listener, then picks the visible section from
 * the INTENT_TYPE extra. onResume re-reads the "has_key" preference and fetches status from
 * URL_REAL_INFO, whose JSON is applied by setView. Tapping the gesture switch asks for the login
 * password, and startCheckPwd re-logs in at URL_LOGIN before it either clears the gesture key or
 * opens gesture setup. The param and value lists inherited from BaseAct are emptied by initArray
 * before each request fills them.
 */
package com.example.android.activity.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.LandParam;
import com.example.android.vo.RealInfoParam;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class AccountSafeAct extends BaseAct {
	/**
	 * Refers to the activity itself, so anonymous listeners and callbacks can pass it to toasts
	 * and dialogs.
	 */
	private Context context = this;
	/**
	 * Log tag for the AppTools.debug output of the real-info response.
	 */
	private String TAG = "AccountSafeAct";
	/**
	 * Anchor below which onActivityResult drops the result popup.
	 */
	@ViewInject(R.id.actionbar)
	private View actionbar;
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;
	@ViewInject(R.id.acount_safe_rl_real_name)
	private RelativeLayout rl_real_name;
	@ViewInject(R.id.account_safe_tv_real_name)
	private TextView tv_real_name;
	@ViewInject(R.id.account_safe_ll_real_name)
	private LinearLayout ll_real_name;
	@ViewInject(R.id.account_safe_tv_name)
	private TextView tv_name;
	@ViewInject(R.id.account_safe_tv_card)
	private TextView tv_card;
	@ViewInject(R.id.acount_safe_iv_gesture_switch)
	private ImageView iv_gesture_switch;
	@ViewInject(R.id.account_safe_rl_bind_phone)
	private RelativeLayout rl_bind_phone;
	@ViewInject(R.id.account_safe_tv_bind_phone)
	private TextView tv_bind_phone;
	@ViewInject(R.id.account_safe_rl_bind_email)
	private RelativeLayout rl_bind_email;
	@ViewInject(R.id.account_safe_tv_bind_email)
	private TextView tv_bind_email;
	@ViewInject(R.id.acount_safe_rl_login_pwd)
	private RelativeLayout rl_login_pwd;

	@ViewInject(R.id.account_safe_rl_gesture_update)
	private RelativeLayout rl_gesture_update;
	@ViewInject(R.id.account_safe_rl_pay_pwd)
	private RelativeLayout rl_pay_pwd;

	@ViewInject(R.id.account_safe_ll_password)
	private LinearLayout ll_password;
	// 安全平台
	@ViewInject(R.id.account_safe_ll_safe)
	private LinearLayout ll_safe;

	private PopupWindow popupMenu;
	private TextView pup_tv;
	/**
	 * type selects the "pwd" or "safe" section; isRealname comes from the "isRealName" extra and
	 * is compared with "1" to gate the real-name and pay-password actions.
	 */
	private String type, isRealname;
	/**
	 * Built once in initDialog and shown each time the gesture switch is tapped.
	 */
	private Dialog pwdDialog;

	/**
	 * Set only by setView: true only when email_status is 1; it stays false until the first
	 * real-info response arrives.
	 */
	private boolean isEmail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_safe);
		ViewUtils.inject(this);
		// If the extra is missing, type is null, neither branch below runs, and both sections keep
		// their layout defaults.
		type = getIntent().getStringExtra(BaseParam.INTENT_TYPE);
		// 拿到认证信息
		isRealname = getIntent().getStringExtra("isRealName");
		tv_title.setText(getString(R.string.account_safe_title));
		ll_left.setVisibility(View.VISIBLE);
		// The popup and dialog are created before any listener is attached, because the click
		// handlers and onActivityResult use them.
		initPopupwindow();
		initDialog();
		bindEvent();
		// onResume, which runs right after onCreate and on every return, also calls
		// requestRealInfo whatever the type is.
		if ("pwd".equals(type)) {
			// pwd修改密码进来的
			ll_safe.setVisibility(View.GONE);
			ll_password.setVisibility(View.VISIBLE);
		} else if ("safe".equals(type)) {
			// safe安全平台进来的
			ll_password.setVisibility(View.GONE);
			// 请求认证信息 ，用type区分
			requestRealInfo();
		}

	}

	/**
	 * Maps status codes to views. name_status 1 shows the name and card, and 2 shows pending; both
	 * remove the row's listener. 3 (failed) and 0 (unverified) keep the listener so the user can
	 * start again. Other values leave the views unchanged. Email works the same way for 1, 2 and
	 * 0. For the phone, only status 1 counts as bound.
	 */
	private void setView(RealInfoParam realInfo) {
		if (realInfo.getName_status() == 1) {
			ll_real_name.setVisibility(View.VISIBLE);
			tv_real_name.setVisibility(View.GONE);
			tv_name.setText(realInfo.getRealname());
			tv_card.setText(realInfo.getCard_id());
			// bindEvent runs only from onCreate, so once removed, this listener stays removed for
			// the rest of this activity's life.
			rl_real_name.setOnClickListener(null);
		} else if (realInfo.getName_status() == 2) {
			ll_real_name.setVisibility(View.GONE);
			tv_real_name.setVisibility(View.VISIBLE);
			tv_real_name.setText(R.string.app_tv_approve_verifier);
			rl_real_name.setOnClickListener(null);
		} else if (realInfo.getName_status() == 3) {
			ll_real_name.setVisibility(View.GONE);
			tv_real_name.setVisibility(View.VISIBLE);
			tv_real_name.setText(R.string.app_tv_approve_fail);
		} else if (realInfo.getName_status() == 0) {
			ll_real_name.setVisibility(View.GONE);
			tv_real_name.setVisibility(View.VISIBLE);
			tv_real_name.setText(R.string.app_tv_noapprove);
		}

		if (realInfo.getEmail_status() == 1) {
			isEmail = true;
			tv_bind_email.setText(realInfo.getEmail());
			// Removes any drawable shown beside the text once the email is verified.
			tv_bind_email.setCompoundDrawables(null, null, null, null);
			rl_bind_email.setOnClickListener(null);
		} else if (realInfo.getEmail_status() == 2) {
			isEmail = false;
			tv_bind_email.setVisibility(View.VISIBLE);
			tv_bind_email.setText(R.string.app_tv_email_verifier);
			rl_bind_email.setOnClickListener(null);
		} else if (realInfo.getEmail_status() == 0) {
			isEmail = false;
			tv_bind_email.setVisibility(View.VISIBLE);
			tv_bind_email.setText(R.string.app_tv_nobind);
		}
		if (realInfo.getPhone_status() == 1) {
			// AppTools.hideMiddleChar masks the middle part of the number before it is displayed.
			tv_bind_phone.setText(AppTools.hideMiddleChar(realInfo.getPhone()));
			tv_bind_phone.setCompoundDrawables(null, null, null, null);
			rl_bind_phone.setOnClickListener(null);
		} else {
			tv_bind_phone.setText(R.string.app_tv_nobind);
		}
	}

	/**
	 * One Click instance serves every row and branches on the view id.
	 */
	private void bindEvent() {
		Click click = new Click();
		ll_left.setOnClickListener(click);
		rl_real_name.setOnClickListener(click);
		rl_bind_phone.setOnClickListener(click);
		rl_bind_email.setOnClickListener(click);
		rl_login_pwd.setOnClickListener(click);
		rl_pay_pwd.setOnClickListener(click);
		rl_gesture_update.setOnClickListener(click);
		iv_gesture_switch.setOnClickListener(click);
	}

	/**
	 * When offline, only a toast appears. Otherwise it posts to URL_REAL_INFO. On res_code "1",
	 * the nested "real_info" string is parsed by Gson into RealInfoParam and passed to setView.
	 * Other codes go to JudgeCode. Any exception, such as malformed JSON or a missing res_code,
	 * shows the http_err toast.
	 */
	private void requestRealInfo() {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			// Closes a dialog left by an earlier call, such as the onCreate then onResume pair,
			// before replacing the reference.
			if (progressDialog != null) progressDialog.dismiss();
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_REAL_INFO,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							try {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								AppTools.debug(TAG, "result " + result);
								JSONObject rootObject = new JSONObject(result);
								String resCode = rootObject
										.getString("res_code");

								if ("1".equals(resCode)) {
									Gson gson = new Gson();
									RealInfoParam realInfo = gson.fromJson(
											rootObject.getString("real_info"),
											RealInfoParam.class);
									setView(realInfo);
								} else {
									// The refresh callback runs this same request again.
									JudgeCode(result, context,
											new RefreshListener() {

												@Override
												public void refreshListener() {
													requestRealInfo();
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

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so returning from GestureSetupAct shows a newly stored key.
		haskey = preferences.getBoolean("has_key", false);
		if (haskey == true) {
			// 已设置手势
			rl_gesture_update.setVisibility(View.VISIBLE);
			iv_gesture_switch.setBackgroundResource(R.drawable.on);

		} else {
			// 未设置手势
			rl_gesture_update.setVisibility(View.GONE);
			iv_gesture_switch.setBackgroundResource(R.drawable.off);
		}
		requestRealInfo();

	}

	class Click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_ll_left:
				finish();
				break;
			case R.id.acount_safe_rl_real_name:
				// 实名认证
				if ("1".equals(isRealname)) {
					if(isEmail){
					Intent intent = new Intent();
					intent.setClass(AccountSafeAct.this, RealNameAct.class);
					startActivityForResult(intent,
							BaseParam.REQUESTCODE_TOAPPORVE);
					}else{
						AppTools.getToast(context, "请先进行邮箱认证");
					}
				} else {
					AppTools.getToast(context, "请先进行手机认证");
				}
				break;
			case R.id.account_safe_rl_bind_phone:
				// 绑定手机
				Intent intent = new Intent();
				intent.setClass(AccountSafeAct.this, BindPhoneAct.class);
				// onActivityResult matches this request code to show the bind-success popup.
				startActivityForResult(intent, BaseParam.REQUESTCODE_TOBINDPHONE);
				break;
			case R.id.account_safe_rl_bind_email:
				// 绑定邮箱
				Intent email = new Intent();
				email.setClass(AccountSafeAct.this, BindEmailAct.class);
				// Started without a request code, so no popup appears on return. The refresh in
				// onResume updates the email status.
				startActivity(email);
				break;
			case R.id.acount_safe_rl_login_pwd:
				// 修改登录密码
				Intent updatepwd = new Intent();
				updatepwd.setClass(AccountSafeAct.this, UpdatePwdAct.class);
				// Marks the password being changed as the login password. REQUESTCODE_TOAMEND
				// later drives the success popup.
				updatepwd.putExtra("type", "login");
				startActivityForResult(updatepwd,
						BaseParam.REQUESTCODE_TOAMEND);
				break;
			case R.id.account_safe_rl_pay_pwd:
				// The pay password is managed in a web page. HttpApi.setWebUrl builds its URL from
				// the current LandParam's oauth_token and uid.
				if ("1".equals(isRealname)) {
					Intent payIntent = new Intent(context,
							WebMarkDetailsAct.class);
					// Empties the same shared lists that requests use before the token pair is
					// added.
					initArray();
					param.add("oauth_token");
					value.add(myApp.getLandParam().getOauth_token());
					param.add("uid");
					value.add(myApp.getLandParam().getUid() + "");

					String url = HttpApi.setWebUrl(
							BaseParam.URL_WEBVIEW_PAYPASSWORD, param, value);

					payIntent.putExtra("url", url);
					payIntent.putExtra("title",
							getString(R.string.update_pwd_tv_pay_pwd));
					startActivity(payIntent);
				} else {
					Toast.makeText(context, "您尚未通过实名认证，还未开户", 3 * 1000)
							.show();
				}
				break;
			case R.id.acount_safe_iv_gesture_switch:
				// Both enabling and disabling go through the password dialog. startCheckPwd
				// chooses the direction from haskey.
				pwdDialog.show();
				break;
			case R.id.account_safe_rl_gesture_update:
				Intent guestintent = new Intent();
				guestintent.putExtra("type", "update");
				guestintent.setClass(AccountSafeAct.this, GestureInAct.class);
				startActivity(guestintent);
				break;
			default:
				break;
			}
		}

	}
	/**
	 * Mirrors the "has_key" preference: true means a gesture is set.
	 */
	private boolean haskey = false;
	/**
	 * Refilled from PREFERENCES_PWD on each confirm click.
	 */
	String sh_pwd = "";

	/**
	 * The first listener cancels, closing the dialog and clearing the input. The second confirms
	 * and rejects empty input with a toast. The title is rendered from HTML by Html.fromHtml. The
	 * cancel listener also clears the input, so every opening starts empty.
	 */
	private void initDialog() {
		String title = "请输入<font color=\"#13b02a\">示例平台</font>的登录密码";
		pwdDialog = dia.getInputDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwdDialog.dismiss();
				dia.et_input.setText("");
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sh_pwd = preferences.getString(BaseParam.PREFERENCES_PWD, "");
				String pwd = dia.et_input.getText().toString();
				if (pwd.equals("") || pwd == null) {
					AppTools.getToast(context, "请输入登录密码");
				} else {
					pwdDialog.dismiss();
					// The dialog closes before the check starts, and the input is cleared so the
					// next attempt starts blank.
					startCheckPwd(pwd);
					dia.et_input.setText("");
				}
			}
		}, Html.fromHtml(title), "请输入登录密码", true);
		pwdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dia.et_input.setText("");
			}
		});

	}

	/**
	 * Logs in again with the stored username and the typed password. On "1", the whole root JSON
	 * becomes a LandParam, which is stored on myApp and BaseParam.UID. Tokens, uid and validTime
	 * are persisted, and the gesture attempt count is reset to 5. The gesture state then toggles.
	 * On "0", a wrong-password toast appears. Other codes show nothing.
	 */
	private void startCheckPwd(String pwd) {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			param.add("username");
			value.add(preferences.getString(BaseParam.PREFERENCES_NAME, ""));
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
								JSONObject rootObject = new JSONObject(result);
								String resCode = rootObject
										.getString("res_code");
								if ("1".equals(resCode)) {
									Gson gson = new Gson();
									LandParam landParam = gson.fromJson(
											rootObject.toString(),
											LandParam.class);

									myApp.setLandParam(landParam);
									BaseParam.UID = String.valueOf(landParam
											.getUid());
									SharedPreferences sharePreferences = getSharedPreferences(
											BaseParam.APP, MODE_PRIVATE);
									SharedPreferences.Editor editor = sharePreferences
											.edit();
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
									// This first commit saves the login data whichever gesture
									// branch follows. The second commit writes only has_key.
									editor.commit();
									if (haskey == true) {

										haskey = false;
										editor.putBoolean("has_key", false);
										editor.commit();

										// The views are updated here directly because the activity
										// stays in front and no onResume follows.
										rl_gesture_update.setVisibility(View.GONE);
										iv_gesture_switch
												.setBackgroundResource(R.drawable.off);
									} else {
										// 设置手势
										Intent intent = new Intent(context,
												GestureSetupAct.class);
										startActivity(intent);
										AppTools.getToast(context, "密码正确");
									}
								} else if ("0".equals(resCode)) {
									AppTools.getToast(context, "密码不正确");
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

	/**
	 * Builds a full-width banner whose text is pup_tv. Touching outside it closes it.
	 * onActivityResult reuses it for all result messages.
	 */
	private void initPopupwindow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popupmenu_result, null);
		pup_tv = (TextView) view.findViewById(R.id.pup_tv);
		popupMenu = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		popupMenu.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_wide_orange_style));
		popupMenu.setOutsideTouchable(true);
		popupMenu.setAnimationStyle(android.R.style.Animation_Dialog);
		popupMenu.update();
		popupMenu.setTouchable(true);
		popupMenu.setFocusable(true);
	}

	/**
	 * Each matching request and result pair shows its own message below the actionbar and
	 * schedules the close. The isShowing check means a popup already on screen is not shown again
	 * and gets no extra timer. Other codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == BaseParam.REQUESTCODE_TOAPPORVE
				&& resultCode == BaseParam.RESULTCODE_FROMAPPORVE) {
			if (!popupMenu.isShowing()) {
				pup_tv.setText(getString(R.string.app_tv_approve_verifier));
				popupMenu.showAsDropDown(actionbar, 0, 0);
				popupMenuClose();
			}
		}
		if (requestCode == BaseParam.REQUESTCODE_TOAMEND
				&& resultCode == BaseParam.RESULTCODE_FROMAMEND) {
			if (!popupMenu.isShowing()) {
				pup_tv.setText(getString(R.string.account_safe_tv_pwd_pass));
				popupMenu.showAsDropDown(actionbar, 0, 0);
				popupMenuClose();
			}
		}
		if (requestCode == BaseParam.REQUESTCODE_TOBINDPHONE
				&& resultCode == BaseParam.RESULTCODE_FROMBINDPHONE) {
			if (!popupMenu.isShowing()) {
				pup_tv.setText(getString(R.string.bind_phone_success));
				popupMenu.showAsDropDown(actionbar, 0, 0);
				popupMenuClose();
			}
		}
	}

	/**
	 * The TimerTask runs on the Timer's own thread after 3000 ms. Because that thread must not
	 * touch views, it only sends a message to iniTime. Each call creates a new Timer.
	 */
	private void popupMenuClose() {
		Timer tPrevent = new Timer();
		tPrevent.schedule(new TimerTask() {
			@Override
			public void run() {
				iniTime.sendEmptyMessage(0);
			}
		}, 3 * 1000);
	}

	/**
	 * Created during construction without a Looper argument, so it handles messages on the main
	 * thread. It dismisses the popup only if it is still visible, since an outside touch may have
	 * closed it already.
	 */
	Handler iniTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (popupMenu.isShowing()) {
				popupMenu.dismiss();
			}
		}
	};

}
