// Stand-in for the native engine's search result layer: holds the POIs and the selection; a tap on
// one of them (MapRenderer.clickPoi) goes to the layer's listeners.
package com.ellaza.map;

import com.ellaza.mapdal.PoiItem;

import java.util.ArrayList;

public class PoiSearchResultLayer {
	public interface PoiClickedListener { void onPoiClicked(PoiItem poi); }
	MapRenderer renderer;
	private ArrayList<PoiClickedListener> listeners = new ArrayList<PoiClickedListener>();
	private ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
	private PoiItem selected;

	public PoiSearchResultLayer(MapRenderer renderer) { this.renderer = renderer; renderer.poiLayers.add(this); }
	public void addPoiClickListener(PoiClickedListener l) { listeners.add(l); }
	public void setPoiItems(ArrayList<PoiItem> items) { pois = new ArrayList<PoiItem>(items); }
	public void setSinglePoiItem(PoiItem item, boolean select) {
		pois.clear();
		pois.add(item);
		selected = select ? item : null;
	}
	public void setSelectedPoiItem(PoiItem item) { selected = item; }
	public void unselectPoiItem() { selected = null; }
	public void removePoiItem(PoiItem item) { pois.remove(item); if (selected == item) selected = null; }
	public void clearAllPois() { pois.clear(); selected = null; }
	public ArrayList<PoiItem> getPoiItems() { return pois; }
	public void release() { clearAllPois(); listeners.clear(); renderer.poiLayers.remove(this); }
	void click(PoiItem poi) {
		for (PoiClickedListener l : new ArrayList<PoiClickedListener>(listeners)) l.onPoiClicked(poi);
	}
}
