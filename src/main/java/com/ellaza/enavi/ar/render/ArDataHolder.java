package com.ellaza.enavi.ar.render;

import com.ellaza.enavi.ar.callback.ArDataController;
import com.ellaza.enavi.ar.entity.ArData;

/** The renderers' access to the latest ADAS data of a type (3 lanes, 4 vehicles, 8 lane change). */
public final class ArDataHolder {

    private ArDataHolder() {
    }

    public static ArData getData(int type) {
        return ArDataController.getInstance().getData(type);
    }
}
