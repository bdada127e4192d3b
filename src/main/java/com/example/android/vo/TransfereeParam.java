/*
 * Holds one transferee record as a mutable bean of twelve private fields with plain getters and
 * setters. The ids and addTime are longs that default to 0, Strings start as null, and nothing
 * here validates the values or relates them to each other.
 */
package com.example.android.vo;

public class TransfereeParam extends CommonParam {
    /**
     * Java serialization compares this number when reading an instance back; changing it stops
     * earlier serialized forms from loading.
     */
    private static final long serialVersionUID = -7436511693304392657L;

    private long id;
    private long bondId;
    private long borrowTenderId;
    private String userName;
    private double bondApr;
    /**
     * bondType is kept as a String rather than a number, so an unset value reads null, not 0.
     */
    private String bondType;
    private double tenderMoney;
    /**
     * tenderMoney, receivedAccount and payInterest are independent doubles; no total is computed
     * from them here.
     */
    private double receivedAccount;
    private double payInterest;
    private long addTime;
    /**
     * addIp is stored as whatever text was set, and no address format is checked.
     */
    private String addIp;
    /**
     * No values for status are defined in this class, and an unset record reads 0.
     */
    private int status;

    public String getAddIp() {
        return addIp;
    }

    public void setAddIp(String addIp) {
        this.addIp = addIp;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public double getBondApr() {
        return bondApr;
    }

    public void setBondApr(double bondApr) {
        this.bondApr = bondApr;
    }

    public long getBondId() {
        return bondId;
    }

    public void setBondId(long bondId) {
        this.bondId = bondId;
    }

    public String getBondType() {
        return bondType;
    }

    public void setBondType(String bondType) {
        this.bondType = bondType;
    }

    public long getBorrowTenderId() {
        return borrowTenderId;
    }

    public void setBorrowTenderId(long borrowTenderId) {
        this.borrowTenderId = borrowTenderId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getPayInterest() {
        return payInterest;
    }

    public void setPayInterest(double payInterest) {
        this.payInterest = payInterest;
    }

    public double getReceivedAccount() {
        return receivedAccount;
    }

    public void setReceivedAccount(double receivedAccount) {
        this.receivedAccount = receivedAccount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getTenderMoney() {
        return tenderMoney;
    }

    public void setTenderMoney(double tenderMoney) {
        this.tenderMoney = tenderMoney;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
