/*
 * Describes one candidate link to be checked and receives a yes-or-no result.
 */
package com.ellaza.android.manager.transport.connection;

public interface LinkCallback {
	String getName();

	int getPort();

	void setExtra(String key, Object value);

	void onResult(boolean result);
}
