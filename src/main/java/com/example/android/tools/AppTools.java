/*
 * Static helpers for the app's screens: validating input with regular expressions, formatting
 * money and Unix-second timestamps for display, MD5-signing request values, estimating interest
 * earnings, checking connectivity, downloading images and building toasts. The methods are
 * independent. The only state they share is lastClickTime, which isFastDoubleClick reads and
 * updates, plus two public flags. Timestamps passed in are seconds and are multiplied by 1000
 * before being wrapped in java.sql.Date, which SimpleDateFormat formats like any Date. caculateApr
 * relies on ApiDateUtils for the opposite direction, string to seconds.
 */
package com.example.android.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.vo.BaseParam;
import com.rd.qdjr.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class AppTools
{
    /**
     * Millisecond time of the last click that isFastDoubleClick let through. It starts at 0, so
     * the first call is never treated as a double click.
     */
    private static long lastClickTime;
    public static boolean viewJudge1 = false;
    public static boolean viewJudge2 = false;

    /**
     * Get SD Card path
     */
    public static String getSDPath() {
        // getHttpBitmapAndSave appends BaseParam.APP_CATALOGUE to this path to build its save
        // directory.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 判断是否有SD卡
     *
     * @return SD卡是否存在
     */
    public static boolean ExistSDCard() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);// 判断是否插入了SD卡
    }

    /**
     * check if file exists by given absolute filename
     *
     * @param filename file absolute path name
     * @return true if exists
     */
    public static boolean checkFileExists(String filename) {

        return new File(filename).exists();

    }

    /**
     * @param str value of money
     * @return
     */
    public static boolean checkMoney(String str) {
        // matches() must cover the whole string and the trailing $? is zero-width, so this accepts
        // an optional minus followed by any number of digits: "", "-" and "-12" pass while "1.5"
        // fails.
        String regEX = "-?[0-9]*$?";

        Pattern p = Pattern.compile(regEX);
        Matcher m = p.matcher(str);
        return m.matches();

    }

    /**
     * 保留两位小数
     *
     * @param d value of money
     * @return
     */
    public static String SaveTwoPoint(String d) {
        // The 0.00 pattern always prints at least one integer digit and exactly two decimals, e.g.
        // ".5" gives "0.50". Non-numeric input throws NumberFormatException from parseDouble.
        DecimalFormat df = new DecimalFormat("0.00");
        double amount = Double.parseDouble(d);
        return df.format(amount);
    }

    /**
     * 去除尾部无效数字
     *
     * @param d value of money
     * @return
     */
    public static String ReductionNum(String d) {
        // toPlainString writes the value without an exponent and keeps the parsed scale, e.g.
        // "1E+3" gives "1000" and "1.50" stays "1.50".
        BigDecimal db = new BigDecimal(d);
        return db.toPlainString();
    }

    /**
     * 验证电话号码格式（区号，线号可以中间使用“-”间隔或无区域号，不足11位数字的可以输入“-”，但不能在开头、结尾使用“-”），
     * 返回true表示验证成功，false表示失败
     *
     * @param str
     * @return
     */
    public static boolean chekPhone(String str) {
        // Accepts 11 bare digits, or a 7–8 digit number with an optional 3–4 digit area code and
        // hyphen, optionally followed by a hyphen and a 1–4 digit extension, e.g.
        // "010-12345678-123".
        String regEX = "((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
        Pattern p = Pattern.compile(regEX);
        Matcher m = p.matcher(str);
        return m.matches();

    }

    /**
     * 验证字符串不能为空
     *
     * @param str
     * @return
     */
    public static boolean checkStringNoNull(String str) {
        // Null input throws NullPointerException rather than returning false, and whitespace-only
        // strings pass.
        return str.length() > 0;

    }

    /**
     * 万元转换0.00
     *
     * @param money
     * @return
     */
    public static double textMoneyTo10000(String money) {
        double dmoney = Double.valueOf(money);
        // Divides by 10000 with two decimals by rounding at the hundreds: "123456" gives
        // round(1234.56) = 1235, then 1235 / 100 = 12.35.
        return Math.round(dmoney / 100) / (double) 100;

    }


    /**
     * 货币数学格式
     *
     * @param money
     * @return
     */
    public static String textMoney(String money) {

        String result = "";
        long numberMoney = 0;
        // Null or empty input returns "". Otherwise the value is first normalised to two decimals,
        // then the integer part is grouped in thousands from the right, e.g. "1234567.891" becomes
        // "1234567.89" and then "1,234,567.89".
        if (money != null && !"".equals(money)) {

            money = SaveTwoPoint(money);
            if (money.contains(".")) {
                // split takes a regex, so the dot must be escaped; after SaveTwoPoint, str[1] is
                // always the two decimal digits.
                String[] str = money.split("\\.");
                numberMoney = Long.valueOf(str[0]);
                result = "." + str[1];
            } else {
                numberMoney = Long.valueOf(money);
            }
            boolean isDo = false;
            do {
                // Each non-leading group is zero-padded to three digits, so 1005 becomes "1,005"
                // rather than "1,5". The loop stops once the remaining value is below 1000, and
                // that last group stays unpadded.
                String num = "" + numberMoney % 1000;
                if (numberMoney / 1000 > 0) {
                    if (num.length() == 1) {
                        num = "00" + num;
                    } else if (num.length() == 2) {
                        num = "0" + num;
                    }
                    result = "," + num + result;
                    numberMoney = numberMoney / 1000;
                    isDo = true;
                } else {
                    result = num + result;
                    isDo = false;
                }
            } while (isDo);
        }

        return result;
    }

    /**
     * String string1=piontTo0("0.3");返回“0.3”
     * String string1=piontTo0("-0.3");返回“-0.3”
     *
     * @param string
     * @return
     */
    public static String piontTo0(String string) {

        // A leading dot leaves str[0] empty, so ".5" becomes "0.5". A lone "." splits to an empty
        // array, which the length check catches, giving "0.". "-.5" is left unchanged because
        // str[0] is "-".
        if (string.contains(".")) {
            String str[] = string.split("\\.");
            System.out.println("aaa" + str.length);

            if (str.length == 0 || "".equals(str[0])) {
                string = "0" + string;
            }
        }
        return string;

    }

    /**
     * 把字符串转化拆分放到char数组中，代替掉3-（len-3）位中的字符加*
     *
     * @param str 要替换的字符串
     * @return
     */
    public static String hideMiddleChar(String str) {
        // Input that StringUtil.isEmpty rejects returns "". Otherwise the first three and last
        // three characters are kept and everything between is masked, e.g. an 11-character string
        // keeps characters 0–2 and 8–10. Strings of six characters or fewer come back unchanged.
        if (StringUtil.isEmpty(str)) {
            return "";
        }
        char[] arr = str.toCharArray();
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (i >= 3 && i <= len - 1 - 3) {
                arr[i] = '*';
            }
        }
        return new String(arr);
    }

    /**
     * 日期转化为大概时间
     *
     * @param timestamp
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String timestampToDate(long timestamp) {
        SimpleDateFormat sdf;
        long nowtime;
        nowtime = System.currentTimeMillis();
        long time;
        // Input is Unix seconds; multiplying by 1000 gives the milliseconds that Date expects.
        time = timestamp * 1000;
        Date nowDate = new Date(nowtime);
        Date date = new Date(time);
        String resDate;


        //1星期以内
        if (Math.abs(nowtime - time) < 86400000 * 7) {
            //今天 明天 昨天 1星期
            switch (nowDate.getDate() - date.getDate()) {
                // Within seven days either way, the label comes from the difference of
                // day-of-month values (getDate), not of whole calendar days: 0 is today, -1
                // tomorrow, 1 yesterday, and anything else a full date.
                case 0:
                    // Chinese characters are not pattern letters, so SimpleDateFormat copies them
                    // literally before the time.
                    sdf = new SimpleDateFormat("今天 HH:mm:ss");
                    resDate = sdf.format(date);
                    break;
                case -1:
                    sdf = new SimpleDateFormat("明天 HH:mm:ss");
                    resDate = sdf.format(date);
                    break;
                case 1:
                    sdf = new SimpleDateFormat("昨天 HH:mm:ss");
                    resDate = sdf.format(date);
                    break;
                default:
                    sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    resDate = sdf.format(date);
                    break;


            }

        } //超过1星期
        else {

            // More than a week away in either direction always gets the full date and time.
            sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            resDate = sdf.format(date);

        }
        return resDate;


    }

    /**
     * 时间戳格式化为 yyyy/MM/dd
     *
     * @param timestamp
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String timestampToDate1(long timestamp) {
        SimpleDateFormat sdf;
        // This and the sibling timestampTo* formatters interpret the seconds in the device's
        // default time zone and differ only in pattern.
        sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(new Date(timestamp * 1000));

    }

    /**
     * 时间戳格式化为 HH:mm:ss
     *
     * @param timestamp
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String timestampToDate11(long timestamp) {
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date(timestamp * 1000));

    }

    /**
     * 时间戳格式化为 yyyy/MM/dd HH:mm
     *
     * @param timestamp
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String timestampToDate2(long timestamp) {
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return sdf.format(new Date(timestamp * 1000));

    }

    /**
     * 时间戳格式化为 yyyy-MM-dd HH:mm:ss
     *
     * @param timestamp
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String timestampToDate3(long timestamp) {
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(timestamp * 1000));

    }

    /**
     * 时间戳格式化为 yyyy-MM-dd
     *
     * @param timestamp
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String timestampToDate5(long timestamp) {
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(timestamp * 1000));

    }

    /**
     * 日期转化为大概时间
     *
     * @param timestamp
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String timestampToDate4(long timestamp) {
        SimpleDateFormat sdf;
        long nowtime;
        nowtime = System.currentTimeMillis();
        long time;
        time = timestamp * 1000;
        Date nowDate = new Date(nowtime);
        Date date = new Date(time);
        String resDate;


        //1星期以内
        if (Math.abs(nowtime - time) < 86400000 * 7) {
            //今天 明天 昨天 1星期
            switch (nowDate.getDate() - date.getDate()) {
                // Same day-of-month rule as timestampToDate, but the labels carry no time, and
                // other days show only month and day.
                case 0:
                    sdf = new SimpleDateFormat("今天");
                    resDate = sdf.format(date);
                    break;
                case -1:
                    sdf = new SimpleDateFormat("明天");
                    resDate = sdf.format(date);
                    break;
                case 1:
                    sdf = new SimpleDateFormat("昨天");
                    resDate = sdf.format(date);
                    break;
                default:
                    sdf = new SimpleDateFormat("MM/dd");
                    resDate = sdf.format(date);
                    break;
            }

        } //超过1星期
        else {

            sdf = new SimpleDateFormat("MM/dd");
            resDate = sdf.format(date);

        }
        return resDate;


    }


    /**
     * 时间戳格式化为月份 MM
     *
     * @param timestamp
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String timestampToMonth(long timestamp) {
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("MM");
        return sdf.format(new Date(timestamp * 1000));

    }

    /**
     * 时间戳格式化为 HH:mm
     *
     * @param timestamp
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String timestampToTime(long timestamp) {
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(timestamp * 1000));

    }

    /**
     * 时间戳格式化为年份 yyyy
     *
     * @param timestamp
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String timestampToYear(long timestamp) {
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy");
        return sdf.format(new Date(timestamp * 1000));

    }


    /**
     * 秒数换算为天数
     *
     * @param mss
     * @return
     */
    public static String setLavetime(long mss) {
        // Whole days by integer division, truncating, e.g. 90000 seconds gives "1".
        long days = mss / (24 * 60 * 60);
        return days + "";
    }

    /**
     * @param ts
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String httpPermission(long ts) {
        // Two rounds of MD5: first over BaseParam.AILC_SEC combined with ts, then over that hex
        // digest followed by the app key, upper-cased at the end.
        String result = AppTools.encryption(String.valueOf(BaseParam.AILC_SEC + ts));
        result = AppTools.encryption(result + BaseParam.AILC_APPKEY).toUpperCase();
        return (result);
    }

    /**
     * @param ts
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String httpPermission2(long ts, String oauth_token, String uuid) {
        // The labels, their order and the separators are all part of the hashed text, so changing
        // any of them changes the signature.
        String result = AppTools.encryption(
                "appsecrt:" + BaseParam.AILC_SEC + ",oauth_token:" + oauth_token + ",ts:" + ts + ",uid:" + uuid)
                .toUpperCase();
        return (result);
    }

    /**
     * 加密字符串
     *
     * @param str
     * @return
     */
    public static String encryption(String str) {
        // Starts empty, so if no MD5 provider exists the caller receives "" instead of a digest.
        String re_md5 = new String();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            md.update(str.getBytes());
            byte b[] = md.digest();

            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed; adding 256 maps -1 to 255 so toHexString sees the
                // unsigned value.
                if (i < 0)
                    i += 256;
                // Values below 16 get a leading zero so each byte yields exactly two hex digits,
                // giving a fixed 32-character lowercase string.
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }

            re_md5 = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;
    }

    /**
     * Writes to stdout and to logcat at debug level, using info as the log tag.
     */
    public static void debug(String info, String catchinfo) {
        System.out.println(info + ": " + catchinfo);
        Log.d(info, catchinfo);

    }

    /**
     * 检查网络连接
     *
     * @param context
     * @return true
     */
    public static boolean hasInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        // True as soon as any network reports CONNECTED. A missing ConnectivityManager yields
        // false.
        if (connectivityManager != null) {
            NetworkInfo[] networkInfos = connectivityManager
                    .getAllNetworkInfo();
            for (int j = 0; j < networkInfos.length; j++) {
                if (networkInfos[j].getState() == NetworkInfo.State.CONNECTED) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /***
     * 计算期望收益
     *
     * @param rate
     * @param time
     * @param tender
     * @return
     */

    public static double calculate(String rate, String time, String tender, int repayment_type, Boolean isDay) {
        double result;
        double earnMoney;
        earnMoney = 0.0;
        // All three inputs are parsed as float and then widened, so they carry float precision,
        // e.g. "8.8" becomes about 8.8000001907.
        double yearRate = Float.valueOf(rate);
        double money = Float.valueOf(tender);
        float limitTime = Float.valueOf(time);
        int type = repayment_type;
        System.out.println("Apptool+isday" + isDay);
        System.out.println("Apptool+type" + type);
        // Maps the server's repayment_type to a formula: 3 selects equal instalments, 4 monthly
        // interest, and every other value simple interest to maturity.
        switch (type) {
            case 1:
                type = 3;
                break;
            case 2:
                type = 3;
                break;
            case 3:
                type = 0;
                break;
            case 4:
                type = 2;
                break;
            case 5:
                type = 3;
                break;
            default:
                type = 3;
                break;
        }
        // isDay overrides the mapping, so time is then read as days instead of months.
        if (isDay) {
            type = 4;// 面额天收益结息
        }
        if (limitTime > 0 && yearRate > 0) {
            System.out.println("tyoe" + type);
            System.out.println("money" + money);
            switch (type) {
                case 0:// 等额本息
                    // Annuity interest with monthly rate r = yearRate/1200 (rate given in
                    // percent): payment × n − principal. For 10000 at 12 over 12 months, r = 0.01
                    // and 1.01^12 ≈ 1.126825, so payment ≈ 888.49 and the interest is about
                    // 661.85.
                    earnMoney = (money * (yearRate / 1200) * (Math
                            .pow(1 + yearRate / 1200, limitTime)))
                            / ((Math.pow(1 + yearRate / 1200, limitTime)) - 1)
                            * limitTime - money;
                    break;
                case 1:// 季付息到期一次还本
                    double season = Math.ceil(limitTime / 3.0);
                    earnMoney = (money * yearRate * (1 + season)) / 800d;
                    break;
                case 2:// 月付息到期一次性还本
                    // Simple monthly interest, e.g. 10000 × 12 × 12 / 1200 = 1200.
                    earnMoney = money * yearRate * limitTime / 1200;
                    break;
                case 3:// 一次还本付息
                    earnMoney = money * yearRate * limitTime / 1200;
                    break;

                case 4:// 按面额天收益结息
                    // Uses a 360-day year with the rate in percent, e.g. 10000 × 12 × 30 / 36000 =
                    // 100.
                    earnMoney = money * yearRate * limitTime / 36000;
                    break;

                default:
                    break;
            }
            System.out.println("earnMoney" + earnMoney);
            // The value is rounded to two decimals by formatting and parsing back; DecimalFormat
            // rounds HALF_EVEN.
            DecimalFormat df = new DecimalFormat("#.00");
            earnMoney = Double.parseDouble(df.format(earnMoney));
            result = earnMoney * 100 / 100;

        } else {
            // When time or rate is not positive, the tender amount itself is returned, not zero.
            result = money * 100 / 100;
        }
        return result;

    }

    /**
     * 抓取图片
     *
     * @param url
     * @param savePath 保存路径
     * @param isSave   是否保存
     * @return
     * @throws IOException
     */
    @SuppressLint("NewApi")
    public static Drawable getHttpDrawableAndSave(String url, String savePath,
                                                  boolean isSave) throws IOException {
        Log.d("Bitmap msg", "Bitmap msg");
        Drawable mdrawable = null;
        Bitmap bitmap = getHttpBitmapAndSave(url, savePath, isSave);
        // Returns null when no bitmap could be decoded, including after any network failure.
        if (bitmap != null) {
            mdrawable = new BitmapDrawable(getHttpBitmapAndSave(url, savePath,
                    isSave));

            Log.d("Bitmap msg", bitmap.getByteCount() + "");
        }
        return mdrawable;

    }

    /**
     * Downloads url and decodes it into a Bitmap, optionally writing it as PNG to savePath.
     * Network and stream errors are printed and swallowed, leaving in null so the method returns
     * null. File write errors propagate as IOException.
     */
    public static Bitmap getHttpBitmapAndSave(String url, String savePath,
                                              boolean isSave) throws IOException {
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedHttpEntity bufferedHttpEntity = null;
        Log.d("BACKGROUND URL", url);
        try {
            HttpGet http = new HttpGet(url);
            System.out.println("url" + url);
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(http);
            System.out.println("response" + response);
            // BufferedHttpEntity reads the whole body into memory before the stream is decoded.
            bufferedHttpEntity = new BufferedHttpEntity(response.getEntity());
            System.out.println("bufferedHttpEntity" + bufferedHttpEntity);

            in = bufferedHttpEntity.getContent();
            System.out.println("in" + in);
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {

                try {
                    in.close();

                } catch (Exception ex) {

                }

            }

        }

        if (in == null) {
            System.out.println("in is null");
        } else {
            System.out.println("in is not null");
            BitmapFactory.Options fo = new BitmapFactory.Options();
            // These legacy BitmapFactory options let the system purge the pixel memory under
            // pressure and let the bitmap share the input data instead of copying it.
            fo.inPurgeable = true;
            fo.inInputShareable = true;
            bitmap = BitmapFactory.decodeStream(in, new Rect(), fo);
            if (bitmap != null) {
                System.out.println(bitmap);
            }

            if (isSave) {

                // The directory created is the SD path plus APP_CATALOGUE, independent of
                // savePath, so savePath's parent must exist by then or FileOutputStream throws.
                File dir = new File(AppTools.getSDPath()
                        + BaseParam.APP_CATALOGUE);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(savePath);
                if (bitmap != null) {
                    // PNG is lossless, so the quality argument of 50 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                }
                fos.flush();
                fos.close();
                in.close();
            }
        }
        return bitmap;

    }

    /**
     * check string by give parameter
     *
     * @param jsonObject
     * @param param
     * @return true not null
     */
    public static boolean checkJson(JSONObject jsonObject, String param) {

        // True only if getString succeeds. A missing key, or a null jsonObject, throws inside the
        // try and yields false.
        boolean isCheck = false;
        try {
            jsonObject.getString(param);
            isCheck = true;

        } catch (Exception e) {
        }

        return isCheck;
    }

    /**
     * base Toast
     *
     * @param ctx
     * @param TextStr
     */
    public static void getToast(Context ctx, String TextStr) {
        Toast toast = Toast.makeText(ctx, TextStr, 3000);
        // Centres the toast instead of using the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * custom finish Toast
     */
    public static Toast getSuccessToast(Context ctx, String successStr) {
        // ctx must be an Activity because of this cast. The toast is returned unshown, so callers
        // must call show().
        View view = ((Activity) ctx).getLayoutInflater().inflate(R.layout.toast_gesture_finish, null);
        TextView toastTV = (TextView) view.findViewById(R.id.toast_tv);
        toastTV.setText(R.string.lockpattern_recording_incorrect_finish);
        Drawable successDraw = ctx.getResources().getDrawable(R.drawable.gesture_finish_ture);
        toastTV.setCompoundDrawablesWithIntrinsicBounds(null, successDraw, null, null);
        Toast toastStart = new Toast(ctx.getApplicationContext());
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setView(view);
        toastStart.setDuration(3000);
        return toastStart;
    }

    /**
     * custom finish Toast
     *
     * @param ctx
     * @param name
     */
    public static void getCustomToast(Context ctx, String name) {
        Toast toast = Toast.makeText(ctx, name, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Assumes the default toast view is a LinearLayout; the image goes in at index 0 so it
        // appears before the message.
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imageCodeProject = new ImageView(ctx);
        imageCodeProject.setImageResource(R.drawable.dialog_finish);
        toastView.addView(imageCodeProject, 0);
        toast.show();
    }

    /**
     * @param name
     * @return
     */
    public static boolean checkUserName(String name) {
        boolean isCheckOK = false;
        // Length must be 4–15, with at least one ASCII letter and one digit anywhere; other
        // characters are allowed.
        if (name.length() >= 4 && name.length() <= 15) {
            Pattern p1 = Pattern.compile("[a-zA-Z]+");
            Pattern p2 = Pattern.compile("[0-9]+");
            Matcher m = p1.matcher(name);

            if (m.find()) {
                // reset() restarts the search from the beginning, so a digit before the first
                // letter still counts, e.g. "1abc" passes.
                m.reset().usePattern(p2);
                if (m.find()) {
                    isCheckOK = true;
                }
            }

        }
        return isCheckOK;
    }

    /**
     * 密码必须为8-16位数据字母组合
     *
     * @param str
     * @return
     */
    public static Boolean checkPwd(String str) {
        Boolean isCheckOK = false;
        // Same rule as checkUserName with length 8–16: "abcd1234" passes, while "abcdefgh" and
        // "12345678" fail.
        if (str.length() >= 8 && str.length() <= 16) {
            Pattern p1 = Pattern.compile("[a-zA-Z]+");
            Pattern p2 = Pattern.compile("[0-9]+");
            Matcher m = p1.matcher(str);
            if (!m.find()) {
                isCheckOK = false;
            } else {
                m.reset().usePattern(p2);
                if (!m.find()) {
                    isCheckOK = false;
                } else {
                    isCheckOK = true;
                }
            }

        }
        return isCheckOK;

    }

    /**
     * 验证邮箱
     *
     * @param email
     * @return
     */
    public static boolean checkEmail(String email) {
        String str = "\\w+@\\w+\\.[a-z]+(\\.[a-z]+)?";

        return Pattern.matches(str, email);
    }

    /**
     * 验证名称
     *
     * @param realName
     * @return
     */
    public static boolean checkRealName(String realName) {
        // Accepts 2–5 characters from the CJK range U+4E00–U+9FA5; any other character fails.
        String str = "[\u4e00-\u9fa5]{2,5}";

        return Pattern.matches(str, realName);

    }

    /**
     * 验证身份证号
     *
     * @param idCard
     * @return
     */
    public static boolean checkIdCard(String idCard) {
        // Total length is 15–18: a nonzero first digit, 13–16 digits, then one final letter or
        // digit.
        String str = "[1-9]\\d{13,16}[a-zA-Z0-9]{1}";
        return Pattern.matches(str, idCard);
    }

    /**
     * 校验金额是否为最多两位小数点
     *
     * @param point
     * @return
     */
    public static boolean checkPoint(String point) {
        // Digits with an optional fraction of one or two digits; "5." and ".5" both fail.
        String str = "^[0-9]+$|^[0-9]+\\.[0-9]{1,2}$";
        return Pattern.matches(str, point);
    }

    /**
     * 验证电话号码
     *
     * @param mobiles
     * @return
     */
    public static boolean checkMobile(String mobiles) {

        // An optional "+digits" prefix, then 1, one of 3/4/5/7/8 and nine more digits, i.e. an
        // 11-digit number such as "+8613812345678".
        String str = "(\\+\\d+)?1[34578]\\d{9}$";

        return Pattern.matches(str, mobiles);
    }

    /**
     * @param userid
     * @param type
     * @return
     */
    public static String generateTradeNO(String userid, String type) {
        // Plain concatenation with no separator: type, then userid, then the current milliseconds.
        return type + userid + System.currentTimeMillis();
    }

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click within 1000 ms of the last accepted one returns true without updating
        // lastClickTime, so the window runs from the last accepted click, not the last tap. The
        // field is static, so all callers share one window.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * 计算年化收益 1：项目的出借金额（保见天盈、e享天成、聚财天盈、月月盈上等比例） 2：项目的金额（即众筹的金额） 3：项目的到期日
     * 计算公式：年化收益率=（出借金额-众筹金额）÷众筹金额÷项目期限（以天数为计算单位）×360
     *
     * @param outValue
     * @param outPrice
     * @param endTimeStr
     */
    public static String caculateApr(int outValue, int outPrice, String endTimeStr) {
        String rate;
        // Both ends are midnight in seconds: the end date is parsed with yyyy-MM-dd, and today is
        // formatted and parsed back the same way, so days is a whole count. An unparseable end
        // date gives 0 and a negative count.
        long endDate = ApiDateUtils.getTimestamp(endTimeStr, "yyyy-MM-dd");
        System.out.println(endDate);
        long nowtime = System.currentTimeMillis();
        long days = (endDate - ApiDateUtils.getTimestamp(
                ApiDateUtils.dateFormat(new Date(nowtime), "yyyy-MM-dd"), "yyyy-MM-dd")) / 24 / 3600;
        System.out.println("days" + days);
        if (days <= 0) {
            rate = "请您输入正确的参数";
        } else {
            // The int difference is turned into a double before dividing to avoid integer
            // division. E.g. outValue 10500, outPrice 10000 over 180 days gives 500/10000/180 ×
            // 360 = 0.1, returned as "0.10%".
            double d = Double.parseDouble(String.valueOf(outValue - outPrice))
                    / outPrice / days * 360.0;//转换为double类型
            if (d > 0) {//保证收益率为正
                rate = AppTools.formatDouble2(d) + "%";
            } else {
                rate = "请您输入正确的参数";
            }
        }
        return rate;
    }

    /**
     * double类型转换为字符串：整数直接输出，否则按银行家舍入法保留两位小数
     *
     * @param d
     * @return
     */
    public static String formatDouble2(Double d) {
        String temp;
        // A whole value prints without decimals, e.g. 12.0 gives "12". Otherwise it is rounded
        // HALF_EVEN from its decimal string, so 2.345 gives "2.34" and 2.355 gives "2.36", and
        // String.format prints it with the default locale's separator.
        if (Math.round(d) - d == 0) {
            temp = String.valueOf(Math.round(d));//四舍五入为整数
        } else {
            temp = String.format("%.2f", BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue());
        }
        return temp;
    }


}
