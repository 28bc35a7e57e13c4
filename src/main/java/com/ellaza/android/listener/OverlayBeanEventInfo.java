/*
 * An event payload holding one RouteInfo2. It is fixed at construction, read through
 * getOverlayBean and has no setter.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.manager.bean.RouteInfo2;

public class OverlayBeanEventInfo extends BaseEventInfo {

    private RouteInfo2 overlayBean;

    public OverlayBeanEventInfo(RouteInfo2 bean) {
        this.overlayBean = bean;
    }

    public RouteInfo2 getOverlayBean() {
        return overlayBean;
    }
}
