package com.ellaza.android.manager;

import com.umeng.social.UMengAnalysis;

/** Reports how searches are used: the time spent typing and the keywords searched. */
public class SearchStatistics {
	public static void recordCostTime(int costMillis) {
		UMengAnalysis.sendEvent("search", "search_cost_time_" + (costMillis / 1000) + "s");
	}

	public static void recordKeyword(String keyword) {
		UMengAnalysis.sendEvent("search_keyword", keyword);
	}
}
