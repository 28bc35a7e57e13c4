/*
 * Holds parameterless listeners by weak reference and, on each dispatch, notifies only those the
 * given filter accepts. Listeners added while a dispatch is running are parked in a strong list
 * and moved into the weak list once the pass over it ends, so the weak list is never changed while
 * it is being iterated.
 */
package com.ellaza.android.mapbarmap.util.listener;

import com.ellaza.android.mapbarmap.util.listener.Listener.SuccinctListener;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class WeakFilterSuccinctListeners {
	
	private LinkedList<SuccinctListener> cache = new LinkedList<Listener.SuccinctListener>();
	private WeakReferenceList<SuccinctListener> references = new WeakReferenceList<Listener.SuccinctListener>();
	/**
	 * True only while conveyEvent walks the weak list; add checks it to choose cache over the weak
	 * list.
	 */
	private boolean iterable;

	public synchronized void add(SuccinctListener l) {
		if (iterable) {
			cache.add(l);
		} else {
			references.add(l);
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized void conveyEvent(EventFilter filter) {
		iterable = true;
		for (Iterator<WeakReference> it = references.getReferences().iterator(); it.hasNext();) {
			// A listener collected since the last purge comes back as null and is skipped before
			// the filter sees it.
			SuccinctListener l = (SuccinctListener) it.next().get();
			if (l != null && filter.onFilter(l)) {
				l.onEvent();
			}
		}
		iterable = false;
		// Listeners added during dispatch get this event here if the filter accepts them, then are
		// registered weakly now that the flag is off.
		for (Iterator<SuccinctListener> it = cache.iterator(); it.hasNext(); ) {
			SuccinctListener l = it.next();
			if (filter.onFilter(l)) {
				l.onEvent();
			}
			add(l);
		}
		cache.clear();
	}
	
	public interface EventFilter<T> {
		boolean onFilter(T l);
	}
}
