/*
 * Lets the user pick an online bank and enter an amount to recharge, then hands the payment to a
 * web page screen and reacts to its result. onCreate builds the bank picker dialog in initList
 * before requestRechargeInit fetches the bank list. The parsed banks go into online, and their
 * names go into onbankList in the same order for the picker. Tapping the bank row opens the
 * picker. Tapping Next checks the amount, builds a URL carrying it through the param and value
 * lists inherited from BaseAct, and starts WebMarkDetailsAct for a result that onActivityResult
 * reads.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.activity.adapter.PopDownAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BankParam;
import com.example.android.vo.BaseParam;
import com.example.android.vo.CommonParam;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值页面
 */
public class RechargeAct extends BaseAct {

	private Context context = this;
	private String TAG = "RechargeAct";
	
	/** 标题栏*/
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;
	
	@ViewInject(R.id.include_ll_left)
	private LinearLayout ll_left;
	
	/** 充值方式 */
	private List<BankParam> online = new ArrayList<BankParam>();
	@ViewInject(R.id.recharge_ll_bank)
	private LinearLayout ll_bank;
	@ViewInject(R.id.recharge_tv_recharge_type)
	private TextView tv_recharge_type;
	@ViewInject(R.id.recharge_tv_recharge_bank)
	private TextView tv_recharge_bank;
	
	@ViewInject(R.id.recharge_et_money)
	private EditText et_money;
	@ViewInject(R.id.recharge_btn_next)
	private Button btn_next;
	
	/** 下拉框*/
	private Dialog dialog; 
	private List<String> listItems;
	private PopDownAdapter popDownAdapter;
	/**
	 * Bank names shown by the picker, filled in setAdapter in the same order as online, so a
	 * picked row's position names the same bank in both lists.
	 */
	private List<String> onbankList = new ArrayList<String>();
	
	private ListView listView;
	private Dialog payDialog;
	
	private EditText et_payPwd;
	private String paypwd;
	
