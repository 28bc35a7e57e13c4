/*
 * Contract for a named handler that runs one server command with its mission token.
 */
package com.ellaza.android.manager.transport.command;

import org.json.JSONObject;

public interface Command {
    String getName();

    void handle(String missionToken, JSONObject param);
}
