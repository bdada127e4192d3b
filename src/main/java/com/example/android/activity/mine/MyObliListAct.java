package com.example.android.activity.mine;

import android.content.Context;
import android.os.Bundle;

import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.BaseParam;
import com.example.android.vo.ObliParam;
import com.google.gson.Gson;
import com.rd.qdjr.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的债权转让：可转让、转让中、已转入、已转出四个列表（ObliUseableAdapter、ObliTransferAdapter、
 * ObliInAdapter、ObliOutAdapter 的宿主）。
 * TODO [transfers] 界面（act_my_obli_list）、四个列表与其余三个请求。
 */
public class MyObliListAct extends BaseAct {

	/** ObliTransferAdapter（另一个包）通过 act.TAG 读取，所以要 public */
	public static String TAG = "MyObliListAct";
	private Context context = this;

	/** 转让中列表的页码，从 1 开始；第 1 页替换列表，之后的页追加 */
	public int transferpage = 1;
	private List<ObliParam> transferList = new ArrayList<ObliParam>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO [transfers] setContentView(R.layout.act_my_obli_list) 及列表
	}

	/**
	 * 请求转让中的债权列表
	 * 
	 * @param isShow 是否显示加载框
	 */
	public void requestTransfer(boolean isShow) {
		// TODO [transfers] 把结果交给 ObliTransferAdapter，并结束下拉刷新
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
			return;
		}
		initArray();
		param.add("page");
		value.add(String.valueOf(transferpage));
		if (isShow) {
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.generalRequest(BaseParam.URL_OBLI_TRANSFER_LIST,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						try {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							AppTools.debug(TAG, "result " + result);
							JSONObject rootObject = new JSONObject(result);
							String resCode = rootObject.optString("resCode", rootObject.optString("res_code"));
							if ("1".equals(resCode)) {
								JSONArray array = rootObject.getJSONArray("data");
								List<ObliParam> list = new ArrayList<ObliParam>();
								Gson gson = new Gson();
								for (int i = 0; i < array.length(); i++) {
									list.add(gson.fromJson(array.getString(i), ObliParam.class));
								}
								if (transferpage == 1) {
									transferList.clear();
								}
								transferList.addAll(list);
							} else {
								JudgeCode(result, context, new RefreshListener() {
									@Override
									public void refreshListener() {
										requestTransfer(true);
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
