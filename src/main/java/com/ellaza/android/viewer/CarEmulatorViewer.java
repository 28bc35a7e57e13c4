package com.ellaza.android.viewer;

import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import android.view.View;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;

/**
 * The simulated navigation's speed control.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class CarEmulatorViewer extends BaseViewer {
    /** In simulated navigation: the simulation speed, tapped to go faster. */
    @Override
    public void appear() {
        getContentView().setVisibility(NaviStatus.SIMULATING.isActive() ? View.VISIBLE : View.GONE);
        ViewerLayoutUtil.showLines((LinearLayout) getContentView(),
                (int) NaviStatusController.InstanceHolder.INSTANCE.getSimulationSpeed() + " km/h");
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float speed = NaviStatusController.InstanceHolder.INSTANCE.getSimulationSpeed();
                NaviStatusController.InstanceHolder.INSTANCE.setSimulationSpeed(speed >= 120 ? 30 : speed + 30);
                appear();
            }
        });
    }
}
