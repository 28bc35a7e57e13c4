/*
 * Renders the secondary small map into the bottom-left corner of the GL surface and reads it back
 * as bitmaps, along two paths. With background capture enabled, every onDrawFrame lends
 * annotations and overlays to the small renderer, draws it, and stores raw pixels under lock, then
 * returns them and draws the main map; getBackgroundScreenBitmap later copies and converts those
 * pixels on the caller's thread. getSmallScreenshot instead asks for one frame and blocks until
 * the GL thread signals through smallFrameDone. onSurfaceChanged and setBackgroundScreenSize both
 * size the buffers through prepareBuffers, shrinking a requested size that exceeds the surface.
 * The renderers stay null until onSurfaceCreated runs.
 */
package com.ellaza.addons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;

import java.lang.ref.SoftReference;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 基于MapView扩展实现的，支持截取小地图视口、支持背景小地图截图的MapView<br/>
 * 在onSurfaceCreated 里面获取前景图对应的 MapRenderer和SmallMapRenderer,<br/>
 * 渲染出来的结果读取PixelBuffer并转为Bitmap就是小地图的bitmap；<br/>
 * 由于读取的PixelBuffer是在GL线程中，在调用线程里面不能直接获取，故需要暂停调用线程来等待读取完成，<br/>
 *      完成后再唤醒线程继续执行<br/>
 */
public class SnapshotMapView extends MapView {
	
	private static final String TAG = "[BMMapView]";
	
	/**
	 * Fetched in onSurfaceCreated and null before it, which is why the drawing and sizing paths
	 * test them first.
	 */
	private MapRenderer mapRenderer = null;
	private MapRenderer smallMapRenderer = null;
	
	/**
	 * Bottom-left region of the surface where the small map is drawn; only onSurfaceChanged and
	 * setBackgroundScreenSize change it, because the public setter does nothing.
	 */
	private Rect smallViewport = new Rect(0, 0, 0, 0);
	private Bitmap smallBitmap = null;
	
	private volatile boolean resumed = false;
	private volatile boolean smallFrameOk = false;	// The frame snap result.
	/**
	 * smallSnapRect, smallBitmap and smallPixelBuffer are filled on the caller's thread before
	 * smallSnapping is raised, then read by onDrawFrame on the GL thread.
	 */
	private volatile Rect smallSnapRect = null;
	private volatile boolean smallSnapping = false;	// Denote whether the small frame is snapping.
	private volatile boolean smallFrameDone = false;	// Set by the GL thread once the small frame is read.
	private IntBuffer smallPixelBuffer = null;
	/**
	 * Soft references let the collector reclaim cached screenshots between calls;
	 * getSmallScreenshot recreates them when empty or of the wrong size.
	 */
	private SoftReference<Bitmap> screenshotCache = null;
	private SoftReference<Bitmap> smallScreenshotCache = null;
	
	private boolean backgroundScreenshotEnabled = false;	//背景截图开关
	// Snapshot the background screen.
	private int backgroundWidth = 0;
	private int backgroundHeight = 0;	//定义的背景大小，默认为0
	private Bitmap backgroundBitmap = null;	//将背景转为bitmap
	private IntBuffer backgroundPixels = null;	//背景对应的像素
	/**
	 * Caller-side copy of backgroundPixels, so conversion to a bitmap can run outside the lock
	 * while the GL thread writes the next frame.
	 */
	private IntBuffer backgroundPixelsCopy = null;
	private Rect backgroundRect = null;
	private Rect viewport = null;
	
	/**
	 * Raised after each background read and cleared when getBackgroundScreenBitmap copies, so a
	 * repeat call without a new frame returns the earlier bitmap unconverted.
	 */
	private volatile boolean pixelsReady = false;
	private volatile boolean backgroundCaptured = false;
	private SnapshotListener snapshotListener = null;
	private volatile boolean capturing = false;	//是否正在捕捉背景图
	
	/**
	 * -1 marks "not yet computed"; onSurfaceCreated applies it to the small renderer only when
	 * positive.
	 */
	private float dpiFactor = -1;
	//窗口大小
	private int screenWidth = 0;
	/**
	 * Requested full output size from setBackgroundScreenSize, unlike
	 * backgroundWidth/backgroundHeight, which hold the possibly shrunk size actually rendered.
	 */
	private int screenHeight = 0;
	
