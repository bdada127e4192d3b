/*
 * Ordered map of request parameters, read back as a list of name-value pairs or as a UTF-8 form
 * body; both keep insertion order.
 */
package com.example.android.tools.NetWork;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：按加入顺序保存名值对，可作为表单实体（UTF-8）或查询串使用。
 */
public class RequestParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/** 同名参数后加入的覆盖先加入的 */
	public void put(String key, String value) {
		// Putting an existing key replaces its value but keeps the key's first position.
		params.put(key, value);
	}

	public List<BasicNameValuePair> getParamsList() {
		// Builds a new list on each call, so changing the list leaves the parameters unchanged.
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	/** application/x-www-form-urlencoded; charset=UTF-8 */
	public HttpEntity getEntity() {
		return new UrlEncodedFormEntity(getParamsList(), Charset.forName("UTF-8"));
	}
}
