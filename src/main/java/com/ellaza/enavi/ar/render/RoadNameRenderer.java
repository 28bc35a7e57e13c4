/*
 * Renders the current road name as a textured mesh laid on the ground along the centre line of the
 * current lane, using OpenGL ES 3.0. setRoadName stores the text and marks the texture dirty. Each
 * onDrawFrame then lowers remainingDistance from speed and elapsed time, rebuilds the mesh from
 * the lane's screen coordinates via getArrowMesh, rebuilds the texture from a TextView bitmap when
 * dirty, and draws with the matrix from getMatrix. Integer[] camera events from EventBus shift the
 * camera target. Once remainingDistance is negative nothing is drawn until reset runs or
 * setRoadName gets a different name or show type.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ellaza.enavi.ar.NaviSessionManager;
import com.ellaza.enavi.ar.entity.ArData;
import com.ellaza.enavi.ar.entity.ArLane;
import com.ellaza.enavi.ar.util.FontUtil;
import com.ellaza.enavi.ar.util.MapGLUtils;
import com.ellaza.enavi.ar.util.MvpMatrix;
import com.ellaza.navi.NaviSessionData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 车道线名称渲染器
 *
 * 根据车道信息动态创建网格，将道路名称纹理贴在网格上。
 */
public class RoadNameRenderer extends RenderGroup {

    private final String TAG = "NewRoadNameRenderer";
    // 顶点着色器
    public static final String VERTEX_SHADER =
            "#version 300 es"
                    + "\n"
                    + "uniform mat4 uMVPMatrix;" +
                    "in vec3 aPosition;" +
                    "in vec2 aUV;" +
                    "in float aDistance;" +
                    "out vec2 position;" +
                    "out vec2 uv;" +
                    "out float rDistance;" +
                    "void main()" +
                    "{" +
                    "vec4 pos = uMVPMatrix * vec4(aPosition, 1);" +
                    "gl_Position = pos;" +
                    "position = vec2(pos.x / pos.w, pos.y / pos.w);" +
                    "uv = vec2(aUV.s , aUV.t);" +
                    "rDistance = aDistance;" +
                    "}";


    // 片段着色器
    public static final String FRAGMENT_SHADER =
            "#version 300 es\n"
                    + "precision highp float;"
                    + "uniform sampler2D s_texture;\n"
                    + "in vec2 position;\n"
                    + "in vec2 uv;\n"
                    + "in float rDistance;\n"
                    + "out vec4 fragColor;"

                    + "void main() {"
                    + "float alpha = 1.0;"
                    + "vec4 color = texture( s_texture, uv );\n"
                    + "fragColor = vec4(color.r, color.g, color.b, alpha * color.a);"
                    + "}";

    /**
     * Allowed showType values; setRoadName treats a change of type like a change of name, forcing
     * a new texture and restarting the countdown.
     */
    public @interface ShowType {
        int TYPE_DEFAULT = 0;
        int TYPE_SECONDARY = 1;
        int TYPE_TERTIARY = 2;
    }

    // 每个顶点占用的浮点数个数
    public static final int FLOATS_PER_VERTEX = 6;
    /**
     * Program and its uniform and attribute locations, all set by createProgram when the surface
     * is created.
     */
    private int program;
    private int mvpLocation;
    private int aPositionLocation;
    private int aUvLocation;
    private int aDistanceLocation;
    /**
     * Buffer name from createVertexBuffer; the mesh is uploaded into it again on every frame that
     * builds one.
     */
    private int vertexBuffer = 0;
    /**
     * Interleaved mesh of FLOATS_PER_VERTEX floats per vertex, read as x, y, z at byte 0, u, v at
     * byte 12 and distance at byte 20 in onDrawFrame.
     */
    private float[] vertices;

    private volatile String roadName = "";
    /**
     * Text size in dip; the thick drawing pass uses textSize / 3 as stroke width, 12 for the
     * default 36.
     */
    private int textSize = 36;
    private int textColor = Color.WHITE;
    private int textureId;

    /**
     * Height over width of the last texture bitmap, passed to getArrowMesh on each mesh build; 1
     * until a texture exists.
     */
    float textureAspect = 1;

