package com.ellaza.android.intermediate.map;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/** A touch on the map view, sent by MapCameraController to its touch listeners. */
public class TouchEventInfo extends BaseEventInfo<MapTouchEventType> {
}
