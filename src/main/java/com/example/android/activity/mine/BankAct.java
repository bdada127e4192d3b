/*
 * Shows the signed-in user's bank cards and lets the user add or delete one. onResume calls
 * requestBank, which fetches the cards and shows them through a fresh BankAdapter. Deleting runs
 * in this order: delBank stores the row index in position and opens the bottom sheet, its delete
 * button opens the pay-password dialog, and that dialog's confirm button calls requestDel, which
 * refetches the list on success. Adding opens WebMarkDetailsAct on a web form with request code
 * 1110, and onActivityResult reads the outcome. Both dialogs are built once in onCreate and
 * reused.
 */
package com.example.android.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.activity.adapter.BankAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BankParam;
import com.example.android.vo.BaseParam;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 银行卡列表
 */
public class BankAct extends BaseAct {

	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;//回退
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;//标题
	@ViewInject(R.id.bank_lv_bank)
	private ListView lv_bank;//银行卡列表
	@ViewInject(R.id.bank_ll_add_bank)
	private LinearLayout ll_add_bank;//添加银行卡布局
	
	private BankAdapter adapter;//银行卡适配器
	
	private Context context = this;
	private String TAG = "BankAct";
	/**
	 * Holds the cards currently shown. setAdapater replaces its contents, and requestDel looks up
	 * a card by row index here, so it must match the list rows.
	 */
	private List<BankParam> bankList = new ArrayList<BankParam>();
	private Button btn_del,btn_cancel;//底部弹出dialog的确定，取消
	private Dialog delDialog;//底部弹出dialog
	private Dialog dialog;//对话框弹出的dialog
	/**
	 * Filled by the password dialog's confirm listener just before requestDel. Because it is kept
	 * in a field, a retry from JudgeCode resends the same password.
	 */
	private String paypwd = "";//支付密码
	private EditText et_payPwd;//支付密码
	/**
	 * Row index of the card chosen for deletion. delBank sets it and the password confirm listener
	 * reads it.
	 */
	public int position;//位置
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bank);
		ViewUtils.inject(this);
		
		ll_left.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.bank_title);
		
		// Must run before bindEvent. btn_del and btn_cancel are looked up inside delDialog here,
		// and they would still be null when their listeners are attached.
		initDelDialog();
		bindEvent();
	}
	
	/**
	 * 绑定点击事件
	 */
	private void bindEvent() {
		Click click = new Click();
		ll_left.setOnClickListener(click);
		btn_del.setOnClickListener(click);
		btn_cancel.setOnClickListener(click);
		ll_add_bank.setOnClickListener(click);
	}
	
	/**
	 * 点击事件
	 */
	class Click implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_ll_left:
				finish();
				break;
			case R.id.dialog_btn_cancel:
				delDialog.dismiss();
				break;
			// Closes the bottom sheet and asks for the pay password. The deletion itself only
			// starts from that dialog's confirm button.
			case R.id.dialog_btn_del:
				dialog.show();
				delDialog.dismiss();
				break;
			case R.id.bank_ll_add_bank:
				Intent intent = new Intent(context, WebMarkDetailsAct.class);
 				initWeb();
 				// initWeb prepares param and value, and setWebUrl uses them with the add-card
 				// address to build the page URL.
 				String url = HttpApi.setWebUrl(BaseParam.URL_WEBVIEW_ADDBANK, param, value);
 				intent.putExtra("url", url);
 				intent.putExtra("title", getString(R.string.add_bank_title));
 				// 1110 is the request code that onActivityResult matches. That screen reports its
 				// outcome with result code 1111.
 				startActivityForResult(intent, 1110);
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other pair is ignored, including a back press, which returns a cancelled result
		// rather than 1111. A status extra of "1" means the card was bound and this screen closes.
		// Any other status shows the msg extra.
		if(requestCode==1110 && resultCode==1111){//绑定成功后的回调
			if("1".equals(data.getStringExtra("status"))){
				AppTools.getToast(context, "绑定银行卡成功");
				finish();
			}else{
				AppTools.getToast(context, data.getStringExtra("msg"));//失败
			}
		}
	}
	
	/**
	 * 银行卡列表
	 * @param banklist
	 */
	private void setAdapater(List<BankParam> banklist) {
		// Entries are copied, so bankList stays the one list this activity owns. An empty input
		// leaves the list view empty.
		bankList.clear();
		for (int i = 0; i < banklist.size(); i++) {
			bankList.add(banklist.get(i));
		}
		adapter = new BankAdapter(context);
		adapter.setData(bankList);
		lv_bank.setAdapter(adapter);
	}
	
	/**
	 * 获取银行卡列表
	 */
	private void requestBank() {
		// With no connection, only a toast is shown and the displayed list is left unchanged.
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			progressDialog = dia.getLoginDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_BANK_LIST,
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
								// The reply carries res_code. "1" means the cards are in
								// bank_list, and each array element is parsed into a BankParam
								// with Gson.
								if("1".equals(resCode)){
									Gson gson = new Gson();
									JSONArray array = rootObject.getJSONArray("bank_list");
									List<BankParam> banklist = new ArrayList<BankParam>();
									if(array.length()>0){
										for (int i = 0; i < array.length(); i++) {
											BankParam bank = gson.fromJson(array.getString(i), BankParam.class);
											banklist.add(bank);
										}
									}
									setAdapater(banklist);
								}else if("5".equals(resCode)){
									setAdapater(new ArrayList<BankParam>());
									AppTools.getToast(context, "尚未绑定银行卡");
								}else
									JudgeCode(result, context, new RefreshListener() {
										public void refreshListener() {
											requestBank();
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
	 * 删除银行卡
	 */
	public void requestDel(final int position) {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			progressDialog = dia.getLoginDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();
			// Four name/value pairs are appended in matching order, so param and value stay
			// aligned index by index: user id, token, card id, and the password from paypwd.
			param.add("userId");
			value.add(String.valueOf(myApp.getLandParam().getUid()));
			param.add("oauthToken");
			value.add(String.valueOf(myApp.getLandParam().getOauth_token()));
			param.add("bankId");
			// position must index a row of bankList. The server receives the card's id, not the
			// row index.
			value.add(String.valueOf(bankList.get(position).getId()));
			param.add("payPwd");
			value.add(paypwd);

			HttpApi.generalRequest(BaseParam.URL_DEL_BANK,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							try {
								if(progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								AppTools.debug(TAG, "result " + result);
								JSONObject rootObject = new JSONObject(result);
								// This endpoint's reply uses the keys resCode and resMsg, not
								// res_code.
								String resCode = rootObject.getString("resCode");
								if("1".equals(resCode)){
									// On success the list is fetched again, so the removed card
									// disappears.
									requestBank();
									AppTools.getToast(context, rootObject.getString("resMsg"));
								}else
									JudgeCode(result, context, new RefreshListener() {
										public void refreshListener() {
											requestDel(position);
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
	 * 初始化底部弹出dialog
	 */
	private void initDelDialog() {
		delDialog = new Dialog(context, R.style.dialogStyle);
		delDialog.setContentView(R.layout.dialog_del_bank_down);
		delDialog.setCancelable(true);
		delDialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = delDialog.getWindow();
		// Anchored to the bottom and as wide as BaseParam.mWinwidth. A back press or a touch
		// outside dismisses it.
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		lp.width = BaseParam.mWinwidth;
		lp.height = 200;
		
		btn_del = (Button) delDialog.findViewById(R.id.dialog_btn_del);
		btn_cancel = (Button) delDialog.findViewById(R.id.dialog_btn_cancel);
		// Created once. Its first listener only dismisses it, and the second listener is the
		// confirm action.
		dialog = dia.getInputDialog(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_payPwd = (EditText) dialog.findViewById(R.id.dialog_et_input);
				paypwd = et_payPwd.getText().toString();
				// An empty password shows the hint toast and keeps the dialog open. Otherwise the
				// card at the stored position is deleted and the dialog closes.
				if (!AppTools.checkStringNoNull(paypwd))
					AppTools.getToast(context, getString(R.string.withdraw_tv_pay_pwd_hint));
				else {
					requestDel(position);
					dialog.dismiss();
				}
			}
		}, getString(R.string.update_pwd_tv_enter_pay_pwd), "", true);
	}
	
	/**
	 * Entry point for deleting a row. Nothing is sent until the password is confirmed.
	 */
	public void delBank(int position){
		this.position = position;
		delDialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume keeps the list current after returning from any other screen.
		requestBank();
	}
}
