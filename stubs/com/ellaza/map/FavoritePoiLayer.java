// Stand-in for the native engine's favourites layer: holds the home, company and favourite items.
package com.ellaza.map;

import com.ellaza.mapdal.NcPoiFavoriteItem;

import java.util.ArrayList;

public class FavoritePoiLayer {
	public interface Listener {
		void onHomeClicked(NcPoiFavoriteItem item);
		void onCompanyClicked(NcPoiFavoriteItem item);
		void onFavPoiClicked(NcPoiFavoriteItem item);
	}
	private MapRenderer renderer;
	private ArrayList<Listener> listeners = new ArrayList<Listener>();
	private ArrayList<NcPoiFavoriteItem> items = new ArrayList<NcPoiFavoriteItem>();
	private NcPoiFavoriteItem home, company, selected;

	public FavoritePoiLayer(MapRenderer renderer) { this.renderer = renderer; }
	public void addListener(Listener l) { listeners.add(l); }
	public void syncItems(ArrayList<NcPoiFavoriteItem> items) { this.items = items == null ? new ArrayList<NcPoiFavoriteItem>() : new ArrayList<NcPoiFavoriteItem>(items); }
	public ArrayList<NcPoiFavoriteItem> getItems() { return items; }
	public void setHomeItem(NcPoiFavoriteItem item) { home = item; }
	public void setCompanyItem(NcPoiFavoriteItem item) { company = item; }
	public void selectItem(NcPoiFavoriteItem item) { selected = item; }
	public void unselectAll() { selected = null; }
}
