package com.ellaza.android.viewer.send2car;

/**
 * LastMileMessagePage (phone): the last-mile places that the car passed on when it parked.
 */
public class LastMileMessageViewer extends Send2CarMessageViewer {

	@Override
	protected String getTitle() {
		return "手机消息";
	}

	@Override
	protected String getMessageType() {
		return "lastMile";
	}
}
