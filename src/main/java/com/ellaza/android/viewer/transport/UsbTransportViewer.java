package com.ellaza.android.viewer.transport;

import android.view.View;

import com.ellaza.android.manager.transport.connection.adbusb.AdbUsbAppFinder;
import com.ellaza.navipreview.R;

/**
 * Car side over USB: finds the phone with adb (devices, forward) and links.
 */
public class UsbTransportViewer extends TransportBaseViewer {

	private CarLink link;

	@Override
	protected void onInit() {
		first.setVisibility(View.GONE);
		second.setVisibility(View.GONE);
		help.setVisibility(View.GONE);
		status.setText(R.string.transport_searching);
		link = new CarLink(this);
		AdbUsbAppFinder.getInstance().startFind(link.finderListener());
	}

	@Override
	public void onDestroy() {
		AdbUsbAppFinder.getInstance().cancelFind();
		if (link != null) {
			link.stop();
		}
		super.onDestroy();
	}
}
