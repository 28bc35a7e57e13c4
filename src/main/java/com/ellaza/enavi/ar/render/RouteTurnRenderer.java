/*
 * Draws an animated, textured turn-arrow mesh and steers the camera correction for turn icons 8
 * and 9. updateVertices fetches a mesh from NaviSessionManager, hands it to setSceneMatrix and
 * uploads it to the GL buffer. Each frame, onDrawFrame does the following in order: it updates
 * turnAdjust and the cached MVP through updateAdjust, steps the RenderGroup fade, scrolls the
 * texture's U coordinate, draws triangles and then calls RenderGroup's draw, which also holds a
 * TurnRenderer child. onRouteReset and resetRoute zero turnAdjust and enable or fade the renderer.
 * onSurfaceCreated must run first so the program, buffers and texture exist.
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
import com.ellaza.enavi.ar.util.CameraTurnUtil;
import com.ellaza.enavi.ar.util.MapGLUtils;
import com.ellaza.enavi.ar.util.MvpMatrix;
import com.ellaza.navi.NaviSessionData;

import org.greenrobot.eventbus.Subscribe;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 路径转弯 AR 箭头渲染
 */
public class RouteTurnRenderer extends RenderGroup{
    private static final String TAG = "RouteTurnRenderer";
    /**
     * Each vertex has position xyz, texture uv and a distance: the stride is 24 bytes, uv starts
     * at byte 12 and distance at byte 20.
     */
    public static final int FLOATS_PER_VERTEX = 6;
    /**
     * Milliseconds the texture takes to scroll one full U unit.
     */
    public static final int DURATION_SCALE = 300;

    /**
     * With isTest at 1.0, positions skip the MVP and the fragment shader paints translucent red.
     * No value is set for it here, so it keeps GL's default of 0 and the textured path runs.
     */
    public static final String VERTEX_SHADER = "#version 300 es\n" +
            "uniform mat4 uMVPMatrix;" +
            "uniform float isTest;" +
            "in vec3 aPosition;" +
            "in vec2 aUV;" +
            "in float aDistance;" +
            "out float transferIsTest;" +
            "out vec2 position;" +
            "out vec2 uv;" +
            "out float rDistance;" +
            "void main(){" +
            "if(isTest==1.0){" +
            "   gl_Position = vec4(aPosition, 1);" +
            "}else{" +
            "   uv = aUV;" +
            "   vec4 pos = uMVPMatrix * vec4(aPosition, 1);" +
            "   gl_Position = pos;" +
            "   position = vec2(pos.x / pos.w, pos.y / pos.w);" +
            "   rDistance = aDistance;" +
            "}" +
            "transferIsTest = isTest;" +
            "}";

    /**
     * Per-vertex distance sets visibility: hidden at 0 or below and at 50 or above, fading out
     * between 30 and 50 and in between 0 and 2. For example, 40 gives 1 − 10/20 = 0.5 and 1 gives
     * 0.5. This is then multiplied by texture alpha, uMaxAlpha and alphaRatio.
     */
    public static final String FRAGMENT_SHADER = "#version 300 es\n" +
            "precision highp float;" +
            "uniform sampler2D s_texture;" +
            "\n" +
            "uniform float uOffsetU;" +
            "uniform float alphaRatio;" +
            "uniform float uMaxAlpha;" +
            "in vec2 position;" +
            "\n" +
            "in float transferIsTest;" +
            "in vec2 uv;" +
            "\n" +
            "in float rDistance;" +
            "\n" +
            "out vec4 fragColor;" +
            "void main() {" +
            "if(transferIsTest==1.0){" +
            "fragColor = vec4(1.0, 0.0, 0.0, 0.5);" +
            "}else{" +
            "float alpha = 1.0;" +
            "float maxShow = 50.0;" +
            "float maxShowShadow = 30.0;" +
            "float minShow = 0.0;" +
            "float minShowShadow = 2.0;" +
            "if (rDistance >= maxShow || rDistance <= minShow){" +
            "alpha = 0.0;" +
            "} else if (rDistance > maxShowShadow){" +
            "alpha = (1.0 - (rDistance - maxShowShadow) / (maxShow - maxShowShadow));" +
            "} else if (rDistance < minShowShadow && rDistance > minShow){" +
            "alpha = (rDistance - minShow) / (minShowShadow - minShow);" +
            "}" +
            "vec4 color = texture( s_texture, vec2(uv.s + uOffsetU, uv.t));\n" +
            "vec4 color2 = vec4(color.r, color.g, color.b, alpha * color.a * uMaxAlpha);" +
            "color2.a = color2.a*alphaRatio;" +
            "fragColor  = color2;" +
            "}" +
            "}";


    private float[] vertices;
    private int vbo=0;
    /**
     * Time from the end of the last drawn frame to the start of this one. Frames that return early
     * for lack of vertices don't refresh lastFrameTime, so their time adds up into one larger
     * step.
     */
    private long elapsedMillis=0;
    private long lastFrameTime = System.currentTimeMillis();
    /**
     * Current U shift of the arrow texture, decreasing over time.
     */
    private float scrollOffset=0.0f;
    private float alpha=1.0f;

