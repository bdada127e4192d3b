/*
 * Holds one debt-transfer record as a mutable bean: private fields with one-to-one getters and
 * setters, no validation, and no values computed from other fields. Without a constructor, numbers
 * start at 0 and Strings at null. Some fields carry sentinel values noted beside them, namely
 * status -1 and remainMoney -1, so readers must test for those before treating the value as real.
 */
package com.example.android.vo;

public class ObliParam extends CommonParam {
    /**
     * Same number as BidParam's. Serialization compares it per class, so the match causes no
     * conflict, but changing it stops earlier serialized forms of this class from loading.
     */
    private static final long serialVersionUID = 4890916981864216127L;

    /**
     * A primitive long here, so an unset id reads 0 rather than the null that BidParam's boxed
     * Long would give.
     */
    private long id;
    private long bondId;
    private String bondName;//债券名称
    private double bondMoney;//债券金额
    private double bondApr;//债券年化收益率
    /**
     * borrowTenderId and borrowId are separate long keys; nothing here checks that they agree or
     * that they are non-zero.
     */
    private long borrowTenderId;
    private long borrowId;
    private String borrowName;//标的名称
    /**
     * lowestAccount and mostAccount are doubles here, while BidParam keeps int and String fields
     * under these names, so values cannot be copied between the two classes without conversion.
     */
    private double lowestAccount;
    private double mostAccount;
    private double apr;//年化收益率
    private int borrowType;
    private int level;
    private int limitDay;//前台返回0
    /**
     * manageFee is stored as given. No fee is computed from it here, so any charge must be derived
     * by the caller.
     */
    private double manageFee;//管理费率
    private double money;
    private String name;
    private double payInterest;
    /**
     * Because -1 is stored as an ordinary amount, adding it to a total without checking first
     * turns 500 + (-1) into 499 instead of marking the value as absent.
     */
    private double remainMoney;//剩余金额//返回为-1
    private int remainDays;//剩余天数
    /**
     * rows and page are plain ints with no range check, and both read 0 until set.
     */
    private int rows;
    private double soldAward;//已售出奖赏
    private double soldCapital;//月债券已售出本金
    private double soldInterest;//已售出利息
    private int startPeriod;
    /**
     * By the rule beside this field, a fresh instance (status 0) is not 371 and so counts as
     * locked. -1 serves a different purpose from the 371-374 states.
     */
    private int status;//如不为371，显示已锁定（371 可交易，372 锁定，373 已交易,374终止交易）,为-1表示查置顶（后台）
    private double tenderMoney;//转让金额
    private double totalRedEnvelopeMoney;
    private int type;
    private double scales;
    private int borrowStyle;//还款方式
    /**
     * These repayment times are longs that default to 0, with no unit conversion here, so a real 0
     * cannot be told apart from an unset time.
     */
    private long nextRepaymentTime;//下一天还款时间
    private long previewRepaymentTime;//预计还款时间
    private int timeLimit;//标的期限
    private long lastRepaymentTime;//最后一期还款时间
    private int borrowTimeType;
    private long reviewTime;//审核时间
    /**
     * verifyUserId and fullVerifyUserId are independent ids; an unset one reads 0.
     */
    private long verifyUserId;
    private long fullVerifyUserId;

    private long dayId;
    private long kfId;
    /**
     * uuid is a long here and a String in BidParam.
     */
    private long uuid;
    /**
     * holdDays is a long while remainDays is an int, so the two day counts have different ranges.
     */
    private long holdDays;
    private long addTime;
    private int page;

    public double getApr() {
        return apr;
    }

