/*
 * Static date helpers built on SimpleDateFormat and the platform Time class: format millisecond
 * times, validate and compare date strings against a pattern, and build today's, yesterday's or an
 * earlier time as strings. isValidDate screens both inputs of compareDate, so a string failing its
 * pattern never reaches the comparison. getTimeHoursAgo and isAfter share one year-month-day
 * pattern with literal characters, so output of the first parses in the second. Each call builds
 * its own formatter.
 */
package com.ellaza.enavi.ar.util;

import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * formatTime and isValidDate fall back to this pattern when given a null or empty one.
     */
    public static final String dateTimePattern = "yyyy-MM-dd HH:mm:ss";

    public static final String datePattern = "yyyy-MM-dd";

    public static final String timeMillisPattern = "MM-dd HH:mm:ss.SSS";

    /**
     *
     * @param date1
     *            date String
     * @param date2
     *            date String
     * @param pattern
     *            date time format
     * @return 1:date1 > date2 0:date1 == date2 -1:date1 < date2
     */
    public static int compareDate(String date1, String date2, String pattern) {
        // date1 is checked first, so when both strings are invalid the result is -1, not 0.
        if (TextUtils.isEmpty(date1) || !isValidDate(date1, pattern)) {
            return -1;
        }
        if (TextUtils.isEmpty(date2) || !isValidDate(date2, pattern)) {
            return 1;
        }
        // Equal millisecond values leave ret at 0, as does an exception caught below.
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        int ret = 0;
        try {
            Date d1 = sf.parse(date1);
            Date d2 = sf.parse(date2);
            if (d1.getTime() > d2.getTime()) {
                ret = 1;
            } else if (d1.getTime() < d2.getTime()) {
                ret = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getToday() {
        Time time = new Time();
        time.setToNow();
        // Time's month is zero-based, hence the +1; fields are not zero-padded, so month 3 day 5
        // ends in "-3-5".
        return time.year + "-" + (time.month + 1) + "-" + time.monthDay;
    }

    public static String getTimeHoursAgo(int houres) {
        Calendar c = Calendar.getInstance();
        // The lenient Calendar accepts an hour below zero and rolls back into earlier days, e.g.
        // hour 2 minus 5 gives 21:00 of the previous day.
        c.set(Calendar.HOUR_OF_DAY, c.get((Calendar.HOUR_OF_DAY)) - houres);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Log.v("time", sdf.format(c.getTime()));
        return sdf.format(c.getTime());
    }

    public static String formatTime(long timeMillis) {
        return formatTime(timeMillis, null);
    }

    public static String formatTime(long timeMillis, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = dateTimePattern;
        }
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        return sf.format(new Date(timeMillis));
    }

    public static String formatNow(String pattern) {
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        // DateFormat.format(Object) takes the Long as epoch milliseconds.
        return sf.format(System.currentTimeMillis());
    }

    /**
     * 验证给定的日期格式是否合法
     *
     * @return 验证结果
     */
    public static boolean isValidDate(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        if (TextUtils.isEmpty(pattern)) {
            pattern = dateTimePattern;
        }
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        boolean ret = false;
        try {
            // Only success of parse is checked; the default lenient format also accepts trailing
            // text after a matching prefix.
            sf.parse(date);
            ret = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取昨天
     */
    public static String getYesterday() {
        Time time = new Time();
        time.setToNow();
        // normalize(true) carries day 0 back to the last day of the previous month, and January
        // back into December of the year before.
        time.monthDay -= 1;
        time.normalize(true);
        return time.year + "-" + (time.month + 1) + "-" + time.monthDay;
    }

    public static boolean isAfter(String time1, String time2) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date date1=null;
        Date date2=null;
        try {
            // Either string failing to parse makes the result false.
            date1 = simpleDateFormat.parse(time1);
            date2 = simpleDateFormat.parse(time2);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        // Equal times return false; true only when time1 is strictly later.
        if(date1.getTime() > date2.getTime()){
            return true;
        }else if(date1.getTime() < date2.getTime()){
            return false;
        }
        return false;
    }
}
