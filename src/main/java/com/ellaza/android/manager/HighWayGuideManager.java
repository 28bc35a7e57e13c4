package com.ellaza.android.manager;

import com.ellaza.android.manager.bean.HighwayGuideInfo;

import java.util.ArrayList;
import java.util.List;

/** The highway guide (services, exits ahead) shown while navigating on a highway. */
public class HighWayGuideManager {
	private static final HighWayGuideManager INSTANCE = new HighWayGuideManager();
	private List<HighwayGuideInfo> infos = new ArrayList<HighwayGuideInfo>();

	public static HighWayGuideManager getInstance() {
		return INSTANCE;
	}

	/** Reads the guide items again; the engine stand-in has none. */
	public void refresh() {
		infos = new ArrayList<HighwayGuideInfo>();
	}

	public void clear() {
		infos.clear();
	}

	public List<HighwayGuideInfo> getInfos() {
		return infos;
	}
}
