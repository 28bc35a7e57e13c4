package com.ellaza.android.viewer.transport;

import android.view.View;

import com.ellaza.android.manager.transport.connection.wifi.WifiAppFinder;
import com.ellaza.navipreview.R;

/**
 * Car side over Wi-Fi: finds the phone (multicast answer, default address, then the sweep) and links.
 */
public class WiFiTransportViewer extends TransportBaseViewer {

	private CarLink link;

	@Override
	protected void onInit() {
		first.setVisibility(View.GONE);
		second.setVisibility(View.GONE);
		help.setVisibility(View.GONE);
		status.setText(R.string.transport_searching);
		link = new CarLink(this);
		WifiAppFinder.getInstance().startFind(link.finderListener());
	}

	@Override
	public void onDestroy() {
		WifiAppFinder.getInstance().cancelFind();
		if (link != null) {
			link.stop();
		}
		super.onDestroy();
	}
}
