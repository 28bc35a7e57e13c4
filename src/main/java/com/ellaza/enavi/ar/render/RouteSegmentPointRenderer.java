/*
 * Places a road segment's slope points on its drawn shape and draws them as red dots in a top-down
 * view. Segment points are turned into local planar coordinates and given running distances, and
 * each slope point's distance is scaled onto that polyline and interpolated into an x, y position.
 * The resulting x, 0, y triples become the shared vertices array, which onDrawFrame uploads and
 * draws every frame. Data arrives through the slope listener registered in onSurfaceCreated, or on
 * demand through updateRouteSegment. Both paths recompute only when the segment index differs from
 * the last one handled.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.ellaza.enavi.ar.NaviSessionManager;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.ui.manager.MapCameraController;
import com.ellaza.enavi.ar.util.MapGLUtils;
import com.ellaza.enavi.ar.util.MvpMatrix;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.DSegment;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.SlopePoint;
import com.ellaza.navi.TransitionAdas;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 打印Segment相关数据
 */
public class RouteSegmentPointRenderer extends RenderGroup {
    private static final String TAG="RouteSegmentPointRenderer";

    //! ======= 渲染相关 ===========

    public static final String VERTEX_SHADER = "#version 300 es\n" +
            "uniform mat4 uMVPMatrix;" +
            "in vec3 aPosition;" +
            "void main(){" +
            "vec3 pos = aPosition;" +
            "gl_Position = uMVPMatrix * vec4(pos, 1);" +
            "gl_PointSize = 10.0;" +
            "}";

    /**
     * Every fragment is opaque red, so each slope sample shows as a 10-pixel red square sized by
     * the vertex shader's gl_PointSize.
     */
    public static final String FRAGMENT_SHADER = "#version 300 es\n" +
            "precision mediump float;" +
            "out vec4 fragColor;" +
            "void main() {" +
            "vec4 color = vec4(1.0, 0.0, 0.0, 1.0);" +
            "fragColor = color;" +
            "}";

    /**
     * Interleaved x, 0, y triples of the located slope samples; null until the first successful
     * computation and replaced as a whole each time, so whatever array is current is what the next
     * frame uploads.
     */
    private float[] vertices;
    /**
     * GL buffer name, 0 until initBuffers generates it in onSurfaceCreated.
     */
    private int vbo=0;
    private int program;
    private int mvpLocation;
    private int positionLocation;
    public RouteSegmentPointRenderer(Context context) {
        super(context);
    }

    // 存储上一次的数据
    private int lastSegmentIndex = -2;

    /**
     * 处理路线数据
     */
    private void onRouteData(TransitionAdas adas, SlopePoint[] slopePoints,Point[] segmentPoints, int segmentLength, int segmentIndex,NaviSessionManager sessionManager) {
        // A zero segmentLength is rejected because the scale factor in computeSlopeVertices is
        // derived from it; a zero factor would make every mapped distance infinite, so no sample
        // could match.
        if (adas==null||slopePoints==null || segmentPoints == null || sessionManager==null || segmentLength==0){
            return;
        }

        Log.i(TAG, "数据回调  路段长度："+segmentLength + "  坡度点个数："+slopePoints.length + "  Segment点个数："+segmentPoints.length);

        // 打印数据
        // 判定Segment是否切换
        if (segmentPoints!=null && segmentPoints.length!=0 && lastSegmentIndex != segmentIndex){
            // Recomputes only when the index differs from lastSegmentIndex, which starts at -2 so
            // the first index delivered (for example 0) triggers a computation. The index is
            // recorded even when computeSlopeVertices returns early, so a segment that produced
            // nothing is not retried until the index changes.
            computeSlopeVertices(slopePoints,sessionManager,segmentPoints,segmentLength);
            lastSegmentIndex = segmentIndex;
        }
    }

