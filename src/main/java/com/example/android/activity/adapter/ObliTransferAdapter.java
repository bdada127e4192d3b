/*
 * Lists bonds the user has offered for transfer in list_obli_transfer rows and lets each row
 * cancel its transfer. Every bind builds a confirm dialog from MyObliListAct's dialog helper. A
 * row's cancel text sets obliId and shows that dialog, and confirming calls requestStop.
 * requestStop posts the stop request with the user's id and token, and on success resets the
 * activity's transfer page to 1 and calls requestTransfer(true).
 */
package com.example.android.activity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.android.activity.mine.MyObliListAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.ObliParam;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import org.json.JSONObject;

/**
 * 债权转让界面数据适配器
 * 
 * 
 */

public class ObliTransferAdapter extends BaseXutilsAdapter<ObliParam> {

	Context context;
	/**
	 * Bond id for the pending cancel; written only by a cancel tap and read when the confirm
	 * button is pressed.
	 */
	long obliId;
	MyObliListAct act;
	/**
	 * Reassigned on every bind, so it holds the most recently built dialog. Every such dialog
	 * calls requestStop with the shared obliId, so whichever one is shown cancels the tapped bond.
	 */
	Dialog dialog;
	Dialog progressDialog;

	public ObliTransferAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_obli_transfer;
	}

	@Override
	public BaseViewHolderInject<ObliParam> getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<ObliParam> {
		@ViewInject(R.id.list_tv_obli_value)
		TextView tv_obli_value;// 债权价值（1300）

		@ViewInject(R.id.list_tv_obli_discount_rate)
		TextView tv_obli_discount_rate;// 折让率（5.00%）

		@ViewInject(R.id.list_tv_obli_transfer_price)
		TextView tv_obli_transfer_price;// 转让价格（1235）

		@ViewInject(R.id.list_tv_obli_applyfor_time)
		TextView tv_obli_applyfor_time;// 申请时间（9月12日）

		@ViewInject(R.id.list_tv_obli_transfer_progress)
		TextView tv_obli_transfer_progress;// 转让进度（60%）

		@ViewInject(R.id.list_tv_obli_year_earning)
		TextView tv_obli_year_earning;// 年收益（6.54）

		@ViewInject(R.id.list_tv_obli_receive_date)
		TextView tv_obli_receive_date;// 到账时间（12月12日）

		@ViewInject(R.id.list_tv_obli_cancel_transfer)
		TextView tv_obli_cancel_transfer;// 取消转让

		@Override
		public void loadData(final ObliParam data, int position) {
			tv_obli_value.setText(data.getBondMoney()
					+ context.getString(R.string.unit_yuan));

			tv_obli_discount_rate.setText(data.getBondApr()
					+ context.getString(R.string.home_percent));
			// Price is bond money times one minus rate/100: 1300 at 5 gives 1235.0.
			tv_obli_transfer_price.setText((data.getBondMoney() * (1 - (data
					.getBondApr() / 100)))
					+ context.getString(R.string.unit_yuan));

			tv_obli_applyfor_time.setText(AppTools.timestampToDate1(data
					.getAddTime() / 1000));
			tv_obli_transfer_progress.setText(data.getScales()
					+ context.getString(R.string.home_percent));

			tv_obli_year_earning.setText(data.getApr()
					+ context.getString(R.string.home_percent));

			// Divided by 1000 before formatting, like the apply time above.
			tv_obli_receive_date.setText(AppTools.timestampToDate1(data.getNextRepaymentTime()/1000));
			
			// 取消转让
			act = (MyObliListAct) context;
			dialog = act.dia.getHintDialog(act, new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					requestStop(obliId);
					dialog.dismiss();
				}
			}, context.getString(R.string.cancle_obli_toast), true);
			tv_obli_cancel_transfer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Only the tap sets obliId, so the confirm stops the tapped row's transfer,
					// also when another row is bound before it.
					obliId = data.getId();
					dialog.show();
				}
			});

		}
	}

	/**
	 * 请求停止债权转让
	 * 
	 * @param bond_Id
	 */
	private void requestStop(long bond_Id) {
		act.initArray();
		act.param.add("userId");
		act.value.add(act.myApp.getLandParam().getUid() + "");
		act.param.add("oauthToken");
		act.value.add(act.myApp.getLandParam().getOauth_token() + "");
		act.param.add("bondId");
		act.value.add(bond_Id + "");
		// Kept in a field so the response callback can dismiss it.
		progressDialog = act.dia.getLoginDialog(act,
				act.getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_STOP_TRANSFER,
				new HttpApi.HttpRequestListener<String>() {

					@SuppressWarnings("static-access")
					@Override
					public void requestListener(String result) {
						try {
							// Dismissed before parsing, so the loading dialog closes whether the
							// reply succeeds, fails or cannot be parsed.
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							AppTools.debug(act.TAG, "result " + result);
							JSONObject rootObject = new JSONObject(result);
							String resCode = rootObject.getString("resCode");
							// resCode "1" resets transferpage to 1 and calls requestTransfer(true)
							// before showing resMsg; any other code only shows resMsg.
							if ("1".equals(resCode)) {
								act.transferpage = 1;
								act.requestTransfer(true);
								AppTools.getToast(context,
										rootObject.getString("resMsg"));
							} else {
								AppTools.getToast(context,
										rootObject.getString("resMsg"));
							}

						} catch (Exception e) {
							// Any exception in the callback, such as unparsable JSON or a missing
							// key, ends in the generic http_err toast.
							AppTools.getToast(context,context.getString(R.string.http_err));
							e.printStackTrace();
						}
					}
				}, act.param, act.value, true, true);

	}

}
