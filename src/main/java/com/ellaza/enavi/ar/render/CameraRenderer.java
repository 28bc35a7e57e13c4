/*
 * Shows the live camera preview as a full-screen quad. The quad is textured from an external OES
 * texture that a SurfaceTexture fills with preview frames. Raw preview bytes also go to the
 * listener. onSurfaceCreated builds the program, buffers and texture, then releases any held
 * camera and reopens it against the new texture. onPause and onResume release and reopen the
 * camera across the lifecycle. openCamera, onPause and onDrawFrame all synchronise on the
 * renderer, so the camera and surfaceTexture are not swapped mid-frame.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES30;

import com.ellaza.enavi.ar.entity.ArData;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.util.FrameSaver;
import com.ellaza.enavi.ar.util.MapGLUtils;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Camera绘制类
 */
public class CameraRenderer extends RenderGroup implements 
        Camera.PreviewCallback {
    private static final String TAG = "CameraRenderer";
    /**
     * Requested preview size. If the device rejects it, setParameters throws, and openCamera's
     * catch reports the error.
     */
    public static final short PREVIEW_WIDTH = 1280;
    public static final short PREVIEW_HEIGHT = 720;

    /**
     * Positions are already in clip space, so no matrix is applied.
     */
    public static final String VERTEX_SHADER = "attribute vec2 aPosition;"
            + "attribute vec2 aUV;"
            + "varying vec2 uv;"
            + "void main(){"
            + "gl_Position = vec4(aPosition, 0, 1);"
            + "uv = aUV;" + "}";

    /**
     * The extension directive needs its own line, hence the newline right after it. It is required
     * for samplerExternalOES.
     */
    public static final String FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require"
            + "\n"
            + "precision mediump float;"
            + "uniform samplerExternalOES s_texture;"
            + "\n"
            + "varying vec2 uv;"
            + "void main() {"
            + "vec4 color = texture2D( s_texture, uv );"
            + "\n"
            + "gl_FragColor = color;"
            + "}";

    private int program;
    private int positionHandle;
    private int uvHandle;
    private int textureId;

    /**
     * Two triangles, six vertices of two floats each, covering clip space: (-1,1), (-1,-1), (1,-1)
     * and (1,-1), (1,1), (-1,1).
     */
    private float vertexCoords[] = {-1f, 1f, -1f, -1f, 1f, -1f, 1f, -1f, 1f, 1f,
            -1f, 1f};// 顶点坐标

    /**
     * UV per vertex, with v = 0 at the top edge. The top-left vertex (-1,1) samples (0,0), which
     * flips the image vertically relative to GL's bottom-left texture origin.
     */
    private float texCoords[] = {0f, 0f, 0f, 1f, 1f, 1f, 1f, 1f, 1f, 0f, 0f, 0f};// 纹理坐标

    private int vertexBuffer = 0;
    private int texCoordBuffer = 0;

    /**
     * One-shot request shared by all instances. onPreviewFrame clears it before saving, so exactly
     * one frame is written per request.
     */
    public static boolean saveNextFrame = false;
    private SurfaceTexture surfaceTexture;
    private Camera camera;
    private Camera.Parameters cameraParameters;

    /**
     * 创建外置纹理并设置环绕和过滤
     */
    public static int createOesTexture() {
        int[] textures = new int[1];
        GLES30.glGenTextures(1, textures, 0);
        int texture = textures[0];
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MIN_FILTER, (float) GL10.GL_LINEAR);
        GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MAG_FILTER, (float) GL10.GL_LINEAR);
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    public CameraRenderer(Context context) {
        super(context);
    }

    /**
     * Nothing to do: the quad is defined in clip space and needs no projection.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    private void createProgram() {
        // Compiles and links both shaders, then looks up the two attribute locations used each
        // frame.
        program = MapGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionHandle = GLES30.glGetAttribLocation(program, "aPosition");
        uvHandle = GLES30.glGetAttribLocation(program, "aUV");
    }

    /**
     * Synchronized and a no-op while a camera is held, so repeated onResume calls open it only
     * once; onSurfaceCreated releases it first so that it binds to the new texture. It uses
     * textureId from the most recent onSurfaceCreated.
     */
    private synchronized void openCamera() {
        Log.i("Life_cycle " + TAG, "openCamera");
        if (null != camera) {
            Log.i("Life_cycle " + TAG, "mCamera has opened.");
            return;
        }
        try {
            this.camera = Camera.open();
            this.camera.setPreviewCallback(this);
            this.cameraParameters = this.camera.getParameters();
            List<Integer> list = this.cameraParameters.getSupportedPreviewFormats();
            // NV21 is set only when the device lists it; otherwise the device's default preview
            // format stays.
            if (list.contains(ImageFormat.NV21)) {
                this.cameraParameters.setPreviewFormat(ImageFormat.NV21);
            }
            this.cameraParameters.setPreviewSize(PREVIEW_WIDTH,PREVIEW_HEIGHT);
            this.cameraParameters.setFocusMode("continuous-picture");
            this.camera.setParameters(this.cameraParameters);
            // The old SurfaceTexture belongs to an earlier texture name, so it is released before
            // a new one is bound to the current textureId.
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            surfaceTexture = new SurfaceTexture(textureId);
            this.camera.setPreviewTexture(surfaceTexture);
            this.camera.startPreview();
        } catch (Exception e) {
            // Releasing a partly opened camera leaves camera null, so a later openCamera tries
            // again instead of returning early.
            if (this.camera != null) {
                this.camera.release();
                this.camera = null;
            }
            if (this.listener != null) {
                this.listener.onCameraError();
            }
            e.printStackTrace();
        }
    }

    /**
     * Allocates two GL buffers and uploads the quad and the UVs once. onDrawFrame reads both at
     * offset 0.
     */
    protected void createBuffers() {
        int[] glBuffers = new int[2];
        GLES30.glGenBuffers(2, glBuffers, 0);
        this.vertexBuffer = glBuffers[0];
        this.texCoordBuffer = glBuffers[1];
        MapGLUtils.uploadVertexData(vertexCoords, vertexBuffer);
        MapGLUtils.uploadVertexData(texCoords, texCoordBuffer);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.i("Life_cycle " + TAG, "onSurfaceCreated");
        createProgram();
        createBuffers();
        // The texture must exist before openCamera, which wraps it in a SurfaceTexture. onPause
        // runs first so a camera held from an earlier surface is released and rebound; otherwise
        // openCamera would return early.
        textureId = CameraRenderer.createOesTexture();
        onPause();
        openCamera();
    }

    /**
     * 用于释放相机
     */
    public synchronized void onPause() {
        Log.i("Life_cycle " + TAG, "onPause");
        if (this.camera != null) {
            this.camera.setPreviewCallback(null);
            this.camera.release();
            this.camera = null;
            Log.i("Life_cycle " + TAG, "release");
        }
    }

    public void onResume() {
        Log.i("Life_cycle " + TAG, "onResume");
        openCamera();
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        if (surfaceTexture != null) {
            Log.i("Life_cycle " + TAG, "onDrawFrame");
            surfaceTexture.updateTexImage();
            GLES30.glUseProgram(program);//激活指定的程序
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);//激活指定纹理单元
            GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);//绑定外置纹理

            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBuffer);
            GLES30.glVertexAttribPointer(positionHandle, 2, GLES30.GL_FLOAT,
                    false, 0, 0);
            GLES30.glEnableVertexAttribArray(positionHandle);

            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, texCoordBuffer);
            GLES30.glVertexAttribPointer(uvHandle, 2, GLES30.GL_FLOAT, false,
                    0, 0);
            GLES30.glEnableVertexAttribArray(uvHandle);

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, vertexCoords.length / 2);
            GLES30.glDisableVertexAttribArray(positionHandle);
            GLES30.glDisableVertexAttribArray(uvHandle);

            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
            GLES30.glUseProgram(0);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Log.i("Life_cycle " + TAG, "onPreviewFrame");
        if (this.listener != null) {
            listener.updateImage(data);
        } else {
            Camera.Size size = this.cameraParameters.getPreviewSize();
            if (this.listener != null) {
                ArData arData = new ArData();
                ArData arFrameData = arData;
                arFrameData.setType(6);//设置类型(正常情况下相机传入6)
                arFrameData.setFrameHeight(size.height);//设置帧高度
                arFrameData.setFrameWidth(size.width);//设置帧宽度
                arFrameData.setTimestamp(System.currentTimeMillis());//设置当前时间
                arFrameData.setFrame(data);//设置frame
                this.listener.dispatchData(arData);
            }
            // Cleared before saving, so a save that throws does not repeat on every frame.
            if (saveNextFrame) {
                saveNextFrame = false;
                FrameSaver.saveFrame(data, camera);
            }
        }
    }
}
