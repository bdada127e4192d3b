/*
 * Because one class serves several reply shapes, any single row fills only some fields and leaves
 * the rest null or 0. Amounts and the rate arrive as text and are kept that way, while style and
 * borrow_status are integers that index the app's resource array and strings. Setters store values
 * unchanged.
 */
package com.example.android.vo;

/**
 * One tender (investment) row: a bid's tender record, a transfer's buyer record, or
 * one of the user's own investments (shown again in MyInvestDetailAct).
 * Amounts are Strings as received; addtime is in seconds.
 */
public class TenderParam extends CommonParam {
    private static final long serialVersionUID = 2191575365069103949L;

    private String username;//投资人
    /**
     * Filled for a bid's tender record, while a user's own investment carries its principal in
     * account instead, so readers must pick the field that matches the list.
     */
    private String tender_account;//投资金额(标的投资记录)
    private long addtime;//投资时间(秒)
    private long borrowId;//标的ID
    private String title;//标的名称
    private String account;//投资本金
    private String interest;//利息
    private String apr;//年化收益率(%)
    /**
     * Used as a position in that array, so a value outside its range has no label.
     */
    private int style;//还款方式,R.array.refund_means 的下标
    /**
     * Selects one of ten status strings, so only 0 through 9 map to a label.
     */
    private int borrow_status;//标的状态,对应 R.string.bid_status_0..9

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTender_account() {
        return tender_account;
    }

    public void setTender_account(String tender_account) {
        this.tender_account = tender_account;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public long getBorrowId() {
        return borrowId;
    }

    public void setBorrowId(long borrowId) {
        this.borrowId = borrowId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getApr() {
        return apr;
    }

    public void setApr(String apr) {
        this.apr = apr;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getBorrow_status() {
        return borrow_status;
    }

    public void setBorrow_status(int borrow_status) {
        this.borrow_status = borrow_status;
    }
}
