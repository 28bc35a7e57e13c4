/*
 * Shows a video stream from a connected client as a full-screen background, and forwards raw
 * frames to AdasCore. When the client connects, it gets a Surface built on an external OES
 * texture. onDrawFrame then latches the newest image into that texture and draws it as two
 * triangles covering clip space. Alongside this, a reader thread copies YV12 frames from the
 * client into one shared buffer and passes them to AdasCore. The client and the GL resources are
 * both created in onSurfaceCreated. attachSurface and onDrawFrame are synchronized so the
 * SurfaceTexture is never swapped in the middle of a draw.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.opengl.GLES11Ext;
import android.opengl.GLES30;
import android.view.Surface;

import com.zallalor.bean.DvrProp;
import com.zallalor.bean.DvrStatus;
import com.zallalor.bean.GpsInfo;
import com.zallalor.bean.PlayItem;
import com.zallalor.cs.CoreClient;
import com.zallalor.cs.DvrMonitor;
import com.zallalor.cs.IClient;
import com.zallalor.cs.ICoreClientCallback;
import com.ellaza.enavi.ar.entity.ArData;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.util.FrameSaver;
import com.ellaza.enavi.ar.util.MapGLUtils;
import com.ellaza.hamster.AdasCore;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraRenderer2 extends RenderGroup implements Camera.PreviewCallback {
    private static final String TAG = "CameraRenderer2";
    /**
     * The preview size in pixels; frameBuffer is sized from these two values, so changing them
     * changes how many bytes each readYV12 call receives.
     */
    public static final short previewWidth = 1280;
    public static final short previewHeight = 720;
    /**
     * One-shot static flag: the next preview frame handled without a listener is saved, and the
     * flag is cleared before saving.
     */
    public static boolean saveFrame = false;
    private Camera camera;
    private Camera.Parameters
            parameters;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int program;
    private int positionLocation;
    private int uvLocation;

    /**
     * Passes 2D positions straight to clip space with no matrix, so the quad fills the whole
     * viewport.
     */
    public static final String vertexShader =
        "attribute vec2 aPosition;" +
        "attribute vec2 aUV;" +
        "varying vec2 uv;" +
        "void main(){" +
        "gl_Position = vec4(aPosition, 0, 1);" +
        "uv = aUV;" +
        "}";
    /**
     * Samples an external OES texture, the kind a SurfaceTexture fills, which needs the extension
     * directive and samplerExternalOES instead of sampler2D.
     */
    public static final String fragmentShader =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;" +
            "uniform samplerExternalOES s_texture;\n" +
            "varying vec2 uv;" +
                    "void main() {" +
                    "vec4 color = texture2D( s_texture, uv );\n" +
                    "gl_FragColor = color;" +
                    "}";
    private int textureId;
    /**
     * Two triangles spanning -1..1 on both axes; 12 floats with 2 components each give the 6
     * vertices drawn in onDrawFrame.
     */
    private float[] vertexCoords = new float[]{
            -1, 1,
            -1, -1,
            1, -1,
            1, -1,
            1, 1,
            -1, 1
    };
    /**
     * Paired with vertexCoords so the top-left clip corner (-1,1) gets uv (0,0), which puts image
     * row 0 at the top of the screen.
     */
    private float[] texCoords = new float[]{
            0, 0,
            0, 1,
            1, 1,
            1, 1,
            1, 0,
            0, 0
    };
    private int vertexBuffer = 0;
    private int texCoordBuffer = 0;
    private IClient client;
    /**
     * Volatile because the connect and disconnect callbacks replace or clear it while the reader
     * loop polls it to decide whether to stop.
     */
    private volatile Thread readerThread;
    // One YV12 frame at the preview size
    private byte[] frameBuffer = new byte[previewWidth * previewHeight * 3 / 2];

    public CameraRenderer2(Context context) {
        super(context);
    }

    /**
     * Generates one texture name and binds it as GL_TEXTURE_EXTERNAL_OES with linear filtering and
     * edge clamping; needs a current GL context and leaves the texture bound.
     */
    public static int createOesTexture() {
        int[] ids = new int[1];
        GLES30.glGenTextures(1, ids, 0);
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, ids[0]);
        GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        return ids[0];
    }

    private void initProgram() {
        program = MapGLUtils.createProgram(vertexShader, fragmentShader);
        positionLocation = GLES30.glGetAttribLocation(program, "aPosition");
        uvLocation = GLES30.glGetAttribLocation(program, "aUV");
    }

    /**
     * Does nothing until a client exists. It releases any earlier Surface and SurfaceTexture
     * before wrapping textureId again, so a reconnect does not keep the old pair alive.
     */
    private synchronized void attachSurface() {
        if (client != null) {
            if (surface != null) {
                surface.release();
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            surfaceTexture = new SurfaceTexture(textureId);
            surface = new Surface(surfaceTexture);
            client.addSurface(surface);
        }
    }

    /**
     * Creates one buffer for positions and one for UVs and fills both once; onDrawFrame binds them
     * by these ids.
     */
    protected void initBuffers() {
        int[] bufferIds = new int[2];
        GLES30.glGenBuffers(2, bufferIds, 0);
        vertexBuffer = bufferIds[0];
        texCoordBuffer = bufferIds[1];
        MapGLUtils.uploadVertexData(vertexCoords, vertexBuffer);
        MapGLUtils.uploadVertexData(texCoords, texCoordBuffer);
    }

    /**
     * Only detaches the current surface from the client; the surface, texture, client and reader
     * thread are kept.
     */
    public void pause() {
        Log.i("Life_cycle CameraRenderer2", "onPause");
        if (client != null) {
            client.removeSurface(surface);
        }
        Log.i("Life_cycle CameraRenderer2", "release");
    }

    public void resume() {
        Log.i("Life_cycle CameraRenderer2", "onResume");
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.i("Life_cycle CameraRenderer2", "onSurfaceCreated");
        // A recreated surface replaces the monitor and client of the previous one.
        if (dvrMonitor != null) {
            dvrMonitor.unregister();
        }
        if (client != null) {
            client.release();
        }
        // The callback and the listener are field initializers, so they already exist when the
        // client and the monitor are built here.
        client = new CoreClient(getContext(), clientCallback);
        dvrMonitor = new DvrMonitor(getContext(), dvrListener);
        dvrMonitor.register();
        // The program, buffers and texture are made again on every call, on the context that is
        // current now.
        initProgram();
        initBuffers();
        textureId = createOesTexture();
    }

    private  ICoreClientCallback clientCallback = new ICoreClientCallback() {
        @Override
        public void onTurnSignal(int direction) {

        }

        @Override
        public void onHomeBack() {

        }

        @Override
        public void onFormatTFIng() {

        }

        @Override
        public void onFormatTFComplete() {

        }

        @Override
        public void onPathed(List<GpsInfo> trackGpsInfos) {

        }

        @Override
        public void onIsAvailable(boolean isAvailable) {

        }

        @Override
        public void onAny(byte[] data) {

        }

        @Override
        public void onFwVersion(String fwVersion) {

        }

        @Override
        public void onDvrStatus(DvrStatus dvrStatus, DvrProp dvrProp) {

        }

        @Override
        public void onLocation(Location location) {

        }

        @Override
        public void onDvrKey(int keyCode) {

        }

        @Override
        public void onPlaying(int eventCode, int extraCode) {

        }

        @Override
        public void onPlayBack(boolean enter) {

        }

        @Override
        public void onLoadPlayBack(int sumN, int fromIndex, List<PlayItem> playItems) {

        }

        @Override
        public void onDisconnect() {
            Log.i(TAG, "onDisconnect");
            // Clearing readerThread makes the running loop see that it is no longer the current
            // reader, so it leaves at its next check.
            readerThread = null;
        }

        @Override
        public void onConnect() {
            Log.i(TAG, "onConnect");
            // Opens the client's memory file with argument 1 before the surface is attached and
            // the reader starts pulling frames.
            client.openMemoryFile(1);
            attachSurface();
            // A new thread replaces any earlier one, and the earlier loop exits because
            // readerThread no longer points at it.
            readerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Exits when client becomes null or this thread is no longer readerThread. The
                    // same frameBuffer array is refilled
                    // and handed to updateImage every time. The 50 ms sleep limits forwarding to
                    // about 20 frames per second.
                    while (true) {
                        if (client == null || readerThread != Thread.currentThread()) {
                            break;
                        }
                        // When readYV12 returns 0 or less there is no sleep, so the loop polls
                        // again at once.
                        if (client.readYV12(frameBuffer) > 0) {
                            try {
                                Thread.sleep(50);
                                AdasCore.getInstance().updateImage(frameBuffer);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }, "Thread(readYV12)");
            readerThread.start();
        }

        @Override
        public void onSaveComplete(String pathname) {

        }

        @Override
        public void onCSCreate() {
            // Selects index 0 once the client reports creation; onAkDvrAttached does the same
            // whenever a device attaches.
            client.select(0);
        }

        @Override
        public void onCSDestory() {

        }
    };

    /**
     * On attach, reselects index 0 if a client exists; on detach, only logs.
     */
    DvrMonitor.OnDvrListener dvrListener = new DvrMonitor.OnDvrListener() {
        @Override
        public void onAkDvrAttached(int index) {
            android.util.Log.e("YT_CAMREA", "onAkDvrAttached");
            Log.i(TAG, "onAkDvrAttached");
            if (client != null) {
                client.select(0);
            }
        }

        @Override
        public void onAkDvrDetached(int index) {
            Log.i(TAG, "onAkDvrDetached");
            android.util.Log.e("YT_CAMREA", "onAkDvrDetached");
        }
    };

    private DvrMonitor dvrMonitor;

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
            GLES30.glUseProgram(program);
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBuffer);
            GLES30.glVertexAttribPointer(positionLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
            GLES30.glEnableVertexAttribArray(positionLocation);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, texCoordBuffer);
            GLES30.glVertexAttribPointer(uvLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
            GLES30.glEnableVertexAttribArray(uvLocation);
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, vertexCoords.length / 2);
            GLES30.glDisableVertexAttribArray(positionLocation);
            GLES30.glDisableVertexAttribArray(uvLocation);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
            GLES30.glUseProgram(0);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (listener != null) {
            listener.updateImage(data);
        } else {
            Camera.Size size = parameters.getPreviewSize();
            if (listener != null) {
                ArData arData = new ArData();
                arData.setType(6);
                arData.setFrameHeight(size.height);
                arData.setFrameWidth(size.width);
                arData.setTimestamp(System.currentTimeMillis());
                arData.setFrame(data);
                listener.dispatchData(arData);
            }
            if (saveFrame) {
                saveFrame = false;
                FrameSaver.save(data, camera);
            }
        }
    }
}
