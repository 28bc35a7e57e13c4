/*
 * An abstract MapEventInfo subtype with no members of its own.
 */
package com.ellaza.android.intermediate.map;

public abstract class OverlayMapLayerBase extends MapEventInfo{
}
