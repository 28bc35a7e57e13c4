/*
 * Empty abstract subtype of MapEventInfo that types the heading change events.
 */
package com.ellaza.android.intermediate.map;

public abstract class HeadingEventInfo extends MapEventInfo {

}
