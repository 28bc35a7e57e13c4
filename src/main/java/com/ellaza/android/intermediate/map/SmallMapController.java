/*
 * Manages a second, small map drawn by a MapRenderer inside a MapView2: its visibility, viewport,
 * style class, pending style sheet, overlays and annotations. One shared instance comes from
 * getInstance. setRenderer and setSmallView must run first, since most methods use renderer or
 * smallView without a null check. setSmallViewShown and the first placement in updateSmallViewport
 * both change the view's visibility and notify the weakly held listeners through conveyEvent.
 */
package com.ellaza.android.intermediate.map;

import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.manager.overlay.OverlayItem;
import com.ellaza.map.Annotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Overlay;

/**
 * 负责管理小地图相关状态
 * 
 */
public class SmallMapController {

	public static class SingletonHolder {
		private static final SmallMapController INSTANCE = new SmallMapController();
	}

	private SmallMapController() {
	}

	public static SmallMapController getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private MapRenderer renderer;
	/**
	 * 小地图首次显示时要加载的样式表
	 */
	private String pendingStyle;
	private MapView2 smallView;
	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();

	private boolean smallViewShown = false;
	
	protected void setSmallView(MapView2 v) {
		this.smallView = v;
	}

	private MapRenderer getRenderer() {
		return renderer;
	}

	public void setRenderer(MapRenderer renderer) {
		this.renderer = renderer;
		// The dpi factor is 0.32 times the original dpi, so an original dpi of 2.0 gives 0.64.
		renderer.setDpiFactor(0.32f * GlobalUtil.getOriginalDpi());
	}

	public void setNightMode(boolean isNight) {
		if (isNight) {
			renderer.setStyleClass("night");
		} else {
			renderer.setStyleClass("DEFAULT");
		}
	}

	public void addListener(Listener.SuccinctListener l) {
		listeners.add(l);
	}

	public void setPendingStyle(String style) {
		this.pendingStyle = style;
	}

	public boolean isSmallViewShown() {
		return smallViewShown;
	}

	/**
	 * Returns true only when the flag changes, and only then are the view and the listeners told;
	 * a repeat call with the same value just logs.
	 */
	public boolean setSmallViewShown(boolean shown) {
		boolean changed = false;
		if (isSmallViewShown() != shown) {
			changed = true;
			smallViewShown = shown;
			smallView.setSmallViewVisiable(shown);
			listeners.conveyEvent();
		}
		if (Log.isLoggable(LogTag.SMAP, 3)) {
			Log.is(LogTag.SMAP, " -->> , isShow() = " + isSmallViewShown() + ", show = " + shown + ", changed = "
					+ changed);
		}
		return changed;

	}

	private Rect getViewportRect() {
		return renderer.getViewport();
	}

	/**
	 * 更新小地图的视口范围
	 * 
	 * @param newViewport
	 */
	public void updateSmallViewport(@NonNull Rect newViewport) {
		if (Log.isLoggable(LogTag.SMAP, 3)) {
			Log.is(LogTag.SMAP, " -->> , isShow() = " + isSmallViewShown() + ", getViewportRect() = "
					+ getViewportRect() + ", rect = " + newViewport);
		}
		// Acts only while shown and when the rectangle differs from the renderer's viewport. The
		// check uses the rectangle before it is shifted in place by the top-left of
		// MapCameraController's map view rect, so the caller's Rect is changed.
		if (isSmallViewShown()) {
			Rect oldViewport = getViewportRect();
			if (!newViewport.equals(oldViewport)) {
				Rect rect2 = MapCameraController.getInstance().getMapViewRect();
				newViewport.offset(-rect2.left, -rect2.top);
				smallView.setSmallViewport(newViewport);
				// An empty old viewport marks the first placement: the pending style is loaded
				// once and cleared, then the view is shown and listeners are notified.
				if (oldViewport.isEmpty()) {
					if (pendingStyle != null) {
						renderer.loadStyleSheet(pendingStyle);
						pendingStyle = null;
					}
					smallView.setSmallViewVisiable(true);
					listeners.conveyEvent();
				}
			}

		}
	}

	public void bringOverlayToTop(OverlayItem item) {
		// Skipped until a renderer is set, or when the item's overlay is not an Overlay.
		if (getRenderer() != null && item.getOverlay() instanceof Overlay) {
			renderer.bringOverlayToTop((Overlay) item.getOverlay());
		}
	}

	public void addOverlay(Overlay ol) {
		if (getRenderer() != null) {
			renderer.addOverlay(ol);
		}
	}

	public void removeOverlay(Overlay ol) {
		renderer.removeOverlay(ol);
	}

	public void addAnnotation(Annotation anno) {
		renderer.addAnnotation(anno);
	}

	public void removeAnnotation(Annotation anno) {
		renderer.removeAnnotation(anno);
	}

	public void fitWorldArea(Rect bound) {
		renderer.fitWorldArea(bound);
	}
}
