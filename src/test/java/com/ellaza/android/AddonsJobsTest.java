package com.ellaza.android;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioTrack;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.addons.collector.CollectPointDaemonService;
import com.ellaza.addons.collector.CollectPointService;
import com.ellaza.addons.collector.ICollectPointService;
import com.ellaza.addons.lingerlocation.LingerLocationCalculator;
import com.ellaza.addons.lingerlocation.LingerResult;
import com.ellaza.addons.lingerlocation.LingerState;
import com.ellaza.addons.lingerlocation.PointD2;
import com.ellaza.android.imagecache.BitmapCache;
import com.ellaza.android.imagecache.BitmapCacheFacade;
import com.ellaza.android.manager.user.UserLoginManager;
import com.ellaza.android.util.UrlConstants;
import com.ellaza.android.util.audio.SampleRateDetector;
import com.ellaza.android.util.audio.silk.SilkAudioPlayer;
import com.ellaza.navipreview.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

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
		final String url = "http://img.example/poi/BJ002_1.jpg";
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
		assertEquals(60, got[0].getWidth());
		assertTrue(loopback.Services.requests().contains("GET img.example/poi/BJ002_1.jpg"));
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

	/** The microphone: a 440 Hz tone, read at the pace it is spoken. */
	static ShadowAudioRecord.AudioRecordSource tone(final int rate) {
		return new ShadowAudioRecord.AudioRecordSource() {
			long n;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++, n++) {
					data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / rate));
				}
				try {
					Thread.sleep(size * 1000L / rate);
				} catch (InterruptedException e) {
					return 0;
				}
				return size;
			}
		};
	}

	/** The speaker: what the app's audio tracks play. */
	@Implements(AudioTrack.class)
	public static class Speaker extends ShadowAudioTrack {
		static volatile int samples;
		static volatile int peak;

		@Implementation
		protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
			for (int i = offset; i < offset + size; i++) {
				peak = Math.max(peak, Math.abs(data[i]));
			}
			samples += size;
			return size;
		}
	}

	/** Another member's group, joined by its code from the group page. */
	private JSONObject joinGroup(OkHttpClient http) throws Exception {
		FormBody form = new FormBody.Builder().add("userid", "u2").add("nickname", "队友").add("destName", "颐和园")
				.add("lon", "11627000").add("lat", "3999900").build();
		JSONObject group;
		try (Response r = http.newCall(new Request.Builder().url(UrlConstants.wxGroupCreateUrl).post(form).build()).execute()) {
			group = new JSONObject(r.body().string()).getJSONObject("data");
		}
		tap(R.id.tv_my);
		click("组队出行");
		OnlineJobsTest.smsLogin("13900000009");
		type("组队口令", group.getString("code"));
		click("加入组队");
		await("组队：");
		return group;
	}

	@Test
	@Config(shadows = Speaker.class)
	public void silkVoice() throws Exception {
		start();
		ShadowAudioRecord.setSourceProvider(record -> tone(record.getSampleRate()));
		OkHttpClient http = new OkHttpClient();
		JSONObject group = joinGroup(http);
		final List<String> heard = new CopyOnWriteArrayList<String>();
		WebSocket other = http.newWebSocket(new Request.Builder().url(UrlConstants.wxGroupSocketUrl
				+ "?groupid=" + group.getString("groupId") + "&userid=u2").build(), new WebSocketListener() {
			@Override
			public void onMessage(WebSocket ws, String text) {
				heard.add(text);
			}
		});
		// a clip held for 1.2 s reaches the other member: a second and more of the SILK code
		click("语音聊天");
		View talk = find("按住说话");
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(1200); // the microphone's time, and the device's clock
		ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> heard.size() > 0);
		JSONObject clip = new JSONObject(heard.get(0));
		assertEquals("voice", clip.getString("type"));
		assertEquals(UserLoginManager.getInstance().getLoginInfo().getUserId(), clip.getString("userid"));
		assertEquals(1, clip.getInt("timelong"));
		byte[] code = Base64.getDecoder().decode(clip.getString("data"));
		int rate = SampleRateDetector.detectSampleRate();
		assertTrue(code.length + " bytes", code.length >= rate / 2);
		// the other member's clip (the same sound) is listed, and a tap plays the tone
		other.send(new JSONObject().put("type", "voice").put("userid", "u2").put("username", "队友").put("timelong", 1)
				.put("data", clip.getString("data")).toString());
		click(await("队友  1\"  ●"));
		assertNull(find(root(), "队友  1\"  ●"));
		waitFor(() -> Speaker.samples == 2 * code.length);
		assertTrue(String.valueOf(Speaker.peak), Speaker.peak > 7000);
		other.close(1000, null);
	}

	/** A tap too short for a clip: the recording ends and the user is told so. */
	@Test
	public void shortTalkTapEndsTheRecording() throws Exception {
		start();
		ShadowAudioRecord.setSourceProvider(record -> tone(record.getSampleRate()));
		joinGroup(new OkHttpClient());
		click("语音聊天");
		View talk = find("按住说话");
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> "说话时间太短".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The shared voice player plays a clip again after it was released. */
	@Test
	@Config(shadows = Speaker.class)
	public void silkPlayerPlaysAgainAfterRelease() throws Exception {
		start();
		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.silk");
		Files.write(clip.toPath(), new byte[1000]);
		Speaker.samples = 0;
		SilkAudioPlayer.getInstance().play(clip.getPath(), null);
		waitFor(() -> Speaker.samples == 2000);
		SilkAudioPlayer.getInstance().release();
		SilkAudioPlayer.getInstance().play(clip.getPath(), null);
		waitFor(() -> Speaker.samples == 4000);
	}
}
