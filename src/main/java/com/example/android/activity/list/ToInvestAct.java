/*
 * Takes the user's amount or share count for one bid, or for a transferred bond when buyType is
 * "obli", checks it, and hands the purchase to a web page. onCreate reads the bid or bond limits
 * from the intent, and init chooses the flow-share or money layout and whether a security password
 * is needed. Each onResume reloads the account balance, and setView then fills in the balance and
 * limits. The text watchers recompute the amount to pay and drop any chosen red packets or rate
 * coupons. The pay button checks the input and shows the password dialog, whose confirm runs
 * requestInvest; result 1111 for request 1110 ends the screen.
 */
package com.example.android.activity.list;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.activity.mine.WebMarkDetailsAct;
import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.AccountParam;
import com.example.android.vo.BaseParam;
import com.example.android.vo.BidParam;
import com.example.android.vo.ObliParam;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import org.json.JSONObject;

// 立即投资
public class ToInvestAct extends BaseAct {

	/**
	 * Holds the activity itself, so the inner listeners and the anonymous Dialog can use it as
	 * their Context.
	 */
	private Context context = this;
	private String TAG = "ToInvestAct";

	private Dialog toInvestDialog = null;//输入金额的dialog
	private EditText dialog_pwd,dialog_dxpwd;
	private String dxpwd;
	private TextView dialog_money;
	private String pwd,money,count;
	/**
	 * Stays "0" until requestAccount succeeds, so a pay tap before then fails the balance check
	 * for any positive amount, e.g. 100 > 0.
	 */
	private String useMoney = "0";//账户余额
	/**
	 * Set by the pay button just before the dialog opens; the dialog's show() copies it into
	 * dialog_money.
	 */
	private String dialogMoney = "";
	
	/**
	 * isMb is true when hasPwd is non-zero; it decides whether the dialog shows the password field
	 * and whether pwd is sent.
	 */
	private boolean isMb = false;
	/**
	 * True only when biaoType is 4, which switches input from a money amount to a count of shares.
	 */
	private boolean isLiu = false;
	
	/**
	 * An empty string means none chosen; the text watcher resets both id strings and redMoney when
	 * the amount changes.
	 */
	private String redIds = "";//特权id
	private String rateIds = "";//加息券id
	/**
	 * Subtracted from the entered amount in calMoney; it is set only from the red-packet chooser's
	 * result.
	 */
	private double redMoney = 0;//特权所抵扣的钱
	
	private double otherMoney = 0;//剩余可投资金额
	private double lowestMoney = 0;//单笔投资最低底线金额
	
	/**
	 * 101 is the default when the intent has no value; only 4 changes behaviour in this screen.
	 */
	private int biaoType = 101;//标的类型，普通或流转
	
	private int hasPwd = 0;//0表示没有密保，1表示有密保
	
	@ViewInject(R.id.include_tv_title)private TextView tv_title;
	@ViewInject(R.id.include_ll_left)private LinearLayout ll_left;
	@ViewInject(R.id.toinvest_tv_account_balance)private TextView tv_account_balance;
	@ViewInject(R.id.toinvest_tv_min)private TextView tv_min;
	@ViewInject(R.id.toinvest_tv_other)private TextView tv_other;
	@ViewInject(R.id.toinvest_ll_red)private LinearLayout ll_red;
	@ViewInject(R.id.toinvest_rl_red_packet)private RelativeLayout rl_red_packet;
	@ViewInject(R.id.toinvest_tv_red_packet_num)private TextView tv_red_packet_num;
	@ViewInject(R.id.toinvest_tv_red_packet)private TextView tv_red_packet;
	@ViewInject(R.id.toinvest_rl_rate)private RelativeLayout rl_rate;
	@ViewInject(R.id.toinvest_tv_rate_num)private TextView tv_rate_num;
	@ViewInject(R.id.toinvest_tv_rate)private TextView tv_rate;
	@ViewInject(R.id.toinvest_et_money)private EditText et_money;
	@ViewInject(R.id.toinvest_btn_to_pay)private Button btn_to_pay;
	@ViewInject(R.id.toinvest_tv_real_pay)private TextView tv_real_pay;
	
