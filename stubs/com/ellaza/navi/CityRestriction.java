// Stand-in for the native engine's city traffic restriction value.
package com.ellaza.navi;

import com.ellaza.mapdal.Range;

import java.util.ArrayList;
import java.util.List;

public class CityRestriction {
	public List<RestrictionItem> restrictionItems = new ArrayList<RestrictionItem>();
	public static class RestrictionItem {
		public Range range = new Range();
	}
}
