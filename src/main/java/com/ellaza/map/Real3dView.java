/*
 * Shows the native Real3d renderer in a translucent OpenGL ES 2 surface placed above other views,
 * and redraws only when asked. Construction configures the surface, initialises the Real3d
 * singleton and installs a listener that passes each engine event to the handlers registered here
 * and requests a frame on event 5. Each frame passes the current surface size to the engine under
 * NativeEnv.SyncObject. Visibility changes made while the native message loop or timer pump is
 * running are deferred through a main-looper handler.
 */
package com.ellaza.map;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.SharedGLContext;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Real3dView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private static final String TAG = "[Real3dView]";
    private static final int MESSAGE_SET_VISIBILITY = 1;
    private Rect mArea = new Rect();
    private ArrayList<Real3d.Listener> mEventHandlers = new ArrayList<Real3d.Listener>();

    /**
     * Runs on the main thread. A deferred visibility message is posted again for as long as the
     * native loop or pump is still active, so it is applied only after both have finished.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_SET_VISIBILITY: {
                if (NativeEnv.isInRunMessageLoop() || NativeEnv.isInTimerPump()) {
                    Message message = new Message();
                    message.what = MESSAGE_SET_VISIBILITY;
                    message.obj = msg.obj;
                    mHandler.sendMessage(message);
                } else {
                    // Calls the superclass directly rather than the override, because the native
                    // state has just been checked.
                    setVisibilityOfParent((Integer) msg.obj);
                }
                break;
            }
            default:
                break;
            }
        }
    };

    public Real3dView(Context context) {
        super(context);
        init();
    }

    public Real3dView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Real3dView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The EGL factory, client version and config chooser must be set before setRenderer, which
        // GLSurfaceView enforces by throwing IllegalStateException.
        setEGLContextFactory(new SharedGLContext());
        setEGLContextClientVersion(2);
        setZOrderOnTop(true);
        // Eight bits per channel with alpha, together with the translucent format and top z-order,
        // let pixels the engine leaves transparent show what lies beneath.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setRenderer(this);
        // setRenderMode needs the render thread that setRenderer starts, so it must come after it.
        // In this mode frames are drawn only on requestRender or on surface changes.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        Real3d.getInstance().init();
        Real3d.getInstance().setListener(new Real3d.Listener() {
            @Override
            public void onReal3dEvent(int eventType) {
                // Handlers are called in the order they were added, and a handler added twice is
                // called twice.
                for (Iterator<Real3d.Listener> it = mEventHandlers.iterator(); it.hasNext();) {
                    Real3d.Listener listener = it.next();
                    listener.onReal3dEvent(eventType);
                }
                switch (eventType) {
                case 5:
                	requestRender();
                    break;
                default:
                    break;
                }
            }
        });
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Logger.i(TAG, "[onSurfaceCreated]");
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Logger.i(TAG, "[onSurfaceChanged] width = " + width + ", height = " + height);
        // Written on the GL thread and read by onDrawFrame on that same thread.
        mArea.set(0, 0, width, height);
    }

    public void onDrawFrame(GL10 gl) {
        Logger.i(TAG, "[onDrawFrame]");
        // This is the same lock that other native calls, such as RouteOverlay's, take, so the
        // engine is not changed while it draws.
        synchronized (NativeEnv.SyncObject) {
            Real3d.getInstance().setViewport(mArea);
            Real3d.getInstance().draw(mArea);
        }
    }

    public void addEventHandler(Real3d.Listener listener) {
        mEventHandlers.add(listener);
    }

    public void removeEventHandler(Real3d.Listener listener) {
        mEventHandlers.remove(listener);
    }

    public void onDestory() {
        Real3d.getInstance().cleanup();
    }
    
    private void setVisibilityOfParent(int visibility) {
    	super.setVisibility(visibility);
    }

    @Override
    public void setVisibility(int visibility) {
		if (NativeEnv.isInRunMessageLoop() || NativeEnv.isInTimerPump()) {
			final Message message = mHandler.obtainMessage();
			message.what = MESSAGE_SET_VISIBILITY;
			message.obj = visibility;
			mHandler.sendMessage(message);
		} else {
			super.setVisibility(visibility);
		}
    }
    
    public void setMaskDrawerTexturePathAndMethod(String path, int method) {
    	Real3d.getInstance().setMaskDrawerTexturePathAndMethod(path, method);
    }
}
