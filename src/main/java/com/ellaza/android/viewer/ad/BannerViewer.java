package com.ellaza.android.viewer.ad;

import android.view.View;
import android.widget.ImageView;
import com.ellaza.android.controller.AdvertiseController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/**
 * The advertising banner of the route plan page.
 */
@ViewerSetting(layoutClasses = {ImageView.class, ImageView.class, ImageView.class})
public class BannerViewer extends BaseViewer {
    private AdvertiseController controller;
    private BaseViewer bannerHost;

    public void setController(AdvertiseController controller) {
        this.controller = controller;
    }

    public void setBannerHost(BaseViewer host) {
        bannerHost = host;
    }

    /** Shows the banner only when the advertising has one; here it has none. */
    public void initBannerListener() {
        reshow();
    }

    public void reshow() {
        if (getContentView() != null) {
            getContentView().setVisibility(controller != null && controller.hasBanner() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void appear() {
        reshow();
    }
}
