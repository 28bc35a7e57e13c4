package com.ellaza.android.manager.record;

import android.graphics.Point;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.NaviEngineManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import java.util.ArrayList;

/**
 * Keeps the car positions of a navigation.
 */
public class NaviTrackRecorder {
    private static final NaviTrackRecorder INSTANCE = new NaviTrackRecorder();
    private final ArrayList<Point> track = new ArrayList<Point>();
    private boolean recording;
    private final Listener.GenericListener<NaviDataChangeEventInfo> dataListener =
            new Listener.GenericListener<NaviDataChangeEventInfo>() {
                @Override
                public void onEvent(NaviDataChangeEventInfo info) {
                    if (recording && info.getCarPos() != null) {
                        track.add(new Point(info.getCarPos()));
                    }
                }
            };

    private NaviTrackRecorder() {
        NaviEngineManager.getInstance().addProgressListener(dataListener);
    }

    public static NaviTrackRecorder getInstance() {
        return INSTANCE;
    }

    public void start() {
        track.clear();
        recording = true;
    }

    public void stop() {
        recording = false;
    }

    public ArrayList<Point> getTrack() {
        return track;
    }
}
