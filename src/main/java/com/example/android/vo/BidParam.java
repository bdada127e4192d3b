/*
 * Carries one listing's details as a mutable bean: private fields, each read and written by its
 * own getter and setter, with no validation, conversion or derived values between them. There is
 * no constructor, so a new instance holds Java defaults until a caller fills it: 0 for numeric
 * fields, and null for Strings, arrays and the boxed id. Several values exist twice, under
 * snake_case and camelCase names and sometimes with different types. The two copies are unrelated
 * fields, so code that fills one spelling must read back that same spelling.
 */
package com.example.android.vo;

/**
 * All state below is added on top of CommonParam; none of the parent's members are touched here,
 * so nothing in this class depends on the parent's fields.
 */
public class BidParam extends CommonParam {
    /**
     * Java serialization compares this number when reading an instance back, so changing it makes
     * earlier serialized forms fail to load. ObliParam carries the same number, which does not
     * matter because the check is made per class.
     */
    private static final long serialVersionUID = 4890916981864216127L;
    private String title;
    private String category;
    private int is_danbao;
    private int is_diya;
    private int is_zhiya;
    private int protect_type;
    /**
     * An instance whose setter was never called reads 0 here, the first value in the list beside
     * it, so an unset value and the first type cannot be told apart.
     */
    private int biao_type;//标的类型  0=普通标,1=手机标,2=黑灰名单借款标,3=流转标

    public long getForeshow_seconds() {
        return foreshow_seconds;
    }

    public void setForeshow_seconds(long foreshow_seconds) {
        this.foreshow_seconds = foreshow_seconds;
    }

    public long getForeshow_time() {
        return foreshow_time;
    }

    public void setForeshow_time(long foreshow_time) {
        this.foreshow_time = foreshow_time;
    }

    /**
     * foreshow_time and foreshow_seconds are declared after their accessors, and nothing links
     * them. Setting one leaves the other at its previous value, which is 0 if it was never set.
     */
    private long foreshow_time;
    private long foreshow_seconds;

    public double getLowest_account() {
        return lowest_account;
    }

    public void setLowest_account(double lowest_account) {
        this.lowest_account = lowest_account;
    }

    /**
     * Held as a double; lowestAccount further down holds a separate int value under the camelCase
     * name.
     */
    private double lowest_account;

    public String getYes_account() {
        return yes_account;
    }

    public void setYes_account(String yes_account) {
        this.yes_account = yes_account;
    }

    private String yes_account;


    public int getIs_danbao() {
        return is_danbao;
    }

    public void setIs_danbao(int is_danbao) {
        this.is_danbao = is_danbao;
    }

    public int getIs_diya() {
        return is_diya;
    }

    public void setIs_diya(int is_diya) {
        this.is_diya = is_diya;
    }

    public int getIs_zhiya() {
        return is_zhiya;
    }

    public void setIs_zhiya(int is_zhiya) {
        this.is_zhiya = is_zhiya;
    }

    public int getProtect_type() {
        return protect_type;
    }

    public void setProtect_type(int protect_type) {
        this.protect_type = protect_type;
    }

    /**
     * This is an int, so a caller with a fractional amount must cast, which truncates: 1250.75
     * becomes 1250. already_flow below holds a double and is filled independently.
     */
    private int alreadyFlow;//标的已投金额
    private String award;
    /**
     * A String here, while awardAccount further down is a double; the two are never synchronised.
     */
    private String award_account;

    public int getBiao_type() {
        return biao_type;
    }

