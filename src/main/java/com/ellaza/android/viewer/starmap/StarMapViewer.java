package com.ellaza.android.viewer.starmap;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.widget.LinearLayout;
import com.ellaza.android.controller.GpsInfoController;
import com.ellaza.android.controller.StarMapController;
import com.ellaza.android.manager.overlay.OrientationEventInfo;
import com.ellaza.android.manager.overlay.OrientationManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.viewer.ViewerLayoutUtil;
import com.ellaza.enavi.ar.ui.manager.GpsStatusMonitor;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The star map: the compass over the GPS signal bars. While it shows, the device's bearing
 * (OrientationManager) turns the compass and the satellites in view are counted.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class StarMapViewer extends BaseViewer {
    private GpsSignalViewer signalViewer;
    private ImageView compass;

    private final Listener.GenericListener<OrientationEventInfo> headListener = new Listener.GenericListener<OrientationEventInfo>() {
        @Override
        public void onEvent(OrientationEventInfo info) {
            StarMapController.InstanceHolder.INSTANCE.setCurrentHead(info.getBearing());
            compass.invalidate();
        }
    };

    private final GnssStatus.Callback satelliteListener = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            GpsInfoController.InstanceHolder.INSTANCE.setSatelliteNumber(
                    GpsStatusMonitor.getInstance().countSatellites(GpsStatus.create(status, 0)));
        }
    };

    @Override
    public void appear() {
        LinearLayout box = (LinearLayout) getContentView();
        if (isInitView()) {
            box.setOrientation(LinearLayout.VERTICAL);
            compass = new ImageView(getContext());
            box.addView(compass, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            signalViewer = new GpsSignalViewer();
        }
        compass.setImageDrawable(new CompassDrawable(isNotPortrait()));
        signalViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(signalViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }
        });
        OrientationManager.getInstance().addListener(headListener);
        locationManager().registerGnssStatusCallback(satelliteListener, GlobalUtil.getHandler());
    }

    @Override
    public void onDisappear() {
        OrientationManager.getInstance().removeListener(headListener);
        locationManager().unregisterGnssStatusCallback(satelliteListener);
        super.onDisappear();
    }

    private static LocationManager locationManager() {
        return (LocationManager) GlobalUtil.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
