/*
 * Times one navigation and reports it as an analytics event. begin records a start time. end
 * converts the elapsed time to minutes, rounds them up to a 5-minute step capped at 120, and sends
 * one event chosen by the active navigation mode. startTime is the only state the two calls share,
 * and 0 in it means no timer is running.
 */
package com.ellaza.android.util;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.log.Log;
import com.umeng.social.UMengAnalysis;

/**
 * 导航时间的统计
 *
 */
public class NaviTimeAnalysis {
	
	/**
	 * The holder is initialized on the first getInstance call, so the single instance is created
	 * lazily.
	 */
	private static final class SingletonHolder {
		//SUPPRESS CHECKSTYLE
		private static final NaviTimeAnalysis INSTANCE = new NaviTimeAnalysis();
	}
	
	private long startTime = 0;
	
	private NaviTimeAnalysis() {
		
	}
	
	public static NaviTimeAnalysis getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * 开始计时
	 */
	public void begin() {
		if(Log.isLoggable("NaviTimeAnalysis", 2)) {
			Log.d("NaviTimeAnalysis", "begin() -->> ");
		}
		
		// Only the first begin is kept. Later calls before end leave the original start time.
		if(startTime == 0) {
			if(Log.isLoggable("NaviTimeAnalysis", 2)) {
				Log.d("NaviTimeAnalysis", "begin() if -->> ");
			}
			startTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * 结束计时
	 */
	public void end() {
		if(Log.isLoggable("NaviTimeAnalysis", 2)) {
			Log.d("NaviTimeAnalysis", "end() -->> ");
		}
		if(startTime != 0) {
			long startedAt = startTime;
			// Cleared before reporting, so a second end sends nothing and the next begin starts
			// a new timer.
			startTime = 0;
			int timeConsuming = (int) (System.currentTimeMillis() - startedAt);
			if(Log.isLoggable("NaviTimeAnalysis", 2)) {
				Log.d("NaviTimeAnalysis", "end() -->> " + "timeConsuming=" + timeConsuming);
			}
			
			int minutes = timeConsuming / (60 * 1000);
			if(Log.isLoggable("NaviTimeAnalysis", 2)) {
				Log.d("NaviTimeAnalysis", "end() -->> " + "minutes=" + minutes);
			}
			
			// 规定单位为5分钟，数据上传时的取整规则引起的误差最大约为5分钟。超过上限时按上限计。
			final int unit = 5;
			final int max = 120;
			
			int reportedMinutes = max;
			if (minutes <= max) {
				if(minutes < 0) {
					reportedMinutes = 0;
				} else {
					// Worked cases: 7 gives remainder 2 and reports 7 - 2 + 5 = 10. 10 is reported
					// unchanged. 121 skips this block and reports 120. A negative value, for
					// example after a clock change, reports 0.
					int round = minutes % unit;
					if(Log.isLoggable("NaviTimeAnalysis", 2)) {
						Log.d("NaviTimeAnalysis", "end() -->> " + "remainder=" + round);
					}
					if (round <= 0 || round >= 5) {
						reportedMinutes = minutes;
					}else{
						reportedMinutes = minutes - round + unit;
					}
				}
			}
			if(Log.isLoggable("NaviTimeAnalysis", 2)) {
				Log.d("NaviTimeAnalysis", "end() -->> " + "reportedMinutes=" + reportedMinutes);
			}
			
			// Walk navigation is checked before group navigation, so if both are active the walk
			// event is sent.
			if (NaviStatus.NAVI_WALK.isActive()) {//步行导航
				UMengAnalysis.sendEvent("walk_navi_time_event", 
						"步行导航过程耗时大约：" + reportedMinutes + "分钟");
			} else if (NaviStatus.GROUP_NAVI.isActive()) {
				UMengAnalysis.sendEvent("group_navi_time_event", 
						"群组导航过程耗时大约：" + reportedMinutes + "分钟");
			} else {
				UMengAnalysis.sendEvent("navi_time_event", 
						"导航过程耗时大约：" + reportedMinutes + "分钟");
			}
		}
	}
	
}
