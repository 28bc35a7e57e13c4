package com.ellaza.android.mapbarmap.core.page;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/** One lifecycle step of the main activity; the activity reuses one instance for every event. */
public class FragmentActivityEventInfo extends BaseEventInfo<FragmentActivityEventType> {

	public FragmentActivityEventInfo reset(FragmentActivityEventType type) {
		setEvent(type);
		return this;
	}
}
