/*
 * Shows the signed-in user's account summary and sends each tapped row to another screen. Every
 * onStart re-reads the error strings, reloads two server results and rebinds clicks, so coming
 * back from a pushed screen refreshes the figures. The account request fills the text views
 * through setView. The real-name request sets isReal and isEmail, which gate recharge and
 * withdrawal, and supplies the real-name status passed to the password screen. Both requests use
 * the host MainTabAct's param and value lists and its dialog helper, so the fragment works only
 * inside that activity.
 */
package com.example.android.activity.mine;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.activity.AccountTabAct;
import com.example.android.activity.MainTabAct;
import com.example.android.custom.BaseAct;
import com.example.android.custom.BaseFrag;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.tools.HttpApi.HttpRequestListener;
import com.example.android.vo.AccountParam;
import com.example.android.vo.BaseParam;
import com.example.android.vo.RealInfoParam;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import org.json.JSONObject;

public class MineFrag extends BaseFrag {

	@ViewInject(R.id.mine_tv_total)
	private TextView tv_total;
	@ViewInject(R.id.mine_tv_earning)
	private TextView tv_earning;
	@ViewInject(R.id.mine_tv_account_balance)
	private TextView tv_account_balance;
	@ViewInject(R.id.mine_tv_wait_earning)
	private TextView tv_wait_earning;
	@ViewInject(R.id.mine_tv_bank)
	private TextView tv_bank;
	@ViewInject(R.id.mine_tv_account_safe)
	private TextView tv_account_safe;
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;
	
	@ViewInject(R.id.mine_ll_recharge)
	private LinearLayout ll_recharge;
	@ViewInject(R.id.mine_ll_withdraw)
	private LinearLayout ll_withdraw;
	@ViewInject(R.id.mine_ll_wait_earning)
	private LinearLayout ll_wait_earning;
	@ViewInject(R.id.mine_ll_account_balance)
	private LinearLayout ll_account_balance;
	@ViewInject(R.id.mine_ll_account_safe)
	private LinearLayout ll_account_safe;
	
	@ViewInject(R.id.mine_rl_red_packet)
	private RelativeLayout rl_red_packet;
	@ViewInject(R.id.mine_rl_invest_list)
	private RelativeLayout rl_invest_list;
	@ViewInject(R.id.mine_rl_treade_list)
	private RelativeLayout rl_treade_list;
	@ViewInject(R.id.mine_rl_msg_notice)
	private RelativeLayout rl_msg;
	@ViewInject(R.id.mine_rl_password)
	private RelativeLayout rl_password;
	@ViewInject(R.id.mine_rl_bank)
	private RelativeLayout rl_bank;
	@ViewInject(R.id.mine_rl_friend)
	private RelativeLayout rl_friend;
	@ViewInject(R.id.mine_rl_obli_transfer)
	private RelativeLayout rl_obli_transfer;
	
