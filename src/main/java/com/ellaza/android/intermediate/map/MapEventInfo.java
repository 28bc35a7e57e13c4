package com.ellaza.android.intermediate.map;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * A camera change phase (START, ING, END) with the source that caused it. isTouching() touching,
 * isDeferred() END events held back, isAnimating() animating; recordSource(source) records the source
 * of a change, setEndSource(source) the one that ends it, hasSource(source) asks whether either is
 * that source (compared by name, so any enum of sources with the same constant names matches),
 * clearSources() forgets both after END.
 */
public abstract class MapEventInfo extends BaseEventInfo<MapScheduleEventType> {
	private Object source;
	private Object endSource;

	public MapEventInfo() {
		setEvent(MapScheduleEventType.END);
	}

	public abstract boolean isTouching();

	public abstract boolean isDeferred();

	public abstract boolean isAnimating();

	public void recordSource(MapCameraChangeSource source) {
		if (source != null) {
			this.source = source;
		}
	}

	public boolean hasSource(Object source) {
		String name = String.valueOf(source);
		return source != null && (name.equals(String.valueOf(this.source)) || name.equals(String.valueOf(endSource)));
	}

	/** Called after each START or ING event; the recorded source stays until clearSources(). */
	public void afterDispatch() {
	}

	public void setEndSource(MapCameraChangeSource source) {
		endSource = source;
	}

	public void clearSources() {
		source = null;
		endSource = null;
	}

	public Object getSource() {
		return source != null ? source : endSource;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{event=" + getEvent() + ", source=" + source + ", endSource=" + endSource + "}";
	}
}
