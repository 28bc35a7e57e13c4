package com.ellaza.android.manager.overlay.poi;

import com.ellaza.android.listener.PoiEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;

/** The favourites layer's clicks, told as POI events. */
public class FavoriteOverlays {
	private static final FavoriteOverlays overlay = new FavoriteOverlays();
	private WeakGenericListeners<PoiEventInfo> clickListeners = new WeakGenericListeners<PoiEventInfo>();

	public static FavoriteOverlays getOverlay() {
		return overlay;
	}

	public void addClickListener(Listener.GenericListener<PoiEventInfo> l) {
		clickListeners.add(l);
	}
}
