package com.ellaza.android.viewer.mapicon;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.NaviEngineManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.view.MapIconView;

/**
 * The lane guide on the navigation page: the lanes at the coming maneuver, left to right, one
 * icon_lane_* picture each, from the engine's navigation data; hidden where there are none.
 */
public class LaneViewer extends MapIconViewer {
	private static final int VIEW_ID = View.generateViewId();
	private String[] lanes;

	private final Listener.GenericListener<NaviDataChangeEventInfo> dataListener = new Listener.GenericListener<NaviDataChangeEventInfo>() {
		@Override
		public void onEvent(NaviDataChangeEventInfo info) {
			lanes = info.getLanes();
			refreshLayout();
		}
	};

	public LaneViewer() {
		NaviEngineManager.getInstance().addProgressListener(dataListener);
	}

	@Override
	public int getViewId() {
		return VIEW_ID;
	}

	public String[] getLanes() {
		return lanes;
	}

	@Override
	protected void prepareView() {
		if (!(getContentView() instanceof MapIconView)) {
			return;
		}
		MapIconView row = (MapIconView) getContentView();
		row.setOrientation(LinearLayout.HORIZONTAL);
		int n = lanes == null ? 0 : lanes.length;
		while (row.getChildCount() < n) {
			row.addView(new ImageView(getContext()));
		}
		for (int i = 0; i < row.getChildCount(); i++) {
			ImageView lane = (ImageView) row.getChildAt(i);
			lane.setVisibility(i < n ? View.VISIBLE : View.GONE);
			if (i < n) {
				lane.setImageResource(getContext().getResources().getIdentifier("icon_lane_" + lanes[i], "drawable", getContext().getPackageName()));
			}
		}
		row.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
	}
}
