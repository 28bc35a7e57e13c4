/*
 * Sets up an offscreen EGL pbuffer with an OpenGL ES 2 context created by SharedGLContext, and
 * makes it current on the calling thread so GL calls on that thread draw into it. The order is
 * setupGL, then drawing and onDrawFrameEnd for each frame, then releaseGL; the other methods use
 * mEgl, which setupGL assigns. EGL failures are only logged. setupGL returns early when there is
 * no display or config, leaving the context and surface unset.
 */
package com.ellaza.map;

import android.util.Log;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.SharedGLContext;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class SurfaceGLHelper {

    private static final String TAG = "[SurfaceGLHelper]";

    private EGL10 mEgl;
    private EGLConfig mEglConfig;
    private EGLDisplay mEglDisplay = EGL10.EGL_NO_DISPLAY;
    private EGLContext mEglContext = EGL10.EGL_NO_CONTEXT;
    private EGLSurface mEglSurface = EGL10.EGL_NO_SURFACE;
    /**
     * Placeholders that setupGL replaces with its arguments before the surface is created.
     */
    private int mSurfaceWidth = 100;
    private int mSurfaceHeight = 100;
    
    // for offscreen rendering into a pbuffer surface
    public void setupGL(int width, int height) {
        Log.d(TAG, "[setupGL] before");

        mSurfaceHeight = height;
        mSurfaceWidth = width;

        // Value of the EGL_OPENGL_ES2_BIT renderable-type flag, which EGL10 does not define.
        int EGL_OPENGL_ES2_BIT = 0x0004;
        int none = EGL10.EGL_NONE;

        mEgl = (EGL10) EGLContext.getEGL();
        mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        checkEglError("eglGetDisplay");
        if (mEglDisplay == EGL10.EGL_NO_DISPLAY) {
            Logger.e(TAG, "[setupGL] no egl display");
            return;
        }

        int[] verison = new int[2];
        mEgl.eglInitialize(mEglDisplay, verison);
        checkEglError("eglInitialize");
        Log.d(TAG, "egl version is " + verison[0] + "." + verison[1]);
        Log.d(TAG, "egl version is " + mEgl.eglQueryString(mEglDisplay, EGL10.EGL_VERSION));

        // Asks for a pbuffer-capable RGB config with at least 24 depth bits that can render ES 2.
        // Only the first match is kept.
        int[] attribList = {
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_DEPTH_SIZE, 24,
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                none
        };

        EGLConfig[] configList = new EGLConfig[1];
        int[] configCount = new int[1];
        mEgl.eglChooseConfig(mEglDisplay, attribList, configList, 1, configCount);
        checkEglError("eglChooseConfig");
        if (configCount[0] <= 0 || configList[0] == null) {
            Logger.e(TAG, "[setupGL] no egl config");
            return;
        }

        mEglConfig = configList[0];
        mEglContext = new SharedGLContext().createContext(mEgl, mEglDisplay, mEglConfig);
        checkEglError("createContext");

        int[] attribSurfaceList = {
                EGL10.EGL_WIDTH, mSurfaceWidth,
                EGL10.EGL_HEIGHT, mSurfaceHeight,
                none
        };
        mEglSurface = mEgl.eglCreatePbufferSurface(mEglDisplay, mEglConfig, attribSurfaceList);
        checkEglError("eglCreatePbufferSurface");

        if (mEglSurface == EGL10.EGL_NO_SURFACE) {
            Logger.e(TAG, "[setupGL] no egl surface");
        }

        // Binds both draw and read to the pbuffer. The context is current only on this thread.
        mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
        checkEglError("eglMakeCurrent");

        Log.d(TAG, "[setupGL] after");
    }

    public void releaseGL() {
        // Unbinding first lets the context and surface be destroyed at once, because EGL defers
        // deleting objects that are still current.
        mEgl.eglMakeCurrent(mEglDisplay,
                EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_CONTEXT);
        mEgl.eglDestroyContext(mEglDisplay, mEglContext);
        mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
        mEgl.eglTerminate(mEglDisplay);
        mEglContext = EGL10.EGL_NO_CONTEXT;
        mEglSurface = EGL10.EGL_NO_SURFACE;
        mEglDisplay = EGL10.EGL_NO_DISPLAY;
        mEglConfig = null;
    }

    public void onDrawFrameEnd() {
        mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
        checkEglError("eglSwapBuffers");
    }

    public GL10 getGL() {
        return (GL10)mEglContext.getGL();
    }

    /**
     * eglGetError returns and clears the calling thread's last error, so each check reports only
     * what happened since the previous one.
     */
    public void checkEglError(String prompt) {
        int error = mEgl.eglGetError();
        if (error != EGL10.EGL_SUCCESS) {
            Log.e(TAG, "egl error " + error + " in " + prompt);
        }
    }
}
