/*
 * An event payload typed by MapAnimationEventType that adds no fields.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class MapAnimationEventInfo extends BaseEventInfo<MapAnimationEventType>{
}