	private float baseDpi = -1;
	
    // For scaling
    private Bitmap scaledBitmap = null;
    private Canvas scaledCanvas = null;
    private Matrix scaleMatrix = null;
    /**
     * True when the requested size exceeds the view; the rendered image is then enlarged by the
     * scale ratio into scaledBitmap, which is screenWidth × screenHeight.
     */
    private boolean needScale = false;
    private Paint scalePaint = null;
	
    /**
     * Guards buffer sizing together with pixel read and copy, shared by the GL thread and the
     * caller threads.
     */
    private Object lock = new Object();

	public SnapshotMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SnapshotMapView(Context context) {
		super(context);
	}


	// Disable to modify the small viewport
	@Override
	public void setSmallViewport(Rect smallViewportRect) {}
	
	/**
	 * Returns the live field rather than a copy, so changes the caller makes reach the small
	 * renderer's viewport on the next sizing.
	 */
	@Override
	public Rect getSmallViewport() {
		return smallViewport;
	}

	@Override
	public void setSmallViewVisiable(boolean enableSmall) {}

	/**
	 * While a background capture is drawing, redraw requests are dropped rather than queued.
	 */
	@Override
	public void onNeedsDisplay() {
		if (!capturing) {//如果没有正在捕捉背景图
			super.onNeedsDisplay();
		}
	}
	
	/**
	 * With background capture active, a camera change only syncs the small renderer to the main
	 * map instead of the default handling.
	 */
	@Override
	public void onCameraChanged(int events) {
		if (backgroundScreenshotEnabled && mapRenderer != null && smallMapRenderer != null) {
			smallMapRenderer.copyMapState(mapRenderer);	//copy map状态
		} else {
			super.onCameraChanged(events);
		}
	}
	
