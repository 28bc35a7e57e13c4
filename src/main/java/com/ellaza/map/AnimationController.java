/*
 * Wraps one ValueAnimator that moves a float from one value to another and passes start, each
 * frame's value, cancel and end to an AnimationEventHandler, along with an optional user object.
 * The constructor registers the update and lifecycle listeners and installs linear interpolation.
 * Callers then chain setFromTo, setDuration, setDelay and setCurvature before start(). The
 * curvature picks a TypeEvaluator. Linear is computed in Java; natural, ease-in and ease-out turn
 * the fraction back into elapsed time and call native curve functions with it.
 */
package com.ellaza.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.animation.Animation;

import com.ellaza.mapdal.Logger;

@SuppressLint("NewApi")
public class AnimationController {
	// ====================================================================================
	// Animation Curvature values enum
	// ====================================================================================
	public class Curvature {
		public static final int linear = 0;
		public static final int natural = 1;
		public static final int easeIn = 3;
		public static final int easeOut = 4;
	}

	private static final String TAG = "[AnimationController]";
	private AnimationEventHandler mEventHandler = null;
	private Object mUserData = null;
	private ValueAnimator mValueAnimator = null;

	/**
	 * Casts the animated value to Float. This holds because setFromTo supplies float values and
	 * every evaluator returns Float. With no handler, an error is logged on every frame.
	 */
	private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			if (null != mEventHandler) {
				mEventHandler.onAnimationUpdated((Float) animation
						.getAnimatedValue(), mUserData);
			} else {
				Logger.e(TAG,
						"[AnimationController] -> outer eventHandler not initialized");
			}
		}
	};

	@SuppressWarnings("unused")
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			if (null != mEventHandler) {
				mEventHandler.onAnimationStart();
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (null != mEventHandler) {
				mEventHandler.onAnimationEnd();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	/**
	 * ValueAnimator.cancel() on a running animation calls onAnimationCancel and then
	 * onAnimationEnd, so a handler receives both on cancel.
	 */
	private final Animator.AnimatorListener mAnimatorListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationStart(Animator animation) {
			if (null != mEventHandler) {
				mEventHandler.onAnimationStart();
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			if (null != mEventHandler) {
				mEventHandler.onAnimationCancel();
			}
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			if (null != mEventHandler) {
				mEventHandler.onAnimationEnd();
			}
		}
	};

	public interface AnimationEventHandler {
		public void onAnimationStart();

		public void onAnimationUpdated(float value, Object userData);

		public void onAnimationCancel();

		public void onAnimationEnd();
	}

	/**
	 * Installs the linear evaluator as the default, so an animation started without setCurvature
	 * interpolates in a straight line. userData is handed back unchanged on every
	 * onAnimationUpdated call.
	 */
	public AnimationController(AnimationEventHandler eventHandler,
			Object userData) {
		mEventHandler = eventHandler;
		mUserData = userData;
		mValueAnimator = new ValueAnimator();
		mValueAnimator.addUpdateListener(mAnimatorUpdateListener);
		mValueAnimator.addListener(mAnimatorListener);
		mValueAnimator.setEvaluator(mLinearEvaluator);
	}

	public AnimationController(AnimationEventHandler eventHandler) {
		this(eventHandler, null);
	}

	// ====================================================================================
	// property methods
	// ====================================================================================
	public AnimationController setFromTo(float from, float to) {
		// The float variant is required: the update listener and evaluators all work on Float
		// values.
		mValueAnimator.setFloatValues(from, to);
		return this;
	}

	public AnimationController setDuration(long duration) {
		if (null != mValueAnimator) {
			mValueAnimator.setDuration(duration);
		} else {
			Logger.e(TAG,
					"[AnimationController] -> setDuration not initialized");
		}
		return this;
	}

	public long getDuration() {
		// -1 marks the case with no animator. The native-curve evaluators read this value on every
		// frame.
		long duration = -1;
		if (null != mValueAnimator) {
			duration = mValueAnimator.getDuration();
		} else {
			Logger.e(TAG,
					"[AnimationController] -> getDuration not initialized");
		}
		return duration;
	}

	public AnimationController setDelay(long delay) {
		if (null != mValueAnimator) {
			mValueAnimator.setStartDelay(delay);
		} else {
			Logger.e(TAG, "[AnimationController] -> setDelay not initialized");
		}
		return this;
	}

	public long getDelay() {
		long delay = -1;
		if (null != mValueAnimator) {
			delay = mValueAnimator.getStartDelay();
		} else {
			Logger.e(TAG, "[AnimationController] -> getDelay not initialized");
		}
		return delay;
	}

	/**
	 * An unknown code is logged and ignored, so the previous evaluator stays in effect. The chosen
	 * evaluator applies to the next start(), and to a running animation from its next frame.
	 */
	public AnimationController setCurvature(int type) {
		switch (type) {
		case Curvature.linear:
			mValueAnimator.setEvaluator(mLinearEvaluator);
			break;
		case Curvature.natural:
			mValueAnimator.setEvaluator(mNaturalEvaluator);
			break;
		case Curvature.easeIn:
			mValueAnimator.setEvaluator(mEaseInEvaluator);
			break;
		case Curvature.easeOut:
			mValueAnimator.setEvaluator(mEaseOutEvaluator);
			break;
		default:
			Logger.e(TAG,
					"[setCurvature] -> currently unsupported curvature type!");
			break;
		}
		return this;
	}

	// ====================================================================================
	// operation methods
	// ====================================================================================
	public void start() {
		if (null != mValueAnimator) {
			mValueAnimator.start();
		} else {
			Logger.e(TAG, "[AnimationController] -> start not initialized");
		}
	}

	public void cancel() {
		if (null != mValueAnimator) {
			mValueAnimator.cancel();
		} else {
			Logger.e(TAG, "[AnimationController] -> cancel not initialized");
		}
	}

	public long getCurrentPlayTime() {
		long time = 0;
		if (null != mValueAnimator) {
			time = mValueAnimator.getCurrentPlayTime();
		} else {
			Logger.e(TAG,
					"[AnimationController] -> getCurrentPlayTime not initialized");
		}
		return time;
	}

	/**
	 * Both native curves take the start value, end value, duration and elapsed time, with elapsed
	 * time in the same unit as the duration, as the evaluators below pass them.
	 */
	private static native float nativeEaseInCurve(float from, float to,
			float duration, float time);

	private static native float nativeNaturalCurve(float from, float to,
			float duration, float time);

	private static final float XCurveCofNatural = 0.3673883f;
	private static final float YCurveCofNatural = 1.052116f;

	/**
	 * Returns the derivative, with respect to normalized time t, of Y·t^p/(t^p+X^p), scaled by (to
	 * - from), where X and Y are the two constants above and p the local exponent. At time 0 the
	 * result is 0, because p-1 is positive.
	 */
	public static float naturalCurveSlope(float from, float to, float duration,
			float time) {
		float y = 0;
		float p = 2.950341f;
		// Turns elapsed time into a fraction of the duration; for example, 250 of 1000 becomes
		// 0.25.
		time /= duration;
		float cb = (float) (Math.pow(time, p)
				+ Math.pow(XCurveCofNatural, p));

		cb = cb * cb;
		// The two minus signs cancel, so ca equals Y·X^p·p.
		double ca = -YCurveCofNatural
				* Math.pow(XCurveCofNatural, p) * -p;

		float cc = p - 1.0f;
		y = (float) ((Math.pow(time, cc) * ca) / cb) * (to - from);
		return y;
	}

	/**
	 * Java entry point to the native natural curve; no computation happens on this side.
	 */
	public static float naturalCurve(float from, float to, float duration,
			float time) {
		return nativeNaturalCurve(from, to, duration, time);
	}

	private final LinearEvaluator mLinearEvaluator = new LinearEvaluator();

	public class LinearEvaluator implements TypeEvaluator<Float> {
		public Float evaluate(float fraction, Float startValue,
				Float endValue) {
			// With fraction 0.25 from 10 to 30: 10 + 0.25·20 = 15.
			return startValue + fraction * (endValue - startValue);
		}
	}

	private final NaturalEvaluator mNaturalEvaluator = new NaturalEvaluator();

	public class NaturalEvaluator implements TypeEvaluator<Float> {
		public Float evaluate(float fraction, Float startValue,
				Float endValue) {
			// Turns the fraction back into elapsed time for the native call: duration 400 and
			// fraction 0.5 pass time 200.
			float duration = getDuration();
			return nativeNaturalCurve(startValue, endValue, duration,
					duration * fraction);
		}
	}

	private final EaseInEvaluator mEaseInEvaluator = new EaseInEvaluator();

	public class EaseInEvaluator implements TypeEvaluator<Float> {
		public Float evaluate(float fraction, Float startValue,
				Float endValue) {
			float duration = getDuration();
			return nativeEaseInCurve(startValue, endValue, duration, duration
					* fraction);
		}
	}

	private final EaseOutEvaluator mEaseOutEvaluator = new EaseOutEvaluator();

	public class EaseOutEvaluator implements TypeEvaluator<Float> {
		public Float evaluate(float fraction, Float startValue,
				Float endValue) {
			// Ease-out is the ease-in curve mirrored in time and value
			float duration = getDuration();
			// At fraction 1 the native curve is asked for time 0, and at fraction 0 for the full
			// duration. Its result is then reflected through from + to.
			return startValue + endValue
					- nativeEaseInCurve(startValue, endValue, duration,
							duration * (1 - fraction));
		}
	}
}
