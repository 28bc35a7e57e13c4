/*
 * Shared base for config objects: holds a target of type T, an optional Operation callback and a
 * useMine flag that stays false unless a subclass sets it.
 */
package com.ellaza.android.bean;

public abstract class AConfig<T> {
	protected boolean useMine = false;
	protected Operation operation;
	protected T target;
	
	public boolean isUseMine() {
		return useMine;
	}
	
	public void setOperation(Operation operation) {
		this.operation = operation;
	}
	
	public Operation getOperation() {
		return operation;
	}
	
	public void setTarget(T t) {
		this.target = t;
	}
	
	public T getTarget() {
		return target;
	}
	
	public interface Operation {
		boolean handleOperation();
	}
}
