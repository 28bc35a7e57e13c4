/*
 * Browses route segments in a transparent page using RouteSegmentViewer, with RouteSegmentData as
 * its page data; the cast in getPageData fails for data of another type.
 */
package com.ellaza.android.page.route;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.routesegment.RouteSegmentViewer;

/**
 * <p><strong>路线分段浏览页</strong></p>
 */
@PageSetting(value = RouteSegmentViewer.class, transparent = true, through = true)
public class RouteSegmentBrowsePage extends MainContainerPage {
	
	@Override
	public RouteSegmentData getPageData() {
		return (RouteSegmentData) super.getPageData();
	}
}
