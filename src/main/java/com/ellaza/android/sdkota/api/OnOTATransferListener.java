package com.ellaza.android.sdkota.api;

/** Data answered to transferData. */
public interface OnOTATransferListener {
	void onTransferResponse(String cmd, int direction, byte[] data);
}
