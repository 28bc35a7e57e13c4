package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.opengl.GLES30;

import com.ellaza.enavi.ar.preferences.SettingPreferencesConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Debug aid of the AR view: with the debug setting on, a centre cross that shows where the
 * camera's optical axis meets the screen, to check the calibration against the road.
 */
public class AuxiliaryRenderer extends RenderGroup {

    private static final String VERTEX_SHADER = "attribute vec4 aPosition;void main(){gl_Position = aPosition;}";
    private static final String FRAGMENT_SHADER = "precision mediump float;void main(){gl_FragColor = vec4(1.0, 1.0, 0.0, 1.0);}";
    private static final float[] CROSS = {-0.1f, 0f, 0.1f, 0f, 0f, -0.1f, 0f, 0.1f};

    private int program;
    private int positionLocation;
    private FloatBuffer cross;

    public AuxiliaryRenderer(Context context) {
        super(context);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = com.ellaza.enavi.ar.util.MapGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionLocation = GLES30.glGetAttribLocation(program, "aPosition");
        cross = ByteBuffer.allocateDirect(CROSS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        cross.put(CROSS).position(0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (cross == null || !SettingPreferencesConfig.DEBUG.get()) {
            return;
        }
        GLES30.glUseProgram(program);
        GLES30.glEnableVertexAttribArray(positionLocation);
        GLES30.glVertexAttribPointer(positionLocation, 2, GLES30.GL_FLOAT, false, 0, cross);
        GLES30.glDrawArrays(GLES30.GL_LINES, 0, 4);
        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glUseProgram(0);
    }
}
