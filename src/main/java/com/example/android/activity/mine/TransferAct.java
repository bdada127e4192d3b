/*
 * Lets the user offer part or all of a held claim for transfer. It reads the claim details passed
 * in the starting intent, shows the transferable amount, and keeps a computed price in step with
 * the rate and amount fields. The plus and minus icons move the rate in steps of 0.1 within 0.1 to
 * 6.0, and each edit to the amount field recomputes the price through a text watcher. Saving
 * checks the form in order and then posts the claim details and entered values. A success response
 * closes the screen, and other codes go to JudgeCode with a retry that repeats the request.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.ObliParam;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import org.json.JSONObject;

/**
 * 转让债权
 */
public class TransferAct extends BaseAct{
	private Context context = this;
	private String TAG = "TransferAct";
	
	@ViewInject(R.id.obli_et_part) private EditText et_part;
	@ViewInject(R.id.obli_et_obli_name) private EditText et_obli_name;
	@ViewInject(R.id.obli_et_transfer_obli) private EditText et_transfer_obli;
	@ViewInject(R.id.obli_tv_obli_price) private TextView tv_obli_price;
	@ViewInject(R.id.obli_tv_value) private TextView tv_value;
	@ViewInject(R.id.obli_ck_agreement) private CheckBox ck_agreement;
	
