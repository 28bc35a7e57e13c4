package com.ellaza.android.mapbarmap.datastore;

import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.DataInfo;

/** The data licence's state on this device, re-read from the engine's licence after the authority server has answered. */
public final class LicenseCheck {
	private static volatile DataInfo[] grantedData = new DataInfo[0];

	private LicenseCheck() {
	}

	public static void updateAuthState() {
		DataInfo[] infos = Auth.getInstance().getAllDataInfo();
		grantedData = infos == null ? new DataInfo[0] : infos;
	}
}
