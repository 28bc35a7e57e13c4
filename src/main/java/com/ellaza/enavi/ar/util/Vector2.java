package com.ellaza.enavi.ar.util;

public class Vector2 {
    /**
     * Public mutable fields; this is a plain value holder with no behavior.
     */
    public float x, y;

    /** constructor, sets the coordinates of this vector
     * @param x The x-coordinate
     * @param y The y-coordinate */
    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