	private String TAG = "MineFrag";
	private ValueAnimator animator;
	private MainTabAct mainAct;
	private double earnMoney = 0.0;
	private Dialog progressDialog,emailDialog;
	private AccountParam accountParam;
	private String isRealname = "";
	private boolean isReal = false;
	private boolean isEmail = false;
	private Context context;
	private String netWorkErr,httpErr;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The cast throws ClassCastException if the fragment sits in any other activity.
		// onActivityCreated runs before onStart, so mainAct and context are set before init() uses
		// them.
		mainAct = (MainTabAct)activity;
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_mine, container,false);
		ViewUtils.inject(this, view);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// These must be read before init(), since requestAccount toasts netWorkErr at once when
		// there is no connection.
		netWorkErr = getString(R.string.network_err);
		httpErr = getString(R.string.http_err);
		init();
		// Each start makes a new Click and sets it again on every view. setOnClickListener
		// replaces the previous listener, so listeners do not pile up.
		bindEvent();
	}
	
	private void init(){
		tv_title.setText(R.string.mine_title);
		
		// Requests the account first and the real-name status second; only the account request
		// shows a progress dialog.
		requestAccount(true);	
		requestRealInfo();
	}
	
	private void bindEvent(){
		
		Click click = new Click();
		ll_account_safe.setOnClickListener(click);
		rl_bank.setOnClickListener(click);
		rl_msg.setOnClickListener(click);
		rl_obli_transfer.setOnClickListener(click);
		rl_invest_list.setOnClickListener(click);
		rl_treade_list.setOnClickListener(click);
		rl_red_packet.setOnClickListener(click);
		rl_password.setOnClickListener(click);
		ll_recharge.setOnClickListener(click);
		ll_withdraw.setOnClickListener(click);
		rl_friend.setOnClickListener(click);
		ll_account_balance.setOnClickListener(click);
		ll_wait_earning.setOnClickListener(click);
	}
	
	/**
	 * Fills the summary from a parsed account. It runs inside requestAccount's try block, so a
	 * value that fails to parse stops it part way. The views set so far keep their new text, and
	 * the http error toast is shown.
	 */
	private void setView(AccountParam account){
		
		//账户总额
		String money = AppTools.ReductionNum(account.getAcc_total());
		// The total goes through ReductionNum and then SaveTwoPoint before textMoney; the pending
		// amount below skips those first two steps.
		tv_total.setText(AppTools.textMoney(AppTools.SaveTwoPoint(money)));
		
		//待收总额
		tv_wait_earning.setText(AppTools.textMoney(String.valueOf(account.getAcc_collection())));
		
		//可用余额
		money = AppTools.ReductionNum(String.valueOf(account.getAcc_usemoney()));
		tv_account_balance.setText(AppTools.textMoney(AppTools.SaveTwoPoint(money)));
		
		//银行卡
		tv_bank.setText(account.getBank_num() + getString(R.string.unit_sheet));
		//用户名
		tv_title.setText("欢迎您，" + account.getUsername());
		
		//累计收益	
		tv_earning.setText(AppTools.textMoney(
				AppTools.SaveTwoPoint
				(Double.parseDouble(account.getAcc_yesinterest()) 
				  + Double.parseDouble(account.getAcc_awardtotal()) + "")));		
	}
	
	/**
	 * Checks the connection, shows the dialog when isShow is set, then posts to URL_ACCOUNTBASIC.
	 * With no connection it only toasts, and the views keep their old values.
	 */
	private void requestAccount(boolean isShow){
		if(!AppTools.hasInternet(activity)){
			AppTools.getToast(activity, netWorkErr);
		}
		else{
			// Called before the host's param and value are handed to the request, as in
			// requestRealInfo.
			mainAct.initArray();	
			if(isShow){
				progressDialog = mainAct.dia.getLoginDialog(context, getString(R.string.dialog_msg));
				progressDialog.show();	
			}
			HttpApi.generalRequest(BaseParam.URL_ACCOUNTBASIC, new HttpRequestListener<String>() {
				
				@Override
				public void requestListener(String result) {
					try {
						// The dialog is dismissed before parsing, so a malformed reply still
						// closes it.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						AppTools.debug(TAG, "result " + result);
						JSONObject object = new JSONObject(result);
						String res_code = object.getString("res_code");
						
						// Only res_code "1" counts as success; Gson maps the whole reply into
						// AccountParam.
						if ("1".equals(res_code)) {
							
							Gson gson = new Gson();
							AccountParam account = gson.fromJson(result, AccountParam.class);
							accountParam = account;
							setView(account);
						} 
						else{					
							// Any other code goes to the host's JudgeCode, whose refresh callback
							// repeats this request with the dialog.
							mainAct.JudgeCode(result, context, new BaseAct.RefreshListener() {
								
								@Override
								public void refreshListener() {
									requestAccount(true);
								}
							});
						}
					} catch (Exception e) {
						AppTools.getToast(activity, httpErr);
						e.printStackTrace();
					}
				}
			},
			mainAct.param, mainAct.value, true, true);		
		}
	}
	
	/**
	 * Fetches real-name and email status with no connection check and no dialog. The flags are
	 * only ever set to true here, so once true they stay true for the life of the fragment. A
	 * reply with any code other than "1" leaves them and isRealname unchanged.
	 */
	private void requestRealInfo() {
		mainAct.initArray();

		HttpApi.generalRequest(BaseParam.URL_REAL_INFO,
				new HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						try {
							AppTools.debug(TAG, "result " + result);
							
							JSONObject root_obj = new JSONObject(result);
							String res_code = root_obj.getString("res_code");

							if ("1".equals(res_code)) {
								Gson gson = new Gson();
								// The status object arrives as a nested "real_info" value and is
								// parsed on its own.
								RealInfoParam realInfo = gson.fromJson(root_obj.getString("real_info"), RealInfoParam.class);
								// Stored as text for the password screen, so status 1 becomes "1".
								// It stays "" until this reply arrives.
								isRealname = realInfo.getName_status() + "";
								if(realInfo.getName_status() == 1){
									isReal = true;
								}
								if(realInfo.getEmail_status() == 1){
									isEmail = true;
								}
							} 
						} catch (Exception e) {
							AppTools.getToast(context, getResources().getString(R.string.http_err));
							e.printStackTrace();
						}
					}
				}, mainAct.param, mainAct.value, true, true);
	}
	
	/**
	 * One handler serves every bound row and picks the target screen by view id; ids not listed do
	 * nothing.
	 */
	class Click implements OnClickListener{

		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			//充值
			case R.id.mine_ll_recharge:	
				// Recharge and withdrawal check real-name first and email second. A failed check
				// shows a dialog whose button opens the matching screen, then returns without
				// opening recharge. Until requestRealInfo answers, both flags are still false, so
				// a quick tap gets the real-name dialog.
				if(!isReal){
					emailDialog = mainAct.dia.getEmailDialog(context, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,RealNameAct.class);
							startActivity(intent);
						}
					}, "请先进行实名认证");
					emailDialog.show();
					return ;
				}
				if(!isEmail){
					emailDialog = mainAct.dia.getEmailDialog(context, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,BindEmailAct.class);
							startActivity(intent);
						}
					}, "请先进行邮箱认证");
					emailDialog.show();
					return ;
				}
				Intent intent = new Intent();
				intent.setClass(activity, RechargeAct.class);
				startActivity(intent);		
				break;
			//提现
			case R.id.mine_ll_withdraw:	
				// Runs the same two checks as recharge, in the same order, before WithDrawAct.
				if(!isReal){
					emailDialog = mainAct.dia.getEmailDialog(context, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,RealNameAct.class);
							startActivity(intent);
						}
					}, "请先进行实名认证");
					emailDialog.show();
					return ;
				}
				if(!isEmail){
					emailDialog = mainAct.dia.getEmailDialog(context, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,BindEmailAct.class);
							startActivity(intent);
						}
					}, "请先进行邮箱认证");
					emailDialog.show();
					return ;
				}
				Intent intent1 = new Intent();
				intent1.setClass(activity, WithDrawAct.class);		
				startActivity(intent1);			
				break;
			//账户余额
			case R.id.mine_ll_account_balance:	
				Intent intent2 = new Intent();
				intent2.setClass(activity, AccountTabAct.class);
				startActivity(intent2);			
				break;
			//待收金额
			case R.id.mine_ll_wait_earning:
				Intent intent9 = new Intent();
				intent9.setClass(activity, RepaymentAct.class);
				startActivity(intent9);			
				break;
			//账户安全
			case R.id.mine_ll_account_safe:	
				Intent intent3 = new Intent();
				// Account safety and password open the same AccountSafeAct, told apart by the
				// INTENT_TYPE extra "safe" or "pwd".
				intent3.putExtra(BaseParam.INTENT_TYPE, "safe");
				intent3.setClass(activity, AccountSafeAct.class);
				startActivity(intent3);	
				break;
			//密码安全
			case R.id.mine_rl_password:
				Intent intent7 = new Intent();
				intent7.putExtra(BaseParam.INTENT_TYPE, "pwd");
				// Empty if the real-info reply has not arrived or did not succeed.
				intent7.putExtra("isRealName", isRealname);
				intent7.setClass(activity, AccountSafeAct.class);
				startActivity(intent7);			
				break;
			//银行卡
			case R.id.mine_rl_bank:		
				Intent intent4 = new Intent();
				intent4.setClass(activity, BankAct.class);
				startActivity(intent4);				
				break;
			//我的投资
			case R.id.mine_rl_invest_list:
				Intent intent5 = new Intent();
				intent5.setClass(activity, MyInvestListAct.class);
				startActivity(intent5);
				break;
			//交易列表
			case R.id.mine_rl_treade_list:
				Intent intent6 = new Intent();
				intent6.setClass(activity, TradeTabAct.class);
				startActivity(intent6);
				break;
			//好友
			case R.id.mine_rl_friend:
				Intent intent8 = new Intent();
				intent8.setClass(activity, FriendListAct.class);
				startActivity(intent8);
				break;
			case R.id.mine_rl_msg_notice:
				Intent intent10 = new Intent();
				intent10.setClass(activity, MessageListAct.class);
				startActivity(intent10);
				break;
			//债权转让我的转让
			case R.id.mine_rl_obli_transfer:
				Intent intent11 = new Intent(activity,MyObliListAct.class);
				startActivity(intent11);
				break;
			case R.id.mine_rl_red_packet:
				Intent intent12 = new Intent();
				intent12.setClass(activity, RedRateAct.class);
				startActivity(intent12);
				break;
		}		
		}
	}
	

}
