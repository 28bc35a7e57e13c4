/*
 * Draws a textured, scrolling arrow strip on the ground, either along the route ahead of the car
 * or along a short segment built from an ArLane's start and end coordinates. setRouteVisible picks
 * the source, copies the mesh into vertexData and uploads it. onSurfaceCreated builds the program,
 * buffer and texture and uploads any mesh set earlier. onDrawFrame binds everything, advances the
 * texture scroll by elapsed time and draws triangles. The fragment shader fades the strip by
 * distance from the car and cuts out up to four car rectangles set by updateCars, while EventBus
 * offset events tilt the view through laneOffset, which getMatrix reads.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.ellaza.enavi.ar.NaviSessionManager;
import com.ellaza.enavi.ar.R;
import com.ellaza.enavi.ar.entity.ArCar;
import com.ellaza.enavi.ar.entity.ArData;
import com.ellaza.enavi.ar.entity.ArLane;
import com.ellaza.enavi.ar.util.MapGLUtils;
import com.ellaza.enavi.ar.util.MvpMatrix;
import com.ellaza.navi.NaviSessionData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RouteDirectRenderer extends RenderGroup {
    private static final String TAG = "RouteDirectRenderer";
    /**
     * Transforms each vertex and passes its x/y after perspective divide for the car cut-out test.
     * It also shifts u by uOffsetU to scroll the texture and turns the vertex's distance value
     * into a distance relative to uCarDistance.
     */
    public static final String VERTEX_SHADER =
            "#version 300 es\n" +
            "uniform mat4 uMVPMatrix;" +
                    "uniform float uCarDistance;" +
                    "uniform float uOffsetU;" +
                    "in vec3 aPosition;" +
                    "in vec2 aUV;" +
                    "in float aDistance;" +
                    "out vec2 position;" +
                    "out vec2 uv;" +
                    "out float rDistance;" +
                    "void main(){" +
                    "vec4 pos = uMVPMatrix * vec4(aPosition, 1);" +
                    "gl_Position = pos;" +
                    "position = vec2(pos.x / pos.w, pos.y / pos.w);" +
                    "uv = vec2(aUV.s + uOffsetU, aUV.t);" +
                    "rDistance = aDistance - uCarDistance;" +
                    "}";
    /**
     * Alpha is 0 outside (-3, 50), rises from 0 to 1 over (-3, 1) and falls from 1 to 0 over (30,
     * 50); e.g. rDistance 40 gives 1 - 10/20 = 0.5 and -1 gives 2/4 = 0.5. Each uRectFilter group
     * of four is left x, top y, width and height, and a fragment strictly inside one becomes
     * transparent. An all-zero group has width 0, so it never matches.
     */
    public static final String FRAGMENT_SHADER =
            "#version 300 es\n" +
            "precision highp float;" +
                    "uniform sampler2D s_texture;\n" +
                    "uniform float uRectFilter[16];" +
                    "in vec2 position;\n" +
                    "in vec2 uv;\n" +
                    "in float rDistance;\n" +
                    "out vec4 fragColor;" +
                    "void main() {" +
                    "float alpha = 1.0;" +
                    "float maxShow = 50.0;" +
                    "float maxShowShadow = 30.0;" +
                    "float minShow = -3.0;" +
                    "float minShowShadow = 1.0;" +

                    "if (rDistance >= maxShow || rDistance <= minShow){" +
                    "alpha = 0.0;" +
                    "} else if (rDistance > maxShowShadow){" +
                    "alpha = 1.0 - (rDistance - maxShowShadow) / (maxShow - maxShowShadow);" +
                    "} else if (rDistance < minShowShadow && rDistance > minShow){" +
                    "alpha = (rDistance - minShow) / (minShowShadow - minShow);" +
                    "}" +

                    "for (int i = 0; i < 4; i++){" +
                    "if (position.x > uRectFilter[i * 4] && position.x < uRectFilter[i * 4] + uRectFilter[i * 4 + 2] " +
                    "    && position.y < uRectFilter[i * 4 + 1] && position.y > uRectFilter[i * 4 + 1] - uRectFilter[i * 4 + 3]){" +
                    "alpha = 0.0;" +
                    "break;" +
                    "}" +
                    "}" +
                    "vec4 color = texture( s_texture, uv );\n" +
                    "fragColor = vec4(color.r, color.g, color.b, alpha * color.a);" +
                    "}";

    private int positionLocation;
    private int uvLocation;
    private int distanceLocation;
    private int mvpMatrixLocation;
    private int carDistanceLocation;
    private int offsetULocation;
    private int rectFilterLocation;

    private int program;
    private int textureId;

    private float[] vertexData;

    /**
     * Floats per vertex: x, y, z, u, v, distance, giving the 24-byte stride used in onDrawFrame.
     */
    public static final int VERTEX_FLOAT_COUNT = 6;

    /**
     * Four cut-out rectangles of four floats each, filled by updateCars and sent to uRectFilter
     * every frame.
     */
    private float[] rectFilter = new float[16];

    //顶点buffer
    private int vertexBuffer = 0;
    /**
     * Milliseconds since the last completed draw, set at the start of onDrawFrame and read by
     * updateScroll.
     */
    private long elapsedMillis = 0L;
    //记录上次绘图时间
    private long lastFrameTime = System.currentTimeMillis();
    //记录纹理流动滚动的进度
    private float scrollOffset = 0.0f;

    //是否有虚拟车道
    private boolean hasLane;
    /**
     * 由偏移事件计算出的视角偏移
     */
    private float laneOffset = -0.0f;
    /**
     * Reference point that onOffsetEvent subtracts from the event's vertical position.
     */
    private float halfScreenHeight;

    public RouteDirectRenderer(Context context){
        super(context);
        halfScreenHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
        // Lets onOffsetEvent receive Integer[] posts.
        EventBus.getDefault().register(this);
    }

    /**
     * 将屏幕坐标变换到地面上的世界坐标(x, z)
     * @param x 屏幕x坐标
     * @param y 屏幕y坐标
     */
    private PointF screenToWorld(float x, float y){
        // Linear in y, so y = 720 gives z = 6 and y = 360 gives z = -44; x = 640 gives xPos 0, and
        // the x spread grows with distance from z = 8.
        float zPos = (y / 720.0f - 1.0f) * 100.0f + 6.0f;
        float xPos = (x / 1280.0f - 0.5f) * 6.0f * Math.abs((zPos - 8.0f) * (float)Math.tan(60.0f) * 2);

        return new PointF(xPos, zPos);
    }

    private void uploadVertexData() {

        // Skips the upload while no mesh is set.
        if (vertexData != null && vertexData.length > 0){
            MapGLUtils.uploadVertexData(vertexData, vertexBuffer);
        }
    }

    /**
     * Needs a current GL context; the looked-up locations are used by every onDrawFrame.
     */
    private void initProgram() {
        program = MapGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        //获取矩阵包含内存位置，后续用来给矩阵赋值
        mvpMatrixLocation = GLES30.glGetUniformLocation(program, "uMVPMatrix");
        carDistanceLocation = GLES30.glGetUniformLocation(program, "uCarDistance");
        offsetULocation = GLES30.glGetUniformLocation(program, "uOffsetU");
        rectFilterLocation = GLES30.glGetUniformLocation(program, "uRectFilter");
        positionLocation = GLES30.glGetAttribLocation(program, "aPosition");
        uvLocation = GLES30.glGetAttribLocation(program, "aUV");
        distanceLocation = GLES30.glGetAttribLocation(program, "aDistance");
    }

    /**
     * 滚动车道贴图，uv坐标映射
     */
    private void updateScroll(){
        // Adds speed × seconds / 4 texture widths, e.g. speed 10 over 50 ms adds 0.125;
        // subtracting 1 does not show because the texture repeats. Outside lane mode the texture
        // stays fixed.
        if (hasLane){
            NaviSessionData sessionData = NaviSessionManager.getInstance().getSessionData();
            if (sessionData != null){
                this.scrollOffset += sessionData.speed * elapsedMillis / 1000.0f / 4.0f;
                if (scrollOffset > 1.0f){
                    scrollOffset -= 1.0f;
                }
            }
        } else {
            this.scrollOffset = 0.0f;
        }
    }

    private float[] buildLanePoints(){
        // Builds a two-point polyline from the midpoint of the lane's start x values, pinned to y
        // = 720, and the midpoint of its end points, both passed through screenToWorld. Returns
        // null when there is no data or lane, which setRouteVisible treats as nothing to show.
        ArData arData = ArDataHolder.getData(3);
        if (arData != null){
            ArLane lane = arData.getLane();
            if (lane != null){
                List<PointF> tempPoints = new ArrayList<>();
                float leftCX = (lane.getLeftStartX() + lane.getRightStartX()) / 2.0f;
                PointF cpLeft = screenToWorld(leftCX, 720f);

                float rightCX = (lane.getLeftEndX() + lane.getRightEndX()) / 2.0f;
                float rightCY = (lane.getRightEndY() + lane.getLeftEndY()) / 2.0f;

                PointF cpRight = screenToWorld(rightCX, rightCY);
                tempPoints.add(cpLeft);
                tempPoints.add(cpRight);
                return NaviSessionManager.getInstance().getPolylineMesh(tempPoints);
            }
        }

        return null;
    }

    protected void createVertexBuffer() {
        int[] tempIds = new int[1];
        GLES30.glGenBuffers(1, tempIds, 0);
        vertexBuffer = tempIds[0];
    }

    public void updateCars(List<ArCar> cars){
        // Clearing first drops cars no longer reported; a null list clears all cut-outs.
        Arrays.fill(rectFilter, 0.0f);
        if (cars != null){
            //最多显示4辆车
            int size = Math.min(cars.size(), 4);
            for (int i = 0; i < size; i++) {
                ArCar car = cars.get(i);
                //转换到gl坐标
                rectFilter[i * 4] = car.getStartX() / 1280.0f * 2 -1;
                rectFilter[i * 4 + 1] = 1 - car.getStartY() / 720.0f * 2;
                rectFilter[i * 4 + 2] = car.getWidth() / 1280.0f * 2;
                rectFilter[i * 4 + 3] = car.getHeight() / 720.0f * 2;
            }
        }
    }
    
    /**
     * In lane mode the eye sits at (0, 2, 6) looking at (0, 3 - laneOffset, 0), so a negative
     * laneOffset raises the look point; otherwise the session manager builds the view from
     * laneOffset. The frustum has near 0.1, far 200, half-height 0.1·tan 60° ≈ 0.173 and a 16:9
     * half-width ≈ 0.308.
     */
    @Override
    public float[] getMatrix() {
        //模型矩阵，将模型坐标平移到世界坐标
        float[] modelMatrix = new float[16];
        //观察矩阵，将模型坐标映射到观察者视角
        float[] viewMatrix = new float[16];
        //投影矩阵，模型按透视规则投影到平面
        float[] projectionMatrix = new float[16];

        Matrix.setIdentityM(modelMatrix, 0);

        //对地面路牌箭头等需要平时到达地面的，需要在透视情况下看起来是平的
        if (hasLane){
            Matrix.setLookAtM(viewMatrix,0,0.0f, 2.0f, 6.0f, 0.0f, 3.0f - laneOffset, 0.0f, 0, 1, 0);
        } else {
            viewMatrix = NaviSessionManager.getInstance().buildViewMatrix(laneOffset);
        }
        float near = 0.1f;
        final float degree = 60.0f;
        float ny = (float) (near * Math.tan(Math.toRadians(degree)));
        float nx = 16.0f * ny / 9.0f;

        Matrix.frustumM(projectionMatrix, 0, -nx, nx, -ny, ny, near, 200);
        float[] mvpMatrix = MvpMatrix.multiplyMatrices(
                MvpMatrix.multiplyMatrices(modelMatrix, viewMatrix), projectionMatrix);
        return mvpMatrix;
    }

    /**
     * elapsedMillis is taken before the empty check, but lastFrameTime is reset only after a draw.
     * The first draw after an empty period therefore counts the whole gap.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        //更新当前时间离上次绘图的时间差
        this.elapsedMillis = System.currentTimeMillis() - lastFrameTime;
        if (vertexData == null || vertexData.length == 0){
            return;
        }

        //使用指定的program
        GLES30.glUseProgram(program);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBuffer);
        // Interleaved layout: position at byte 0, uv at byte 12 and distance at byte 20, each with
        // a 24-byte stride.
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT,
                false, 4 * VERTEX_FLOAT_COUNT, 0);
        GLES30.glEnableVertexAttribArray(MapGLUtils.ATTRIB_INDEX_BASE);
        GLES30.glVertexAttribPointer(uvLocation, 2, GLES30.GL_FLOAT, false, 4 * VERTEX_FLOAT_COUNT, 3 * 4);
        GLES30.glEnableVertexAttribArray(MapGLUtils.ATTRIB_INDEX_BASE + 1);
        GLES30.glVertexAttribPointer(distanceLocation, 1, GLES30.GL_FLOAT, false, 4 * VERTEX_FLOAT_COUNT, 5 * 4);
        GLES30.glEnableVertexAttribArray(MapGLUtils.ATTRIB_INDEX_BASE + 2);

        //将最终变绘图矩阵传给gl程序
        GLES30.glUniformMatrix4fv(mvpMatrixLocation, 1, false, getMatrix(), 0);
        // In lane mode the mesh's distances are used as they are; otherwise they become relative
        // to the car's distance, so the fade window moves with the car.
        GLES30.glUniform1f(carDistanceLocation, hasLane ? 0 : NaviSessionManager.getInstance().getCarDistance());
        //更新滚动的纹理
        updateScroll();

        GLES30.glUniform1f(offsetULocation, scrollOffset);
        GLES30.glUniform1fv(rectFilterLocation, 16, rectFilter, 0);

        // Vertex count is the float count / 6, drawn as separate triangles.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, vertexData.length / VERTEX_FLOAT_COUNT);

        // Turns the attributes off and unbinds, so later renderers do not inherit this state.
        GLES30.glDisableVertexAttribArray(MapGLUtils.ATTRIB_INDEX_BASE);
        GLES30.glDisableVertexAttribArray(MapGLUtils.ATTRIB_INDEX_BASE + 1);
        GLES30.glDisableVertexAttribArray(MapGLUtils.ATTRIB_INDEX_BASE + 2);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        GLES30.glUseProgram(0);

        lastFrameTime = System.currentTimeMillis();
    }


    /**
     * Needs exactly three entries: [0] is the code and [2] a vertical pixel position; [1] is not
     * read. The old laneOffset feeds the new value, e.g. halfScreenHeight 360, offset[2] 460 and
     * laneOffset 0 give 100 × -0.015 = -1.5.
     */
    @Subscribe
    public void onOffsetEvent(Integer[] offset){
        if (offset == null || offset.length != 3){
            return;
        }
        //-30001 更新视角偏移，-30002 重置视角偏移
        if (offset[0] == -30001){
            this.laneOffset = (offset[2] - halfScreenHeight + laneOffset) * -0.015f;
        } else if (offset[0] == -30002){
            this.laneOffset = 0;
        }
    }

    /**
     * 刷新车道显示
     * @param visible 是否显示当前车道
     */
    public void setRouteVisible(boolean visible){
        // Uses the lane mesh when visible and the route mesh otherwise; a null or empty result
        // returns early and keeps the old mesh and mode.
        float[] points;
        if (visible){
            points = buildLanePoints();
        } else {
            points = NaviSessionManager.getInstance().getRoutePoints();
        }
        if (points == null || points.length == 0) {
            return;
        }
        // hasLane only changes when new points follow, so the old vertices keep their mode.
        hasLane = visible;
        //顶点数据
        this.vertexData = new float[points.length];
        // Keeps a separate copy of the array that was returned.
        System.arraycopy(points, 0, vertexData, 0, points.length);

        uploadVertexData();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        initProgram();
        createVertexBuffer();
        // Uploads a mesh that setRouteVisible set before this buffer existed.
        uploadVertexData();

        //加载纹理
        this.textureId = MapGLUtils.loadTexture(BitmapFactory.decodeResource(getContext().getResources(),
                R.mipmap.route_arrow_direct),
                true, GLES30.GL_REPEAT, GLES30.GL_REPEAT);
        // Reset so the first frame's elapsed time leaves out program and texture setup.
        lastFrameTime = System.currentTimeMillis();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Reset so time spent on the surface change does not add to the scroll.
        lastFrameTime = System.currentTimeMillis();
    }
}