	@ViewInject(R.id.obli_type_iv_jia) private ImageView iv_jia;
	@ViewInject(R.id.obli_type_iv_jian) private ImageView iv_jian;
	@ViewInject(R.id.obli_btn_save) private Button btn_save;
	@ViewInject(R.id.include_tv_title) private TextView tv_title;
	@ViewInject(R.id.include_ll_left) private LinearLayout ll_left;
	
	
	private ObliParam obliparam;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_transfer);
		ViewUtils.inject(this);
		ll_left.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.obli_transfer_title);
		// Expects a bundle extra named "bundle" that holds the claim under "data"; without it this
		// line throws before the screen is set up.
		obliparam =  (ObliParam)getIntent().getBundleExtra("bundle").getSerializable("data");
		// bindEvent runs before setView, so the setText in setView already fires the amount
		// watcher. The explicit cal() covers the branch that only sets a hint.
		bindEvent();
		setView();
		cal();
		
	}
	
	
	
	private void setView() {
		tv_value.setText(obliparam.getRemainMoney()+getString(R.string.unit_yuan));//可转债额
		// Above 1000 the amount is left for the user to type; otherwise the field is filled with
		// the whole remaining amount. The save check enforces the 1000 minimum only while this
		// field is enabled.
		if(obliparam.getRemainMoney() > 1000){
			et_transfer_obli.setHint(getString(R.string.list_tv_obli_value_hint));//转让金额
			et_transfer_obli.setEnabled(true);
		}else{
			et_transfer_obli.setText(""+obliparam.getRemainMoney());
		}
	}



	private void bindEvent() {
		Click click = new Click();
		ll_left.setOnClickListener(click);
		iv_jia.setOnClickListener(click);
		iv_jian.setOnClickListener(click);
		btn_save.setOnClickListener(click);
		et_transfer_obli.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{}
			
			@Override
			public void afterTextChanged(Editable s) {
				cal();
			}
		});
	}
	
	/**
	 * Price = amount × (1 − rate / 100). For example, a rate of 2.5 and an amount of 2000 give
	 * 2000 × 0.975 = 1950. Empty fields and a lone point count as 0.
	 */
	private void cal() {
		String dValue = et_part.getText().toString();
		if("".equals(dValue))dValue = "0";
		double d = 1.0 - Double.parseDouble(AppTools.piontTo0(dValue)) / 100.0; 
 		String money = et_transfer_obli.getText().toString();
 		if("".equals(money))money = "0";
 		double bondMoney = Double.parseDouble(AppTools.piontTo0(money));
 		
 		tv_obli_price.setText(""+AppTools.SaveTwoPoint(String.valueOf(bondMoney * d)));
	}

	private void requestSave() {
		if(!AppTools.hasInternet(context)){
			AppTools.getToast(context, getString(R.string.network_err));
		}else{
			// initArray is called before the parallel param and value lists are filled; each name
			// added to param pairs with the value added at the same position.
			initArray();	
			progressDialog = dia.getLoginDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();
			
			// The rate and amount are sent as typed, not as the computed price, while the ids and
			// times come from the claim passed in.
			param.add("bondName");
			value.add(et_obli_name.getText().toString());
			param.add("bondApr");
			value.add(et_part.getText().toString());
			param.add("borrowId");
			value.add(String.valueOf(obliparam.getBorrowId()));
			param.add("borrowTenderId");
			value.add(String.valueOf(obliparam.getBorrowTenderId()));
			param.add("kfId");
			value.add(String.valueOf(obliparam.getKfId()));
			param.add("bondMoney");
			value.add(et_transfer_obli.getText().toString());
			param.add("reviewTime");
			value.add(String.valueOf(obliparam.getReviewTime()));
			param.add("lastRepaymentTime");
			value.add(String.valueOf(obliparam.getLastRepaymentTime()));
			
			
			HttpApi.generalRequest(BaseParam.URL_ADD_OBLI, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					try {
						// The dialog is closed before parsing, so it also closes when the response
						// is not valid JSON and the catch shows the network error toast.
						if(progressDialog!=null&&progressDialog.isShowing())progressDialog.dismiss();
						AppTools.debug(TAG, "result "+result);
						JSONObject rootObject = new JSONObject(result);	
						String resCode = rootObject.getString("resCode");
						// This screen reads the code from "resCode"; on "1" it closes and shows
						// the server's resMsg.
						if("1".equals(resCode)){		
			                 TransferAct.this.finish();
			                 AppTools.getToast(context, rootObject.getString("resMsg"));
			              }else{
			                	// Any other code is handed to JudgeCode with a listener that
			                	// repeats this same request using the current form values.
			                	JudgeCode(result, context, new BaseAct.RefreshListener() {
									@Override
									public void refreshListener() {
										requestSave();
									}
								});
				             }
						
					} catch (Exception e) {
						AppTools.getToast(context,getResources().getString(R.string.http_err));
						e.printStackTrace();
					}
				}
			}, param, value, true,true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	class Click implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_ll_left:
				TransferAct.this.finish();
				break;
			case R.id.obli_type_iv_jia:
				String value = et_part.getText().toString();
				if("".equals(value))value = "0";
				// Adds 0.1 and caps the result at 6.0; for example, 5.95 becomes 6.05 and is
				// clamped to 6.0. An empty field counts as 0.
				float dValue = Float.parseFloat(value)+(float)0.1;
				if(dValue>6.0){
					dValue = (float)6.0;
				}
				et_part.setText(""+AppTools.SaveTwoPoint(String.valueOf(dValue)));
				
				cal();
				break;
			case R.id.obli_type_iv_jian:
				value = et_part.getText().toString();
				if("".equals(value))value = "0";
				// Subtracts 0.1 and floors the result at 0.1; for example, 0.15 becomes 0.05 and
				// is raised to 0.1.
				dValue = Float.parseFloat(value)-(float)0.1;
				if(dValue < 0.1){
					dValue = (float) 0.1;
				}
				
				et_part.setText(""+AppTools.SaveTwoPoint(String.valueOf(dValue)));
				
				cal();
				break;
			case R.id.obli_btn_save://保存
				// The checks run in order, and the first failure shows its toast and stops. They
				// require the agreement to be ticked, a name to be present, an amount to be
				// present, the amount to be no more than the remaining money, and at least 1000
				// while the field is editable.
				if(!ck_agreement.isChecked()){
					AppTools.getToast(context, getString(R.string.list_obli_toast));
					break;
				}else if(!AppTools.checkStringNoNull(et_obli_name.getText().toString())){
					AppTools.getToast(context, getString(R.string.list_obli_toast1));
					break;
				}else if(!AppTools.checkStringNoNull(et_transfer_obli.getText().toString())){
					AppTools.getToast(context, getString(R.string.list_obli_toast2));
				}else if(Double.parseDouble(et_transfer_obli.getText().toString()) > obliparam.getRemainMoney()){
					AppTools.getToast(context, getString(R.string.list_tv_obli_value_hint));
				}else if(et_transfer_obli.isEnabled()&&(Double.parseDouble(et_transfer_obli.getText().toString()) < 1000)){
					AppTools.getToast(context, getString(R.string.list_obli_toast3));
				}else{
					requestSave();
				}
				break;

			default:
				break;
			}
			
		}
		
	}
}