    public void setApr(double apr) {
        this.apr = apr;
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

    public double getBondMoney() {
        return bondMoney;
    }

    public void setBondMoney(double bondMoney) {
        this.bondMoney = bondMoney;
    }

    public long getBorrowId() {
        return borrowId;
    }

    public void setBorrowId(long borrowId) {
        this.borrowId = borrowId;
    }

    public String getBorrowName() {
        return borrowName;
    }

    public void setBorrowName(String borrowName) {
        this.borrowName = borrowName;
    }

    public int getBorrowStyle() {
        return borrowStyle;
    }

    public void setBorrowStyle(int borrowStyle) {
        this.borrowStyle = borrowStyle;
    }

    public long getBorrowTenderId() {
        return borrowTenderId;
    }

    public void setBorrowTenderId(long borrowTenderId) {
        this.borrowTenderId = borrowTenderId;
    }

    public int getBorrowType() {
        return borrowType;
    }

    public void setBorrowType(int borrowType) {
        this.borrowType = borrowType;
    }

    public long getDayId() {
        return dayId;
    }

    public void setDayId(long dayId) {
        this.dayId = dayId;
    }

    public long getFullVerifyUserId() {
        return fullVerifyUserId;
    }

    public void setFullVerifyUserId(long fullVerifyUserId) {
        this.fullVerifyUserId = fullVerifyUserId;
    }

    public long getHoldDays() {
        return holdDays;
    }

    public void setHoldDays(long holdDays) {
        this.holdDays = holdDays;
    }

    public long getKfId() {
        return kfId;
    }

    public void setKfId(long kfId) {
        this.kfId = kfId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLimitDay() {
        return limitDay;
    }

    public void setLimitDay(int limitDay) {
        this.limitDay = limitDay;
    }

    public double getLowestAccount() {
        return lowestAccount;
    }

    public void setLowestAccount(double lowestAccount) {
        this.lowestAccount = lowestAccount;
    }

    public double getManageFee() {
        return manageFee;
    }

    public void setManageFee(double manageFee) {
        this.manageFee = manageFee;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getMostAccount() {
        return mostAccount;
    }

    public void setMostAccount(double mostAccount) {
        this.mostAccount = mostAccount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public double getPayInterest() {
        return payInterest;
    }

    public void setPayInterest(double payInterest) {
        this.payInterest = payInterest;
    }

    /**
     * setRemainMoney sits apart from getRemainMoney further down. Both act on remainMoney and pass
     * -1 through unchanged.
     */
    public void setRemainMoney(double remainMoney) {
        this.remainMoney = remainMoney;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public double getSoldAward() {
        return soldAward;
    }

    public void setSoldAward(double soldAward) {
        this.soldAward = soldAward;
    }

    public double getSoldCapital() {
        return soldCapital;
    }

    public void setSoldCapital(double soldCapital) {
        this.soldCapital = soldCapital;
    }

    public double getSoldInterest() {
        return soldInterest;
    }

    public void setSoldInterest(double soldInterest) {
        this.soldInterest = soldInterest;
    }

    public int getStartPeriod() {
        return startPeriod;
    }

    public void setStartPeriod(int startPeriod) {
        this.startPeriod = startPeriod;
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

    public double getTotalRedEnvelopeMoney() {
        return totalRedEnvelopeMoney;
    }

    public void setTotalRedEnvelopeMoney(double totalRedEnvelopeMoney) {
        this.totalRedEnvelopeMoney = totalRedEnvelopeMoney;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getVerifyUserId() {
        return verifyUserId;
    }

    public void setVerifyUserId(long verifyUserId) {
        this.verifyUserId = verifyUserId;
    }

    public double getRemainMoney() {
        return remainMoney;
    }

    /**
     * Declared before its getter. Both act on remainDays, a plain int with no lower bound, so
     * negative counts are kept as given.
     */
    public void setRemainDays(int remainDays) {
        this.remainDays = remainDays;
    }

    public int getRemainDays() {
        return remainDays;
    }

    /**
     * scales has only this one spelling here, unlike BidParam, which keeps both scale and scales.
     */
    public double getScales() {
        return scales;
    }

    public void setScales(double scales) {
        this.scales = scales;
    }

    public int getBorrowTimeType() {
        return borrowTimeType;
    }

    public void setBorrowTimeType(int borrowTimeType) {
        this.borrowTimeType = borrowTimeType;
    }

    public long getNextRepaymentTime() {
        return nextRepaymentTime;
    }

    public void setNextRepaymentTime(long nextRepaymentTime) {
        this.nextRepaymentTime = nextRepaymentTime;
    }

    public long getPreviewRepaymentTime() {
        return previewRepaymentTime;
    }

    public void setPreviewRepaymentTime(long previewRepaymentTime) {
        this.previewRepaymentTime = previewRepaymentTime;
    }

    public long getReviewTime() {
        return reviewTime;
    }

    public void setReviewTime(long reviewTime) {
        this.reviewTime = reviewTime;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public long getUuid() {
        return uuid;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    public long getLastRepaymentTime() {
        return lastRepaymentTime;
    }

    public void setLastRepaymentTime(long lastRepaymentTime) {
        this.lastRepaymentTime = lastRepaymentTime;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /**
     * getBondName and setBondName come last, but like the other accessors they act on the bondName
     * field declared near the top.
     */
    public String getBondName() {
        return bondName;
    }

    public void setBondName(String bondName) {
        this.bondName = bondName;
    }
}
