package com.ellaza.android.manager;

import com.ellaza.android.manager.overlay.OverlayManager;
import com.ellaza.android.query.bean.Poi;

/** Keeps the map's home and company marks in step when an often address is set. */
public class OftenAddressManager {
	public static final class InstanceHolder {
		public static final OftenAddressManager INSTANCE = new OftenAddressManager();
	}

	/** trench 1 home, 2 company; source says who set it (1 the detail page). */
	public void onOftenAddressSetup(Poi poi, int trench, int source) {
		if (trench == 1) {
			OverlayManager.getInstance().setHomeFavorite(poi);
		} else if (trench == 2) {
			OverlayManager.getInstance().setCompanyFavorite(poi);
		}
	}
}