	/**
	 * Position of the last row picked in the bank picker; starts at 0.
	 */
	private int select = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recharge);
		ViewUtils.inject(this);
		
		tv_title.setText(R.string.recharge_title);
		ll_left.setVisibility(View.VISIBLE);
		
		bindEvent();	
		
		initList();
		// Loads the banks for the bank picker; initList has made the list it fills.
		requestRechargeInit();
	}
	
	
	/**
	 * Only the reply to the recharge web page started with request code 1110 and returning result
	 * code 1111 is handled; other results do nothing. Status "1" toasts success and closes the
	 * screen; any other status shows the msg extra as a toast.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 1110 && resultCode == 1111){
			if("1".equals(data.getStringExtra("status"))){
				AppTools.getToast(context, "充值成功");
				finish();
			}else{
				AppTools.getToast(context, data.getStringExtra("msg"));
			}
		}
	}
	
	/**
	 * 绑定事件
	 */
	private void bindEvent() {
		Click click = new Click();
		ll_left.setOnClickListener(click);
		btn_next.setOnClickListener(click);
		
		tv_recharge_type.setOnClickListener(click);
		tv_recharge_bank.setOnClickListener(click);
	}

	/**
	 * 充值初始化接口
	 */
	private void requestRechargeInit() {
		// Without a connection only a toast is shown and no request is sent, so the picker stays
		// empty.
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			// initArray runs and nothing is added to param or value before they are passed to the
			// request.
			initArray();
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();	
			HttpApi.generalRequest(BaseParam.URL_RECHARGE_INIT, new HttpApi.HttpRequestListener<String>(){
				
				@Override
				public void requestListener(String result) {
					try{
						// The progress dialog is closed first, so it does not stay up when parsing
						// fails below.
						if(progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						AppTools.debug(TAG, "result " + result);
						Gson gson = new Gson();
						CommonParam param = gson.fromJson(result, CommonParam.class);
						// A res_code of "1" is success; any other code goes to JudgeCode, whose
						// refresh callback runs this request again.
						if("1".equals(param.getRes_code())){
							JSONObject object = new JSONObject(result);
							// getJSONArray throws when a key is missing, so a successful reply
							// lacking either bank array ends in the catch with the http_err toast.
							JSONArray offlinebanklist = object.getJSONArray("payOfflineBankList");
							JSONArray onlinebanklist = object.getJSONArray("payOnlineBankList");
							
							// Each online entry is parsed into a BankParam and appended to online
							// in reply order.
							for(int i=0;i<onlinebanklist.length();i++){
								BankParam pay = gson.fromJson(onlinebanklist.getString(i), BankParam.class);
								online.add(pay);
							}
							
							setAdapter();
							
						}else{
							JudgeCode(result, context, new RefreshListener() {
								
								@Override
								public void refreshListener() {
									requestRechargeInit();
								}
							});
						}
					}catch(Exception e){
						AppTools.getToast(context, getResources().getString(R.string.http_err));
						e.printStackTrace();
					}
				}
				}, param, value, true, true);
		}
	}
	
	/**
	 * 充值初始化接口
	 */
	private void requestRecharge() {
		// Sends the same request to the same init URL as requestRechargeInit and handles the reply
		// in the same way, appending the online banks to online and rebuilding the picker; its
		// retry callback calls requestRechargeInit.
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();	
			HttpApi.generalRequest(BaseParam.URL_RECHARGE_INIT, new HttpApi.HttpRequestListener<String>(){
				
				@Override
				public void requestListener(String result) {
					try{
						if(progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						AppTools.debug(TAG, "result " + result);
						Gson gson = new Gson();
						CommonParam param = gson.fromJson(result, CommonParam.class);
						if("1".equals(param.getRes_code())){
							JSONObject object = new JSONObject(result);
							JSONArray offlinebanklist = object.getJSONArray("payOfflineBankList");
							JSONArray onlinebanklist = object.getJSONArray("payOnlineBankList");
							
							for(int i=0;i<onlinebanklist.length();i++){
								BankParam pay = gson.fromJson(onlinebanklist.getString(i), BankParam.class);
								online.add(pay);
							}
							
							setAdapter();
							
						}else{
							JudgeCode(result, context, new RefreshListener() {
								
								@Override
								public void refreshListener() {
									requestRechargeInit();
								}
							});
						}
					}catch(Exception e){
						AppTools.getToast(context, getResources().getString(R.string.http_err));
						e.printStackTrace();
					}
				}
				}, param, value, true, true);
		}
	}
	
	/**
	 * 设置下拉框
	*/
	private void setAdapter() {
		// A new adapter replaces the one made in initList; each bank name from online is appended
		// to onbankList, so for a reply with banks A and B the picker shows A in row 0 and B in
		// row 1.
		popDownAdapter = new PopDownAdapter(context);
	
		for(int i=0;i<online.size();i++){
			BankParam pay = online.get(i);
			onbankList.add(pay.getBank_name());
		}
		popDownAdapter.setData(onbankList);
		listView.setAdapter(popDownAdapter);
	}
	
	/**
	 * 设置下拉框
	 */
	private void initList() {
		// The picker is a cancelable dialog anchored to the bottom of the window, as wide as
		// BaseParam.mWinwidth.
		dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.dialog_bank);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = BaseParam.mWinwidth;
		lp.height = 600;
		listView = (ListView) dialog.findViewById(R.id.lv_listview);
		
		listItems = new ArrayList<String>();
		
		// An empty picker until the banks arrive, so a tap on the bank row before then opens it.
		popDownAdapter = new PopDownAdapter(context);
		listView.setAdapter(popDownAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes onbankList, so the bank row shows the picked name and the
				// dialog closes.
				select = position;
				tv_recharge_bank.setText(onbankList.get(position));
				dialog.cancel();
			}
		});
		
		// The input dialog asks for the pay password: its first button only closes it, and its
		// second reads the password from dialog_et_input; an empty entry shows the hint toast and
		// keeps the dialog open, otherwise requestRecharge runs and the dialog closes.
		payDialog = dia.getInputDialog(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payDialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_payPwd = (EditText) payDialog.findViewById(R.id.dialog_et_input);
				paypwd = et_payPwd.getText().toString();
				if (!AppTools.checkStringNoNull(paypwd)) {
					AppTools.getToast(context, getString(R.string.withdraw_tv_pay_pwd_hint));
				} else {
					requestRecharge();
					payDialog.dismiss();
				}
			}
		}, getString(R.string.update_pwd_tv_enter_pay_pwd), "", true);
	}

	
	/**
	 * 点击事件
	 * 
	 */
	class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.recharge_tv_recharge_bank:
				// The adapter gets onbankList again before the dialog opens, so it shows the names
				// loaded so far.
				popDownAdapter.setData(onbankList);
				dialog.show();
				break;

			case R.id.recharge_btn_next:
				
				// An empty amount field shows the amount hint and nothing starts.
				if(!AppTools.checkStringNoNull(et_money.getText().toString()) || "".equals(et_money.getText().toString())){
					AppTools.getToast(context, getString(R.string.recharge_tv_money_hint));
				}else{
					
					// Amounts below 0.01 are refused, e.g. "0.001" or a lone point; "0.01" passes.
					if(Double.parseDouble(AppTools.piontTo0(et_money.getText().toString()))<0.01){
						AppTools.getToast(context, "充值金额至少为0.01元");
					}else{
						// initArray runs before money is added, and the amount goes into the URL
						// exactly as typed, not as converted by piontTo0.
						Intent intent = new Intent(context, WebMarkDetailsAct.class);
						initArray();
						
						param.add("money");
						value.add(et_money.getText().toString());
						String url = HttpApi.setWebUrl(BaseParam.URL_WEBVIEW_RECHARGE, param, value);
						intent.putExtra("url", url);
						intent.putExtra("title", getString(R.string.recharge_title));
						startActivityForResult(intent, 1110);
					}
					
					
				}
				break;

			case R.id.include_ll_left:
				finish();
				break;

			default:
				break;
			}
		}
	}

	protected void onResume() {
		super.onResume();
	}
}
