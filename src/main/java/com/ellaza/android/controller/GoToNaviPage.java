package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;

class GoToNaviPage implements Runnable {
    final NaviSettings settings;

    GoToNaviPage(NaviSettings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        // Calls createNaviPage on each run and opens it with PageManager.goForResult, asking with 120000 from the
        // route page (whose onPageResult then opens the trip's mileage); GoToNaviPageAndSetVisibility uses goForNavi instead.
        PageManager.goForResult(this.settings.createNaviPage(),
                BackStackManager.getInstance().getCurrent() instanceof RouteBrowsePage ? 120000 : BasePage.NO_REQUEST);
    }
}
