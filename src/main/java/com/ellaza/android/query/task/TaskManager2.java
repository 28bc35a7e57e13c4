package com.ellaza.android.query.task;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 有界队列，由后台线程按顺序逐个执行任务
 * 
 */
public class TaskManager2 {
	private static int MAX_QUEUE_SIZE = 10;

	private static final class InstanceHolder {
		private static final TaskManager2 INSTANCE = new TaskManager2();
	}

	/**
	 * Holds at most 10 tasks; submit blocks while the queue is full.
	 */
	private BlockingQueue<Task> taskQueue = new ArrayBlockingQueue<Task>(MAX_QUEUE_SIZE);

	private TaskManager2() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						// Tasks run serially with a 100 ms pause after each. A runtime exception
						// from execute is reported and the worker moves on to the next task.
						taskQueue.take().execute();
						Thread.sleep(100);
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		}, "taskManagerThread").start();
	}

	public static TaskManager2 getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * <b>描述</b>：提交一个任务，如果队列已满，则阻塞等待
	 * 
	 * @param task 待提交的任务
	 * @throws InterruptedException
	 */
	public void submit(Task task) throws InterruptedException {
		taskQueue.put(task);
	}
}
