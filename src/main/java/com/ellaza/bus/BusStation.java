package com.ellaza.bus;

import android.graphics.Point;

import java.util.Arrays;

/**
 * The Class BusStation.
 */
public final class BusStation {

    /**
     * Station type codes stored in the type field.
     */
    public class BusStationType {
        
        /** The Constant STATION_BUS. */
        public final static int STATION_BUS = 0x0;
        
        /** The Constant STATION_SUBWAY. */
        public final static int STATION_SUBWAY = 0x1;
        
        /** The Constant STATION_TRANSFER. */
        public final static int STATION_TRANSFER = 0x2;
    }
    
    /** The id. */
    private String id;
    
    /** The type. */
    public int type;
    
    /** The name. */
    public String name;
    
    /** The lines. */
    public BusLine[] lines;
    
    /** The pos. */
    public Point position;
    
    /**
     * Gets the id.
     *
     * @return the id
     */
    public String getId() {
        // id has no setter, so it stays fixed after construction.
        return id;
    }
    
    /**
     * Instantiates a new bus station.
     *
     * @param type the type
     * @param id the id
     * @param name the name
     * @param lines the lines
     * @param x the x
     * @param y the y
     */
    private BusStation(int type, String id, String name, BusLine[] lines, int x, int y) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.lines = lines;
        // position is always a new Point built from x and y.
        this.position = new Point(x, y);
    }

    /**
     * Each line in lines prints in full through BusLine.toString.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BusStation [id=").append(id).append(", type=").append(type)
                    .append(", name=").append(name).append(", lines=")
                    .append(Arrays.toString(lines)).append(", pos=").append(position)
                    .append("]");
        return builder.toString();
    }
    
}
