/*
 * Runs the withdrawal screen: on creation it builds the bank-card picker dialog and the
 * payment-password dialog, then loads the usable balance and bank cards from the server. Picking a
 * card in the bottom dialog records its account number and its index. The next button checks the
 * typed amount against the card choice, the balance and a 0.01 minimum, then opens a web page
 * carrying money and bankNo and waits for its result under request code 1110. A second path,
 * requestWithdraw, posts the amount and the selected card directly and is reached from the
 * password dialog's confirm button. Requests build on the param and value lists inherited from
 * BaseAct.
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
import com.example.android.vo.AccountParam;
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
 * 提现
 */
public class WithDrawAct extends BaseAct {
    /**
     * Set to the activity itself so that listeners and anonymous callbacks can pass it wherever a
     * Context is needed.
     */
    private Context context = this;
    //下拉列表
    private ListView listView;
    // pull 适配器
    private PopDownAdapter popDownAdapter;
    //银行卡列表弹窗、支付密码弹窗
    private Dialog dialog,payDialog;

    // log tag
    private String TAG = "WithDrawAct";
    // 银行卡集合
    private List<BankParam> bankList = new ArrayList<BankParam>();
    //银行卡显示文字集合
    private List<String> listItems;
    //账户信息参数类
    private AccountParam accountParam;


    @ViewInject(R.id.withdraw_tv_balance)
    private TextView tv_balance;//可用余额
    @ViewInject(R.id.withdraw_tv_fee)
    private TextView tv_fee;//手续费
    @ViewInject(R.id.withdraw_btn_next)
    private Button btn_next;//下一步按钮

    @ViewInject(R.id.withdraw_tv_bank)
    private TextView tv_bank;//银行卡
    @ViewInject(R.id.withdraw_et_withdraw_money)
    private EditText et_withdraw_money;//提现金额

    @ViewInject(R.id.include_tv_title)
    private TextView tv_title;
    @ViewInject(R.id.include_ll_left)
    private LinearLayout ll_left;
    private EditText et_payPwd;
    private String paypwd;

