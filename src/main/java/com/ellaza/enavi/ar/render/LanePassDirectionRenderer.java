/*
 * Draws a row of lane-direction markers that appear to move toward the viewer as the vehicle
 * advances. Each lane gets a background quad textured with one shared arrow image and a smaller
 * icon quad textured from that lane's picture. Lane types arrive through a listener on the
 * road-line manager, which stores them and calls setLaneTypes to enable drawing and set the dirty
 * flag. The next onDrawFrame rebuilds the per-lane buffers and textures, then each frame cameraZ
 * shrinks with the session speed and elapsed time until the renderer hides itself at 0.9.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.ellaza.enavi.ar.NaviSessionManager;
import com.ellaza.enavi.ar.R;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.ui.manager.RoadLineManager2;
import com.ellaza.enavi.ar.util.MapGLUtils;
import com.ellaza.navi.NaviSessionData;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 车道方向选择 渲染
 */
public class LanePassDirectionRenderer extends RenderGroup {

    /**
     * Transforms each vertex by the combined model-view-projection matrix and passes the texture
     * coordinate through to the fragment stage.
     */
    private static final String VERTEX_SHADER =
            ""
                    + "attribute vec4 aPosition;"
                    + "uniform mat4 mMVPMatrix;"
                    + "attribute vec2 mCoordinate;"
                    + "varying vec2 aCoordinate;"
                    + "void main(){" + "   gl_Position = mMVPMatrix*aPosition;" + "   gl_PointSize = 2.0;"
                    + "   aCoordinate = mCoordinate;" + "}";
    /**
     * Outputs the sampled texel unchanged, so any transparency comes from the bitmap's own alpha.
     */
    private static final String FRAGMENT_SHADER = "" + "precision mediump float;"
            + "uniform sampler2D vTexture;" + "varying vec2 aCoordinate;" + "void main(){"
            + "   vec4 tempColor = texture2D(vTexture,aCoordinate);" + "   gl_FragColor = tempColor;" + "}";

    private final String logTag = "LanePassDirectionRenderer";
    private final float defaultDistance = 15;    // 默认可见距离
    private float baseY = 6;    // 车道线的默认 底线高度，同时也是导航箭头的底线高度
    private float laneWidth = 1.5f; // 车道线的默认宽度
    private float laneIconSize = 2;    // 车道线 icon 的默认大小
    private float laneGap = 1; // 车道之间的间隙
    private int program;
    private int positionLocation;
    private int mvpMatrixLocation;
    private int coordinateLocation;
    private int coordIndex;
    /**
     * Per-lane background quads of four xyz corners (12 floats) each; index i lines up with
     * laneTypes, vertexBgVBOs, laneTextures, vertexList and vertexVBOs.
     */
    ArrayList<float[]> vertexBgList = new ArrayList<float[]>();

    int[] vertexBgVBOs;

    // 记录按照车道顺序存放icon所对应的 图片对象的id
    int[] laneTextures;

    ArrayList<float[]> vertexList = new ArrayList<float[]>();

    RoadLineManager2.LaneType[] laneTypes;
    int[] vertexVBOs;
    private float[] mvpMatrix = new float[16];

    private float[] texCoords;
    private int texCoordBuffer;
    // 导航箭头的纹理id
    private int arrowTexture;
    /**
     * Width divided by height, set in onSurfaceChanged and used as the horizontal half-extent of
     * the frustum.
     */
    private float aspectRatio = 0f;
    // 相机的z轴位置，初始值为15
    private volatile float cameraZ = 15;
    // 脏数据标记
    private boolean dirty = true;
    // 车道线监听器是否已注册
    private boolean lineEventRegistered = false;

    /**
     * Refreshed from the session manager on each frame; while it is null the camera does not move.
     */
    private volatile NaviSessionData sessionData;
    // 记录绘制的上一帧的时间  用以计算两帧之间的间隔
    private volatile long lastFrameTime;