    private final float initialDistance = 20f;
    /**
     * Countdown restarted at 20 for each new name; updateDistance lowers it and onDrawFrame stops
     * drawing once it is negative.
     */
    private volatile float remainingDistance = initialDistance;// 当前剩余距离
    /**
     * Wall-clock time of the previous distance update; 0 means the next update only records the
     * time.
     */
    private volatile long lastFrameTime;
    /**
     * Half the display height in pixels, the reference that a camera event's y is measured from.
     */
    private float screenCenterY;
    /**
     * Subtracted from the look-at target's y in getMatrix; 0 aims at height 3.
     */
    private float cameraOffset = 0.0f;

    public int showType = 0;
    /**
     * True when name or type changed since the texture was built; starts true so the first drawn
     * frame builds one.
     */
    private boolean dirty = true;

    public RoadNameRenderer(Context context) {
        super(context);
        screenCenterY = context.getResources().getDisplayMetrics().heightPixels / 2;
        EventBus.getDefault().register(this);
    }

    // 将屏幕坐标(1280x720)换算为地面坐标
    private PointF toWorldPoint(float x, float y) {
        // Screen y 720, the bottom row, maps to depth 6 and each 720 pixels up subtracts 100, so y
        // 360 gives -44; x is centred on 640, which maps to 0, and the sideways spread grows with
        // this depth's distance from 8.
        float beginNear = 6 + (y / 720f - 1) * 100f;

        //角度 变轴向
        float fX = (x / 1280f - 0.5f) * 6 * Math.abs((beginNear - 8) * (float) Math.tan(60) * 2);

        //地面
        return new PointF(fX, beginNear);
    }

    private void uploadVertices() {
        // Skips the upload when there is no mesh.
        if (null != vertices && vertices.length > 0) {
            MapGLUtils.uploadVertexData(vertices, vertexBuffer);
        }
    }

    private void createProgram() {
        program = MapGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mvpLocation = GLES30.glGetUniformLocation(program, "uMVPMatrix");
        aPositionLocation = GLES30.glGetAttribLocation(program, "aPosition");
        aUvLocation = GLES30.glGetAttribLocation(program, "aUV");
        aDistanceLocation = GLES30.glGetAttribLocation(program, "aDistance");
    }


    /**
     * 根据当前车道的起点和终点中心构建网格顶点
     */
    private float[] buildVertices() {
        float[] vertices = null;
        // Without lane data or a lane this returns null and updateVertices keeps the previous
        // mesh.
        ArData data = ArDataHolder.getData(ArData.LANE);
        if (data != null) {
            ArLane lane = data.getLane();
            if (lane != null) {
                List<PointF> points = new ArrayList<>();
                // Start point is the midpoint of both edges' start x, pinned to the bottom row
                // 720, so depth 6; edges at 400 and 880 give x 640 and sideways 0.
                PointF p1 = toWorldPoint((lane.getLeftStartX() + lane.getRightStartX()) / 2.0F, 720);
                points.add(p1);
                // End point is the midpoint of both edges' end coordinates, so the two points
                // trace the lane centre line.
                PointF p2 = toWorldPoint((lane.getLeftEndX() + lane.getRightEndX()) / 2.0F, (lane.getLeftEndY() + lane.getRightEndY()) / 2.0F);
                points.add(p2);
                vertices = NaviSessionManager.getInstance().getArrowMesh(points, remainingDistance, textureAspect);
            }
        }
        return vertices;
    }

    private Bitmap renderTextBitmap() {
        Log.i(TAG, "XINDZ-- RoadNameRenderer-- tvTB");
        // An off-screen TextView lays out the name and is captured from its drawing cache, which
        // needs the measure and layout pass below first.
        TextView tv = new TextView(getContext());
        tv.setText(roadName);
        tv.getPaint().setFakeBoldText(true);
        tv.setTextColor(textColor);

        // Sets the width to one em of line height, so the text wraps to roughly one character per
        // line.
        tv.setEms(1);

        //描边
        tv.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        tv.getPaint().setStrokeWidth(0);

        tv.setTypeface(FontUtil.getTypeface(getContext()));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        //开启绘图缓存以便截取位图
        tv.setDrawingCacheEnabled(true);

        int measureWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tv.measure(measureWidth, measureHeight);
        tv.layout(0, 0, tv.getMeasuredWidth() + 5, tv.getMeasuredHeight());
        // First capture: glyphs filled with zero stroke width.
        Bitmap bmp0 = Bitmap.createBitmap(tv.getDrawingCache());

        tv.setTextColor(textColor);
        tv.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        // Second pass thickens the glyphs with a wide stroke in the same colour.
        tv.getPaint().setStrokeWidth(textSize / 3);
        // Dropping the cache makes the next getDrawingCache redraw with the new stroke instead of
        // returning the first capture.
        tv.destroyDrawingCache();
        // copy with true gives a mutable bitmap, which Canvas needs in order to draw on it.
        Bitmap bmp1 = Bitmap.createBitmap(tv.getDrawingCache()).copy(bmp0.getConfig(), true);
        Canvas canvas = new Canvas(bmp1);
        // The thin capture is drawn over the thick one at the same origin; both come from the same
        // layout size.
        canvas.drawBitmap(bmp0, 0, 0, new Paint());
        tv.destroyDrawingCache();
        bmp0.recycle();
        return bmp1;
    }

