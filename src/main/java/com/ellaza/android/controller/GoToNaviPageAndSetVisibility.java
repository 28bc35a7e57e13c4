/*
 * Runnable that opens a newly created navigation page through PageManager.goForNavi, then sets the
 * map view's refresh and visibility from the hidden flag given at construction.
 */
package com.ellaza.android.controller;

import android.view.View;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;

class GoToNaviPageAndSetVisibility implements Runnable {
    final NaviSettings settings;
    final boolean hidden;

    GoToNaviPageAndSetVisibility(NaviSettings settings, boolean hidden) {
        this.settings = settings;
        this.hidden = hidden;
    }

    @Override
    public void run() {
        // The page call comes first, so the map view's refresh and visibility change only after
        // the navigation page has been requested.
        PageManager.goForNavi(this.settings.createNaviPage());
        // hidden=true stops refresh and sets View.INVISIBLE; false re-enables refresh and sets
        // View.VISIBLE.
        MapManager.getInstance().getMapView().enableRefresh(!this.hidden);
        MapManager.getInstance().getMapView().setVisibility(this.hidden ? View.INVISIBLE : View.VISIBLE);
    }
}
