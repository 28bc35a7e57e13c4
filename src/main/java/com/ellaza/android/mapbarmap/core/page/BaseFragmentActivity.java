/*
 * Base activity that writes each lifecycle step and key or touch input to the runtime log, sends
 * start, resume, pause, stop and configuration-change events to registered listeners, and hosts an
 * optional interlayer viewer. That viewer is attached through an anonymous parent whose page and
 * page data come from the back stack's current page. It is re-used after a restart or
 * configuration change and told to disappear on stop. A back key press goes first to the current
 * page's interceptors and otherwise pops the page stack. onCreate and onStart open event cycle 21,
 * which onResume closes, while a configuration change opens and closes cycle 22 within one call.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.RuntimeLog;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;

/**
 * @Description: base fragment activity that logs its lifecycle and conveys
 *               lifecycle events to listeners
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Container that the auto-add listener in setInterlayViewer fills with the interlayer viewer's
	 * content.
	 */
	protected abstract ViewGroup getInterlayerContainer();

	/**
	 * Set through the parent's bind callback and cleared by unbind only while that same viewer is
	 * still the bound one.
	 */
	protected BaseViewer interlayViewer;
	/**
	 * Starts true, is cleared at the end of onStart after super returns, and is set again at the
	 * start of onStop before super.
	 */
	private boolean background = true;

	public void setInterlayViewer(BaseViewer interlayViewer) {
		// The parent reports isPage, isBacking and isGoing as false and ignores regain runnables,
		// use calls and lazy changes, so the viewer acts as a standalone overlay rather than as
		// page content.
		interlayViewer.useByCreateWithAdd(new ParentViewer() {
			@Override
			public BasePage getPage() {
				// Looked up on every call rather than cached, so the viewer always sees whichever
				// page is current at that moment.
				return BackStackManager.getInstance().getCurrent();
			}

			@Override
			public PageData getPageData() {
				// Requires a current page on the back stack, since its page data is read straight
				// from the result of getCurrent.
				return BackStackManager.getInstance().getCurrent().getPageData();
			}

			@Override
			public Context getContext() {
				return BaseFragmentActivity.this;
			}

			@Override
			public LayoutInflater getInflater() {
				return BaseFragmentActivity.this.getLayoutInflater();
			}

			@Override
			public void bind(BaseViewer viewer) {
				BaseFragmentActivity.this.interlayViewer = viewer;
			}

			@Override
			public void unbind(BaseViewer viewer) {
				// The identity check stops an older viewer that unbinds late from clearing a newer
				// viewer that is already bound.
				if (BaseFragmentActivity.this.interlayViewer == viewer) {
					BaseFragmentActivity.this.interlayViewer = null;
				}
			}

			@Override
			public void addRegain(Runnable runnable) {
			}

			@Override
			public boolean isPage() {
				return false;
			}

			@Override
			public boolean isBacking() {
				return false;
			}

			@Override
			public boolean isGoing() {
				return false;
			}

			@Override
			public void useCalled(BaseViewer viewer) {
			}

			@Override
			public void childLazy(BaseViewer viewer, boolean lazy) {
			}

			@Override
			public String toString() {
				return BaseFragmentActivity.this.toString() + " > " + super.toString();
			}
		}, new BaseViewer.AutoAddContentViewListener(interlayViewer, getInterlayerContainer()));
	}

	public boolean isBackground() {
		return background;
	}

	private WeakGenericListeners<FragmentActivityEventInfo> listeners = new WeakGenericListeners<FragmentActivityEventInfo>();
	/**
	 * This one instance is reset and reused for every event conveyed, so a listener should read it
	 * during delivery and not keep it.
	 */
	private FragmentActivityEventInfo eventInfo = new FragmentActivityEventInfo();

	public void addListener(Listener.GenericListener<FragmentActivityEventInfo> l) {
		listeners.add(l);
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("dispatchKeyShortcutEvent -->> event = " + event);
		return super.dispatchKeyShortcutEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("dispatchKeyEvent -->> event = " + event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only down and up actions are logged, which keeps move events from filling the runtime
		// log.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			RuntimeLog.InstanceHolder.RUNTIME_LOG.println("dispatchTouchEvent -->> ev = " + ev);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this + ", fragment = " + fragment);
		}
		super.onAttachFragment(fragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("onCreate -->> savedInstanceState = " + savedInstanceState);
		// Global registration and layout proportions are set before super.onCreate, which may
		// restore fragments.
		GlobalUtil.setMainActivity(this);
		LayoutUtils.checkDefaultInitOrientation();
		LayoutUtils.proportional();
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this + ", savedInstanceState = " + savedInstanceState);
		}
		// Opens cycle 21, which onResume closes, and onStart opens it again, so a fresh launch
		// starts it twice before the single close.
		EventManager.getInstance().cycleStartWithKey(21);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("onNewIntent -->> intent = " + intent);
		super.onNewIntent(intent);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("onConfigurationChanged -->> newConfig = " + newConfig);
		LayoutUtils.proportional();
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this + ", newConfig = " + newConfig);
		}

		// Proportions and orientation are updated before listeners and super see the change, then
		// the interlayer viewer is rebuilt with useAgain, and cycle 22 closes last.
		EventManager.getInstance().cycleStartWithKey(22);
		LayoutUtils.activityOrientationChanged(newConfig.orientation);
		listeners.conveyEvent(eventInfo.reset(FragmentActivityEventType.CONFIGURATION_CHANGED));
		super.onConfigurationChanged(newConfig);
		if (Log.isLoggable(LogTag.DIALOG, 3)) {
			Log.i(LogTag.DIALOG, String.format("调用了 BaseFragmentActivity 的 onConfigurationChanged 方法，current is landscape? %s", LayoutUtils.isNotPortrait()));
		}
		if (interlayViewer != null) {
			interlayViewer.useAgain();
		}
		EventManager.getInstance().cycleEndWithKey(22);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns true without calling super, so the default back handling of the framework
		// does not run.
		boolean r = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onKeyBackDown();
			break;
		default:
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

	private void onKeyBackDown() {
		BasePage current = BackStackManager.getInstance().getCurrent();
		if (current != null) {
			// The interceptors get the first chance, and a true result means they handled the
			// press and the page stack is left alone.
			if (!current.getInterceptorManager().onBackPressed()) {
				PageManager.back();
			}
		} else {
			if (Log.isLoggable(LogTag.PAGE_STACK, 4)) {
				Log.w(LogTag.PAGE_STACK, "物理按键 back 时,当前页面竟然为空?出错了吧");
			}
		}
	}

	@Override
	protected void onStart() {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("onStart -->> ");
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this);
		}
		// START is sent before super.onStart and before background is cleared, so isBackground
		// still returns true while listeners run.
		listeners.conveyEvent(eventInfo.reset(FragmentActivityEventType.START));
		EventManager.getInstance().cycleStartWithKey(21);
		super.onStart();
		background = false;
	}

	@Override
	protected void onRestart() {
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this);
		}
		super.onRestart();

		// onStop made the viewer disappear, so it is used again here when the activity comes back.
		if (interlayViewer != null) {
			interlayViewer.useAgain();
		}
	}

	@Override
	protected void onResume() {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("onResume -->> ");
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this);
		}
		// RESUME is delivered before super.onResume, and proportions are recomputed after it.
		listeners.conveyEvent(eventInfo.reset(FragmentActivityEventType.RESUME));
		super.onResume();
		LayoutUtils.proportional();
		EventManager.getInstance().cycleEndWithKey(21);
	}

	@Override
	protected void onPause() {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("onPause -->> ");
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this);
		}
		super.onPause();
		// PAUSE is delivered after super.onPause, unlike START and RESUME, which go out before
		// super.
		listeners.conveyEvent(eventInfo.reset(FragmentActivityEventType.PAUSE));
	}

	@Override
	protected void onStop() {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("onStop -->> ");
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this);
		}
		// Set before super.onStop so that isBackground is already true while stopping, and STOP is
		// sent last, after the viewer has disappeared.
		background = true;
		super.onStop();
		if (interlayViewer != null) {
			interlayViewer.disappear();
		}
		listeners.conveyEvent(eventInfo.reset(FragmentActivityEventType.STOP));
	}

	@Override
	protected void onDestroy() {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("onDestroy -->> ");
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this);
		}
		super.onDestroy();
	}

	@Override
	public void onTrimMemory(int level) {
		// Only logs the trim level before passing it to super.
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 3)) {
			Log.i(LogTag.SYSTEM_ANDROID, " -->> , this = " + this + ", level = " + level);
		}
		super.onTrimMemory(level);
	}
}
