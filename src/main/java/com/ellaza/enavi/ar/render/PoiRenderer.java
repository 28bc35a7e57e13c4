/*
 * Draws point-of-interest labels as textured quads standing upright in the AR navigation scene,
 * using OpenGL ES. Search results come in through a PoiSearchManager listener and route refreshes
 * through a NaviSessionManager listener; both mark the POI list dirty. Nearby points are merged
 * and a destination entry is appended as the last element. Each frame, onDrawFrame reads the
 * camera and its target, rebuilds the matrix and reprojects dirty POIs. It then fetches or builds
 * a cached label texture for each POI in range, shapes a four-vertex quad facing the view
 * direction, uploads one vertex buffer per quad and draws them all against one shared
 * texture-coordinate buffer. Textures invalidated by the search listener are queued in
 * staleTextureIds and deleted at the start of the next frame on the GL thread.
 */
package com.ellaza.enavi.ar.render;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.ellaza.enavi.ar.NaviSessionManager;
import com.ellaza.enavi.ar.R;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.poi.PoiInfo;
import com.ellaza.enavi.ar.poi.PoiSearchManager;
import com.ellaza.enavi.ar.util.DisBitmapFactory;
import com.ellaza.enavi.ar.util.MapGLUtils;
import com.ellaza.enavi.ar.util.TextBitmapFactory;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.NaviSessionData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PoiRenderer extends RenderGroup {
    private static final String LOG_TAG = "PoiRenderer";

    /**
     * fragment shader
     */
    private final String fragmentShaderSource = "precision mediump float;" +
            "" +
            "uniform sampler2D vTexture;" +
            "varying float aIsIcon;" +
            "" +
            "varying vec2 aCoordinate;" +
            "" +
            "void main(){" +
            "   gl_FragColor = texture2D(vTexture,aCoordinate);" +
            "   gl_FragColor.a=gl_FragColor.a;" +
            "}";

    /**
     * vertex shader
     */
    private final String vertexShaderSource = "attribute vec4 aPosition;" +
            "uniform mat4 mMVPMatrix;" +
            "uniform float isIcon;" +
            "" +
            "attribute vec2 mCoordinate;" +
            "varying vec2 aCoordinate;" +
            "" +
            "varying float aIsIcon;" +
            "void main(){" +
            "   gl_Position = mMVPMatrix*vec4(aPosition.x,aPosition.y,aPosition.z,1.0);" +
            "   gl_PointSize = 18.0;" +
            "   aCoordinate = mCoordinate;" +
            "   aIsIcon = isIcon;" +
            "}";

    /**
     * 纹理坐标数据，每个顶点(u,v)
     */
    private float[] quadVertices = new float[]{
            1, 1,
            0, 1,
            1, 0,
            0, 0

    };

    /**
     * POI点列表
     */
    private ArrayList<PoiInfo> pois;

    /**
     * When true, prepareDrawData recomputes every POI's local coordinates before building quads;
     * search results, route refresh and onDrawFrame's distance check set it, and reprojection
     * clears it.
     */
    private boolean poisDirty = true;

    /**
     * 最后一次更新导航 已行驶 米
     */
    int lastTravelledDistance = 0;

    /**
     * 绘制icon需要的数据id
     */
    private ArrayList<Integer> vertexBufferIds = new ArrayList<>();
    /**
     * Kept parallel to vertexBufferIds: entry i is the texture drawn with quad buffer i, and
     * prepareDrawData rebuilds both lists together.
     */
    private ArrayList<Integer> textureIds = new ArrayList<>();

    /**
     * shader program
     */
    private int program;

    /**
     * attribute
     */
    private int positionAttrib, coordinateAttrib;

    /**
     * uniform
     */
    private int uniformMvpMatrix, iconFlagUniform;

    /**
     * Two-component local (x, y) points from NaviSessionManager; updateMatrix and
     * buildQuadVertices map local y onto the GL z axis.
     */
    private float[] cameraPosition, targetPosition;

    /**
     * mvp matrix
     */
    private float[] mvpMatrix = new float[16];

    /**
     * iconHeight is the quad height in scene units; computeIconOffset overwrites iconWidth from
     * each texture's aspect ratio before it is read.
     */
    private float iconWidth = 10, iconHeight = 20;

    /**
     * Set in onSurfaceChanged and read by updateMatrix to size the frustum at the 0.1 near plane.
     */
    private float aspectRatio, frustumHalfWidth, frustumHalfHeight;

    /**
     * Id of the shared texture-coordinate buffer; 0 means none exists yet, which onSurfaceChanged
     * checks before deleting.
     */
    private int vertexBuffer;

    /**
     * map,缓存纹理id及宽高
     */
    private HashMap<String, float[]> textureCache = new HashMap<>();

    /**
     * 待在GL线程删除的纹理id
     */
    private final ArrayList<Integer> staleTextureIds = new ArrayList<>();

    /**
     * Kept in a field so the listener is registered with NaviSessionManager only once, even when
     * the surface is created again.
     */
    private NaviSessionManager.RouteRefreshListener routeListener;

    /**
     * Runs at the start of each frame on the GL thread, where the context is current; the search
     * listener only queues ids, under the same lock.
     */
    private void deleteStaleTextures() {
        synchronized (staleTextureIds) {
            for (int id : staleTextureIds) {
                GLES20.glDeleteTextures(1, new int[]{id}, 0);
            }
            staleTextureIds.clear();
        }
    }

    public PoiRenderer(Context context) {
        super(context);
    }


    /**
     * 将两个点坐标转换到local后计算距离
     */
    private double distanceBetween(NdsPoint poiPoint, NdsPoint nPoint2) {
        // Planar distance between the first two local coordinates; for example, (0,0) and (3,4)
        // give 5.
        float[] arrayPoint = NaviSessionManager.getInstance().toLocalPoint(poiPoint);
        float[] scenePoint = NaviSessionManager.getInstance().toLocalPoint(nPoint2);
        return Math.sqrt(Math.pow((arrayPoint[0] - scenePoint[0]), 2) + Math.pow(arrayPoint[1] - scenePoint[1], 2));
    }

    /**
     * Deletes the previous frame's quad buffers, then uploads each array in order, so index i in
     * vertexBufferIds lines up with index i in textureIds. Null or empty input leaves no buffers,
     * and the draw loop does nothing.
     */
    private void uploadVertexBuffers(ArrayList<float[]> vertices) {
        //释放上一次生成的顶点缓冲
        for (int id : vertexBufferIds) {
            int[] buffer = new int[]{id};
            GLES30.glDeleteBuffers(1, buffer, 0);
        }
        vertexBufferIds.clear();
        if (vertices == null || vertices.isEmpty()) {
            return;
        }
        // The staging buffer is sized from the first array and reused, since every array from
        // buildQuadVertices holds 12 floats (4 vertices × xyz).
        ByteBuffer bb2 = ByteBuffer.allocateDirect(vertices.get(0).length * 4);
        bb2.order(ByteOrder.nativeOrder());
        FloatBuffer fbb2 = bb2.asFloatBuffer();
        int[] buffers = new int[vertices.size()];
        GLES30.glGenBuffers(vertices.size(), buffers, 0);
        for (int i = 0; i < buffers.length; i++) {
            int buffer = buffers[i];
            // clear() resets the position so each put starts at 0, and position(0) makes
            // glBufferData read from the start.
            fbb2.clear();
            fbb2.put(vertices.get(i));
            fbb2.position(0);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, buffer);
            // Size in bytes is the float count × 4, so 12 floats give 48 bytes.
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, fbb2.capacity() * 4, fbb2,
                    GLES30.GL_STATIC_DRAW);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
            vertexBufferIds.add(buffer);
        }

    }

    /**
     * Builds an upright quad centred at local (x, y): local x becomes GL x, local y becomes GL z,
     * and GL y spans ±iconHeight/2. plus_x and plus_y are the half-width components from
     * computeIconOffset, and quadrantID picks their signs so the quad lies across the camera's
     * view direction. Any flag other than 0–3 yields null, which prepareDrawData skips.
     */
    private float[] buildQuadVertices(float x, float y, float plus_x, float plus_y, float quadrantID) {
        float[] vertices = null;
        // The float flag is truncated to int, so 0f–3f select the cases.
        switch ((int) quadrantID) {
            case 0:
                vertices = new float[]{
                        x - plus_x, -iconHeight / 2, y + plus_y,
                        x + plus_x, -iconHeight / 2, y - plus_y,
                        x - plus_x, iconHeight / 2, y + plus_y,
                        x + plus_x, iconHeight / 2, y - plus_y,

                };
                break;
            case 1:
                vertices = new float[]{
                        x - plus_x, -iconHeight / 2, y - plus_y,
                        x + plus_x, -iconHeight / 2, y + plus_y,
                        x - plus_x, iconHeight / 2, y - plus_y,
                        x + plus_x, iconHeight / 2, y + plus_y,

                };
                break;
            case 2:
                vertices = new float[]{
                        x + plus_x, -iconHeight / 2, y + plus_y,
                        x - plus_x, -iconHeight / 2, y - plus_y,
                        x + plus_x, iconHeight / 2, y + plus_y,
                        x - plus_x, iconHeight / 2, y - plus_y,
                };
                break;
            case 3:
                vertices = new float[]{
                        x + plus_x, -iconHeight / 2, y - plus_y,
                        x - plus_x, -iconHeight / 2, y + plus_y,
                        x + plus_x, iconHeight / 2, y - plus_y,
                        x - plus_x, iconHeight / 2, y + plus_y,
                };
                break;
        }
        return vertices;
    }

    /**
     * 依据poi名称选择背景，并创建Bitmap纹理
     *
     * @param poiInfo poiInfo
     * @return Bitmap纹理数据，包括纹理id，icon宽高
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private float[] buildPoiTexture(PoiInfo poiInfo) {
        // Textures are cached by display name, so POIs that share a name share one texture.
        // Returns [0] the texture id stored as a float, [1] the bitmap width and [2] the bitmap
        // height in pixels.
        float[] textureData;
        String poiName = poiInfo.getDisplayName();
        if (textureCache.containsKey(poiName)) {
            textureData = textureCache.get(poiName);
        } else {
            Bitmap textBitmap = TextBitmapFactory.
                    createTextBitmap(getContext(), poiName, -1, 48, 5);

            Bitmap iconBgBitmap;
            // Entries named like the destination that mergeNearbyPois and updateDestinationPoi
            // create get the destination background.
            if (!TextUtils.isEmpty(poiInfo.getDisplayName()) && poiInfo.getDisplayName().equals("终点")) {
                iconBgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ar_icon_poi_bg_destination);
            } else {
                iconBgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ar_icon_poi_bg_normal);
            }
            // getIndex holds a drawable resource id, as the setIndex(R.drawable...) calls for the
            // destination show.
            Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), poiInfo.getIndex());
            //settings
            float deviation = 3;

            /** 背景坐标 */
            float bgHeight = iconBgBitmap.getHeight();
            float bgWidth = iconBgBitmap.getWidth();
            float centerY = (bgHeight - 8) / 2;
            /** 阴影区域高度 */
            float shadowHeight = bgHeight - 8 - deviation - deviation;
            //约为背景高度的28/66
            float iconHeight = bgHeight * 0.42424244f;
            // Icon and text are both drawn at iconHeight, and each width is scaled by its own
            // bitmap's aspect ratio.
            float iconDrawWidth = iconHeight * ((float) iconBitmap.getWidth() / iconBitmap.getHeight());
            float textDrawWidth = iconHeight * ((float) textBitmap.getWidth() / textBitmap.getHeight());
            float textAreaWidth = textDrawWidth + iconHeight / 2;
            // The layout runs, left to right: rounded shadow cap, text area, background. For
            // example, a 66×66 background and a 200×50 text bitmap give centerY 29, shadowHeight
            // 52, iconHeight 28, textDrawWidth 112, textAreaWidth 126 and iconRight 126+66+26 =
            // 218, so the bitmap is 218×66.
            float iconRight = textAreaWidth + bgWidth + shadowHeight / 2;

            // Float sizes are truncated to int pixels.
            Bitmap icon = Bitmap.createBitmap((int) iconRight, (int) bgHeight, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            //绘制icon阴影
            {
                Canvas canvas = new Canvas(icon);
                paint.setColor(Color.parseColor("#80808080"));
                RectF rectF = new RectF(0, centerY - shadowHeight / 2, shadowHeight, shadowHeight / 2 + centerY);
                // A 180° sweep starting at 90° fills a half-disc, forming the shadow's rounded
                // left end centred at shadowHeight/2.
                canvas.drawArc(rectF, 90, 180, false, paint);


                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                Path path = new Path();
                // The shadow body runs from the arc's centre through the text area to the middle
                // of the background, so the background covers its right end.
                RectF rectF2 = new RectF(shadowHeight / 2, centerY - shadowHeight / 2, shadowHeight / 2 + textAreaWidth + bgWidth / 2, shadowHeight / 2 + centerY);
                canvas.drawRoundRect(rectF2, 0, 0, paint);
                // drawBitmap uses the paint's alpha, so it is reset to opaque after the
                // translucent shadow colour.
                paint.setAlpha(255);
                path.addRect(new RectF(0, iconRight, 0, bgHeight), Path.Direction.CCW);
            }
            //绘制icon本体
            {
                Canvas canvas = new Canvas(icon);
                // Text is centred in the text area, just right of the shadow cap, and vertically
                // on centerY.
                canvas.drawBitmap(textBitmap, null, new RectF(textAreaWidth / 2 - textDrawWidth / 2 + shadowHeight / 2, centerY - iconHeight / 2, textDrawWidth / 2 + textAreaWidth / 2 + shadowHeight / 2, iconHeight / 2 + centerY), paint);
                // The background fills the rightmost bgWidth pixels at full height.
                canvas.drawBitmap(iconBgBitmap, null, new RectF(shadowHeight / 2 + textAreaWidth, 0, iconRight, bgHeight), paint);
                // The icon is centred horizontally on the background and vertically on centerY.
                canvas.drawBitmap(iconBitmap, null, new RectF(shadowHeight / 2 + textAreaWidth + bgWidth / 2 - iconDrawWidth / 2, centerY - iconHeight / 2, shadowHeight / 2 + textAreaWidth + bgWidth / 2 + iconDrawWidth / 2, iconHeight / 2 + centerY), paint);
            }

            DisBitmapFactory.saveBitmap(icon, poiName);
            textureData = new float[3];
            textureData[1] = icon.getWidth();
            textureData[2] = icon.getHeight();
            // Only prepareDrawData calls this, from onDrawFrame, so the texture is created on the
            // GL thread.
            textureData[0] = MapGLUtils.loadTextureWithMipmap(icon, true, false);
            textureCache.put(poiName, textureData);
        }
        return textureData;
    }

    /**
     * 合并25米内的poi点
     */
    private void mergeNearbyPois() {
        // Greedy merge: each POI not yet absorbed absorbs every later POI within 25 local units,
        // and absorbed points never act as anchors, so earlier entries win. For example, with A–B
        // at 20, B–C at 20 and A–C at 40, A absorbs B and C survives. A fresh destination entry is
        // then appended last, which prepareDrawData and updateDestinationPoi rely on.
        if (pois == null) {
            pois = new ArrayList<>();
        }
        // Removals go to a copy so the index loops over pois are not disturbed.
        ArrayList<PoiInfo> keptPois = new ArrayList<>(pois);
        ArrayList<PoiInfo> mergedPois = new ArrayList<>();
        for (int i = 0; i < pois.size(); i++) {
            PoiInfo poi = pois.get(i);
            //跳过已被合并的点
            if (mergedPois.contains(poi)) {
                continue;
            }
            for (int ii = i + 1; ii < pois.size(); ii++) {
                PoiInfo poii = pois.get(ii);
                if (mergedPois.contains(poii)) {
                    continue;
                }
                double d = distanceBetween(poi.getNdsPoint(), poii.getNdsPoint());
                //合并距离
                if (d <= 25) {
                    keptPois.remove(poii);
                    mergedPois.add(poii);
                }
            }
        }
        //目的地
        NdsPoint destNdsPoint = NaviSessionManager.getInstance().getDestPoint();
        PoiInfo dest = new PoiInfo();
        dest.setName("终点");
        dest.setNdsPoint(destNdsPoint);
        dest.setIndex(R.drawable.ar_icon_poi_destination);
        // The list is rewritten in place, so the list object received from PoiSearchManager is
        // itself modified.
        pois.clear();
        pois.addAll(keptPois);
        pois.add(dest);
    }


    /**
     * 根据相机位置与相机朝向点的连线计算icon四边形的偏移量
     *
     * @param data 纹理数据
     * @return 两个float数字和一个象限flag，分别为icon在x中心点偏移量，y中心点偏移量，象限标志
     */
    private float[] computeIconOffset(float[] data) {
        // The direction comes from the camera to its target, not to the POI, so every quad in a
        // frame shares one orientation. For example, camera (0,0), target (3,4) and iconWidth 40
        // give sin 0.8, offset_x 16 and iconOffsetY 12, flag 0. The quad then spans (32,−24),
        // perpendicular to (3,4).
        float camerax = cameraPosition[0];
        float cameray = cameraPosition[1];
        float iconCenterx = targetPosition[0];
        float iconCentery = targetPosition[1];
        // For example, a 218×66 texture with iconHeight 20 gives a width of about 66.06.
        iconWidth = (data[1] / data[2]) * iconHeight;
        int quadrantFlag = -1;
        double distance = Math.sqrt(Math.pow((iconCentery - cameray), 2) + Math.pow((iconCenterx - camerax), 2));
        double sin = Math.abs(iconCentery - cameray) / distance;
        // Ties on an axis fall to the earlier branch; a target straight ahead along +y gives flag
        // 0.
        if (iconCenterx >= camerax && iconCentery >= cameray) {
            quadrantFlag = 0;
        } else if (iconCenterx <= camerax && iconCentery >= cameray) {
            quadrantFlag = 1;
        } else if (iconCenterx >= camerax && iconCentery <= cameray) {
            quadrantFlag = 2;
        } else if (iconCenterx <= camerax && iconCentery <= cameray) {
            quadrantFlag = 3;
        }
        double offset_x = sin * iconWidth / 2;
        // This is the cosine component, so (offset_x, iconOffsetY) has length iconWidth/2.
        double iconOffsetY = Math.sqrt(Math.pow(iconWidth / 2, 2) - Math.pow(offset_x, 2));
        return new float[]{(float) offset_x, (float) iconOffsetY, quadrantFlag};
    }

    /**
     * 根据导航信息更新终点信息
     */
    private void updateDestinationPoi() {
        // Replaces the last entry with a fresh destination when the route's destination differs
        // from it, comparing NdsPoint toString forms. An empty list simply gets the destination
        // added. A last entry with a null point leaves the list unchanged.
        if (pois == null) {
            pois = new ArrayList<>();
        }
        NdsPoint nds = NaviSessionManager.getInstance().getDestPoint();
        PoiInfo last = null;
        if (pois != null && pois.size() > 0) {
            last = pois.get(pois.size() - 1);
        }

        if (last == null || (last.getNdsPoint() != null && !last.getNdsPoint().toString()
                .equals(nds.toString()))) {
            PoiInfo destination = new PoiInfo();
            destination.setName("终点");
            destination.setNdsPoint(nds);
            destination.setIndex(R.drawable.ar_icon_poi_destination);

            if (last != null) {
                pois.remove(last);
            }
            pois.add(destination);
        }
    }

    /**
     * Uploads the four (u,v) pairs that every quad reuses. In buildQuadVertices order, v=1 pairs
     * with the two lower (−iconHeight/2) vertices, and u=1 pairs with the first and third.
     */
    private void createVertexBuffer() {
        ByteBuffer bb2 = ByteBuffer.allocateDirect(quadVertices.length * 4);
        bb2.order(ByteOrder.nativeOrder());
        FloatBuffer fbb2 = bb2.asFloatBuffer();
        fbb2.put(quadVertices);
        fbb2.position(0);
        int[] buffers = new int[1];
        GLES30.glGenBuffers(1, buffers, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, buffers[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, fbb2.capacity() * 4, fbb2, GLES30
                .GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        this.vertexBuffer = buffers[0];
    }

    private void initProgram() {
        // Locations are looked up by the shader variable names; onSurfaceCreated calls this once
        // the new context exists.
        program = MapGLUtils.createProgram(vertexShaderSource, fragmentShaderSource);
        this.uniformMvpMatrix = GLES30.glGetUniformLocation(program, "mMVPMatrix");
        this.coordinateAttrib = GLES30.glGetAttribLocation(program, "mCoordinate");
        this.positionAttrib = GLES30.glGetAttribLocation(program, "aPosition");
        this.iconFlagUniform = GLES30.glGetUniformLocation(program, "isIcon");
    }

    @TargetApi(Build.VERSION_CODES.O)
    private boolean prepareDrawData() {
        // Returning false stops onDrawFrame from binding the program when there is nothing to
        // draw.
        if (pois == null || pois.isEmpty() || NaviSessionManager.getInstance().getSessionData() == null) {
            return false;
        }
        if (poisDirty) {
            for (int i = 0; i < pois.size(); i++) {
                PoiInfo info = pois.get(i);
                // The last entry is the destination, so it uses plain local conversion, while the
                // others go through updatePoiPoints.
                if (i == pois.size() - 1) {
                    //遍历获取目的地投影点
                    info.setScreenCoordinates(NaviSessionManager.getInstance().toLocalPoint(info.getNdsPoint()));
                } else {
                    info.setScreenCoordinates(NaviSessionManager.getInstance().updatePoiPoints(info.getNdsPoint()));
                }
            }
            poisDirty = false;
        }
        float[] screenCoordinates;
        // Cleared every frame and refilled in step with vertices, so the draw loop's indexes
        // match.
        textureIds.clear();
        ArrayList<float[]> vertices = new ArrayList<>();
        for (int i = 0; i < pois.size(); i++) {
            screenCoordinates = pois.get(i).getScreenCoordinates();
            float x = screenCoordinates[0];
            float y = screenCoordinates[1];
            //camera与icon的距离
            double ratio = Math.sqrt(Math.pow(Math.abs(x - cameraPosition[0]), 2) + Math.pow(Math
                    .abs(y - cameraPosition[1]), 2));
            float minDistance = 0;
            float maxDistance = 300;
            if (ratio < minDistance || ratio > maxDistance) {
                continue;
            }
            // Called for each POI in range every frame; after the first build, the cache returns
            // the stored texture.
            float[] textureData = buildPoiTexture(pois.get(i));
            float[] offsets = computeIconOffset(textureData);
            float[] vertexData = buildQuadVertices(x, y, offsets[0], offsets[1],
                    offsets[2]);
            if (vertexData != null) {
                textureIds.add((int) textureData[0]);
                vertices.add(vertexData);
            }
        }
        // Uploaded every frame because the quad orientation follows the camera.
        uploadVertexBuffers(vertices);
        return true;
    }


    /**
     * The eye sits at the camera and looks at the target, both at height −32 on GL y, so the view
     * is horizontal with +y up. Local (x, y) maps to GL (x, z), the model matrix is identity, and
     * the frustum spans 0.1 to 200. mvpMatrix = P·V·M.
     */
    protected void updateMatrix() {
        float[] mModelMatrix = new float[16];
        float[] mViewMatrix = new float[16];
        float[] mProjectionMatrix = new float[16];
        float[] temp = new float[16];

        float height = -32;
        Matrix.setLookAtM(mViewMatrix, 0, cameraPosition[0], height, cameraPosition[1],
                targetPosition[0], height, targetPosition[1], 0, 1, 0);

        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.frustumM(mProjectionMatrix, 0, -frustumHalfWidth, frustumHalfWidth, -frustumHalfHeight,
                frustumHalfHeight, 0.1f, 200);
        Matrix.multiplyMM(temp, 0, mViewMatrix, 0, mModelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, mProjectionMatrix, 0, temp, 0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Runs before the readiness check, so queued textures are freed even when nothing is
        // drawn.
        deleteStaleTextures();
        NaviSessionManager navi = NaviSessionManager.getInstance();

        if (!navi.isReady()) {
            Log.i(LOG_TAG,"导航结束");
            return;
        }
        cameraPosition = navi.getCamPosition();
        targetPosition = navi.getCamTarget();
        if (cameraPosition == null || targetPosition == null) {
            return;
        }
        NaviSessionData sessionData = navi.getSessionData();
        if (sessionData != null) {
            // Metres travelled, as stored in lastTravelledDistance.
            int distance = sessionData.travelledDistance;
            //导航信息更新或行驶路段变化100m，或当前是第一次导航
            if (poisDirty || lastTravelledDistance < distance - 100 || lastTravelledDistance == 0) {
                lastTravelledDistance = distance;
                poisDirty = true;
            }
            //放在绘制之前，已保证绘制时是同一按帧进行的矩阵运算
            updateMatrix();
            // Uses the camera and matrix from this same frame.
            boolean mPoiSearchFinish = prepareDrawData();

            if (mPoiSearchFinish) {
                attribIndex = 0;
                GLES20.glUseProgram(program);
                GLES20.glUniformMatrix4fv(uniformMvpMatrix, 1, false, mvpMatrix, 0);

                // The pointer captures the buffer bound at call time with offset 0, so binding
                // must come first; unbinding afterwards keeps the recorded pointer.
                GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBuffer);
                enableAttrib();
                GLES20.glVertexAttribPointer(coordinateAttrib, 2, GLES20.GL_FLOAT, false, 0, 0);
                GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

                // The loop is bounded by vertexBufferIds, which runs parallel to textureIds.
                for (int i = 0; i < vertexBufferIds.size(); i++) {
                    int textureId = textureIds.get(i);
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                    GLES30.glUniform1f(iconFlagUniform, 1f);
                    GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBufferIds.get(i));
                    enableAttrib();
                    GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 0, 0);
                    GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

                    // Four vertices as a strip draw two triangles.
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                }
                disableAttribs();

                GLES20.glUseProgram(0);
            }
        }
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        aspectRatio = (float) width / height;
        float angleOfView = 60;
        // At the 0.1 near plane this gives a half-height of about 0.1732, a vertical field of view
        // of 120°. For example, a 1080×1920 surface has aspect 0.5625 and a half-width of about
        // 0.0974.
        frustumHalfHeight = 0.1f * (float) Math.tan(Math.toRadians(angleOfView));
        frustumHalfWidth = aspectRatio * frustumHalfHeight;

        // Runs on every size change, replacing the previous texture-coordinate buffer.
        if (vertexBuffer != 0) {
            GLES30.glDeleteBuffers(1, new int[]{vertexBuffer}, 0);
        }
        createVertexBuffer();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        initProgram();
        // A new context invalidates the old ids, so this keeps onSurfaceChanged from deleting an
        // id that belongs to the old context.
        vertexBuffer = 0;
        pois = PoiSearchManager.getInstance().getResults();
        poisDirty = true;
        // Cached texture ids and queued deletions belong to the old context, so both are dropped
        // rather than deleted.
        textureCache.clear();
        synchronized (staleTextureIds) {
            staleTextureIds.clear();
        }
        mergeNearbyPois();
        // The listener queues every cached texture for deletion on the GL thread instead of
        // deleting it here. A null result list becomes an empty list holding only the destination
        // once mergeNearbyPois runs.
        PoiSearchManager.getInstance().setListener(new PoiSearchManager.SearchListener() {
            @Override
            public void onResults(ArrayList<PoiInfo> poiInfos) {
                Log.i(LOG_TAG,"onSearchResult pois:" + (poiInfos == null ? null + "" : poiInfos.size()));
                pois = poiInfos;
                poisDirty = true;
                synchronized (staleTextureIds) {
                    for (float[] data : textureCache.values()) {
                        staleTextureIds.add((int) data[0]);
                    }
                }
                textureCache.clear();
                mergeNearbyPois();
            }
        });
        if (routeListener == null) {
            routeListener = new NaviSessionManager.RouteRefreshListener() {
                @Override
                public void onRouteRefresh() {
                    // Swaps in the new destination, then marks the list dirty so the next frame
                    // reprojects it.
                    PoiRenderer.this.updateDestinationPoi();
                    PoiRenderer.this.poisDirty = true;
                }
            };
            NaviSessionManager.getInstance().addRouteListener(routeListener);
        }
    }

}
