/*
 * Mutable pair of double coordinates, with x stored as longitude and y as latitude.
 */
package com.ellaza.addons.lingerlocation;

public class PointD2 {
    public double longitude;
    public double latitude;

    public PointD2(double x, double y) {
        this.longitude = x;
        this.latitude = y;
    }

    /**
     * Copies the two values, so later edits to another do not affect this point.
     */
    public PointD2(PointD2 another) {
        this(another.longitude, another.latitude);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PointD [longitude=").append(this.longitude).append(", latitude=").append(this.latitude).append("]");
        return builder.toString();
    }
}
