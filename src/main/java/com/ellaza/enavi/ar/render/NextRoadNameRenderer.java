/*
 * Draws an upcoming-turn sign in OpenGL ES: a textured background quad, a road-name text quad
 * centered on it, and two arrows that slide along the sign's left and right edges. show() stores
 * the name, the turn side and a starting distance, and sets dirty flags. Each onDrawFrame then
 * shrinks the distance by elapsed time and vehicle speed, rebuilds the view matrix from it,
 * rebuilds textures and vertex buffers when they are dirty, and draws the sign with one program
 * and the arrows with a second. Once the distance falls below 6.5 the renderer resets and disables
 * itself until show() runs again. Programs come from onSurfaceCreated and the sign geometry from
 * onSurfaceChanged, so both must run before the first frame.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.ellaza.enavi.ar.NaviSessionManager;
import com.ellaza.enavi.ar.R;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.util.MapGLUtils;
import com.ellaza.enavi.ar.util.Rect2;
import com.ellaza.enavi.ar.util.TextBitmapFactory;
import com.ellaza.navi.NaviSessionData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 下个路口即将左转右转的提示
 */
public class NextRoadNameRenderer extends RenderGroup {
    private final String tag = "NextRoadNameRenderer";
    // 路牌底图及路名文字的着色器
    private static final String TURN_VERTEX_SHADER =
            "        attribute vec4 aPosition;" +
                    "uniform mat4 mMVPMatrix;" +
                    "attribute vec2 mCoordinate;" +
                    "uniform float drawType;" +
                    "varying vec2 aCoordinate;" +
                    "varying float aDrawType;" +
                    "varying vec4 toFPosition;" +
                    "void main(){" +
                    "   gl_Position = mMVPMatrix*aPosition;" +
                    "   toFPosition = gl_Position;" +
                    "   aDrawType = drawType;" +
                    "   aCoordinate = mCoordinate;" +
                    "}";
    /**
     * For the background pass (drawType 0) only the texture's alpha is kept: rows with t at most
     * 0.0333 or at least 0.9666 turn white, and the rest take the fixed RGB below. The label pass
     * (drawType 1) keeps the sampled color. In both passes, a fragment whose clip-space z is 8 or
     * less becomes transparent once clip-space y reaches 7.4 − (8.2 − z) × 0.616. For example, at
     * z = 8 the limit is 7.4 − 0.1232 = 7.2768.
     */
    private static final String TURN_FRAGMENT_SHADER =
            "        precision mediump float;" +
                    "uniform sampler2D vTexture;" +
                    "varying vec2 aCoordinate;" +
                    "varying float aDrawType;" +
                    "varying vec4 toFPosition;" +
                    "void main(){" +
                    "   vec4 tempColor;" +
                    "   tempColor = texture2D(vTexture,aCoordinate);" +
                    "   if(aDrawType==0.0){" +
                    "       if(aCoordinate.t<=0.0333||aCoordinate.t>=0.9666){" +
                    "           tempColor.r=1.0;" +
                    "           tempColor.g=1.0;" +
                    "           tempColor.b=1.0;" +
                    "       }else{" +
                    "           tempColor.r=0.01961;" +
                    "           tempColor.g=0.68627;" +
                    "           tempColor.b=0.61569;" +
                    "       }" +
                    "   }" +
                    "   float tempH;" +
                    "   if(toFPosition.z<=8.0){" +
                    "       tempH=(8.2-toFPosition.z)*0.616;" +
                    "       if(toFPosition.y>=(7.4-tempH)){" +
                    "           tempColor.a=0.0;" +
                    "           }" +
                    "       }" +
                    "   gl_FragColor = tempColor;" +
                    "}";
    // 转向箭头的着色器，在两组顶点之间按uBfb插值
    private static final String ROAD_VERTEX_SHADER =
            "#version 300 es\n"
                    + "uniform mat4 mMVPMatrix;"
                    + "in vec3 aPosition;"
                    + "in vec3 bPosition;"
                    + "in vec2 mCoordinate;"
                    + "uniform float showXRatio;"
                    + "uniform float uBfb;"
                    + "out vec2 aCoordinate;"
                    + "out float aShowXRatio;"
                    + "out float aUBfb;"
                    + "out vec4 pos;"
                    + "out vec4 toFPosition;"
                    + "void main(){"
                    + "vec3 tv;"
                    + "tv=mix(aPosition,bPosition,uBfb);"
                    + "gl_Position = mMVPMatrix * vec4(tv,1);"
                    + "toFPosition = gl_Position;"
                    + "pos = gl_Position;"
                    + "aCoordinate = mCoordinate;"
                    + "aShowXRatio = showXRatio;"
                    + "aUBfb = uBfb;"
                    + "}";
    /**
     * Applies the same clip-space fade as the sign shader. It also zeroes alpha where the
     * undivided clip-space x is at most −5, between −4.1 and −3.2, between 3.2 and 4.2, or at
     * least 5.01, so arrow fragments show only inside the remaining bands.
     */
    private static final String ROAD_FRAGMENT_SHADER =
            "#version 300 es\n"
                    + "precision mediump float;"
                    + "in vec4 pos;"
                    + "uniform float hidePos[8];"
                    + "uniform sampler2D vTexture; "
                    + "in vec2 aCoordinate;"
                    + "in float aShowXRatio;"
                    + "in float aUBfb;"
                    + "out vec4 fragColor; "
                    + "in vec4 toFPosition;"
                    + "void main(){"
                    + "   vec4 tempColor;"
                    + "   tempColor = texture(vTexture, aCoordinate);"
                    + "   float tempH;"
                    + "   if(toFPosition.z<=8.0){"
                    + "       tempH=(8.2-toFPosition.z)*0.616;"
                    + "       if(toFPosition.y>=(7.4-tempH)){"
                    + "           tempColor.a=0.0;"
                    + "           }"
                    + "       }"
                    + "   fragColor = tempColor;"
                    + "   if(pos.x<=-5.0 || (pos.x>=-4.1&&pos.x<=-3.2) || pos.x>=5.01 || (pos.x<=4.2&&pos.x>=3.2) ){"
                    + "   fragColor.a=0.0;"
                    + "   }"
                    + "}";
    // 箭头动画的插值进度(0~1)
    private float arrowPhase = 0f;