    public LanePassDirectionRenderer(Context context) {
        super(context);
        // The corner order bottom-left, bottom-right, top-left, top-right matches both quad
        // layouts built in rebuildLaneData, so one buffer of texture coordinates serves every
        // draw.
        texCoords = new float[] {
                // 0
                0, 1,
                // 1
                1, 1,
                // 2
                0, 0,
                // 3
                1, 0, };
    }

    private void logFloatArray(float[] floatArray, String logName) {
        StringBuffer sb = new StringBuffer();
        sb.append(logName).append("  开始输出数组:");
        for (float var : floatArray) {
            sb.append(" ").append(var).append(" ");
        }
        Log.i(logTag, sb.toString());
    }

    /**
     * Writes every element on one log line after the given label; used to log the buffer ids
     * created in rebuildLaneData.
     */
    private void logIntArray(int[] intArray, String logName) {
        StringBuffer sb = new StringBuffer();
        sb.append(logName).append("  开始输出数组:");
        for (int var : intArray) {
            sb.append(" ").append(var).append(" ");
        }
        Log.i(logTag, sb.toString());
    }

    /**
     * 上传纹理坐标并加载箭头纹理
     */
    private void loadArrowTexture() {
        // Deleting the previous buffer and texture keeps repeated surface changes on one context
        // from piling up GL objects; zero means none exists yet.
        if (texCoordBuffer != 0) {
            GLES30.glDeleteBuffers(1, new int[] {texCoordBuffer}, 0);
        }
        if (arrowTexture != 0) {
            GLES30.glDeleteTextures(1, new int[] {arrowTexture}, 0);
        }
        int[] textureIDs = new int[1];
        // The generated buffer, despite the array's name, holds texture coordinates rather than a
        // texture.
        GLES30.glGenBuffers(1, textureIDs, 0);
        texCoordBuffer = textureIDs[0];
        MapGLUtils.uploadVertexData(texCoords, texCoordBuffer);

        Bitmap bitmap =
                BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ar_icon_lane_pass_direction);
        arrowTexture = MapGLUtils.loadTextureWithMipmap(bitmap, true, false);
        // Once loadTextureWithMipmap has returned, the bitmap is not used again here, so it is
        // recycled.
        bitmap.recycle();
    }

    /*
     * 数据是个数组 每一个元素代表了本车道的定位坐标信息数据   创建缓冲区   前提是数组中有数据
     */
    private void rebuildLaneData() {
        // 记录当前路段共有几个车道
        int laneLength = laneTypes.length;
        // New lists are created rather than cleared so no lane from the previous data can remain.
        vertexBgList = new ArrayList<float[]>();
        vertexList = new ArrayList<float[]>();

        // Textures from the previous lane set are released before new ones are allocated for the
        // current lanes.
        deleteTextures(laneTextures);

        laneTextures = new int[laneLength];

        for (int i = 0; i < laneTypes.length; i++) {
            RoadLineManager2.LaneType roadLineType = laneTypes[i];
            // A null entry stops the rebuild early, leaving the lists shorter than laneTypes;
            // onDrawFrame detects that length mismatch and hides the renderer.
            if (roadLineType == null) {
                Log.e(logTag, "路牌数组取第: " + i + " 个元素的路牌icon是空");
                return;
            }
            // 下面用于记录一个方向的 四点坐标  （xyz）
            ArrayList<Float> bgCorners = new ArrayList<Float>();
            // 计算车道线底部四点
            // 中心点的X值由车道序号、车道线宽度和车道间隔宽度计算
            float centerX = (-laneLength + 1 + 2 * i) * laneWidth / 2 + (-laneLength + 1 + 2 * i) * laneGap / 2;
            // 下底的左端X值等于 中心点X值 - 预设的车道线宽度/2
            float bottomLeftX = centerX - laneWidth / 2;
            // 下底的右端X值等于 中心点X值 + 预设的车道线宽度/2
            float bottomRightX = centerX + laneWidth / 2;
            // 顶部的y值 = 车道线 icon 大小 + 车道线底部高度
            float centerY = baseY + laneIconSize;
            // 车道线的底部高度
            float bottomY = baseY;
            // Example with three lanes, laneWidth 1.5 and laneGap 1: centerX is -2.5, 0 and 2.5,
            // so lanes are spaced by width plus gap and symmetric about x = 0, and lane 0's
            // background spans x -3.25 to -1.75 and y 6 to 8. The corner order lets a four-vertex
            // triangle strip cover the rectangle.
            bgCorners.add(bottomLeftX);
            bgCorners.add(bottomY);
            bgCorners.add(0f);

            bgCorners.add(bottomRightX);
            bgCorners.add(bottomY);
            bgCorners.add(0f);

            bgCorners.add(bottomLeftX);
            bgCorners.add(centerY);
            bgCorners.add(0f);

            bgCorners.add(bottomRightX);
            bgCorners.add(centerY);
            bgCorners.add(0f);

            float[] bgVertices = new float[bgCorners.size()];
            for (int j = 0; j < bgVertices.length; j++) {
                bgVertices[j] = bgCorners.get(j);
            }

            vertexBgList.add(bgVertices);

            // 下面为加载纹理步骤
            Log.i(logTag, "laneType.getPicId: " + roadLineType.getPicId());
            // The bitmap is decoded only to upload a texture and read its proportions.
            Bitmap laneBitmap =
                    BitmapFactory.decodeResource(getContext().getResources(), roadLineType.getPicId());
            int textID = MapGLUtils.loadTextureWithMipmap(laneBitmap, true, false);
            laneTextures[i] = textID;
            // Icon height is 0.75 of laneIconSize and the width keeps the bitmap's aspect ratio: a
            // 64x128 bitmap gives 0.5 * 0.75 * 2 = 0.75 units wide by 1.5 tall.
            float scale = laneBitmap.getWidth() / (float) laneBitmap.getHeight() * .75f * laneIconSize;
            laneBitmap.recycle();
            // 左端X值 =车道中心点X-这个纹理的的大小/2
            float left = centerX - scale / 2;
            // 右端X值 =车道中心点X+这个纹理的的大小/2
            float right = centerX + scale / 2;
            // With the defaults the icon runs from 6 + 0.25 = 6.25 to 6.25 + 1.5 = 7.75, leaving
            // 0.25 of margin above and below inside the 6 to 8 background.
            float top = baseY + laneIconSize * 0.125f + laneIconSize * 0.75f;
            float bottom = baseY + laneIconSize * 0.125f;

            // 下面用于存放当前车道线的四点坐标
            ArrayList<Float> iconCorners = new ArrayList<Float>();

            iconCorners.add(left);
            iconCorners.add(bottom);
            iconCorners.add(0f);

            iconCorners.add(right);
            iconCorners.add(bottom);
            iconCorners.add(0f);

            iconCorners.add(left);
            iconCorners.add(top);
            iconCorners.add(0f);

            iconCorners.add(right);
            iconCorners.add(top);
            iconCorners.add(0f);

            float[] iconVertices = new float[iconCorners.size()];
            for (int j = 0; j < iconVertices.length; j++) {
                iconVertices[j] = iconCorners.get(j);
            }
            vertexList.add(iconVertices);
        }

        // The arrays are null on the first rebuild and after a new context, so deletion only
        // happens when earlier buffers exist.
        if (vertexVBOs != null) {
            GLES30.glDeleteBuffers(vertexVBOs.length, vertexVBOs, 0);
        }
        if (vertexBgVBOs != null) {
            GLES30.glDeleteBuffers(vertexBgVBOs.length, vertexBgVBOs, 0);
        }
        // One buffer is generated per list entry, so the id arrays end up the same length as the
        // vertex lists.
        vertexVBOs = new int[vertexList.size()];
        // 为数组中的各个元素申请VBO
        GLES30.glGenBuffers(vertexList.size(), vertexVBOs, 0);
        // 将计算的坐标数据上传到VBO中
        for (int i = 0; i < vertexList.size(); i++) {
            MapGLUtils.uploadVertexData(vertexList.get(i), vertexVBOs[i]);
        }
        logIntArray(vertexVBOs, "onDrawFrame vertexVBOs :");
        // 为背景顶点分配vbo
        vertexBgVBOs = new int[vertexBgList.size()];
        GLES30.glGenBuffers(vertexBgList.size(), vertexBgVBOs, 0);
        // 将背景顶点数据上传至vbo中
        for (int i = 0; i < vertexBgList.size(); i++) {
            MapGLUtils.uploadVertexData(vertexBgList.get(i), vertexBgVBOs[i]);
        }
        logIntArray(vertexBgVBOs, "onDrawFrame vertexVBOs :");

        Log.i(logTag, "数据更新完成 " + "   laneTypes.length:" + laneTypes.length + "    vertexBgList.size():"
                + vertexBgList.size() + "    vertexBgVBOs.length:" + vertexBgVBOs.length
                + "    textureIDs.length:" + laneTextures.length + "    vertexVBOs.length:"
                + vertexVBOs.length + "    vertexList.size():" + vertexList.size());
        return;
    }

    /**
     * Moves the camera toward the markers by one fifth of the distance covered at the session
     * speed since the last frame: speed 10 over a 50 ms frame gives 10 / 1000 * 50 = 0.5, so
     * cameraZ drops by 0.1. The first call after a reset only records the time, avoiding a jump
     * from a stale timestamp.
     */
    private void updateCamera() {
        if (sessionData != null) {
            long currentTime = System.currentTimeMillis();
            if (lastFrameTime == 0) {
                lastFrameTime = currentTime;
                return;
            }
            float speedPerMs = sessionData.speed / 1000.0f;
            long delta = currentTime - lastFrameTime;
            float distanceOfDelta = speedPerMs * delta;
            cameraZ -= distanceOfDelta * 0.2f;
        }
        // Updated even without session data, so the next moving frame measures only its own
        // interval.
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Rebuilds the MVP from the current cameraZ each frame: eye and target share y 1.5 so the view
     * runs straight along the z axis toward the z = 0 plane holding the quads, and the frustum
     * spans -aspectRatio..aspectRatio by -1..1 at near plane 1 with far plane 100.
     */
    private void updateMatrix() {
        float[] modelTransM = new float[16];
        float[] viewTransM = new float[16];
        float[] modelview = new float[16];
        float[] projectionM = new float[16];
        //设置初始的模型矩阵，参数为默认
        Matrix.setIdentityM(modelTransM, 0);
        // 观察坐标系
        Matrix.setLookAtM(viewTransM, 0, 0, 1.5f, cameraZ, 0, 1.5f, 0, 0, 1, 0);
        // 投影矩阵
        Matrix.frustumM(projectionM, 0, -aspectRatio, aspectRatio, -1, 1, 1, 100);
        // 矩阵乘法操作：先观察后模型变换
        Matrix.multiplyMM(modelview, 0, viewTransM, 0, modelTransM, 0);
        // 得到Mvp矩阵
        Matrix.multiplyMM(mvpMatrix, 0, projectionM, 0, modelview, 0);
    }

    /**
     * 隐藏车道图
     */
    public void hide() {
        // Clearing dirty keeps the next frame from rebuilding, and resetting cameraZ and
        // lastFrameTime makes a later show start from full distance with a fresh timestamp.
        setEnabled(false);
        dirty = false;
        cameraZ = defaultDistance;
        lastFrameTime = 0;
    }

    /**
     * Does not store its argument; the listener assigns the laneTypes field before calling it.
     * Null arrays and arrays of fewer than two lanes change nothing.
     */
    public void setLaneTypes(RoadLineManager2.LaneType[] laneTypes) {
        // 过滤空数组和单元素数组
        if (laneTypes == null || laneTypes.length < 2) {
            return;
        }
        if (!isEnabled()) {
            setEnabled(true);
        }
        // 设置脏数据标记  在绘制的时候会根据此标记重新计算车道图片的纹理id
        dirty = true;
        // Each new lane set restarts the approach from the default distance, and a zero
        // lastFrameTime makes its first frame only record the time.
        cameraZ = defaultDistance;
        lastFrameTime = 0;
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // Geometry and textures are rebuilt inside the draw callback, where a GL context is
        // current; setLaneTypes only sets the flag.
        if (dirty) {
            rebuildLaneData();
            // 更新完成后复位标志
            dirty = false;
            // Every per-lane array must hold one entry per lane before the loop below indexes them
            // by lane number.
            if (laneTypes.length != vertexBgList.size() || laneTypes.length != vertexBgVBOs.length
                    || laneTypes.length != laneTextures.length || laneTypes.length != vertexVBOs.length
                    || laneTypes.length != vertexList.size()) {
                Log.i(logTag, "onDrawFrame 数据长度存在问题!!");
                hide();
                return;
            }
        }
        sessionData = NaviSessionManager.getInstance().getSessionData();
        // The quads lie on z = 0, so their distance from the eye equals cameraZ; below the near
        // plane distance of 1 they are clipped, and at 0.9 the pass ends and the camera resets.
        if (cameraZ <= 0.9) {
            hide();
            return;
        }
        updateCamera();
        updateMatrix();
        coordIndex = 0;
        // 使用着色器程序
        GLES30.glUseProgram(program);
        // 为变换矩阵赋值，即上面一系列如setIdentityM这些参数最终合成的变换矩阵
        GLES30.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);

        // Texture coordinates are bound once per frame and reused for every quad because all quads
        // share the same corner order.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, texCoordBuffer);
        enableAttrib();
        GLES30.glVertexAttribPointer(coordinateLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        // 循环取出每个对象不同的纹理,同一个对象可能有车道和底部箭头两个纹理同时在绘图
        for (int i = 0; i < laneTypes.length; i++) {


            // Each lane draws its arrow background first and then its icon, both in the same z = 0
            // plane.
            int vertexBgVBO = vertexBgVBOs[i];
            float[] bgs = vertexBgList.get(i);

            // 下面激活的是导航箭头的纹理
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, arrowTexture);

            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBgVBO);
            enableAttrib();
            GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

            // Dividing by three floats per vertex gives the vertex count, 4 for each quad.
            GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, bgs.length / 3);


            // 下面激活的是车道纹理
            int textureID = laneTextures[i];
            int vertextVBO = vertexVBOs[i];
            float[] vertexVBOFloat = vertexList.get(i);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertextVBO);
            GLES30.glEnableVertexAttribArray(MapGLUtils.ATTRIB_INDEX_BASE + 1);
            GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
            GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, vertexVBOFloat.length / 3);
        }
        disableAttribs();
        GLES30.glUseProgram(0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // Width over height sets the frustum's horizontal extent so quads keep their proportions
        // on any screen shape.
        aspectRatio = (float) width / height;
        // The arrow texture is reloaded on every surface change, and hide then clears the initial
        // dirty flag so no rebuild runs before lane data arrives.
        loadArrowTexture();
        hide();
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // A new context holds none of the previous buffers and textures.
        texCoordBuffer = arrowTexture = 0;
        vertexVBOs = vertexBgVBOs = null;
        // Attribute and uniform locations are looked up once per context and reused by every
        // frame.
        program = MapGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        GLES30.glUseProgram(program);
        positionLocation = GLES30.glGetAttribLocation(program, "aPosition");
        mvpMatrixLocation = GLES30.glGetUniformLocation(program, "mMVPMatrix");
        coordinateLocation = GLES30.glGetAttribLocation(program, "mCoordinate");

        // 注册车道线显示隐藏的监听器
        if (lineEventRegistered) {
            return;
        }
        lineEventRegistered = true;
        RoadLineManager2.getRoadLineManager().addLineEvent(new RoadLineManager2.LineEventListener() {
            @Override
            public void onShow(boolean show) {
                Log.i(logTag, "RoadLineManager.LineEvent --onShow isShow:" + show);
                if (show) { //显示
                    RoadLineManager2.LaneType[] types =
                            RoadLineManager2.getRoadLineManager().getRoadLineData().getLaneTypes();
                    // Applies the same two-lane minimum as setLaneTypes, so the field is never
                    // replaced by data that setLaneTypes would ignore.
                    if (types != null && types.length >= 2) {
                        laneTypes = types;
                        setLaneTypes(laneTypes);
                    }
                }
            }
        });
    }
}
