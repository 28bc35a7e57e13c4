package com.ellaza.bus;

import android.graphics.Point;

import java.util.Arrays;

/**
 * The Class BusSegment.
 */
public final class BusSegment extends BusSegmentBase {
    
    /** The line name. */
    public String lineName;
    
    /** The duration. */
    public int duration;
    
    /** The station ids. */
    public String[] stationIds;
    
    /** The station names. */
    public String[] stationNames;
    
    /** The station points. */
    public Point[] stationPoints;
    
    /**
     * Instantiates a new bus segment.
     *
     * @param type the type
     * @param lineName the line name
     * @param duration the duration
     * @param stationIds the station ids
     * @param stationNames the station names
     * @param stationPoints the station points
     */
    private BusSegment(int type, String lineName, int duration, String[] stationIds,
                String[] stationNames, int[] stationPoints) {
        // type is the field inherited from BusSegmentBase.
        this.type = type;
        this.lineName = lineName;
        this.duration = duration;
        this.stationIds = stationIds;
        this.stationNames = stationNames;
        // The flat int array holds x,y pairs. For example, {10,20,30,40} gives 2 points, (10,20)
        // and (30,40). The length must be even.
        this.stationPoints = new Point[stationPoints.length >> 1];
        for (int i = 0; i < stationPoints.length; i+=2) {
            this.stationPoints[i >> 1] = new Point(stationPoints[i], stationPoints[i + 1]);
        }
    }

    /**
     * stationPoints is left out of the string.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BusSegment [type=").append(type).append(", lineName=").append(lineName)
                    .append(", duration=").append(duration).append(", stationIds=")
                    .append(Arrays.toString(stationIds)).append(", stationNames=")
                    .append(Arrays.toString(stationNames)).append("]");
        return builder.toString();
    }
     
}
