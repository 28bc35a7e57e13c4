package com.ellaza.android.intermediate.map;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 地图相关事件信息
 */
public class MapLoadedEventInfo extends BaseEventInfo<MapLoadedEventType> {

}
