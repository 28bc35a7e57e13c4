package com.ellaza.android.viewer.routebrowse;

import com.ellaza.android.manager.bean.RouteInfo2;
import java.util.ArrayList;
import java.util.List;

/**
 * The routes of the route browse list.
 */
public class RouteListAdapter {
    /** One route of the list and its place in it. */
    public static class RouteItem {
        private final int index;
        private final RouteInfo2 route;

        RouteItem(int index, RouteInfo2 route) {
            this.index = index;
            this.route = route;
        }

        public int getIndex() {
            return index;
        }

        public RouteInfo2 getRoute() {
            return route;
        }
    }

    private final List<RouteItem> items = new ArrayList<RouteItem>();

    public void setRoutes(RouteInfo2[] routes) {
        items.clear();
        if (routes != null) {
            for (int i = 0; i < routes.length; i++) {
                items.add(new RouteItem(i, routes[i]));
            }
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public RouteItem getItem(int position) {
        return items.get(position);
    }
}
