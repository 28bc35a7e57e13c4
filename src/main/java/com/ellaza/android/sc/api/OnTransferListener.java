package com.ellaza.android.sc.api;

/** Data answered to transferData. */
public interface OnTransferListener {
	void onTransferResponse(String cmd, int direction, byte[] data);
}
