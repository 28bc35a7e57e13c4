/*
 * Keeps the receiver only through a weak reference, and when an event fires it runs the subclass
 * action on that receiver if it still exists and the subclass reports it ready.
 */
package com.ellaza.android.mapbarmap.core.listener;

import java.lang.ref.WeakReference;

public abstract class EventReceiver<T> {
	
	private WeakReference<T> tReference;
	
	EventReceiver(T receiver){
		tReference = new WeakReference<T>(receiver);
	}
	
	/**
     * 具体执行的方法
     */
    protected abstract void doInvoke(T t);
    
    /**
     * 触发时检查是否准备好，统一在此设置不执行的情况，
     * 同一个事件不同接收者的判断，就靠这里统一设定了。
     * 
     * @return 是否可以执行
     */
	protected abstract boolean isReady(T t);
    
    /**
	 * 执行接收操作
	 */
	public void invoke() {
    	T t = getT();
        // Once the receiver has been garbage collected, getT returns null and the event is dropped
        // without calling isReady.
        if (t != null && isReady(t)) {
            doInvoke(t);
        }
    }

	public T getT() {
		return tReference.get();
	}

	@Override
	public String toString() {
		return tReference.get() + "";
	}
}
