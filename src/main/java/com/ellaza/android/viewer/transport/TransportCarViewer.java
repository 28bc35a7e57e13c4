package com.ellaza.android.viewer.transport;

import android.view.View;

import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.transport.TransportCarUserHelperPage;
import com.ellaza.android.page.transport.UsbTransportPage;
import com.ellaza.android.page.transport.WiFiTransportPage;
import com.ellaza.navipreview.R;

/**
 * Car side of the transfer: choose how to find the phone (Wi-Fi or USB/adb).
 */
public class TransportCarViewer extends TransportBaseViewer {

	@Override
	protected void onInit() {
		status.setVisibility(View.GONE);
		first.setText(R.string.transport_wifi);
		first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.go(new WiFiTransportPage());
			}
		});
		second.setText(R.string.transport_usb);
		second.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.go(new UsbTransportPage());
			}
		});
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.go(new TransportCarUserHelperPage());
			}
		});
	}
}
