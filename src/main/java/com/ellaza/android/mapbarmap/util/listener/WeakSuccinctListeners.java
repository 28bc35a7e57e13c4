/*
 * Notifies every live weakly held parameterless listener on conveyEvent. Registrations made during
 * a dispatch are collected in cache, fired once after the weak pass, and then moved into the weak
 * list, because the weak list must not change while it is iterated.
 */
package com.ellaza.android.mapbarmap.util.listener;

import com.ellaza.android.mapbarmap.util.listener.Listener.SuccinctListener;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class WeakSuccinctListeners {

	private LinkedList<SuccinctListener> cache = new LinkedList<Listener.SuccinctListener>();
	private WeakReferenceList<SuccinctListener> references = new WeakReferenceList<Listener.SuccinctListener>();
	/**
	 * True only during the weak-list pass in conveyEvent.
	 */
	private boolean iterable;

	/**
	 * 以弱引用的形式注册本接口的实现类。 .<br>
	 * 弱引用的好处在于，如果某个对象不再有
	 * 其他的强引用，则该对象将能被回收。否则，可能出现某个不再使用的对象因为本处注册的监听的存在而不能被回收。
	 * 
	 * @param l
	 *            要注册的接口实现类
	 * @see SuccinctListener
	 */
	public synchronized void add(SuccinctListener l) {
		if (iterable) {
			cache.add(l);
		} else {
			references.add(l);
		}
	}

	public synchronized void conveyEvent() {
		iterable = true;
		for (Iterator<WeakReference> it = references.getReferences().iterator(); it.hasNext();) {
			// Collected listeners yield null and are skipped.
			SuccinctListener l = (SuccinctListener) it.next().get();
			if (l != null) {
				l.onEvent();
			}
		}
		iterable = false;
		for (Iterator<SuccinctListener> it = cache.iterator(); it.hasNext(); ) {
			SuccinctListener l = it.next();
			l.onEvent();
			// With iterable now false, add puts the listener in the weak list; an identical
			// listener already there is not stored twice.
			add(l);
		}
		cache.clear();
	}
}
