/*
 * Draws a string as one textured quad with an OpenGL ES 3.0 program. Setters may run off the GL
 * thread: they only store values and raise dirty flags. onDrawFrame, on the GL thread, re-uploads
 * changed vertex data and rebuilds the texture through buildBitmap before drawing.
 * onSurfaceCreated must run first, since it compiles the program, creates both vertex buffers and
 * builds the first texture. Subclasses replace buildBitmap to change the look and supply the
 * transform through getMatrix.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.ellaza.enavi.ar.util.MapGLUtils;
import com.ellaza.enavi.ar.util.Vector2;
import com.ellaza.enavi.ar.util.Vector3;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class TextRenderer extends RenderGroup {

    /**
     * Positions are transformed by uMVPMatrix and UVs pass through unchanged; the fragment shader
     * outputs the sampled texel as is, alpha included.
     */
    public final static String TEXT_VERTEX_SHADER =
            "#version 300 es\n" +
                    "uniform mat4 uMVPMatrix;" +
                    "in vec3 aPosition;" +
                    "in vec2 aUV;" +
                    "out vec2 uv;" +
                    "void main(){" +
                    "gl_Position = uMVPMatrix * vec4(aPosition, 1);" +
                    "uv = aUV;" +
                    "}";
    public final static String TEXT_FRAGMENT_SHADER = "#version 300 es\n" + "" +
            "precision mediump float;" +
            "uniform sampler2D s_texture;\n" +
            "in vec2 uv;\n" +
            "out vec4 fragColor;" +
            "void main(){" +
            "fragColor = texture( s_texture, uv );\n" +
            "}";

    private int program;
    private int mvpUniform;
    private int positionAttrib;
    private int uvAttrib;

    private int vertexVbo = 0;
    private int uvVbo = 0;

    private int textureId;
    private long lastUpdateTime;

    /**
     * Two triangles forming a unit square at z = -1, used until setQuad replaces them. uvCoords
     * pairs (0,0) with the top-left corner, so V grows downward over the quad.
     */
    private float[] vertices = new float[]{
            -0.5f, 0.5f, -1,
            -0.5f, -0.5f, -1,
            0.5f, -0.5f, -1,
            0.5f, -0.5f, -1,
            0.5f, 0.5f, -1,
            -0.5f, 0.5f, -1};
    private float[] uvCoords = new float[]{
            0, 0,
            0, 1,
            1, 1,
            1, 1,
            1, 0,
            0, 0};

    protected String text;
    protected int textSize = 28;
    protected int textColor = Color.WHITE;
    private int backgroundColor = Color.TRANSPARENT;
    private boolean verticesDirty = false;
    private boolean uvDirty = false;
    /**
     * Volatile because setters write it from other threads while onDrawFrame reads it on the GL
     * thread.
     */
    private volatile boolean textDirty = false;

    public TextRenderer(Context context) {
        super(context);
    }

    private void initProgram() {
        program = MapGLUtils.createProgram(TEXT_VERTEX_SHADER, TEXT_FRAGMENT_SHADER);
        mvpUniform = GLES30.glGetUniformLocation(program, "uMVPMatrix");
        positionAttrib = GLES30.glGetAttribLocation(program, "aPosition");
        uvAttrib = GLES30.glGetAttribLocation(program, "aUV");
    }

    /**
     * Clears the flag before building, so a setter that runs during the rebuild raises it again
     * and is picked up next frame. With null text nothing is deleted and the previous texture
     * keeps being drawn.
     */
    private void updateTexture() {
        textDirty = false;
        if (text != null) {
            Bitmap bitmap = buildBitmap();
            if (textureId != 0) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            }
            textureId = MapGLUtils.loadTextureWithMipmap(bitmap, false, false);
        }
    }


    /**
     * Width is the widest line of a 1000 px layout, rounded up and at least 1, so lines wrap only
     * past 1000 px. Example: lines of 120.3 and 80 px give a 121 px wide bitmap.
     */
    protected Bitmap buildBitmap() {
        TextPaint tp = new TextPaint();
        tp.setAntiAlias(true);
        tp.setColor(textColor);
        tp.setTextSize(textSize);
        final int layoutWidth = 1000;
        // first layout measures the widest line, second one wraps to that width
        StaticLayout staticLayout = new StaticLayout(text, tp, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        float layoutHeight = 0;
        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            if (staticLayout.getLineWidth(i) > layoutHeight) {
                layoutHeight = staticLayout.getLineWidth(i);
            }
        }
        int bitmapWidth = Math.max(1, (int) Math.ceil(layoutHeight));
        staticLayout = new StaticLayout(text, tp, bitmapWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        // Height is the full layout height, so descenders are not clipped.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, staticLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        staticLayout.draw(canvas);
        return bitmap;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textDirty = true;
    }

    /**
     * Builds the two triangles with half the size on each side of center; center (0, 0, 0) and
     * size (1, 0.5) give x from -0.5 to 0.5 and y from -0.25 to 0.25. The upload waits for the
     * next onDrawFrame on the GL thread.
     */
    public void setQuad(Vector3 center, Vector2 quad) {
        vertices = new float[]{
                center.x - quad.x / 2, center.y + quad.y / 2, center.z,
                center.x - quad.x / 2, center.y - quad.y / 2, center.z,
                center.x + quad.x / 2, center.y - quad.y / 2, center.z,

                center.x + quad.x / 2, center.y - quad.y / 2, center.z,
                center.x + quad.x / 2, center.y + quad.y / 2, center.z,
                center.x - quad.x / 2, center.y + quad.y / 2, center.z
        };
        verticesDirty = true;
    }

    public void setText(String text) {
        this.text = text;
        textDirty = true;
    }

    /**
     * Needs a current GL context and uploads whatever vertices and uvCoords hold now, so setQuad
     * calls made before the surface existed need no separate upload.
     */
    protected void createBuffers() {
        int[] buffers = new int[2];
        GLES30.glGenBuffers(2, buffers, 0);
        vertexVbo = buffers[0];
        uvVbo = buffers[1];

        MapGLUtils.uploadVertexData(vertices, vertexVbo);
        MapGLUtils.uploadVertexData(uvCoords, uvVbo);
        verticesDirty = false;
        uvDirty = false;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (verticesDirty) {
            MapGLUtils.uploadVertexData(vertices, vertexVbo);
            verticesDirty = false;
        }
        if (uvDirty) {
            MapGLUtils.uploadVertexData(uvCoords, uvVbo);
            uvDirty = false;
        }
        // Runs after the vertex uploads and before binding, so the texture rebuilt here is the one
        // drawn this frame.
        if (textDirty) {
            updateTexture();
        }
        GLES30.glUseProgram(program);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexVbo);
        GLES30.glVertexAttribPointer(positionAttrib, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(MapGLUtils.counter);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, uvVbo);
        GLES30.glVertexAttribPointer(uvAttrib, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(MapGLUtils.counter + 1);
        // The matrix is fetched from getMatrix on every frame, so a subclass can change it between
        // frames with no other call.
        GLES30.glUniformMatrix4fv(mvpUniform, 1, false, getMatrix(), 0);
        // vertices holds three floats per vertex, so 18 floats draw 6 vertices, the two triangles
        // of the quad.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, vertices.length / 3);
        GLES30.glDisableVertexAttribArray(MapGLUtils.counter);
        GLES30.glDisableVertexAttribArray(MapGLUtils.counter + 1);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glUseProgram(0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        initProgram();
        createBuffers();
        // Text set before the GL context existed, or whose texture was lost with an old context,
        // is turned into a texture here.
        textureId = 0;
        updateTexture();
        lastUpdateTime = System.currentTimeMillis();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        textDirty = true;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        textDirty = true;
    }

}
