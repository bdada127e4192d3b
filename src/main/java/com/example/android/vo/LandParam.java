/*
 * Session reply carrying the uid, the access and refresh tokens and their validity, on top of
 * res_code and res_msg.
 */
package com.example.android.vo;

/**
 * Login session: the whole reply of login, register (checkcode) and token refresh,
 * parsed with Gson, plus res_code/res_msg from CommonParam.
 */
public class LandParam extends CommonParam {
    private static final long serialVersionUID = 1615659596466767352L;

    /**
     * A long here, while BaseParam.UID keeps the uid as text, so it needs converting when stored
     * there.
     */
    private long uid;//用户ID
    private String oauth_token;//访问令牌
    private String refresh_token;//刷新令牌
    /**
     * Unlike the other fields it is camelCase, so under Gson's default naming the JSON key must be
     * exactly "validTime". Its unit is not fixed here.
     */
    private int validTime;//令牌有效期

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    public void setOauth_token(String oauth_token) {
        this.oauth_token = oauth_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public int getValidTime() {
        return validTime;
    }

    public void setValidTime(int validTime) {
        this.validTime = validTime;
    }
}