    // 根据线段点位与坡度点，计算FAdas用坡度点。
    private void computeSlopeVertices(SlopePoint[] slopePoints, NaviSessionManager sessionManager, Point[] segmentPoints, int segmentLength) {

        List<Float> plotDatas = new ArrayList<>();
        List<PlanarPoint> allSegmentPoints = new ArrayList<>();
        // 0. 需要将原始数据为Gcs的数据转换为Ecs坐标
        for (Point point : segmentPoints) {
            // toLocalPoint maps each NDS route point into local coordinates; only its first two
            // components are used.
            NdsPoint ndsPoint = new NdsPoint(point);
            float[] pos = sessionManager.toLocalPoint(ndsPoint);
            float x = pos[0];
            float y = pos[1];
            float z=0.0f;
            plotDatas.add(x);
            plotDatas.add(z);
            plotDatas.add(y);

            PlanarPoint planarPoint= new PlanarPoint(x,y);
            allSegmentPoints.add(planarPoint);
        }

        //! ============= 计算距离的开始 ==========

        //从0起始点开始累加
        int length = allSegmentPoints.size();
        if (length >= 1){
            //! 初始化累计距离等于0的点
            float fX=(allSegmentPoints.get(0)).x;
            float fY=(allSegmentPoints.get(0)).y;
            float fCurX,fCurY,fDistancDiffX,fDistancDiffY;
            int swDistance = 0;
            // Starting at i = 0 compares the first point with itself, so it gets distance 0. Each
            // step is truncated to an int before being added: points (0,0), (3,4), (4,4.5) get 0,
            // 5, 6, because the second step of about 1.118 becomes 1.
            for (int i = 0; i < length; ++i) {
                fCurX =allSegmentPoints.get(i).x;
                fCurY =allSegmentPoints.get(i).y;
                fDistancDiffX =Math.abs(fCurX-fX);
                fDistancDiffY =Math.abs(fCurY-fY);
                //! 两个点间的距离
                int swDiff = (int)Math.sqrt(fDistancDiffX*fDistancDiffX+fDistancDiffY*fDistancDiffY);
                //线段参数中的累计距离
                swDistance += swDiff;
                //本次累加需要带上上次的距离
                (allSegmentPoints.get(i)).distance = swDistance;
                fX =fCurX;
                fY =fCurY;
            }
        }

        //! ============= 计算距离的结束 ==========


        //! ============= 给坡度点赋予x,y的开始 ==========
        if (allSegmentPoints.size() <= 1){
            // A single point leaves no span to interpolate along, so the previous vertices stay.
            return;
        }
        List<SlopeSample> slopeSamples = new ArrayList<>();
        int swSegmentTotalCount = allSegmentPoints.size();
        PlanarPoint mIPlanarPointLast;
        //! 最后一个点的累计距离是整个路段的长度
        float fSegmentTotalLength = allSegmentPoints.get(swSegmentTotalCount - 1).distance;
        if(fSegmentTotalLength == 0 ){
            Log.i(TAG,"sWLastDistance == 0");
            return;
        }
        SlopeSample slopeSample;
        SlopePoint mISlopePoint;

        // Ratio of the route's segment length to the polyline length; each slope point's distance
        // is divided by it to land on the polyline's scale. For example, segmentLength 200 over a
        // 100-unit polyline gives 2, so a slope point at 50 maps to 25.
        float fPercentage = segmentLength/fSegmentTotalLength;
        for (int i = 0; i < slopePoints.length; ++i) {
            slopeSample = new SlopeSample(slopePoints[i]);
            mISlopePoint = slopePoints[i];
            float fRealDistanceOfSlopePoint = (float)mISlopePoint.distance / fPercentage;
            // Walks the spans in order and stops at the first that holds the mapped distance. A
            // sample below 0 or past the last point's distance matches no span and is dropped
            // without affecting the others.
            for (int j = 0; j < swSegmentTotalCount - 1; ++j) {
                PlanarPoint mIPlanarPointNext = allSegmentPoints.get(j + 1);
                mIPlanarPointLast = allSegmentPoints.get(j);
                float fDistanceThis = mIPlanarPointNext.distance;
                float fDistanceOfLast = mIPlanarPointLast.distance;
                // Exact equality with a point's cumulative distance takes that point's
                // coordinates. Cumulative distances are whole numbers, so this matches only
                // integral mapped distances.
                if (fDistanceThis == fRealDistanceOfSlopePoint){
                    slopeSample.x = mIPlanarPointNext.x;
                    slopeSample.y = mIPlanarPointNext.y;
                    slopeSamples.add(slopeSample);
                    break;
                }
                if (fDistanceOfLast == fRealDistanceOfSlopePoint){
                    slopeSample.x = mIPlanarPointLast.x;
                    slopeSample.y = mIPlanarPointLast.y;
                    slopeSamples.add(slopeSample);
                    break;
                }
                // Strictly inside the span the position is linearly interpolated: a span from
                // (0,0) at 0 to (10,0) at 10 with mapped distance 4 gives (4,0).
                if (fDistanceOfLast < fRealDistanceOfSlopePoint && fRealDistanceOfSlopePoint < fDistanceThis){
                    float fThisX = mIPlanarPointLast.x;
                    float fThisY = mIPlanarPointLast.y;
                    float fNextX = mIPlanarPointNext.x;
                    float fNextY = mIPlanarPointNext.y;
                    float fThisDiffX = fNextX - fThisX;
                    float fThisDiffY = fNextY - fThisY;
                    float fThisDiffDistance = fDistanceThis - fDistanceOfLast;
                    float fRealDiffDistance = fRealDistanceOfSlopePoint - fDistanceOfLast;
                    if (fThisDiffDistance == 0)
                    {
                        Log.i(TAG,"sWDiffDistance == 0");
                        return;
                    }
                    slopeSample.x = fThisX + (fThisDiffX/fThisDiffDistance) * fRealDiffDistance;
                    slopeSample.y = fThisY + (fThisDiffY/fThisDiffDistance) * fRealDiffDistance;
                    slopeSamples.add(slopeSample);
                    break;
                }
            }
        }
        if (slopeSamples == null || slopeSamples.size() == 0){
            return;
        }

        //! ============= 数据打印 ==========
        StringBuffer sb = new StringBuffer();
        sb.append("坡度计算点输出：");
        sb.append("  路段长度: ");
        sb.append(segmentLength);
        sb.append(" ---- 开始输出 ---- \n: ");
        // Gathered in the same loop that builds the log text, in the order samples were found,
        // which follows slopePoints.
        List<Float> sampleDatas = new ArrayList<>();

        for (SlopeSample slopeSample1 : slopeSamples) {
            // 上传Y轴坐标为0,只画投影在XZ平面的点。
            float x=slopeSample1.x;
            float z=0.0f;
            float y=slopeSample1.y;
            sampleDatas.add(x);
            sampleDatas.add(z);
            sampleDatas.add(y);
            sb.append("  距离: ");
            sb.append(slopeSample1.distance);
            sb.append("  坡度: ");
            sb.append(slopeSample1.slope);
            sb.append("  X: ");
            sb.append(slopeSample1.x);
            sb.append("  Y: ");
            sb.append(slopeSample1.y);
            sb.append("    ");
        }
        sb.append("\n  ---- 输出结束 ---- ");
        Log.i(TAG, sb.toString());

        StringBuffer sb2 = new StringBuffer();
        sb2.append("Segment点输出：");
        sb2.append(" ---- 开始输出 ---- \n: ");

        for (PlanarPoint anAllSegmentPoints : allSegmentPoints) {
            sb2.append("  X: ");
            sb2.append(anAllSegmentPoints.x);
            sb2.append("  Y: ");
            sb2.append(anAllSegmentPoints.y);
            sb2.append("    ");
        }
        sb2.append("\n  ---- 输出结束 ---- ");
        Log.i(TAG, sb2.toString());


        //! ============= 数据缓冲 ==========
        vertices = new float[sampleDatas.size()];
        for (int i=0;i<sampleDatas.size();i++){
            vertices[i] = sampleDatas.get(i);
        }
    }


