/*
 * Gives each command, when it is constructed, a fresh token taken from the shared TokenProvider
 * generator.
 */
package com.ellaza.android.bean.transport;

import com.ellaza.android.controller.TokenProvider;

/**
 * <p>Description:所有 expose 出去的命令都应该有命令识别码 missionToken </p>
 */

public abstract class AMissionCommand extends ACommand {
    public AMissionCommand() {
        super(TokenProvider.generator.source.newToken());
    }
}
