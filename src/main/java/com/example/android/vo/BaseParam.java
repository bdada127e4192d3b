/*
 * Shared constants and a few mutable statics. It holds the server host and the endpoint paths
 * joined after it, preference and Intent keys, and paired request and result codes. It also holds
 * the progress-ring drawables and runtime values such as UID, screen size and version name. SCALES
 * is indexed by percent / 5, so 37% maps to index 7 (p035) and 100% to index 20. URL_HOST and URL
 * are read once, when the class loads, so setting the system property later has no effect.
 */
package com.example.android.vo;

import com.rd.qdjr.R;

/**
 * App-wide constants: server address and endpoint paths, preference keys, Intent extra keys,
 * request/result codes, and a few values filled in at run time (UID, screen size, version).
 */
public class BaseParam {

    /**
     * Server root, without a trailing "/". Set with the system property "qdjr.host"; the default
     * is the local stub server.
     */
    public static final String URL_HOST = System.getProperty("qdjr.host", "http://127.0.0.1:8899");
    /** Site root for pictures and pages (relative "/data/..." paths are put after it). */
    public static final String URL = URL_HOST;

    /** 签名用的 appkey 和密钥(AppTools.httpPermission) */
    public static final String AILC_APPKEY = "qdjr_android";
    /**
     * Used together with AILC_APPKEY when signing requests.
     */
    public static final String AILC_SEC = "qdjr_android_secret";

    /** 偏好设置文件名 */
    public static final String APP = "qdjr";
    /** 缓存目录,放在 SD 卡路径和文件名之间 */
    public static final String APP_CATALOGUE = "/qdjr/";

    // 偏好设置的键
    public static final String PREFERENCES_NAME = "user_name";
    /**
     * These strings are the stored preference keys; renaming one loses any value saved under the
     * old key.
     */
    public static final String PREFERENCES_PWD = "user_pwd";
    public static final String PREFERENCES_UID = "user_uid";
    public static final String PREFERENCES_OAUTH_TOKEN = "oauth_token";
    /**
     * The constant's name differs from its key, which is "refresh_token".
     */
    public static final String PREFERENCES_REFRESH_OKEN = "refresh_token";
    public static final String PREFERENCES_TIMES = "valid_time";
    public static final String PREFERENCES_EXPIRES_IN = "expires_in";
    /**
     * Stored under the key "gesture_times", whatever the constant's spelling.
     */
    public static final String PREFERENCES_GUESTURE_TIMES = "gesture_times";

    // Intent 附加数据和 Fragment 的标记
    public static final String INTENT_ID = "id";
    /**
     * Sender and receiver must use the same constant, or the extra reads back as missing.
     */
    public static final String INTENT_TYPE = "intent_type";
    public static final String BORROW_ID = "borrow_id";
    public static final String FRAGMENT_NAME = "fragment_name";

    // startActivityForResult 的请求码和返回码(避开网页用的 1110/1111)
    public static final int REQUESTCODE_TOREGISTER = 101;
    /**
     * Each request code 10x pairs with the result code 20x that has the same last digit, for
     * example REQUESTCODE_TOINVEST 102 with RESULTCODE_FROMINVEST 202.
     */
    public static final int REQUESTCODE_TOINVEST = 102;
    public static final int REQUESTCODE_TOREDPACKET = 103;
    public static final int REQUESTCODE_TORATE = 104;
    public static final int REQUESTCODE_TOAMEND = 105;
    public static final int REQUESTCODE_TOAPPORVE = 106;
    public static final int REQUESTCODE_TOBINDPHONE = 107;
    /**
     * Result codes start at 201, away from Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so a
     * custom result is never mistaken for a standard one.
     */
    public static final int RESULTCODE_FROMREGISTER = 201;
    public static final int RESULTCODE_FROMINVEST = 202;
    public static final int RESULTCODE_FROMREDPACKET = 203;
    public static final int RESULTCODE_FROMRATE = 204;
    public static final int RESULTCODE_FROMAMEND = 205;
    public static final int RESULTCODE_FROMAPPORVE = 206;
    public static final int RESULTCODE_FROMBINDPHONE = 207;

    /** 投资进度圆环,0%,5%,…,100% 共 21 张 */
    public static final int[] SCALES = { R.drawable.p000, R.drawable.p005, R.drawable.p010,
            R.drawable.p015, R.drawable.p020, R.drawable.p025, R.drawable.p030, R.drawable.p035,
            R.drawable.p040, R.drawable.p045, R.drawable.p050, R.drawable.p055, R.drawable.p060,
            R.drawable.p065, R.drawable.p070, R.drawable.p075, R.drawable.p080, R.drawable.p085,
            R.drawable.p090, R.drawable.p095, R.drawable.p100 };

    // 运行时赋值
    /** 当前登录用户的 uid(文字) */
    public static String UID = "";
    /** MainTabAct 当前选中的标签 */
    public static int MainTabActId;
    /** 屏幕宽高(像素) */
    public static int mWinwidth;
    /**
     * Both stay 0 until they are set at run time, so reading them earlier gives 0.
     */
    public static int mWinheight;
    /** 版本名,用于 User-Agent */
    public static String versionName = "";