    private int texture;
    /**
     * Running camera correction passed to setMode and getFrameMatrix. It is reset to 0 on reroute,
     * by resetRoute, and whenever the turn icon is not 8 or 9.
     */
    private int turnAdjust;
    /**
     * Cached result of getMatrix. onDrawFrame uploads this field, so updateAdjust must refresh it
     * before drawing.
     */
    private float[] mvpMatrix=new float[16];
    private int program;
    private int mvpLocation;
    private int offsetULocation;
    private int maxAlphaLocation;
    private int alphaRatioLocation;
    private int positionLocation;
    private int uvLocation;
    private int distanceLocation;
    private float aspectRatio;

    private boolean isLeft;


    public RouteTurnRenderer(Context context) {
        super(context);
        // 自动显示
        setVisible(true);
        addChild(new TurnRenderer(context));
    }

    /**
     * Without session data, or for icons other than 8 and 9, the correction is 0. Otherwise
     * CameraTurnUtil gets the aspect ratio and the current correction, and the returned step is
     * added, so the correction builds up frame by frame.
     */
    private void updateAdjust(){
        NaviSessionData sessionData = NaviSessionManager.getInstance().getSessionData();
        if (sessionData == null) {
            turnAdjust = 0;
        }else if (sessionData.turnIcon!=8 && sessionData.turnIcon!=9){
            // 不转向调头类型的直接移动0
            turnAdjust = 0;
        }else {
            // 根据左转或者右转矫正方向
            CameraTurnUtil.updateCameraScreenPos(aspectRatio,turnAdjust);
            int adjust = CameraTurnUtil.computeCameraAdjust(isLeft,turnAdjust);
            turnAdjust += adjust;
            Log.i("DebugAdjust", "adjust="+adjust+",laseAdjust="+turnAdjust);
        }
        NaviSessionManager.getInstance().setMode(turnAdjust);
        // The return value is ignored; the call refreshes mvpMatrix with the new turnAdjust.
        getMatrix();
    }

    private void uploadVertices(){
        if(vertices!=null && vertices.length>0) {
            // The raw mesh goes to the session manager before the GL upload.
            NaviSessionManager.getInstance().setSceneMatrix(vertices);
            MapGLUtils.uploadVertexData(vertices,vbo);
        }
    }

    private void initProgram(){
        program = MapGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mvpLocation = GLES30.glGetUniformLocation(program,"uMVPMatrix");
        offsetULocation = GLES30.glGetUniformLocation(program,"uOffsetU");
        maxAlphaLocation = GLES30.glGetUniformLocation(program,"uMaxAlpha");
        positionLocation = GLES30.glGetAttribLocation(program,"aPosition");
        uvLocation = GLES30.glGetAttribLocation(program,"aUV");
        distanceLocation = GLES30.glGetAttribLocation(program,"aDistance");
        // fade
        alphaRatioLocation = GLES30.glGetUniformLocation(program, "alphaRatio");
    }

    protected void initBuffers() {
        int[] vboIds = new int[1];
        GLES30.glGenBuffers(1,vboIds,0);
        vbo = vboIds[0];

        // Reuses vboIds for a second buffer, holding the fixed four-vertex quad from
        // arrowVertices, uploaded once.
        GLES30.glGenBuffers(1,vboIds,0);
        arrowVbo = vboIds[0];
        MapGLUtils.uploadVertexData(arrowVertices, arrowVbo);
    }

    public void setAlphaByDistance(float distanceLimitPoint) {
        float closerDis = 150.0f;
        if (distanceLimitPoint < closerDis && distanceLimitPoint > 0) {
            alpha = 1.0f;
        } else if(distanceLimitPoint <= 0){
            alpha = 1.0f;
        } else {

            alpha = 1.0f;
        }
    }

    // 更新转弯箭头形状实现接口
    public void updateVertices(float remainDistance,boolean isLeftTurn,boolean isTurnAround){
        this.isLeft = isLeftTurn;
        // 调用接口获取mesh
        float []turnMesh = NaviSessionManager.getInstance().getRouteMesh(remainDistance,isLeftTurn,isTurnAround);
        if (turnMesh!=null && turnMesh.length!=0){
            vertices = new float[turnMesh.length];
            System.arraycopy(turnMesh,0,vertices, 0,turnMesh.length);
        }else {
            // A null or empty mesh becomes one zeroed 6-float vertex. That passes onDrawFrame's
            // emptiness check, so adjustment, fade and the parent draw still run, while a single
            // vertex forms no triangle.
            vertices=new float[FLOATS_PER_VERTEX];
        }
        uploadVertices();
    }
    
