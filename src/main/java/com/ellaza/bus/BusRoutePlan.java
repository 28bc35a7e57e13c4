package com.ellaza.bus;

import android.graphics.Point;

/**
 * The Class BusRoutePlan.
 */
public final class BusRoutePlan {

    /**
     * SHIFT_ANY (0x3) equals SHIFT_EARLY | SHIFT_LATE (0x1 | 0x2).
     */
    public class RoutePlanOption {
       
        /** The Constant SHIFT_NONE. */
        public final static int SHIFT_NONE = 0;
        
        /** The Constant SHIFT_EARLY. */
        public final static int SHIFT_EARLY = 0x1;
        
        /** The Constant SHIFT_LATE. */
        public final static int SHIFT_LATE = 0x2;
        
        /** The Constant SHIFT_ANY. */
        public final static int SHIFT_ANY = 0x3;
    }
    
    /**
     * Three values counting up from 0.
     */
    public class RoutePlanShift {
     
        /** The Constant OPTION_FASTEST. */
        public final static int OPTION_FASTEST = 0;
        
        /** The Constant OPTION_CHEAPEST. */
        public final static int OPTION_CHEAPEST = 1;
        
        /** The Constant OPTION_LEAST_WALK. */
        public final static int OPTION_LEAST_WALK = 2;
    }
    
    /** The start point. */
    public Point startPoint;
    
    /** The end point. */
    public Point endPoint;
    
    /** The shift. */
    public int shift;
    
    /** The user option. */
    public int userOption;
    
    /**
     * Both points stay null here. Set them before passing the plan to BusQuery, which reads their
     * x and y.
     */
    public BusRoutePlan() {
    }
    
    /**
     * Instantiates a new bus route plan.
     *
     * @param startX the start x
     * @param startY the start y
     * @param endX the end x
     * @param endY the end y
     * @param shift the shift
     * @param userOption the user option
     */
    private BusRoutePlan(int startX, int startY, int endX, int endY,
                int shift, int userOption) {
        // This constructor creates new Point objects from the raw coordinates.
        this.startPoint = new Point(startX, startY);
        this.endPoint = new Point(endX, endY);
        this.shift = shift;
        this.userOption = userOption;
    }

    /**
     * Instantiates a new bus route plan.
     *
     * @param startPoint the start point
     * @param endPoint the end point
     * @param shift the shift
     * @param userOpt the user opt
     */
    public BusRoutePlan(Point startPoint, Point endPoint, int shift, int userOpt) {
        // The given Point objects are stored directly, so later changes to them change the plan.
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.shift = shift;
        this.userOption = userOpt;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BusRoutePlan [startPoint=").append(startPoint).append(", endPoint=")
                    .append(endPoint).append(", shift=").append(shift).append(", userOption=")
                    .append(userOption).append("]");
        return builder.toString();
    }
    
}
