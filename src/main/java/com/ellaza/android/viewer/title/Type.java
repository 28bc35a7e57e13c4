package com.ellaza.android.viewer.title;

/**
 * The screen orientations a title setting applies to.
 */
public enum Type {
    ALL, PORTRAIT, LANDSCAPE;

    boolean matches(boolean notPortrait) {
        return this == ALL || (this == LANDSCAPE) == notPortrait;
    }
}
