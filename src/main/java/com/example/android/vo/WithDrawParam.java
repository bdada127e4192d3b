/*
 * One withdrawal request: bank name, card number, requested total, fee, credited amount,
 * submission time and status, in plain getter/setter fields with no arithmetic between the
 * amounts.
 */
package com.example.android.vo;

/**
 * One withdraw record. Amounts are Strings as received; addtime is in seconds.
 */
public class WithDrawParam extends CommonParam {
    private static final long serialVersionUID = -867520687136257068L;

    private String bank_name;//银行名称
    private String account;//银行卡号
    /**
     * Total, fee and credited are separate server values; nothing here derives credited from total
     * minus fee, so all three are kept as sent.
     */
    private String total;//提现金额
    private String fee;//手续费
    private String credited;//到账金额
    private long addtime;//申请时间(秒)
    /**
     * Codes 2 and 3 share the failed label, so the status can't be recovered from the displayed
     * text alone.
     */
    private int status;//0=审核中,1=成功,2/3=失败(R.array.withdraw_status)

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getCredited() {
        return credited;
    }

    public void setCredited(String credited) {
        this.credited = credited;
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
