package com.ellaza.android;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.settings.SettingsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Base of the job tests: the loopback services stand in for the remote ones, and the program starts as AppStart
 * starts it (MainActivity through the manifest's launcher intent), with the terms agreed unless a test asks for the
 * first start; the JDK's TLS serves the loopback services, Robolectric's Conscrypt is off. Each test method
 * runs in a sandbox of its own (FreshProgramRunner), since the program keeps its state in statics.
 */
@RunWith(FreshProgramRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

	protected MainActivity activity;
	protected ActivityController<MainActivity> controller;

	@Before
	public void startServices() throws Exception {
		loopback.Services.start();
	}

	@After
	public void stopServices() {
		loopback.Services.stop();
	}

	protected MainActivity start(boolean agreed) {
		SettingsHelper.SHOW_DISCLAIMER.set(!agreed);
		return launch();
	}

	/** Starts the program again, with the settings as they stand. */
	protected MainActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected MainActivity start() {
		return start(true);
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition holds (work on other threads posts back to it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!Boolean.TRUE.equals(condition.call())) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			idle();
			Thread.sleep(20);
		}
		idle();
	}

	protected static BasePage top() {
		return BackStackManager.getInstance().getCurrent();
	}

	protected static void go(BasePage page) {
		PageManager.go(page);
		idle();
	}

	/** The top page's views (its viewer's content). */
	protected static View root() {
		return top().getViewer().getContentView();
	}

	/** The shown view under v whose text (or, for an input, hint) starts with the given one, or null. */
	protected static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if ((v instanceof EditText ? String.valueOf(((EditText) v).getHint()).startsWith(text)
				: v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) && hasSize(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether the view and each view around it is drawn with a width and a height (a frame's layout is run first). */
	protected static boolean hasSize(View v) {
		View rootView = v.getRootView();
		if (rootView.isLayoutRequested() && rootView.getWidth() > 0) {
			rootView.measure(View.MeasureSpec.makeMeasureSpec(rootView.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(rootView.getHeight(), View.MeasureSpec.EXACTLY));
			rootView.layout(rootView.getLeft(), rootView.getTop(), rootView.getRight(), rootView.getBottom());
		}
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p.getWidth() <= 0 || p.getHeight() <= 0) {
				return false;
			}
		}
		return true;
	}

	/** The top page's shown view with that text (or hint). */
	protected static View find(String text) {
		View v = find(root(), text);
		assertNotNull("no view " + text + " on " + top(), v);
		return v;
	}

	/** Taps the view with that text, or the nearest view above it that takes taps. */
	protected static void click(String text) {
		View v = find(text);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}

	protected static void type(String hint, String value) {
		((EditText) find(hint)).setText(value);
	}

	/** Taps the button in the row that shows the given text. */
	protected static void inRow(String text, String button) {
		find((ViewGroup) find(text).getParent(), button).performClick();
		idle();
	}

	/** Waits until the top page shows a view whose text starts with the given one; answers its whole text. */
	protected static String await(final String text) throws Exception {
		waitFor(() -> {
			root().requestLayout();
			return find(root(), text) != null;
		});
		return ((TextView) find(text)).getText().toString();
	}

	protected View view(int id) {
		return activity.findViewById(id);
	}

	/** The device turns to that orientation; the activity takes the change itself (its configChanges). */
	protected void turn(String orientation) {
		RuntimeEnvironment.setQualifiers("+" + orientation);
		controller.configurationChange();
		idle();
	}

	protected void tap(int id) {
		view(id).performClick();
		idle();
	}
}
