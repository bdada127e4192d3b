/*
 * One row of the recharge history: amount as received text, submission time and a status code, in
 * plain getter/setter fields.
 */
package com.example.android.vo;

/**
 * One recharge record. addtime is in seconds.
 */
public class RechargeParam extends CommonParam {
    private static final long serialVersionUID = -4550336923211468106L;

    private String money;//充值金额
    /**
     * Seconds, not milliseconds: multiply by 1000 before handing it to Date or a millisecond
     * formatter.
     */
    private long addtime;//充值时间(秒)
    private int status;//0=审核中,1=成功,2=失败(R.array.recharge_status)

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
