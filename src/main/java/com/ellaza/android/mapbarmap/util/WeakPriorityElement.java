package com.ellaza.android.mapbarmap.util;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicLong;

/** A weakly held element with a priority; sorts by priority (low first), then by the order of creation. */
public class WeakPriorityElement<T> implements Comparable<WeakPriorityElement<?>> {
	private static final AtomicLong SEQUENCE = new AtomicLong();
	private final WeakReference<T> ref;
	private final int priority;
	private final long sequence = SEQUENCE.getAndIncrement();

	public WeakPriorityElement(T element, int priority) {
		ref = new WeakReference<T>(element);
		this.priority = priority;
	}

	public T getElement() {
		return ref.get();
	}

	public int getPriority() {
		return priority;
	}

	/** Drops the element, as if it had been collected. */
	public void clear() {
		ref.clear();
	}

	@Override
	public int compareTo(WeakPriorityElement<?> o) {
		if (priority != o.priority) {
			return priority < o.priority ? -1 : 1;
		}
		return sequence < o.sequence ? -1 : (sequence == o.sequence ? 0 : 1);
	}

	@Override
	public String toString() {
		return "WeakPriorityElement{" + ref.get() + ", priority=" + priority + '}';
	}
}