    /**
     * Needs a current GL context, so it runs from onSurfaceCreated.
     */
    private void initProgram(){
        program = MapGLUtils.createProgram(VERTEX_SHADER,FRAGMENT_SHADER);
        mvpLocation = GLES30.glGetUniformLocation(program,"uMVPMatrix");
        positionLocation = GLES30.glGetAttribLocation(program,"aPosition");
    }

    // 数据推送GL
    private void uploadVertices(){
        // Re-sends the whole array on each call, and onDrawFrame calls it every frame.
        if(vertices!=null && vertices.length>0) {
            MapGLUtils.uploadVertexData(vertices,vbo);
        }
    }

    // 主动获取数据接口
    public void updateRouteSegment(){
        // Pull-style counterpart to the listener path. It reads the current segment index from
        // session data, fetches that segment's length and fine points, and reads slope points from
        // a DSegment built from the segment id. It then applies the same index-change gate.
        RouteBase routeBase = MapCameraController.getInstance().getRoute();
        if (routeBase == null){
            return;
        }
        NaviSessionManager navi = NaviSessionManager.getInstance();
        NaviSessionData sessionData = navi.getSessionData();
        if (sessionData == null){
            return;
        }

        int segmentIndex = sessionData.currentSegmentIndex;
        int length = routeBase.getSegmentLength(segmentIndex);
        Point[] points = routeBase.getSegmentFinePoints(segmentIndex);

        long segmentId = routeBase.getDSegmentIdByIndex(segmentIndex);
        DSegment dSegment = new DSegment(segmentId);
        SlopePoint[] slopePoints = dSegment.getSlopePoints();
        if (slopePoints == null){
            return;
        }

        // 打印数据
        // 判定Segment是否切换
        if (points!=null && points.length!=0 && lastSegmentIndex != segmentIndex){
            // 切换数据
            computeSlopeVertices(slopePoints, navi, points,  length);

            lastSegmentIndex = segmentIndex;
        }
    }