	@ViewInject(R.id.toinvest_ll_nor)private LinearLayout ll_nor;
	@ViewInject(R.id.toinvest_ll_liu)private LinearLayout ll_liu;
	@ViewInject(R.id.toinvest_tv_msg_nor)private LinearLayout ll_msg_nor;
	@ViewInject(R.id.toinvest_tv_msg_liu)private LinearLayout ll_msg_liu;
	@ViewInject(R.id.toinvest_tv_each)private TextView tv_each;
	@ViewInject(R.id.toinvest_tv_lost)private TextView tv_lost;
	@ViewInject(R.id.toinvest_et_part)private EditText et_part;
	@ViewInject(R.id.toinvest_tv_buy_pice_money)private TextView tv_buy_pice_money;
	@ViewInject(R.id.toinvest_type_iv_jia)private ImageView iv_jia;
	@ViewInject(R.id.toinvest_type_iv_jian)private ImageView iv_jian;
	/**
	 * Mirrors the number in et_part: the plus and minus buttons change it, and the watcher
	 * re-parses it from the text.
	 */
	private int countNum = 0;
	
	
	private AccountParam accountParam;
	private BidParam bidParam;
	
	/**
	 * Marks a bond purchase when it equals buyType; in that mode id and obliParam are used and
	 * bidParam stays null.
	 */
	private static String obli = "obli";
	private static String bid = "bid";
	private long id;
	private String buyType = "";
	
