/*
 * Sends requests through one lazily created Volley queue. generalRequest joins the host with the
 * path and turns the parallel name and value lists into RequestParams. It then hands the reply
 * text, or an empty string, to the listener. setWebUrl builds the same query as a page address
 * instead of sending it.
 */
package com.example.android.tools;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.example.android.custom.MyApplication;
import com.example.android.tools.NetWork.ByteArrayRequest;
import com.example.android.tools.NetWork.RequestParams;
import com.example.android.vo.BaseParam;

import org.apache.http.client.utils.URLEncodedUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 网络接口：名值对作为查询串以 GET 发往 BaseParam.URL_HOST + 路径（ByteArrayRequest 的 GET 形式），
 * 回复正文（UTF-8）在主线程交给监听；请求失败时交给监听的是 ""，调用方解析失败后提示 http_err。
 */
public class HttpApi {
	private static final String TAG = "HttpApi";
	/** 超时 15 秒，不重试（重试会把投资、提现等请求再发一次） */
	private static final int TIMEOUT_MS = 15000;
	/**
	 * Created on first use from the application context and shared by every request afterwards.
	 */
	private static RequestQueue requestQueue;

	private static synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(MyApplication.getContext());
		}
		return requestQueue;
	}

	/**
	 * 发送请求。param 与 value 是平行列表（第 i 个名对应第 i 个值）。
	 * 最后两个参数调用方总是传入，其含义代码中看不出，这里不使用。
	 */
	public static void generalRequest(String urlPath, final HttpRequestListener<String> l,
			ArrayList<String> param, ArrayList<String> value, boolean b1, boolean b2) {
		// URL_HOST has no trailing slash, so urlPath must begin with "/", for example
		// "/app/login".
		String url = BaseParam.URL_HOST + urlPath;
		ByteArrayRequest request = new ByteArrayRequest(url, toParams(param, value),
				new Response.Listener<byte[]>() {
					@Override
					public void onResponse(byte[] response) {
						// Stays "" if UTF-8 decoding throws, so callers see the same value as for
						// a failed request.
						String result = "";
						try {
							result = new String(response, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						l.requestListener(result);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppTools.debug(TAG, "request failed: " + error);
						// Callers cannot tell a network failure from an empty reply body; both
						// arrive as "".
						l.requestListener("");
					}
				});
		request.setShouldCache(false);
		// Zero retries with backoff multiplier 1: a single attempt that waits up to TIMEOUT_MS.
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
		getRequestQueue().add(request);
	}

	/**
	 * 网页地址：URL_HOST + 路径 + "?" + 编码后的名值对
	 */
	public static String setWebUrl(String urlPath, ArrayList<String> param, ArrayList<String> value) {
		// With names ["id","type"] and values ["5","2"] the result is URL_HOST + urlPath +
		// "?id=5&type=2", names and values form-encoded as UTF-8.
		return BaseParam.URL_HOST + urlPath + "?"
				+ URLEncodedUtils.format(toParams(param, value).getParamsList(), "UTF-8");
	}

	private static RequestParams toParams(ArrayList<String> param, ArrayList<String> value) {
		RequestParams params = new RequestParams();
		if (param != null && value != null) {
			// Pairs only up to the shorter list, so 3 names and 2 values give 2 parameters; a null
			// list gives none.
			for (int i = 0; i < param.size() && i < value.size(); i++) {
				// A repeated name keeps its last value, since RequestParams.put overwrites.
				params.put(param.get(i), value.get(i));
			}
		}
		return params;
	}

	/**
	 * 请求结果回调（主线程）
	 */
	public interface HttpRequestListener<T> {
		void requestListener(T result);
	}
}
