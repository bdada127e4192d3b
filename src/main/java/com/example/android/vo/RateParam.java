/*
 * Rate-up coupon carrying an id, an extra rate, a remark, an expiry and a status from the server,
 * plus a select flag kept only by the client.
 */
package com.example.android.vo;

/**
 * A rate-up coupon (加息券). expiredTime is in milliseconds. select is only the
 * client's choice in the list, the server does not send it.
 */
public class RateParam extends CommonParam {
    private static final long serialVersionUID = -3058788307337272479L;

    private long id;
    /**
     * Percentage points, so 1.5 means 1.5% and not 0.015.
     */
    private double upApr;//加息利率(%)
    private String remark;//说明
    /**
     * Milliseconds, directly comparable with System.currentTimeMillis().
     */
    private long expiredTime;//过期时间(毫秒)
    /**
     * Only -1, 1 and 2 have fixed meanings; any other value, including 0 when the field is
     * missing, counts as usable.
     */
    private int status;//-1=已过期,1/2=已使用,其他=可用
    /**
     * False until the client sets it. Because the class is Serializable, the choice travels with
     * the coupon in an Intent extra.
     */
    private boolean select;//是否选中

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getUpApr() {
        return upApr;
    }

    public void setUpApr(double upApr) {
        this.upApr = upApr;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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
