package com.ellaza.android.util;

import com.ellaza.navipreview.R;

/**
 * The drawables of the guidance turn icons.
 */
public class IconResolver {
    /** The drawable of an engine turn icon: arrival, a via point or a turn. */
    public static int getTurnIconRes(int turnIcon) {
        switch (turnIcon) {
            case 0:
                return R.drawable.route_begin_circle;
            case 1:
                return R.drawable.route_end_flag;
            case 2:
                return R.drawable.route_via_circle;
            default:
                return R.drawable.route_icon_change;
        }
    }
}
