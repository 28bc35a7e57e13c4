package com.ellaza.android.manager.transport.converter;

/**
 * Base for a single-step conversion from a source value to a target value.
 */
public abstract class OneWayConverter<Source, Target> {
	public abstract Target convert(Source s);
}
