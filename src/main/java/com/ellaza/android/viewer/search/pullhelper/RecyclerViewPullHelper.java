/*
 * Adds pull-down behaviour to a RecyclerView: while item 0 is fully visible, dragging down moves
 * the whole view by the finger's travel, and a private state machine turns that offset into
 * PullState values. The touch listener passes each event first to the state machine, then starts a
 * reset on release, then hands the event to a gesture detector that decides whether the drag pulls
 * the view or goes to the RecyclerView. A release past pullThreshold either hands a
 * PullStateController to the registered PullStateManager or stops the pull. PULL_STOP animates the
 * offset back to zero, and reset then returns to NORMAL.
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

public class RecyclerViewPullHelper {
	/**
	 * Offset in pixels, compared with the view's current translation, at or above which a pull
	 * counts as PULL_LIMIT.
	 */
	public static final int pullThreshold = 200;
	private static int maxHeight = Integer.MAX_VALUE;

	private PullStateMachine stateMachine;
	private HeightListener translator;
	private RecyclerView recyclerView;
	/**
	 * Copy of the state machine's state, written by its listener and read by the touch handling.
	 */
	private PullState pullState = PullState.NORMAL;
	private LinearLayoutManager layoutManager;
	private HeadDrawable headDrawable;
	private ObjectAnimator resetAnimator;

	/**
	 * Set at each touch-down when the gesture cannot pull; while it is true, moves go to the
	 * RecyclerView instead of moving the view.
	 */
	private boolean intercepting;

	public RecyclerViewPullHelper(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		translator = new HeadTranslator(recyclerView);

		// The animator targets the translator created just above, so that translator must exist
		// first.
		setupAnimator();
		setupTouchListener();
		setupStateMachine();
	}

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Whether a gesture is a pull is decided once, at touch-down, from canPull.
			intercepting = !canPull();
			if (Log.isLoggable(LogTag.DRAW, 2)) {
				String logText = " -->> onGestureListener onDown return : " + intercepting;
				Log.d(LogTag.DRAW, logText);
				LogUtil.printConsole(logText);
			}

			if (intercepting) {
				// Returning true stops the view's own onTouchEvent from running, so the down event
				// is passed to it here to let the list scroll normally.
				recyclerView.onTouchEvent(e);
			}
			return intercepting;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			boolean result = false;
			if (!intercepting && pullState != PullState.PULL_CALL) {
				// Distance is measured from the down event in screen coordinates, so a 150 px drag
				// down asks for a 150 px translation.
				int diffY = (int) (e2.getRawY() - e1.getRawY());
				translator.onHeightChanged(diffY);
			} else {
				// During PULL_CALL, or in a gesture that cannot pull, the move goes to the
				// RecyclerView and is reported as consumed.
				recyclerView.onTouchEvent(e2);
				result = true;
			}
			if (Log.isLoggable(LogTag.DRAW, 2)) {
				String logText = " -->> onGestureListener onScroll return : " + intercepting;
				Log.d(LogTag.DRAW, logText);
				LogUtil.printConsole(logText);
			}
			return result;
		}
	};

	/**
	 * Set up in a field initializer, so it uses the GlobalUtil context and exists before the
	 * constructor body runs.
	 */
	private GestureDetectorCompat gestureDetector = new GestureDetectorCompat(GlobalUtil.getContext(), gestureListener);

	/**
	 * A pull may start only when no PULL_CALL is pending, the reset animation is idle and item 0
	 * is fully visible; the layout manager must be a LinearLayoutManager, or the cast throws.
	 */
	private boolean canPull() {
		boolean result = false;
		if (pullState != PullState.PULL_CALL) {
			if (resetAnimator.isRunning()) {
				logPageList("isCanPull:Animator running");
			} else {
				layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int firstCompletelyVisibleItemPosition = layoutManager
						.findFirstCompletelyVisibleItemPosition();
				logPageList("isCanPull:firstCompletelyVisibleItemPosition = " + firstCompletelyVisibleItemPosition);
				result = firstCompletelyVisibleItemPosition == 0;
			}
		}
		logPageList("isCanPull = " + result);
		return result;
	}

	private void setupTouchListener() {
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The state machine sees a release before the check below, so a release at
				// PULL_LIMIT with a manager becomes PULL_CALL and skips the reset.
				stateMachine.onTouchEvent(event);
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Any other release or cancel, such as letting go at PULL_START, animates
						// the view back.
						if (pullState != PullState.PULL_CALL) {
							finishPull();
						}
						break;
				}
				// The detector's result decides whether the RecyclerView also handles this event
				// itself.
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	// Half of the drag distance, clamped to [0, maxHeight].
	private int computeOffset(int diffY) {
		int offset = diffY / 2;
		offset = offset < 0 ? 0 : offset;
		offset = offset > maxHeight ? maxHeight : offset;
		return offset;
	}

	private void setupAnimator() {
		// ObjectAnimator drives the translator's setHeadHeight through the headHeight property
		// name; startReset replaces the start value each time.
		resetAnimator = ObjectAnimator.ofInt(translator, "headHeight", headOffset, 0);
		resetAnimator.setDuration(300);
		resetAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				onAnimationFinished();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				onAnimationFinished();
			}

			private void onAnimationFinished() {
				// Both cancel and end lead here, so an interrupted animation still ends in the
				// NORMAL state.
				reset();
			}
		});
	}

	private void startReset() {
		// A reset that is already running is not restarted, so repeated releases keep the first
		// animation.
		if (resetAnimator != null) {
			if (!resetAnimator.isRunning()) {
				resetAnimator.setIntValues(headOffset, 0);
				resetAnimator.start();
			}
		}
	}

	private void reset() {
		// NORMAL is set first to lift the PULL_STOP lock, so later height updates are classified
		// again.
		stateMachine.updateState(PullState.NORMAL);
		translator.onHeightChanged(0);
		headOffset = 0;
		intercepting = false;
		minLimit = Integer.MAX_VALUE;
		maxLimit = Float.MIN_VALUE;
		lastOffset = 0;
	}

	public void setTranslator(HeightListener translator) {
		this.translator = translator;
	}

	private void setupStateMachine() {
		stateMachine = new PullStateMachine(maxHeight, pullThreshold);
		stateMachine.addListener(new PullStateListener() {
			@Override
			public void onPullStateChanged(PullState newState) {
				logPageList("pullState update : new state = " + newState);
				// The helper's copy is updated before the drawable is notified and before
				// PULL_STOP starts the return animation.
				pullState = newState;
				if (headDrawable != null) {
					headDrawable.onPullStateChanged(newState);
				}
				switch (newState) {
					case PULL_STOP:
						// PULL_STOP, whether from a release without a manager or from a controller
						// call, animates the view back and ends in reset.
						finishPull();
						break;
				}
			}
		});
	}

	/**
	 * Binds the manager's controller to this helper's state machine; without a manager, a release
	 * at the limit goes straight to PULL_STOP.
	 */
	public void setStateManager(PullStateManager stateManager) {
		stateMachine.setStateManager(stateManager);
	}

	/**
	 * The drawable must be non-null; its invalidations redraw the RecyclerView, and scheduling
	 * requests are ignored.
	 */
	public void setHeadDrawable(HeadDrawable drawable) {
		this.headDrawable = drawable;
		drawable.setCallback(new Drawable.Callback() {
			@Override
			public void invalidateDrawable(@NonNull Drawable who) {
				if (Log.isLoggable(LogTag.DRAW, 2)) {
					Log.d(LogTag.DRAW, " -->> headDrawable draw");
					LogUtil.printConsole(" -->> headDrawable draw");
				}
				recyclerView.invalidate();
			}

			@Override
			public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {

			}

			@Override
			public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {

			}
		});
	}

	private Rect tempRect = new Rect();
	/**
	 * Current translation in pixels, kept up to date by HeadTranslator and used as the start value
	 * of the reset animation.
	 */
	int headOffset = 0;
	private int minLimit = Integer.MAX_VALUE;
	private float maxLimit = Float.MIN_VALUE;

	public interface HeightListener {
		void onHeightChanged(int diffY);
	}

	private class HeadTranslator implements HeightListener {
		private RecyclerView recyclerView;

		HeadTranslator(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		/**
		 * Setter that ObjectAnimator finds for the headHeight property; each animated frame goes
		 * through onHeightChanged.
		 */
		public void setHeadHeight(int height) {
			onHeightChanged(height);
		}

		@Override
		public void onHeightChanged(int diffY) {
			// Equal heights are skipped; the state machine sees the new offset only after the
			// translation has been applied.
			if (headOffset != diffY) {
				recyclerView.setTranslationY(diffY);
				headOffset = diffY;
				stateMachine.updateHeight(headOffset);
			}
		}
	}

	public interface PullStateListener {
		void onPullStateChanged(PullState newState);
	}

	private int lastOffset;

	/**
	 * Applies the same height and release rules as PullStateTracker, but notifies
	 * PullStateListener instances and dispatches to a PullStateManager.
	 */
	private class PullStateMachine {
		private PullState pullState = PullState.NORMAL;
		private Collection<PullStateListener> listeners = new ArrayList<>();
		private int maxHeight;
		private int threshold;
		private PullStateManager stateManager;

		public PullStateMachine(int maxHeight, int threshold) {
			this.maxHeight = maxHeight;
			this.threshold = threshold;
		}

		public void updateState(PullState targetState) {
			logPageList("tryUpdateState: currentPullState = " + pullState
					+ ", newPullState = " + targetState);
			if (pullState != targetState) {
				pullState = targetState;
				for (PullStateListener listener : listeners) {
					listener.onPullStateChanged(pullState);
				}
			}
		}

		public void updateHeight(int height) {
			logDraw("updateHeight : height = " + height + ",");
			// PULL_CALL and PULL_STOP ignore heights, so neither finger moves nor the return
			// animation can change them; only updateState leaves them.
			if (pullState == PullState.PULL_CALL) {
				return;
			}
			if (pullState == PullState.PULL_STOP) {
				return;
			}
			// With a threshold of 200: an offset of 0 gives NORMAL, 120 gives PULL_START, and 200
			// or more gives PULL_LIMIT.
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
							// Listeners learn of PULL_CALL before the manager's onControllerReady
							// runs.
							if (stateManager != null) {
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

		public void addListener(PullStateListener listener) {
			listeners.add(listener);
		}

		public void setStateManager(PullStateManager stateManager) {
			this.stateManager = stateManager;
			// The manager must be non-null; its controller is created here, before any dispatch
			// can reach it.
			this.stateManager.createController(this);
		}

	}

	public static void logDraw(String text) {
		// The message is built and written only when logging for the tag is enabled at this level.
		if (Log.isLoggable(LogTag.DRAW, 2)) {
			String logText = " -->> " + text;
			Log.d(LogTag.DRAW, logText);
			LogUtil.printConsole(logText);
		}
	}

	public static void logPageList(String text) {
		if (Log.isLoggable(LogTag.PAGE_LIST, 2)) {
			String logText  = " -->> " + text;
			Log.d(LogTag.PAGE_LIST, logText);
			LogUtil.printConsole(logText);
		}
	}

	private void finishPull() {
		startReset();
		intercepting = false;
	}

	/**
	 * Subclasses get the controller in onControllerReady after a release past the threshold and
	 * must later call one of its methods. Until then the helper stays in PULL_CALL, blocks new
	 * pulls and passes moves to the list.
	 */
	public static abstract class PullStateManager {
		private PullStateController controller;

		/**
		 * Private, but still reachable from PullStateMachine because both are nested in the same
		 * top-level class.
		 */
		private void createController(PullStateMachine stateMachine) {
			controller = new PullStateController(stateMachine);
		}

		public void dispatch() {
			if (controller == null) {
				throw new RuntimeException("no RecyclerViewStateManager,no call");
			}
			onControllerReady(controller);
		}

		public abstract void onControllerReady(@NonNull PullStateController controller);

		/**
		 * stopPull, cancelPull and completePull all set PULL_STOP, which starts the return
		 * animation.
		 */
		public class PullStateController {
			private PullStateMachine stateMachine;

			public PullStateController(PullStateMachine stateMachine) {
				this.stateMachine = stateMachine;
			}

			@MainThread
			public void stopPull() {
				stateMachine.updateState(PullState.PULL_STOP);
			}

			@MainThread
			public void cancelPull() {
				stateMachine.updateState(PullState.PULL_STOP);
			}

			@MainThread
			public void completePull() {
				stateMachine.updateState(PullState.PULL_STOP);
			}
		}
	}

	/**
	 * NORMAL at rest, PULL_START below the threshold, PULL_LIMIT at or above it, PULL_CALL while a
	 * manager handles a release, and PULL_STOP while returning to rest.
	 */
	public enum PullState {
		NORMAL,
		PULL_START,
		PULL_LIMIT,
		PULL_CALL,
		PULL_STOP,
	}

	/**
	 * Drawable that is told of every state change of the helper it is set on.
	 */
	public static abstract class HeadDrawable extends SimpleDrawable {
		public abstract void onPullStateChanged(PullState state);
	}

	public static abstract class HeadDrawableAdapter extends HeadDrawable {
		@Override
		public void onPullStateChanged(PullState state) {

		}
	}
}
