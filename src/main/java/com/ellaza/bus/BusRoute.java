package com.ellaza.bus;

import java.util.Arrays;

/**
 * The Class BusRoute.
 */
public final class BusRoute {

    /** The transfer brief. */
    public String transferBrief;
    
    /** The transfer detail. */
    public String transferDetail;
    
    /** The transfer cost. */
    public float transferCost;
    
    /** The taxi cost. */
    public float taxiCost;
    
    /** The is night. */
    public boolean isNight;
    
    /** The travel time. */
    public int travelTime;
    
    /** The distance. */
    public int distance;
    
    /** The segments. */
    public BusSegmentBase[] segments;
    
    /**
     * Instantiates a new bus route.
     *
     * @param transferBrief the transfer brief
     * @param transferDetail the transfer detail
     * @param transferCost the transfer cost
     * @param taxiCost the taxi cost
     * @param isNight the is night
     * @param travelTime the travel time
     * @param distance the distance
     * @param segments the segments
     */
    private BusRoute(String transferBrief, String transferDetail, float transferCost,
                float taxiCost, boolean isNight, int travelTime, int distance,
                BusSegmentBase[] segments) {
        // All values are stored as given; segments is not copied.
        this.transferBrief = transferBrief;
        this.transferDetail = transferDetail;
        this.transferCost = transferCost;
        this.taxiCost = taxiCost;
        this.isNight = isNight;
        this.travelTime = travelTime;
        this.distance = distance;
        // Elements are declared as BusSegmentBase. Check instanceof BusSegment or BusWalkSegment
        // before reading their own fields.
        this.segments = segments;
    }

    /**
     * Each segment prints through its own toString, so the subclass fields appear.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BusRoute [transferBrief=").append(transferBrief)
                    .append(", transferDetail=").append(transferDetail)
                    .append(", transferCost=").append(transferCost)
                    .append(", taxiCost=").append(taxiCost).append(", isNight=")
                    .append(isNight).append(", travelTime=").append(travelTime)
                    .append(", distance=").append(distance).append(", segments=")
                    .append(Arrays.toString(segments)).append("]");
        return builder.toString();
    }
    
}
