/*
 * Creates a trip recorder, keeps it in a field and completes the task at once.
 */
package com.ellaza.android.task;

import com.ellaza.navi.TripRecorder;

/**
 * 旅程记录功能
 */
public class TripRecordTask extends BaseTask {

	private TripRecorder tripRecorder;

	@Override
	public void start() {
		tripRecorder = new TripRecorder();
        complete();
	}
}
