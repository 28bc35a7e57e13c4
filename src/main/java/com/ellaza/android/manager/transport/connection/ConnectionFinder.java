/*
 * Coordinates one search run across several connection steps and reports the outcome to a single
 * listener. startFind resets state, stores the listener and starts the collector's steps. Each
 * step reports back through onConnected or onStepFinished, and every report bumps a shared
 * counter. When the counter reaches getExpectedCount, dispatchResult sends EXIST with the gathered
 * connections, or NONE if there are none. A startFind made while a run is busy is parked in
 * runAgain, and runPending starts it once the current run ends. The lock object guards idle and
 * runAgain.
 */
package com.ellaza.android.manager.transport.connection;

import android.support.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.step.StepCollector;

import java.util.ArrayList;

//所有连接步骤的组合起来的类
public abstract class ConnectionFinder<T, SE extends Enum<?>> extends
		StepCollector<T> {

	protected Listener.GenericListener<ConnectionEventInfo<SE>> listener;
	private ArrayList<ConnectionStep> connections;
	/**
	 * Counts reports from onConnected and onStepFinished alike, and reset sets it back to zero.
	 */
	private int finishedCount = 0;

	private Runnable runAgain;
	private final Object lock = new Object();
	/**
	 * Goes false when a run starts and true again only when runPending finds nothing parked. While
	 * it is false, startFind just parks its request.
	 */
	private boolean idle = true;

	public void onStepFinished() {
		checkComplete();
	}

	public void onConnected(ConnectionStep connection) {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 2)) {
			Log.d(LogTag.TRANSPORT_CLIENT, " -->> connected");
			LogUtil.printConsole(" -->> connected");
		}
		synchronized (this) {
			if (connections == null) {
				connections = new ArrayList<ConnectionStep>();
			}
			connections.add(connection);
		}

		// Read once into a local, so a cancelFind between the null check and the call cannot turn
		// into a null dereference.
		Listener.GenericListener<ConnectionEventInfo<SE>> listener = this.listener;
		if (listener != null) {
			ConnectionEventInfo<SE> connectionEventInfo = new ConnectionEventInfo<SE>();
			connectionEventInfo.setEvent(AppFinderEventType.CONNECTED);
			connectionEventInfo.setConnection(connection);
			listener.onEvent(connectionEventInfo);
		}

		checkComplete();
	}

	private void checkComplete() {
		if (isAllFinished()) {
			dispatchResult();
		}
	}

	private synchronized boolean isAllFinished() {
		// Each call counts as one finished report. With an expected count of 2, the first call
		// returns false and the second returns true, and any call after that also returns true.
		return ++finishedCount >= getExpectedCount();
	}
	
	public boolean startFind(
			@NonNull final Listener.GenericListener<ConnectionEventInfo<SE>> listener) {
		if (Log.isLoggable(LogTag.LINK, 2)) {
			Log.ds(LogTag.LINK, " -->> ");
		}
		boolean find=false;
		Runnable run = new Runnable() {

			@Override
			public void run() {
				reset();

				ConnectionFinder.this.listener = listener;

				nextStep();
			}
		};

		synchronized (lock) {
			if (!idle) {
				if (Log.isLoggable(LogTag.LINK, 2)) {
					Log.d(LogTag.LINK, " -->> ");
				}
				// Only the latest parked request is kept, so a second one overwrites the first.
				// Returning false tells the caller that nothing started yet.
				this.runAgain = run;
				return find;
			}

			idle = false;
		}

		if (Log.isLoggable(LogTag.LINK, 2)) {
			Log.d(LogTag.LINK, " -->> ");
		}
		run.run();
		return true;
	}

	public void cancelFind() {
		if (Log.isLoggable(LogTag.LINK, 2)) {
			Log.ds(LogTag.LINK, " -->> , listener = " + listener + ", runAgain = " + runAgain);
		}
		listener = null;

		synchronized (lock) {
			runAgain = null;
		}
	}

	public boolean isDetached() {
		boolean result = listener == null;
		if (Log.isLoggable(LogTag.LINK, 2)) {
			Log.d(LogTag.LINK, " -->> " + result);
		}
		return result;
	}

	private void dispatchResult() {
		Listener.GenericListener<ConnectionEventInfo<SE>> listener = this.listener;
		if (connections == null || connections.size() <= 0) {
			if (listener != null) {
				
				ConnectionEventInfo<SE> connectionEventInfo = new ConnectionEventInfo<SE>();
				connectionEventInfo.setEvent(AppFinderEventType.NONE);
				listener.onEvent(connectionEventInfo);
			}
		} else {
			if (listener != null) {
				ConnectionEventInfo<SE> connectionEventInfo = new ConnectionEventInfo<SE>();
				connectionEventInfo.setEvent(AppFinderEventType.EXIST);
				connectionEventInfo.setConnections(connections);
				listener.onEvent(connectionEventInfo);
			}
		}

		runPending();
	}

	@Override
	public void reset() {
		super.reset();
		if (connections != null) {
			connections.clear();
		}
		finishedCount = 0;
		listener = null;
	}

	/**
	 * Subclass failure paths call this too when a run ends. It runs the newest parked request
	 * outside the lock, or sets idle back to true if nothing is parked.
	 */
	protected void runPending() {
		Runnable runAgain;
		synchronized (lock) {
			if (this.runAgain == null) {
				if (Log.isLoggable(LogTag.LINK, 2)) {
					Log.ds(LogTag.LINK, " -->> ");
				}
				idle = true;
				return;
			}
			runAgain = this.runAgain;
			this.runAgain = null;
		}
		if (Log.isLoggable(LogTag.LINK, 2)) {
			Log.ds(LogTag.LINK, " -->> ");
		}
		runAgain.run();
	}

	protected abstract int getExpectedCount();

	/**
	 * With no listener the check fails at once. Otherwise the listener decides and answers through
	 * callback.onResult.
	 */
	public void checkConnection(LinkCallback callback) {
		Listener.GenericListener<ConnectionEventInfo<SE>> listener = this.listener;
		if (listener == null) {
			callback.onResult(false);
		} else {
			ConnectionEventInfo<SE> connectionEventInfo = new ConnectionEventInfo<SE>();
			connectionEventInfo.setEvent(AppFinderEventType.CHECK);
			connectionEventInfo.setCallback(callback);
			listener.onEvent(connectionEventInfo);
		}
	}
}
