/*
 * Callback pair for one request: the response text on success, the VolleyError on failure.
 */
package com.example.android.tools.NetWork;

import com.android.volley.VolleyError;

public interface RequestListener {

	public void requestSuccess(String str);
	public void requestError(VolleyError volleyError);
}
