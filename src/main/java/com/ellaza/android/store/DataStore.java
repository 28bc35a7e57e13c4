package com.ellaza.android.store;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.query.bean.QueryParams;

/** Shared values that start-up steps wait for; listeners hear each change. */
public class DataStore {
	public static class Item {
		private Object value;
		private WeakSuccinctListeners listeners = new WeakSuccinctListeners();

		public Item(Object value) {
			this.value = value;
		}

		public Object get() {
			return value;
		}

		public void set(Object value) {
			this.value = value;
			listeners.conveyEvent();
		}

		public void addListener(Listener.SuccinctListener l) {
			listeners.add(l);
		}
	}

	/** The query parameters (QueryParams) of the search service: its defaults until a change sets others. */
	public static final Item paramsStore = new Item(new QueryParams());
}
