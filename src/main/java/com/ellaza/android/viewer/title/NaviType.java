package com.ellaza.android.viewer.title;

/**
 * How the guidance title names the road after the next turn.
 */
public enum NaviType {
    NO_NEXT_ROAD, NEXT_HAS_DIRECTION, NEXT_EQUALS_CURRENT, NEXT_EQUALS_END, NEXT_HAS_EXIT, FORMAL_NEXT
}
