/*
 * Lets a subclass take over a pull that a PullStateTracker has released past its threshold.
 * PullStateTracker.setStateManager binds a StateController to the tracker, dispatch passes that
 * controller to onControllerReady, and any of its three methods ends the pull with PULL_STOP.
 */
package com.ellaza.android.viewer.search.pullhelper;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.ellaza.android.viewer.search.pullhelper.RecyclerViewPullHelper.PullState;

public abstract class StateManager {
	private StateController controller;

	void createController(PullStateTracker stateMachine) {
		controller = new StateController(stateMachine);
	}

	void dispatch() {
		// Calling dispatch before createController throws; PullStateTracker.setStateManager
		// creates the controller first.
		if (controller == null) {
			throw new RuntimeException("no RecyclerViewStateManager,no call");
		}
		onControllerReady(controller);
	}

	public abstract void onControllerReady(@NonNull StateController controller);

	/**
	 * All three methods set the same PULL_STOP state on the tracker.
	 */
	public class StateController {
		private PullStateTracker drawable;

		public StateController(PullStateTracker drawable) {
			this.drawable = drawable;
		}

		@MainThread
		public void stopPull() {
			drawable.updateState(PullState.PULL_STOP);
		}

		@MainThread
		public void cancelPull() {
			drawable.updateState(PullState.PULL_STOP);
		}

		@MainThread
		public void completePull() {
			drawable.updateState(PullState.PULL_STOP);
		}
	}
}
