/*
 * Describes one red packet the user can apply to an investment: server-sent id, face value, name,
 * expiry and status, plus a boolean the client sets locally.
 */
package com.example.android.vo;

/**
 * A red packet (coupon). expiredTime is in milliseconds. select is only the
 * client's choice in the list, the server does not send it.
 */
public class RedpacketParam extends CommonParam {
    private static final long serialVersionUID = 2897019354774810385L;

    private long id;
    private double amount;//面额
    private String name;//名称
    /**
     * Milliseconds, unlike the second-based addtime of the recharge, tender and withdraw rows, so
     * it compares directly with System.currentTimeMillis().
     */
    private long expiredTime;//过期时间(毫秒)
    private int status;//-1=已过期,1/2=已使用,其他=可用
    /**
     * Starts false on every freshly parsed packet, so a new list is unselected unless the client
     * sets it again.
     */
    private boolean select;//是否选中

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
