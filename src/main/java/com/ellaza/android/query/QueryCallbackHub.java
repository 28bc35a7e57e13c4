/*
 * Forwards the four StringCallback events from the shared INSTANCE to a single delegate and drops
 * each event while no delegate is set. It also keeps one QueryParams in a static field shared by
 * all callers. setDelegate replaces any earlier delegate, so only the last one set receives
 * events.
 */
package com.ellaza.android.query;

import com.ellaza.android.query.bean.QueryParams;
import com.ellaza.android.query.c.StringCallback;

public class QueryCallbackHub implements StringCallback {

	private static QueryParams params;
	/**
	 * Created when the class loads and never replaced, so getInstance always returns this object.
	 */
	private static QueryCallbackHub INSTANCE = new QueryCallbackHub();
	private StringCallback delegate;

	public static QueryParams getParams() {
		return params;
	}

	public static void setParams(QueryParams p) {
		params = p;
	}
	
	public static QueryCallbackHub getInstance() {
		return INSTANCE;
	}

	public void setDelegate(StringCallback delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onSelect(String uuid) {
		if (delegate != null) {
			delegate.onSelect(uuid);
		}
	}

	@Override
	public void onRemove(String name) {
		if (delegate != null) {
			delegate.onRemove(name);
		}
	}

	@Override
	public void onAdd(String name) {
		if (delegate != null) {
			delegate.onAdd(name);
		}
	}

	@Override
	public void onUpdate(String name) {
		if (delegate != null) {
			delegate.onUpdate(name);
		}
	}
}
