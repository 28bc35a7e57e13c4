package com.ellaza.enavi.ar.render;

/** A helper of the AR map renderer that follows the GL view's pause and resume. */
public interface FrameRenderer {

    void onResume();

    void onPause();
}
