package com.ellaza.enavi.ar.util;

/** A point or direction in the AR scene; plain value holder like {@link Vector2}. */
public class Vector3 {
    public float x, y, z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
