/*
 * Runnable that applies the hidden flag to the map view: when true, refresh is disabled and the
 * view made invisible; when false, refresh is enabled and the view made visible.
 */
package com.ellaza.android.controller;

import android.view.View;

import com.ellaza.android.intermediate.map.MapManager;

class SetMapVisibility implements Runnable {
    final NaviSettings settings;
    final boolean hidden;

    SetMapVisibility(NaviSettings settings, boolean hidden) {
        this.settings = settings;
        this.hidden = hidden;
    }

    @Override
    public void run() {
        MapManager.getInstance().getMapView().enableRefresh(!this.hidden);
        MapManager.getInstance().getMapView().setVisibility(this.hidden ? View.INVISIBLE : View.VISIBLE);
    }
}
