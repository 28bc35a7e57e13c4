package com.ellaza.android.mapbarmap.util.listener;

/** The listener shapes the app uses: with an event info, with an enum value, or with nothing. */
public interface Listener {

	/** Receives an event info. */
	interface GenericListener<E extends BaseEventInfo> extends Listener {
		void onEvent(E info);
	}

	/** Receives one enum value. */
	interface SimpleListener<E extends Enum> extends Listener {
		void onEvent(E event);
	}

	/** Receives no data. */
	interface SuccinctListener extends Listener {
		void onEvent();
	}
}
