package com.ellaza.android;

import android.Manifest;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.ellaza.addons.collector.CollectPointDaemonService;
import com.ellaza.android.aoa.AoaHelper;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.StarMapController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.datastore.NotificationHelper;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseFragmentActivity;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.settings.SettingsHelper;
import com.ellaza.android.task.DisclaimerTask;
import com.ellaza.android.task.QueryTask;
import com.ellaza.android.task.SmartDestinationTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.task.TripRecordTask;
import com.ellaza.android.util.AppPackageUtil;
import com.ellaza.android.util.LicenseChecker;
import com.ellaza.android.util.permission.PermissionCallback;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.navipreview.R;

import java.io.File;

/**
 * The launcher activity. Its layout stacks the map, the page container, the interlayer and the
 * popup layer; start-up runs the tasks (disclaimer first), the licence check, then the home page.
 */
public class MainActivity extends BaseFragmentActivity {

	private static MainActivity instance;
	/** The popup layer that PopupViewer reads once a process: each later window takes it in place of its own. */
	private static ViewGroup popupLayer;
	private boolean disclaimerAgreed;
	private boolean permissionsAsked;
	/** Hears the engine's and the route manager's events from the start: a planned route opens RouteBrowsePage. */
	private NaviStatusController naviStatusController;
	/** Follows the engine's GPS state from the start, for the star map. */
	private StarMapController starMapController;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		// before anything loads PopupViewer, which reads the popup layer once
		setContentView(R.layout.lay_main_activity);
		ViewGroup layer = (ViewGroup) findViewById(R.id.main_activity_popup_layer);
		if (popupLayer == null) {
			popupLayer = layer;
		} else {
			((ViewGroup) popupLayer.getParent()).removeView(popupLayer);
			ViewGroup parent = (ViewGroup) layer.getParent();
			int index = parent.indexOfChild(layer);
			parent.removeViewAt(index);
			parent.addView(popupLayer, index, layer.getLayoutParams());
		}
		// the engine starts and its map view goes under the pages
		MapManager.getInstance().createMapView(getMapContainer());
		naviStatusController = NaviStatusController.InstanceHolder.INSTANCE;
		starMapController = StarMapController.InstanceHolder.INSTANCE;
		setDisclaimerAgreed(!SettingsHelper.SHOW_DISCLAIMER.get());
		// the page stack is static: an ended activity's pages are destroyed and skipped, so that this
		// activity's first page goes over them (an older home no longer takes its place), then dropFormerPages
		final BasePage former = BackStackManager.getInstance().getCurrent();
		for (BasePage page = former; page != null; page = page.getPrev()) {
			page.skip();
			page.getInterceptorManager().onDestroy();
		}
		TaskManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				LicenseChecker.startCheck(!AppPackageUtil.needsAuthCheck(), MainActivity.this);
				// the home and work place collector's daemon (sticky, in its own process) keeps CollectPointService running
				startService(new Intent(MainActivity.this, CollectPointDaemonService.class));
				PageManager.go(new IndexPage());
				dropFormerPages(former);
				naviStatusController.offerSavedRoute();
				handleIntent(getIntent());
			}
		}, new DisclaimerTask(), new QueryTask(), new SmartDestinationTask(), new TripRecordTask());
		// the guide, when it is the first page
		dropFormerPages(former);
	}

	/** This activity's first page, on top straight over a former activity's pages, backs out of them and comes again. */
	private static void dropFormerPages(BasePage former) {
		BasePage first = BackStackManager.getInstance().getCurrent();
		if (former != null && first.getPrev() == former) {
			BackStackManager.getInstance().beginTransaction().back().go(first, BasePage.NO_REQUEST).commit();
			first.setPrev(null);
		}
	}

	/** The container the interlayer viewer's content goes into. */
	@Override
	protected ViewGroup getInterlayerContainer() {
		return (ViewGroup) findViewById(R.id.main_interlayer_container);
	}

	/** The map's container: MapManager puts its map view (MapView2) here. */
	public ViewGroup getMapContainer() {
		return (ViewGroup) findViewById(R.id.main_map_container);
	}

	/** Set once the terms are agreed; from then on the app asks for the permissions it needs. */
	public void setDisclaimerAgreed(boolean agreed) {
		disclaimerAgreed = agreed;
		if (agreed && !permissionsAsked) {
			permissionsAsked = true;
			PermissionManager.InstanceHolder.INSTANCE.requestPermissions(this, new PermissionCallback() {
				@Override
				public void onGranted() {
				}

				@Override
				public void onDenied(String... deniedPermissions) {
				}
			}, PermissionManager.InstanceHolder.INSTANCE.requestCodes.get(Manifest.permission.ACCESS_FINE_LOCATION),
					Manifest.permission.ACCESS_FINE_LOCATION);
		}
	}

	public boolean isDisclaimerAgreed() {
		return disclaimerAgreed;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (TaskManager.getInstance().getTask(DisclaimerTask.class) == null) {
			handleIntent(intent);
		}
	}

	/** Acts on a head unit plugged in (the accessory link connects) and on the extras NotificationHelper's notifications put. */
	private void handleIntent(Intent intent) {
		if (intent != null && UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(intent.getAction())) {
			AoaHelper.connect(null);
		}
		if (intent == null || intent.getExtras() == null) {
			return;
		}
		if (intent.hasExtra(NotificationHelper.DATASTORE_NOTIFY_EXTRA)) {
			PageManager.go(new DataStorePage());
		} else if (intent.hasExtra(NotificationHelper.WECHAT_MESSAGE_EXTRA)) {
			// the place sent from WeChat, for the search to pick up
			GlobalState.pendingExternalData = intent.getStringExtra(NotificationHelper.WECHAT_MESSAGE_EXTRA);
		} else if (intent.hasExtra(NotificationHelper.SEND_TO_CAR_MESSAGE_EXTRA)) {
			GlobalState.pendingExternalData = intent.getSerializableExtra(NotificationHelper.SEND_TO_CAR_MESSAGE_EXTRA);
		} else if (intent.hasExtra(NotificationHelper.UPDATE_NEW_VERSION_EXTRA)) {
			// the downloaded package: hand it to the installer
			String apk = intent.getStringExtra(NotificationHelper.UPDATE_NEW_VERSION_EXTRA);
			if (apk != null && new File(apk).isFile()) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(new File(apk)), "application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
			}
		}
		intent.removeExtra(NotificationHelper.DATASTORE_NOTIFY_EXTRA);
		intent.removeExtra(NotificationHelper.WECHAT_MESSAGE_EXTRA);
		intent.removeExtra(NotificationHelper.SEND_TO_CAR_MESSAGE_EXTRA);
		intent.removeExtra(NotificationHelper.UPDATE_NEW_VERSION_EXTRA);
	}

	/** The system back (not only the key) goes through the pages like the back key. */
	@Override
	public void onBackPressed() {
		onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionManager.InstanceHolder.INSTANCE.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/** Results of activities started from a page go to that page, as a page result with the extras. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BasePage page = BackStackManager.getInstance().getCurrent();
		if (page != null) {
			PageData pageData = new PageData();
			if (data != null && data.getExtras() != null) {
				pageData.getBundle().putAll(data.getExtras());
			}
			page.getInterceptorManager().onPageResult(requestCode, resultCode, pageData);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
		if (AppExitHandler.InstanceHolder.instance.isExiting()) {
			TaskManager.getInstance().clear();
		}
	}
}
