package com.ellaza.android.manager.overlay;

import com.ellaza.android.listener.OverlayEventInfo;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of POIs shown on the map through OverlayManager, one OverlayItem each (made by
 * createItem). show replaces the shown POIs, clear removes them; item events go to onItemEvent and
 * then to the click listeners.
 */
public abstract class PoiOverlayLayer {
	private List<OverlayItem<Poi>> items = new ArrayList<OverlayItem<Poi>>();
	private List<Listener.GenericListener<OverlayEventInfo>> clickListeners = new ArrayList<Listener.GenericListener<OverlayEventInfo>>();

	private Listener.GenericListener<OverlayEventInfo> itemListener = new Listener.GenericListener() {
		@Override
		public void onEvent(BaseEventInfo event) {
			onItemEvent((OverlayEventInfo) event);
		}
	};

	protected abstract OverlayItem<Poi> createItem(Poi poi);

	/** Passes the event on to the click listeners. */
	protected void onItemEvent(OverlayEventInfo overlayEventInfo) {
		for (Listener.GenericListener<OverlayEventInfo> l : new ArrayList<Listener.GenericListener<OverlayEventInfo>>(clickListeners)) {
			l.onEvent(overlayEventInfo);
		}
	}

	public void addClickListener(Listener.GenericListener<OverlayEventInfo> l) {
		clickListeners.add(l);
	}

	public void show(List<Poi> pois) {
		clear();
		for (Poi poi : pois) {
			OverlayItem<Poi> item = createItem(poi);
			item.addListener(itemListener);
			items.add(item);
			OverlayManager.getInstance().addMark(item);
		}
	}

	public void clear() {
		for (OverlayItem<Poi> item : items) {
			OverlayManager.getInstance().removeMark(item);
		}
		items.clear();
	}

	public List<OverlayItem<Poi>> getItems() {
		return items;
	}
}
