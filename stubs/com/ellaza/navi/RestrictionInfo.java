// Stand-in for the native engine's RestrictionInfo value: the city restrictions a route passes through.
package com.ellaza.navi;

import java.util.ArrayList;

public class RestrictionInfo {
	public ArrayList<CityRestriction> cityRestrictions = new ArrayList<CityRestriction>();
}
