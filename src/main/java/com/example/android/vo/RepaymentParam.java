/*
 * Holds one repayment row as a mutable bean whose money and time values are Strings. Callers must
 * parse those before any arithmetic and must handle null for fields never set. Only borrow_id,
 * late_days and status are ints, and they start at 0.
 */
package com.example.android.vo;

public class RepaymentParam extends CommonParam {
    private static final long serialVersionUID = -7220223046216439321L;
    /**
     * An int, unlike the long ids in ObliParam and TransfereeParam, so ids above 2,147,483,647 do
     * not fit.
     */
    private int borrow_id;
    private String borrow_name;
    private String repay_time;
    private String borrow_username;
    private String order;
    /**
     * repay_account, capital, interest and late_interest are kept as text exactly as set. Nothing
     * checks that capital plus interest matches repay_account.
     */
    private String repay_account;
    private String capital;
    private String interest;
    private String late_interest;
    /**
     * late_days is not derived from repay_time; the two are set independently.
     */
    private int late_days;
    private int status;

    public int getBorrow_id() {
        return borrow_id;
    }

    public void setBorrow_id(int borrow_id) {
        this.borrow_id = borrow_id;
    }

    public String getBorrow_name() {
        return borrow_name;
    }

    public void setBorrow_name(String borrow_name) {
        this.borrow_name = borrow_name;
    }

    public String getRepay_time() {
        return repay_time;
    }

    public void setRepay_time(String repay_time) {
        this.repay_time = repay_time;
    }

    public String getBorrow_username() {
        return borrow_username;
    }

    public void setBorrow_username(String borrow_username) {
        this.borrow_username = borrow_username;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getRepay_account() {
        return repay_account;
    }

    public void setRepay_account(String repay_account) {
        this.repay_account = repay_account;
    }

    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getLate_interest() {
        return late_interest;
    }

    public void setLate_interest(String late_interest) {
        this.late_interest = late_interest;
    }

    public int getLate_days() {
        return late_days;
    }

    public void setLate_days(int late_days) {
        this.late_days = late_days;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
