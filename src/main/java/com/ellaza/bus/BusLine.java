package com.ellaza.bus;

import android.graphics.Point;

import java.util.Arrays;

/**
 * The Class BusLine.
 */
public final class BusLine {

    /**
     * Line type codes, 0 through 3, stored in the type field.
     */
    public class BusLineType {
        
        /** The Constant TYPE_NORMAL. */
        public final static int TYPE_NORMAL = 0x0;
        
        /** The Constant TYPE_EXPRESS. */
        public final static int TYPE_EXPRESS = 0x1;
        
        /** The Constant TYPE_NIGHT. */
        public final static int TYPE_NIGHT = 0x2;
        
        /** The Constant TYPE_SPECIAL. */
        public final static int TYPE_SPECIAL = 0x3;
    }
    
    /** The id. */
    private String id;
    
    /** The name. */
    public String name;

    /** The type. */
    public int type;
    
    /** The opposite line id. */
    public String oppositeLineId;
    
    /** The start station. */
    public String startStation;
    
    /** The end station. */
    public String endStation;
    
    /** The length. */
    public String length;
    
    /** The card. */
    public String card;
    
    /** The rule. */
    public String rule;
    
    /** The price. */
    public String price;
    
    /** The orig time span. */
    public String origTimeSpan;
    
    /** The dest time span. */
    public String destTimeSpan;
    
    /** The company. */
    public String company;
    
    /** The interval. */
    public String interval;
    
    /** The rush time interval. */
    public String rushTimeInterval;
    
    /** The month ticket. */
    public String monthTicket;
    
    /** The air conditioner. */
    public String airConditioner;
    
    /** The station ids. */
    public String[] stationIds;
    
    /** The station names. */
    public String[] stationNames;
    
    /** The station points. */
    public Point[] stationPoints;
    
    /** The secondary station points. */
    public Point[] secondaryStationPoints;
    
    /**
     * Gets the id.
     *
     * @return the id
     */
    public String getId() {
        // id has no setter, so it stays fixed after construction; queryBusLineDetail sends it.
        return id;
    }
    
    /**
     * Instantiates a new bus line.
     *
     * @param id the id
     * @param name the name
     * @param type the type
     * @param oppositeLineId the opposite line id
     * @param startStation the start station
     * @param endStation the end station
     * @param length the length
     * @param card the card
     * @param rule the rule
     * @param price the price
     * @param origTimeSpan the orig time span
     * @param destTimeSpan the dest time span
     * @param company the company
     * @param interval the interval
     * @param rushTimeInterval the rush time interval
     * @param monthTicket the month ticket
     * @param airConditioner the air conditioner
     * @param stationIds the station ids
     * @param stationNames the station names
     * @param stationPoints the station points
     * @param secondaryStationPoints the secondary station points
     */
    private BusLine(String id, String name, int type, String oppositeLineId,
                String startStation, String endStation, String length, String card,
                String rule, String price, String origTimeSpan, String destTimeSpan,
                String company, String interval, String rushTimeInterval, String monthTicket,
                String airConditioner, String[] stationIds, String[] stationNames,
                int[] stationPoints, int[] secondaryStationPoints) {
        // The constructor is private, so code outside this class cannot build a line; instances
        // come back from BusQuery's result getters.
        this.id = id;
        this.name = name;
        this.type = type;
        this.oppositeLineId = oppositeLineId;
        this.startStation = startStation;
        this.endStation = endStation;
        this.length = length;
        this.card = card;
        this.rule = rule;
        this.price = price;
        this.origTimeSpan = origTimeSpan;
        this.destTimeSpan = destTimeSpan;
        this.company = company;
        this.interval = interval;
        this.rushTimeInterval = rushTimeInterval;
        this.monthTicket = monthTicket;
        this.airConditioner = airConditioner;
        // The string arrays are stored as given, not copied.
        this.stationIds = stationIds;
        this.stationNames = stationNames;
        // The flat array holds x,y pairs. A length of 6, {x0,y0,x1,y1,x2,y2}, gives 6 >> 1 = 3
        // points, and pair i/2 becomes point i >> 1. The length must be even, because the loop
        // reads i + 1.
        this.stationPoints = new Point[stationPoints.length >> 1];
        for (int i = 0; i < stationPoints.length; i+=2) {
            this.stationPoints[i >> 1] = new Point(stationPoints[i], stationPoints[i + 1]);
        }
        // Same x,y pair layout as stationPoints. An empty array gives an empty Point array, not
        // null.
        this.secondaryStationPoints = new Point[secondaryStationPoints.length >> 1];
        for (int i = 0; i < secondaryStationPoints.length; i+=2) {
            this.secondaryStationPoints[i >> 1] = new Point(secondaryStationPoints[i], secondaryStationPoints[i + 1]);
        }
    }

    /**
     * Both point arrays are left out of the string.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BusLine [id=").append(id).append(", name=").append(name)
                    .append(", type=").append(type).append(", oppositeLineId=")
                    .append(oppositeLineId).append(", startStation=").append(startStation)
                    .append(", endStation=").append(endStation).append(", length=")
                    .append(length).append(", card=").append(card).append(", rule=")
                    .append(rule).append(", price=").append(price).append(", origTimeSpan=")
                    .append(origTimeSpan).append(", destTimeSpan=").append(destTimeSpan)
                    .append(", company=").append(company).append(", interval=")
                    .append(interval).append(", rushTimeInterval=").append(rushTimeInterval)
                    .append(", monthTicket=").append(monthTicket).append(", airCoditioner=")
                    .append(airConditioner).append(", stationIds=")
                    .append(Arrays.toString(stationIds)).append(", stationNames=")
                    .append(Arrays.toString(stationNames)).append("]");
        return builder.toString();
    }
    
}
