/*
 * Draws an animated arrow path with OpenGL ES. Each frame it first draws every segment's centre
 * line as a fixed polyline, then morphs between two neighbouring segments by blending their vertex
 * positions in the vertex shader. The drawOriginal uniform picks the shader path for each draw: 1
 * reads vPosition directly, 0 mixes vAPosition and vBPosition by uBfb. A clock-driven ratio
 * chooses which segment pair is blended and how far. onSurfaceCreated must run before any frame,
 * because it builds the program, looks up the handles and loads the segments. onSurfaceChanged
 * fills the matrix that every draw uses.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.util.Log;

import com.ellaza.enavi.ar.geometry.ArrowAnimator;
import com.ellaza.enavi.ar.geometry.ArrowSegment;
import com.ellaza.enavi.ar.geometry.ColorInterpolator;
import com.ellaza.enavi.ar.geometry.VertexBuffer;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/*
 * 绘制动画的类示例
 */
public class AnimationRenderer extends RenderGroup {
    private static String TAG = "AnimationRenderer";
    private ArrowSegment fromShape;
    private ArrowSegment toShape;

    private ArrowAnimator shapeManager;
    private int program;
    private int aPositionHandle;
    /**
     * Name of the GL buffer created by createVertexBuffer from the current from-segment's centre
     * data.
     */
    private int vertexBuffer;


    private int positionHandle;
    private int shadeColorHandle;
    private int colorHandle;
    private int matrixHandle;
    private int pointSizeHandle;
    private int bfbHandle;
    private VertexBuffer colorBuffer;
    /**
     * Starts at 0, so the first advanceMix call always passes the interval check and advances the
     * ratio.
     */
    private long lastTimeMs;
    private float[] yellowColor = {1, 1, 0, 1};
    /**
     * Minimum gap between ratio steps. At 0.02 per step, frames arriving at least every 20 ms move
     * mixRatio by at most about one unit, one segment transition, per second.
     */
    private final static long FRAME_INTERVAL_MS = 20;

    private ArrayList<ArrowSegment> shapes;
    private int bPositionHandle;
    private float[] yellowOutlineColor = {1, 1, 0, 1};
    private int drawOriginalHandle;
    /**
     * Projection × view × rotation, written in onSurfaceChanged and uploaded once per frame.
     */
    private float[] mvpMatrix;
    /**
     * Bytes per vertex: 3 floats × 4 bytes = 12. Passed to every position attribute pointer.
     */
    private int vertexStride;
    private int coordsPerVertex;
    private int drawState;
    private float[] colors = {
            1, 0, 0, 1, // 红
            0, 1, 0, 1, // 绿
            0, 1, 0, 1, // 绿
            0, 0, 1, 1, // 蓝
    };
    /**
     * The integer part selects the segment pair and the fractional part is the blend amount. It
     * runs from 0 up to shapes.size() - 1.
     */
    private float mixRatio = 0;
    /**
     * mix(vv1, vv2, uBfb) returns vv1 + (vv2 - vv1) * uBfb. For example, uBfb 0.25 places each
     * vertex a quarter of the way from fromShape's position to toShape's.
     */
    private final String vertexShaderSource = ""

            + "attribute vec3 vAPosition;"
            + "attribute vec3 vBPosition;"
            + "attribute vec3 vPosition;"
            + "uniform float uBfb;"
            + "uniform mat4 vMatrix;"
            + "uniform float vPointSize;"
            + "uniform float drawOriginal;"
            + "uniform vec4 vColor;"
            + "attribute vec4 shadeColorIn;"
            + "varying vec4 shadeColor;"
            + "varying float drawO;"

            + "void main() {"
            + "   vec3 v3;"
            + "   vec3 vv1 = vAPosition;"
            + "   vec3 vv2 = vBPosition;"
            + "   vec3 vv4 = vPosition;"

            + "if(drawOriginal==1.0){"
            + "   gl_Position = vMatrix * vec4(vv4 , 1);"
            + "   shadeColor = shadeColorIn;"
            + "}else{"
            + "   v3 = mix(vv1,vv2,uBfb);"
            + "   gl_Position = vMatrix * vec4(v3 , 1);"
            + "   shadeColor = shadeColorIn;"
            + "}"
            + "   gl_PointSize = vPointSize;"
            + "   drawO = drawOriginal;"
            + "}";

