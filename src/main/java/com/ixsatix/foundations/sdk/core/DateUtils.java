/*
 * Formats and parses times: epoch milliseconds to date text through SimpleDateFormat, UTC text
 * back to milliseconds, and second or millisecond durations to clock-style mm:ss or hh:mm:ss
 * strings. The two public static formatters are shared by every caller of formatMillis and by
 * anyone reading the fields. SimpleDateFormat keeps mutable state, so concurrent use needs outside
 * locking. Methods that format the current time build a fresh formatter on each call and use the
 * default time zone.
 */
package com.ixsatix.foundations.sdk.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 按UTC时区解析时间字符串
     * 
     * @return 毫秒值
     */
    public static long parseUtcToMillis(String time) throws ParseException {
        // Fixing the zone to UTC makes the text read as UTC whatever the device zone is. A
        // ParseException propagates to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat("");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = sdf.parse(time);
        return date.getTime();
    }

    public static String nowString() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("");
        return formatter.format(currentTime);
    }

    /**
     * 按秒格式化显示时长
     * 
     * @param duration
     * @return
     */
    public static String formatDuration(int duration) {
        // Whole hours are discarded before splitting, so only the remainder under an hour shows:
        // 3725 s leaves 125, which gives 02:05.
        int surplus = duration % (3600);
        // 2.得到分
        int minute = surplus / 60;
        // 3.得到秒
        int second = surplus % 60;
        if (second >= 60) {
            second = second % 60;
            minute += second / 60;
        }
        if (minute >= 60) {
            minute = minute % 60;
        }
        String sm;
        if (minute < 10) {
            sm = "0" + String.valueOf(minute);
        } else {
            sm = String.valueOf(minute);
        }
        String ss;
        if (second < 10) {
            ss = "0" + String.valueOf(second);
        } else {
            ss = String.valueOf(second);
        }
        return sm + ":" + ss;
    }

    /**
     * 使用默认格式进行转化
     *
     * @param time 毫秒值
     * @return
     */
    public static String formatMillis(long time) {
        // Uses the shared yyyy-MM-dd HH:mm:ss formatter in the device's default zone; for example,
        // 0 in a UTC zone gives 1970-01-01 00:00:00.
        return formatWith(time, dateTimeFormat);
    }

    /**
     * 使用指定的格式进行转换
     *
     * @param time 毫秒值
     * @param sdf 输出格式
     * @return
     */
    public static String formatWith(long time, SimpleDateFormat sdf) {
        // The formatter's own time zone decides the wall-clock text.
        Date date = new Date(time);
        return sdf.format(date);
    }

    public static boolean isSameDay(Date time1, Date time2) {
        // Both calendars use the default zone, so two instants can fall on the same day in one
        // zone and not in another. Year, month and day of month are compared in turn, and any
        // mismatch ends with false.
        Calendar cd1 = Calendar.getInstance();
        cd1.setTime(time1);

        Calendar cd2 = Calendar.getInstance();
        cd2.setTime(time2);

        boolean isSameYear = cd1.get(Calendar.YEAR) == cd2.get(Calendar.YEAR);
        boolean isSameMonth = false;
        if (isSameYear) {
            isSameMonth = cd1.get(Calendar.MONTH) == cd2.get(Calendar.MONTH);
        }
        boolean isSameDay = false;
        if (isSameMonth) {
            isSameDay = cd1.get(Calendar.DAY_OF_MONTH) == cd2.get(Calendar.DAY_OF_MONTH);
        }
        return isSameDay;
    }

    public static String nowFormatted() {
        SimpleDateFormat formatter = new SimpleDateFormat("");
        Date currentTime = new Date();
        return formatter.format(currentTime);
    }

    /**
     * 格式化时间
     *
     * @param millis 毫秒
     */
    public static String formatShortDuration(long millis) {
        // Zero, negative values and anything of a full day (86,400,000 ms) or more all give 00:00.
        if (millis <= 0 || millis >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        // Rounds to the nearest second, so 1,500 ms gives 2. As a full example, 3,725,000 ms gives
        // 3725 s, which splits into 1 h, 2 min and 5 s and takes the hour branch below.
        long totalSeconds = Math.round(millis / 1000.0F);
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0) {
            return mFormatter.format("", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("", minutes, seconds).toString();
        }
    }

    public static String formatDurationHms(long seconds) {
        // Worked through: 3725 s gives 1 h, (3725 − 3600) / 60 = 2 min and 5 s, so 01:02:05. 125 s
        // has 00 hours and so falls back to 02:05.
        long hour = seconds / 3600;
        long minutes = (seconds - hour * 60 * 60) / 60;
        long second = seconds - hour * 60 * 60 - minutes * 60;
        if (second >= 60) {
            second = second % 60;
            minutes += second / 60;
        }
        if (minutes >= 60) {
            minutes = minutes % 60;
            hour += minutes / 60;
        }

        String sh;
        if (hour < 10) {
            sh = "0" + String.valueOf(hour);
        } else {
            sh = String.valueOf(hour);
        }
        String sm;
        if (minutes < 10) {
            sm = "0" + String.valueOf(minutes);
        } else {
            sm = String.valueOf(minutes);
        }
        String ss;
        if (second < 10) {
            ss = "0" + String.valueOf(second);
        } else {
            ss = String.valueOf(second);
        }
        // A zero hour part is dropped. Hours above 99 print in full, e.g. 360000 s gives
        // 100:00:00.
        if (sh.equals("00")) {
            return sm + ":" + ss;
        }
        return sh + ":" + sm + ":" + ss;
    }
}
