/*
 * Static helpers that show durations and clock times in Chinese units, and that place a moment
 * some seconds from now on today, tomorrow or later. Duration formatters work on seconds either
 * through integer division or through a UTC SimpleDateFormat. The moment helpers add the seconds
 * to the current Calendar in the default time zone. The week-day formatter sorts its input in
 * place and turns full weeks, weekends and working days into single words.
 */
package com.ellaza.android.util;

import android.support.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间相关工具类
 */
public class TimeUtils {

	/** 一天的秒数 (1*24*3600) */
	public static final int SECONDS_PER_DAY = 86400;
	
	   /**
	    * 常用的时间格式定义.
	    * 
	    */
	   public enum TimeFormatType {
	       /** 中国格式：07小时59分钟 */
	       CN("HH小时mm分钟"),
	       /** 简短格式：59分钟 */
	       SHORT("mm分钟"),
	       /** 标志符格式 00:07:59 */
	       SIGN("HH:mm:ss");

	       /** 格式字符串 */
	       private String formatStr;

	       private TimeFormatType(String formatStr) {
	           this.formatStr = formatStr;
	       }

	       /**
	        * 格式化返回时间字符串.
	        * 
	        * @param seconds 时间秒数
	        * @return 时间字符串
	        */
	       public String getStr(int seconds) {
	           // UTC keeps the device's zone from shifting the value, so SIGN with 28790 gives
	           // 07:59:50; the hour field wraps at 24.
	           SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
	           sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	           return sdf.format(new Date(seconds * 1000));
	       }
	   }
	   
	   /**
	    * 将时间（单位：s）转化为 00:00:00的形式返回。
	    * 
	    * @param seconds
	    * @return
	    * @see {@link TimeFormatType#SIGN}
	    */
	   public static String formatSignTime(int seconds) {
	       return TimeFormatType.SIGN.getStr(seconds);
	   }

	/**
	 * 将时间（单位：s）转化为**小时**分钟的形式进行展示
	 */
	public static String formatHoursAndMinutes(int seconds) {
		// The sign is dropped first, so -90 is treated like 90.
		seconds = Math.abs(seconds);
		StringBuffer sb = new StringBuffer();
		int hour = seconds / 3600;
		if (hour == 0) {
			sb.append("");
		}
		if (hour > 0) {
			sb.append(hour + "小时"); // 时 
		}
		int minute = seconds % 3600 / 60;
		
		//分钟计算向上取整
		if (seconds % 3600 % 60 != 0 && minute != 59) {
			minute += 1;
		}
		
		sb.append(minute + "分钟"); // 分
		return sb.toString();		
	}
	
	/**
	 * 以**小时**分**秒的格式返回时间
	 * @param second 时间（秒）
	 * @return 时间(**小时**分**秒)
	 */
	public static String formatDuration(int second) {
		// Each part appears only when it is positive, so 3605 gives 1小时5秒 and 0 gives an empty
		// string.
		StringBuilder builder = new StringBuilder();
		int hour = second / 3600;
		if (hour > 0) {
			builder.append(hour).append("小时"); // 时 
		}
		int minute = (second - hour * 3600) /  60;
 		
		if (minute > 0) {
			builder.append(minute).append("分钟"); // 分
		}
		
		int s = second - hour * 3600 - minute * 60; 
		if (s > 0) {
			builder.append(s).append("秒"); // 秒;
		}
		return builder.toString();
	}
    /**
     * 将时间（单位：s）转化为**小时**分钟的格式进行展示
     */
    public static String formatHourMinuteText(int seconds) {
        // Seconds are dropped and zero parts are skipped, with leading zeros kept. For example,
        // 3900 gives 01小时05分钟 and 45 gives an empty string.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String format = simpleDateFormat.format(seconds * 1000);
        if (Log.isLoggable(LogTag.UI, 2)) {
        Log.d(LogTag.UI, " -->> " + format);
        }
        String[] split = format.split(":");
        StringBuilder sb = new StringBuilder();
        if (!split[0].equals("00")) {
            sb.append(split[0]).append("小时");
        }
        if (!split[1].equals("00")) {
            sb.append(split[1]).append("分钟");
        }
        return sb.toString();
    }

