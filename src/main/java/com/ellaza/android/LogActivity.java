package com.ellaza.android;

import android.app.Activity;
import android.os.Bundle;

import com.ellaza.android.logging.ActivityFlags;

/** Turns the log flag on and closes at once. */
public class LogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent();
		// No layout is set; finishing inside onCreate closes it without showing anything.
		ActivityFlags.logEnabled.set(true);
		finish();
	}
}
