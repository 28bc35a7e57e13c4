package com.ellaza.bus;

/**
 * The Class BusQueryInitParams.
 */
public final class BusQueryInitParams {
    
    /** The desired memory size. */
    public int desiredMemorySize;
    
    /** The max result number. */
    public int maxResultNumber;
    
    /** The search range. */
    public int searchRange;
    
    /** The callback. */
    public BusQuery.BusQueryCallback callback;
    
    /**
     * Instantiates a new bus query init params.
     */
    public BusQueryInitParams() {
        // Native code fills the numeric fields with its defaults.
        nativeSetDefault(this);
        // The callback is cleared after the native defaults, so no callback is set unless the
        // caller assigns one.
        callback = null;
    }
    
    /**
     * Instantiates a new bus query init params.
     *
     * @param desiredMemorySize the desired memory size
     * @param maxResultNumber the max result number
     * @param searchRange the search range
     * @param callback the callback
     */
    public BusQueryInitParams(int desiredMemorySize, int maxResultNumber, int searchRange,
                BusQuery.BusQueryCallback callback) {
        // This constructor skips the native defaults; every field takes exactly the value given,
        // including a null callback.
        this.desiredMemorySize = desiredMemorySize;
        this.maxResultNumber = maxResultNumber;
        this.searchRange = searchRange;
        this.callback = callback;
    }
    
    
    /**
     * To string.
     *
     * @return the string
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BusQueryInitParams [desiredMemorySize=").append(desiredMemorySize)
                    .append(", maxResultNumber=").append(maxResultNumber).append(", searchRange=")
                    .append(searchRange).append(", callback=").append(callback).append("]");
        return builder.toString();
    }
    
    /**
     * Native set default.
     *
     * @param param the param
     */
    private static native void nativeSetDefault(BusQueryInitParams param);
    
}
