/*
 * Holds one weekly schedule entry: an hour and minute kept as strings and a list of weekdays
 * numbered 1 to 7. Only these three fields are marked for Gson. The weekday-name text that
 * isContainsDay searches is built lazily from period and cached in days until initData clears it.
 * The bean also renders the server's time and period text and decides whether the hour falls at
 * night.
 */
package com.ellaza.android.bean.TMCrss;

import com.google.gson.annotations.Expose;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 时间周期对象
 */
public class HourMinutePeriodBean implements Serializable {
	private static final int	DARK_BEGIN	= 23;
	private static final int	DARK_END	= 6;
	@Expose
	public String				hour		= "18";
	@Expose
	public String				minute		= "00";
	/**
	 * 1表示周一，以此类推，7表示周日
	 */
	@Expose
	public int[]				period		= new int[] { 1, 2, 3, 4, 5 };
	/**
	 * Cache filled on the first isContainsDay call; setPeriod and setPeriodList leave it holding
	 * the old text, and only initData resets it.
	 */
	private String days;
	private String[]			weekdays	= new String[] { "", "周一", "周二", "周三", "周四", "周五", "周六",//
			"周日" };
	/**
	 * Index i becomes 1 when day i is in period, so it lines up with weekdays.
	 */
	private int[]				sortPeriod	= new int[8];

	public HourMinutePeriodBean() {
	}

	public HourMinutePeriodBean(String hour, String minute, int[] period) {
		super();
		this.hour = hour;
		this.minute = minute;
		this.period = period;
	}

	/**
	 * The copy gets the same period array, not a new one, so changing its elements changes both
	 * beans.
	 */
	public static HourMinutePeriodBean copy(HourMinutePeriodBean hmb) {
		return new HourMinutePeriodBean(hmb.hour, hmb.minute, hmb.period);
	}

	/**
	 * 功  能：转化为HourMinutePeriodBean对象为服务器端json格式：
	 * 比如： "time":"16:23","period":"2,3,4,5,6"
	 */
	public String convertToTimePeriodJson() {
		// The result has no enclosing braces, so it is not a complete JSON object by itself.
		StringBuilder json = new StringBuilder();
		json.append("\"").append("time").append("\"").append(":").//
				append("\"").append(hour).append(":").append(minute).append("\"").//
				append(",");
		json.append("\"").append("period").append("\"").append(":").//
				append("\"").append(periodStr()).append("\"");
		return StringUtil.valueOf(json);
	}

	public void setHourMinute(String hourMinute) {
		// Only input with exactly one colon is applied, e.g. "7:30" sets hour "7" and minute "30";
		// anything else is ignored.
		String[] split = hourMinute.split(":");
		if (split.length == 2) {
			setHour(split[0]);
			setMinute(split[1]);
		}
	}

	public void setPeriod(String periodStr) {
		if (Log.isLoggable(LogTag.TMCRSS, 3)) {
			Log.i(LogTag.TMCRSS, "period string 为:" + periodStr);
		}
		String[] split = periodStr.split(",");
		int size = split.length;
		// More than seven items leave period unchanged; a blank or non-numeric item makes
		// Integer.parseInt throw NumberFormatException.
		if (size > 0 && size <= 7) {
			period = new int[size];
			for (int i = 0; i < split.length; i++) {
				period[i] = Integer.parseInt(split[i]);
			}
		}
		if (Log.isLoggable(LogTag.TMCRSS, 3)) {
			int length = period==null?0:period.length;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < length; i++) {
				sb.append(period[i]).append(",");
			}
			Log.i(LogTag.TMCRSS, "period 将 str 转为 数组之后，结果为:" + sb.toString());
		}
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public void setPeriod(int[] period) {
		this.period = period;
	}

	/**
	 * 功  能：客户端显示的格式
	 */
	public String formatPeriod() {
		return TimeUtils.formatWeekDays(period);
	}

	/**
	 * 功  能：将时间周期转为以逗号分隔的星期名称，便于查询周期
	 */
	private String format() {
		String result = "";
		StringBuilder sb = new StringBuilder();
		if (period != null) {  // 空指针检测
			// e.g. period {5, 1, 3} marks indexes 1, 3 and 5 and yields "周一,周三,周五" in weekday
			// order, with the trailing comma removed below.
			sort();
			int length = sortPeriod.length;
			for (int i = 0; i < length; i++) {
				if (sortPeriod[i] != 0) {
					sb.append(weekdays[i] + ",");
				}
			}
			if (sb.length() > 0) {
				result = sb.subSequence(0, sb.length() - 1).toString();
			}
		}
		return result;
	}

	public ArrayList<Integer> getPeriodList() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		// period must be non-null here, unlike in format.
		for (int j : period) {
			list.add(j);
		}
		return list;
	}

	public void setPeriodList(ArrayList<Integer> periodList) {
		period = new int[periodList.size()];
		for (int i = 0, size = periodList.size(); i < size; i++) {
			period[i] = periodList.get(i);
		}
	}

	private void sort() {
		sortPeriod = new int[8];
		// Each day value must be 0 to 7 or indexing throws ArrayIndexOutOfBoundsException.
		for (int i : period) {
			sortPeriod[i] = 1;
		}
	}

	private String formatWeek(String result) {
		if ("周一,周二,周三,周四,周五".equals(result)) {
			result = "工作日";
		} else if ("周六,周日".equals(result)) {
			result = "休息日";
		} else if (period.length == 7) {
			result = "每天";
		}
		return result;
	}

	public boolean isContainsDay(String day) {
		if (days == null) {
			days = format();
		}
		// A plain substring test, so a day name matches wherever it appears in the cached text.
		return days.contains(day);
	}

	/**
	 * 功  能：初始化时间周期数据
	 * @param periodList
	 */
	public void initData(ArrayList<Integer> periodList) {
		setPeriodList(periodList);
		days = null;
	}

	/**
	 * 功  能：判断小时是否处于深夜
	 * @return  true:23--06点
	 */
	public boolean isDeepDark() {
		// hour must be numeric; e.g. "23" and "05" give true, "06" and "22" false.
		int nowhour = Integer.parseInt(hour);
		return nowhour >= DARK_BEGIN || nowhour < DARK_END;
	}

	public String periodStr() {
		StringBuilder sbPeriod = new StringBuilder();
		// e.g. {1, 2, 3} gives "1,2,3"; an empty array gives an empty string.
		for (int i = 0; i < period.length; i++) {
			if (i != 0) {
				sbPeriod.append(",");
			}
			sbPeriod.append(period[i]);
		}
		return String.valueOf(sbPeriod);
	}

	@Override
	public String toString() {
		return "HourMinutePeriodBean{" +
				"hour='" + hour + '\'' +
				", minute='" + minute + '\'' +
				", period=" + Arrays.toString(period) +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		HourMinutePeriodBean bean = (HourMinutePeriodBean) o;

		// Compares hour, minute and period contents; days and sortPeriod are ignored, matching
		// hashCode.
		if (hour != null ?!hour.equals(bean.hour) : bean.hour != null) return false;
		if (minute != null ? !minute.equals(bean.minute) : bean.minute != null)
			return false;
		return Arrays.equals(period, bean.period);

	}

	@Override
	public int hashCode() {
		int result = hour != null ? hour.hashCode() : 0;
		result = 31 * result + (minute != null ? minute.hashCode() : 0);
		result = 31 * result + Arrays.hashCode(period);
		return result;
	}
}
