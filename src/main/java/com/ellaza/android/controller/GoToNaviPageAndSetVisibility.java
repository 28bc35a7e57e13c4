package com.ellaza.android.controller;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;

class GoToNaviPageAndSetVisibility implements Runnable {
    final NaviSettings this$0;
    final boolean val$hidden;

    GoToNaviPageAndSetVisibility(NaviSettings this$0, boolean hidden) {
        this.this$0 = this$0;
        this.val$hidden = hidden;
    }

    @Override
    public void run() {
        // The page opens before the map view is shown or hidden.
        PageManager.goForNavi(this.this$0.createNaviPage());
        // hidden=true stops refresh and sets visibility 4 (View.INVISIBLE); false re-enables
        // refresh and sets 0 (View.VISIBLE).
        MapManager.getInstance().getMapView().enableRefresh(!this.val$hidden);
        MapManager.getInstance().getMapView().setVisibility(this.val$hidden ? 4 : 0);
    }
}