    /**
     * Paints each fragment with the per-vertex colour interpolated across the primitive.
     */
    private final String fragmentShaderSource = ""
            + "precision mediump float;"
            + "varying vec4 shadeColor;"
            + "varying float drawO;"
            + "void main() {"
            + "       gl_FragColor = shadeColor;"
            + "}";

    /**
     * Makes no GL calls. Program, handles and segments are created later in onSurfaceCreated, when
     * a context exists.
     */
    public AnimationRenderer(Context context) {
        super(context);
        this.mvpMatrix = new float[16];
        this.drawState = 0;
        this.mixRatio = 0.0f;
        this.coordsPerVertex = 3;
        this.vertexStride = this.coordsPerVertex * 4;
    }

    /**
     * Creates, sources and compiles a shader of the given type and returns its GL name.
     */
    private int compileShader(int type, String source) {
        int shader = GLES30.glCreateShader(type);
        GLES30.glShaderSource(shader, source);
        GLES30.glCompileShader(shader);
        return shader;
    }

    /**
     * Locations of names that are absent or optimised out of the linked program come back as -1.
     * GL silently ignores uniform writes to -1, so the per-name logs are the only trace.
     */
    private void setupProgram() {
        int vertexShader = compileShader(GLES30.GL_VERTEX_SHADER, vertexShaderSource);
        int fragmentShader = compileShader(GLES30.GL_FRAGMENT_SHADER, fragmentShaderSource);

        checkGlError(10);
        program = GLES30.glCreateProgram();
        checkGlError(20);
        GLES30.glAttachShader(program, vertexShader);
        checkGlError(30);
        GLES30.glAttachShader(program, fragmentShader);
        checkGlError(40);
        GLES30.glLinkProgram(program);
        checkGlError(50);
        GLES30.glUseProgram(program);
        checkGlError(60);
        aPositionHandle = GLES30.glGetAttribLocation(program, "vAPosition");
        Log.i("DebugHandle","mAPositionHandle="+aPositionHandle);
        checkGlError(70);
        bPositionHandle = GLES30.glGetAttribLocation(program, "vBPosition");
        Log.i("DebugHandle","mBPositionHandle="+bPositionHandle);
        checkGlError(90);
        positionHandle = GLES30.glGetAttribLocation(program, "vPosition");
        Log.i("DebugHandle","mPositionHandle="+positionHandle);
        checkGlError(100);
        shadeColorHandle = GLES30.glGetAttribLocation(program, "shadeColorIn");
        Log.i("DebugHandle","mShadeColorHandle="+shadeColorHandle);
        colorHandle = GLES30.glGetUniformLocation(program, "vColor");
        Log.i("DebugHandle","mColorHandle="+colorHandle);
        matrixHandle = GLES30.glGetUniformLocation(program, "vMatrix");
        pointSizeHandle = GLES30.glGetUniformLocation(program, "vPointSize");
        Log.i("DebugHandle","mPointSizeHandle="+pointSizeHandle);
        bfbHandle = GLES30.glGetUniformLocation(program, "uBfb");
        drawOriginalHandle = GLES30.glGetUniformLocation(program, "drawOriginal");
        Log.i("DebugHandle","mDrawOriginalHandle="+drawOriginalHandle);

        // Requires at least two segments; otherwise get(1) throws IndexOutOfBoundsException. The
        // first pair seeds fromShape and toShape before any frame.
        shapeManager = new ArrowAnimator();
        colorBuffer = shapeManager.getFillBuffer();
        shapes = shapeManager.getSegments();

        fromShape = shapes.get(0);
        toShape = shapes.get(1);
    }

    /**
     * glGetError returns and clears the oldest pending error flag. The flag is only logged under a
     * caller-chosen tag, so drawing goes on after an error.
     */
    private void checkGlError(int index) {
        int errorCode = GLES20.glGetError();
        Log.i(TAG, "index=" + index + ",errorCode=" + errorCode);
    }

