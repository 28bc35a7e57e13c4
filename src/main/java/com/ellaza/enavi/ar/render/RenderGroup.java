/*
 * Base node of a tree of GLSurfaceView renderers. A group forwards surface-created,
 * surface-changed and draw callbacks to its children in insertion order; when drawing, it skips
 * disabled children and hands each enabled one its own matrix reference first. Subclasses share
 * helpers for numbering vertex attribute arrays, a time-based fade between 0 and 1, deleting
 * textures and logging GL errors.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;

import com.ellaza.enavi.ar.callback.ArController;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.util.MapGLUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RenderGroup implements GLSurfaceView.Renderer {

    public Context context;
    private float[] matrix = new float[16];
    /**
     * Called in list order for every forwarded callback.
     */
    private ArrayList<RenderGroup> children = new ArrayList<>();
    private boolean enabled = true;
    private boolean visible;
    protected ArController listener;
    /**
     * Count of arrays enabled since the subclass last reset it to 0. enableAttrib and
     * disableAttribs offset it by MapGLUtils.counter.
     */
    protected int attribIndex = 0;
    //渐变持续的时间
    private float fadeDuration = 1000;
    protected boolean fadeIn;
    protected float fadeProgress = 0;
    private long lastTime;

    public RenderGroup(Context context) {
        this.context = context;
    }


    public void setListener(ArController listener) {
        this.listener = listener;
        // Passes the listener only to children already added; a child added later keeps its own.
        for (int i = 0; i < children.size(); i++) {
            children.get(i).setListener(this.listener);
        }
    }


    public void addChild(RenderGroup child) {
        children.add(child);
    }

    /**
     * Takes this group and its children off the event bus, so a replaced or destroyed tree is no
     * longer kept alive and sent events.
     */
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        for (int i = 0; i < children.size(); i++) {
            children.get(i).release();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setMatrix(float[] matrix) {
        // Stores the array reference, so parent and child share one matrix. onDrawFrame sets it on
        // each enabled child every frame.
        this.matrix = matrix;
    }

    protected float[] getMatrix() {
        return this.matrix;
    }

    protected void deleteTextures(int[] textures) {
        if (textures == null || textures.length == 0)
            return;
        GLES20.glDeleteTextures(textures.length, textures, 0);
    }

    protected Context getContext() {
        return this.context;
    }

    public void removeChild(RenderGroup child) {
        children.remove(child);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    protected int enableAttrib() {
        // Enables array MapGLUtils.counter + attribIndex and returns the count after incrementing.
        // For example, with counter 0 the first call enables index 0 and returns 1.
        GLES30.glEnableVertexAttribArray(MapGLUtils.counter + attribIndex++);
        return attribIndex;
    }

    protected void disableAttribs() {
        // Disables indices counter through counter + attribIndex inclusive, i.e. attribIndex + 1
        // arrays.
        for (int i = 0; i <= attribIndex; i++) {
            GLES30.glDisableVertexAttribArray(MapGLUtils.counter + i);
        }
    }

    //渐变，渐变进度为（0~1）
    protected void updateFade() {
        // Steps fadeProgress by elapsed milliseconds over fadeDuration, upward when fadeIn is set
        // and downward otherwise, clamped to 0..1. For example, 250 ms at a 1000 ms duration moves
        // it by 0.25. The first call after lastTime is 0 steps by zero.
        long timeStamp = System.currentTimeMillis();
        if (lastTime == 0)
            lastTime = timeStamp;

        if (this.fadeIn) {
            fadeProgress += (timeStamp - lastTime) / fadeDuration;
        } else {
            fadeProgress -= (timeStamp - lastTime) / fadeDuration;
        }

        if (fadeProgress > 1)
            fadeProgress = 1;

        if (fadeProgress < 0)
            fadeProgress = 0;

        lastTime = timeStamp;
    }

    protected void finishFade() {
        // Disables the group only once a fade-out has fully reached 0, and clears lastTime so the
        // next fade starts without a jump.
        if (!fadeIn && fadeProgress == 0) {
            lastTime = 0;
            setEnabled(false);
        }
    }

    protected int checkGlError(String glOperation) {
        // Logs on every call, including GL_NO_ERROR (0), and returns the code.
        int error = GLES30.glGetError();
        Log.i("GLError", glOperation + ",error=" + error);
        return error;
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        for (int i = 0; i < children.size(); i++) {
            children.get(i).onSurfaceCreated(gl, config);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        // A disabled group skips its whole subtree. Each child's own flag is also checked, so a
        // disabled child is never called.
        if (!enabled)
            return;

        for (int i = 0; i < children.size(); i++) {
            if (!children.get(i).enabled)
                continue;
            children.get(i).setMatrix(matrix);
            children.get(i).onDrawFrame(gl);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        for (int i = 0; i < children.size(); i++) {
            children.get(i).onSurfaceChanged(gl, width, height);
        }
    }
}
