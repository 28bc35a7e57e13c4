/*
 * Lists three linger states: unknown, resident and travelling.
 */
package com.ellaza.addons.lingerlocation;

public enum LingerState {
    UNKNOWN,
    RESIDENT,
    TRAVELLING
}
