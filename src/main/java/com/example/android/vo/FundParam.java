/*
 * Fund-log row whose time, amount and type all arrive as Strings.
 */
package com.example.android.vo;

/**
 * One fund-log row. addtime is a String holding seconds.
 */
public class FundParam extends CommonParam {
    private static final long serialVersionUID = 919655947664834616L;

    /**
     * Seconds as text, so parse it as a long and multiply by 1000 for Date; "60" becomes 60000 ms.
     */
    private String addtime;//时间(秒,文字)
    /**
     * Kept as text, so it shows exactly as the server sent it; parse it before doing arithmetic.
     */
    private String money;//金额
    private String type;//类型

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
