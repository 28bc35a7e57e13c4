package com.ellaza.android.mapbarmap.util.listener;

/** What a GenericListener receives: the event (an enum constant) and, in subclasses, its data. */
public class BaseEventInfo<E extends Enum> {
	private E event;

	public BaseEventInfo() {
	}

	public BaseEventInfo(E event) {
		this.event = event;
	}

	public E getEvent() {
		return event;
	}

	public void setEvent(E event) {
		this.event = event;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{event=" + event + '}';
	}
}
