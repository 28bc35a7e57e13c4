/*
 * Exposes the water-drop marker to the rest of the app, passing each call on to WaterDropOverlay.
 * Its constructor subscribes to LockMapModeManager so that the drop is hidden whenever the map
 * locks to world center, except while the current page is ElectronEyeLookPage.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Point;

import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.LockMapModeManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.electron.ElectronEyeLookPage;

public class WaterDropManager {
	private LockMapModeManager mapManager;
	private WaterDropOverlay waterDropOverlay;

	private Listener.SimpleListener<LockMapMode> lockModeListener = 
			new Listener.SimpleListener<LockMapMode>() {
				@Override
				public void onEvent(LockMapMode newLockMapMode) {
					onLockModeChanged(newLockMapMode);
				}
				private void onLockModeChanged(LockMapMode newLockMapMode) {
					// Reads the mode from mapManager rather than from the event argument, and
					// checks the back stack's current page on every change.
					if (mapManager.getLockMapMode().isLockWorldCenter()
							&& ! (BackStackManager.getInstance().getCurrent().getPage() instanceof ElectronEyeLookPage)) {
						hideWaterDrop();
					}
				}
			};

	private WaterDropManager() {
		waterDropOverlay = WaterDropOverlay.getInstance();
		mapManager = LockMapModeManager.getInstance();

		// ********添加监听********
		mapManager.addListener(lockModeListener);

	}

	public void moveCenter() {
		waterDropOverlay.moveCenter();
	}

	private static class InstanceHolder {
		private static final WaterDropManager instance = new WaterDropManager();
	}

	public static WaterDropManager getInstance() {
		return InstanceHolder.instance;
	}

	public void showWaterDrop(Point point) {
		waterDropOverlay.showWaterDrop(point);
	}

	public void setWaterDropIcon(int resId) {
		waterDropOverlay.setWaterDropIcon(resId);
	}

	public void hideWaterDrop() {
		waterDropOverlay.hideWaterDrop();
	}

}
