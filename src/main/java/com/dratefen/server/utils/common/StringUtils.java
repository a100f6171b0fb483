/*
 * Formats distances and timestamps for display.
 */
package com.dratefen.server.utils.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    /**
     * 米转为公里，保留一位小数，如 1234 → "1.2km"
     */
    public static String friendlyDistanceWithKM(double meters) {
        // Locale.US keeps the decimal point a dot whatever the device language; 500 meters gives
        // "0.5km".
        return String.format(Locale.US, "%.1fkm", meters / 1000);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为相对时间：刚刚、N分钟前、N小时前（当天）、昨天、N天前（10 天内），
     * 更早的显示日期 "yyyy-MM-dd"。无法解析时原样返回。
     */
    public static String friendly_time(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
        } catch (ParseException e) {
            return time;
        }
        // A time in the future gives a negative diff and is shown as 刚刚.
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        // Past the first hour the calendar day decides: 23:30 yesterday read at 00:40 today is 70
        // minutes old but shows 昨天, while 09:00 today read at 15:00 shows 6小时前.
        int days = daysBetween(date, new Date());
        if (days == 0) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        if (days == 1) {
            return "昨天";
        }
        if (days <= 10) {
            return days + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * 两个时间之间相隔的自然日数
     */
    private static int daysBetween(Date from, Date to) {
        // Math.round absorbs a day that is an hour longer or shorter at a daylight-saving change,
        // so the difference still comes out in whole days.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / (24 * 60 * 60 * 1000.0));
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Both dates are cut to midnight in the default time zone before they are subtracted.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
