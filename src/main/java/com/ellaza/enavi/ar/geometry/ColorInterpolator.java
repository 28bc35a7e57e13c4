package com.ellaza.enavi.ar.geometry;

public class ColorInterpolator {
	
    /**
     * Linearly interpolates each RGBA component from source to target,
     * taking step axisIndex out of half steps.
     * */
    public static float[] lerpColor(int half, float[] source, float[] target, int axisIndex) {
        // For example, half 4 and axisIndex 1 give 25% of the way. An axisIndex above half
        // overshoots target, and half 0 gives infinite or NaN components.
        float[] colorMix = new float[4];
        colorMix[0] = source[0] + (target[0] - source[0]) * axisIndex / half;
        colorMix[1] = source[1] + (target[1] - source[1]) * axisIndex / half;
        colorMix[2] = source[2] + (target[2] - source[2]) * axisIndex / half;
        colorMix[3] = source[3] + (target[3] - source[3]) * axisIndex / half;
        return colorMix;
    }
}
