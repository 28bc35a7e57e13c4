package com.ellaza.android.task;

import java.util.ArrayList;
import java.util.List;

/** Runs the start-up tasks one after another; when the last completes it runs the finish step. */
public class TaskManager {

	private final List<BaseTask> tasks = new ArrayList<BaseTask>();
	private int current = -1;
	private Runnable onFinish;

	private TaskManager() {
	}

	public static TaskManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private static final class InstanceHolder {
		private static final TaskManager INSTANCE = new TaskManager();
	}

	/** Starts tasks in order; onFinish runs once every one has completed. */
	public void start(Runnable onFinish, BaseTask... list) {
		clear();
		this.onFinish = onFinish;
		for (BaseTask t : list) {
			tasks.add(t);
		}
		next();
	}

	/** The task of that class in the running list, or null. */
	public <T extends BaseTask> T getTask(Class<T> cls) {
		for (BaseTask t : tasks) {
			if (cls.isInstance(t)) {
				return cls.cast(t);
			}
		}
		return null;
	}

	void onTaskComplete(BaseTask task) {
		if (current >= 0 && current < tasks.size() && tasks.get(current) == task) {
			next();
		}
	}

	private void next() {
		current++;
		if (current < tasks.size()) {
			tasks.get(current).start();
		} else if (onFinish != null) {
			Runnable r = onFinish;
			onFinish = null;
			r.run();
		}
	}

	/** Drops the tasks; a task completing later starts nothing. */
	public void clear() {
		tasks.clear();
		current = -1;
		onFinish = null;
	}
}
