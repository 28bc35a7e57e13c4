package com.ellaza.android.manager.transport.command;

/** events of a CommandLooper */
public enum CommandLooperEventType {
    EXCEPTION
}
