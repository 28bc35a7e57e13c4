package com.ellaza.bus;

import android.graphics.Point;

/**
 * The Class BusWalkSegment.
 */
public final class BusWalkSegment extends BusSegmentBase {

    /** The distance. */
    public float distance;
    
    /** The desc. */
    public String desc;
    
    /** The direction. */
    public String direction;
    
    /** The points. */
    public Point[] points;
    
    /**
     * Instantiates a new bus walk segment.
     *
     * @param type the type
     * @param distance the distance
     * @param desc the desc
     * @param direction the direction
     * @param points the points
     */
    private BusWalkSegment(int type, float distance, String desc, String direction, int[] points) {
        this.type = type;
        this.distance = distance;
        this.desc = desc;
        this.direction = direction;
        // The flat int array holds x,y pairs. A length of 8 gives 4 points, and the length must be
        // even.
        this.points = new Point[points.length >> 1];
        for (int i = 0; i < points.length; i+=2) {
            this.points[i >> 1] = new Point(points[i], points[i + 1]);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BusWalkSegment [type").append(type).append(", distance=")
                    .append(distance).append(", desc=").append(desc).append(", direction=")
                    .append(direction).append("]");
        return builder.toString();
    }
    
}
