package com.ellaza.android.viewer.transport;

import android.view.View;

import com.ellaza.android.aoa.AoaHelper;
import com.ellaza.android.manager.transport.ForwardPorts;
import com.ellaza.android.manager.transport.MulticastManager;
import com.ellaza.android.manager.transport.TransportManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.transport.TransportDataListPage;
import com.ellaza.android.page.transport.TransportMobileUserHelperPage;
import com.ellaza.navipreview.R;

/**
 * Phone side of the transfer: while the page is open the phone's transport server runs (and the
 * multicast tells the car its address); the car links, polls commands and downloads. A head unit
 * on the USB accessory link (AOA) is answered too.
 */
public class TransportPhoneViewer extends TransportBaseViewer {

	@Override
	protected void onInit() {
		int port = ForwardPorts.PORTS[0];
		String host = ForwardPorts.getServerHost();
		boolean started = TransportManager.InstanceHolder.INSTANCE.startServer(host, port, 5000);
		if (started) {
			MulticastManager.getInstance().startSending();
		}
		// a head unit on the USB accessory link (AOA) is served as well
		AoaHelper.connect(null);
		status.setText(started ? getContext().getString(R.string.transport_phone_on,
				host == null ? "0.0.0.0" : host, port, 0) : getContext().getString(R.string.transport_phone_off));
		first.setText(R.string.transport_choose_data);
		first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.go(new TransportDataListPage());
			}
		});
		second.setVisibility(View.GONE);
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.go(new TransportMobileUserHelperPage());
			}
		});
	}

	@Override
	public void onDestroy() {
		MulticastManager.getInstance().stopSending();
		TransportManager.InstanceHolder.INSTANCE.stopServer();
		super.onDestroy();
	}
}
