package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.page.PageManager;

class GoToNaviPage implements Runnable {
    final NaviSettings this$0;

    GoToNaviPage(NaviSettings this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // Calls createNaviPage on each run and opens it with PageManager.go;
        // GoToNaviPageAndSetVisibility uses goForNavi instead.
        PageManager.go(this.this$0.createNaviPage());
    }
}
