/*
 * Forwards page lifecycle, events and errors to MapbarMobStat using the global context, logging
 * under LogTag.ANALYSIS when that tag is loggable. An event can be sent at once through sendEvent,
 * assembled piece by piece with the Event builder, or merged through runDelayed. runDelayed hands
 * keyed tasks to a single MutexLastFrequencyReducer that is built lazily. currentPage keeps the
 * last name passed to onPageStart.
 */
package com.umeng.social;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.reducer.MutexLastFrequencyReducer;
import com.ellaza.android.statistics.api.MapbarMobStat;

public class UMengAnalysis {
	private static String currentPage;

	/**
	 * Only logs; neither this nor onPause reaches MapbarMobStat.
	 */
	private static void onResume() {
		if (Log.isLoggable(LogTag.ANALYSIS, 2)) {
			Log.d(LogTag.ANALYSIS, " -->> ");
		}
	}
	
	private static void onPause() {
		if (Log.isLoggable(LogTag.ANALYSIS, 2)) {
			Log.d(LogTag.ANALYSIS, " -->> ");
		}
	}
	
	public static void onPageStart(String pageName) {
		if (Log.isLoggable(LogTag.ANALYSIS, 2)) {
			Log.d(LogTag.ANALYSIS, "start -->> pageName=" + pageName);
		}
		// Recorded before the stat call, so currentPage is updated even if the forward fails.
		currentPage = pageName;
		MapbarMobStat.onPageStart(GlobalUtil.getContext(), pageName);
	}
	
	public static void onPageEnd(String pageName) {
		if (Log.isLoggable(LogTag.ANALYSIS, 2)) {
			Log.d(LogTag.ANALYSIS, "end -->> pageName=" + pageName);
		}
		MapbarMobStat.onPageEnd(GlobalUtil.getContext(), pageName);
	}
	
	public static void onKill() {
	}
	
	/**
	 * ### 发送延迟的事件。
	 * <p>
	 * ### 应用场景举例：当响应点击事件时，需要减少不确定因素的影响（比如用户来回的快速点击），来精确、稳定地反应用户的行为。
	 * 
	 * @param eventId
	 * @param eventNamePrefix
	 * @param eventNameSuffix
	 */
	public static void sendEventDelayed(final String eventId, final String eventNamePrefix,
	      final String eventNameSuffix) {
		// The key is only the prefix, so calls that share a prefix but differ in suffix compete
		// for one key. For example, "tab_" with "a" and then "tab_" with "b" both use "tab_". The
		// full name is built only when the surviving task runs.
		runDelayed(eventNamePrefix, new Runnable() {
			@Override
			public void run() {
				sendEvent(eventId, eventNamePrefix + eventNameSuffix);
			}
		});
	}

	/**
	 * ### 延迟执行指定的任务，通过合并多次请求减少频繁执行。
	 * <p>
	 * ### 注意，这里只适用在【上报日志、发送统计】这样的应用场景。
	 * 
	 * @param key
	 *           接受相同key的任务，同时只有一个在进行执行，如果遇到相同任务的话，将会覆盖
	 * @param runnable
	 */
	public static void runDelayed(String key, Runnable runnable) {
		InstanceHolder.delayExecutor.runDelayed(key, runnable);
	}

	private static final class InstanceHolder {
		/**
		 * The JVM initializes InstanceHolder on first access to delayExecutor, so the reducer
		 * (built with 10 * 1000) is created on the first runDelayed call rather than when
		 * UMengAnalysis loads.
		 */
		private static final MutexLastFrequencyReducer delayExecutor = new MutexLastFrequencyReducer(10 * 1000);
	}

	public static void sendEvent(String eventId, String eventName) {
		if (Log.isLoggable(LogTag.ANALYSIS, 3)) {
			Log.i(LogTag.ANALYSIS, " -->> , eventId = " + eventId + ", eventName = " + eventName);
		}
		MapbarMobStat.onEvent(GlobalUtil.getContext(), eventId, eventName);
	}

	public static void reportError(String errorMessage) {
		MapbarMobStat.onError(GlobalUtil.getContext(), errorMessage);
	}

	/**
	 * The match is exact and case-sensitive: only "error" gives type 0, while "Error", any other
	 * string or null gives 1.
	 */
	public static void reportErrorForMapbar(String typeStr, String title, String content) {
		// 0 为 error，其他为 warning
		int type = "error".equals(typeStr) ? 0 : 1;
		MapbarMobStat.onError(GlobalUtil.getContext(), type, title, content);
	}

	/**
	 * Passing true changes nothing; only false calls stopCatchError.
	 */
	public static void enableCatchUncaughtExceptions(boolean catchError) {
		if (!catchError) {
			MapbarMobStat.stopCatchError();
		}
	}

	public static Event obtainEvent(String eventId, String eventName) {
		return new Event(eventId, eventName);
	}
	
	/**
	 * Accumulates one event name from a base name plus optional suffixes, then sends it through
	 * sendEvent. For example, obtainEvent("id", "open").add("a").add(false, "b").add("c") sends
	 * "opena+c".
	 */
	public static class Event {
		
		private String eventId = null;
		private StringBuilder eventNameStringBuilder = new StringBuilder();
		private boolean added = false;
		
		public Event(String eventId, String eventName) {
			super();
			this.eventId = eventId;
			this.eventNameStringBuilder.append(eventName);
		}
		
		public Event add(String eventNameSuffix) {
			return add(true, eventNameSuffix);
		}
		
		/**
		 * When addable is false, nothing is appended, but this is still returned so chained calls
		 * keep working.
		 */
		public Event add(boolean addable, String eventNameSuffix) {
			if (addable) {
				// The first suffix is joined to the base name with no separator; each later one is
				// preceded by "+".
				if (added) {
					eventNameStringBuilder.append("+");
				} else {
					added = true;
				}
				this.eventNameStringBuilder.append(eventNameSuffix);
			}
			return this;
		}
		
		/**
		 * The builder is not reset, so repeated calls send the same accumulated name again.
		 */
		public void send() {
			sendEvent(this.eventId, this.eventNameStringBuilder.toString());
		}
		
	}
}
