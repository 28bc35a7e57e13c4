package com.ellaza.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ellaza.addons.collector.CollectPointDaemonService;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.logging.ActivityFlags;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.page.DisclaimerGuidePage;
import com.ellaza.android.page.DisclaimerPage;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.settings.SettingsHelper;
import com.ellaza.android.test.TestNetActivity;
import com.ellaza.navipreview.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the disclaimer guide and terms, the home page, back and exit, and the three plain activities. */
public class StartJobsTest extends AppTest {

	@Test
	public void firstStartShowsTheGuideAndAgreeingOpensHome() {
		start(false);
		assertTrue(top() instanceof DisclaimerGuidePage);
		assertFalse(daemonStarted());
		tap(R.id.btn_agree);
		assertTrue(top() instanceof IndexPage);
		// start-up goes on: the home and work place collector's daemon runs
		assertTrue(daemonStarted());
		assertFalse(SettingsHelper.SHOW_DISCLAIMER.get());
		assertTrue(activity.isDisclaimerAgreed());
		assertEquals(android.view.View.VISIBLE, view(R.id.tv_around).getVisibility());
		// a second start goes straight home
		activity.finish();
		launch();
		assertTrue(top() instanceof IndexPage);
	}

	private static boolean daemonStarted() {
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (CollectPointDaemonService.class.getName().equals(started.getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void decliningShowsTheReminderAndBackOnTheGuideExits() {
		start(false);
		tap(R.id.btn_no_agree);
		Dialog reminder = ShadowDialog.getLatestDialog();
		assertTrue(reminder.isShowing());
		reminder.dismiss();
		assertTrue(top() instanceof DisclaimerGuidePage);
		assertTrue(SettingsHelper.SHOW_DISCLAIMER.get());
		activity.onBackPressed();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theGuidesLinksOpenTheTermsWhichCanBeAgreed() {
		start(false);
		TextView terms = (TextView) view(R.id.id_terms_service);
		ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
		assertEquals(2, links.length);
		links[1].onClick(terms);
		idle();
		assertTrue(top() instanceof DisclaimerPage);
		tap(R.id.btn_agree);
		assertTrue(top() instanceof IndexPage);
		assertFalse(SettingsHelper.SHOW_DISCLAIMER.get());
	}

	@Test
	public void backGoesBackAndBackOnHomeExits() {
		start();
		tap(R.id.tv_around);
		assertTrue(top() instanceof SearchNearbyPage);
		activity.onBackPressed();
		idle();
		assertTrue(top() instanceof IndexPage);
		assertFalse(AppExitHandler.InstanceHolder.instance.isExiting());
		// back on home exits through NaviStatusController.exitApp: the zoom level it keeps lies within 11..13
		MapCameraController.getInstance().setZoomLevel(16);
		activity.onBackPressed();
		idle();
		assertTrue(AppExitHandler.InstanceHolder.instance.isExiting());
		assertTrue(activity.isFinishing());
		assertEquals(13, (int) SettingsHelper.mapLevel.get());
		// the exited activity ends and the program starts again in the same process, twice: home in the new window, working
		for (int start = 2; start <= 3; start++) {
			controller.pause().stop().destroy();
			launch();
			assertTrue(top() instanceof IndexPage);
			MapCameraController.getInstance().setZoomLevel(10);
			idle();
			ArrayList<View> plus = new ArrayList<>();
			activity.getWindow().getDecorView().findViewsWithText(plus, "+", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
			assertTrue("start " + start + ": " + plus, plus.size() == 1 && hasSize(plus.get(0)));
			plus.get(0).performClick();
			assertEquals(11f, MapCameraController.getInstance().getZoomLevel(), 0.01f);
			assertTrue(hasSize(view(R.id.tv_around)));
			tap(R.id.tv_my);
			assertTrue(top() instanceof UserCenterPage);
			activity.onBackPressed();
			idle();
			activity.onBackPressed();
			idle();
			assertTrue(activity.isFinishing());
		}
	}

	/** Popups go into the window of the start that shows them, also after an exit and a new start in the same process. */
	@Test
	public void popupsShowInEachStartsWindow() throws Exception {
		start();
		for (int start = 1; start <= 2; start++) {
			NavigationJobsTest.routeToFound("王府井");
			click("模拟导航");
			waitFor(() -> top() instanceof NaviCenterPage);
			// the bottom bar's 更多 shows the group info popup
			click("更多");
			View popup = ((BaseViewer) NavigationJobsTest.field(top().getViewer(), "groupInfoViewer")).getContentView();
			assertTrue("start " + start, popup.isShown() && popup.getRootView() == activity.getWindow().getDecorView());
			while (!activity.isFinishing()) {
				activity.onBackPressed();
				idle();
			}
			controller.pause().stop().destroy();
			launch();
		}
	}

	@Test
	public void logActivityTurnsTheLogFlagOnAndCloses() {
		Activity log = Robolectric.buildActivity(LogActivity.class).setup().get();
		assertTrue(ActivityFlags.logEnabled.get());
		assertTrue(log.isFinishing());
	}

	@Test
	public void testNetShowsTheAuthorityServersRefusal() throws Exception {
		TestNetActivity net = Robolectric.buildActivity(TestNetActivity.class).setup().get();
		net.findViewById(R.id.testButton).performClick();
		final TextView result = (TextView) net.findViewById(R.id.textView1);
		waitFor(() -> result.getText().toString().startsWith("result"));
		assertTrue(result.getText().toString(), result.getText().toString().contains("\"authorized\":false"));
	}

	@Test
	public void queryActivitySearchesThroughTheSearchPart() throws Exception {
		start();
		long opening = System.currentTimeMillis();
		Robolectric.buildActivity(com.ellaza.android.query.MainActivity.class).setup();
		// the screen opens at once: its next page waits on the main looper, not on the main thread
		assertTrue(System.currentTimeMillis() - opening < 2000);
		waitFor(() -> loopback.Services.requests().stream().anyMatch(r -> r.contains("search.example/search2015/search")));
	}
}
