/*
 * Empty abstract subtype of MapEventInfo that types the elevation change events.
 */
package com.ellaza.android.intermediate.map;

public abstract class ElevationEventInfo extends MapEventInfo {

}
