package com.ellaza.android.manager;

import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.bean.ViolationItem;
import com.ellaza.violation.bean.ViolationRecord;
import com.ellaza.violation.manager.AuthorityManager;
import com.ellaza.violation.manager.ViolationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The violation hot spots: the places where the user's cars were booked, most often first. */
public class IllegalInfoManager {

	public static class IllegalOverlayConfigs {
		/** The kinds of violation overlay that can be shared. */
		public enum NetOverlayType {
			HIGH_INCIDENCE_ILLEGAL, ILLEGAL_PARKING, BRIDGE_THREE_LIMIT
		}
	}

	private IllegalInfoManager() {
	}

	/** Each entry: address and the number of violations booked there, over every car's queried record. */
	public static List<Map.Entry<String, Integer>> getHotSpots() {
		Map<String, Integer> counts = new HashMap<String, Integer>();
		for (CarInfoBean car : ViolationManager.getInstance().getCachedCars().values()) {
			ViolationRecord record = AuthorityManager.getInstance().getCachedRecord(car);
			if (record == null || record.getViolations() == null) {
				continue;
			}
			for (ViolationItem item : record.getViolations()) {
				String place = item.getAddress();
				if (place != null && place.length() > 0) {
					Integer n = counts.get(place);
					counts.put(place, n == null ? 1 : n + 1);
				}
			}
		}
		List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
			@Override
			public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
				return b.getValue() - a.getValue();
			}
		});
		return list;
	}
}