    private void updateDistance() {
        NaviSessionData naviSessionData = NaviSessionManager.getInstance().getSessionData();
        if (naviSessionData != null) {
            long currentTime = System.currentTimeMillis();
            // The first call after a reset or new name only records the time, so the gap before it
            // is not counted as travel.
            if (lastFrameTime == 0) {
                lastFrameTime = currentTime;
                return;
            }
            long deltaTime = currentTime - lastFrameTime;
            // speed over 1000 times elapsed milliseconds: at speed 20 and 50 ms this is 1.0, and
            // the 0.4 factor lowers remainingDistance by 0.4, so 20 runs out in about 2.5 s at
            // that speed.
            float moveDistance = (naviSessionData.speed / 1000F) * deltaTime;
            remainingDistance -= moveDistance * 0.4f;
        }
        // Without session data the clock still advances, so no travel accumulates for that time.
        lastFrameTime = System.currentTimeMillis();
    }

    private void updateTexture() {
        Log.i(TAG, "XINDZ-- RoadNameRenderer-- roadName:" + roadName + " mShowType:" + showType);
        Bitmap bitmap = renderTextBitmap();
        // Frees the previous texture before loading the new one; 0 means none is held.
        if (textureId != 0) {
            GLES30.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        textureId = MapGLUtils.loadTextureWithMipmap(bitmap, true, false);
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // A 60 x 300 bitmap gives 5.0; onDrawFrame builds vertices before this runs, so a new
        // aspect reaches the mesh on the following frame.
        textureAspect = height / (float) width;
        bitmap.recycle();
        dirty = false;
    }

    public void reset() {
        // Disabled with an empty name, the label stays hidden until setRoadName enables it again.
        setEnabled(false);
        roadName = "";
        remainingDistance = initialDistance;
        lastFrameTime = 0;
    }

    public void setRoadName(String name, @ShowType int showType) {
        if (!isEnabled()) {
            setEnabled(true);
        }
        // Same name and type with the texture already built changes nothing, so the countdown
        // keeps running; a null name always takes the other branch.
        if (name != null && name.equals(roadName) && this.showType == showType && !dirty) {
            dirty = false;
        } else {
            this.showType = showType;
            this.roadName = name;
            dirty = true;
            // A new name or type restarts the countdown at 20 and clears the clock, so the label
            // is drawn again.
            remainingDistance = initialDistance;
            lastFrameTime = 0;
        }
    }

    // 根据屏幕坐标事件调整相机视点偏移，复位事件清零
    @Subscribe
    public void onCameraEvent(Integer[] event) {
        // Expects three entries, using the first as a code and the third as a screen y.
        if (event != null && event.length == 3) {
            if (event[0] == -30001) {
                // Distance of y from screen centre plus the old offset, times -0.015: centre 960,
                // y 1160 and old offset 0 give -3.0, moving the look-at height from 3 to 6.
                cameraOffset = (event[2] - screenCenterY + cameraOffset) * -0.015f;
            } else if (event[0] == -30002) {
                cameraOffset = 0.0f;
            }
        }
    }

    /**
     * 创建顶点缓冲区
     */
    protected void createVertexBuffer() {
        // 获取顶点缓冲区ID
        int[] vertexBuffers = new int[1];
        // Created empty; data arrives through updateVertices.
        GLES30.glGenBuffers(1, vertexBuffers, 0);
        vertexBuffer = vertexBuffers[0];
    }

    //计算模型视图投影矩阵
    @Override
    public float[] getMatrix() {
        // get model view matrix
        float[] modelMatrix = new float[16];
        Matrix.setIdentityM(modelMatrix, 0);

        // Camera at (0, 2, 6) looking toward x 0, z 0 at height 3 minus cameraOffset, with y up.
        float[] viewMatrix = new float[16];

        //相机头顶
        Matrix.setLookAtM(viewMatrix, 0,
                0f, 2f, 6f,
                0f, 3f - cameraOffset, 0,
                0f, 1.0f, 0.0f);

        //近平面和远平面
        float nearLen = 0.1f;
        float farLen = 200f;
        float fov = 60f;
        // tan of 60 degrees is about 1.732, so at the 0.1 near plane the half-height is 0.1732 and
        // the half-width 16/9 of it, 0.3079, a fixed 16:9 frustum whatever the surface size.
        float tangent = (float) Math.tan(Math.toRadians(fov));
        float topWidth = nearLen * tangent;
        float nearWidth = 16 * topWidth / 9;
        float nearHeight = topWidth;

        float[] projectionMatrix = new float[16];
        Matrix.frustumM(projectionMatrix, 0, -nearWidth, nearWidth, -nearHeight, nearHeight, nearLen, farLen);

        float[] viewModelMatrix = MvpMatrix.multiplyMatrices(modelMatrix, viewMatrix);
        return MvpMatrix.multiplyMatrices(viewModelMatrix, projectionMatrix);
    }


    public void updateVertices() {
        // Runs each frame so the mesh follows the latest lane data and the shrinking
        // remainingDistance.
        float[] currentVertexData = buildVertices();
        if (null == currentVertexData || currentVertexData.length == 0) {
            return;
        }
        vertices = new float[currentVertexData.length];
        System.arraycopy(currentVertexData, 0, vertices, 0, currentVertexData.length);
        uploadVertices();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        float distance = 0;
        // A negative countdown ends the label: the frame returns before updating time, mesh or
        // texture.
        if (remainingDistance < distance) {
            return;
        }
        updateDistance();
        // Vertices are built before a dirty texture is rebuilt, so they use the aspect of the
        // previous texture.
        updateVertices();
        if (dirty) {
            updateTexture();
        }
        // No mesh has been built yet, so there is nothing to draw.
        if (null == vertices || vertices.length == 0) {
            return;
        }


        //使用程序对象
        GLES30.glUseProgram(program);

        // 在绑定纹理之前，通过GL_TEXTURE0 + 图层偏移值，指定纹理图层。
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        // 绑定纹理到ID
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);

        // 将顶点缓冲设置为活动缓冲
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBuffer);

