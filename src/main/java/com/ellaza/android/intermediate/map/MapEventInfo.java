package com.ellaza.android.intermediate.map;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * A camera change phase (START, ING, END) with the source that caused it. a() touching, b() END
 * events held back, c() animating; b(source) records the source of a change, d(source) the one that
 * ends it, c(source) asks whether either is that source (compared by name, so any enum of sources
 * with the same constant names matches), e() forgets both after END.
 */
public abstract class MapEventInfo extends BaseEventInfo<MapScheduleEventType> {
	private Object source;
	private Object endSource;

	public MapEventInfo() {
		setEvent(MapScheduleEventType.END);
	}

	public abstract boolean a();

	public abstract boolean b();

	public abstract boolean c();

	public void b(MapCameraChangeSource source) {
		if (source != null) {
			this.source = source;
		}
	}

	public boolean c(Object source) {
		String name = String.valueOf(source);
		return source != null && (name.equals(String.valueOf(this.source)) || name.equals(String.valueOf(endSource)));
	}

	/** Called after each START or ING event; the recorded source stays until e(). */
	public void d() {
	}

	public void d(MapCameraChangeSource source) {
		endSource = source;
	}

	public void e() {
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
