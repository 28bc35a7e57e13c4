/*
 * Adds pull-down-to-trigger behaviour to a RecyclerView by moving the whole list down with
 * translationY while the user drags from the top. A touch listener first gives each event to
 * PullStateTracker, then to a gesture detector whose scroll distance feeds HeadTranslationUpdater.
 * That updater moves the list and reports each height back to the tracker, which maps it to
 * NORMAL, PULL_START or PULL_LIMIT. A release at PULL_LIMIT goes to PULL_CALL and hands a callback
 * to the registered PullStateHandler when one is set, otherwise straight to PULL_STOP. PULL_STOP
 * animates the list back to zero, and the animation's end resets everything to NORMAL.
 */
package com.ellaza.android.viewer.search.pullhelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

import java.util.ArrayList;
import java.util.Collection;

public class CopyRecyclerViewPullHelper {
	/**
	 * Head height in pixels at or above which the tracker moves to PULL_LIMIT.
	 */
	public static final int PULL_THRESHOLD = 200;

	/**
	 * Copy of the tracker's state, kept in sync by the listener in setupStateTracker and read by
	 * the touch and pull checks.
	 */
	private PullState pullState = PullState.NORMAL;
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		// interceptTouch is true when no pull is possible, and the down is then forwarded to the
		// list by hand. Returning true there consumes it, so the list does not get it twice. When
		// a pull is possible, returning false lets the list receive the down normally.
		public boolean onDown(MotionEvent e) {
			interceptTouch = !canPull();
			logDraw("onGestureListener onDown return : " + interceptTouch);
			if (interceptTouch == true) {
				recyclerView.onTouchEvent(e);
			}
			return interceptTouch;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			boolean ret = false;
			// While intercepting or waiting on the handler, moves go straight to the list.
			// Otherwise the raw distance from the down point, undamped and kept at zero or above,
			// becomes the head height.
			// Returning false lets the list also receive the move.
			if (interceptTouch || pullState == PullState.PULL_CALL) {
				recyclerView.onTouchEvent(e2);
				ret = true;
			} else {
				float deltaY = e2.getRawY() - e1.getRawY();
				int newHeight = Math.max(0, (int) deltaY);
				heightUpdater.onHeightChanged(newHeight);
				ret = false;
			}
			logDraw("onGestureListener onScroll return : " + interceptTouch);
			return ret;
		}
	};
	private RecyclerView recyclerView;
	private GestureDetectorCompat gestureDetector;
	private PullHeightListener heightUpdater;
	private PullHeadDrawable headDrawable;
	private LinearLayoutManager layoutManager;
	private boolean interceptTouch;
	private ObjectAnimator headAnimator;
	private PullStateTracker pullStateTracker;

	private int scrollOffset;
	/**
	 * Used both as the tracker's pull limit and as dampen's upper clamp.
	 */
	private static int maxPullHeight = Integer.MAX_VALUE;

	/**
	 * A drag goes NORMAL, PULL_START (0 < height < threshold), PULL_LIMIT (height >= threshold).
	 * On release it becomes PULL_CALL with a handler or PULL_STOP without one, then NORMAL after
	 * the head animates back.
	 */
	public enum PullState {
		NORMAL, PULL_START, PULL_LIMIT, PULL_CALL, PULL_STOP
	}

	public interface PullStateListener {
		void onPullStateChanged(PullState pullState);
	}

	/**
	 * Ignores state changes, so subclasses only supply drawing.
	 */
	public static abstract class DefaultPullHeadDrawable extends
			PullHeadDrawable {

		@Override
		public void onPullStateChanged(PullState pullState) {
		}
	}

	public static abstract class PullHeadDrawable extends SimpleDrawable {
		public abstract void onPullStateChanged(PullState pullState);
	}

	private class PullStateTracker {
		private PullState state = PullState.NORMAL;
		private int pullLimit;
		private int callThreshold;
		private PullStateHandler handler;
		private Collection<PullStateListener> listeners = new ArrayList<PullStateListener>();

		public PullStateTracker(int pullLimit, int callThreshold) {
			this.pullLimit = pullLimit;
			this.callThreshold = callThreshold;
		}

		/**
		 * try update pullRecyclerView pull state
		 */
		public void setState(PullState pullState) {
			logPageList("tryUpdateState: currentPullState = " + state
					+ ", newPullState = " + pullState);
			// Listeners hear only real transitions; setting the same state again is silent.
			if (this.state != pullState) {
				this.state = pullState;
				for (PullStateListener listener : this.listeners) {
					listener.onPullStateChanged(state);
				}
			}
		}

		public void updateHeight(int newHeight) {
			logDraw("updateHeight : height = " + newHeight + "," );
			// Heights are ignored while a call is pending or stopping, so the animated return to
			// zero cannot move the state until reset sets NORMAL. With a threshold of 200, height
			// 150 gives PULL_START and 200 gives PULL_LIMIT.
			if (state == PullState.PULL_CALL || state == PullState.PULL_STOP)
				return;

			PullState newState;
			if (newHeight <= 0) {
				newState = PullState.NORMAL;
			} else if (newHeight < callThreshold) {
				newState = PullState.PULL_START;
			} else {
				newState = PullState.PULL_LIMIT;
			}
			this.setState(newState);
		}

		public void onTouchEvent(MotionEvent motionEvent) {

			// Only a release at PULL_LIMIT acts here; a release below the threshold is handled by
			// the touch listener, which animates the head back.
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_UP:
				switch (state) {

				case PULL_LIMIT:
					if (handler != null) {
						setState(PullState.PULL_CALL);
						handler.notifyHandler();
					} else {
						setState(PullState.PULL_STOP);
					}
					break;
				}
				break;
			}
		}

		public void addListener(PullStateListener listener) {
			this.listeners.add(listener);
		}

		/**
		 * Binds the handler's callback to this tracker, so the handler must be non-null.
		 */
		public void setHandler(PullStateHandler handler) {
			this.handler = handler;
			handler.bindTracker(this);
		}
	}

	/**
	 * Subclasses start their work in attachCallback and must call one of the callback methods on
	 * the main thread afterwards. All three move the tracker to PULL_STOP.
	 */
	public static abstract class PullStateHandler {
		private PullFinishCallback callback;

		public abstract void attachCallback(@NonNull PullFinishCallback callback);

		public class PullFinishCallback {
			private PullStateTracker tracker;

			public PullFinishCallback(PullStateTracker tracker) {
				this.tracker = tracker;
			}

			@MainThread
			public void finish() {
				this.tracker.setState(PullState.PULL_STOP);
			}

			@MainThread
			public void onCancelled() {
				this.tracker.setState(PullState.PULL_STOP);
			}

			@MainThread
			public void onEnded() {
				this.tracker.setState(PullState.PULL_STOP);
			}
		}

		private void bindTracker(PullStateTracker tracker) {
			this.callback = new PullFinishCallback(tracker);
		}

		/**
		 * bindTracker runs in setHandler before any call can arrive here, so the exception fires
		 * only for a handler never passed to setHandler.
		 */
		private void notifyHandler() {
			if (callback == null) {
				throw new RuntimeException(
						"no RecyclerViewStateManager,no call");
			}
			attachCallback(callback);
		}
	}

	/**
	 * Installs a fresh vertical LinearLayoutManager because canPull reads it. heightUpdater is
	 * created before setupAnimator since the animator targets it.
	 */
	public CopyRecyclerViewPullHelper(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		layoutManager = new LinearLayoutManager(GlobalUtil.getContext());
		recyclerView.setLayoutManager(layoutManager);

		heightUpdater = new HeadTranslationUpdater(recyclerView);

		setupAnimator();
		setupTouchListener();
		setupStateTracker();
	}
	
	
	
	public void setHeadDrawable(PullHeadDrawable headDrawable) {
		this.headDrawable = headDrawable;

		// Drawable invalidations repaint the list; schedule requests are ignored, so runnables a
		// drawable schedules never run.
		headDrawable.setCallback(new Drawable.Callback() {

			@Override
			public void invalidateDrawable(@NonNull Drawable who) {
				logDraw("headDrawable draw");
				recyclerView.invalidate();
			}

			@Override
			public void scheduleDrawable(@NonNull Drawable who,
					@NonNull Runnable what, long when) {

			}

			@Override
			public void unscheduleDrawable(@NonNull Drawable who,
					@NonNull Runnable what) {

			}
		});
	}

	/**
	 * Returns false while a call is pending or the head is animating back. Otherwise it returns
	 * true only when item 0 is the first fully visible item.
	 */
	private boolean canPull() {
		boolean isCanPull = false;
		if (pullState != PullState.PULL_CALL) {
			if (headAnimator.isRunning()) {
				logPageList("isCanPull:Animator running");
			} else {
				int firstVisiblePosition = layoutManager
						.findFirstCompletelyVisibleItemPosition();
				logPageList("isCanPull:firstCompletelyVisibleItemPosition = "
						+ firstVisiblePosition);
				if (firstVisiblePosition == 0) {
					isCanPull = true;
				}
			}
		}
		logPageList("isCanPull = " + isCanPull);

		return isCanPull;
	}

	private void setupTouchListener() {
		gestureDetector = new GestureDetectorCompat(GlobalUtil.getContext(),
				gestureListener);

		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The tracker sees the release first, so PULL_LIMIT can become PULL_CALL before
				// the check below, and a release that starts a call keeps the head out. Without a
				// handler, PULL_STOP already calls finishPull, and the running-animator guard
				// stops a second start.
				pullStateTracker.onTouchEvent(event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (pullState != PullState.PULL_CALL) {
						finishPull();
					}
					break;
				}
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Halves the delta and clamps it to 0..maxPullHeight: 300 gives 150 and -40 gives 0.
	 */
	private int dampen(int deltaY) {
		int maxOffset = maxPullHeight;
		int minOffset = 0;
		int newHeightOffset = deltaY / 2;
		if (newHeightOffset < minOffset) {
			newHeightOffset = minOffset;
		} else if (newHeightOffset > maxOffset) {
			newHeightOffset = maxOffset;
		}
		return newHeightOffset;
	}

	private int minOffset = Integer.MAX_VALUE;
	private float lastDeltaY = Float.MIN_VALUE;
	/**
	 * Current translation in pixels, written by HeadTranslationUpdater and reset. It is the
	 * animator's starting value.
	 */
	int headHeight = 0;

	private void setupAnimator() {
		// Animates the "headHeight" property through setHeadHeight on this updater. The target is
		// fixed here, so a later setHeightUpdater does not change it.
		this.headAnimator = ObjectAnimator.ofInt(heightUpdater, "headHeight",
				headHeight, 0);
		headAnimator.setDuration(300L);
		headAnimator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// Both end and cancel reset, so the state returns to NORMAL either way.
				super.onAnimationEnd(animation);
				resetHead();

			}

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				resetHead();

			}

			private void resetHead() {
				reset();
			}
		});
	}

	/**
	 * Animate the head height back to zero
	 */
	private void animateHeadBack() {
		// Does not restart while running, and starts each run from the current headHeight.
		if (headAnimator != null && !headAnimator.isRunning()) {
			headAnimator.setIntValues(headHeight, 0);
			headAnimator.start();
		}
	}

	private void reset() {
		// NORMAL is set first; the height change that follows then maps to NORMAL again, and
		// setState stays silent.
		pullStateTracker.setState(PullState.NORMAL);
		heightUpdater.onHeightChanged(0);
		headHeight = 0;
		interceptTouch = false;
		minOffset = Integer.MAX_VALUE;
		lastDeltaY = Float.MIN_VALUE;
		scrollOffset = 0;

	}

	private Rect touchBounds = new Rect();

	/**
	 * Replaces the target of scroll moves and reset, but not the animator's.
	 */
	public void setHeightUpdater(PullHeightListener heightUpdater) {
		this.heightUpdater = heightUpdater;
	}

	public interface PullHeightListener {

		/**
		 * handle height change
		 * 
		 * 
		 * @param height
		 *            pull height
		 */

		void onHeightChanged(int height);
	}

	private class HeadTranslationUpdater implements PullHeightListener {

		private RecyclerView recyclerView;

		HeadTranslationUpdater(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		public void setHeadHeight(int height) {
			onHeightChanged(height);
		}

		@Override
		public void onHeightChanged(int height) {
			// Acts only on a real change, and feeds each new height to the tracker to update the
			// pull state.
			if (headHeight != height) {
				this.recyclerView.setTranslationY(height);
				headHeight = height;

				pullStateTracker.updateHeight(headHeight);
			}
		}
	}

	private void setupStateTracker() {
		pullStateTracker = new PullStateTracker(maxPullHeight, PULL_THRESHOLD);
		pullStateTracker.addListener(new PullStateListener() {
			@Override
			public void onPullStateChanged(PullState pullState) {
				logPageList("pullState update : new state = " + pullState);
				CopyRecyclerViewPullHelper.this.pullState = pullState;
				if (headDrawable != null)
					headDrawable.onPullStateChanged(pullState);

				// PULL_STOP comes either from a handler callback or from a release at PULL_LIMIT
				// with no handler, and here it starts the return animation.
				switch (pullState) {
				case PULL_STOP:
					finishPull();
					break;
				}
			}
		});
	}

	public void setStateHandler(PullStateHandler handler) {
		pullStateTracker.setHandler(handler);
	}

	public static void logDraw(String message) {
		String str =  " -->> "+message;
		// The prefixed message is written to the log and console only when the tag is loggable at
		// that level.
		if (Log.isLoggable(LogTag.DRAW, 2)) {
			Log.d(LogTag.DRAW, str);
			LogUtil.printConsole(str);
		}
	}

	public static void logPageList(String message) {
		String str =  " -->> "+message;
		if (Log.isLoggable(LogTag.PAGE_LIST, 2)) {
			Log.d(LogTag.PAGE_LIST, str);
			LogUtil.printConsole(str);
		}
	}

	/**
	 * Clearing interceptTouch lets the next gesture be judged afresh by onDown.
	 */
	private void finishPull() {
		animateHeadBack();
		this.interceptTouch = false;
	}
	
	
	
}
