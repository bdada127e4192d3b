/*
 * Account summary value object holding the user's identity, balances, latest collection and
 * repayment, credit and loan counts. It adds only private fields with plain getter and setter
 * pairs to CommonParam, with no checks, conversion or logic, so it keeps whatever a caller or
 * deserializer sets. Money amounts and dates are Strings, exactly as supplied. The ID, group and
 * counts are ints, as are hongbao, bank_num and real_status.
 */
package com.example.android.vo;

public class AccountParam extends CommonParam {

    /**
     * Java serialization compares this value when reading an object back, so a stream written with
     * a different value fails to load.
     */
    private static final long serialVersionUID = -8161328807119405578L;

    /**
     * int fields default to 0 when never set, so a zero uid, group or count cannot be told apart
     * from a missing one.
     */
    private int uid;                        //用户ID
    private String username;                //用户名
    private String avatar_url;                //头像地址
    private int user_group;                //用户组ID
    /**
     * Amounts are Strings, so any arithmetic or comparison needs parsing first, and an amount that
     * was never set is null rather than zero.
     */
    private String acc_total;            //账户总金额
    private String acc_usemoney;        //可用余额
    private String acc_nousemoney;        //不可用余额
    private String acc_collection;        //待收总额
    private String acc_accountownmoney;        //账户资产金额
    private String acc_newestcollectmoney;        //最新的一笔带收的收款金额
    /**
     * Dates are Strings as well; no format is checked or enforced here.
     */
    private String acc_newestcollectdate;        //最新的一笔待收的待收时间
    private String acc_repaytotal;        //待还总额
    private String acc_newestrepaydate;        //最新的一笔待还的还款时间
    private String acc_newestrepaymoney;        //最新的一笔待还的还款金额
    private String acc_yesinterest;        //昨日收益
    private String acc_awardtotal;        //奖励金额
    private String acc_credit;        //我的额度
    private String acc_credituse;        //可用额度
    private String acc_collectInterest;    // 累计已收收益
    private String acc_borrowTotal;        // 累计借款金额
    private int had_repay_count;            // 已还款的借款个数
    private int has_collect_count;            // 已收款完毕个数
    private int tendering_count;            // 已投标个数
    private int wait_collect_count;        // 待收借款个数
    private int wait_repay_count;            // 待还借款个数
    /**
     * Same String handling as the acc_ amounts above: null until set, no numeric checks.
     */
    private String treasure_total;        //宝石仓,总金额.
    private String treasure_ystd_earings;        //宝石仓,昨日收益
    /**
     * These three fields carry no comment; like the other ints they read 0 until set.
     */
    private int hongbao;
    private int bank_num;
    private int real_status;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getUser_group() {
        return user_group;
    }

    public void setUser_group(int user_group) {
        this.user_group = user_group;
    }

    /**
     * Getters return the stored reference as is; a String field that was never set returns null.
     */
    public String getAcc_total() {
        return acc_total;
    }

    /**
     * Setters assign without validation, so null, empty or non-numeric text is kept as given.
     */
    public void setAcc_total(String acc_total) {
        this.acc_total = acc_total;
    }

    public String getAcc_usemoney() {
        return acc_usemoney;
    }

    public void setAcc_usemoney(String acc_usemoney) {
        this.acc_usemoney = acc_usemoney;
    }

    public String getAcc_nousemoney() {
        return acc_nousemoney;
    }

    public void setAcc_nousemoney(String acc_nousemoney) {
        this.acc_nousemoney = acc_nousemoney;
    }

    public String getAcc_collection() {
        return acc_collection;
    }

    public void setAcc_collection(String acc_collection) {
        this.acc_collection = acc_collection;
    }

    public String getAcc_accountownmoney() {
        return acc_accountownmoney;
    }

    public void setAcc_accountownmoney(String acc_accountownmoney) {
        this.acc_accountownmoney = acc_accountownmoney;
    }

    public String getAcc_newestcollectmoney() {
        return acc_newestcollectmoney;
    }

