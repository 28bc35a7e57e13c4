/*
 * Search parameters for an along-route search: the car position serves as the center, and a route
 * and non-empty keyword are both required for the params to count as valid.
 */
package com.ellaza.enavi.ar.poi;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.navi.RouteBase;

/** 沿途搜的搜索参数（加了路线） */
public class AlongRouteParams extends SearchParams implements Cloneable {
    private RouteBase route;
    private int routeDistance;

    public AlongRouteParams(Point carPosition, String keyword, RouteBase route) {
        this.type = SearchType.TYPE_ALONG_ROUTE;
        setCenter(carPosition);
        setKeyword(keyword);
        this.route = route;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the clone shares the route; the center is
        // replaced by a new Point so moving one does not move the other, and a null center throws
        // here.
        AlongRouteParams cloned = (AlongRouteParams) super.clone();
        cloned.setCenter(new Point(this.getCenter().x, this.getCenter().y));
        return cloned;
    }

    public void setRouteDistance(int routeDistance) {
        this.routeDistance = routeDistance;
    }

    @Override
    public boolean isValid() {
        return getCenter() != null && !TextUtils.isEmpty(getKeyword()) && route != null;
    }

    public RouteBase getRoute() {
        return this.route;
    }

    public int getRouteDistance() {
        return routeDistance;
    }
}