    /**
     * Morph pass, which issues three draws through the blended shader path. The first is the sheet
     * as a triangle strip coloured from the animator's frame buffer. The second and third are the
     * centre and side lines as line strips coloured from the fill buffer. Each draw count is
     * vertexCount / 3, three coordinates per vertex. toShape's buffers must therefore hold at
     * least as many vertices as fromShape's.
     */
    private void drawShapes() {
        GLES30.glUniform1f(drawOriginalHandle, 0.0f);
        // Advances the animator before its frame colour buffer is read on the next lines.
        this.shapeManager.update();

        enableAttrib();
        GLES30.glVertexAttribPointer(shadeColorHandle, 4, GLES30.GL_FLOAT, false, 0,
                this.shapeManager.getFrameBuffer().buffer);
        checkGlError(2);
        GLES30.glLineWidth(5);
        checkGlError(3);
        GLES30.glUniform1f(pointSizeHandle, 6.0f);
        checkGlError(4);
        // Advance the ratio before choosing the pair, so the pair and the blend fraction come from
        // the same value.
        advanceMix();
        updateShapePair();
        // Fractional part only. For example, mixRatio 1.46 selects pair (1, 2) and blends 0.46 of
        // the way.
        GLES30.glUniform1f(bfbHandle, mixRatio % 1);
        enableAttrib();
        GLES30.glVertexAttribPointer(aPositionHandle, 3, GLES30.GL_FLOAT, false, vertexStride,
                fromShape.getVertexSheetBuffer().buffer);
        checkGlError(5);
        enableAttrib();
        GLES30.glVertexAttribPointer(bPositionHandle, 3, GLES30.GL_FLOAT, false, vertexStride,
                toShape.getVertexSheetBuffer().buffer);
        checkGlError(6);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0,
                fromShape.getVertexSheetBuffer().vertexCount / 3);

        checkGlError(8);
        enableAttrib();
        // The colour source switches to the fill buffer and stays set for both line strips,
        // including the side line below.
        GLES30.glVertexAttribPointer(shadeColorHandle, 4, GLES30.GL_FLOAT, false, 0,
                this.shapeManager.getFillBuffer().buffer);
        enableAttrib();
        GLES30.glVertexAttribPointer(aPositionHandle, 3, GLES30.GL_FLOAT, false, vertexStride,
                fromShape.getCenterBuffer().buffer);
        checkGlError(5);
        enableAttrib();
        GLES30.glVertexAttribPointer(bPositionHandle, 3, GLES30.GL_FLOAT, false, vertexStride,
                toShape.getCenterBuffer().buffer);
        checkGlError(6);

        GLES30.glDrawArrays(GLES30.GL_LINE_STRIP, 0, fromShape.getCenterBuffer().vertexCount / 3);

        checkGlError(8);
        enableAttrib();
        GLES30.glVertexAttribPointer(aPositionHandle, 3, GLES30.GL_FLOAT, false, vertexStride,
                fromShape.getSideBuffer().buffer);
        checkGlError(5);
        enableAttrib();
        GLES30.glVertexAttribPointer(bPositionHandle, 3, GLES30.GL_FLOAT, false, vertexStride,
                toShape.getSideBuffer().buffer);
        checkGlError(6);
        GLES30.glDrawArrays(GLES30.GL_LINE_STRIP, 0, fromShape.getSideBuffer().vertexCount / 3);