        // 将顶点数据发送到顶点着色器
        GLES30.glVertexAttribPointer(aPositionLocation, 3, GLES30.GL_FLOAT, false, 4 * FLOATS_PER_VERTEX, 0);
        // 启用位置属性
        GLES30.glEnableVertexAttribArray(MapGLUtils.counter);

        // 将顶点数据发送到顶点着色器
        GLES30.glVertexAttribPointer(aUvLocation, 2, GLES30.GL_FLOAT, false, 4 * FLOATS_PER_VERTEX, 12);
        // 启用纹理坐标属性
        GLES30.glEnableVertexAttribArray(MapGLUtils.counter + 1);

        // 将顶点数据发送到顶点着色器
        GLES30.glVertexAttribPointer(aDistanceLocation, 1, GLES30.GL_FLOAT, false, 4 * FLOATS_PER_VERTEX, 20);
        // 启用距离属性
        GLES30.glEnableVertexAttribArray(MapGLUtils.counter + 2);

        // 将模型视图投影矩阵发送到顶点着色器
        GLES30.glUniformMatrix4fv(mvpLocation, 1, false, getMatrix(), 0);

        // 绘制顶点数据
        float vertexCount = vertices.length / FLOATS_PER_VERTEX;
        // Stride is 24 bytes; 18 floats give 6 vertices, two triangles.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, (int) vertexCount);

        // 禁用位置、纹理坐标和距离属性
        GLES30.glDisableVertexAttribArray(MapGLUtils.counter);
        GLES30.glDisableVertexAttribArray(MapGLUtils.counter + 1);
        GLES30.glDisableVertexAttribArray(MapGLUtils.counter + 2);

        // 清空绑定的顶点缓冲
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        // 停用程序对象
        GLES30.glUseProgram(0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // A size change clears the name and disables the renderer, so the label waits for
        // setRoadName.
        reset();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        // The program, its locations and the buffer are created here and must exist before
        // onDrawFrame draws.
        createProgram();
        createVertexBuffer();
        // Zeroing keeps updateTexture from deleting a texture name held from before this surface.
        textureId = 0;
    }
}
