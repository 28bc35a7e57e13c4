/*
 * Keeps listeners as weak references tied to a reference queue, so entries for collected listeners
 * are dropped the next time add or getReferences runs.
 */
package com.ellaza.android.mapbarmap.util.listener;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 监听器的弱引用集合<br>
 * 每一个元素都以WeakReference的形式存放到集合中，集合本身不会阻止元素被GC。<br>
 * 元素被回收后，其弱引用会进入引用队列，集合借助引用队列移除失效的引用。<br>
 * 集合进行添加或获取操作之前，首先通过引用队列在集合中移除相应元素，然后再进行相应的操作。
 */
class WeakReferenceList<V> {

	LinkedList<WeakReference> references = new LinkedList<WeakReference>();
	ReferenceQueue<V> queue = new ReferenceQueue<V>();
	
	/**
	 * 向集合中添加元素
	 * 
	 * @param v 注意不要添加引用类型，他们内部已经使用了WeakReference
	 * @return true表示成功，否则false（元素为null或已存在）
	 */
	boolean add(final V v) {
		purgeCleared();
		if (v != null) {
			for (WeakReference w : references) {
				// Duplicates are judged by identity, so adding the same object twice keeps one
				// entry while equal but distinct objects are both kept.
				if (w.get() == v) {
					return false;
				}
			}
			// Registering with queue is what lets purgeCleared find this reference after its
			// referent is collected.
			return references.add(new WeakReference(v, queue));
		}
		return false;
	}
	
	/**
	 * 获取引用及其对应元素的集合。可以直接遍历得到具体元素。<br>
	 * 注意确保得到的元素不为null。
	 * 
	 * @return 返回一个{@link LinkedList}
	 */
	LinkedList<WeakReference> getReferences() {
		purgeCleared();
		// The internal list itself is returned, not a copy.
		return references;
	}
	
	/**
	 * 在集合中移除引用队列中被回收了的元素
	 */
	@SuppressWarnings("unchecked")
	private void purgeCleared() {
		WeakReference ref = null;
		// poll does not block; the loop ends once no collected references are pending.
		while( (ref = (WeakReference) queue.poll()) != null){
			// WeakReference does not override equals, so remove matches this exact reference
			// object.
			references.remove(ref);
		}
	}
}
