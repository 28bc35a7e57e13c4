package com.ellaza.android.mapbarmap.util.listener;

import com.ellaza.android.mapbarmap.util.listener.Listener.SimpleListener;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/** Weakly held SimpleListeners, each told of one enum value; like WeakGenericListeners. */
public class WeakSimpleListeners<E extends Enum> {

	private LinkedList<SimpleListener> cache = new LinkedList<SimpleListener>();
	private WeakReferenceList<SimpleListener> references = new WeakReferenceList<SimpleListener>();
	private boolean iterable;

	public synchronized void add(SimpleListener<E> l) {
		if (iterable) {
			cache.add(l);
		} else {
			references.add(l);
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized void conveyEvent(E event) {
		iterable = true;
		for (Iterator<WeakReference> it = references.getReferences().iterator(); it.hasNext();) {
			SimpleListener l = (SimpleListener) it.next().get();
			if (l != null) {
				l.onEvent(event);
			}
		}
		iterable = false;
		for (Iterator<SimpleListener> it = cache.iterator(); it.hasNext();) {
			SimpleListener l = it.next();
			l.onEvent(event);
			add(l);
		}
		cache.clear();
	}
}
