/*
 * Base for commands that are identified by a mission token and can be turned into JSON. Two
 * commands are equal only if they are of the same concrete class and carry equal tokens.
 */
package com.ellaza.android.bean.transport;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;

/**
 * <p>Description:指令的基类,持有 missionToken</p>
 */

public abstract class ACommand implements Jsonable {
    @Expose
    protected String missionToken;

    public ACommand(@NonNull String missionToken) {
        this.missionToken = missionToken;
    }

    public String getMissionToken() {
        return missionToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ACommand aCommand = (ACommand) o;

        // Only the token takes part in equality, so a subclass's extra fields never affect it.
        return missionToken != null ? missionToken.equals(aCommand.missionToken) : aCommand.missionToken == null;

    }

    @Override
    public int hashCode() {
        return missionToken != null ? missionToken.hashCode() : 0;
    }
}
