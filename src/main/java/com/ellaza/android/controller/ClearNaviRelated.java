package com.ellaza.android.controller;

class ClearNaviRelated implements Runnable {
    final NaviSettings this$0;

    ClearNaviRelated(NaviSettings this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // Turns NAVI_RELATED off; ActivateNaviRelatedFirst and Second turn it back on.
        NaviStatus.NAVI_RELATED.setActive(false);
    }
}
