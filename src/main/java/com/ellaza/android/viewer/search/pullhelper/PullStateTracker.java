/*
 * Turns a pull height into PullState values and notifies its observers each time the state
 * actually changes. Callers feed heights through updateHeight and touch events through
 * onTouchEvent. A release at PULL_LIMIT either goes to PULL_CALL and hands control to the
 * StateManager, or goes straight to PULL_STOP. From PULL_CALL or PULL_STOP, heights are ignored
 * until updateState sets another state.
 */
package com.ellaza.android.viewer.search.pullhelper;

import android.view.MotionEvent;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.viewer.search.pullhelper.RecyclerViewPullHelper.PullState;

import java.util.ArrayList;
import java.util.Collection;

public class PullStateTracker {
	private PullState pullState = PullState.NORMAL;
	private Collection<PullStateObserver> listeners = new ArrayList<>();
	private int maxHeight;
	private int threshold;
	private StateManager stateManager;

	public PullStateTracker(int maxHeight, int threshold) {
		this.maxHeight = maxHeight;
		this.threshold = threshold;
	}

	/**
	 * Listeners are called in the order they were added, and only on a real change, so repeating
	 * the current state does nothing.
	 */
	public void updateState(PullState newState) {
		if (Log.isLoggable(LogTag.PAGE_PULL, 2)) {
			String logMsg = " -->> this = " + this + "，tryUpdateState: currentPullState = " + pullState
					+ ", newPullState = " + newState;
			Log.ds(LogTag.PAGE_PULL,logMsg);
			LogUtil.printConsole(logMsg);
		}
		if (pullState != newState) {
			pullState = newState;
			for (PullStateObserver listener : listeners) {
				listener.onPullStateChanged(pullState);
			}
		}
	}

	public void updateHeight(int height) {
		if (Log.isLoggable(LogTag.PAGE_PULL, 2)) {
			String logMsg = " -->> updateHeight : height = " + height + ",";
			Log.d(LogTag.PAGE_PULL,logMsg);
			LogUtil.printConsole(logMsg);
		}
		// These two states lock out height updates; for example, a height of 0 during PULL_STOP
		// does not return the state to NORMAL.
		if (pullState == PullState.PULL_CALL || pullState == PullState.PULL_STOP) {
			return;
		}
		// With a threshold of 200: a height of 0 or less gives NORMAL, 150 gives PULL_START, and
		// 200 or more gives PULL_LIMIT.
		if (height <= 0) {
			updateState(PullState.NORMAL);
		} else if (height < threshold) {
			updateState(PullState.PULL_START);
		} else {
			updateState(PullState.PULL_LIMIT);
		}
	}

	public void onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				switch (pullState) {
					case PULL_LIMIT:
						if (stateManager != null) {
							// Observers learn of PULL_CALL before the manager's onControllerReady
							// runs.
							updateState(PullState.PULL_CALL);
							stateManager.dispatch();
						} else {
							updateState(PullState.PULL_STOP);
						}
						break;
				}
				break;
		}
	}

	public void addListener(PullStateObserver listener) {
		listeners.add(listener);
	}

	public void setStateManager(StateManager stateManager) {
		this.stateManager = stateManager;
		// The manager must be non-null; its StateController is bound to this tracker here.
		this.stateManager.createController(this);
	}

}
