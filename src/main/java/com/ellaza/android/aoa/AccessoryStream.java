/*
 * Start and stop contract for a two-way accessory connection, implemented here by
 * AccessoryChannel.
 */
package com.ellaza.android.aoa;

public interface AccessoryStream {
    void start();

    void stop();
}
