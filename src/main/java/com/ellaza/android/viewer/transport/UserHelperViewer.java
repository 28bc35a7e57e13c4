package com.ellaza.android.viewer.transport;

import android.view.View;

import com.ellaza.android.page.transport.TransportCarUserHelperPage;
import com.ellaza.navipreview.R;

/**
 * Help of the transfer, for the car or the phone depending on the page showing it.
 */
public class UserHelperViewer extends TransportBaseViewer {

	@Override
	protected void onInit() {
		first.setVisibility(View.GONE);
		second.setVisibility(View.GONE);
		help.setVisibility(View.GONE);
		list.setVisibility(View.GONE);
		status.setText(getPage() instanceof TransportCarUserHelperPage ? R.string.transport_help_car
				: R.string.transport_help_mobile);
	}
}
