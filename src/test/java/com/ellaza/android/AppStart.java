package com.ellaza.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command's host part (Robolectric is the host): starts the loopback replacements of the remote
 * services, launches the manifest's launcher activity, lets start-up
 * run on the main looper, taps the views named in -Dstart.taps (id names, or id:words for words in a text view,
 * comma separated) as a user would, prints
 * the page on top of the back stack and saves a picture of the window to -Dstart.picture (target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppStart {

	@Test
	public void start() throws Exception {
		loopback.Services.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		ShadowLooper.idleMainLooper();
		View decor = activity.getWindow().getDecorView();
		for (String tap : System.getProperty("start.taps", "").split(",")) {
			if (!tap.trim().isEmpty()) {
				String[] idAndWords = tap.trim().split(":", 2);
				View view = decor.findViewById(context.getResources().getIdentifier(idAndWords[0], "id", context.getPackageName()));
				if (idAndWords.length == 1) {
					view.performClick();
				} else {
					tapWords((TextView) view, idAndWords[1]);
				}
				ShadowLooper.idleMainLooper();
			}
		}
		System.out.println("Top page: " + BackStackManager.getInstance().getCurrent());
		File out = new File(System.getProperty("start.picture", "target/start.png"));
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Window picture: " + out.getAbsolutePath());
	}

	/** Touches the given words of a text view where a finger on them would land (links in the text take it). */
	private static void tapWords(TextView view, String words) {
		Layout layout = view.getLayout();
		int offset = view.getText().toString().indexOf(words);
		int line = layout.getLineForOffset(offset);
		float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 1;
		float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}
}