	/**
	 * Chooses among three branches: background capture, one-off small snapshot, or a normal frame.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		Logger.d(TAG, "Begin onDrawFrame My Lock");
		if (backgroundScreenshotEnabled && backgroundBitmap != null && mapRenderer != null && smallMapRenderer != null) {
			// 捕捉RenderBuffer中的背景图
			long t0 = System.currentTimeMillis();
			// 同步 start
			synchronized (NativeEnv.SyncObject) {
				capturing = true;
				// Refresh and camera events are turned off so the extra draws below trigger no
				// further redraws or camera callbacks; afterwards only the main renderer's camera
				// events are turned back on.
				enableRefresh(false);
				mapRenderer.enableCameraEvents(false, false);
				smallMapRenderer.enableCameraEvents(false, false);
				
				if (snapshotListener != null) {
					snapshotListener.onSnapshotStart();	//截图开始
				}
				
				// 背景标注和覆盖物
				smallMapRenderer.moveAnnotations(mapRenderer);
				// Annotations and overlays belong to one renderer at a time; they are lent to the
				// small map for this draw and moved back below so the main frame shows them.
				smallMapRenderer.moveOverlays(mapRenderer);
				smallMapRenderer.draw();
				
				// Passing true stores only raw pixels under lock; conversion is left to
				// getBackgroundScreenBitmap on the caller's thread, keeping the GL thread short.
				backgroundCaptured = readPixels(gl, backgroundRect, backgroundBitmap, backgroundPixels, true);	//读取的像素
				//标注和覆盖物移回主图
				mapRenderer.moveAnnotations(smallMapRenderer);
				mapRenderer.moveOverlays(smallMapRenderer);
				// The main map is drawn after the read, so the displayed frame is the main map
				// while the captured image is the small one.
				mapRenderer.draw();
				
				if (snapshotListener != null) {
					snapshotListener.onSnapshotEnd();		//截图结束
				}
				Logger.d(TAG, "[onDrawFrame] Capture a frame: " +	
						(System.currentTimeMillis() - t0) + "(ms)");	//记录读取像素的用时
				
				mapRenderer.enableCameraEvents(true, true);
				enableRefresh(true);
				capturing = false;
			}
			// 同步 end
			Logger.d(TAG, "[onDrawFrame] draw a frame total: " + (System.currentTimeMillis() - t0) + "(ms)");	//记录读取像素总用时
		} else if (smallSnapping){	//小地图截屏
			if (smallBitmap != null) {	//截图bitmap存在
				try {
					// Read pixel.
					smallFrameOk = readPixels(gl, smallSnapRect, smallBitmap, smallPixelBuffer, false);	//读取像素
					Logger.d(TAG, "[onDrawFrame] snap a small frame " + smallFrameOk);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs even when the read throws, so the thread waiting in snapSmallFrame is
					// always released; the flag is set inside the monitor before notify so the
					// waiter's loop cannot miss it.
					synchronized (smallBitmap) {	//加锁
						smallFrameDone = true;
						smallBitmap.notify();	//唤醒
					}
				}
			}
			
			//显示地图
			if (mapRenderer != null) {
				mapRenderer.draw();
			}
		} else {
			super.onDrawFrame(gl);
		}
		Logger.d(TAG, "End onDrawFrame My Lock");
	}

	/**
	 * Example: requested 1000×500 on an 800×600 surface gives ratio max(1.25, 0.83) = 1.25, image
	 * 800×400, dpi factor baseDpi/1.25 and small viewport (0, 200, 800, 600). backgroundHeight > 0
	 * means a size has already been set.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Logger.d(TAG, "onSurfaceChanged - begin");
		Logger.d(TAG, "width: " + width + ", height: " + height);
		
		if (mapRenderer != null) {	//主图
			viewport = new Rect(0, 0, width, height);
			mapRenderer.setViewport(viewport);	//设置渲染区域大小
		}
		
		if (smallMapRenderer != null && backgroundHeight > 0) {	//小图
			int deltaWidth = 0;
			int deltaHeight = 0;
			float scaleRatio = 1;
			synchronized(lock) {
				if (screenWidth <= width && screenHeight <= height) {
					deltaWidth = screenWidth;
					deltaHeight = screenHeight;
					needScale = false;
				} else {	//需要进行缩放
					scaleRatio = Math.max(screenWidth * 1.0f / width, 1.0f * screenHeight / height);
					deltaWidth = (int)(screenWidth / scaleRatio + 0.5f);
					deltaHeight = (int)(screenHeight / scaleRatio + 0.5f);
					needScale = true;
				}
				
				prepareBuffers(deltaWidth, deltaHeight, scaleRatio);
				Logger.d(TAG, "[onSurfaceChanged] width = " + screenWidth +
						", height = " + screenHeight);
				Logger.d(TAG, "[onSurfaceChanged] image width = " + deltaWidth +
						", image height = " + deltaHeight);
				Logger.d(TAG, "[onSurfaceChanged] needScale = " + needScale +
						", scaleRatio = " + scaleRatio);
			}
			
			dpiFactor = baseDpi / scaleRatio;	//缩小后的dpi因子
			smallViewport.set(0, height - deltaHeight, deltaWidth, height);	//设置小图的窗口大小
			//重新设置渲染区域大小
			smallMapRenderer.setViewport(smallViewport, false);
			smallMapRenderer.setDpiFactor(dpiFactor);
			Logger.d(TAG, "small viewport " + smallViewport.toShortString());
		}
		Logger.d(TAG, "onSurfaceChanged - end");
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Logger.d(TAG, "onSurfaceCreated - Begin");
		super.onSurfaceCreated(gl, config);
		
		mapRenderer = getMapRenderer();
		smallMapRenderer = getSmallMapRenderer();
		super.setSmallViewVisiable(false);
		smallMapRenderer.loadStyleSheet("res/map3_style_sheet.json");
		if (dpiFactor > 0) {
			smallMapRenderer.setDpiFactor(dpiFactor);
			smallMapRenderer.setViewport(smallViewport);
		}
		
		Logger.d(TAG, "onSurfaceCreated - End");
	}

	/**
	 * Recycles the cached screenshots, the background bitmap and the scaled bitmap; only the
	 * scaled bitmap's field is cleared.
	 */
	private void recycleBitmaps() {
		if (screenshotCache != null) {
			Bitmap b = screenshotCache.get();
			if (b != null) {
				b.recycle();
			}
		}
		
		if (smallScreenshotCache != null) {
			Bitmap b = smallScreenshotCache.get();
			if (b != null) {
				b.recycle();
			}
		}
		
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
		}
		
