/*
 * Turns a burst of highFrequency calls into lowFrequency callbacks, at most one per interval while
 * the burst lasts. highFrequency stamps lastTime and, if no timer is running, sets timing and
 * schedules the first callback. Each callback runs lowFrequency, then timeupCheck decides whether
 * to schedule again. Example with interval 100: events at 0, 50 and 150 give callbacks at 100, 200
 * and 300, and timing is cleared at 300 because 300 − 150 is not below 100.
 */
package com.ellaza.android.mapbarmap.util.reducer;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 高频高响应，零频高响应<br>
 * 由一个高频事件触发事件阀值之后的一个零频事件
 * 
 */
public abstract class ContinuousFrequencyReducer {
	private ContinuousTimeupRunnable timeRunnable = new ContinuousTimeupRunnable();
	/**
	 * 单一线程，用一个线程实现高频转零频
	 */
	private ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);

	/**
	 * 设置高频转零频的阀值
	 * 
	 * @param interval
	 *            高频转零频的阀值
	 */
	public ContinuousFrequencyReducer(int interval) {
		setInterval(interval);
	}

	private synchronized void timeupCheck() {
		// With an interval of zero or less this test is never true on the first check, so timing
		// is cleared at once and lowFrequency never runs.
		if (System.currentTimeMillis() - getLastTime() < getInterval()) {
			executorService.schedule(timeRunnable, getInterval(), TimeUnit.MILLISECONDS);

		} else {
			setTiming(false);
		}

	}

	/**
	 * 高频响应
	 */
	public synchronized void highFrequency() {
		setLastTime(System.currentTimeMillis());
		// The timing flag keeps one timer chain per instance; events during a running chain only
		// move lastTime.
		if (!isTiming()) {
			setTiming(true);
			timeupCheck();
		}
	}

	/**
	 * 零频响应
	 */
	protected abstract void lowFrequency();

	/** 高频转零频超时任务 */
	private final class ContinuousTimeupRunnable implements Runnable {
		@Override
		public void run() {
			try {
				lowFrequency();
			} catch (Exception e) {
				if (Log.isLoggable(LogTag.GLOBAL, 5)) {
					Log.e(LogTag.GLOBAL, " -->> ", e);
				}
			} finally {
				// Runs in finally so an exception from lowFrequency, caught and logged above,
				// neither stops the chain nor leaves timing stuck at true, which would block every
				// later highFrequency from starting a timer.
				timeupCheck();
			}
		}
	}

	// *****************************************************************************
	// 阀值
	// *****************************************************************************
	/** 阀值：high frequency and convert to low frequency */
	private int interval;
	/** 时间戳：最后一次高频事件的发生时刻 */
	private long lastTime;
	/** 计时标志：用于单一线程的判断作用 */
	private boolean timing;

	/** 高频转零频的阀值：Continuous high frequency and convert to low frequency */
	private int getInterval() {
		return interval;
	}

	/** 高频转零频的阀值：Continuous high frequency and convert to low frequency */
	private void setInterval(int interval) {
		this.interval = interval;
	}

	private long getLastTime() {
		return lastTime;
	}

	private void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	private boolean isTiming() {
		return timing;
	}

	private void setTiming(boolean timing) {
		this.timing = timing;
	}
}
