package com.ellaza.android.manager.overlay;

import android.graphics.Point;

import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.listener.OverlayEventInfo;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.Annotation;
import com.ellaza.map.Mark;
import com.ellaza.map.Overlay;
import com.ellaza.map.Vector2DF;

/**
 * One thing drawn on the map for a value (a POI, a point, an arrow...). The mark (an Annotation or
 * an Overlay) is built on first use by createOverlay(), which by default calls addToMap(), which
 * by default calls update(); subclasses override one of them and hand the mark over with
 * setOverlay, setAnnotation or addAnnotation. Icons are given as resource ids of the engine's
 * icon set with a pivot.
 */
public class OverlayItem<T> {
	/** Icon anchors: bottom centre of a pin, centre of a dot. */
	public static final Vector2DF ICON_PIVOT = new Vector2DF(0.5F, 0.9F);
	public static final Vector2DF DOT_PIVOT = new Vector2DF(0.5F, 0.5F);
	public static final Vector2DF DEFAULT_PIVOT = new Vector2DF(0.5F, 1.0F);
	public static final Vector2DF DEFAULT_ICON = new Vector2DF(0.5F, 0.5F);

	/** The shared selection placeholder; none unless set. */
	public static OverlayItem placeholder;

	/** Line widths are multiplied by this (the screen density). */
	protected float widthScale = GlobalUtil.getResources().getDisplayMetrics().density;

	private T data;
	private Mark mark;
	private Listener.GenericListener<OverlayEventInfo> listener;
	private int layerId;
	private int normalIcon = 2003, dotIcon = 2001;
	private Vector2DF normalPivot = DEFAULT_PIVOT, dotPivot = DOT_PIVOT;
	private boolean selected, selectable = true, hidden;

	public OverlayItem(T value) {
		this.data = value;
	}

	public T getData() {
		return data;
	}

	public T getValue() {
		return data;
	}

	/** A new value; a built mark moves to it. */
	public void setValue(T value) {
		data = value;
		if (mark != null && data instanceof Point) {
			mark.setPosition((Point) data);
		}
	}

	/** Builds the mark; by default through addToMap(). */
	public void createOverlay() {
		addToMap();
	}

	/** Builds the mark; by default through update(). */
	public void addToMap() {
		update();
	}

	/** Builds the mark; by default an icon annotation at getPoint(). */
	public void update() {
		if (getPoint() != null) {
			setAnnotation(new Annotation(getLayerId(), getPoint(), getIconId(), selected ? normalPivot : dotPivot));
		}
	}

	public void setOverlay(Mark mark) {
		this.mark = mark;
		if (mark != null) {
			mark.setHidden(hidden);
		}
	}

	public void setAnnotation(Annotation annotation) {
		setOverlay(annotation);
	}

	public void addAnnotation(Annotation annotation) {
		setOverlay(annotation);
	}

	public Mark getMark() {
		if (mark == null) {
			createOverlay();
		}
		return mark;
	}

	public Mark getOverlay() {
		return getMark();
	}

	public boolean isOverlay() {
		return getMark() instanceof Overlay;
	}

	/** The value's position: the point itself, or the POI's point. */
	public Point getPoint() {
		if (data instanceof Point) {
			return (Point) data;
		}
		if (data instanceof Poi) {
			return ((Poi) data).getPoint();
		}
		return mark != null ? mark.getPosition() : null;
	}

	public int getLayerId() {
		return layerId;
	}

	public void setLayerId(int layerId) {
		this.layerId = layerId;
	}

	public int getZLevel() {
		return getLayerId();
	}

	public void setNormalIcon(int iconId, Vector2DF pivot) {
		normalIcon = iconId;
		normalPivot = pivot;
	}

	public void setDotIcon(int iconId, Vector2DF pivot) {
		dotIcon = iconId;
		dotPivot = pivot;
	}

	/** The pin icon while selected, the dot otherwise. */
	public int getIconId() {
		return selected ? normalIcon : dotIcon;
	}

	public void setText(String text, int color, Vector2DF pivot) {
		if (getMark() != null) {
			getMark().setTitle(text);
		}
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected && selectable;
		if (mark instanceof Annotation) {
			((Annotation) mark).setIcon(getIconId(), this.selected ? normalPivot : dotPivot);
		}
	}

	/** Idle: nothing is going on with the item (no callout open). */
	public boolean isIdle() {
		return !isCalloutEnabled() || !selected;
	}

	public boolean isCalloutEnabled() {
		return false;
	}

	public void showCallout() {
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
		if (mark != null) {
			mark.setHidden(hidden);
		}
	}

	public void setShown(boolean shown) {
		setHidden(!shown);
	}

	public void addListener(Listener.GenericListener<OverlayEventInfo> l) {
		listener = l;
	}

	public Listener.GenericListener<OverlayEventInfo> getListener() {
		return listener;
	}

	/** Selects the item and centres the map on it. */
	public void focus() {
		OverlayManager.getInstance().setSelected(this, true);
		setSelected(true);
		if (getPoint() != null) {
			MapCameraController.getInstance().setWorldCenter(getPoint());
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + data + ", layer=" + layerId + "}";
	}
}
