/*
 * Draws a lane-departure warning band over the screen with OpenGL ES. On each frame it reads lane
 * data from the listener and drops frames where no warning should show: low speed with a fresh GPS
 * fix, closeness to a maneuver, or zero departure. Otherwise it turns the lane endpoints (screen
 * pixels on a 1280x720 grid) into clip-space vertex arrays and copies them into direct
 * FloatBuffers. It then draws a translucent triangle strip beside the left or right lane line,
 * chosen by the sign of the departure value. The arData cached by hasDeparture, the attribute
 * counter and the timing fields carry state between these steps, and onSurfaceCreated must run
 * before any frame is drawn. Demo mode swaps in fixed lines already in clip space and a car bitmap
 * texture.
 */
package com.ellaza.enavi.ar.render;

import static android.opengl.GLES30.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.ellaza.enavi.ar.NaviSessionManager;
import com.ellaza.enavi.ar.R;
import com.ellaza.enavi.ar.entity.ArData;
import com.ellaza.enavi.ar.entity.ArLane;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.ui.display.DensityUtil;
import com.ellaza.enavi.ar.util.MapGLUtils;
import com.ellaza.mapdal.MapbarGpsInfo;
import com.ellaza.navi.NaviSessionData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LaneRenderer extends RenderGroup {

    /**
     * gl_Position is set to aPosition as it is, so every vertex must already be in clip space. The
     * vertex shader works out the reciprocal of mLastUV for the fragment fade, and only when
     * mLastUV is above zero.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;" +
                    "attribute vec2 uv;" + //顶点着色器
                    "uniform int departure;" + //偏离方向
                    "uniform float mFirstUV;" +
                    "uniform float pointSize;" +
                    "uniform float mLastUV;" +
                    "uniform mat4 mMVPMatrix;" +
                    "uniform vec4 mColor;" +
                    "uniform vec4 departureColor;" +
                    "varying vec4 aColor;" + "varying vec2 aUV;" +
                    "varying float aLastUV;" +
                    "varying float aLastUVAVG;" +
                    "void main(){" +
                    "   float lastUVAVG;" +
                    "   if(mLastUV>0.0){" +
                    "       lastUVAVG = 1.0/mLastUV;" + "   }" +
                    "   aColor = mColor;" +
                    "   gl_Position = aPosition;" +
                    "   aUV = uv;" +
                    "   aLastUV = mLastUV;" +
                    "   aLastUVAVG = lastUVAVG;" +
                    "   gl_PointSize = pointSize;" +
                    "}";

    /**
     * Alpha fades along the strip's u coordinate. With lastUV 0.3 and cutUV 0.15, s up to 0.55 is
     * opaque and s above 0.85 is fully clear. In between, alpha is (1/0.3)*(0.85-s), so s=0.7
     * gives 0.5, and the ramp meets 1.0 exactly at s=0.55. Only the rgb of mColor is kept.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;" +
                    "uniform sampler2D vTexture;" +
                    "uniform float cutUV;" +
                    "varying vec4 aColor;" +
                    "varying float aLastUV;" +
                    "varying float aLastUVAVG;" +
                    "varying vec2 aUV;" +
                    "void main(){" +
                    "   float alpha;" +
                    "   if(aUV.s<=(1.0-aLastUV-cutUV)){" +
                    "       alpha = 1.0;" +
                    "   }else if(aUV.s>(1.0-cutUV)){" +
                    "        alpha = 0.0;" +
                    "   } else{" +
                    "       alpha = aLastUVAVG*(1.0-cutUV-aUV.s);" +
                    "   }" +
                    "   gl_FragColor = vec4(aColor.r,aColor.g,aColor.b,alpha);" +
                    "}";// 片元着色器

    private static final String TAG = "LaneRendererAdasSdk";

    private float[] leftAreaVertices; //左边车道的面的点
    private float[] rightAreaVertices;//右边车道的面的点
    /**
     * This starting table is replaced by buildAreaUvs on every successful updateLanes, and draws
     * read it through uvBuffer.
     */
    private float[] uvs = new float[]{ //正方形的纹理数组
            0.0f, 1.0f, //
            0.0f, 0.0f, // y
            0.5f, 1.0f, // |
            0.5f, 0.0f, // O--- x
            0.5f, 1.0f,
            0.75f, 0.0f,
            0.5f, 1.0f,
            1.0f, 0.0f,
    };

    /**
     * -1 selects the left band and 1 the right; other values draw nothing. It is overwritten from
     * the lane on each non-demo update.
     */
    private int departure = -1;

    private FloatBuffer quadBuffer; //画面顶点
    private FloatBuffer leftLineBuffer; //左边车道线虚点
    private FloatBuffer leftAreaBuffer; //左边车道面
    private FloatBuffer rightLineBuffer; //右侧车道线虚点
    private FloatBuffer rightAreaBuffer; //右边车道面
    private FloatBuffer uvBuffer; //uv坐标
    private FloatBuffer leftUvBuffer; //左边车道线虚点,uv坐标
    private FloatBuffer rightUvBuffer; //右侧车道线虚点,uv坐标
    private Bitmap carBitmap; //模拟巡航中的汽车照片
    private ArData arData;

    private int textureId = -1;
    private int program;
    private int positionLocation;
    private int uvLocation;
    private int matrixLocation;
    private int colorLocation;
    private int firstUVLocation;
    private int lastUVLocation;
    private int departureLocation;
    private int departureColorLocation;
    private int pointSizeLocation;
    private int cutUVLocation;

    private int attribCount = 0;
    /**
     * This initial value is replaced in the constructor.
     */
    private float pointSize = DensityUtil.dpToPx(getContext(), (float) 10 / 3 / 3);//车道线的宽度

    private int leftLength = 0;
    private int rightLength = 0;
    /**
     * Timestamp of the last ArData drawn, compared against the wall clock in milliseconds to stop
     * redrawing a stale sample.
     */
    private long lastTimestamp;

    private float cutUV = 0.15f;//这个数值可以控制擦除的尾巴为 1-cutUV的比例.

    /**
     * These two are static, so every instance shares them, and demo mode changes them for all.
     */
    private static float firstUV = 0;
    private static float lastUV = 0.3f;

    /**
     * Ten vertices in five horizontal rows from y=-1 to 1, in clip space. They are only copied
     * into quadBuffer.
     */
    private float[] quadVertices = {
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, -0.5f, 0.0f,
            1.0f, -0.5f, 0.0f,
            -1.0f, 0.0f, 0.0f,
            1.0f, 0.0f, 0.0f,
            -1.0f, 0.5f, 0.0f,
            1.0f, 0.5f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f,
    };

    private ArrayList<PointF> leftPoints = new ArrayList<>();
    private ArrayList<PointF> leftAreaPoints = new ArrayList<>();
    private ArrayList<PointF> rightPoints = new ArrayList<>();
    private ArrayList<PointF> rightAreaPoints = new ArrayList<>();

    private float[] leftLineVertices;
    private float[] rightLineVertices;
    private float[] leftUvs;
    private float[] rightUvs;
    private boolean demoMode = false;
    private float[] greenColor = new float[]{27f / 255f, 139f / 255f, 88f / 255f, 1.0f};
    private float[] redColor = new float[]{1.0f, 0, 0, 1.0f};
    private float[] normalColor = new float[]{0.0f, 250f / 255f, 223f / 255f, 1.0f};
    private float[] departureColor = new float[]{255f / 255f, 66f / 255f, 66f / 255f, 1.0f};
    /**
     * Filled by updateProjection and passed as the mMVPMatrix uniform each frame.
     */
    private float[] mvpMatrix = new float[16];

    /**
     * Per-side time of the last band draw, used to wait at least 200 ms before the next draw of
     * the same side.
     */
    private long lastLeftDrawTime;
    private long lastRightDrawTime;

    /**
     * Maps a pixel x on a 1280-wide grid to clip space, so x=0 becomes -1 and x=640 becomes 0. In
     * demo mode the value is taken as clip space already.
     */
    private float toGlX(float x) {
        return (demoMode) ? x : (x / 1280) * 2 - 1;
    }

    /**
     * Maps a pixel y on a 720-high grid to clip space and flips it, so y=0 becomes 1 and y=720
     * becomes -1.
     */
    private float toGlY(float y) {
        return (demoMode) ? y : 1 - (y / 720) * 2;
    }


    /**
     * Each earlier pointSize assignment is overwritten. Only widthPixels/2678*5 with a floor of 4
     * lasts, so a 1080-pixel-wide screen gives about 2.02, which is raised to 4, while 2678 pixels
     * gives 5. The same value is used as line width, point size and band offset.
     */
    public LaneRenderer(Context context) {
        super(context);
        float scale = context.getResources().getDisplayMetrics().density;
        float widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        float heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        Log.e("DebugSize", "DisplayMetrics=" + context.getResources().getDisplayMetrics().toString());
        Log.e("DebugSize", "scale=" + scale);
        pointSize = 0.5f + scale * ((float) 10 / 3 / 3);
        Log.e("DebugSize", "(float) 10 / 3 / 3=" + ((float) 10 / 3 / 3));
        Log.e("DebugSize", "pointSize=" + pointSize + "");
        pointSize = (float) 5;
        pointSize = widthPixels / 2678 * 5;
        Log.e("DebugSize", "after pointSize=" + pointSize + "");
        if (pointSize < 4) {
            pointSize = 4;
        }
    }

    /**
     * Reads the pending GL error, which clears the error flag, and throws the code away.
     */
    private void checkGlError(int glOperation) {
        GLES30.glGetError();
    }

    /**
     * Builds an orthographic projection with x from -ratio to ratio and y from -1 to 1, keeping
     * pixels square. The camera sits at z=100 looking at the origin with y up, and mvp is
     * projection*view*identity model.
     */
    private void updateProjection(int width, int height) {
        float ratio = (width * 1.0f) / height;
        float[] modelMatrix = new float[16];
        Matrix.setIdentityM(modelMatrix, 0);
        float[] mProjectMatrix = new float[16];
        Matrix.orthoM(mProjectMatrix, 0, -ratio, ratio, -1, 1, 1, 100);
        float[] mViewMatrix = new float[16];
        Matrix.setLookAtM(mViewMatrix, 0, 0, 0, 100, 0f, 0f, 0f, 0f, 1f, 0f);
        float[] viewMatrix = new float[16];
        Matrix.multiplyMM(viewMatrix, 0, mViewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, mProjectMatrix, 0, viewMatrix, 0);
    }

    /**
     * Compiles and links the shaders and caches every attribute and uniform location that
     * onDrawFrame relies on. It must run on the GL thread before the first frame.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = MapGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        GLES30.glUseProgram(program);
        positionLocation = GLES30.glGetAttribLocation(program, "aPosition");
        uvLocation = GLES30.glGetAttribLocation(program, "uv");
        matrixLocation = GLES30.glGetUniformLocation(program, "mMVPMatrix");
        colorLocation = GLES30.glGetUniformLocation(program, "mColor");
        firstUVLocation = GLES30.glGetUniformLocation(program, "mFirstUV");
        lastUVLocation = GLES30.glGetUniformLocation(program, "mLastUV");
        departureLocation = GLES30.glGetUniformLocation(program, "departure");
        departureColorLocation = GLES30.glGetUniformLocation(program, "departureColor");
        pointSizeLocation = GLES30.glGetUniformLocation(program, "pointSize");
        cutUVLocation = GLES30.glGetUniformLocation(program, "cutUV");
        // The bitmap is decoded only in demo mode, and createTexture needs it there.
        if (demoMode) {
            carBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.navi_car);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        updateProjection(width, height);
    }

    /**
     * Draws both lane lines in red as line strips, one vertex for every three floats. Both take
     * UVs from the shared uvBuffer.
     */
    private void drawLines() {
        //车道线颜色
        glUniform4fv(colorLocation, 1, redColor, 0);
        enableAttrib();
        glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, leftLineBuffer);

        enableAttrib();
        glVertexAttribPointer(uvLocation, 2, GL_FLOAT, false, 0, uvBuffer);
        glDrawArrays(GL_LINE_STRIP, 0, leftLineVertices.length / 3);

        enableAttrib();
        glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, rightLineBuffer);

        enableAttrib();
        glVertexAttribPointer(uvLocation, 2, GL_FLOAT, false, 0, uvBuffer);
        glDrawArrays(GL_LINE_STRIP, 0, rightLineVertices.length / 3);
    }

    /**
     * Enables the array at MapGLUtils.counter plus the current count, then returns the count after
     * the post-increment. Since onDrawFrame starts it at 1, the first call enables counter+1 and
     * returns 2.
     */
    @Override
    protected int enableAttrib() {
        glEnableVertexAttribArray(MapGLUtils.counter + attribCount++);
        return attribCount;
    }

    /**
     * Turns off every index from counter+0 up to counter+attribCount-1. After a band draw with two
     * enableAttrib calls, that means counter+0 to counter+2.
     */
    @Override
    protected void disableAttribs() {
        for (int i = 0; i < attribCount; i++) {
            glDisableVertexAttribArray(MapGLUtils.counter + i);
        }
    }


    public void enableDrawing() {
        drawingEnabled = true;
    }

    public void disableDrawing() {
        drawingEnabled = false;
    }

    /**
     * Checked first in onDrawFrame, so while it is false nothing is rebuilt or drawn.
     */
    private boolean drawingEnabled = true;


    /**
     * Rebuilds the buffers and then draws at most one band. The frame is dropped when updateLanes
     * fails, or when the same sample was already drawn and its timestamp is more than 200 ms in
     * the past.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        if (!drawingEnabled) {
            return;
        }
        // Index counter+0 is enabled directly below, so counting starts at 1 and disableAttribs
        // covers it too.
        attribCount = 1;
        if (updateLanes()) {
            if (demoMode) {
                updateTexture();
            }
        } else {
            return;
        }
        // updateLanes has already rebuilt the buffers even when this check drops the frame.
        if (lastTimestamp == arData.getTimestamp() && System.currentTimeMillis() - lastTimestamp > 200) {
            return;
        }
        //更新最新的时间戳
        lastTimestamp = arData.getTimestamp();
        //使用OpenGL程序
        glUseProgram(program);
        //设置类型转换矩阵
        glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0);
        glUniform1i(departureLocation, departure);
        glUniform1f(pointSizeLocation, pointSize);
        //启用uv坐标
        glEnableVertexAttribArray(MapGLUtils.counter + 0);
        glUniform4fv(departureColorLocation, 1, departureColor, 0);
        glUniform1f(firstUVLocation, firstUV);
        glUniform1f(lastUVLocation, lastUV);
        glUniform1f(cutUVLocation, cutUV);
        glLineWidth(pointSize);//支持多大的点
        // This color is replaced by departureColor before any draw call below.
        glUniform4fv(colorLocation, 1, normalColor, 0);
        //绘制左边偏离线
        if (departure == -1 && System.currentTimeMillis() - lastLeftDrawTime > 200) {
            //画出车道的面
            glUniform4fv(colorLocation, 1, departureColor, 0);
            glUniform4fv(colorLocation, 1, departureColor, 0);
            //启动顶点坐标
            enableAttrib();
            glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, leftAreaBuffer);
            //启动UV 坐标
            enableAttrib();
            glVertexAttribPointer(uvLocation, 2, GL_FLOAT, false, 0, uvBuffer);
            // Four vertices for a two-point lane, laid out line point, offset point, line point,
            // offset point, which forms a single quad.
            glDrawArrays(GL_TRIANGLE_STRIP, 0, leftAreaVertices.length / 3);
            lastLeftDrawTime = System.currentTimeMillis();
        } else if (departure == 1 && System.currentTimeMillis() - lastRightDrawTime > 200) {
            //右侧偏移线
            glUniform4fv(colorLocation, 1, departureColor, 0);
            //启动顶点坐标
            enableAttrib();
            glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, rightAreaBuffer);
            //启动UV坐标
            enableAttrib();
            glVertexAttribPointer(uvLocation, 2, GL_FLOAT, false, 0, uvBuffer);
            glDrawArrays(GL_TRIANGLE_STRIP, 0, this.rightAreaVertices.length / 3);
            lastRightDrawTime = System.currentTimeMillis();
        }
        // Runs even when neither side was drawn, and resets every array enabled since onDrawFrame
        // began.
        disableAttribs();
        glUseProgram(0);
    }

    /**
     * Returns true only when vertex arrays and UVs have been rebuilt and uploaded. In non-demo
     * mode that needs a departure from hasDeparture and non-empty left and right point lists.
     */
    private boolean updateLanes() {
        if (!demoMode) {
            if (!hasDeparture()) {
                return false;
            } else {
                departure = arData.getLane().getDeparture();
                updateFromLane();
                if (leftPoints == null || leftPoints.isEmpty() || rightPoints == null || rightPoints.isEmpty()) {
                    return false;
                } else {
                    buildAreaVertices();
                    buildLineVertices();
                }
            }
        } else {
            initDemoLanes();
            buildLineVertices();
            // Static values, so this fade setting remains after demo mode is left and applies to
            // every instance.
            firstUV = 0.2f;
            lastUV = 0.2f;
        }
        // UVs are derived from the area and line arrays built just above, so they must follow
        // those builders.
        buildAreaUvs();
        buildLineUvs();
        uploadBuffers();
        return true;
    }

    /**
     * Spreads u evenly from 0 to 1 across the line points: two points give 0 and 1, and the five
     * demo points give 0, 0.25, 0.5, 0.75 and 1. v is 1 on the left line and 0 on the right.
     */
    private void buildLineUvs() {
        leftUvs = new float[leftLineVertices.length / 3 * 2];
        for (int i = 0; i < leftUvs.length / 2; i++) {
            leftUvs[i * 2 + 0] = (i) * (1.0f / (leftUvs.length / 2 - 1));
            leftUvs[i * 2 + 1] = 1;
        }
        rightUvs = new float[rightLineVertices.length / 3 * 2];
        for (int i = 0; i < rightUvs.length / 2; i++) {
            rightUvs[i * 2 + 0] = (i) * (1.0f / (rightUvs.length / 2 - 1));
            rightUvs[i * 2 + 1] = 0;
        }
    }

    /**
     * Allocates fresh direct buffers in native byte order at 4 bytes per float, as
     * glVertexAttribPointer needs. Each is rewound to position 0 so GL reads from the first
     * vertex. A null source array keeps the buffer from the previous call.
     */
    private void uploadBuffers() {
        ByteBuffer bbBuffer = ByteBuffer.allocateDirect(quadVertices.length * 4);
        bbBuffer.order(ByteOrder.nativeOrder());
        quadBuffer = bbBuffer.asFloatBuffer();
        quadBuffer.put(quadVertices);
        quadBuffer.position(0);

        //左侧车道线
        if (leftLineVertices != null) {
            bbBuffer = ByteBuffer.allocateDirect(
                    leftLineVertices.length * 4);
            bbBuffer.order(ByteOrder.nativeOrder());
            leftLineBuffer = bbBuffer.asFloatBuffer();
            leftLineBuffer.put(leftLineVertices);
            leftLineBuffer.position(0);
        }
        //右侧车道线
        if (rightLineVertices != null) {
            bbBuffer = ByteBuffer.allocateDirect(
                    rightLineVertices.length * 4);
            bbBuffer.order(ByteOrder.nativeOrder());
            rightLineBuffer = bbBuffer.asFloatBuffer();
            rightLineBuffer.put(rightLineVertices);
            rightLineBuffer.position(0);

        }
        //左侧偏移面的点
        if (leftAreaVertices != null) {
            bbBuffer = ByteBuffer.allocateDirect(
                    leftAreaVertices.length * 4);
            bbBuffer.order(ByteOrder.nativeOrder());
            leftAreaBuffer = bbBuffer.asFloatBuffer();
            leftAreaBuffer.put(leftAreaVertices);
            leftAreaBuffer.position(0);
        }
        //右侧偏移面的点
        if (rightAreaVertices != null) {
            bbBuffer = ByteBuffer.allocateDirect(
                    rightAreaVertices.length * 4);
            bbBuffer.order(ByteOrder.nativeOrder());
            rightAreaBuffer = bbBuffer.asFloatBuffer();
            rightAreaBuffer.put(rightAreaVertices);
            rightAreaBuffer.position(0);
        }

        //正方形的UV纹理
        bbBuffer = ByteBuffer.allocateDirect(
                uvs.length * 4);
        bbBuffer.order(ByteOrder.nativeOrder());
        uvBuffer = bbBuffer.asFloatBuffer();
        uvBuffer.put(uvs);
        uvBuffer.position(0);

        //左侧设置UV坐标
        if (leftUvs != null) {
            bbBuffer = ByteBuffer.allocateDirect(leftUvs.length * 4);
            bbBuffer.order(ByteOrder.nativeOrder());
            leftUvBuffer = bbBuffer.asFloatBuffer();
            leftUvBuffer.put(leftUvs);
            leftUvBuffer.position(0);
        }
        //右侧道路UV坐标
        if (rightUvs != null) {
            bbBuffer = ByteBuffer.allocateDirect(rightUvs.length * 4);
            bbBuffer.order(ByteOrder.nativeOrder());
            rightUvBuffer = bbBuffer.asFloatBuffer();
            rightUvBuffer.put(rightUvs);
            rightUvBuffer.position(0);
        }
    }

    /**
     * Copies the two lane endpoints of each side into the point lists, in pixel coordinates. It
     * then builds the band's outer edge by shifting both endpoints sideways along x.
     */
    private void updateFromLane() {
        ArLane arLane = arData.getLane();
        float lsx = arLane.getLeftStartX();
        float lsy = arLane.getLeftStartY();
        float lex = arLane.getLeftEndX();
        float ley = arLane.getLeftEndY();
        leftLength = (int) Math.sqrt(Math.pow(lex - lsx, 2) + Math.pow(ley - lsy, 2));
        if (leftPoints == null) {
            leftPoints = new ArrayList<PointF>();
        }
        leftPoints.clear();
        float slope = (lsx - lex) / (lsy - ley);
        PointF leftStartPoint = new PointF(lsx, lsy);
        PointF leftEndPoint = new PointF(lex, ley);
        leftPoints.add(leftStartPoint);
        leftPoints.add(leftEndPoint);
        leftAreaPoints.clear();
        // A horizontal shift of pointSize*length/dy puts the shifted line pointSize away, measured
        // at right angles. For dx=400 and dy=300 the length is 500, so the shift is about
        // 1.67*pointSize. Its sign follows ley-lsy, so a line whose start is lower on screen than
        // its end is shifted toward smaller x.
        double offset = pointSize / (ley - lsy) * Math.sqrt(Math.pow(ley - lsy, 2) + Math.pow((lex - lsx), 2));
        leftAreaPoints.add(new PointF((float) (lsx + offset), lsy));
        leftAreaPoints.add(new PointF((float) (lex + offset), ley));


        float rsx = arLane.getRightStartX();
        float rsy = arLane.getRightStartY();
        float rex = arLane.getRightEndX();
        float rey = arLane.getRightEndY();
        rightLength = (int) Math.sqrt(Math.pow(rex - rsx, 2) + Math.pow(rey - rsy, 2));
        if (rightPoints == null) {
            rightPoints = new ArrayList<PointF>();
        }
        rightPoints.clear();
        PointF rightStartPoint = new PointF(rsx, rsy);
        PointF rightEndPoint = new PointF(rex, rey);
        rightPoints.add(rightStartPoint);
        rightPoints.add(rightEndPoint);
        rightAreaPoints.clear();
        // The denominator is rsy-rey, the reverse of the left side. For lines drawn from lower to
        // higher on screen, the right band therefore moves toward larger x, away from the lane
        // just as the left band does.
        offset = pointSize / (rsy - rey) * Math.sqrt(Math.pow(rsy - rey, 2) + Math.pow((rsx - rex), 2));
        rightAreaPoints.add(new PointF((float) (rsx + offset), rsy));
        rightAreaPoints.add(new PointF((float) (rex + offset), rey));
    }

    private void updateTexture() {
        if (textureId == -1) {
            textureId = createTexture();
        } else {
            uploadTexture();
        }
    }

    /**
     * Five points per side at x=-1 and x=1, from y=-1 to 1. They are given in clip space because
     * toGlX and toGlY pass values through in demo mode.
     */
    private void initDemoLanes() {
        leftPoints.clear();
        rightPoints.clear();
        PointF p = new PointF(-1, -1);
        leftPoints.add(p);
        p = new PointF(-1, -0.5f);
        leftPoints.add(p);
        p = new PointF(-1, 0);
        leftPoints.add(p);
        p = new PointF(-1, 0.5f);
        leftPoints.add(p);
        p = new PointF(-1, 1);
        leftPoints.add(p);

        p = new PointF(1, -1);
        rightPoints.add(p);
        p = new PointF(1, -0.5f);
        rightPoints.add(p);
        p = new PointF(1, 0);
        rightPoints.add(p);
        p = new PointF(1, 0.5f);
        rightPoints.add(p);
        p = new PointF(1, 1);
        rightPoints.add(p);
    }

    /**
     * One u,v pair per area vertex, with u going up once per line/offset pair and v set to 1 on
     * the line and 0 on the offset. With 12 floats (two pairs) the divisor is 12/6-1=1, which
     * gives u values 0, 0, 1, 1. So the lane start is opaque and the far end fades out under the
     * fragment shader.
     */
    private void buildAreaUvs() {
        uvs = new float[leftAreaVertices.length / 3 * 2];
        for (int i = 0; i < uvs.length / 4; i++) {
            uvs[i * 4 + 0] = (float) i * (1.0f / (leftAreaVertices.length / 6 - 1));
            uvs[i * 4 + 1] = 1;
            uvs[i * 4 + 2] = (float) i * (1.0f / (leftAreaVertices.length / 6 - 1));
            uvs[i * 4 + 3] = 0;
        }
    }

    /**
     * Interleaves each line point with the offset point at the same index, six floats per pair, so
     * the result can be drawn as a triangle strip. The area lists must be at least as long as the
     * point lists, and updateFromLane makes both two entries long.
     */
    private void buildAreaVertices() {
        ArrayList<PointF> points = leftPoints;
        ArrayList<PointF> points1 = this.leftAreaPoints;
        int size = points.size();
        leftAreaVertices = new float[3 * 2 * size];
        for (int i = 0; i < size; i++) {
            leftAreaVertices[i * 6] = toGlX(points.get(i).x);//float类型
            leftAreaVertices[i * 6 + 1] = toGlY(points.get(i).y);
            leftAreaVertices[i * 6 + 2] = 0.0f;
            leftAreaVertices[i * 6 + 3] = toGlX(points1.get(i).x);
            leftAreaVertices[i * 6 + 4] = toGlY(points1.get(i).y);
            leftAreaVertices[i * 6 + 5] = 0.0f;
        }
        points = rightPoints;
        points1 = rightAreaPoints;
        size = points.size();
        rightAreaVertices = new float[3 * 2 * size];
        for (int i = 0; i < size; i++) {
            rightAreaVertices[i * 6] = toGlX(points.get(i).x);//float类型
            rightAreaVertices[i * 6 + 1] = toGlY(points.get(i).y);
            rightAreaVertices[i * 6 + 2] = 0.0f;
            rightAreaVertices[i * 6 + 3] = toGlX(points1.get(i).x);
            rightAreaVertices[i * 6 + 4] = toGlY(points1.get(i).y);
            rightAreaVertices[i * 6 + 5] = 0.0f;
        }
    }

    /**
     * One x,y,z triple per point, converted to clip space, with z held at 0.
     */
    private void buildLineVertices() {
        leftLineVertices = new float[3 * leftPoints.size()];
        rightLineVertices = new float[3 * rightPoints.size()];
        for (int i = 0; i < leftPoints.size(); i++) {
            leftLineVertices[i * 3 + 0] = toGlX(leftPoints.get(i).x);
            leftLineVertices[i * 3 + 1] = toGlY(leftPoints.get(i).y);
            leftLineVertices[i * 3 + 2] = 0;
        }
        for (int i = 0; i < rightPoints.size(); i++) {
            rightLineVertices[i * 3 + 0] = toGlX(rightPoints.get(i).x);
            rightLineVertices[i * 3 + 1] = toGlY(rightPoints.get(i).y);
            rightLineVertices[i * 3 + 2] = 0;
        }
    }

    /**
     * 判断是否有偏移
     */
    private boolean hasDeparture() {
        // This method also stores the fetched ArData in the field that updateLanes and onDrawFrame
        // read later.
        if (listener == null) {
            return false;
        }
        ArData arData = listener.getData(ArData.LANE);
        if (arData != null) {
            this.arData = arData;
        } else {
            return false;
        }
        ArLane lane = arData.getLane();

        if (lane == null) {
            return false;
        } else {
            // Speed is multiplied by 3.6, which treats it as m/s and compares it against 5 km/h.
            // The fix time is compared in seconds, so warnings stop at walking pace only when the
            // fix is under 3 seconds old.
            MapbarGpsInfo gpsInfo = listener.getGpsInfo();
            // 低速且定位时间较新时不提示
            if ((gpsInfo != null) && (gpsInfo.speed * 3.6f <= 5)
                    && (System.currentTimeMillis() / 1000 - gpsInfo.dateTime.toTimestamp() < 3)) {
                return false;
            }

            // The distance already covered in the current maneuver is its length minus the
            // distance to the turn. With length 500 and 460 to go, 40 has been covered, which is
            // at most 70, so no warning is shown.
            NaviSessionData navData = NaviSessionManager.getInstance().getSessionData();
            if (navData != null) {
                float distanceToTurn = navData.distanceToTurn;
                float distanceAfterTurn = navData.curManeuverLength - distanceToTurn;
                if (distanceToTurn <= 80 || distanceAfterTurn <= 70) {
                    return false;
                }
            }
            // Zero means no departure. Any other value counts as one here, although only -1 and 1
            // lead to a draw.
            int departure = arData.getLane().getDeparture();
            if (departure == 0) {
                return false;
            }
            Log.i(TAG, "departure:" + departure);
        }
        return true;
    }

    /**
     * Creates one 2D texture with nearest minification, linear magnification and edge clamping,
     * and uploads carBitmap as level 0. The caller stores the id so later frames only update the
     * pixels.
     */
    private int createTexture() {
        int[] texture = new int[1];
        GLES30.glGenTextures(1, texture, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture[0]);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_NEAREST);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, carBitmap, 0);
        return texture[0];
    }

    /**
     * texSubImage2D replaces pixels in the existing texture storage, so carBitmap must keep the
     * size it had when createTexture ran.
     */
    private void uploadTexture() {
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glActiveTexture(textureId);
        GLUtils.texSubImage2D(GLES30.GL_TEXTURE_2D, 0, 0, 0, carBitmap);
    }
}
