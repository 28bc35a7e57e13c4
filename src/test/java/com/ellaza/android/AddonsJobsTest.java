package com.ellaza.android;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;

import com.ellaza.addons.collector.CollectPointDaemonService;
import com.ellaza.addons.collector.CollectPointService;
import com.ellaza.addons.collector.ICollectPointService;
import com.ellaza.addons.lingerlocation.LingerLocationCalculator;
import com.ellaza.addons.lingerlocation.LingerResult;
import com.ellaza.addons.lingerlocation.LingerState;
import com.ellaza.addons.lingerlocation.PointD2;
import com.ellaza.android.imagecache.BitmapCache;
import com.ellaza.android.imagecache.BitmapCacheFacade;
import com.ellaza.android.util.audio.AudioPlayer;
import com.ellaza.android.util.audio.AudioRecorder;
import com.ellaza.android.util.audio.silk.SilkAudioPlayer;
import com.ellaza.android.util.audio.silk.SilkAudioRecorder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AddonsJobsTest extends AppTest {

	static Location fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** A weekday (Monday..Friday of last week) at the given hour. */
	static Date weekday(int day, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -7);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY + day % 5);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		return c.getTime();
	}

	@Test
	public void homeAndWork() throws Exception {
		start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(39.9087, 116.3975));
		// the program starts the daemon; the daemon starts and binds the collector, as Android starts them
		Intent daemon = shadowOf(app).getNextStartedService();
		assertEquals(CollectPointDaemonService.class.getName(), daemon.getComponent().getClassName());
		Robolectric.buildService(CollectPointDaemonService.class, daemon).create();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CollectPointService.class.getName(), started.getComponent().getClassName());
		final ServiceController<CollectPointService> controller = Robolectric.buildService(CollectPointService.class, started).create();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals("CollectPointService", shadowOf(alarm.operation).getSavedIntent().getAction());
		final ICollectPointService binder = ICollectPointService.Stub.asInterface(controller.get().onBind(started));
		// the first sample (the GPS fix) is taken at once; one sample is too few for a place
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return controller.get().getSharedPreferences("CollectPointService", 0).contains("lastCollectTime");
			}
		});
		assertEquals(LingerState.UNKNOWN.ordinal(), binder.getLingerState());
		assertNull(binder.getLingerLocations());
		// a week of samples: nights at home, working hours at the office
		LingerLocationCalculator calc = LingerLocationCalculator.getInstance();
		for (int i = 0; i < 47; i++) {
			boolean home = i % 2 == 0;
			double jitter = (i % 5) * 0.00002;
			calc.addOnlinePoint(home ? new PointD2(116.3975 + jitter, 39.9087) : new PointD2(116.3162, 39.9834 + jitter),
					weekday(i / 10, home ? 22 : 10 + i % 6));
		}
		assertEquals(LingerState.RESIDENT.ordinal(), binder.getLingerState());
		List<LingerResult> places = binder.getLingerLocations();
		assertEquals(2, places.size());
		for (LingerResult r : places) {
			boolean atHome = Math.abs(r.point.latitude - 39.9087) < 0.001;
			assertEquals(atHome ? LingerResult.LingerLocationType.HOME : LingerResult.LingerLocationType.WORKPLACE, r.locationType);
		}
		assertTrue(new File(app.getExternalFilesDir(null), "Linger_Locations.jsn").length() > 0);
	}

	@Test
	public void imageCache() throws Exception {
		start();
		final String url = "http://img.navi.example/poi/photo_1.png";
		final Bitmap[] got = new Bitmap[2];
		final boolean[] cached = new boolean[2];
		BitmapCache.getInstance().loadAsync(url, new BitmapCache.LoadListener() {
			@Override
			public void onLoaded(Bitmap bitmap, String key, boolean fromCache) {
				got[0] = bitmap;
				cached[0] = fromCache;
			}
		});
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return got[0] != null;
			}
		});
		assertFalse(cached[0]);
		assertEquals(64, got[0].getWidth());
		assertTrue(loopback.Services.requests().contains("GET img.navi.example/poi/photo_1.png"));
		assertSame(got[0], BitmapCacheFacade.getInstance().getFromMemory(url));
		BitmapCache.getInstance().loadAsync(url, new BitmapCache.LoadListener() {
			@Override
			public void onLoaded(Bitmap bitmap, String key, boolean fromCache) {
				got[1] = bitmap;
				cached[1] = fromCache;
			}
		});
		assertTrue(cached[1]);
		assertSame(got[0], got[1]);
	}

	@Test
	public void silkVoice() throws Exception {
		start();
		final File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.silk");
		final Object[] finished = new Object[2];
		AudioRecorder recorder = SilkAudioRecorder.getInstance();
		recorder.setCallback(new AudioRecorder.RecordCallback() {
			@Override
			public void onRecordFinished(String outputPath, int recordedDuration) {
				finished[0] = outputPath;
			}

			@Override
			public void onError(Throwable throwable) {
				finished[1] = throwable;
			}
		});
		recorder.start(out.getPath());
		assertTrue(recorder.isRecording());
		Thread.sleep(300);
		recorder.stop();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return finished[0] != null || finished[1] != null;
			}
		});
		assertEquals(out.getPath(), finished[0]);
		assertTrue(out.isFile());
		final boolean[] done = new boolean[1];
		AudioPlayer player = SilkAudioPlayer.getInstance();
		player.play(out.getPath(), new AudioPlayer.PlayCallback() {
			@Override
			public void onComplete() {
				done[0] = true;
			}

			@Override
			public void onError(Throwable throwable) {
				fail(String.valueOf(throwable));
			}
		});
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done[0];
			}
		});
	}
}