    public void setAcc_newestcollectmoney(String acc_newestcollectmoney) {
        this.acc_newestcollectmoney = acc_newestcollectmoney;
    }

    public String getAcc_newestcollectdate() {
        return acc_newestcollectdate;
    }

    public void setAcc_newestcollectdate(String acc_newestcollectdate) {
        this.acc_newestcollectdate = acc_newestcollectdate;
    }

    public String getAcc_repaytotal() {
        return acc_repaytotal;
    }

    public void setAcc_repaytotal(String acc_repaytotal) {
        this.acc_repaytotal = acc_repaytotal;
    }

    public String getAcc_newestrepaydate() {
        return acc_newestrepaydate;
    }

    public void setAcc_newestrepaydate(String acc_newestrepaydate) {
        this.acc_newestrepaydate = acc_newestrepaydate;
    }

    public String getAcc_newestrepaymoney() {
        return acc_newestrepaymoney;
    }

    public void setAcc_newestrepaymoney(String acc_newestrepaymoney) {
        this.acc_newestrepaymoney = acc_newestrepaymoney;
    }

    public String getAcc_yesinterest() {
        return acc_yesinterest;
    }

    public void setAcc_yesinterest(String acc_yesinterest) {
        this.acc_yesinterest = acc_yesinterest;
    }

    public String getAcc_awardtotal() {
        return acc_awardtotal;
    }

    public void setAcc_awardtotal(String acc_awardtotal) {
        this.acc_awardtotal = acc_awardtotal;
    }

    public String getAcc_credit() {
        return acc_credit;
    }

    public void setAcc_credit(String acc_credit) {
        this.acc_credit = acc_credit;
    }

    public String getAcc_credituse() {
        return acc_credituse;
    }

    public void setAcc_credituse(String acc_credituse) {
        this.acc_credituse = acc_credituse;
    }

    public String getAcc_collectInterest() {
        return acc_collectInterest;
    }

    public void setAcc_collectInterest(String acc_collectInterest) {
        this.acc_collectInterest = acc_collectInterest;
    }

    public String getAcc_borrowTotal() {
        return acc_borrowTotal;
    }

    public void setAcc_borrowTotal(String acc_borrowTotal) {
        this.acc_borrowTotal = acc_borrowTotal;
    }

    /**
     * The count accessors below read and write plain ints with no range check, so negative values
     * are accepted.
     */
    public int getHad_repay_count() {
        return had_repay_count;
    }

    public void setHad_repay_count(int had_repay_count) {
        this.had_repay_count = had_repay_count;
    }

    public int getHas_collect_count() {
        return has_collect_count;
    }

    public void setHas_collect_count(int has_collect_count) {
        this.has_collect_count = has_collect_count;
    }

    public int getTendering_count() {
        return tendering_count;
    }

    public void setTendering_count(int tendering_count) {
        this.tendering_count = tendering_count;
    }

    public int getWait_collect_count() {
        return wait_collect_count;
    }

    public void setWait_collect_count(int wait_collect_count) {
        this.wait_collect_count = wait_collect_count;
    }

    public int getWait_repay_count() {
        return wait_repay_count;
    }

    public void setWait_repay_count(int wait_repay_count) {
        this.wait_repay_count = wait_repay_count;
    }

    public String getTreasure_total() {
        return treasure_total;
    }

    public void setTreasure_total(String treasure_total) {
        this.treasure_total = treasure_total;
    }

    public String getTreasure_ystd_earings() {
        return treasure_ystd_earings;
    }

    public void setTreasure_ystd_earings(String treasure_ystd_earings) {
        this.treasure_ystd_earings = treasure_ystd_earings;
    }

    public int getHongbao() {
        return hongbao;
    }

    public void setHongbao(int hongbao) {
        this.hongbao = hongbao;
    }

    public int getBank_num() {
        return bank_num;
    }

    public void setBank_num(int bank_num) {
        this.bank_num = bank_num;
    }

    /**
     * Like every other accessor here, this pair only reads or writes its one field.
     */
    public int getReal_status() {
        return real_status;
    }

    public void setReal_status(int real_status) {
        this.real_status = real_status;
    }
}
