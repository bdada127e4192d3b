/*
 * Holds one pending-collection entry as a mutable bean. Its seven private fields each have a plain
 * getter and setter with no checks, and they start at 0 or null because no constructor sets them.
 */
package com.example.android.vo;

public class CollectionParam extends CommonParam{
    /**
     * Java serialization compares this number when reading an instance back; changing it breaks
     * loading of earlier serialized forms.
     */
    private static final long serialVersionUID = -682849876639793647L;
    private String bondName;//债权名称
    private double bondTenderMoney;//债权名义价值
    private double collectionAccount;//收款金额
    /**
     * Both period and timeLimit read 0 until set, so a caller cannot tell an unset first
     * instalment from one whose value is 0.
     */
    private int period;//待收明细第一期期数
    private int timeLimit;//待收明细第一期规划期限
    private long collectionTime;//待收时间
    private int borrowStyle;//还款方式

    public String getBondName() {
        return bondName;
    }

    public void setBondName(String bondName) {
        this.bondName = bondName;
    }

    public double getBondTenderMoney() {
        return bondTenderMoney;
    }

    public void setBondTenderMoney(double bondTenderMoney) {
        this.bondTenderMoney = bondTenderMoney;
    }

    public double getCollectionAccount() {
        return collectionAccount;
    }

    public void setCollectionAccount(double collectionAccount) {
        this.collectionAccount = collectionAccount;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public long getCollectionTime() {
        return collectionTime;
    }

    public void setCollectionTime(long collectionTime) {
        this.collectionTime = collectionTime;
    }

    public int getBorrowStyle() {
        return borrowStyle;
    }

    public void setBorrowStyle(int borrowStyle) {
        this.borrowStyle = borrowStyle;
    }

}
