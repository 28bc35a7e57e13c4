/*
 * Keeps the home, company and favourite POIs in memory and mirrors every change into
 * OverlayManager's favourite layer. Clicks on that layer come back through
 * FavoritePoiLayer.Listener and are re-sent as CLICK PoiEventInfo events, carrying the matching
 * Poi, to listeners added with addListener. Favourite clicks are resolved by index, so the local
 * list and the overlay layer must hold favourites in the same order.
 */
package com.ellaza.android.manager.overlay;

import com.ellaza.android.listener.POIEventType;
import com.ellaza.android.listener.PoiEventInfo;
import com.ellaza.android.manager.overlay.OverlayManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.FavoritePoiLayer;
import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.mapdal.PoiItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PoiFavoritesManager {
	private Poi home;
	private Poi company;
	private ArrayList<Poi> favorites;
	/**
	 * Receivers of the click events built in the layer listener below.
	 */
	private WeakGenericListeners<PoiEventInfo> listeners;
	private OverlayManager overlayManager;

	private PoiFavoritesManager() {
		favorites = new ArrayList<Poi>();

		listeners = new WeakGenericListeners<PoiEventInfo>();

		overlayManager = OverlayManager.getInstance();
		overlayManager.addFavoriteListener(new FavoritePoiLayer.Listener() {
			@Override
			public void onHomeClicked(NcPoiFavoriteItem item) {
				PoiEventInfo eventInfo = new PoiEventInfo();
				eventInfo.setEvent(POIEventType.CLICK);
				// Sends home as stored; it is null if setHome was never called or after clear.
				eventInfo.setPoi(home);
				listeners.conveyEvent(eventInfo);
			}

			@Override
			public void onCompanyClicked(NcPoiFavoriteItem item) {
				PoiEventInfo eventInfo = new PoiEventInfo();
				eventInfo.setEvent(POIEventType.CLICK);
				eventInfo.setPoi(company);
				listeners.conveyEvent(eventInfo);
			}

			@Override
			public void onFavPoiClicked(NcPoiFavoriteItem item) {
				PoiEventInfo eventInfo = new PoiEventInfo();
				eventInfo.setEvent(POIEventType.CLICK);
				eventInfo
						.setPoi(favorites.get(overlayManager.indexOfFavorite(item)));
				listeners.conveyEvent(eventInfo);

				if (com.ellaza.android.mapbarmap.log.Log.isLoggable(
						LogTag.CLICK, 2)) {
					com.ellaza.android.mapbarmap.log.Log.d(LogTag.CLICK, " -->> , this = " + this + ", item = "
							+ item);
				}

			}
		});
	}

	public Poi getHome() {
		return home;
	}

	public Poi getCompany() {
		return company;
	}

	public ArrayList<Poi> getFavorites() {
		// Returns the live list, so changes made through it bypass the overlay layer.
		return favorites;
	}

	/**
	 * Matches by latitude and longitude only, checking home, then company, then favourites in list
	 * order; the first match's engine item is returned, and null if poi is null or nothing
	 * matches.
	 */
	public PoiItem findPoiItem(Poi poi) {
		if (poi == null) {
			return null;
		} else if (poi.isLatLonEquals(home)) {
			return home.getPoiItem();
		} else if (poi.isLatLonEquals(company)) {
			return company.getPoiItem();
		} else {
			for (Poi favorite : favorites) {
				if (poi.isLatLonEquals(favorite)) {
					return favorite.getPoiItem();
				}
			}
		}
		return null;
	}

	private static final class InstanceHolder {
		private static final PoiFavoritesManager instance = new PoiFavoritesManager();
	}

	public static PoiFavoritesManager getInstance() {
		return InstanceHolder.instance;
	}

	public void addListener(Listener.GenericListener<PoiEventInfo> listener) {
		listeners.add(listener);
	}

	public void reset() {
		overlayManager.unselectFavorites();
	}

	public void setHome(Poi home) {
		overlayManager.setHomeFavorite(home);

		this.home = home;
	}

	public void setCompany(Poi company) {
		overlayManager.setCompanyFavorite(company);

		this.company = company;
	}

	public void setFavorites(List<Poi> favorites) {
		// null is ignored entirely, while an empty list clears both the local list and the layer.
		if (favorites != null) {
			this.favorites.clear();
			this.favorites.addAll(favorites);
			overlayManager.syncFavorites(favorites);
		}
	}

	public void addFavorite(Poi favorite) {

		this.favorites.add(favorite);

		overlayManager.addFavorite(favorite);
	}

	public void removeFavorite(Poi favorite) {

		if (Log.isLoggable(LogTag.POI_DETAIL, 3))
			Log.i(LogTag.POI_DETAIL, " -->> , poi = " + favorite
					+ ", pois before= " + favorites.size() + ", pois before = "
					+ favorites);

		// Every favourite at the same latitude and longitude is removed, not just the first;
		// result only feeds the log.
		boolean result = false;
		Iterator<Poi> iterator = this.favorites.iterator();
		while (iterator.hasNext()) {
			Poi poi = iterator.next();
			if (favorite.getLat() == poi.getLat()
					&& favorite.getLon() == poi.getLon()) {
				iterator.remove();
				result = true;
			}
		}

		if (Log.isLoggable(LogTag.POI_DETAIL, 3))
			Log.i(LogTag.POI_DETAIL, " -->> , result= " + result
					+ ", pois after= " + favorites.size() + ", pois after= "
					+ favorites);

		// The overlay layer is asked to remove the favourite even when nothing matched locally.
		overlayManager.removeFavorite(favorite);
	}

	public void clear() {

		company = null;
		home = null;
		favorites.clear();

		// The layer is given null for favourites, home and company, matching the cleared fields.
		overlayManager.syncFavorites(null);
		overlayManager.setHomeFavorite(null);
		overlayManager.setCompanyFavorite(null);
	}
}
