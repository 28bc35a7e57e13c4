package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.ellaza.android.controller.MapStateController;
import com.ellaza.android.intermediate.map.HeadingEventInfo;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.manager.overlay.OrientationEventInfo;
import com.ellaza.android.manager.overlay.OrientationManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.StarMapPage;
import com.ellaza.android.view.MapIconView;

/**
 * The compass: its needle turns against the map's heading. A click switches between north up and
 * heading up, where the map turns with the device's bearing from OrientationManager; a long press
 * opens the star map (the satellites and the compass).
 */
public class CompassIconViewer extends MapIconViewer {
	private static final int VIEW_ID = View.generateViewId();
	private boolean headingUp;

	private final Listener.GenericListener<HeadingEventInfo> headingListener = new Listener.GenericListener<HeadingEventInfo>() {
		@Override
		public void onEvent(HeadingEventInfo info) {
			turnNeedle();
		}
	};

	private final Listener.GenericListener<OrientationEventInfo> orientationListener = new Listener.GenericListener<OrientationEventInfo>() {
		@Override
		public void onEvent(OrientationEventInfo info) {
			MapStateController.InstanceHolder.INSTANCE.setHeading(info.getBearing());
		}
	};

	public CompassIconViewer() {
		MapCameraController.getInstance().addHeadingListener(headingListener);
	}

	@Override
	public int getViewId() {
		return VIEW_ID;
	}

	public boolean isHeadingUp() {
		return headingUp;
	}

	/** A needle: red in north up, blue in heading up. */
	@Override
	protected Drawable getIconDrawable() {
		GradientDrawable needle = new GradientDrawable();
		needle.setColor(headingUp ? 0xFF1E88E5 : 0xFFE53935);
		needle.setSize(12, 48);
		return needle;
	}

	@Override
	protected void prepareView() {
		turnNeedle();
		getContentView().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				PageManager.go(new StarMapPage());
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		headingUp = !headingUp;
		if (headingUp) {
			OrientationManager.getInstance().addListener(orientationListener);
		} else {
			OrientationManager.getInstance().removeListener(orientationListener);
			MapStateController.InstanceHolder.INSTANCE.setHeading(0f);
		}
		refreshLayout();
		super.onClick(v);
	}

	private void turnNeedle() {
		if (getContentView() instanceof MapIconView) {
			((MapIconView) getContentView()).getIconView().setRotation(-MapCameraController.getInstance().getHeading());
		}
	}
}