	String packetNum = "0";//接收红包数量,默认为0
	String rateNum = "0";//加息券数量,默认为0
	
	
	/**
	 * Gives bondApr and payInterest to calMoney when buying a bond.
	 */
	private ObliParam obliParam;//计算折现金额所需数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_toinvest);
		ViewUtils.inject(this);
		// The bid or bond values have to be taken from the intent before init().
		buyType = getIntent().getStringExtra("buyType");
		// A bond purchase gets its id, limits, type and password flag as separate extras; any
		// other buyType reads them from the BidParam in "param".
		if (obli.equals(buyType)) {
			id = getIntent().getLongExtra("id", 0);
			obliParam = (ObliParam) getIntent().getSerializableExtra("obli");
			otherMoney = getIntent().getDoubleExtra("otherMoney", 0);
			lowestMoney = getIntent().getDoubleExtra("lowestMoney", 0);
			biaoType = getIntent().getIntExtra("biaoType", 101);
			hasPwd = getIntent().getIntExtra("hasPwd", 0);
		} else {
			bidParam = (BidParam) getIntent().getSerializableExtra("param");
			otherMoney = bidParam.getOther();
			lowestMoney = bidParam.getLowest_account();
			biaoType = bidParam.getBiao_type();
			hasPwd = bidParam.getIs_mb();
		}
		// init needs biaoType and hasPwd, so it runs only after both branches have set them.
		init();
		bindEvent();
	}
	
	//初始化
	private void init(){
		tv_title.setText(getString(R.string.toinvest_title));
		ll_left.setVisibility(View.VISIBLE);
		tv_red_packet.setText(R.string.app_tv_nochoose);
		tv_rate.setText(R.string.app_tv_nochoose);
		// A flow bid shows the share-count input and its message block, and hides the money input;
		// every other type does the reverse.
		if (biaoType == 4) {
			isLiu = true;
			ll_nor.setVisibility(View.GONE);
			ll_liu.setVisibility(View.VISIBLE);
			ll_msg_liu.setVisibility(View.VISIBLE);
			ll_msg_nor.setVisibility(View.GONE);
		} else {
			ll_nor.setVisibility(View.VISIBLE);
			ll_liu.setVisibility(View.GONE);
			ll_msg_liu.setVisibility(View.GONE);
			ll_msg_nor.setVisibility(View.VISIBLE);
		}
		if (hasPwd == 0) {
			isMb = false;
		} else {
			isMb = true;
		}
		// Only builds the dialog; its views are created on first show, so isMb must already be set
		// at this point.
		initDialog();
	}
	
	//绑定触发事件
	private void bindEvent(){
		Click click = new Click();
		ll_left.setOnClickListener(click);
		rl_red_packet.setOnClickListener(click);
		rl_rate.setOnClickListener(click);
		btn_to_pay.setOnClickListener(click);
		// Both inputs share one watcher class, so typing in either field runs the same recompute
		// and coupon reset.
		et_money.addTextChangedListener(new EdittextWacth());
		et_part.addTextChangedListener(new EdittextWacth());
		iv_jia.setOnClickListener(click);
		iv_jian.setOnClickListener(click);
		
	}
	
	//设置view
	private void setView(){
		//账号余额（重要，必须在最前面）
		String money =  AppTools.ReductionNum(String.valueOf(accountParam.getAcc_usemoney()));
		tv_account_balance.setText(AppTools.textMoney(AppTools.SaveTwoPoint(money)) + getString(R.string.unit_yuan));
		// useMoney takes the same reduced value as the shown balance and is used later by the
		// pay-button checks.
		useMoney = AppTools.ReductionNum(String.valueOf(accountParam.getAcc_usemoney()));
		if (isLiu) {
			tv_each.setText(AppTools.textMoney(AppTools.SaveTwoPoint(bidParam.getMin_flow_money()+"")) + getString(R.string.unit_yuan));
			// The share count left is truncated by the int cast, e.g. 250 remaining at 100 per
			// share shows 2份.
			tv_lost.setText( (int)(bidParam.getOther()/bidParam.getMin_flow_money()) + "份");
		} else {
			tv_min.setText(AppTools.textMoney(AppTools.SaveTwoPoint(lowestMoney+"")) + getString(R.string.unit_yuan));
			tv_other.setText(AppTools.textMoney(AppTools.SaveTwoPoint(otherMoney+"")) + getString(R.string.unit_yuan));
		}
	}
	
	private void initDialog(){
		// The views are inflated in the Dialog's onCreate, which runs on the first show(), so
		// dialog_money exists when the overridden show() sets its text after super.show().
		toInvestDialog = new Dialog(context, R.style.dialog_style){
			RelativeLayout layout;
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				layout = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_toinvest, null);
				dialog_dxpwd = (EditText) layout.findViewById(R.id.dialog_toinvest_et_dxpwd);//密保问题输入框
				dialog_money = (TextView) layout.findViewById(R.id.dialog_toinvest_tv_money);//金额
				// The password field's visibility is fixed once, when the dialog is first created.
				if (isMb) {
					dialog_dxpwd.setVisibility(View.VISIBLE);
				} else {
					dialog_dxpwd.setVisibility(View.GONE);
				}
				layout.findViewById(R.id.dialog_toinvest_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//有密保时必须输入密保密码
						if (isMb) {
							// Kept in a field because requestInvest sends it as "pwd".
							dxpwd = dialog_dxpwd.getText().toString();
							if(!AppTools.checkStringNoNull(dxpwd)){
								AppTools.getToast(context, getString(R.string.toinvest_dialog_dxpwd_hint));
							} else {
								requestInvest();
							}
						} else {
							requestInvest();
						}
						
					}
				});
				setContentView(layout);
			}
			@Override
			public void show() {
				super.show();
				dialog_money.setText(dialogMoney);
			}
		};
	}
	
	//跳转到网页请求投标
	private void requestInvest() {
		Intent intent = new Intent(context, WebMarkDetailsAct.class);
		// param and value are parallel lists: each name added below is followed by its value, so
		// the two lists stay index-aligned.
		initArray();
		if (isLiu) {
			// Flow bids send a share count; other bids send a money amount. The id (a transfer's
			// bond id, with buyType) and the chosen red packets and rate coupons are always sent, and
			// pwd only when a security question is set.
			param.add("count");
			value.add(et_part.getText().toString());
		} else {
			param.add("money");
			value.add(et_money.getText().toString());
		}
		if (isMb) {
			param.add("pwd");
			value.add(dxpwd);
		}
		param.add("redIds");
		value.add(redIds);
		param.add("rateIds");
		value.add(rateIds);
		// The "id" name is added before the branch and its value inside it, so pairing holds; a
		// bond also adds a buyType pair after it.
		param.add("id");
		if (obli.equals(buyType)) {
			value.add(id+"");
			param.add("buyType");
			value.add(buyType);
		} else {
			value.add(bidParam.getId()+"");
		}
		// The investment is done by the web page opened with this URL, not by a direct request
		// from this screen.
		String url = HttpApi.setWebUrl(BaseParam.URL_WEBVIEW_INVEST, param, value);
		intent.putExtra("url", url);
		intent.putExtra("title", getString(R.string.toinvest));
		// Request code 1110 is matched in onActivityResult together with result code 1111.
		startActivityForResult(intent, 1110);
	}
	
	//请求账号余额
	private void requestAccount(final boolean isShow){
		// With no network only a toast is shown, and the balance and limits keep their earlier
		// values.
		if(!AppTools.hasInternet(context)){
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			// Both callers here pass true: onResume, and the retry given to JudgeCode.
			if (isShow) {
				progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
				progressDialog.show();
			}
			HttpApi.generalRequest(BaseParam.URL_ACCOUNTBASIC, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					try {
						// Dismissed before the JSON is parsed, so a parse failure still clears the
						// progress dialog.
						if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
						AppTools.debug(TAG, "result " + result);
						JSONObject rootObject = new JSONObject(result);
						// This response uses the key "res_code", while the other responses read
						// "resCode".
						String resCode = rootObject.getString("res_code");
						if ("1".equals(resCode)) {//请求成功
							AccountParam account = new AccountParam();
							// Only the available balance is copied into a new AccountParam, and
							// setView runs only after that, because it reads accountParam.
							account.setAcc_usemoney(rootObject.getString("acc_usemoney"));//账户可用余额
							accountParam = account;
							setView();
						} else {
							// A non-success code goes to JudgeCode; its refresh callback repeats
							// the balance request with the progress dialog.
							JudgeCode(result,context,new RefreshListener() {
								@Override
								public void refreshListener() {
									requestAccount(true);
								}
							});
						}
					} catch (Exception e) {
						AppTools.getToast(context, getString(R.string.http_err));
						e.printStackTrace();
					}
				}
			}, param, value, true, true);
		}
	}
	
	//普通标投资
	private void requestToInvest(){
		if(!AppTools.hasInternet(context)){
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_TOINVEST, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					if(progressDialog.isShowing()) progressDialog.dismiss();
					AppTools.debug(TAG, "result " + result);
					try {
						JSONObject rootObject = new JSONObject(result);
						String resCode = rootObject.getString("resCode");
						if ("1".equals(resCode)) {//投标成功
							AppTools.getToast(context, rootObject.getString("resMsg"));
							setResult(BaseParam.RESULTCODE_FROMINVEST);
							finish();
						} else {
							JudgeCode(result,context,new RefreshListener() {
								@Override
								public void refreshListener() {
									requestToInvest();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						AppTools.getToast(context, getString(R.string.http_err));
					}
				}
			}, param, value, true, true);
		}
	}
	
	//计算折现金额
	private void requestCalMoney() {
		if(!AppTools.hasInternet(context)){
			AppTools.getToast(context, getString(R.string.network_err));
		} else {
			initArray();
			// Sends the bond id and the raw amount text to the server, which returns the price to
			// pay in "practical".
			param.add("bondId");
			value.add(id+"");//参数
			param.add("money");
			value.add(et_money.getText().toString());//参数
			HttpApi.generalRequest(BaseParam.URL_BOND_INTEREST, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					if(progressDialog.isShowing()) progressDialog.dismiss();
					AppTools.debug(TAG, "result " + result);
					try {
						JSONObject rootObject = new JSONObject(result);
						String resCode = rootObject.getString("resCode");
						if ("1".equals(resCode)) {
							tv_real_pay.setText(AppTools.SaveTwoPoint(rootObject.getString("practical"))+getString(R.string.unit_yuan));
						} else {
							// The refresh callback is empty, so no retry of the calculation
							// follows here.
							JudgeCode(result,context,new RefreshListener() {
								@Override
								public void refreshListener() {
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						AppTools.getToast(context, getString(R.string.http_err));
					}
				}
			}, param, value, true, true);
		}
	}
	
	//计算实付金额
	private void calMoney(){
		money = et_money.getText().toString();
		// An empty amount shows 0 and skips parsing, because Double.parseDouble would throw on "".
		if ("".equals(money)) {
			money = "0";
			tv_real_pay.setText(money + getString(R.string.unit_yuan));
		} else {
			double realmoney = Double.parseDouble(AppTools.piontTo0(money)) - redMoney;
			if (obli.equals(buyType)) {
				// For a bond, pay = (amount − redMoney) × (1 − bondApr/100) + payInterest, e.g.
				// 1000 at 2% with 5 interest gives 985.0; this branch does not clamp at zero.
				realmoney = realmoney * (1.0-obliParam.getBondApr()/100.0) + obliParam.getPayInterest();
				tv_real_pay.setText(realmoney + getString(R.string.unit_yuan));
			} else {
				//特权金额大于投资金额的时候，实付金额取0
				if (realmoney < 0) {
					realmoney = 0;
				}
				// The double is shown as is, so 300 appears as "300.0" followed by the unit.
				tv_real_pay.setText(realmoney + getString(R.string.unit_yuan));
			}
		}
	}
	
	class Click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.include_ll_left:
				onBackPressed();
				break;
			case R.id.toinvest_rl_red_packet:
				// The red-packet chooser opens only when an amount is entered, and it gets both
				// the current redIds and that amount.
				if(!et_money.getText().toString().equals("")){
					Intent intent = new Intent(context,RedPacketAct.class);
					intent.putExtra(BaseParam.INTENT_ID, redIds);
					intent.putExtra("money", et_money.getText().toString());
					startActivityForResult(intent, BaseParam.REQUESTCODE_TOREDPACKET);
				} else {
					AppTools.getToast(context, getString(R.string.toinvest_toast_money));
				}
				break;
			case R.id.toinvest_rl_rate:
				// The rate-coupon chooser also needs an amount, but it is sent only the current
				// rateIds.
				if(!et_money.getText().toString().equals("")){
					Intent intent1 = new Intent(context,RateAct.class);
					intent1.putExtra(BaseParam.INTENT_ID, rateIds);
					startActivityForResult(intent1, BaseParam.REQUESTCODE_TORATE);
				} else {
					AppTools.getToast(context, getString(R.string.toinvest_toast_money));
				}
				break;
			case R.id.toinvest_btn_to_pay:
				//点击弹出输入密码对话框同时判断输入的数据是否满足条件
				if (isLiu) {
					count = et_part.getText().toString();
					// An empty count or one of zero or less is rejected before any arithmetic.
					if(!AppTools.checkStringNoNull(count) || Integer.valueOf(count)<=0){
						AppTools.getToast(context, getString(R.string.toinvest_but_part_err));
					} else {
						// Total cost is shares × price per share, e.g. 3 × 100 = 300; it is
						// checked against the balance first, then the count against the shares
						// left.
						double totalMoney = Double.valueOf(count) * bidParam.getMin_flow_money();
						if( Double.valueOf(count) * bidParam.getMin_flow_money() > Double.valueOf(useMoney)){
							Toast.makeText(context, getString(R.string.toinvest_but_err), 3000).show();
						} else if (Double.valueOf(count) > bidParam.getLave_flow()) {
							Toast.makeText(context, getString(R.string.toinvest_but_part_more1)+bidParam.getLave_flow()+getString(R.string.toinvest_but_part_more2), 3000).show();
						}
						else {
							dialogMoney = AppTools.textMoney(totalMoney+"") + "元";
							toInvestDialog.show();//输入密码
						}
					}
				} else {
					money = et_money.getText().toString();
					//判断输入的金额满足要求（为空，小于0，大于余额）否
					if(!AppTools.checkStringNoNull(money) || Double.valueOf(AppTools.piontTo0(money)) <0){
						AppTools.getToast(context, getString(R.string.toinvest_but_money_err));
					} else if (Double.valueOf(AppTools.piontTo0(money)) > Double.valueOf(AppTools.piontTo0(useMoney))) {
						AppTools.getToast(context, getString(R.string.toinvest_but_err));
					} else {
						// When what remains is below the single-bid minimum, the remainder becomes
						// the minimum, e.g. lowest 100 and other 50 means amounts under 50 are
						// refused.
						if(otherMoney < lowestMoney) {
							if(Double.valueOf(AppTools.piontTo0(money)) < otherMoney){
								AppTools.getToast(context, getString(R.string.toinvest_but_money_err3));
								// break leaves the switch, so the later checks and the dialog are
								// skipped.
								break;
							}
						} else {
							if(Double.valueOf(AppTools.piontTo0(money)) < lowestMoney){
								AppTools.getToast(context, getString(R.string.toinvest_but_money_err2));
								break;
							}
						}
						
						// Together with the check above, when other is 50 and lowest is 100 only
						// exactly 50 passes.
						if (Double.valueOf(AppTools.piontTo0(money)) > otherMoney) {
							AppTools.getToast(context, getString(R.string.toinvest_but_money_more1)+otherMoney+getString(R.string.toinvest_but_money_more2));
						}
						else if (Double.valueOf(AppTools.piontTo0(money)) % 10 > 0) {
							AppTools.getToast(context, "投资金额必须为10的整数倍");
						}
						else {
							dialogMoney = money + getString(R.string.unit_yuan);
							toInvestDialog.show();//输入密码的对话框
						}
					}
				}
				break;
			case R.id.toinvest_type_iv_jia://加号
				countNum = countNum + 1;
				//添加购买的份数
				count = countNum + "";
				// Setting the text fires the watcher, which re-parses countNum and updates the
				// shown total.
				et_part.setText(count);
				break;
			case R.id.toinvest_type_iv_jian://减号
				// The count never drops below zero.
				if (countNum != 0) {
					countNum = countNum - 1;
					count = countNum + "";
					et_part.setText(count);
				} 
				break;
			default:
				break;
			}
		}
		
	}
	
	
	//特权和投资金额输入的监听接口
	class EdittextWacth implements TextWatcher{
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
		}
		
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			// For a bond each change asks the server for the price and skips the local calculation
			// and the coupon reset.
			if (obli.equals(buyType)) {
				requestCalMoney();
			} else {
				//对购买的个数进行监听
				if (isLiu) {
					count = et_part.getText().toString();
					if ("".equals(count)) {
						count = "0";
						countNum = 0;
					} else {
						countNum = Integer.parseInt(count);
					}
					// Shows shares × price per share as a raw double, e.g. 4 × 100 gives "400.0".
					tv_buy_pice_money.setText(countNum * bidParam.getMin_flow_money() + "");
				} 
				//当红包或者加息券不为空时在输入改变后把他清空，同时金额改变为0
				if ( (!"".equals(redIds)) || (!"".equals(rateIds)) ) {
					AppTools.getToast(context, getString(R.string.toinvest_update_money_toast));
					redMoney = 0;
					redIds = "";
					rateIds = "";
					tv_red_packet.setText(getString(R.string.app_tv_nochoose));
					tv_rate.setText(getString(R.string.app_tv_nochoose));
				} 
				calMoney();
			} 
			
		}

	}
	
	//回调 统一处理 requestCode与resultCode
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Both codes must match; a chooser closed without its result code leaves the current
		// choice unchanged.
		if (requestCode == BaseParam.REQUESTCODE_TOREDPACKET && resultCode == BaseParam.RESULTCODE_FROMREDPACKET) {
			packetNum = intent.getStringExtra("packetNum");
			redIds = intent.getStringExtra("ids");
			// redMoney is what calMoney subtracts, so the price is recomputed right away; the rate
			// branch does not recompute, since calMoney does not read rate coupons.
			redMoney = intent.getDoubleExtra("money", 0);
			tv_red_packet.setText("0".equals(packetNum) ? getString(R.string.app_tv_nochoose) : getString(R.string.app_tv_chooseed)+packetNum+getString(R.string.unit_redpacket));
			calMoney();
		} else if (requestCode == BaseParam.REQUESTCODE_TORATE && resultCode == BaseParam.RESULTCODE_FROMRATE) {
			rateNum = intent.getStringExtra("rateNum");
			rateIds = intent.getStringExtra("ids");
			tv_rate.setText("0".equals(rateNum) ? getString(R.string.app_tv_nochoose) : getString(R.string.app_tv_chooseed)+rateNum+getString(R.string.unit_rate));
		}
		
		// A separate if, since the web page result uses its own codes; status "1" ends the screen
		// with RESULTCODE_FROMINVEST, and otherwise the page's msg is shown.
		if (requestCode == 1110 && resultCode == 1111) {
			if ("1".equals(intent.getStringExtra("status"))) {
				AppTools.getToast(context, "投标成功");
				setResult(BaseParam.RESULTCODE_FROMINVEST);
				finish();
			} else { 
				AppTools.getToast(context, intent.getStringExtra("msg"));
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen comes back, including after the choosers and the web page, so
		// the balance used by the pay checks is reloaded.
		requestAccount(true);
	}
}
