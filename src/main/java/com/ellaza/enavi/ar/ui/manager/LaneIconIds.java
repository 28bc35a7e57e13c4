/*
 * Holds the drawable resource ids for the lane icons, one nested holder class per lane shape.
 * Every holder has a base id plus one id for each direction word in its class name, or a bus id
 * for the bus lane. The ids are static final ints read from R when the holder class is first
 * loaded. The classes have no methods, and everything is package-private, so only code in this
 * package can read them.
 */
package com.ellaza.enavi.ar.ui.manager;

import com.ellaza.enavi.ar.R;

/**
 * Groups the holders so that a lane shape and its variants are named together, as in
 * LaneIconIds.LeftUpLaneIcons.up.
 */
class LaneIconIds {
    /**
     * Lane shapes with one direction have two ids: base and the id named after that direction.
     */
    static class RightLaneIcons {
        /**
         * In every holder, base is the drawable whose file name has no suffix; the other fields
         * add the direction as a suffix to that name.
         */
        static final int base = R.drawable.icon_lane_right;
        static final int right = R.drawable.icon_lane_right_right;
    }

    static class RightUpLaneIcons {
        static final int base = R.drawable.icon_lane_rightup;
        static final int right = R.drawable.icon_lane_rightup_right;
        static final int up = R.drawable.icon_lane_rightup_up;
    }

    static class UpLaneIcons {
        static final int base = R.drawable.icon_lane_up;
        static final int up = R.drawable.icon_lane_up_up;
    }

    static class LeftUpLaneIcons {
        static final int base = R.drawable.icon_lane_leftup;
        static final int left = R.drawable.icon_lane_leftup_left;
        static final int up = R.drawable.icon_lane_leftup_up;
    }

    /**
     * The bus lane has no direction words in its name, so its second id is named bus.
     */
    static class BusLaneIcons {
        static final int base = R.drawable.icon_lane_bus;
        static final int bus = R.drawable.icon_lane_bus_bus;
    }

    static class RightDownLaneIcons {
        static final int base = R.drawable.icon_lane_rightdown;
        static final int right = R.drawable.icon_lane_rightdown_right;
        static final int down = R.drawable.icon_lane_rightdown_down;
    }

    static class LeftRightLaneIcons {
        static final int base = R.drawable.icon_lane_leftright;
        static final int left = R.drawable.icon_lane_leftright_left;
        static final int right = R.drawable.icon_lane_leftright_right;

    }

    /**
     * Reversed shapes keep their own resource family: their ids carry "reversed" in the file name
     * but not in the field names, so left and down here differ from LeftDownLaneIcons.left and
     * down.
     */
    static class LeftDownReversedLaneIcons {
        static final int base = R.drawable.icon_lane_leftdownreversed;
        static final int left = R.drawable.icon_lane_leftdownreversed_left;
        static final int down = R.drawable.icon_lane_leftdownreversed_down;
    }

    static class DownLaneIcons {
        static final int base = R.drawable.icon_lane_down;
        static final int down = R.drawable.icon_lane_down_down;
    }

    static class RightDownReversedLaneIcons {
        static final int base = R.drawable.icon_lane_rightdownreversed;
        static final int right = R.drawable.icon_lane_rightdownreversed_right;
        static final int down = R.drawable.icon_lane_rightdownreversed_down;
    }

    static class LeftDownLaneIcons {
        static final int base = R.drawable.icon_lane_leftdown;
        static final int left = R.drawable.icon_lane_leftdown_left;
        static final int down = R.drawable.icon_lane_leftdown_down;
    }

    static class DownReversedLaneIcons {
        static final int base = R.drawable.icon_lane_downreversed;
        static final int down = R.drawable.icon_lane_downreversed_down;
    }

    static class LeftLaneIcons {
        static final int base = R.drawable.icon_lane_left;
        static final int left = R.drawable.icon_lane_left_left;
    }

    static class UpDownLaneIcons {
        static final int base = R.drawable.icon_lane_updown;
        static final int up = R.drawable.icon_lane_updown_up;
        static final int down = R.drawable.icon_lane_updown_down;
    }

    static class UpDownReversedLaneIcons {
        static final int base = R.drawable.icon_lane_updownreversed;
        static final int up = R.drawable.icon_lane_updownreversed_up;
        static final int down = R.drawable.icon_lane_updownreversed_down;
    }

    /**
     * This is the only three-direction shape, so it is the only holder with four ids.
     */
    static class LeftUpRightLaneIcons {
        static final int base = R.drawable.icon_lane_leftupright;
        static final int left = R.drawable.icon_lane_leftupright_left;
        static final int up = R.drawable.icon_lane_leftupright_up;
        static final int right = R.drawable.icon_lane_leftupright_right;
    }
}