    public void setBiao_type(int biao_type) {
        this.biao_type = biao_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored array itself, not a copy, so changes to its elements show through this
     * object. setImg_array likewise keeps the caller's array rather than copying it.
     */
    public String[] getImg_array() {
        return img_array;
    }

    public void setImg_array(String[] img_array) {
        this.img_array = img_array;
    }

    /**
     * img_array and image_array are two independent arrays, each with its own accessors.
     */
    private String[] img_array;
    private double account;
    private double apr;
    private String content;
    private String danbaoContent;
    private String danbaoName;
    private String[] image_array;
    private double min_flow_money;
    private double most_account;
    private double other;
    private String pic;

    public int getTender_times() {
        return tender_times;
    }

    public void setTender_times(int tender_times) {
        this.tender_times = tender_times;
    }

    private String repay_time;
    private long verify_time;
    private int investTpe;
    /**
     * investTpe above is a separate int with its own accessors. A fresh instance reads 0, which is
     * neither of the two values listed beside this field.
     */
    private int invest_type;//竞标方式1为竞标出借 2 为竞标要求

    /**
     * tender_times and tenderTimes hold separate counts, and each is reached only through the
     * accessor with the matching spelling.
     */
    private int tender_times;

    public int getIs_day() {
        return is_day;
    }

    public void setIs_day(int is_day) {
        this.is_day = is_day;
    }

    /**
     * isDay further down is a different field: after setIs_day(1), getIsDay still returns 0.
     */
    private int is_day;//是否为天标1=是,0=否

    public double getAlready_flow() {
        return already_flow;
    }

    public void setAlready_flow(double already_flow) {
        this.already_flow = already_flow;
    }

    private double already_flow;

    /**
     * scale and scales are separate doubles. getScale and setScale work on scale, and getScales
     * and setScales work on scales, even though each pair's accessors are declared apart from each
     * other.
     */
    private double scale;

    public String getAward_account() {
        return award_account;
    }

    public void setAward_account(String award_account) {
        this.award_account = award_account;
    }

    public String getDanbaoContent() {
        return danbaoContent;
    }

    public void setDanbaoContent(String danbaoContent) {
        this.danbaoContent = danbaoContent;
    }

    public String getDanbaoName() {
        return danbaoName;
    }

    public void setDanbaoName(String danbaoName) {
        this.danbaoName = danbaoName;
    }

    public String[] getImage_array() {
        return image_array;
    }

    public void setImage_array(String[] image_array) {
        this.image_array = image_array;
    }

    public int getIs_mb() {
        return is_mb;
    }

    public void setIs_mb(int is_mb) {
        this.is_mb = is_mb;
    }

    /**
     * Unset reads 0, the "no" value; isMb further down is a separate field.
     */
    private int is_mb;//是否满标,1=是,0=否

    public int getLave_flow() {
        return lave_flow;
    }

    public void setLave_flow(int lave_flow) {
        this.lave_flow = lave_flow;
    }

    private int lave_flow;

    public long getLave_time() {
        return lave_time;
    }

    public void setLave_time(long lave_time) {
        this.lave_time = lave_time;
    }

    /**
     * A long here, while laveTime further down stores a String, so a value cannot be copied from
     * one to the other without conversion.
     */
    private long lave_time;

    public double getMin_flow_money() {
        return min_flow_money;
    }

    public void setMin_flow_money(double min_flow_money) {
        this.min_flow_money = min_flow_money;
    }

    public double getMost_account() {
        return most_account;
    }

    public void setMost_account(double most_account) {
        this.most_account = most_account;
    }

    public double getOther() {
        return other;
    }

    public void setOther(double other) {
        this.other = other;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRepay_time() {
        return repay_time;
    }

    public void setRepay_time(String repay_time) {
        this.repay_time = repay_time;
    }

    public long getVerify_time() {
        return verify_time;
    }

    public void setVerify_time(long verify_time) {
        this.verify_time = verify_time;
    }

    public int getInvest_type() {
        return invest_type;
    }

    public void setInvest_type(int invest_type) {
        this.invest_type = invest_type;
    }

    public double getScale() {
        return scale;
    }

    /**
     * Writes scales, not scale; the matching getter is getScales further down.
     */
    public void setScales(double scales) {
        this.scales = scales;
    }


    private int time_limit_day;
    private int tenderTimes;
    private long addTime;
    private int hasPwd;
    private int lowestAccount;
    private String mostAccount;

    /**
     * A boxed Long, so it is null until setId runs, and unboxing getId() into a long before then
     * throws NullPointerException.
     */
    private Long id;
    private double scales;
    private int style;//还款方式
    private double surplusInvest;
    private int status;
    private double awardAccount;

    private String borrowName;
    private int type;
    private String use;
    private String uuid;

    public int getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(int time_limit) {
        this.time_limit = time_limit;
    }

    public int getTime_limit_day() {
        return time_limit_day;
    }

    public void setTime_limit_day(int time_limit_day) {
        this.time_limit_day = time_limit_day;
    }

    /**
     * Read through getTime_limit. timeLimit below is a separate field reached through
     * getTimeLimit, so setting one spelling leaves the other at 0.
     */
    private int time_limit;//月标期限

    private int timeLimit;//天标0个月
    private int timeLimitDay;//天标期限
    private String laveTime;
    private String name;
    private String userName;
    private int isDay;
    private int isMb;
    private int yyStatus;
    public double getAccount() {
        return account;
    }

    public void setAccount(double account) {
        this.account = account;
    }

    public int getAlreadyFlow() {
        return alreadyFlow;
    }

    public void setAlreadyFlow(int alreadyFlow) {
        this.alreadyFlow = alreadyFlow;
    }

    public double getApr() {
        return apr;
    }

    public void setApr(double apr) {
        this.apr = apr;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getInvestTpe() {
        return investTpe;
    }

    public void setInvestTpe(int investTpe) {
        this.investTpe = investTpe;
    }

    public int getIsDay() {
        return isDay;
    }

    public void setIsDay(int isDay) {
        this.isDay = isDay;
    }

    public int getIsMb() {
        return isMb;
    }

    public void setIsMb(int isMb) {
        this.isMb = isMb;
    }

    public String getLaveTime() {
        return laveTime;
    }

    public void setLaveTime(String laveTime) {
        this.laveTime = laveTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public double getScales() {
        return scales;
    }

    /**
     * Writes scale, which getScale reads back; scales is untouched.
     */
    public void setScale(double scale) {
        this.scale = scale;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public int getTimeLimitDay() {
        return timeLimitDay;
    }

    public void setTimeLimitDay(int timeLimitDay) {
        this.timeLimitDay = timeLimitDay;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getYyStatus() {
        return yyStatus;
    }

    public void setYyStatus(int yyStatus) {
        this.yyStatus = yyStatus;
    }

    public String getBorrowName() {
        return borrowName;
    }

    public void setBorrowName(String borrowName) {
        this.borrowName = borrowName;
    }

    public String getUse() {
        return use;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHasPwd() {
        return hasPwd;
    }

    public void setHasPwd(int hasPwd) {
        this.hasPwd = hasPwd;
    }

    /**
     * Takes an int, so it cannot carry the fractional part that lowest_account can hold as a
     * double.
     */
    public int getLowestAccount() {
        return lowestAccount;
    }

    public void setLowestAccount(int lowestAccount) {
        this.lowestAccount = lowestAccount;
    }

    /**
     * Returned as text. most_account holds the double form separately, and a null here means this
     * field was never set.
     */
    public String getMostAccount() {
        return mostAccount;
    }

    public void setMostAccount(String mostAccount) {
        this.mostAccount = mostAccount;
    }

    public int getTenderTimes() {
        return tenderTimes;
    }

    public void setTenderTimes(int tenderTimes) {
        this.tenderTimes = tenderTimes;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /**
     * uuid is a String in this class, while ObliParam stores a long under the same name.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public double getSurplusInvest() {
        return surplusInvest;
    }

    public void setSurplusInvest(double surplusInvest) {
        this.surplusInvest = surplusInvest;
    }

    public double getAwardAccount() {
        return awardAccount;
    }

    public void setAwardAccount(double awardAccount) {
        this.awardAccount = awardAccount;
    }



}
