package com.ellaza.android.mapbarmap.util.listener;

import com.ellaza.android.mapbarmap.util.listener.Listener.GenericListener;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Holds typed event listeners weakly and hands every live one the same event object on
 * conveyEvent. A listener registered during a dispatch, for example from inside onEvent on the
 * same thread, lands in cache, receives the current event after the main pass and is then
 * registered weakly.
 */
public class WeakGenericListeners<E extends BaseEventInfo> {
	
	private LinkedList<GenericListener> cache = new LinkedList<GenericListener>();
	private WeakReferenceList<GenericListener> references = new WeakReferenceList<GenericListener>();
	/**
	 * Set for the length of the weak-list pass so add diverts new listeners to cache.
	 */
	private boolean iterable;
	
	/**
	 * 以弱引用的形式注册本接口的实现类。 .<br>
	 * 弱引用的好处在于，如果某个对象不再有 其他的强引用，则该对象将能被回收。否则，可能出现某个不再使用的对象因为本处注册的监听的存在而不能被回收。
	 * 
	 * @param l
	 *            要注册的接口实现类
	 * @see GenericListener
	 */
	public synchronized void add(GenericListener<E> l) {
		if (iterable) {
			cache.add(l);
		} else {
			references.add(l);
		}
	}
	
	@SuppressWarnings("unchecked")
	public synchronized void conveyEvent(E info) {
		iterable = true;
		for (Iterator<WeakReference> it = references.getReferences().iterator(); it.hasNext();) {
			// Null here means the listener has already been collected.
			GenericListener l = (GenericListener) it.next().get();
			if (l != null) {
				l.onEvent(info);
			}
		}
		iterable = false;
		for (Iterator<GenericListener> it = cache.iterator(); it.hasNext(); ) {
			GenericListener l = it.next();
			l.onEvent(info);
			// iterable is false again, so this add goes straight to the weak list.
			add(l);
		}
		cache.clear();
	}
}
