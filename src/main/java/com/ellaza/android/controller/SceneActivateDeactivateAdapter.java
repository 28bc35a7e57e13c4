package com.ellaza.android.controller;

/**
 * Decides whether SceneController commits a scene activation; commits unless overridden.
 */
public class SceneActivateDeactivateAdapter {
    final Object owner;

    public SceneActivateDeactivateAdapter(Object owner) {
        this.owner = owner;
    }

    public boolean shouldCommit() {
        return true;
    }
}