    // 重新规划
    @Subscribe
    public void onRouteReset(){
        // 调整处理
        turnAdjust = 0;
        // Only a disabled renderer is re-enabled, with fadeIn set so the fade runs toward visible.
        if (!isEnabled()){
            setEnabled(true);
            fadeIn = true;
        }

    }

    // region 转向箭头
    private float[] arrowVertices = {
        0.0f,-0.5f,-0.0f,
        0.5f,-0.5f,-0.0f,
        0.0f, 0.5f,-0.0f,
        0.5f, 0.5f,-0.0f,
    };
    private int arrowVbo=0;
    @Override
    public float[] getMatrix(){
        float[] modelMatrix = new float[16];
        float[] viewMatrix = NaviSessionManager.getInstance().getFrameMatrix(turnAdjust);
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
                n, 200);

        // 计算MVP矩阵
        mvpMatrix = MvpMatrix.multiplyMatrices(
                MvpMatrix.multiplyMatrices(modelMatrix, viewMatrix),
                projectionMatrix);

        return mvpMatrix;
    }

    /**
     * Clears the session view matrix. An enabled, visible renderer starts fading out, an enabled
     * but invisible one is disabled at once, and a disabled one is left as it is.
     */
    public void resetRoute() {
        NaviSessionManager.getInstance().setViewMatrix(null);
        // 回正处理
        turnAdjust = 0;
        if (!isEnabled()){
            return;
        }else{
            if (this.isVisible()) {
                fadeIn = false;
            } else {
                setEnabled(false);
            }
        }
    }

    // endregion
    @Override
    public void onDrawFrame(GL10 gl) {
        long currentTime = System.currentTimeMillis();
        elapsedMillis = currentTime - lastFrameTime;

        if (vertices==null||vertices.length==0){
            Log.i(TAG, "vertices is null.");
            return;
        }
        // region 动画处理
        updateAdjust();
        // The fade steps only while visible; alphaRatio then carries fadeProgress, otherwise a
        // fixed 1.
        if (isVisible()){
            updateFade();
            finishFade();
        }
        
        // endregion
        GLES30.glUseProgram(program);

        if (isVisible()){
            GLES20.glUniform1f(alphaRatioLocation, fadeProgress);
        }else{
            GLES20.glUniform1f(alphaRatioLocation, 1.0f);
        }

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D,texture);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,vbo);
        // Vertices Position
        GLES30.glVertexAttribPointer(positionLocation,3,GLES30.GL_FLOAT,false, FLOATS_PER_VERTEX*4,0);
        GLES30.glEnableVertexAttribArray(MapGLUtils.counter);
        // UV
        GLES30.glVertexAttribPointer(uvLocation,2,GLES30.GL_FLOAT,false,FLOATS_PER_VERTEX*4,3*4);
        GLES30.glEnableVertexAttribArray(MapGLUtils.counter+1);
        //distance
        GLES30.glVertexAttribPointer(distanceLocation,1,GLES30.GL_FLOAT,false,FLOATS_PER_VERTEX*4,5*4);
        GLES30.glEnableVertexAttribArray(MapGLUtils.counter+2);

        // MVP矩阵传入GL
        GLES30.glUniformMatrix4fv(mvpLocation,1,false,mvpMatrix,0);
        // Sixty milliseconds subtracts 0.2. Adding 1 below −1 keeps the value bounded, and with
        // GL_REPEAT a shift of exactly 1 samples the same texels, so the wrap is invisible.
        scrollOffset -= (float)elapsedMillis/DURATION_SCALE;
        if (scrollOffset< -1.0f){
            scrollOffset+=1.0f;
        }
        GLES30.glUniform1f(offsetULocation,scrollOffset);
        GLES30.glUniform1f(maxAlphaLocation,alpha);
        
        // One vertex per 6 floats, drawn as separate triangles.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES,0,vertices.length/FLOATS_PER_VERTEX);
        GLES30.glDisableVertexAttribArray(MapGLUtils.counter);
        GLES30.glDisableVertexAttribArray(MapGLUtils.counter+1);
        GLES30.glDisableVertexAttribArray(MapGLUtils.counter+2);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glUseProgram(0);
        
        lastFrameTime = System.currentTimeMillis();
        
        
        // Runs after this draw has unbound its buffer and program.
        super.onDrawFrame(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Reset so the gap since the last frame does not make the scroll jump.
        lastFrameTime = System.currentTimeMillis();
        // 计算宽高比
        aspectRatio = (float)width/height;
        super.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The program and buffers must exist before the texture load and before any later upload
        // targets vbo.
        initProgram();
        initBuffers();
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(),R.mipmap.route_arrow_direct);
        // GL_REPEAT wrapping lets uOffsetU push U outside 0 to 1 and tile the arrow texture along
        // the mesh.
        texture = MapGLUtils.loadTexture(bitmap, true, GLES30.GL_REPEAT, GLES30.GL_REPEAT);
        lastFrameTime = System.currentTimeMillis();
        super.onSurfaceCreated(gl, config);
    }

}
