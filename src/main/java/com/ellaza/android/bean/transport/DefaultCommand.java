/*
 * A command that carries only its mission token. It serializes to an empty JSON object, and it
 * takes equality from ACommand.
 */
package com.ellaza.android.bean.transport;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * <p>Description:默认的命令，不传递任何数据</p>
 */

public class DefaultCommand extends ACommand {

    public DefaultCommand(@NonNull String missionToken) {
        super(missionToken);
    }

    @Override
    public JSONObject parseToJson() {
        return new JSONObject();
    }
}
