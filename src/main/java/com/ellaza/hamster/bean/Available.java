package com.ellaza.hamster.bean;

/** A detection result that may be empty. */
public interface Available {
    boolean available();
}
