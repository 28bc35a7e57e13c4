/*
 * Picks the assembler subclass for a POI's topic type, refreshes its flags and returns its built
 * item list.
 */
package com.ellaza.android.view.assemble.poidetail;

import android.support.annotation.Nullable;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.AssembleItem;

import java.util.List;

/**
 * 组装工厂
 */
public class PoiAssemblerFactory {

	@Nullable
	public static List<AssembleItem> createItems(Poi poi) {
		PoiAssemblable assemblable = null;
		// Types 0 to 5 map to location, restaurant, gas station, rank, parking and phone; any
		// other value leaves assemblable null and the method returns null.
		switch (poi.getTopicType()) {
		case 0:
			assemblable = new PoiLocationAssembler(poi);
			break;
		case 1:
			assemblable = new PoiRestaurantAssembler(poi);
			break;
		case 2:
			assemblable = new PoiGasStationAssembler(poi);
			break;
		case 3:
			assemblable = new PoiRankAssembler(poi);
			break;
		case 4:
			assemblable = new PoiParkingAssembler(poi);
			break;
		case 5:
			assemblable = new PoiPhoneAssembler(poi);
			break;
		default:
			break;
		}
		List<AssembleItem> items = null;
		if (assemblable != null) {
			// Flags must be set before buildItems, which reads them.
			assemblable.updateFlags();
			items = assemblable.buildItems();
		}
		return items;
	}
}
