package com.ellaza.android.controller;

import com.ellaza.android.intermediate.map.MapManager;

class SetMapVisibility implements Runnable {
    final NaviSettings this$0;
    final boolean val$hidden;

    SetMapVisibility(NaviSettings this$0, boolean hidden) {
        this.this$0 = this$0;
        this.val$hidden = hidden;
    }

    @Override
    public void run() {
        // Same map toggle as GoToNaviPageAndSetVisibility without opening a page; hidden disables
        // refresh and sets INVISIBLE.
        MapManager.getInstance().getMapView().enableRefresh(!this.val$hidden);
        MapManager.getInstance().getMapView().setVisibility(this.val$hidden ? 4 : 0);
    }
}