    // 所选银行账号
    private String bank_account = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_withdraw);
        // Fills every @ViewInject field, so it must run after setContentView and before any of
        // those views is touched.
        ViewUtils.inject(this);
        tv_title.setText(R.string.withdraw_title);
        ll_left.setVisibility(View.VISIBLE);
        bindEvent();// 绑定监听器
        // initList creates listView and the card dialog, which setView (reached from the init
        // response) and the bank click both rely on.
        initList();
        requestWithdrawInit();
    }

    /**
     * 绑定监听器
     */
    private void bindEvent() {
        Click click = new Click();
        ll_left.setOnClickListener(click);
        btn_next.setOnClickListener(click);
        tv_bank.setOnClickListener(click);
    }

    // 监听类
    class Click implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.include_ll_left:
                    finish();
                    break;
                case R.id.withdraw_btn_next://下一步
                    // A lone point reads as 0 ("0."), which the 0.01 check below refuses.
                    String money = AppTools.piontTo0(et_withdraw_money.getText().toString());
                    // bank_account stays empty until a row in the card dialog is clicked, so no
                    // amount checks run before a card is chosen.
                    if("".equals(bank_account)){
                        AppTools.getToast(context, "请选择一张银行卡");
                        break;
                    }
                    if (!AppTools.checkStringNoNull(money)) {
                        AppTools.getToast(context, getString(R.string.withdraw_tv_withdraw_money_hint));
                        break;
                    }

                    // Depends on accountParam having been set by a successful requestWithdrawInit.
                    // A non-numeric balance makes parseDouble throw.
                    if (Double.parseDouble(money) > Double.parseDouble(accountParam.getAcc_usemoney())) {
                        AppTools.getToast(context, getString(R.string.withdraw_tv_toast_error));
                        break;
                    }

                    if(Double.parseDouble(money) > Double.parseDouble(accountParam.getAcc_usemoney())){
                        AppTools.getToast(context, getString(R.string.withdraw_tv_toast_error));
                        break;
                    }

                    // Example: 0.005 passes the balance check but stops here, while 0.01 itself is
                    // accepted.
                    if(Double.parseDouble(money)<0.01){
                        AppTools.getToast(context, "提现金额请大于0.01元");
                        break;
                    }
                    //开启WebView
                    Intent intent = new Intent(context,WebMarkDetailsAct.class);
                    // initWeb is called before money and bankNo are appended to the inherited
                    // param and value lists, which HttpApi.setWebUrl then turns into the page URL.
                    initWeb();
                    param.add("money");value.add(money);
                    param.add("bankNo");value.add(bank_account);
                    String url = HttpApi.setWebUrl(BaseParam.URL_WEBVIEW_WITHDRWA, param, value);
                    intent.putExtra("url", url);
                    intent.putExtra("title",getString(R.string.withdraw_title));
                    // Request code 1110 is matched in onActivityResult together with result code
                    // 1111.
                    startActivityForResult(intent,1110);
                    break;
                case R.id.withdraw_tv_bank:
                    // The dialog is built in initList, so it can open before the card list
                    // arrives; until setView runs, its list is empty.
                    dialog.show();
                    break;
            }
        }
    }

    /**
     * 发送提现请求
     */
    private void requestWithdraw() {
        // With no connection only a toast is shown and nothing is sent.
        if (!AppTools.hasInternet(context)) {
            AppTools.getToast(context, getString(R.string.network_err));
        } else {
            initArray();
            progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();
            // The raw field text is sent as money, and bankNo is the card at index select, which
            // is 0 until the user picks a card.
            param.add("money");
            value.add(et_withdraw_money.getText().toString());
            param.add("bankNo");
            value.add(bankList.get(select).getBank_account());
            HttpApi.generalRequest(BaseParam.URL_DO_WITHDRAW, new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        AppTools.debug(TAG, "result " + result);
                        JSONObject rootObject = new JSONObject(result);
                        // res_code 1 means success: the server message is shown and the screen
                        // closes. Any other code goes to JudgeCode, whose refresh callback repeats
                        // this same request.
                        if ("1".equals(rootObject.getString("res_code"))) {
                            AppTools.getToast(context,rootObject.getString("res_msg"));
                            finish();
                        }else{
                            JudgeCode(result, context, new RefreshListener() {
                                @Override
                                public void refreshListener() {
                                    requestWithdraw();
                                }
                            });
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
     * 初始化提现页面数据
     */
    private void requestWithdrawInit() {
        if (!AppTools.hasInternet(context)) {
            AppTools.getToast(context, getString(R.string.network_err));
        } else {
            initArray();
            progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();
            HttpApi.generalRequest(BaseParam.URL_INITNEWCASH, new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        AppTools.debug(TAG, "result " + result);
                        JSONObject rootObject = new JSONObject(result);
                        // On success each bank_list element becomes a BankParam through Gson.
                        // use_money becomes the usable balance, and optString gives an empty
                        // string when that key is absent.
                        if ("1".equals(rootObject.getString("res_code"))) {
                            // 获取银行卡列表
                            Gson gson = new Gson();
                            JSONArray array = rootObject.getJSONArray("bank_list");
                            for (int i = 0; i < array.length(); i++) {
                                BankParam bank = gson.fromJson(array.getString(i), BankParam.class);
                                // bankList is only appended to; in this code requestWithdrawInit
                                // is called once, from onCreate.
                                bankList.add(bank);
                            }
                            accountParam = new AccountParam();
                            accountParam.setAcc_usemoney(rootObject.optString("use_money"));
                            setView();
                        }else{
                            // A non-success code closes the screen after showing the server
                            // message.
                            AppTools.getToast(context,rootObject.getString("res_msg"));
                            finish();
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
     * 关联适配数据
     */
    private void setView() {
        // The stored balance is passed through ReductionNum and textMoney before the currency unit
        // is appended.
        tv_balance.setText(AppTools.textMoney(AppTools.ReductionNum(String.valueOf(accountParam.getAcc_usemoney()))) + getString(R.string.unit_yuan));
        listItems = new ArrayList<String>();
        for (int i = 0; i < bankList.size(); i++) {
            BankParam bank = bankList.get(i);
            // Each row is the bank name followed by the last four characters of the account; for
            // example, an account ending 6789 shows the name plus 6789. An account shorter than
            // four characters makes substring throw.
            listItems.add(bank.getBankname() + bank.getBank_account().substring(bank.getBank_account().length()-4,bank.getBank_account().length()));
        }
        // A new adapter replaces the empty one set in initList. Row positions match bankList
        // indices, which the item click relies on.
        popDownAdapter = new PopDownAdapter(this);
        popDownAdapter.setData(listItems);
        listView.setAdapter(popDownAdapter);
    }

    /**
     * 初始化列表
     */
    private void initList() {
        dialog = new Dialog(context, R.style.dialogStyle);
        dialog.setContentView(R.layout.dialog_bank);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // lp is the window's attribute object, edited in place with the screen width from
        // BaseParam and a fixed height of 600.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = BaseParam.mWinwidth; // 宽度
        lp.height = 600; // 高度
        listView = (ListView) dialog.findViewById(R.id.lv_listview);
        popDownAdapter = new PopDownAdapter(context);
        listView.setAdapter(popDownAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes both listItems and bankList because setView built one from the
                // other in order. select is later read by requestWithdraw, and bank_account by the
                // next button.
                tv_bank.setText(listItems.get(position));
                bank_account = bankList.get(position).getBank_account();
                select = position;
                dialog.cancel();
            }
        });

        // Built by the inherited dia helper with a cancel listener that only closes it and a
        // confirm listener that reads the entered password and, when it is non-empty, sends
        // requestWithdraw.
        payDialog = dia.getInputDialog(context,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_payPwd = (EditText) dialog
                                .findViewById(R.id.dialog_et_input);
                        paypwd = et_payPwd
                                .getText().toString();
                        if (!AppTools.checkStringNoNull(paypwd)) {
                            AppTools.getToast(context, getString(R.string.withdraw_tv_pay_pwd_hint));
                        } else {

                            requestWithdraw();
                            payDialog.dismiss();
                        }
                    }
                }, getString(R.string.update_pwd_tv_enter_pay_pwd), "", true);
    }

    /**
     * Starts at 0, so requestWithdraw uses the first card when none has been picked.
     */
    private Integer select = 0;//记录选择了第几张银行卡。

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 1110/1111 is handled. Status 1 closes the screen with a success toast;
        // anything else shows the returned msg extra and keeps the screen open for another try.
        if(requestCode == 1110&& resultCode == 1111){
            if("1".equals(data.getStringExtra("status"))){
                AppTools.getToast(context, "提现成功");
                finish();
            }else{
                AppTools.getToast(context, data.getStringExtra("msg"));
            }
        }
    }
}
