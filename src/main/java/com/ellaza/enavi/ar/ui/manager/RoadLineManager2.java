package com.ellaza.enavi.ar.ui.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The lane guidance of the AR view: the lanes of the coming maneuver (one icon each, see
 * LaneIconIds) and the listeners told when it is shown or hidden.
 */
public class RoadLineManager2 {

    /** one lane: the drawable of its arrows, with the recommended direction lit or not */
    public static class LaneType {
        private final int picId;

        public LaneType(int picId) {
            this.picId = picId;
        }

        public int getPicId() {
            return picId;
        }
    }

    public static class RoadLineData {
        private final LaneType[] laneTypes;

        public RoadLineData(LaneType[] laneTypes) {
            this.laneTypes = laneTypes;
        }

        public LaneType[] getLaneTypes() {
            return laneTypes;
        }
    }

    public interface LineEventListener {
        void onShow(boolean show);
    }

    private static final RoadLineManager2 INSTANCE = new RoadLineManager2();

    private final List<LineEventListener> listeners = new ArrayList<>();
    private volatile RoadLineData roadLineData = new RoadLineData(new LaneType[0]);
    private String[] laneNames;

    public static RoadLineManager2 getRoadLineManager() {
        return INSTANCE;
    }

    public synchronized void addLineEvent(LineEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeLineEvent(LineEventListener listener) {
        listeners.remove(listener);
    }

    public RoadLineData getRoadLineData() {
        return roadLineData;
    }

    /** shows the given lanes */
    public void show(LaneType[] laneTypes) {
        roadLineData = new RoadLineData(laneTypes);
        notifyShow(true);
    }

    /** Shows the engine's lanes (NaviSessionData.lanes, icon_lane_* names) when they change, hides them when none. */
    public void showLanes(Context context, String[] lanes) {
        if (Arrays.equals(lanes, laneNames)) {
            return;
        }
        laneNames = lanes;
        if (lanes == null || lanes.length == 0) {
            hide();
            return;
        }
        LaneType[] types = new LaneType[lanes.length];
        for (int i = 0; i < lanes.length; i++) {
            types[i] = new LaneType(context.getResources().getIdentifier("icon_lane_" + lanes[i], "drawable", context.getPackageName()));
        }
        show(types);
    }

    public void hide() {
        notifyShow(false);
    }

    private void notifyShow(boolean show) {
        List<LineEventListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (LineEventListener listener : copy) {
            listener.onShow(show);
        }
    }
}
