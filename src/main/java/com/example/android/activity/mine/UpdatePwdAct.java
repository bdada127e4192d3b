/*
 * Changes either the login password or the payment password, chosen by the intent extra "type":
 * "login" selects the login password, and any other value, including none, selects the payment
 * password. The confirm button checks the three fields in order and then posts the old and new
 * passwords with a matching type code. On success the activity returns RESULTCODE_FROMAMEND to its
 * caller and closes. When the login password is the one changed, it first stores the new password
 * through AppTools.encryption.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import org.json.JSONObject;

public class UpdatePwdAct extends BaseAct{
	
	private Context context = this;
	private String TAG = "UpdatePwdAct";
	
	@ViewInject(R.id.include_ll_left) private LinearLayout ll_left;
	@ViewInject(R.id.include_tv_title) private TextView tv_title;
	@ViewInject(R.id.include_tv_right) private TextView tv_right;
	@ViewInject(R.id.update_pwd_et_old_pwd) private EditText et_old_pwd;
	@ViewInject(R.id.update_pwd_et_new_pwd) private EditText et_new_pwd;
	@ViewInject(R.id.update_pwd_et_new_pwd_again) private EditText et_new_pwd_again;
	@ViewInject(R.id.update_pwd_btn_confirm) private Button btn_confirm;
	
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_update_pwd);
		ViewUtils.inject(this);
		init();
		bindEvent();
	}
	
	/**
	 * In payment mode the right-hand link is shown and opens FindPwdAct; in login mode it is
	 * hidden.
	 */
	private void init() {
		tv_right.setText(getString(R.string.update_pwd_tv_find_back));
		ll_left.setVisibility(View.VISIBLE);
		type = getIntent().getStringExtra("type");
		if("login".equals(type)){
			et_old_pwd.setHint(getString(R.string.update_pwd_tv_login_pwd_hint));
			tv_title.setText(getString(R.string.update_pwd_tv_login_pwd));
			tv_right.setVisibility(View.GONE);
		}else{
			et_old_pwd.setHint(getString(R.string.update_pwd_tv_pay_pwd_hint));
			et_new_pwd.setHint(getString(R.string.update_pwd_tv_new_pwd_hint1));
			tv_title.setText(getString(R.string.update_pwd_tv_pay_pwd));
			tv_right.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	private void bindEvent() {
		Click click = new Click();
		btn_confirm.setOnClickListener(click);
		ll_left.setOnClickListener(click);
		tv_right.setOnClickListener(click);
	}
	
	private void requestUpdate() {
		if(!AppTools.hasInternet(context)){
			AppTools.getToast(context, getString(R.string.network_err));
		}else{
			initArray();	
			progressDialog = dia.getLoginDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();
			
			// The type field tells the server which password to change: "userpwd" for login and
			// "paypwd" otherwise.
			param.add("pswd");
			value.add(et_old_pwd.getText().toString());
			param.add("newpswd");
			value.add(et_new_pwd.getText().toString());
			if("login".equals(type)){
				param.add("type");
				value.add("userpwd");
			}else{
				param.add("type");
				value.add("paypwd");
			}
			
			HttpApi.generalRequest(BaseParam.URL_UPDATE_PWD, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					try {
						if(progressDialog!=null&&progressDialog.isShowing())progressDialog.dismiss();
						AppTools.debug(TAG, "result "+result);
						JSONObject rootObject = new JSONObject(result);	
						// The code is read from "res_code"; if the key is missing this throws and
						// lands in the catch, which shows the network error toast.
						String resCode = rootObject.getString("res_code");
						if("1".equals(resCode)){		
							if("login".equals(type)){
								// Keeps the stored login password in step with the new one, so
								// later reads of PREFERENCES_PWD see the changed value. Payment
								// passwords are not stored here.
								editor.putString(BaseParam.PREFERENCES_PWD, AppTools.encryption(et_new_pwd.getText().toString()));
								editor.commit();
							}
							setResult(BaseParam.RESULTCODE_FROMAMEND);
		                    UpdatePwdAct.this.finish();
						}else{
			                	// Other codes go to JudgeCode with a listener that repeats this
			                	// request using the current field values.
			                	JudgeCode(result, context, new BaseAct.RefreshListener() {
									@Override
									public void refreshListener() {
										requestUpdate();
									}
								});
				             }
					} catch (Exception e) {
						AppTools.getToast(context,getResources().getString(R.string.http_err));
						e.printStackTrace();
					}
				}
			}, param, value, true,false);
		}
	}


	class Click implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.update_pwd_btn_confirm:
				String old = et_old_pwd.getText().toString();
				String toastStr;
				if("login".equals(type)){
					toastStr = getString(R.string.update_pwd_tv_login_pwd_hint);
				}else{
					toastStr = getString(R.string.update_pwd_tv_pay_pwd_hint);
				}
				// Only the new password goes through AppTools.checkPwd; the old one is only
				// checked for being non-empty and is left for the server to verify.
				if(!AppTools.checkStringNoNull(old)){/**请输入原密码*/
					AppTools.getToast(context,toastStr );
				}else{
					String newpwd = et_new_pwd.getText().toString();
					if(!AppTools.checkStringNoNull(newpwd)){/**请输入新密码*/
						AppTools.getToast(context,getString(R.string.update_pwd_tv_new_pwd_hint));
					}else if(!AppTools.checkPwd(newpwd)){/**您输入的新密码不符合规范，请重新输入*/
						AppTools.getToast(context,getString(R.string.register_toast_3));
					}else{
						String pwdagain = et_new_pwd_again.getText().toString();
						if(!AppTools.checkStringNoNull(pwdagain)){/**请再次输入新密码*/
							AppTools.getToast(context,getString(R.string.update_pwd_tv_new_pwd_again_hint));
						}else{
							// A mismatch clears only the confirmation field, so the new password
							// stays typed.
							if(!pwdagain.equals(newpwd)){/**输入密码不一致请重新输入，确保两次密码一致*/
								AppTools.getToast(context,getString(R.string.update_pwd_tv_again_toast));
								et_new_pwd_again.setText("");
							}else{
								requestUpdate();
							}
						}
					}
				}
				break;
			case R.id.include_ll_left:
				UpdatePwdAct.this.finish();
				break;
			case R.id.include_tv_right://找回交易密码
				// Always opens recovery for the payment password, since this link is visible only
				// in payment mode.
				Intent intent = new Intent(context,FindPwdAct.class);
				intent.putExtra("type", "pay");
				startActivity(intent);
				break;

			default:
				break;
			}
			
		}
		
	}
}