    /**
     * 根据秒数判断该时间点是否是明天（年月日）
     * @param seconds
     * @return
     */
    public static boolean isInTomorrow(int seconds) {
        // Only the day-of-month fields are compared; for example, at 23:00 an input of 7200 lands
        // at 01:00 on the next date and returns true.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        int day = cal.get(Calendar.DATE);

        Calendar cal1 = Calendar.getInstance();
        cal1.add(Calendar.SECOND, seconds);

        return cal1.get(Calendar.DATE) == day;
    }

    /**
     * 如果是小于10的数字，前面补0
     * 
     * @param number
     * @return
     */
    public static String padTwoDigits(int number) {
        return number < 10 ? "0" + number : number + "";
    }

    /**
     * 
     * <p>
     * Title: getHourAfterSeconds
     * </p>
     * <p>
     * Description: 距离当前时间之后 多少秒 的时间。是多少小时
     * </p>
     * 
     * @param seconds
     * @return int 小时
     */
    public static int getHourAfterSeconds(int seconds) {
        // Uses the default zone; for example, at 22:30 an input of 5400 lands at midnight and
        // returns 0.
        Calendar cal1 = Calendar.getInstance();
        cal1.add(Calendar.SECOND, seconds);
        return cal1.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 格式化时间
     * 
     * @param seconds 单位秒
     * @return String 返回格式 2:10
     */
    public static String formatClockAfter(int seconds) {
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        // The current minute-of-hour is subtracted as seconds before adding. At 10:25 with seconds
        // 600, 575 seconds are added.
        calendar.add(Calendar.SECOND, seconds - minute);
        // H leaves the hour unpadded, giving 9:05 rather than 09:05.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("H:mm");
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * 明天和后天已外的时间
     * 
     * @param second
     * @return
     */
    public static boolean isAfterTomorrow(int second) {
        Calendar cal = Calendar.getInstance();
        // The boundary is midnight at the start of the day after tomorrow. At 20:00 that is 28
        // hours ahead, so 100800 returns true and 100799 returns false.
        cal.add(Calendar.DATE, 2);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        Calendar cal1 = Calendar.getInstance();
        cal1.add(Calendar.SECOND, second);

        // True when the moment falls on or after the start of the day after tomorrow.
        return !cal1.before(cal);
    }

    /**
     * 到达时间距离今天有多少天。不足一天返回0，否则返回天数加2
     * 
     * @param timeStamp 纯时钟类型，时分秒
     * @return
     */
    public static int daysUntil(int timeStamp) {
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        // The current minute is subtracted as seconds. Less than one day of seconds then gives 0;
        // otherwise the whole days plus 2 are returned. For example, at 10:00 an input of 90000
        // gives 1 + 2 = 3.
        int reachTimeStamp = timeStamp - minute;
        if (reachTimeStamp / SECONDS_PER_DAY < 1) {
            return 0;
        } else {
            return (reachTimeStamp / SECONDS_PER_DAY) + 2;
        }
    }

    /**
     * 得到时分 (时间戳)
     * 
     * @param timeStamp (距离当前时刻秒数)
     * @return H:mm 格式的时间
     */
    public static String formatTimeAfter(int timeStamp) {
        Calendar calendar = Calendar.getInstance();
        // Unlike formatClockAfter, the seconds are added unchanged, so at 10:25 an input of 600
        // gives 10:35.
        calendar.add(Calendar.SECOND, timeStamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("H:mm");
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * 补零操作
     * 
     * @param number
     * @return
     */
    public static String padZero(int number) {
        return (number <= 9) ? "0" + number : String.valueOf(number);
    }

    
    /**
     * 返回当前的年
     * @return
     */
    public static int currentYear() {
        Calendar currentCalendar = Calendar.getInstance();
        return currentCalendar.get(Calendar.YEAR);
    }
    
    /**
     * 返回当前的月(以1为基数，1代表1月)
     * @return
     */
    public static int currentMonth() {
        Calendar currentCalendar = Calendar.getInstance();
        return currentCalendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 返回当前月的天(以1为基数)
     * @return
     */
    public static int currentDayOfMonth() {
        Calendar currentCalendar = Calendar.getInstance();
        return currentCalendar.get(Calendar.DAY_OF_MONTH);
    }
    
    /**
     * 以**小时**分钟的格式返回时间
     * 	<p>
     *	不足一分钟按一分钟计算<br>
     *	<b>如：</b><br>
     *	1. formatDurationRoundedUp(3640) = "1小时1分钟"<br>
     *	2. formatDurationRoundedUp(3700) = "1小时2分钟"
     * </p>
     * @param second 时间（秒）
     * @return 时间(**小时**分钟) 
     */
    public static String formatDurationRoundedUp(int second) {
    	StringBuilder builder = new StringBuilder();
		int hour = second / 3600;
		if (hour > 0) {
			builder.append(hour);
			builder.append("小时"); // 时 
		}
		int minute = second % 3600 / 60;
		
		//分钟计算向上取整 
		if (second % 3600 % 60 != 0 && minute != 59) {
			minute += 1;
		}

		if (minute > 0) {
			builder.append(minute);
			builder.append("分钟"); // 分
		}
		
		return builder.toString();
	}
    
    /**
	 * 将一周的天数转成周一、周二、周日 的格式
	 * 
	 * @param weekDays [1~7]
	 * @return
	 */
	public static String formatWeekDays(int[] weekDays) {
		String daysStr = "";
		if (weekDays == null || weekDays.length == 0) {
			return daysStr;
		}

		// Sorts the caller's array in place, and the checks below depend on this order.
		Arrays.sort(weekDays);

		// These checks look only at the length and the first and last sorted values; for example,
		// {1,2,3,5,5} counts as 工作日.
		if (isEveryDay(weekDays)) {
			daysStr = "每天";
			return daysStr;
		}

		if (isWeekendDays(weekDays)) {
			daysStr = "休息日";
			return daysStr;
		}

		if (isWorkdays(weekDays)) {
			daysStr = "工作日";
			return daysStr;
		}

		// 周二、周三、周五 的格式
		StringBuilder builder = new StringBuilder();
		int i = 0;
		for (int day : weekDays) {

			if (i != 0) {
				builder.append("、");
			}
			// Day 1 maps to 周一 and 7 to 周日; a value outside 1 to 7 throws
			// ArrayIndexOutOfBoundsException.
			builder.append(WEEK_DAY_NAMES[day - 1]);
			i++;
		}

		daysStr = String.valueOf(builder);
		return daysStr;
	}

	/** 一周的描述(从周一到周日) */
	private static final String[] WEEK_DAY_NAMES = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	/**
	 * 每天吗
	 * 
	 * @param weekDays
	 * @return
	 */
	private static boolean isEveryDay(@NonNull int[] weekDays) {
		return weekDays.length == 7;
	}

	/**
	 * 工作日
	 * 
	 * @param weekDays
	 * @return
	 */
	private static boolean isWorkdays(@NonNull int[] weekDays) {
		return weekDays.length == 5 && weekDays[0] == 1 && weekDays[4] == 5;
	}

	/**
	 * 是周末吗
	 * 
	 * @param weekDays
	 * @return
	 */
	private static boolean isWeekendDays(@NonNull int[] weekDays) {
		return weekDays.length == 2 && weekDays[0] == 6 && weekDays[1] == 7;
	}
}
