// Stand-in for the native engine's GL map view. It keeps a main and a small MapRenderer (plain camera
// models) and draws nothing; GL rendering is not started.
package com.ellaza.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapView extends GLSurfaceView implements GLSurfaceView.Renderer, View.OnTouchListener {
	private MapRenderer renderer = new MapRenderer(this);
	private MapRenderer smallRenderer = new MapRenderer(null);
	private Rect smallViewport = new Rect();
	private boolean smallVisible, refreshEnabled = true;

	public MapView(Context context) { super(context); }
	public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

	public MapRenderer getMapRenderer() { return renderer; }
	public MapRenderer getSmallMapRenderer() { return smallRenderer; }

	/** Called by the renderer after a camera change; events are MapRenderer.CAMERA_* flags. */
	public void onCameraChanged(int events) { onNeedsDisplay(); }
	public void onNeedsDisplay() { if (refreshEnabled) requestRender(); }
	public void enableRefresh(boolean enable) { refreshEnabled = enable; }
	@Override public void requestRender() {}
	@Override public void onPause() {}
	@Override public void onResume() {}
	public void onDestroy() {}
	/** Touches on the map are the engine's; this one handles none. */
	@Override public boolean onTouch(View v, MotionEvent event) { return false; }

	public void setSmallViewport(Rect r) { smallViewport.set(r); smallRenderer.setViewport(r, false); }
	public Rect getSmallViewport() { return smallViewport; }
	public void setSmallViewVisiable(boolean visible) { smallVisible = visible; }

	public void convertPixelToBitmap(IntBuffer pixels, Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] src = pixels.array(), dst = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = src[y * w + x];
				// RGBA bytes read as little-endian ints to ARGB, rows flipped (GL origin is bottom-left).
				dst[(h - 1 - y) * w + x] = (p & 0xff00ff00) | ((p & 0xff) << 16) | ((p >> 16) & 0xff);
			}
		}
		bitmap.setPixels(dst, 0, w, 0, 0, w, h);
	}

	// No GL thread runs, so the surface callbacks must not reach GLSurfaceView's.
	@Override public void surfaceCreated(SurfaceHolder holder) {}
	@Override public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {}
	@Override public void surfaceDestroyed(SurfaceHolder holder) {}
	@Override public void surfaceRedrawNeeded(SurfaceHolder holder) {}
	@Override public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable done) { done.run(); }
	@Override public void onSurfaceCreated(GL10 gl, EGLConfig config) {}
	@Override public void onSurfaceChanged(GL10 gl, int width, int height) { renderer.setViewport(new Rect(0, 0, width, height)); }
	@Override public void onDrawFrame(GL10 gl) { renderer.draw(); }
	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		renderer.setViewport(new Rect(0, 0, w, h));
	}
}