    // 左转方向或者右转方向
    private boolean turnLeft;

    // 是否重新创建贴纸纹理
    private boolean arrowDirty = true;

    // 是否重新创建路标文字纹理
    private boolean labelDirty = true;

    // 当前的导航数据
    private volatile NaviSessionData naviData;

    // 上一次绘制时间
    private volatile long lastFrameTime;

    // 路牌与观察点的距离，随车速递减
    private final float initialDistance = 25f;// 最初的位置
    private volatile float distance = initialDistance;

    // 路牌底图的纹理
    private int roadBgTexture;

    /**
     * The eight x edges of the four arrow quads, in left-to-right quad order. They are rebuilt
     * together with the quads in updateArrowTexture and uploaded to the hidePos uniform on each
     * arrow draw.
     */
    private float[] hidePositions;
    // 路名的纹理
    private int labelTexture;

    // 路牌底图的顶点缓冲对象(VBO)
    private int roadVertexVbo;

    // 路牌底图纹理坐标的顶点缓冲对象(VBO)
    private int roadTexCoordVbo;

    // 路名文字区域的顶点缓冲对象(VBO)
    private int labelVbo;

    // 路牌底图的OpenGL程序句
    private int roadProgram;

    // 路牌底图的OpenGL着色器变量(aPosition)
    private int roadPositionLoc;

    // 路牌底图的OpenGL着色器变量(mMVPMatrix)
    private int roadMvpLoc;

    // 路牌底图的OpenGL着色器变量(mCoordinate)
    private int roadTexCoordLoc;

    // 路牌底图的OpenGL着色器变量(drawType)
    private int roadDrawTypeLoc;

    private static final long FRAME_DELAY_MS = 10l;

