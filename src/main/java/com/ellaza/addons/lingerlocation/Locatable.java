package com.ellaza.addons.lingerlocation;

/**
 * 可定位对象，坐标为 [x, y]
 */
interface Locatable {
    /**
     * Must have at least two elements; DensityClusterer reads [0] as x and [1] as y.
     */
    double[] coordinates();
}
