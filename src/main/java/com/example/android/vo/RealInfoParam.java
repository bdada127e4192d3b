/*
 * Plain data holder for the user's verification details (name, ID number, email and phone), each
 * paired with an int status code; setters store values unchanged and nothing here checks formats
 * or code ranges.
 */
package com.example.android.vo;

/**
 * The user's verification state, the "real_info" object of the real-info reply.
 * The *_status fields are ints, 0 when not sent.
 */
public class RealInfoParam extends CommonParam {
    /**
     * Serialization version id; changing it makes forms serialized under the old value
     * incompatible.
     */
    private static final long serialVersionUID = 2132119618617863593L;

    private String realname;//真实姓名
    private String card_id;//身份证号
    /**
     * Because an omitted field reads as 0, a reply without it looks the same as an explicit 0
     * state.
     */
    private int name_status;//实名状态 0=未认证,1=已认证,2=审核中,3=未通过
    private String email;//邮箱
    private int email_status;//邮箱状态 0=未绑定,1=已绑定,2=待激活
    private String phone;//手机号
    /**
     * Only 1 has a listed meaning; every other value, including the 0 of an omitted field, is left
     * for callers to interpret.
     */
    private int phone_status;//手机状态 1=已绑定

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public int getName_status() {
        return name_status;
    }

    public void setName_status(int name_status) {
        this.name_status = name_status;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getEmail_status() {
        return email_status;
    }

    public void setEmail_status(int email_status) {
        this.email_status = email_status;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPhone_status() {
        return phone_status;
    }

    public void setPhone_status(int phone_status) {
        this.phone_status = phone_status;
    }
}
