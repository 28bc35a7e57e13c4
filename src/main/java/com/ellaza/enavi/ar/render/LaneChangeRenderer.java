package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.ellaza.enavi.ar.R;
import com.ellaza.enavi.ar.util.MapGLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The lane change hint: an arrow to the side of the coming turn (1 left, 2 right), drawn at the
 * left or right of the screen; 0 hides it.
 */
public class LaneChangeRenderer extends RenderGroup {

    private static final String VERTEX_SHADER = "attribute vec4 aPosition;"
            + "uniform mat4 mMVPMatrix;"
            + "attribute vec2 mCoordinate;"
            + "varying vec2 aCoordinate;"
            + "void main(){gl_Position = mMVPMatrix*aPosition;aCoordinate = mCoordinate;}";
    private static final String FRAGMENT_SHADER = "precision mediump float;"
            + "uniform sampler2D vTexture;"
            + "varying vec2 aCoordinate;"
            + "void main(){gl_FragColor = texture2D(vTexture, aCoordinate);}";
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private int program;
    private int positionLocation;
    private int texCoordLocation;
    private int mvpLocation;
    private final int[] textures = new int[2];
    private final float[] mvpMatrix = new float[16];
    private FloatBuffer texBuffer;
    private final FloatBuffer[] quads = new FloatBuffer[2];
    private volatile int turnType;

    public LaneChangeRenderer(Context context) {
        super(context);
    }

    /** 0 none, 1 change to the left, 2 change to the right */
    public void onTurnSignal(int turnType) {
        this.turnType = turnType;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = MapGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionLocation = GLES30.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES30.glGetAttribLocation(program, "mCoordinate");
        mvpLocation = GLES30.glGetUniformLocation(program, "mMVPMatrix");
        texBuffer = toBuffer(TEX_COORDS);
        textures[0] = textures[1] = 0;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        float aspectRatio = (float) width / height;
        Matrix.orthoM(mvpMatrix, 0, -aspectRatio, aspectRatio, -1, 1, -1, 1);
        int[] ids = {R.drawable.ar_icon_turn_direction_left, R.drawable.ar_icon_turn_direction};
        for (int i = 0; i < 2; i++) {
            Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), ids[i]);
            float w = aspectRatio / 5f;
            float h = w * bmp.getHeight() / bmp.getWidth();
            if (textures[i] != 0) {
                GLES30.glDeleteTextures(1, textures, i);
            }
            textures[i] = MapGLUtils.loadTextureWithMipmap(bmp, true, false);
            // left hint at the left third of the screen, right hint at the right third
            float cx = (i == 0 ? -1 : 1) * aspectRatio * 0.6f;
            quads[i] = toBuffer(new float[]{cx - w / 2, -h / 2, 0, cx + w / 2, -h / 2, 0, cx - w / 2, h / 2, 0, cx + w / 2, h / 2, 0});
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        int type = turnType;
        if (type != 1 && type != 2 || quads[type - 1] == null) {
            return;
        }
        GLES30.glUseProgram(program);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textures[type - 1]);
        GLES30.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES30.glEnableVertexAttribArray(positionLocation);
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, quads[type - 1]);
        GLES30.glEnableVertexAttribArray(texCoordLocation);
        GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, texBuffer);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glDisableVertexAttribArray(texCoordLocation);
        GLES30.glUseProgram(0);
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
