package com.ellaza.android.mapbarmap.util.step;

/** One step of a StepCollector; todo gets the collector's argument and calls nextStep to go on. */
public interface Step<T> {
	void todo(T data);
}