    // 箭头动画阶段的OpenGL着色器变量（mMVPMatrix）
    private int arrowMvpLoc;

    private int arrowTexCoordLoc;

    // 路名显示位置的边界值(矩形，单位：m)
    private Rect2 nameBounds;

    // 路牌图片显示位置的边界值(矩形，单位：m)
    private Rect2 bounds;

    // 路名
    private String roadName;

    // MVP矩阵
    private float[] mvpMatrix = new float[16];

    // 纹理左下(0,1)、右下（1,1）、左上(0,0)、右上（1,0）
    private float[] texCoords = new float[]{0, 1, 1, 1, 0, 0, 1, 0};

    // 路牌底图的顶点向量，依次是左下、右下、左上、右上
    private float[] roadVertices;

    // 路名区域的顶点向量，依次是左下、右下、左上、右上
    private float[] labelVertices;

    /**
     * Start (1) and end (2) quads of the left arrow; the vertex shader moves each vertex from the
     * aPosition quad toward the bPosition quad by uBfb. Quads 3 and 4 do the same at the right
     * edge. Each array holds four x,y,z vertices in strip order, and all four are rebuilt together
     * whenever the arrow texture changes.
     */
    private float[] arrowVertices1;
    private float[] arrowVertices2;
    private float[] arrowVertices3;
    private float[] arrowVertices4;
    // 长宽比例
    private float aspectRatio;

    private float[] color = new float[]{1f, 0f, 0f, 1f};

    private int arrowProgram;

    private int arrowPositionLoc;

    private int arrowPositionBLoc;
    private int arrowMixLoc;
    private int arrowHidePosLoc;

    private int arrowShowXRatioLoc;

    private int arrowTexture;

    private int arrowVbo1;
    private int arrowVbo2;
    private int arrowVbo3;
    private int arrowVbo4;

    /**
     * Set to tW / (tW + 2 × cW) in updateArrowTexture and sent as showXRatio.
     */
    private float arrowScale;

    public NextRoadNameRenderer(Context context) {
        super(context);
    }

    /**
     * Needs a current GL context. Handles are looked up by the variable names used in
     * ROAD_VERTEX_SHADER and ROAD_FRAGMENT_SHADER, so renaming a shader variable means changing
     * its string here as well.
     */
    private void initArrowProgram() {
        arrowProgram = MapGLUtils.createProgram(ROAD_VERTEX_SHADER, ROAD_FRAGMENT_SHADER);
        arrowMvpLoc = GLES30.glGetUniformLocation(arrowProgram, "mMVPMatrix");
        arrowTexCoordLoc = GLES30.glGetAttribLocation(arrowProgram, "mCoordinate");
        arrowPositionLoc = GLES30.glGetAttribLocation(arrowProgram, "aPosition");
        arrowPositionBLoc = GLES30.glGetAttribLocation(arrowProgram, "bPosition");
        arrowMixLoc = GLES30.glGetUniformLocation(arrowProgram, "uBfb");
        arrowShowXRatioLoc = GLES30.glGetUniformLocation(arrowProgram, "showXRatio");
        arrowHidePosLoc = GLES30.glGetUniformLocation(arrowProgram, "hidePos");
    }

