/*
 * Debounces runnables per token: each runDelayed call restarts the quiet period for its token, and
 * only the runnable from the latest call runs, delayTime milliseconds after it, on that token's
 * timer thread.
 */
package com.ellaza.android.mapbarmap.util.reducer;

import java.util.Hashtable;

/**
 * 带标识的高频高响应，最后零频响应<br>
 * 对应于LastFrequencyReducer的解决方案。<br>
 */
public class MutexLastFrequencyReducer {
	private final Hashtable<Object, MutexToken> tokens = new Hashtable<Object, MutexToken>();
	public int delayTime;

	public MutexLastFrequencyReducer(int delayTime) {
		this.delayTime = delayTime;
	}

	public void runDelayed(Object token, Runnable runnable) {
		MutexToken mutexToken;
		synchronized (token) {
			mutexToken = tokens.get(token);
			if (mutexToken == null) {
				mutexToken = new MutexToken(token);
				tokens.put(token, mutexToken);
			}
			mutexToken.highFrequency();
		}
		// Set after highFrequency and outside the lock, so the last call for a token decides which
		// runnable runs.
		mutexToken.setRunnable(runnable);
	}

	private class MutexToken extends LastFrequencyReducer {
		private Runnable pendingRunnable = null;
		private Runnable delayedRunnable = null;
		private final Object token;

		public MutexToken(Object token) {
			super(delayTime, token);
			this.token = token;
		}

		@Override
		protected void safeBeforeLowFrequency() {
			super.safeBeforeLowFrequency();
			delayedRunnable = pendingRunnable;
			// Removing the entry under the token lock makes the next runDelayed for this token
			// build a fresh MutexToken instead of reusing one whose timer has ended.
			tokens.remove(token);
		}

		@Override
		protected void lowFrequency() {
			if (delayedRunnable != null) {
				delayedRunnable.run();
			}
		}

		public void setRunnable(Runnable runnable) {
			this.pendingRunnable = runnable;
		}
	}
}
