/*
 * Draws the navigation route, a direction line, two turn-corner markers and the car as 10-pixel GL
 * points, all with one ES 3.0 program. Each frame, onDrawFrame pulls fresh arrays from ArManager
 * through buildVertexData and uploadVertexData and pushes them into five array buffers that
 * createBuffers makes once. It then issues one draw per non-null array, setting the flag uniform
 * so the fragment shader picks the color. The route uses interleaved 6-float vertices with UVs;
 * the other shapes are packed 3-float positions with y set to 0. getMatrix and getCarMvpMatrix
 * build the matrices, and the car's matrix can be shifted near a turn.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.ellaza.enavi.ar.ArManager;
import com.ellaza.enavi.ar.util.MapGLUtils;
import com.ellaza.enavi.ar.util.MvpMatrix;
import com.ellaza.navi.NaviSessionData;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RoutePathRenderer extends RenderGroup {
    private int flagLocation;
    /**
     * Floats per route vertex: x, y, z, then two floats read as aUV, then one float that no
     * attribute reads, so the stride 4 * LINE_FLOATS is 24 bytes.
     */
    public static final int LINE_FLOATS  = 6;

    /**
     * Passes aUV through to the fragment stage; the point size is fixed at 10 pixels because every
     * draw here uses GL_POINTS.
     */
    public static final String VERTEX_SHADER = "#version 300 es\n" +
            "uniform mat4 uMVPMatrix;" +
            "in vec3 aPosition;" +
            "in vec2 aUV;" +
            "out vec2 uv;" +
            "void main(){" +
            "vec3 pos = aPosition;" +
            "gl_Position = uMVPMatrix * vec4(pos, 1);" +
            "gl_PointSize = 10.0;" +
            "uv = aUV;" +
            "}";
    /**
     * Color comes from uv.s first, tested from the highest threshold down, so uv.s 4.5 gives green
     * and 0.5 stays white. A flag of 1 to 5 then replaces it, while flag 0 keeps the uv.s color.
     * Flag is compared with exact float equality, so only the whole values set from Java match.
     */
    public static final String FRAGMENT_SHADER =
            "#version 300 es\n" +
            "precision mediump float;" +
                "in vec2 uv;\n" +
                "uniform float flag;\n" +
                "out vec4 fragColor;" +
                "void main() {" +
                "vec4 color = vec4(1, 1, 1, 1);" + // 白色，初始 alpha
                "if (uv.s > 5.0){ " +
                "color = vec4(0.0, 0.3, 1.0, 1.0);" + // 蓝色
                "} else if (uv.s > 4.0){ " +
                "color = vec4(0.0, 1.0, 0.3, 1.0);" + // 绿色
                "} else if (uv.s > 3.0){ " +
                "color = vec4(0.0, 1.0, 1.0, 1.0);" + // 青色
                "} else if (uv.s > 2.0){ " +
                "color = vec4(1.0, 0.3, 0.3, 1.0);" + // 红色系偏粉
                "} else if (uv.s > 1.0){ " +
                "color = vec4(1, 0, 0, 1);" + // 标准红
                "}" +
                "if(flag==1.0){" + // 方向线
                "color = vec4(1, 1, 1, 1);" + // 白色
                "}else if(flag==2.0){" + // 左转角标
                "color = vec4(1, 0, 0, 1);" + // 红色
                "}else if(flag==3.0){" + // 右转角标
                "color = vec4(1, 1, 0, 1);" + // 黄色
                "}else if(flag==4.0){" +
                "color = vec4(0, 0, 0, 0.5);" + // 透明黑色
                "}else if(flag==5.0){" +
                "color = vec4(1, 1, 0, 1);" + // 黄色
                "}" +
                "fragColor = color;" +
                "}";

    private int uMvpLocation;
    private int aPositionLocation;
    private int aUvLocation;
    private int program;
    /**
     * Buffer names stay 0 until createBuffers runs on surface creation.
     */
    private int pathBuffer = 0;
    private int lineBuffer = 0;//方向线
    private int leftArrowBuffer = 0;//左转角标
    private int rightArrowBuffer = 0;//右转角标
    private int carBuffer = 0;
    /**
     * CPU-side copies are rebuilt every frame; a null array means that shape is skipped in
     * onDrawFrame.
     */
    private float[] pathVertices;
    private float[] lineVertices;
    private float[] leftArrowVertices;
    private float[] rightArrowVertices;
    private float[] carVertices;
   public  RoutePathRenderer(Context context) {
        super(context);
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Attribute locations must exist before drawing, and vertex data is built before
        // createBuffers so that it has a route to upload.
        createProgram();
        buildVertexData();
        createBuffers();

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The arrays are rebuilt and re-uploaded every frame, so the buffers follow the latest
        // ArManager state.
        buildVertexData();
        uploadVertexData();
// buildVertexData clears pathVertices on an empty route, so nothing is drawn until a non-empty
// route arrives.
if (pathVertices == null || pathVertices.length == 0) {
    return;
}
        attribIndex = 0;
        GLES30.glUseProgram(program);
        // Flag 0 lets each route point's own uv.s choose its color.
        GLES20.glUniform1f(flagLocation, 0f);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, pathBuffer);
        //路径
        GLES30.glVertexAttribPointer(aPositionLocation, 3, GLES30.GL_FLOAT, false, 4 * LINE_FLOATS, 0);
        enableAttrib();
        GLES30.glVertexAttribPointer(aUvLocation, 2, GLES30.GL_FLOAT, false, 4 * LINE_FLOATS, 3 * 4);
        enableAttrib();
        GLES30.glUniformMatrix4fv(uMvpLocation, 1, false, getMatrix(), 0);
        // The vertex count is the float count divided by 6, so a trailing partial vertex is
        // dropped; the appended extra vertex is included.
        GLES30.glDrawArrays(GLES30.GL_POINTS, 0, pathVertices.length / LINE_FLOATS);

        // The remaining shapes re-point only aPosition, with stride 0 for tightly packed xyz. aUV
        // is not re-pointed, and its value does not affect color because each nonzero flag
        // replaces the uv.s color.
        if (lineVertices != null) {//方向线
            GLES20.glUniform1f(flagLocation, 1.0f);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, lineBuffer);
            enableAttrib();
            GLES20.glVertexAttribPointer(aPositionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, lineVertices.length / 3);
        }
        if (leftArrowVertices != null) {//左转角标
            GLES20.glUniform1f(flagLocation, 2.0f);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, leftArrowBuffer);
            enableAttrib();
            GLES20.glVertexAttribPointer(aPositionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, leftArrowVertices.length / 3);
        }
        if (rightArrowVertices != null) {//右转角标
            GLES20.glUniform1f(flagLocation, 3.0f);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, rightArrowBuffer);
            enableAttrib();
            GLES20.glVertexAttribPointer(aPositionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, rightArrowVertices.length / 3);
        }

        //车辆
        if (carVertices != null) {
            // The car gets its own matrix, which may be translated by the car offset near a turn;
            // flag 3 colors it yellow, like the right marker.
            GLES30.glUniformMatrix4fv(uMvpLocation, 1, false, getCarMvpMatrix(), 0);
            GLES20.glUniform1f(flagLocation, 3.0f);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, carBuffer);
            enableAttrib();
            GLES20.glVertexAttribPointer(aPositionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, carVertices.length / 3);
        }

        // Unbinding leaves no buffer or program bound for later draws in the group.
        disableAttribs();
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glUseProgram(0);
    }

    /**
     * Uses a perspective frustum with near 0.1 and far 500, where top = 0.1 * tan(20°) ≈ 0.0364
     * and right = 16/9 of that ≈ 0.0647. That is a 40° vertical field of view at 16:9. The model
     * matrix is identity, so the route is placed by the ArManager view matrix alone.
     */
    @Override
    protected float[] getMatrix() {
        float[] modelMatrix = new float[16];   // 模型矩阵
        float[] viewMatrix = ArManager.getInstance().getViewMatrix();   // 视图矩阵
        float[] projectionMatrix = new float[16];   // 投影矩阵
        Matrix.setIdentityM(modelMatrix, 0);
        float top = 0.1f * (float) Math.tan(Math.toRadians(20));
        float right = 16 * top / 9;
        Matrix.frustumM(projectionMatrix, 0, -right, right, -top, top, 0.1f, 500f);
        return MvpMatrix.multiplyMatrices(MvpMatrix.multiplyMatrices(modelMatrix, viewMatrix), projectionMatrix);
    }

    private void createProgram() {
        program = MapGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        uMvpLocation = GLES30.glGetUniformLocation(program, "uMVPMatrix");
        aPositionLocation = GLES30.glGetAttribLocation(program, "aPosition");
        aUvLocation = GLES30.glGetAttribLocation(program, "aUV");
        flagLocation = GLES30.glGetUniformLocation(program, "flag");
    }

    /**
     * Route vertices must come in 6-float groups laid out as LINE_FLOATS describes. A null or
     * empty route clears the route, direction line and arrow arrays.
     */
    private void buildVertexData() {

        //路线数据
        float[] routeVertices = ArManager.getInstance().getRouteVertices();
        if (routeVertices == null || routeVertices.length == 0) {
            pathVertices = null;
            lineVertices = null;
            leftArrowVertices = null;
            rightArrowVertices = null;
            return;
        }

        int routeFloats = routeVertices.length;

        // 总配置项：路线顶点 + 6
        pathVertices = new float[routeFloats + LINE_FLOATS];
        // 复制路线顶点
        System.arraycopy(routeVertices, 0, pathVertices, 0, routeFloats);
        // One extra vertex is appended after the route: position (0, 0, 0), with carFrontType as
        // x, uv (2, 0), and a spare 0. Since uv.s is 2.0, it fails the shader's uv.s > 2.0 test
        // and is drawn red by the uv.s > 1.0 branch.
        int carFrontType = 0;
        // 填充数据
        int index = routeFloats;
        // 填充 UV 配置项 (6 个浮点数)
        pathVertices[index++] = carFrontType; // 第一个 UV 配置项

        pathVertices[index++] = 0f; // 第二个 UV 配置项

        pathVertices[index++] = 0f; // 第三个 UV 配置项
        pathVertices[index++] = 2f; // 第四个 UV 配置项
        pathVertices[index++] = 0f; // 第五个 UV 配置项
        pathVertices[index++] = 0f; // 第六个 UV 配置项

//转向箭头数据
        float[] pos = ArManager.getInstance().getCarPosition();
        // 方向线
        float[] dir = ArManager.getInstance().getDirectionPoint();

        // The line runs from the car position to the direction point, each read as ground-plane x
        // and z with y = 0. Both getters are expected to return at least two floats.
        lineVertices = new float[]{
                pos[0], 0, pos[1],  // 起点
                dir[0], 0, dir[1],
        };

        int mode = ArManager.getInstance().getTurnMode();
        // Arrow points are read as left x, left z, right x, right z, so a non-empty result needs
        // at least four floats; each marker is a single ground-plane point.
        float[] pointVertices = ArManager.getInstance().getArrowPoints(mode);
        if (pointVertices == null || pointVertices.length == 0) {
            leftArrowVertices = null;
            rightArrowVertices = null;
        } else {
            // 左转角标
            leftArrowVertices = new float[]{
                    pointVertices[0], 0, pointVertices[1],//左
            };

            rightArrowVertices = new float[]{
                    pointVertices[2], 0, pointVertices[3],//右
            };
        }


    }

    /**
     * Generates the five buffer names one at a time, uploading the route right after its buffer
     * exists.
     */
    protected void createBuffers() {
        int[] buffer = new int[1];
        GLES30.glGenBuffers(1, buffer, 0);
        pathBuffer = buffer[0];
        uploadVertexData();
        buffer = new int[1];
        GLES20.glGenBuffers(1, buffer, 0);
        lineBuffer = buffer[0];

        buffer = new int[1];
        GLES20.glGenBuffers(1, buffer, 0);
        leftArrowBuffer = buffer[0];
        buffer = new int[1];
        GLES20.glGenBuffers(1, buffer, 0);
        rightArrowBuffer = buffer[0];

        buffer = new int[1];
        GLES20.glGenBuffers(1, buffer, 0);
        carBuffer = buffer[0];

    }
    /**
     * Only non-empty arrays are uploaded, so a buffer keeps its old contents when its array goes
     * null; the null checks in onDrawFrame keep that data from being drawn. Car vertices are
     * fetched here rather than in buildVertexData, so an empty route does not clear them.
     */
    private void uploadVertexData() {
        if (pathVertices != null&&pathVertices.length>0) {
            MapGLUtils.uploadVertexData(pathVertices, pathBuffer);
        }

        if (lineVertices != null&&lineVertices.length>0) {
            MapGLUtils.uploadVertexData(lineVertices, lineBuffer);
        }

        if (leftArrowVertices != null&&leftArrowVertices.length>0) {
            MapGLUtils.uploadVertexData(leftArrowVertices, leftArrowBuffer);
        }

        if (rightArrowVertices != null&&rightArrowVertices.length>0) {
            MapGLUtils.uploadVertexData(rightArrowVertices, rightArrowBuffer);
        }
        carVertices = ArManager.getInstance().getCarVertices();
        if (carVertices != null&&carVertices.length>0) {
            MapGLUtils.uploadVertexData(carVertices, carBuffer);
        }

    }

    /**
     * Uses the same 40°, 16:9 frustum as getMatrix. The model matrix is translated by the car
     * offset (x, then z, with y 0) when navigation data exists and the car is near either end of
     * the maneuver. Example: curManeuverLength 200 and distanceToTurn 180 give 20 < 30, so the
     * offset applies; distanceToTurn 100 gives neither 100 <= 40 nor 100 < 30, so it does not.
     */
    protected float[] getCarMvpMatrix() {
            float[] modelMatrix = new float[16];   // 模型矩阵
            float[] viewMatrix = ArManager.getInstance().getViewMatrix();   // 视图矩阵
            float[] projectionMatrix = new float[16];   // 投影矩阵
            Matrix.setIdentityM(modelMatrix, 0);

            float[] carOffset = ArManager.getInstance().getCarOffset();

        NaviSessionData naviSessionData = ArManager.getInstance().getNaviSessionData();

        if (naviSessionData != null && (naviSessionData.distanceToTurn <= 40 || naviSessionData.curManeuverLength - naviSessionData.distanceToTurn < 30)) {

            if (carOffset != null) {
                Matrix.translateM(modelMatrix, 0, carOffset[0], 0, carOffset[1]);
            }
        }

            final float vFov = 20f;
            float tanFovV = (float) Math.tan(Math.toRadians(vFov));
            float top = 0.1f * tanFovV;
            float bottom = -top;
            float right = 16 * top / 9;
            float left = -right;
            android.opengl.Matrix.frustumM(projectionMatrix, 0, left, -left, bottom, top, 0.1f, 500f);

            float[] modelViewMatrix = MvpMatrix.multiplyMatrices(modelMatrix, viewMatrix);
        return MvpMatrix.multiplyMatrices(modelViewMatrix, projectionMatrix);
    }
}
