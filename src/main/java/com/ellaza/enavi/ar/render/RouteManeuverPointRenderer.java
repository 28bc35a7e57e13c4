/*
 * Draws the current maneuver position as one opaque green 10-pixel point on the ground plane.
 * onSurfaceCreated registers a maneuver listener with the session manager, then compiles the
 * program and creates the buffer. Each maneuver update replaces points with a single (x, 0, y)
 * vertex in local coordinates. onDrawFrame uploads points again each frame, so the latest maneuver
 * is drawn with a top-down view and a narrow 20° frustum.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.ellaza.enavi.ar.NaviSessionManager;
import com.ellaza.enavi.ar.util.MapGLUtils;
import com.ellaza.enavi.ar.util.MvpMatrix;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.Maneuver;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RouteManeuverPointRenderer extends RenderGroup {
    /**
     * Point size is fixed here, and the fragment shader gives every point the same colour, so each
     * vertex only needs a position.
     */
    public static final String VERTEX_SHADER =
            "#version 300 es\n" +
                    "uniform mat4 uMVPMatrix;" +
                    "in vec3 aPosition;" +
                    "void main(){" +
                    "vec3 pos = aPosition;" +
                    "gl_Position = uMVPMatrix * vec4(pos, 1);" +
                    "gl_PointSize = 10.0;" +
                    "}";
    public static final String FRAGMENT_SHADER =
            "#version 300 es\n" +
                    "precision mediump float;" +
                    "out vec4 fragColor;" +
                    "void main() {" +
                    "vec4 color = vec4(0.0, 1.0, 0.0, 1.0);" +
                    "fragColor = color;" +
                    "}";
    /**
     * Flat x, y, z floats: null until the first maneuver, then a single vertex.
     */
    private float[] points;
    private int program;
    private int mvpMatrixLocation;
    private int positionLocation;

    private int vertexBuffer = 0;
    private static final String TAG = "RouteManeuverPointRenderer";
    public RouteManeuverPointRenderer(Context context) {
        super(context);
    }

    private void updatePoint(Maneuver maneuver){
        // A null maneuver keeps the previous point. The local point's second component becomes z
        // and the height is fixed at 0, which puts the marker on the ground.
        if (maneuver != null){
            List<Float> tempPoints = new ArrayList<>();
            NdsPoint ndsPoint = new NdsPoint(maneuver.pos);
            float[] localPos = NaviSessionManager.getInstance().toLocalPoint(ndsPoint);
            float x = localPos[0];
            float y = localPos[1];

            tempPoints.add(x);
            tempPoints.add(0.0f);
            tempPoints.add(y);
            this.points = new float[tempPoints.size()];
            for (int i = 0; i < points.length; i++) {
                points[i] = tempPoints.get(i);
            }
        }
    }

    private void initProgram(){
        program = MapGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);

        mvpMatrixLocation = GLES30.glGetUniformLocation(program, "uMVPMatrix");
        positionLocation = GLES30.glGetAttribLocation(program, "aPosition");
    }

    private void uploadPoints(){
        if (points != null && points.length > 0){
            MapGLUtils.uploadVertexData(points, vertexBuffer);
        }
    }

    /**
     * Uploads right away in case a maneuver arrived before the buffer existed.
     */
    protected void createVertexBuffer() {
        int[] tempIds = new int[1];
        GLES30.glGenBuffers(1, tempIds, 0);
        vertexBuffer = tempIds[0];
        uploadPoints();
    }

    @Override
    protected float[] getMatrix() {
        float[] modelMatrix = new float[16];
        float[] viewMatrix = NaviSessionManager.getInstance().buildTopViewMatrix();
        float[] projectionMatrix = new float[16];

        Matrix.setIdentityM(modelMatrix,0);

        //对地面路牌箭头等需要平时到达地面的，需要在透视情况下看起来是平的
        final float near = 0.1f;
        final float degree = 20.0f;
        float ny = (float) (near * Math.tan(Math.toRadians(degree)));
        float nx = 16.0f * ny / 9.0f;

        Matrix.frustumM(projectionMatrix, 0, -nx, nx, -ny, ny, near, 300);
        float[] mvpMatrix = MvpMatrix.multiplyMatrices(
                MvpMatrix.multiplyMatrices(modelMatrix, viewMatrix), projectionMatrix);
        return mvpMatrix;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Uploads every frame because updatePoint only replaces the array. Returns before any GL
        // state change while no maneuver has arrived.
        uploadPoints();
        if (points == null || points.length == 0){
            return;
        }
        //使用指定的program
        GLES30.glUseProgram(program);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBuffer);
        // Positions are packed three floats apart, so a stride of 0 works.
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT,
                false, 0, 0);
        GLES30.glEnableVertexAttribArray(MapGLUtils.ATTRIB_INDEX_BASE);

        //将最终变绘图矩阵传给gl程序
        GLES30.glUniformMatrix4fv(mvpMatrixLocation, 1, false, getMatrix(), 0);

        // One vertex per three floats, which is one point for the single maneuver.
        GLES30.glDrawArrays(GLES30.GL_POINTS, 0, points.length / 3);

        GLES30.glDisableVertexAttribArray(MapGLUtils.ATTRIB_INDEX_BASE);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        GLES30.glUseProgram(0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Each maneuver update calls updatePoint, and the next frame uploads and draws the result.
        NaviSessionManager.getInstance().setManeuverListener(new NaviSessionManager.ManeuverListener() {
            @Override
            public void onManeuverUpdate(Maneuver maneuver) {
                updatePoint(maneuver);
            }
        });

        initProgram();
        createVertexBuffer();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }
}
