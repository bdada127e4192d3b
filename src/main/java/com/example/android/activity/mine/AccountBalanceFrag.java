/*
 * Shows the user's available, total and frozen balances and opens the withdraw and recharge
 * screens. When the host activity is ready, the fragment binds clicks and requests the account
 * data with a loading dialog; each onResume requests it again without one. The request borrows the
 * host AccountTabAct's progressDialog, dia, param and value fields. A response whose resCode is
 * "1" is parsed with Gson into an AccountParam that fills the text views. Other codes go to the
 * host's JudgeCode, and any exception shows a toast.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.android.activity.AccountTabAct;
import com.example.android.custom.BaseAct;
import com.example.android.custom.BaseFrag;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.AccountParam;
import com.example.android.vo.BaseParam;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import org.json.JSONObject;

/**
 * 账户余额Fragment
 */
public class AccountBalanceFrag extends BaseFrag {

	/** TAG */
	private String TAG = "AccountBalanceFrag";

	/** 上下文 */
	private Context context;
	/** 账户中心容器页面 */
	private AccountTabAct accountTabAct;

	/** 账户资产 */
	private AccountParam accountParam;

	/**
	 * The annotation binds the field although it comes before the doc comment; binding happens in
	 * onCreateView.
	 */
	@ViewInject(R.id.account_balance_tv_balance)
	/** 可用余额 */
	private TextView tv_balance;
	@ViewInject(R.id.account_balance_tv_total)
	/** 账户总额 */
	private TextView tv_total;
	@ViewInject(R.id.account_balance_tv_freeze)
	/** 冻结金额 */
	private TextView tv_freeze;
	@ViewInject(R.id.account_balance_tv_invest_principal)
	/** 投资本金 */
	private TextView tv_invest_principal;
	@ViewInject(R.id.account_balance_tv_wait_interest)
	/** 待收收益 */
	private TextView tv_wait_interest;

	@ViewInject(R.id.account_balance_tv_withdraw)
	/** 提现 */
	private TextView tv_withdraw;
	@ViewInject(R.id.account_balance_tv_recharge)
	/** 充值 */
	private TextView tv_recharge;

	/** 断网提示信息 */
	private String netWorkErr;
	/** 链接服务器异常信息 */
	private String httpErr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_account_balance, container,
				false);
		// Looks up the ids inside the inflated view, so the fields are ready before
		// onActivityCreated uses them.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be an AccountTabAct, or this cast throws ClassCastException.
		accountTabAct = (AccountTabAct) activity;
		context = activity;
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
		// 获取文本
		netWorkErr = getString(R.string.network_err);
		// httpErr is read later in the request callback's catch block.
		httpErr = getString(R.string.http_err);
	}

	private void init() {
		bindEvent();

		// 请求账户数据
		requestAccount(true);
	}

	/**
	 * 赋值
	 */
	private void setView() {
		// 可用余额
		String money = AppTools.ReductionNum(String.valueOf(accountParam
				.getAcc_usemoney()));
		// Each amount goes through ReductionNum, then SaveTwoPoint, then textMoney, and the
		// currency unit is appended last.
		tv_balance.setText(AppTools.textMoney(AppTools.SaveTwoPoint(money))
				+ getString(R.string.unit_yuan));

		// 账户总额
		money = AppTools.ReductionNum(accountParam.getAcc_total());
		tv_total.setText(AppTools.textMoney(AppTools.SaveTwoPoint(money))
				+ getString(R.string.unit_yuan));

		// 冻结金额
		money = String.valueOf(accountParam.getAcc_nousemoney());
		money = AppTools.ReductionNum(money);
		tv_freeze.setText(AppTools.textMoney(AppTools.SaveTwoPoint(money))
				+ getString(R.string.unit_yuan));
	}

	/**
	 * 绑定事件
	 */
	private void bindEvent() {
		Click click = new Click();
		tv_withdraw.setOnClickListener(click);
		tv_recharge.setOnClickListener(click);
	}

	/**
	 * 请求账户资产
	 */
	private void requestAccount(boolean showDialog) {
		// Without a connection only a toast is shown: no dialog opens and no request is sent.
		if (!AppTools.hasInternet(activity)) {
			AppTools.getToast(activity, getString(R.string.network_err));
			return;
		}
		// Runs before the request so that the host's param and value arrays are ready to be passed
		// in.
		accountTabAct.initArray();

		if (showDialog) {
			// The dialog is stored on the host so the callback can reach it and close it.
			accountTabAct.progressDialog = accountTabAct.dia.getLoginDialog(
					context, getString(R.string.dialog_msg));
			accountTabAct.progressDialog.show();
		}

		HttpApi.generalRequest(BaseParam.URL_ACCOUNTBASIC,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						try {
							// 关闭加载框
							if (accountTabAct.progressDialog != null
									&& accountTabAct.progressDialog
											.isShowing()) {
								// The null and isShowing checks cover silent requests, which open
								// no dialog of their own.
								accountTabAct.progressDialog.dismiss();
							}

							AppTools.debug(TAG, "result " + result);

							// Malformed JSON or a missing key throws, and the catch below turns
							// that into the httpErr toast.
							JSONObject rootObject = new JSONObject(result);
							String resCode = rootObject.getString("resCode");

							if ("1".equals(resCode)) {
								// 正确
								Gson gson = new Gson();
								accountParam = gson.fromJson(
										rootObject.getString("model"),
										AccountParam.class);
								setView();

							} else {
								// 判断错误码
								accountTabAct.JudgeCode(result, context,
										new BaseAct.RefreshListener() {
											@Override
											public void refreshListener() {
												// The retry asks again with the loading dialog.
												requestAccount(true);
											}
										});
							}
						} catch (Exception e) {
							AppTools.getToast(activity, httpErr);
							e.printStackTrace();
						}
					}
				}, accountTabAct.param, accountTabAct.value, true, true);
	}

	/**
	 * 点击事件处理
	 */
	class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.account_balance_tv_withdraw:
				// 提现
				Intent intent = new Intent(activity, WithDrawAct.class);
				startActivity(intent);
				break;
			case R.id.account_balance_tv_recharge:
				// 充值
				Intent intent2 = new Intent(activity, RechargeAct.class);
				startActivity(intent2);
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the balances each time the fragment becomes visible, for example on returning
		// from withdraw or recharge.
		requestAccount(false);
	}
}