        if (scaledBitmap != null) {
        	scaledBitmap.recycle();
        	scaledBitmap = null;
        }
	}
	
	@Override
	public void onDestroy() {
		Logger.d(TAG, "onDestroy");
		
		Logger.d(TAG, "Begin cleanup native resource.");
		recycleBitmaps();
		super.onDestroy();
		Logger.d(TAG, "End cleanup native resource.");
	}
	
	@Override
	protected void finalize() {
		Logger.d(TAG, "finalize");
		recycleBitmaps();
		try {
			super.finalize();
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	}
	
	/**
	 * Reads outBitmap's width × height from glRect's left/top in GL coordinates, so pixelBuf must
	 * hold at least that many ints; any exception makes it return false.
	 */
	private boolean readPixels(	//读取像素数据
			GL10 gl,
			Rect glRect,
			Bitmap outBitmap,
			IntBuffer pixelBuf,
			boolean synchronizedUpdate) {

		try {
			if (!(gl instanceof GL10)) {
				return false;
			}
			int w = outBitmap.getWidth();
			int h = outBitmap.getHeight();
			pixelBuf.position(0);	//设置像素流位置
			
			long t0 = System.currentTimeMillis();
			if (synchronizedUpdate) {
				synchronized (lock) {
					gl.glReadPixels(glRect.left, glRect.top, w, h, GL10.GL_RGBA,
							GL10.GL_UNSIGNED_BYTE, pixelBuf);	//读取像素并保存
					
					pixelsReady = true;
				}
			} else {
				gl.glReadPixels(glRect.left, glRect.top, w, h, GL10.GL_RGBA,
						GL10.GL_UNSIGNED_BYTE, pixelBuf);	//读取像素并保存
			}
			
			Logger.d(TAG, "glReadPixels: " +
					(System.currentTimeMillis() - t0) + "(ms)");
			
			if (!synchronizedUpdate) {
				convertPixelToBitmap(pixelBuf, outBitmap);	//像素转为位图
			}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Runs on the caller's thread and blocks until onDrawFrame reports the frame, so it must not
	 * be called from the GL thread, which would then wait on a frame it has to draw itself; the
	 * while loop covers spurious wakeups.
	 */
	private boolean snapSmallFrame(Rect glRect, Bitmap snapedBitmap) {
		try {
			smallBitmap = snapedBitmap;
			smallSnapRect = glRect;
			smallFrameOk = false;
			smallFrameDone = false;
			if (resumed) {
				super.onResume();
			}
			
			onNeedsDisplay();

			// Wait the frame render finished.捕捉图片完成后才继续读
			synchronized (smallBitmap) {
				while (!smallFrameDone) {
					smallBitmap.wait();	//等待
				}
			}
			
			if (resumed) {
				super.onPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return smallFrameOk;
	}

	/**
	 * GL rows start at the bottom, so the viewport is flipped: with a surface height of 1280 and
	 * small viewport (0, 880, 720, 1280), glRect becomes (0, 0, 720, 400). Returns null when the
	 * small renderer is missing or the read fails; returned bitmaps are cached and overwritten by
	 * the next call.
	 */
	public Bitmap getSmallScreenshot() {	
		Bitmap bitmap = null;
		Rect glRect = null;
		
		long t0 = System.currentTimeMillis();
		
		if (smallMapRenderer == null) {
			Logger.d(TAG, "[smallScreenShot] -> SmallMapRenderer is null");
		} else {
			try {
				glRect = mapRenderer.getViewport();	// 获取屏幕高度
				glRect = new Rect(smallViewport.left,
						glRect.height() - smallViewport.bottom,
						smallViewport.right,
						glRect.height() - smallViewport.top);
				int width = glRect.width();
				int height = glRect.height();
				Logger.d(TAG, "[smallScreenShot] small viewport is " + smallViewport.toShortString());
				Logger.d(TAG, "[smallScreenShot] glRect is " + glRect.toShortString());
				
				if (this.screenshotCache == null || this.screenshotCache.get() == null) {
					this.screenshotCache = new SoftReference<Bitmap>(
							Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
				}
				bitmap = this.screenshotCache.get();
				if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
					bitmap.recycle();
					bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					this.screenshotCache = new SoftReference<Bitmap>(bitmap);
				}
				// The buffer only grows; the limit below trims it to this frame's pixel count.
				if (this.smallPixelBuffer == null ||this. smallPixelBuffer.capacity() < width * height) {
					this.smallPixelBuffer = IntBuffer.wrap(new int[width * height]);
				}
				this.smallPixelBuffer.clear();
				this.smallPixelBuffer.limit(width * height);
				// Raised before snapping so the next onDrawFrame takes the read branch; it is
				// cleared again in finally even if an exception escapes.
				smallSnapping = true;
				
				boolean ok = snapSmallFrame(glRect, bitmap);
				smallSnapping = false;
				
				Logger.d(TAG, "[smallScreenShot] total cost time is " +
						(System.currentTimeMillis() - t0) + "(ms)");
				
				if (!ok) {
					bitmap = null;
					Logger.w(TAG, "[smallScreenShot] -> Error on shotting the screen!");
				} else if (bitmap.getWidth() != screenWidth || bitmap.getHeight() != screenHeight) {
					Bitmap bitmap2 = smallScreenshotCache == null ? null : smallScreenshotCache.get();
					if (bitmap2 == null || bitmap2.getWidth() != screenWidth || bitmap2.getHeight() != screenHeight) {
						bitmap2 = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
						this.smallScreenshotCache = new SoftReference<Bitmap>(bitmap2);
					}
					
					Canvas canvas = new Canvas(bitmap2);
                    Matrix matrix = new Matrix();
                    matrix.setScale(screenWidth * 1.0f / bitmap.getWidth(),
                    		screenHeight * 1.0f / bitmap.getHeight());
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    canvas.drawBitmap(bitmap, matrix, paint);
					bitmap = bitmap2;
                }
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				smallSnapping = false;
			}
		}
		return bitmap;
	}

	/**
	 * Turning on syncs the small map to the main one at once, and the redraw starts capture on the
	 * next frame.
	 */
	public void setBackgroundScreenshotEnabled(boolean enabled) {
		Logger.d(TAG, "[enableBackgroundScreenshot] " + enabled);
		backgroundScreenshotEnabled = enabled;
		if (enabled && mapRenderer != null && smallMapRenderer != null) {
			smallMapRenderer.copyMapState(mapRenderer);	//将主图的状态复制到小图
		}
		onNeedsDisplay();
	}
	
	public boolean isBackgroundScreenshotEnabled() {
		return backgroundScreenshotEnabled;
	}
	
	/**
	 * Called under lock by both sizing paths; background buffers are reallocated only when the
	 * rendered size changes, so repeated calls with the same size keep existing pixels.
	 */
	private void prepareBuffers(int width, int height, float scaleRatio) {
		if ((backgroundWidth != width) || (backgroundHeight != height)) {
			// Release the old.
			backgroundWidth = width;
			backgroundHeight = height;
			backgroundPixels = IntBuffer.wrap(new int[width * height]);
			backgroundPixelsCopy = IntBuffer.wrap(new int[width * height]);
			backgroundRect = new Rect(0, 0, width, height);
			backgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		
		Bitmap scaledBitmap = this.scaledBitmap;
        if (needScale) {
            if ((scaledBitmap != null) && (
            		(scaledBitmap.getWidth() != width) || (scaledBitmap.getHeight() != height))) {
                scaledBitmap = null;
            }

            // The new scaled bitmap has the full requested size, and its matrix enlarges the
            // rendered image by scaleRatio to fill it.
            if (scaledBitmap == null) {
            	scaledBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                scaleMatrix = new Matrix();
                scaleMatrix.setScale(scaleRatio, scaleRatio);
                scalePaint = new Paint();
                scalePaint.setAntiAlias(true);
                scaledCanvas = new Canvas(scaledBitmap);
            }
            this.scaledBitmap = scaledBitmap;
        } else {
        	if (this.scaledBitmap != null) {
        		this.scaledBitmap = null;
        	}
        }
	}
	/**
	 * 设置背景截图的尺寸和dpi
	 */
	public void setBackgroundScreenSize(int width, int height, float dpi) {
		float scaleRatio = 1;	//缩放因子
		synchronized (NativeEnv.SyncObject) {
			synchronized (lock) {
				if (width > 0 && height > 0 && (this.screenWidth != width || this.screenHeight != height)) {
					int delta_width = 0; int delta_height = 0;	//小图大小
					int viewWidth = getWidth();	//主窗口大小
					int viewHeight = getHeight();
					if (width <= viewWidth && height <= viewHeight || viewWidth == 0 || viewHeight == 0) {//定义的大小小于实际窗口大小
						needScale = false;
						delta_width = width;
						delta_height = height;
					} else {	//或者定义的大小大于窗口则缩小
						// Need scale.
						scaleRatio = Math.max(width * 1.0f / viewWidth,
								1.0f * height / viewHeight);
						needScale = true;
						delta_width = (int)(width / scaleRatio + 0.5f);
						delta_height = (int)(height / scaleRatio + 0.5f);
					}
					
					screenWidth = width;
					screenHeight = height;
					prepareBuffers(delta_width, delta_height, scaleRatio);
					Logger.d(TAG, "[setBackgroundScreenSize] width = " + width +
							", height = " + height);
					Logger.d(TAG, "[setBackgroundScreenSize] image width = " + delta_width +
							", image height = " + delta_height);
					Logger.d(TAG, "[setBackgroundScreenSize] needScale = " + needScale +
							", scaleRatio = " + scaleRatio);
				} else if (needScale && dpiFactor > 0 && baseDpi > 0) {
					scaleRatio = baseDpi / dpiFactor;
				}
			
				super.setSmallViewVisiable(false);
				baseDpi = dpi;
				// Set small viewport.
				smallViewport.set(0, getHeight() - backgroundHeight,
						backgroundWidth, getHeight());
				dpiFactor = baseDpi / scaleRatio;
				if (smallMapRenderer != null) {
					smallMapRenderer.setDpiFactor(dpiFactor);
					smallMapRenderer.setViewport(smallViewport, false);
				}
				
				if (mapRenderer != null && smallMapRenderer != null) {
					smallMapRenderer.copyMapState(mapRenderer);
				}
				super.onNeedsDisplay();
			}
		}
	}

	/**
	 * Returns null until a first background capture succeeds. The copy happens under lock and
	 * conversion outside it; the returned bitmap is shared and overwritten by later calls.
	 */
	public Bitmap getBackgroundScreenBitmap() {
		Bitmap bitmap = null;
		if (backgroundCaptured) {
			if (pixelsReady) {
				synchronized (lock) {
					long t0 = System.currentTimeMillis();
					int[] src = backgroundPixels.array();
					System.arraycopy(src, 0, backgroundPixelsCopy.array(), 0, src.length);
					pixelsReady = false;
					Logger.d(TAG, "[getBackgroundScreenBitmap] copy pixel " + (System.currentTimeMillis() - t0));
				}
				
				convertPixelToBitmap(backgroundPixelsCopy, backgroundBitmap);
				synchronized (lock) {
					if (needScale && scaledBitmap != null && !scaledBitmap.isRecycled() && !backgroundBitmap.isRecycled()) {
						// Scale.
						scaledCanvas.drawBitmap(backgroundBitmap, scaleMatrix, scalePaint);
					}
					
				}
			}
			
			bitmap = (needScale &&
					scaledBitmap != null) ? scaledBitmap : backgroundBitmap;	//最终返回的背景图
		}
		return bitmap;
	}
	
	public boolean isPixelsReady() {
		return pixelsReady;
	}
	
	/**
	 * Set under the same lock as the capture in onDrawFrame, so the listener cannot change in the
	 * middle of a capture.
	 */
	public void setBackgroundSnapshotListener(SnapshotListener listener) {
		// 同步 start
		synchronized (NativeEnv.SyncObject) {
			snapshotListener = listener;
		}
		// 同步 end
	}
	
	/**
	 * Both callbacks run on the GL thread while NativeEnv.SyncObject is held, right before and
	 * after a background capture.
	 */
	public interface SnapshotListener {
		void onSnapshotStart();
		void onSnapshotEnd();
	}
}
