/*
 * Base class every reply VO extends, holding res_code and res_msg and making each object
 * Serializable.
 */
package com.example.android.vo;

import java.io.Serializable;

/**
 * Reply envelope shared by every VO: res_code ("1" = success, "3" = token to refresh, "4" = login
 * expired, "5" = no data) and res_msg. Serializable, so any VO can travel as an Intent extra.
 */
public class CommonParam implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value unreadable.
     */
    private static final long serialVersionUID = 6409713840913655410L;

    /**
     * A String, so codes are compared with equals, for example "1".equals(getRes_code()); it is
     * null when the reply lacks the field.
     */
    private String res_code;//返回码
    private String res_msg;//返回信息

    public String getRes_code() {
        return res_code;
    }

    public void setRes_code(String res_code) {
        this.res_code = res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }
}
