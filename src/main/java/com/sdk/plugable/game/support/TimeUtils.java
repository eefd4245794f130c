/*
 * Formats and parses timestamps in GMT, mainly as fourteen-digit yyyyMMddHHmmss strings, plus
 * day-only and millisecond variants. Each method builds its own SimpleDateFormat, so no formatter
 * is shared between threads, and fixes Locale.US so the digits do not depend on the device
 * language. The day-start methods format a date as yyyyMMdd, parse it back as midnight GMT and
 * reformat it, so their output always ends in 000000.
 */
package com.sdk.plugable.game.support;

import com.elrotec.framework.plugable.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具类
 */
public class TimeUtils {
    private static final String TAG = "TimeTools";

    public static String getCurrentTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("gmt"));
        return format.format(new Date(System.currentTimeMillis()));
    }

    public static String formatDateFromMillis(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("gmt"));
        return format.format(new Date(millis));
    }

    public static String formatNowWithPattern(String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
        // Uses UTC instead of GMT, which gives the same wall time; an invalid pattern makes the
        // SimpleDateFormat constructor throw IllegalArgumentException.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    public static String formatTimestamp(Date d) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("gmt"));
        return format.format(d);
    }

    /**
     * 时间字符串转换成时间戳（按UTC时区解析）
     *
     * @param UTCTimeStr 格式 yyyyMMddHHmmss
     * @return 返回时间戳，解析失败时为0
     */
    public static long utcTimeToMillis(String UTCTimeStr) {
        // A result of 0 also stands for a parse failure. Parsing is lenient by default, so an
        // out-of-range field such as hour 25 rolls into the next day instead of failing.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
        long UTCTime = 0;
        try {
            Date date = dateFormat.parse(UTCTimeStr);
            UTCTime = date.getTime();
        } catch (ParseException e) {
            Logger.e(TAG, "UTCTime2Millis e = " + e.getMessage());
        }
        return UTCTime;
    }


    public static String getTodayStartTimestamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
        String todayStr = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        Calendar c = Calendar.getInstance();
        Date today;
        try {
            // todayStr came from this same formatter, so the parse is expected to succeed; the
            // Calendar round trip leaves the time unchanged.
            c.setTime(simpleDateFormat.parse(todayStr));
            today = c.getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        return formatTimestamp(today);
    }

    public static String getDayStartTimestamp(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
        String todayStr = simpleDateFormat.format(date);
        Calendar c = Calendar.getInstance();
        Date today;
        try {
            c.setTime(simpleDateFormat.parse(todayStr));
            today = c.getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        return formatTimestamp(today);
    }

    public static String getCurrentTimestampWithMillis() {
        // Seventeen digits: the fourteen-digit timestamp followed by three digits of milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("gmt"));
        return format.format(new Date(System.currentTimeMillis()));
    }

}
