/*
 * Builds map overlay items for POIs in several styles, with one shared instance per style reached
 * through its holder class or ParkingOverlay. createItem picks icons, pivots and layer by which
 * instance it runs on, and for flagged and highlight items by the POI's type code. convert gives
 * the engine PoiItem for a POI, and clicks on items focus them unless OverlayClickController has
 * focus disabled.
 */
package com.ellaza.android.manager.overlay;

import android.text.TextUtils;

import com.ellaza.android.controller.OverlayClickController;
import com.ellaza.android.listener.OverlayEventInfo;
import com.ellaza.android.manager.overlay.OverlayItem;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.mapdal.PoiItem;

public class PoiItemConverter extends PoiOverlayLayer {
	private PoiItemConverter() {
	}

	public static PoiItemConverter getDefault() {
		// Each holder creates its instance on first use; createItem compares against these exact
		// instances.
		return DefaultHolder.instance;
	}
	public static PoiItemConverter getTraffic() {
		return TrafficHolder.instance;
	}
	public static PoiItemConverter getFlagged() {
		return FlaggedHolder.instance;
	}
	public static PoiItemConverter getRestricted() {
		return RestrictedHolder.instance;
	}
	public static PoiItemConverter getHighlight() {
		return HighlightHolder.instance;
	}

	private static final class DefaultHolder {
		private static final PoiItemConverter instance = new PoiItemConverter();
	}
	private static final class TrafficHolder {
		private static final PoiItemConverter instance = new PoiItemConverter();
	}
	private static final class FlaggedHolder {
		private static final PoiItemConverter instance = new PoiItemConverter();
	}
	private static final class RestrictedHolder {
		private static final PoiItemConverter instance = new PoiItemConverter();
	}
	private static final class HighlightHolder {
		private static final PoiItemConverter instance = new PoiItemConverter();
	}

	/** The parking POIs shown around the destination; default icons. */
	public static final class ParkingOverlay extends PoiItemConverter {
		/**
		 * Not one of the holder instances, so createItem gives its items the fallback icons of the
		 * final else branch and sets no layer id.
		 */
		private static final ParkingOverlay instance = new ParkingOverlay();

		public static ParkingOverlay getInstance() {
			return instance;
		}
	}

	public static final class PoiItemConverterInstanceHolder {
		/**
		 * Returns the same instance as getDefault.
		 */
		public static PoiItemConverter getInstance() {
			return DefaultHolder.instance;
		}
	}

	/** The engine item of a POI: the one it came from or was linked to, else a new one. */
	public PoiItem convert(Poi poi) {
		// An existing PoiItem is returned unchanged; a null poi gives null.
		if (poi == null || poi.getPoiItem() != null) {
			return poi == null ? null : poi.getPoiItem();
		}
		// A new item is built from the fit name, display point and navigation point, then given
		// the address.
		PoiItem item = new PoiItem(-1, -1, poi.getFitName(), poi.getPoint(), poi.getNaviPoint());
		item.setAddress(poi.getAddress());
		return item;
	}

	@Override
	protected OverlayItem<Poi> createItem(Poi poi) {
		PoiOverlayItem item = new PoiOverlayItem(poi);

		// Identity comparison picks the style; any other instance, including a subclass, falls
		// through to the last branch.
		if (this == DefaultHolder.instance) {
			item.setNormalIcon(2007, OverlayItem.ICON_PIVOT);
			item.setDotIcon(2013, OverlayItem.DOT_PIVOT);
			item.setLayerId(27300);

		} else if (this == FlaggedHolder.instance) {
			// Flagged items keep the layer id set here through useDefaultLayer, get icons from the
			// type code and cannot be selected.
			item.setUseDefaultLayer(true);

			applyTypeCode(item, poi);

			item.setSelectable(false);

			item.setLayerId(27900);

		} else if (this == HighlightHolder.instance) {
			item.setUseDefaultLayer(true);

			applyTypeCode(item, poi);

			item.setLayerId(27900);

		} else if (this == TrafficHolder.instance) {
			// Checked in order with contains; a type matching none of the three gets no icons here
			// but still gets layer 27500.
			if (poi.getType().contains("BRIDGE_THREE_LIMIT")) {
				item.setNormalIcon(4000, OverlayItem.ICON_PIVOT);
				item.setDotIcon(4004, OverlayItem.DOT_PIVOT);

			} else if (poi.getType().contains("HIGH_INCIDENCE_ILLEGAL")) {
				item.setNormalIcon(4001, OverlayItem.ICON_PIVOT);
				item.setDotIcon(4005, OverlayItem.DOT_PIVOT);

			} else if (poi.getType().contains("ILLEGAL_PARKING")) {
				item.setNormalIcon(4002, OverlayItem.ICON_PIVOT);
				item.setDotIcon(4006, OverlayItem.DOT_PIVOT);

			}
			item.setLayerId(27500);

		} else if (this == RestrictedHolder.instance) {
			item.setNormalIcon(4003, OverlayItem.ICON_PIVOT);
			item.setDotIcon(4007, OverlayItem.DOT_PIVOT);

			item.setLayerId(27800);

		} else {
			item.setNormalIcon(2003, OverlayItem.DEFAULT_PIVOT);
			item.setDotIcon(2001, OverlayItem.DOT_PIVOT);
		}

		return item;
	}