    // 接口路径,放在 URL_HOST 之后
    // 用户、登录、注册
    public static final String URL_LOGIN = "/app/login";
    /**
     * Every path here is appended to URL_HOST, so the full address is URL_HOST + "/app/replace".
     */
    public static final String URL_REPLACE = "/app/replace";
    public static final String URL_CHECK_USER = "/app/check_user";
    public static final String URL_GETCODE = "/app/getcode";
    public static final String URL_CHECKCODE = "/app/checkcode";
    public static final String URL_DOREGISTER = "/app/doregister";
    /**
     * checkcode1 is its own endpoint, separate from checkcode.
     */
    public static final String URL_CHECKCODE1 = "/app/checkcode1";
    public static final String URL_RESETPWD = "/app/resetpwd";
    public static final String URL_UPDATE_PWD = "/app/update_pwd";
    public static final String URL_REALPHONE = "/app/realphone";
    public static final String URL_BIND_EMAIL = "/app/bind_email";
    public static final String URL_REAL_INFO = "/app/real_info";
    public static final String URL_REAL_NAME = "/app/real_name";
    public static final String URL_FRIEND_LIST = "/app/friend_list";
    public static final String URL_INVITE = "/app/invite";

    // 标、投资
    public static final String URL_INDEX = "/app/index";
    public static final String URL_INVEST_LIST = "/app/invest_list";
    public static final String URL_INVEST_DETAIL = "/app/invest_detail";
    public static final String URL_TENDERLOG = "/app/tenderlog";
    public static final String URL_ACCOUNTBASIC = "/app/accountbasic";
    public static final String URL_USEABLE_RED = "/app/useable_red";
    public static final String URL_USEABLE_RATE = "/app/useable_rate";
    /**
     * The invest request is sent through HttpApi, which makes exactly one attempt with no retry.
     */
    public static final String URL_TOINVEST = "/app/toinvest";
    public static final String URL_MY_TRENDLIST = "/app/my_trendlist";

    // 债权转让
    public static final String URL_BOND_LIST = "/app/bond_list";
    /**
     * Each path starts with "/" because URL_HOST has no trailing slash; without it the path would
     * join straight onto the host.
     */
    public static final String URL_BOND_DETAIL = "/app/bond_detail";
    public static final String URL_BOND_TENDERLIST = "/app/bond_tenderlist";
    public static final String URL_BOND_INTEREST = "/app/bond_interest";
    public static final String URL_ADD_OBLI = "/app/add_obli";
    public static final String URL_STOP_TRANSFER = "/app/stop_transfer";
    public static final String URL_REPAYPLAN = "/app/repayplan";
    public static final String URL_SELL_DETAIL = "/app/sell_detail";
    public static final String URL_OBLI_USEABLE_LIST = "/app/obli_useable_list";
    public static final String URL_OBLI_TRANSFER_LIST = "/app/obli_transfer_list";
    public static final String URL_OBLI_IN_LIST = "/app/obli_in_list";
    public static final String URL_OBLI_OUT_LIST = "/app/obli_out_list";

    // 资金、记录
    public static final String URL_RECHARGE_INIT = "/app/recharge_init";
    public static final String URL_INITNEWCASH = "/app/initnewcash";
    /**
     * The withdraw request also makes a single attempt through HttpApi.
     */
    public static final String URL_DO_WITHDRAW = "/app/do_withdraw";
    public static final String URL_SITE_LOG = "/app/site_log";
    public static final String URL_BORROW_REPAYMENT = "/app/borrow_repayment";
    public static final String URL_WITHDRAW_LIST = "/app/withdraw_list";
    public static final String URL_RECHARGE_LIST = "/app/recharge_list";
    public static final String URL_ACCOUNT_LOG = "/app/account_log";

    // 银行卡
    public static final String URL_BANK_LIST = "/app/bank_list";
    /**
     * Takes a card id from the bank list shown by URL_BANK_LIST.
     */
    public static final String URL_DEL_BANK = "/app/del_bank";
    public static final String URL_BANKNAME_LIST = "/app/bankname_list";
    public static final String URL_ADD_BANK = "/app/add_bank";

    // 公告、消息、红包、加息券
    public static final String URL_NOTICE_LIST = "/app/notice_list";
    public static final String URL_NOTICE_CONTENT = "/app/notice_content";
    public static final String URL_MESSAGE_LIST = "/app/message_list";
    public static final String URL_RED_LIST = "/app/red_list";
    public static final String URL_RATE_LIST = "/app/rate_list";

    // 网页(setWebUrl)
    public static final String URL_WEBVIEW_INVEST = "/app/webview_invest";
    /**
     * These page paths get their query string from HttpApi.setWebUrl and are not sent through
     * generalRequest.
     */
    public static final String URL_WEBVIEW_RECHARGE = "/app/webview_recharge";
    /**
     * The path text is "webview_withdrwa" exactly as spelled, and the server path must match it.
     */
    public static final String URL_WEBVIEW_WITHDRWA = "/app/webview_withdrwa";
    public static final String URL_WEBVIEW_ADDBANK = "/app/webview_addbank";
    public static final String URL_WEBVIEW_REALNAME = "/app/webview_realname";
    public static final String URL_WEBVIEW_PAYPASSWORD = "/app/webview_paypassword";
    public static final String URL_AGREEMENT = "/app/agreement";
    public static final String URL_BID_PREVIEW = "/app/bid_preview";
    public static final String URL_OBLI_PREVIEW = "/app/obli_preview";
}