    /**
     * Uploads roadVertices and texCoords into two static VBOs through one direct FloatBuffer sized
     * for roadVertices. The second upload still sends capacity × 4 bytes, so the
     * texture-coordinate VBO holds twelve floats: the first eight are texCoords and the rest are
     * left over from the vertices. A four-vertex draw reads only the first eight, which relies on
     * roadVertices being at least as long as texCoords.
     */
    private void createRoadBuffers() {
        // 初始化路牌底图的VBO
        ByteBuffer roadVbb = ByteBuffer.allocateDirect(roadVertices.length * 4);
        roadVbb.order(ByteOrder.nativeOrder());
        FloatBuffer roadVertexBuf = roadVbb.asFloatBuffer();
        roadVertexBuf.put(roadVertices);
        roadVertexBuf.position(0);
        int[] vbos = new int[2];
        GLES30.glGenBuffers(2, vbos, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, roadVertexBuf.capacity() * 4, roadVertexBuf,
                GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        roadVertexVbo = vbos[0];

        // 初始化路牌底图纹理坐标的VBO
        roadVertexBuf.clear();
        roadVertexBuf.put(texCoords);
        roadVertexBuf.position(0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[1]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, roadVertexBuf.capacity() * 4, roadVertexBuf,
                GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        roadTexCoordVbo = vbos[1];
    }

    /**
     * Deletes any previous four arrow VBOs, then uploads arrowVertices1 to arrowVertices4 through
     * one reused FloatBuffer. Reuse works because all four arrays have the same length of twelve
     * floats. The arrowVbo1 != 0 check stands for all four, so zeroing arrowVbo1 in
     * onSurfaceCreated is enough to skip the delete.
     */
    private void createArrowBuffers() {
        if (arrowVbo1 != 0) {
            int[] oldVbos = new int[]{arrowVbo1, arrowVbo2, arrowVbo3, arrowVbo4};
            GLES30.glDeleteBuffers(oldVbos.length, oldVbos, 0);
        }
        ByteBuffer arrowVbb1 = ByteBuffer.allocateDirect(arrowVertices1.length * 4);
        arrowVbb1.order(ByteOrder.nativeOrder());
        FloatBuffer arrowVertexBuf1 = arrowVbb1.asFloatBuffer();
        arrowVertexBuf1.put(arrowVertices1);
        arrowVertexBuf1.position(0);
        int[] vbos = new int[4];
        GLES30.glGenBuffers(4, vbos, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, arrowVertexBuf1.capacity() * 4,
                arrowVertexBuf1, GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        arrowVbo1 = vbos[0];

        arrowVertexBuf1.clear();
        arrowVertexBuf1.put(arrowVertices2);
        arrowVertexBuf1.position(0);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[1]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, arrowVertexBuf1.capacity() * 4,
                arrowVertexBuf1, GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        arrowVbo2 = vbos[1];

        arrowVertexBuf1.clear();
        arrowVertexBuf1.put(arrowVertices3);
        arrowVertexBuf1.position(0);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[2]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, arrowVertexBuf1.capacity() * 4,
                arrowVertexBuf1, GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        arrowVbo3 = vbos[2];

        arrowVertexBuf1.clear();
        arrowVertexBuf1.put(arrowVertices4);
        arrowVertexBuf1.position(0);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[3]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, arrowVertexBuf1.capacity() * 4,
                arrowVertexBuf1, GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        arrowVbo4 = vbos[3];
    }

    /**
     * Deletes the previous label VBO, if there is one, and uploads the current labelVertices into
     * a new static one.
     */
    private void createLabelBuffer() {
        if (labelVbo != 0) {
            int[] oldVbos = new int[]{labelVbo};
            GLES30.glDeleteBuffers(oldVbos.length, oldVbos, 0);
        }
        ByteBuffer labelVbb = ByteBuffer.allocateDirect(labelVertices.length * 4);
        labelVbb.order(ByteOrder.nativeOrder());
        FloatBuffer labelVertexBuf = labelVbb.asFloatBuffer();
        labelVertexBuf.put(labelVertices);
        labelVertexBuf.position(0);
        int[] vbos = new int[1];
        GLES30.glGenBuffers(1, vbos, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, labelVertexBuf.capacity() * 4, labelVertexBuf,
                GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        labelVbo = vbos[0];
    }

    /**
     * Moves the sign toward the viewer using the session's current speed. The first call after
     * show() or reset() (lastFrameTime == 0) only records the time, so the gap before showing is
     * never applied. Otherwise the step is speed / 1000 × elapsed milliseconds × 0.3. At speed 20
     * with 50 ms between frames, 20 / 1000 × 50 = 1.0, so distance drops by 0.3. With no session
     * data the distance stays put but the timestamp still advances.
     */
    private void updateDistance() {
        naviData = NaviSessionManager.getInstance().getSessionData();
        if (naviData != null) {
            long now = System.currentTimeMillis();

            // 计算两帧间的时间差
            if (lastFrameTime == 0) {
                lastFrameTime = now;
                return;
            }

            float delta = now - lastFrameTime;

            // 计算车辆朝路口的移动距离(单位：米)
            float speed = (naviData.speed / 1000f) * delta;
            distance -= speed * 0.3f;
        }
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Rebuilds mvpMatrix from the current distance. The eye sits at (0, −1.5, distance − 5)
     * looking toward (0, −1.5, 0) with y up, and the frustum's near and far planes are 1 and 100.
     * The sign lies at z = 0, so it is inside the frustum only while distance − 5 is between 1 and
     * 100, i.e. distance between 6 and 105. For example, show() with 300 gives 106.5, and the sign
     * stays clipped until it has moved 1.5 closer.
     */
    private void updateMatrix() {
        float[] modelMatrix = new float[16];
        float[] viewMatrix = new float[16];
        float[] mvMatrix = new float[16];
        float[] projectionMatrix = new float[16];

        // 初始化模型矩阵
        Matrix.setIdentityM(modelMatrix, 0);

        // 初始化透视图矩阵
        Matrix.frustumM(projectionMatrix, 0, -aspectRatio, aspectRatio, -1f, 1f, 1, 100);

        // 初始化观察者矩阵
        Matrix.setLookAtM(viewMatrix, 0, 0, -1.5f, (distance - 5), 0.0f, -1.5f, 0f, 0.0f, 1.0f,
                0.0f);

        // MV矩阵
        Matrix.multiplyMM(mvMatrix, 0, viewMatrix, 0, modelMatrix, 0);

        // MVP矩阵
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvMatrix, 0);
    }

    /**
     * Draws both arrows with the arrow program after the sign, reusing the sign's
     * texture-coordinate VBO. updateArrowTexture must run before arrowVbo1 to arrowVbo4 are bound,
     * because it creates them. Each enableAttrib turns on the next array index counted from
     * MapGLUtils.counter, restarting from attribIndex 0 here.
     */
    private void drawArrow() {
        attribIndex = 0;
        GLES30.glUseProgram(arrowProgram);
        GLES30.glUniformMatrix4fv(arrowMvpLoc, 1, false, mvpMatrix, 0);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, roadTexCoordVbo);
        enableAttrib();
        GLES30.glVertexAttribPointer(arrowTexCoordLoc, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        // 重新创建贴纸的纹理
        if (arrowDirty)
            updateArrowTexture();

        advancePhase();

        // For a right turn, arrowPhase is sent as the mix factor, so each arrow moves from quad 1
        // toward quad 2 (and from 3 toward 4). For a left turn, 1 − arrowPhase is sent, running
        // the same path backwards.
        if (turnLeft)
            GLES30.glUniform1f(arrowMixLoc, 1f - arrowPhase);
        else
            GLES30.glUniform1f(arrowMixLoc, arrowPhase);
        GLES30.glUniform1fv(arrowHidePosLoc, 8, hidePositions, 0);
        GLES30.glUniform1f(arrowShowXRatioLoc, arrowScale);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, arrowTexture);

        enableAttrib();
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, arrowVbo1);
        GLES30.glVertexAttribPointer(arrowPositionLoc, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        enableAttrib();
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, arrowVbo2);
        GLES30.glVertexAttribPointer(arrowPositionBLoc, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        // Four vertices in strip order form one quad; this one is the left arrow, built from quads
        // 1 and 2.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, arrowVertices1.length / 3);

        enableAttrib();
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, arrowVbo3);
        GLES30.glVertexAttribPointer(arrowPositionLoc, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        enableAttrib();
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, arrowVbo4);
        GLES30.glVertexAttribPointer(arrowPositionBLoc, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        // The right arrow uses quads 3 and 4. Its vertex count is taken from arrowVertices1
        // because all four arrays share a length.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, arrowVertices1.length / 3);

        disableAttribs();
        GLES30.glUseProgram(0);
    }

    /**
     * Steps the mix factor by 0.02 on each drawn frame and wraps to 0 once it passes 1, giving a
     * cycle of about 50 frames. The animation speed therefore follows the frame rate, not the
     * clock.
     */
    private void advancePhase() {
        arrowPhase += 0.02f;
        if (arrowPhase > 1f) arrowPhase = 0f;
    }

    // 创建贴纸纹理
    private void updateArrowTexture() {

        // Reads nameBounds, so updateLabelTexture must have run first; onDrawFrame builds the
        // label before it calls drawArrow.
        if (arrowTexture != 0) {
            int[] textures = new int[]{arrowTexture};
            GLES30.glDeleteTextures(textures.length, textures, 0);
            arrowTexture = 0;
        }

        Bitmap left;

        if (turnLeft) {
            left = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ar_icon_turn_direction_left);
        } else {
            left = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ar_icon_turn_direction);
        }

        arrowTexture = MapGLUtils.loadTextureWithMipmap(left, true, false);
        // The arrow bitmap's width over its height, held in a local that shadows the field of the
        // same name.
        float aspectRatio = (float) left.getWidth() / left.getHeight();
        arrowDirty = false;

        // cW is the arrow width at the label's height, and tW is one sixth of the sign's half
        // width. With the default sign (x1 = −9.2667), tW = 1.5444. A square arrow beside a
        // 1.3567-tall label gives cW = 1.3567, so arrowScale = 1.5444 / (1.5444 + 2.7133) ≈
        // 0.3627.
        float cW = ((nameBounds.y3 - nameBounds.y1) * aspectRatio);
        float tW = bounds.x1 / 6;
        tW = Math.abs(tW);
        arrowScale = tW / (tW + cW * 2);

        // Quad 1 sits just outside the sign's left edge, and quad 2 starts tW inside it. With the
        // numbers above, they span x −10.62 to −9.27 and −7.72 to −6.37. Quads 3 and 4 mirror them
        // at the right edge, and all four share the label's vertical range.
        arrowVertices1 = new float[]{
                this.bounds.x1 - cW,
                nameBounds.y1,
                0.0f,  // left bottom
                this.bounds.x1,
                nameBounds.y1,
                0.0f,  // right bottom
                this.bounds.x1 - cW,
                nameBounds.y3,
                0.0f,  // left top
                this.bounds.x1,
                nameBounds.y3,
                0.0f   // right top
        };

        arrowVertices2 = new float[]{
                this.bounds.x1 + tW,
                nameBounds.y1,
                0.0f,  // left bottom
                this.bounds.x1 + tW + cW,
                nameBounds.y1,
                0.0f,  // right bottom
                this.bounds.x1 + tW,
                nameBounds.y3,
                0.0f,  // left top
                this.bounds.x1 + tW + cW,
                nameBounds.y3,
                0.0f   // right top
        };

        arrowVertices3 = new float[]{
                this.bounds.x2 - tW - cW,
                nameBounds.y1,
                0.0f,  // left bottom
                this.bounds.x2 - tW,
                nameBounds.y1,
                0.0f,  // right bottom
                this.bounds.x2 - tW - cW,
                nameBounds.y3,
                0.0f,  // left top
                this.bounds.x2 - tW,
                nameBounds.y3,
                0.0f   // right top
        };

        arrowVertices4 = new float[]{
                this.bounds.x2,
                nameBounds.y1,
                0.0f,  // left bottom
                this.bounds.x2 + cW,
                nameBounds.y1,
                0.0f,  // right bottom
                this.bounds.x2,
                nameBounds.y3,
                0.0f,  // left top
                this.bounds.x2 + cW,
                nameBounds.y3,
                0.0f   // right top
        };
        hidePositions = new float[]{
                this.bounds.x1 - cW,
                this.bounds.x1,
                this.bounds.x1 + tW,
                this.bounds.x1 + tW + cW,
                this.bounds.x2 - tW - cW,
                this.bounds.x2 - tW,
                this.bounds.x2,
                this.bounds.x2 + cW
        };
        Log.i("DebugPOS", Arrays.toString(hidePositions));
        // Rebuilds the four VBOs from the new arrays; drawArrow binds them right after this
        // returns.
        createArrowBuffers();
    }

    /**
     * Deletes the label and arrow textures and zeroes their handles, so the update methods see no
     * texture left to delete.
     */
    private void releaseTextures() {

        // 删除路名文字的纹理
        if (labelTexture != 0) {
            int[] textures = new int[]{labelTexture};
            GLES30.glDeleteTextures(textures.length, textures, 0);
            labelTexture = 0;
        }

        // 删除贴纸纹理
        if (arrowTexture != 0) {
            int[] textures = new int[]{arrowTexture};
            GLES30.glDeleteTextures(textures.length, textures, 0);
            arrowTexture = 0;
        }
    }

    /**
     * Renders roadName to a white bitmap at size 48, uploads it, and lays out a quad with the
     * bitmap's aspect ratio. The quad is centered on x = 0 and spans from 8/60 to 52/60 of the
     * sign's height below its top. nameBounds records this quad for updateArrowTexture. Needs
     * bounds from onSurfaceChanged.
     */
    private void updateLabelTexture() {

        // 删除路名文字的纹理
        if (labelTexture != 0) {
            int[] textures = new int[]{labelTexture};
            GLES30.glDeleteTextures(textures.length, textures, 0);
            labelTexture = 0;
        }

        // 根据路名生成路名文字的纹理
        Bitmap textBitmap = TextBitmapFactory.createTextBitmap(getContext(), roadName, Color.WHITE,
                48);
        labelTexture = MapGLUtils.loadTextureWithMipmap(textBitmap, true, false);
        float aspectRatio = (float) textBitmap.getWidth() / textBitmap.getHeight();

        labelDirty = false;

        // 计算路名文字区域的顶点信息
        float top = bounds.y3 - (bounds.y3 - bounds.y1) * 8f / 60f;
        float bottom = bounds.y3 - (bounds.y3 - bounds.y1) * 52f / 60f;
        float nameWidth = (top - bottom) * aspectRatio;

        nameBounds = new Rect2(-nameWidth / 2f, bottom, nameWidth / 2f, bottom, -nameWidth / 2f,
                top, nameWidth / 2f, top);

        labelVertices = new float[]{
                -nameWidth / 2,
                bottom,
                0.0f,  // left bottom
                nameWidth / 2,
                bottom,
                0.0f,  // right bottom
                -nameWidth / 2,
                top,
                0.0f,  // left top
                nameWidth / 2,
                top,
                0.0f   // right top
        };

        createLabelBuffer();
    }

    /**
     * Disables the renderer, so the parent's onDrawFrame skips it. It also returns the distance,
     * the frame timer and the arrow animation to their starting values; textures, buffers and the
     * name are kept.
     */
    public void reset() {
        setEnabled(false);
        distance = initialDistance;
        lastFrameTime = 0;
        arrowPhase = 0f;
    }

    // 显示路名
    public void show(float distance, int vehicleTurnInfoType, String stringBuffer) {
        // Only turn type 1 counts as a left turn; every other value draws the right-turn arrow.
        // The arrow is rebuilt on every call, the label only when the name changes. The given
        // distance is mapped to distance / 3 + 6.5, e.g. 300 → 106.5 and 0 → 6.5. A value of 6.5
        // is not below the reset threshold, so it is still drawn at least once. Zeroing
        // lastFrameTime makes the next frame start the motion timer fresh.
        if (!isEnabled())
            setEnabled(true);

        turnLeft = vehicleTurnInfoType == 1;
        arrowDirty = true;
        if (roadName == null || !roadName.equals(stringBuffer)) {
            roadName = stringBuffer;
            labelDirty = true;
        }
        this.distance = distance / 3 + 6.5f;
        lastFrameTime = 0;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The sign is dropped once it comes within 6.5, the value that show() maps a zero distance
        // to.
        if (distance < 6.5) {
            reset();
            return;
        }
        attribIndex = 0;

        // The distance must be updated before the matrix, which is built from it.
        updateDistance();

        updateMatrix();

        // 重新创建路名文字的纹理
        if (labelDirty) {
            // The label is built first because it sets labelVbo, which this frame draws, and
            // nameBounds, which updateArrowTexture reads later in drawArrow.
            updateLabelTexture();
        }

        // 渲染路牌底图
        GLES30.glUseProgram(roadProgram);
        GLES30.glUniformMatrix4fv(roadMvpLoc, 1, false, mvpMatrix, 0);
        // drawType 0 makes the fragment shader replace the background's RGB with the fixed band
        // colors and keep only the texture's alpha.
        GLES30.glUniform1f(roadDrawTypeLoc, 0.0f);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, roadVertexVbo);
        enableAttrib();
        GLES30.glVertexAttribPointer(roadPositionLoc, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, roadBgTexture);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, roadTexCoordVbo);
        enableAttrib();
        GLES30.glVertexAttribPointer(roadTexCoordLoc, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, roadVertices.length / 3);

