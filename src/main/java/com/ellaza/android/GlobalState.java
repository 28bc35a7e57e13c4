package com.ellaza.android;

/** State shared across the app while it runs. */
public class GlobalState {

	/**
	 * Data handed to the app from outside (a notification's message, a shared place) that the
	 * pages have not consumed yet; the consumer sets it back to null.
	 */
	public static Object pendingExternalData;
}
