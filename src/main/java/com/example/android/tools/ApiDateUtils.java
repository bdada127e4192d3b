/*
 * Converts between date strings, Date objects and Unix timestamps in whole seconds with
 * SimpleDateFormat, defaulting the pattern to yyyy-MM-dd HH:mm:ss. Parsing and formatting use the
 * device's default time zone and locale. Each call builds its own formatter because
 * SimpleDateFormat is not thread-safe.
 */
package com.example.android.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ApiDateUtils {

    private final static String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 将yyyy-MM-dd HH:mm:ss 格式的日期为 时间戳
     * 
     * @param date
     * @return
     */
    public static long getTimestampYYYY_MM_DD_HH_MM_SS(String date) {
        // 0 is returned both for empty input and for text that fails to parse, so callers cannot
        // tell those cases from the epoch itself.
        long timestamp = 0;
        if (!ApiStringUtils.isEmpty(date)) {
            SimpleDateFormat format = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
            Date times = null;
            try {
                times = format.parse(date);
            } catch (ParseException e) {
                return timestamp;
            }
            timestamp = times.getTime() / 1000;
        }
        return timestamp;
    }

    /**
     * 根据指定日期格式时间戳
     * 
     * @param date
     * @param dateFormat
     *            如果 当前为空则使用 YYYY_MM_DD_HH_MM_SS
     * @return
     */
    public static long getTimestamp(String date, String dateFormat) {
        long timestamp = 0;
        // parse(String) reads from the start and ignores trailing text, so extra characters after
        // a matching date still parse.
        if (!ApiStringUtils.isEmpty(date)) {
            if (ApiStringUtils.isEmpty(dateFormat)) {
                dateFormat = YYYY_MM_DD_HH_MM_SS;
            }
            SimpleDateFormat format = new SimpleDateFormat(dateFormat);
            Date times = null;
            try {
                times = format.parse(date);
            } catch (ParseException e) {
                return timestamp;
            }
            timestamp = times.getTime() / 1000;
        }
        return timestamp;
    }

    /**
     * date 转换为时间戳
     * 
     * @param date
     * @return
     */
    public static String DateToTime(Date date) {
        // Null maps to "0", the same value the parsers return on failure; otherwise the result is
        // seconds as a decimal string.
        return date == null ? "0" : (date.getTime() / 1000) + "";
    }

    /**
     * 根据指定日期格式格式
     * 
     * @param date
     * @param dateFormat
     * @return
     */
    public static String dateFormat(Date date, String dateFormat) {
        // A pattern that ApiStringUtils.isEmpty rejects falls back to the default pattern.
        if (ApiStringUtils.isEmpty(dateFormat)) {
            dateFormat = YYYY_MM_DD_HH_MM_SS;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(date);
    }
}
