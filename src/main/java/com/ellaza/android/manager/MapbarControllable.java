package com.ellaza.android.manager;

/**
 * Control of the app from outside it.
 */
public interface MapbarControllable {
    /** Where control comes from. */
    enum ExternalType {
        PHONE, CAR
    }
}
