/*
 * One entry of the account log: transaction type name, amount as received text and a timestamp, in
 * plain getter/setter fields.
 */
package com.example.android.vo;

/**
 * One account-log row. addTime is in milliseconds.
 */
public class TradeParam extends CommonParam {
    private static final long serialVersionUID = -2310006635629486879L;

    private String name;//交易类型
    private String money;//金额
    /**
     * Milliseconds here, unlike the second-based addtime fields of the recharge, tender and
     * withdraw rows.
     */
    private long addTime;//交易时间(毫秒)

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
