/*
 * Draws a full-screen vignette: two triangles covering clip space, textured with a radial gradient
 * painted on a Canvas at the surface size, transparent in the middle and darkening to opaque black
 * at the edges. onSurfaceCreated compiles the program and uploads the corner and UV buffers,
 * onSurfaceChanged repaints and re-uploads the gradient for each new size, and onDrawFrame binds
 * that texture to unit 0 and draws the six vertices.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.opengl.GLES30;

import com.ellaza.enavi.ar.util.MapGLUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RadialGradientRenderer extends RenderGroup {
    /**
     * Positions are already in clip space, so no matrix is applied; the UV passes through.
     */
    public static final String VERTEX_SHADER =
            "#version 300 es\n" +
                    "in vec2 aPosition;" +
                    "in vec2 aUV;" +
                    "out vec2 uv;" +
                    "void main(){" +
                    "gl_Position = vec4(aPosition, 0, 1);" +
                    "uv = aUV;" +
                    "}";
    /**
     * No sampler uniform is set, so s_texture keeps its default of unit 0, where onDrawFrame binds
     * the gradient.
     */
    public static final String FRAGMENT_SHADER =
            "#version 300 es\n" +
                    "precision mediump float;" +
                    "uniform sampler2D s_texture;\n" +
                    "in vec2 uv;\n" +
                    "out vec4 fragColor;" +
                    "void main()" +
                    "{" +
                    "fragColor = texture( s_texture, uv );\n" +
                    "}";

    private int program;
    private int positionLoc;
    private int uvLoc;

    private int gradientTexture;
    /**
     * Two triangles covering the whole viewport, six vertices with no index buffer.
     */
    private float[] vertexCoords = new float[]{
            -1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, -1.0f,
            1.0f, -1.0f,
            1.0f, 1.0f,
            -1.0f, 1.0f
    };
    /**
     * Paired one-to-one with vertexCoords: clip (-1, 1) gets uv (0, 0) and clip (1, -1) gets (1,
     * 1).
     */
    private float[] uvCoords = new float[]{
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f
    };
    private int vertexVbo = 0;
    private int uvVbo = 0;

    private Rect bounds;
    /**
     * Alpha 0xb3 is 179 of 255, about 70% black.
     */
    private int edgeColor = 0xb3000000;
    /**
     * Transparent from the centre to 0.3 of the radius, then darkening to edgeColor at 0.7 and to
     * opaque black at 1; gradientStops must have the same length as these colours.
     */
    private int[] gradientColors = new int[]{0, 0, edgeColor, 0xFF000000};
    private float[] gradientStops = new float[]{0f, 0.3f, 0.7f, 1f};
    private Paint paint = new Paint();

    public RadialGradientRenderer(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // An opaque paint colour keeps the shader's alpha from being scaled down when the
        // rectangle is drawn.
        paint.setColor(0xFF000000);
    }

    private void createProgram() {
        program = MapGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionLoc = GLES30.glGetAttribLocation(program, "aPosition");
        uvLoc = GLES30.glGetAttribLocation(program, "aUV");
    }

    /**
     * Frees the old texture before painting a new one, so a resize does not keep both.
     */
    private void createGradientTexture(int width, int height) {
        if (gradientTexture != 0) {
            GLES30.glDeleteTextures(1, new int[]{gradientTexture}, 0);
            gradientTexture = 0;
        }
        Bitmap gradientBitmap = createGradientBitmap(width, height);
        gradientTexture = MapGLUtils.loadTextureWithMipmap(gradientBitmap, false, false);
    }

    /**
     * Radius is half the longer side. For 1080×1920 the centre is (540, 960) and the radius 960;
     * the side edges sit at 0.5625 of the radius, between the 0.3 and 0.7 stops, while a corner
     * about 1101 px away lies past the radius and MIRROR reflects it to about 0.853, between
     * edgeColor and black.
     */
    protected Bitmap createGradientBitmap(int width, int height) {
        int radius = Math.max(width, height) / 2;
        RadialGradient localRadialGradient = new RadialGradient(width / 2, height / 2, radius, gradientColors, gradientStops, Shader.TileMode.MIRROR);
        paint.setShader(localRadialGradient);
        bounds = new Rect(0, 0, width, height);
        Bitmap localBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(localBitmap);
        localCanvas.drawRect(bounds, paint);
        return localBitmap;
    }

    /**
     * Generates both buffer names in one call, then uploads the corner and UV arrays through
     * MapGLUtils.uploadVertexData.
     */
    protected void createBuffers() {
        int[] buffers = new int[2];
        GLES30.glGenBuffers(2, buffers, 0);
        vertexVbo = buffers[0];
        uvVbo = buffers[1];
        MapGLUtils.uploadVertexData(vertexCoords, vertexVbo);
        MapGLUtils.uploadVertexData(uvCoords, uvVbo);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES30.glUseProgram(program);

        // Set the active texture unit to texture unit 0.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        // Bind the texture to this unit.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, gradientTexture);
        // Each pointer is set while its buffer is bound, which fixes that VBO as the attribute's
        // source for the draw.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexVbo);
        GLES30.glVertexAttribPointer(positionLoc, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(MapGLUtils.counter);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, uvVbo);
        GLES30.glVertexAttribPointer(uvLoc, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(MapGLUtils.counter + 1);
        // Six vertices from twelve floats, two per vertex.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, vertexCoords.length / 2);

        GLES30.glDisableVertexAttribArray(MapGLUtils.counter);
        GLES30.glDisableVertexAttribArray(MapGLUtils.counter + 1);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        GLES30.glUseProgram(0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Repaints the gradient at the new size, so its circle stays centred and scaled to the
        // current surface.
        createGradientTexture(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new context starts with no texture; an earlier handle belongs to the old context.
        gradientTexture = 0;
        // Program and buffers are rebuilt for each new context; the gradient texture waits for
        // onSurfaceChanged, which supplies the size.
        createProgram();
        createBuffers();
    }
}
