/*
 * Draws a road name as a textured quad lying flat on the ground plane, with the camera closing in
 * on it as the vehicle moves. setRoadName stores the name and sets needsRebuild. On each frame
 * onDrawFrame reads the session data, moves the camera from speed and elapsed time, and shifts the
 * quad sideways to follow the lane lines. When needsRebuild is set it renders the name into a new
 * texture and resizes the quad, then builds the MVP matrix and draws a four-vertex triangle strip.
 * onSurfaceCreated must run before onSurfaceChanged, which creates the buffers and calls reset.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.opengl.GLES20;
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
import com.ellaza.navi.NaviSessionData;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RoadNameRenderer2 extends RenderGroup {

    private final String logTag = "RoadNameRenderer";
    /**
     * The vertex shader applies the MVP matrix and passes the texture coordinate through, and the
     * fragment shader outputs the sampled texel unchanged.
     */
    private static final String VERTEX_SHADER = "" +
            "attribute vec4 aPosition;" +
            "uniform mat4 mMVPMatrix;" +
            "attribute vec2 mCoordinate;" +
            "varying vec2 aCoordinate;" +
            "void main(){" +
            "   gl_Position = mMVPMatrix*" +
            "aPosition;" +
            "   gl_PointSize = 2.0;" +
            "   aCoordinate = mCoordinate;" +
            "}";
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;" +
            "uniform sampler2D vTexture;" +
            "varying vec2 aCoordinate;" +
            "void main(){" +
            "   vec4 tempColor = texture2D(vTexture,aCoordinate);" +
            "   gl_FragColor = tempColor;" +
            "}";

    /*** MVP变换矩阵 */
    private float[] mvpMatrix = new float[16];

    private int vertexBuffer;
    private int uvBuffer;

    /**
     * Paired with the vertices in triangle-strip order, so the two vertices at larger Z take V=1
     * and the two at Z=0 take V=0.
     */
    private float[] texCoords = {
            0, 1,  // 左下
            1, 1,  // 右下
            0, 0,  // 左上
            1, 0   // 右上
    };


    /**
     * Uploaded as they stand in onSurfaceChanged; rebuildTexture replaces them with a quad sized
     * to the rendered bitmap.
     */
    private float[] vertices = {
            -0.5f, 0, 0,
             0.0f, 0, 0,
            -0.5f, 0,-0.5f,
             0.0f, 0,-0.5f
    };

    private int textureId;

    private int program;

    //顶点坐标句柄
    private int positionLoc;
    //变换矩阵句柄
    private int mvpLoc;

    //纹理坐标句柄
    private int coordLoc;

    /**
     * Set in onSurfaceChanged and used as the horizontal half-extent of the frustum, so the
     * vertical extent stays at 1.
     */
    private float aspect = 0;
    /**
     * 物体与摄像机的初始距离
     */
    private final float initialDistance = 15.0f;
    /**
     * 相机Z轴位置
     */
    private volatile float cameraZ = initialDistance;

    /**
     * Holds the time of the last camera update; 0 means the next update only records the time and
     * does not move the camera.
     */
    private volatile long lastTime2;
    private volatile String roadName;
    private volatile NaviSessionData naviData;

    private PointF lookPoint = new PointF();

    public RoadNameRenderer2(Context context) {
        super(context);
    }

    /**
     * Maps pixels of a 1280x720 frame to X in [-2,2] and Y in [1,-1], with Y flipped; for example
     * (640,360) gives (0,0) and (0,720) gives (-2,-1).
     */
    private PointF toGlPoint(float x, float y) {
        float xd = 4 * x / 1280 - 2;
        float yd = -2 * y / 720 + 1;
        return new PointF(xd, yd);
    }

    /**
     * Moves the camera forward by 0.4 of the distance implied by speed/1000 times the elapsed
     * milliseconds; for example speed 20 over 500 ms gives 0.02*500=10, so cameraZ drops by 4.
     */
    private void updateCameraZ() {
        if (naviData != null) {
            long currentTime = System.currentTimeMillis();
            if (lastTime2 == 0) {
                lastTime2 = currentTime;
                return;
            }
            long deltaTime = currentTime - lastTime2;

            float speed = naviData.speed;
            speed = speed / 1000f;
            float s = speed * deltaTime;
            float deltaZ = -(s) * 0.4f;
            cameraZ += deltaZ;
        }
        // Refreshed on every call so the next delta covers one frame only, even when there is no
        // session data.
        lastTime2 = System.currentTimeMillis();
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        naviData = NaviSessionManager.getInstance().getSessionData();
        float tempZ = cameraZ;
        // Once the camera is within 0.9 of the quad's origin nothing is drawn until setRoadName or
        // reset restores cameraZ to initialDistance.
        if (tempZ <= 0.9) {
            return;
        }

        updateCameraZ();

        // Runs before updateMatrix so that offsetX reflects the current lane lines.
        updateLanePoint();
        //更新宽度、坐标
        if (needsRebuild) {
            // Rebuilt before the draw so that the new texture and vertex buffer are the ones bound
            // below.
            rebuildTexture();
        }
        //更新矩阵
        updateMatrix();

        // 使用着色器程序
        GLES30.glUseProgram(program);

        // 应用变换矩阵
        GLES30.glUniformMatrix4fv(mvpLoc, 1, false, mvpMatrix, 0);

        //激活 纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The sampler uniform is never set, so it keeps its default of 0 and reads this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        //加载顶点
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBuffer);
        GLES30.glEnableVertexAttribArray(MapGLUtils.counter);
        // The attribute captures the buffer bound at this call, so unbinding straight afterwards
        // does not detach it.
        GLES30.glVertexAttribPointer(
                positionLoc,
                3,
                GLES30.GL_FLOAT,
                false,
                0,
                0);
        //解绑
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        //加载纹理坐标
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, uvBuffer);
        GLES30.glEnableVertexAttribArray(MapGLUtils.counter + 1);
        GLES30.glVertexAttribPointer(
                coordLoc,
                2,
                GLES30.GL_FLOAT,
                false,
                0,
                0);
        //解绑
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        // 绘制三角形
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

        // 禁用顶点属性数组
        GLES30.glDisableVertexAttribArray(MapGLUtils.counter);
        GLES30.glDisableVertexAttribArray(MapGLUtils.counter + 1);
        GLES30.glUseProgram(0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        float aspect = width / (float) height;
        this.aspect = aspect;

        //设置缓冲区
        if (vertexBuffer == 0) {
            // onSurfaceCreated zeroes vertexBuffer, so buffers are generated once per GL context
            // and reused on later size changes.
            int[] buffers = new int[2]; //定义缓冲区数组
            GLES30.glGenBuffers(buffers.length, buffers, 0);
            vertexBuffer = buffers[0];
            uvBuffer = buffers[1];
        }


        MapGLUtils.uploadVertexData(vertices, vertexBuffer);
        MapGLUtils.uploadVertexData(texCoords, uvBuffer);

        // This leaves the renderer disabled with an empty name, so a name must be set again
        // through setRoadName.
        reset();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // 编译着色器并创建程序
        program = MapGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        // Drops ids from a previous context so that buffers are regenerated and rebuildTexture
        // does not delete a stale texture id.
        vertexBuffer = 0;
        textureId = 0;

        // 获取属性位置
        GLES30.glUseProgram(program);
        positionLoc = GLES30.glGetAttribLocation(program, "aPosition");
        mvpLoc = GLES30.glGetUniformLocation(program, "mMVPMatrix");
        coordLoc = GLES30.glGetAttribLocation(program, "mCoordinate");
    }


    //矩阵变换
    private void updateMatrix() {
        // 平移矩阵
        float[] translateMatrix = new float[16];
        Matrix.setIdentityM(translateMatrix, 0);
        // The model transform only shifts the quad along X by the lane-derived offset.
        Matrix.translateM(translateMatrix, 0, offsetX, 0, 0);

        // 视图矩阵(拍摄角度)
        float[] viewMatrix = new float[16];
        // The camera sits at height 1.5 on the Z axis and looks at the same height on Z=0, shifted
        // by -offsetX, with Y up.
        Matrix.setLookAtM(viewMatrix, 0,
                0, 1.5f, cameraZ,
                -offsetX, 1.5f, 0,
                0, 1, 0);
        Log.e(logTag, "物体X平移: " + offsetX + "相机Z轴:" + cameraZ + " 看向点X: " + lookPoint.x + " 看向点Z: " + lookPoint.y);

        // 投影矩阵
        float[] projMatrix = new float[16];
        // Geometry nearer than 1 unit is clipped, which matches the 0.9 cut-off in onDrawFrame.
        Matrix.frustumM(projMatrix, 0, -aspect, aspect, -1, 1, 1f, 100);

        // MVP = 投影 * 视图 * 模型
        float[] vpMatrix = new float[16];
        // vpMatrix holds view*model, and the next line gives projection*view*model.
        Matrix.multiplyMM(vpMatrix, 0, viewMatrix, 0, translateMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, vpMatrix, 0);
    }


    private int textSize = 64;
    private int textColor = Color.WHITE;
    private float offsetX = 0;

    private float roadWidth = 1.5f;

    private float textureHeight = 1.5f;


    //重构 顶点
    private void rebuildTexture() {
        Log.i("RoadNameRenderer", "DEVLOG-- RoadNameRenderer-- roadName:" + roadName + " mShowType:" + showType);
        Bitmap bitmap = renderRoadNameBitmap();
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        // loadTextureWithMipmap takes its flags as passed; the bitmap is recycled only after the
        // upload.
        textureId = MapGLUtils.loadTextureWithMipmap(bitmap, true, false);
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        roadWidth = 1.5f;
        // Width is fixed at 1.5 and height follows the bitmap's aspect; a 100x400 bitmap gives
        // 1.5*4 = 6.
        textureHeight = roadWidth * (height / width);

        //重新获取 bitmap 尺寸，调整顶点坐标
        bitmap.recycle();
        // The quad lies on Y=0, centred on X, running from Z=0 out to Z=textureHeight.
        vertices = new float[]{
                -0.5f * roadWidth, -0f, textureHeight,
                0.5f * roadWidth, -0f, textureHeight,
                -0.5f * roadWidth, -0f, 0,
                0.5f * roadWidth, -0f, 0,
        };

        // Writes into the buffer created in onSurfaceChanged, which must already have run.
        MapGLUtils.uploadVertexData(vertices, vertexBuffer);

        Log.i("RoadNameRenderer", "DEVLOG-- RoadNameRenderer-- rebuildTexture  textureH:" + textureHeight);


        needsRebuild = false;
    }

    private boolean needsRebuild = true;


    private Bitmap renderRoadNameBitmap() {
        Log.i("RoadNameRenderer", "DEVLOG-- RoadNameRenderer-- tvTB");
        // The TextView is never attached, so measure and layout are called by hand before its
        // drawing cache can be read.
        TextView tvTB = new TextView(getContext());
        tvTB.setText(roadName);
        tvTB.getPaint().setFakeBoldText(true);
        tvTB.setTextColor(textColor);
        // Limits the width to one em, so a name of several characters wraps into a column.
        tvTB.setEms(1);
        tvTB.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        tvTB.getPaint().setStrokeWidth(0);
        // With textSize 64 this is 21 pixels of stroke for the second pass.
        int strokeWidth = textSize / 3;
        tvTB.setTypeface(FontUtil.getTypeface(getContext()));
        tvTB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tvTB.setDrawingCacheEnabled(true);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tvTB.measure(w, h);
        int width = tvTB.getMeasuredWidth();
        int height = tvTB.getMeasuredHeight();
        tvTB.layout(0, 0, width + 5, height);
        // The first pass uses stroke width 0, giving the plain filled glyphs.
        Bitmap b1 = Bitmap.createBitmap(tvTB.getDrawingCache());
        // 描边后的文字作为底图，再叠加原始文字
        tvTB.setTextColor(textColor);
        tvTB.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        tvTB.getPaint().setStrokeWidth(strokeWidth);
        // Drops the cached bitmap so that the next getDrawingCache redraws with the wide stroke.
        tvTB.destroyDrawingCache();
        Bitmap b2 = Bitmap.createBitmap(tvTB.getDrawingCache());
        // Copied to a mutable bitmap so that a Canvas can draw on it.
        b2 = b2.copy(b1.getConfig(), true);
        Canvas canvas = new Canvas(b2);
        // The plain glyphs are drawn over the stroked ones at the same origin.
        canvas.drawBitmap(b1, 0, 0, new Paint());
        tvTB.destroyDrawingCache();
        b1.recycle();
        return b2;
    }

    /**
     * 更新车道线四个点
     */
    private void updateLanePoint() {

        Log.i(logTag, "进入 updateLanePoint");
        // When there is no lane data, offsetX and lookPoint keep their previous values.
        ArData data = ArDataHolder.getData(ArData.LANE);
        if (data != null) {
            ArLane lane = data.getLane();
            if (lane != null) {
                PointF pLeftStart = toGlPoint(lane.getLeftStartX(), lane.getLeftStartY());
                float glLeftStartX = pLeftStart.x;
                float glLeftStartY = pLeftStart.y;

                PointF pLeftEnd = toGlPoint(lane.getLeftEndX(), lane.getLeftEndY());
                float glLeftEndX = pLeftEnd.x;
                float glLeftEndY = pLeftEnd.y;

                float leftSlope = computeSlope(glLeftStartX, glLeftStartY, glLeftEndX, glLeftEndY);

                PointF pRightStart = toGlPoint(lane.getRightStartX(), lane.getRightStartY());
                float glRightStartX = pRightStart.x;
                float glRightStartY = pRightStart.y;

                PointF pRightEnd = toGlPoint(lane.getRightEndX(), lane.getRightEndY());
                float glRightEndX = pRightEnd.x;
                float glRightEndY = pRightEnd.y;

                float rightSlope = computeSlope(glRightStartX, glRightStartY, glRightEndX, glRightEndY);


                // Intersection of the two lane lines, solved from their slopes and end points;
                // lookPoint is read only by the log line in updateMatrix.
                float crossY = leftSlope * rightSlope * ((-glRightEndY / rightSlope + glRightEndX) + glLeftEndY / leftSlope - glLeftEndX) / (rightSlope - leftSlope);
                float crossX = (crossY - glLeftEndY) / leftSlope + glLeftEndX;
                lookPoint = new PointF(crossX, crossY);

                // X where each lane line crosses Y=-1, the bottom edge of the mapped frame.
                float pDown1X = (-1 - glLeftEndY) / leftSlope + glLeftEndX;
                float pDown2X = (-1 - glRightEndY) / rightSlope + glRightEndX;

                PointF pDownCenter = new PointF((pDown1X + pDown2X) / 2f, 0);

                // The midpoint becomes the sideways shift; crossings at -1 and 1 give 0. Float
                // division does not throw, so a vertical or parallel line gives a non-finite value
                // here.
                offsetX = pDownCenter.x;


            }
        }

    }

    /**
     * Slope dy/dx of the line through the two points; (0,0) and (1,2) give 2.
     */
    public float computeSlope(float x1, float y1, float x2, float y2) {
        return (y1 - y2) / (x1 - x2);
    }

    /**
     * Values for showType; here they are only stored, compared and logged.
     */
    public @interface ShowType {
        /**
         * 默认
         */
        int MODE_DEFAULT = 0;
        /**
         * 备选路名
         */
        int MODE_ALT = 1;
        /**
         * 补充路名
         */
        int MODE_EXTRA = 2;
    }

    //道路名展示类型
    public int showType = ShowType.MODE_DEFAULT;


    public void reset() {
        setEnabled(false);
        roadName = "";
        cameraZ = initialDistance;
        lastTime2 = 0;
    }

    //显示路名
    public void setRoadName(String name, @ShowType int mode) {
        // Any call enables the renderer, even when nothing else changes.
        if (!isEnabled()) {
            setEnabled(true);
        }
        // The same name and mode with no rebuild pending changes nothing, so the camera keeps
        // moving. A null name always takes the other branch.
        if (name != null && name.equals(roadName) && showType == mode && !needsRebuild) {
            needsRebuild = false;
        } else {
            showType = mode;
            roadName = name;
            needsRebuild = true;
            // Restarts the approach from 15 units away, and clears the timestamp so that the first
            // frame does not jump.
            cameraZ = initialDistance;
            lastTime2 = 0;
        }
    }

}