        if (labelDirty) {
            updateLabelTexture();
        }
        // 渲染路名文字
        GLES30.glUniform1f(roadDrawTypeLoc, 1.0f);

        // The label pass keeps the texture-coordinate array set up for the background, so the
        // label texture maps over its quad with the same four corner coordinates. drawType 1
        // leaves its colors as sampled.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, labelVbo);

        enableAttrib();
        GLES30.glVertexAttribPointer(roadPositionLoc, 3, GLES30.GL_FLOAT, false, 0, 0);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, labelTexture);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, labelVertices.length / 3);

        // Disables the arrays before the arrow pass starts counting attribIndex from 0 again.
        disableAttribs();
        GLES30.glUseProgram(0);

        drawArrow();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // 计算长宽比例
        aspectRatio = (float) width / (float) height;
        // The sign is 2 × 9.2667 wide and spans y from 4.05 to 5.9 (5.9 − 7.4 / 4), whatever the
        // surface size; only aspectRatio depends on width and height.
        float h = 13.9f / 3 * 2;
        float y = 5.9f - (1.5f + 5.9f) / 4;

        // The old texture and buffers are dropped because this method runs on every size change.
        if (roadBgTexture != 0) {
            int[] textures = new int[]{roadBgTexture};
            GLES30.glDeleteTextures(textures.length, textures, 0);
            roadBgTexture = 0;
        }
        if (roadVertexVbo != 0) {
            int[] oldVbos = new int[]{roadVertexVbo, roadTexCoordVbo};
            GLES30.glDeleteBuffers(oldVbos.length, oldVbos, 0);
        }
        roadBgTexture = MapGLUtils.loadTextureWithMipmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ar_icon_next_road_bg), true, false);
        // 计算路牌的位置
        bounds = new Rect2(-h, y, h, y, -h, 5.9f, h, 5.9f);

        // 计算路牌底图的顶点坐标
        roadVertices = new float[]{-h, y, 0.0f,  // left bottom
                h, y, 0.0f,  // right bottom
                -h, 5.9f, 0.0f,  // left top
                h, 5.9f, 0.0f   // right top
        };

        createRoadBuffers();

        // Leaves the renderer disabled until the next show().
        reset();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new context holds none of the previous buffers and textures.
        roadBgTexture = roadVertexVbo = arrowVbo1 = labelVbo = 0;
        // Runs on the GL thread with a fresh context. Both the sign program and the arrow program
        // are compiled here, and their handles are cached for every frame.
        roadProgram = MapGLUtils.createProgram(TURN_VERTEX_SHADER, TURN_FRAGMENT_SHADER);
        GLES30.glUseProgram(roadProgram);
        roadPositionLoc = GLES30.glGetAttribLocation(roadProgram, "aPosition");
        roadMvpLoc = GLES30.glGetUniformLocation(roadProgram, "mMVPMatrix");
        roadTexCoordLoc = GLES30.glGetAttribLocation(roadProgram, "mCoordinate");
        roadDrawTypeLoc = GLES30.glGetUniformLocation(roadProgram, "drawType");

        initArrowProgram();
    }
}
