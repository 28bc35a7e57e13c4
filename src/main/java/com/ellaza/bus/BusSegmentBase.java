/*
 * Base type for route segments, holding an integer type that defaults to zero; the bus and walk
 * segment constructors overwrite it.
 */
package com.ellaza.bus;

/**
 * The Class BusSegmentBase.
 */
public class BusSegmentBase {

    /** The type. */
    public int type = 0;

    /**
     * Prints only the type field, since that is the only field this class has.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BusSegmentBase [type=").append(type).append("]");
        return builder.toString();
    }
}
