/*
 * Delays lowFrequency until interval milliseconds pass without a highFrequency call, so a burst
 * yields one callback after its last event. The first event of a burst sets timing and calls
 * timeupCheck. Each run of timeupCheck measures how much of the interval is left since lastTime.
 * It then either reschedules for that remainder, or clears timing, calls safeBeforeLowFrequency
 * inside the lock and then lowFrequency. All state is guarded by synchronizedObject, which a
 * caller may share with its own code.
 */
package com.ellaza.android.mapbarmap.util.reducer;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 高频高响应，最后零频响应<br>
 * 由一个高频事件触发这个阀值之后的一个零频事件<br>
 * 频率，相对于阀值来说。在此对象内来说是高频<br>
 * 响应，单指阀值内是否响应。在此对象内来说是高<br>
 * 响应事件<br>
 * 频率与响应值无关，但規定上高频高响应，零频高<br>
 * 响应。这个类里，区别在与是否为阀值开始的时间<br>
 * 最迟时刻还是一般频率，低频率为1/阀值，延迟则<br>
 * 为零到低频率<br>
 * 此类不追求严格的间隔<br>
 * 该类的运作是一般情况最后触发的零频为最最低频<br>
 * 期望数据
 * 
 */
public abstract class LastFrequencyReducer {
	private LastTimeupRunnable timeRunnable = new LastTimeupRunnable();
	private ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);

	/**
	 * 设置高频转零频的阀值（毫秒）
	 * 
	 * @param interval
	 *            高频转零频的阀值
	 */
	public LastFrequencyReducer(int interval, Object synchronizedObject) {
		setInterval(interval);
		// A null lock falls back to this instance; an outside object lets the caller make its own
		// steps atomic with the timer state, as MutexLastFrequencyReducer does with its token.
		if (synchronizedObject != null) {
			this.synchronizedObject = synchronizedObject;
		} else {
			this.synchronizedObject = this;
		}

	}

	public LastFrequencyReducer(int interval) {
		this(interval, null);
	}

	/** 辅助的同步锁定，是因为同步方法外部有一些配对对象操作 */
	private Object synchronizedObject;

	private void timeupCheck() {
		boolean delayed = false;
		synchronized (synchronizedObject) {
			long currentTime = System.currentTimeMillis();
			// Example with interval 100: events at 0 and 60 make the check at 100 compute 100 −
			// (100 − 60) = 60, so it waits until 160, where wait is 0 and the callback fires.
			long wait = getInterval() - (currentTime - getLastTime()); // 重新延时多长时间再次执行
			if (wait > 0) {
				// 还未到阀值，延时后再次检查
				delayed = true;
			} else {
				// 计时结束的标志
				setTiming(false);
				// Runs under the lock after timing is cleared, so a subclass can hand off state
				// before a blocked highFrequency can start the next cycle.
				safeBeforeLowFrequency();
			}
			if (delayed) {
				executorService.schedule(timeRunnable, wait, TimeUnit.MILLISECONDS);
			}
		}
		// Called after this method's synchronized block; when interval is left at zero it runs at
		// once on the thread calling highFrequency, still inside that method's lock.
		if (!delayed) {
			// 一般的零频事件响应的方式
			lowFrequency();
		}
	}

	/**
	 * 单一的高频事件
	 */
	public void highFrequency() {
		synchronized (synchronizedObject) {
			setLastTime(System.currentTimeMillis());
			/**
			 * 单一的计时线程
			 */
			if (!isTiming()) {
				setTiming(true);
				timeupCheck();
			}
		}
	}

	/**
	 * 零频事件
	 */
	protected abstract void lowFrequency();

	// *****************************************************************************

	/** 超时定时器事件 */
	private final class LastTimeupRunnable implements Runnable {
		@Override
		public void run() {
			try {
				timeupCheck();
			} catch (Exception e) {
				if (Log.isLoggable(LogTag.GLOBAL, 5)) {
					Log.e(LogTag.GLOBAL, " -->> ", e);
				}
			}
		}
	}

	/**
	 * 在安全的邻域，也就是一定条件以外零频事件的可能性可以忽略不计。否则可能产生零频事件<br>
	 * 设计思想的一种体现<br>
	 * 安全邻域，用于这样一种情况至于更好控制，<br>
	 * 比如：做为MutexLastFrequencyReducer那种设计思想时<br>
	 */
	protected void safeBeforeLowFrequency() {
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
		// Non-positive values are ignored, so interval keeps its default of zero.
		if (interval > 0) {
			this.interval = interval;
		}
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
