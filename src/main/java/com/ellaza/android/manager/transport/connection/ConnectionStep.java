/*
 * Base for one per-connection sub-task, which is itself a step collector. It reports back to the
 * finder that owns it, either as finished or through the finder's connection check.
 */
package com.ellaza.android.manager.transport.connection;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.step.StepCollector;

//所有的连接步骤的抽象类
public abstract class ConnectionStep<T extends ConnectionStep> extends StepCollector<T> {

	protected DeviceCallback callback;

	private ConnectionFinder finder;
	private boolean started = false;

	public ConnectionStep(ConnectionFinder finder) {
		this.finder = finder;
	}

	public void notifyFinder() {
		if (Log.isLoggable(LogTag.LINK, 2)) {
			Log.d(LogTag.LINK, " -->> , this = " + this);
		}
		finder.onStepFinished();
	}

	public void checkConnection(LinkCallback callback) {
		finder.checkConnection(callback);
	}

	/**
	 * Runs its steps only on the first call. Later calls, and calls made after markDone, do
	 * nothing.
	 */
	public void start(DeviceCallback callback) {
		if (!started) {
			started = true;
			this.callback = callback;
			nextStep();
		}
	}

	public void markDone() {
		if (!started) {
			started = true;
		}
	}
}