    // region 图形绘制与GL相关接口
    protected void initBuffers() {
        // One buffer for the sample points; later uploads reuse this name.
        int[] vboIds = new int[1];
        GLES30.glGenBuffers(1,vboIds,0);
        vbo = vboIds[0];
        // Sends any vertices computed before the surface existed.
        uploadVertices();
    }
    /**
     * Built fresh on each call from the session manager's top-view matrix. The near-plane
     * half-height is n·tan(20°) with 16:9 width, so n = 0.1 gives top ≈ 0.0364 and right ≈ 0.0647;
     * the far plane is 300.
     */
    @Override
    protected float[] getMatrix() {
        float[] modelMatrix = new float[16];
        float[] viewMatrix = NaviSessionManager.getInstance().buildTopViewMatrix();
        float[] projectionMatrix = new float[16];

        Matrix.setIdentityM(modelMatrix, 0);
        final float yFov = 20f;
        final float n = 0.1f;
        final float top = n * (float) Math.tan(Math.toRadians(yFov));
        final float right = 16f * top / 9f;
        // 准确的透视投影矩阵
        Matrix.frustumM(
                projectionMatrix, 0,
                -right, right, -top, top,
                n, 300);

        // 计算MVP矩阵
        float[] mvpMatrix = MvpMatrix.multiplyMatrices(
                MvpMatrix.multiplyMatrices(modelMatrix, viewMatrix),
                projectionMatrix);

        return mvpMatrix;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Uploads before the emptiness check, then draws one point per tightly packed x, 0, y
        // triple (stride 0).
        uploadVertices();
        if (vertices == null || vertices.length==0){
            return;
        }

        GLES30.glUseProgram(program);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,vbo);
        GLES30.glVertexAttribPointer(positionLocation,3,GLES30.GL_FLOAT,false,0,0);
        GLES30.glEnableVertexAttribArray(positionLocation);
        GLES30.glUniformMatrix4fv(mvpLocation,1,false,getMatrix(),0);
        GLES30.glDrawArrays(GLES30.GL_POINTS,0,vertices.length/3);

        // Unbinds buffer, attribute and program so the next renderer starts from a neutral state.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glUseProgram(0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    /**
     * Registers the slope listener first, then builds the program and buffer. The listener
     * forwards to onRouteData, and the next frame uploads the vertices it produces.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // 数据回调接口
        NaviSessionManager.getInstance().setSlopeListener(new NaviSessionManager.SlopeListener() {
            @Override
            public void onSlopeUpdate(SlopePoint[] slopePoints, TransitionAdas adas,Point[] segmentPoints, int segmentLength, int segmentIndex) {
                NaviSessionManager navi = NaviSessionManager.getInstance();
                onRouteData(adas,slopePoints,segmentPoints,segmentLength,segmentIndex,navi);
            }
        });
        initProgram();
        initBuffers();
    }

    // endregion

    // 拓展数据结构

    public class PlanarPoint {
        /**
         * Local coordinates from toLocalPoint; distance is the truncated running length from the
         * first segment point.
         */
        public float x;
        public float y;
        public float distance;

        public PlanarPoint(){

        }

        public PlanarPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public PlanarPoint(float x, float y, float distance) {
            this.x = x;
            this.y = y;
            this.distance = distance;
        }
    }

    /**
     * One slope point placed on the segment: distance and slope come from the SlopePoint, and x
     * and y are filled by interpolation.
     */
    public class SlopeSample {
        public int distance;
        public float slope;
        public float x;
        public float y;

        public SlopeSample(int distance, float slope, float x, float y) {
            this.distance = distance;
            this.slope = slope;
            this.x = x;
            this.y = y;
        }

        /**
         * Leaves x and y at 0 until computeSlopeVertices assigns them.
         */
        public SlopeSample(SlopePoint slopePoint) {
            this.distance = slopePoint.distance;
            this.slope = slopePoint.slope;
        }

        public SlopeSample(SlopePoint slopePoint, float x, float y) {
            this.distance = slopePoint.distance;
            this.slope = slopePoint.slope;
            this.x = x;
            this.y = y;
        }
    }
}
