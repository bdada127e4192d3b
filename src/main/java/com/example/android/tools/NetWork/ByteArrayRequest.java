/*
 * Volley request that hands the raw response bytes to its listener instead of parsing JSON.
 * Parameters come as a RequestParams whose entity, captured in the constructor, becomes the
 * request body and its content type. The method-taking constructor only does that. The GET
 * constructor also form-encodes the parameter list into the query string. Headers get a custom
 * User-Agent when the parent supplies none, and responses pass through unchanged with cache data
 * read from their headers.
 */
package com.example.android.tools.NetWork;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.example.android.vo.BaseParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class ByteArrayRequest extends JsonRequest<byte[]> {

    private final Response.Listener<byte[]> mListener;
    /**
     * The fixed parts hold no format specifiers, so the String.format call in getHeaders leaves
     * this text as built and ignores its extra arguments.
     */
    private static String userAgent = "(Android " + Build.VERSION.RELEASE
            + ";android2.0/" + BaseParam.versionName + ")";

    private Object mPostBody = null;
    private HttpEntity httpEntity = null;

    public ByteArrayRequest(int method, String url, RequestParams postBody, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {

        // The JSON body argument is null; the body comes from the getBody override instead.
        super(method, url, null, listener, errorListener);

        mPostBody = postBody;

        mListener = listener;

        // With a null postBody no entity is kept and getBody falls back to the parent's body.
        if (mPostBody != null && mPostBody instanceof RequestParams) {
            httpEntity = ((RequestParams) mPostBody).getEntity();
        }
    }

    public ByteArrayRequest(String url, RequestParams postBody, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {

        // postBody must not be null here, since its parameter list is read first; the same params
        // also become the body entity below.
        super(Method.GET, urlBuilder(url, postBody.getParamsList()), null, listener, errorListener);

        mPostBody = postBody;
        mListener = listener;

        if (mPostBody != null && mPostBody instanceof RequestParams) {
            httpEntity = ((RequestParams) mPostBody).getEntity();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        System.out.println("getParams");

        Map<String, String> map = null;

        // A Map post body is handed to Volley as form parameters only when there is no entity;
        // otherwise null is returned.
        if (httpEntity == null && mPostBody != null && mPostBody instanceof Map) {
            map = (Map<String, String>) mPostBody;
        }

        return map;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        Map<String, String> headers = super.getHeaders();

        // The User-Agent is added only when the parent gives no headers; a non-empty parent map is
        // returned without it.
        if (headers == null || headers.equals(Collections.emptyMap())) {

            headers = new HashMap<String, String>();

            headers.put("User-Agent",
                    String.format(userAgent, "", "", "", "", ""));
        }

        return headers;
    }

    @Override
    public byte[] getBody() {

        // The params entity is the body; without one the parent's (empty) body is sent.
        if (httpEntity == null) {
            return super.getBody();
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // An IOException is only printed, so whatever bytes were written before it are sent.
        try {
            httpEntity.writeTo(body);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body.toByteArray();
    }

    @Override
    public String getBodyContentType() {

        // Null when there is no entity; otherwise the entity's own Content-Type header value is
        // used.
        return httpEntity != null ? httpEntity.getContentType().getValue()
                : null;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The body bytes pass through untouched; cache metadata comes from the response headers.
        return Response.success(response.data,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }

    @Override
    public String getUrl() {

        System.out.println("super.getUrl()" + super.getUrl());

        return super.getUrl();
    }

    private static String urlBuilder(String url, List<BasicNameValuePair> params) {

        return url + "?" + URLEncodedUtils.format(params, "UTF-8");
    }
}