        checkGlError(8);
    }

    /**
     * The byte size is vertexCount × 4, four bytes per float. Unbinding afterwards matters: while
     * an array buffer is bound, the client-side pointers used elsewhere would be read as offsets
     * into it.
     */
    private void createVertexBuffer() {
        int[] handles = new int[1];
        GLES30.glGenBuffers(1, handles, 0);
        vertexBuffer = handles[0];
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBuffer);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, fromShape.getCenterBuffer().vertexCount * 4,
                fromShape.getCenterBuffer().buffer, GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Static pass through the shader's direct path (drawOriginal 1). It draws every segment's
     * centre line from vPosition, with colours from colorBuffer set once before the loop.
     */
    private void drawShapeOutlines() {
        GLES30.glUniform1f(drawOriginalHandle, 1.0f);
        checkGlError(990);
        checkGlError(991);
        GLES30.glLineWidth(5);
        GLES30.glUniform1f(pointSizeHandle, 6.0f);
        // Last valid segment index, passed with the loop index to lerpColor.
        int maxIndex = this.shapes.size() - 1;
        float[] fromColor = {1, 0, 0, 1};
        float[] toColor = {0, 0, 1, 1};
        enableAttrib();
        GLES30.glVertexAttribPointer(shadeColorHandle, 4, GLES30.GL_FLOAT, false, 0,
                this.colorBuffer.buffer);
        for (int i = 0; i < this.shapes.size(); i++) {
            ArrowSegment shape = this.shapes.get(i);
            ColorInterpolator.lerpColor(maxIndex, fromColor, toColor, i);
            enableAttrib();
            checkGlError(997);
            checkGlError(998);
            GLES30.glVertexAttribPointer(positionHandle, 3, GLES30.GL_FLOAT, false, vertexStride,
                    shape.getCenterBuffer().buffer);
            checkGlError(999);
            GLES30.glDrawArrays(GLES30.GL_LINE_STRIP, 0, shape.getCenterBuffer().vertexCount / 3);
            checkGlError(1000);
        }
    }

    /**
     * Steps mixRatio by 0.02 at most once per FRAME_INTERVAL_MS, however often frames arrive. With
     * 3 segments the ratio holds at 2.0, because the check is strictly greater than. The next
     * step, 2.02, wraps it to 0.
     */
    private void advanceMix() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTimeMs >= FRAME_INTERVAL_MS) {
            mixRatio += 0.02f;
            lastTimeMs = currentTime;
        }
        if (mixRatio > shapes.size() - 1) {
            mixRatio = 0;
        }
        Log.i(TAG, "mixRatio=" + mixRatio);
    }

    /**
     * num is the integer part of mixRatio. A fractional ratio uses (num, num+1), which stays in
     * range because mixRatio < size-1 implies num <= size-2. An exact integer n > 0 uses (n, n),
     * so mixRatio == size-1 still indexes a valid segment.
     */
    private void updateShapePair() {
        // At exactly zero the pair is (0, 1). The blend is 0 there, so segment 0 is drawn
        // unchanged.
        if (mixRatio == 0) {
            fromShape = shapes.get(0);
            toShape = shapes.get(1);
        } else {
            // Dividing by 1 and casting truncates. Since mixRatio is never negative, this is the
            // floor: 1.46 gives 1.
            int num = (int) (mixRatio / 1.0f);
            if (mixRatio % 1.0f == 0) {
                fromShape = shapes.get(num);
                toShape = shapes.get(num);
            } else {
                fromShape = shapes.get(num);
                toShape = shapes.get(num + 1);
            }
        }
    }

    /**
     * Draw order within a frame: the outlines first, then the morphing shape, then attribute
     * arrays are disabled.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        long startTime = System.nanoTime() / 1000;
        GLES30.glUseProgram(program);
        checkGlError(0);
        GLES30.glUniformMatrix4fv(matrixHandle, 1, false, mvpMatrix, 0);
        checkGlError(1);
        drawState = 0;

        drawShapeOutlines();
        drawShapes();
        disableAttribs();
        long elapsedMicros = System.nanoTime() / 1000 - startTime;
    }

    /**
     * The half-height at the near plane is 0.1 × tan(20°) ≈ 0.0364, which gives a 40° vertical
     * view. The half-width scales by aspect: for example, 1080×1920 gives 0.0364 × 1080 / 1920 ≈
     * 0.0205. The eye sits at z = 0.5, looking at the origin.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        float[] rotateMatrix = new float[16];
        float[] viewMatrix = new float[16];
        float[] projectMatrix = new float[16];

        Matrix.setIdentityM(rotateMatrix, 0);
        // Turns the model 90° about X, before the view transform.
        Matrix.rotateM(rotateMatrix, 0, 90, 1.0f, 0.0f, 0.0f);
        final float near = 0.1f;
        final float far = 100f;
        final float fov = 20;
        float mFrustumMaxY = near * (float) Math.tan(Math.toRadians(fov));
        float mFrustumMaxX = width * mFrustumMaxY / height;
        Matrix.frustumM(projectMatrix, 0, -mFrustumMaxX, mFrustumMaxX, -mFrustumMaxY, mFrustumMaxY,
                near, far);
        Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 0.5f, 0.0f, 0.0f, 0.0f, 0f, 1.0f, 0.0f);

        float[] temp = new float[16];
        Matrix.multiplyMM(temp, 0, viewMatrix, 0, rotateMatrix, 0);
        // MVP = P · V · R, so vertices are rotated first, then viewed, then projected.
        Matrix.multiplyMM(mvpMatrix, 0, projectMatrix, 0, temp, 0);

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        setupProgram();
    }
}
