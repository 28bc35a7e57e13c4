package com.ellaza.android.task;

/** One step of the start-up, run by TaskManager; it calls complete() when done. */
public abstract class BaseTask {

	private boolean completed;

	public abstract void start();

	/** Lets TaskManager start the next step; later calls do nothing. */
	public void complete() {
		if (!completed) {
			completed = true;
			TaskManager.getInstance().onTaskComplete(this);
		}
	}

	public boolean isCompleted() {
		return completed;
	}
}