	private void applyTypeCode(PoiOverlayItem item, Poi poi) {
		// A null POI, an empty type code or the literal text "null" gets the fallback icons.
		if (poi == null || TextUtils.isEmpty(poi.getTypeCode())
				|| poi.getTypeCode().equals("null")) {
			item.setNormalIcon(2003, OverlayItem.ICON_PIVOT);
			item.setDotIcon(2001, OverlayItem.DOT_PIVOT);
			return;
		}

		String typeCode = poi.getTypeCode();

		// Checks run top to bottom and the first hit wins.
		if (typeCode.endsWith(",100")) {
			item.setNormalIcon(12001, OverlayItem.ICON_PIVOT);
			item.setDotIcon(11001, OverlayItem.DOT_PIVOT);

		} else if (typeCode.endsWith(",200")) {
			item.setNormalIcon(12002, OverlayItem.ICON_PIVOT);
			item.setDotIcon(11002, OverlayItem.DOT_PIVOT);

		} else if (typeCode.endsWith(",300")) {
			item.setNormalIcon(12003, OverlayItem.ICON_PIVOT);
			item.setDotIcon(11003, OverlayItem.DOT_PIVOT);

		} else if (typeCode.endsWith(",500")) {
			item.setNormalIcon(12004, OverlayItem.ICON_PIVOT);
			item.setDotIcon(11004, OverlayItem.DOT_PIVOT);

		} else if (typeCode.endsWith(",600")) {
			item.setNormalIcon(12005, OverlayItem.ICON_PIVOT);
			item.setDotIcon(11005, OverlayItem.DOT_PIVOT);

		} else if (typeCode.equals("710,700")) {
			item.setNormalIcon(12008, OverlayItem.ICON_PIVOT);
			item.setDotIcon(11008, OverlayItem.DOT_PIVOT);

		} else if (typeCode.equals("820,800")) {
			item.setNormalIcon(12009, OverlayItem.ICON_PIVOT);
			item.setDotIcon(11009, OverlayItem.DOT_PIVOT);

		} else if (typeCode.endsWith(",800")) {
			item.setNormalIcon(12006, OverlayItem.ICON_PIVOT);
			item.setDotIcon(11006, OverlayItem.DOT_PIVOT);

		} else if (typeCode.endsWith(",900")) {
			item.setNormalIcon(12007, OverlayItem.ICON_PIVOT);
			item.setDotIcon(11007, OverlayItem.DOT_PIVOT);

		} else if (typeCode.endsWith(",A00")) {
			item.setNormalIcon(12010, OverlayItem.ICON_PIVOT);
			item.setDotIcon(11010, OverlayItem.DOT_PIVOT);

		} else if (typeCode.endsWith(",C00")) {
			item.setNormalIcon(12011, OverlayItem.ICON_PIVOT);
			item.setDotIcon(11011, OverlayItem.DOT_PIVOT);

		} else if (typeCode.endsWith(",D00")) {
			item.setNormalIcon(12012, OverlayItem.ICON_PIVOT);
			item.setDotIcon(11012, OverlayItem.DOT_PIVOT);

		} else if (typeCode.equals("G90,G00")) {
			// Same icons as the restricted style.
			item.setNormalIcon(4003, OverlayItem.ICON_PIVOT);
			item.setDotIcon(4007, OverlayItem.DOT_PIVOT);

		} else if (typeCode.equals("700,700")) {
			item.setNormalIcon(12013, OverlayItem.ICON_PIVOT);
			item.setDotIcon(11013, OverlayItem.DOT_PIVOT);

		} else if (typeCode.equals("H00,H00")) {
			item.setNormalIcon(12014, OverlayItem.ICON_PIVOT);
			item.setDotIcon(11014, OverlayItem.DOT_PIVOT);

		} else {
			item.setNormalIcon(2003, OverlayItem.ICON_PIVOT);
			item.setDotIcon(2001, OverlayItem.DOT_PIVOT);

		}
	}

	@Override
	protected void onItemEvent(OverlayEventInfo overlayEventInfo) {
		// Base handling runs first; a click then focuses the item unless focus is disabled.
		super.onItemEvent(overlayEventInfo);
		switch (overlayEventInfo.getEvent()) {
		case CLICK:
			if (!OverlayClickController.InstanceHolder.instance.isFocusDisabled()) {
				overlayEventInfo.getOverlay().focus();
			}
			break;
		default:
			break;
		}
	}
}
