/*
 * Builds the root AR layer tree and runs each GL frame. The constructor picks one camera layer
 * from ArAPI's car-unit flag. It then adds the car warning, route path, segment and maneuver
 * layers and a red FPS label, and ties the route layers and the label to the debug setting. Each
 * onDrawFrame throttles, clears to the size stored by onSurfaceChanged, turns on alpha blending
 * around the children's draw, and times the frame for the next throttle and the FPS count.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES30;
import android.os.Build;

import com.ellaza.enavi.ar.config.ConfigUtil;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.util.ArAPI;
import com.ellaza.enavi.ar.util.MvpMatrix;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * AR地图绘制管理
 */
public class ARMapRenderer extends RenderGroup {
	private final static String TAG = "ARMapRenderer";
	
	private CameraRenderer nonCheJiLayer;		// 标准版摄像头
	private CameraRenderer2 cheJiLayer;			// 车机摄像头
	private RoutePathRenderer cameraLayer;
	private final RouteSegmentPointRenderer navLayer;
	private RouteManeuverPointRenderer textLayer;
	
	/**
	 * Records which camera branch the constructor took; resume and pause read it so that only the
	 * standard CameraRenderer gets lifecycle calls.
	 */
	private boolean isCheJiMode = false;
	private LabelRenderer debugText;
	
	private FrameRenderer lifecycleHelper;
	private boolean layersSkipped = false;
	
	/**
	 * Set in onSurfaceChanged and zero until then, so a clearFrame before the first surface change
	 * sets a 0×0 viewport.
	 */
	private int viewWidth, viewHeight; // 视图宽高值
	
	// 帧数/耗时统计
	private long frameStartTime;
	/**
	 * After the second markFrame of a frame, this holds the time from the end of throttling to the
	 * end of the children's draw, and throttleFrame subtracts it next frame.
	 */
	private long frameDuration;
	
	private MvpMatrix elapsedTimer;
	
	// 限制帧数
	private int targetFps = 28;
	/**
	 * Counts markFrame calls since the last one-second report; lastFpsTime starts at 0, so the
	 * first count is reported at once.
	 */
	private int frameCount = 0;
	private long lastFpsTime = 0;
	/**
	 * 开启帧率限制功能
	 */
	private boolean throttleEnabled = true;
	
	public ARMapRenderer(Context context) {
		super(context);
		Log.i("Life_cycle ARMapRenderer", "ARMapRenderer");
		
		elapsedTimer = new MvpMatrix();
		Log.i("Life_cycle ARMapRenderer", "isCheJi:" + ArAPI.getInstance().isCheJi());
		Log.e(TAG, "Build.MODEL="+Build.MODEL+",isCheJi="+isCheJiMode);
		// On the car unit, throttling is off and CameraRenderer2 is used; otherwise CameraRenderer
		// is used with throttling on.
		if (ArAPI.getInstance().isCheJi()) {
			// 车机禁用帧数限制
			throttleEnabled = false;
			cheJiLayer = new CameraRenderer2(context);
			addChild(cheJiLayer);
			isCheJiMode = true;
		} else {
			nonCheJiLayer = new CameraRenderer(context);
			addChild(nonCheJiLayer);
			isCheJiMode = false;
		}
		
		if (!layersSkipped) {
			CarWarningRenderer carWarnLayer = new CarWarningRenderer(context);
			addChild(carWarnLayer);
		}
		// The route layers are created outside the layersSkipped checks because the debug toggles
		// below call setEnabled on them unconditionally.
		cameraLayer =new RoutePathRenderer(context);
		if (!layersSkipped) {
			addChild(cameraLayer);
		}
		navLayer = new RouteSegmentPointRenderer(context);
		if (!layersSkipped) {
			addChild(navLayer);
		}
		textLayer = new RouteManeuverPointRenderer(context);
		if (!layersSkipped) {
			addChild(textLayer);
		}
		
		debugText = new LabelRenderer(context);
		// 设置文本属性
		debugText.setTextColor(Color.RED);
		debugText.setTextSize(18);
		// 设置文本位置及大小
		debugText.setPositionAndSize(0.5f, 0.85f, 0.5f, 0.1f);
		addChild(debugText);
		
		// Goes through showDebugText, so it does nothing unless debug is on.
		showDebugText("fps:6111111111111111111111111111111111111a");
		// Only the three route layers and the label follow the debug flag; the camera and car
		// warning layers stay enabled as added.
		if(ConfigUtil.getInstance().isDebug()){
			cameraLayer.setEnabled(true);
			debugText.setEnabled(true);
			navLayer.setEnabled(true);
			textLayer.setEnabled(true);
		}else{
			cameraLayer.setEnabled(false);
			debugText.setEnabled(false);
			navLayer.setEnabled(false);
			textLayer.setEnabled(false);
		}
		// Keeps the same four layers in step when the debug flag changes later.
		ConfigUtil.getInstance().addDebugListener(new ConfigUtil.DebugListener() {
			
			@Override
			public void onDebugChange(boolean isDebug) {
				if(isDebug){
					cameraLayer.setEnabled(true);
					debugText.setEnabled(true);
					navLayer.setEnabled(true);
					textLayer.setEnabled(true);
				}else{
					cameraLayer.setEnabled(false);
					debugText.setEnabled(false);
					navLayer.setEnabled(false);
					textLayer.setEnabled(false);
				}
			}
		});
		
	}
	
	// 标识帧
	private void markFrame(long start) {
		long now = System.currentTimeMillis();
		frameDuration = now - start;
		frameStartTime = now; // 帧开始时间
		
		countFps(); // 计算帧率
	}
	
	// 限制帧率
	private long throttleFrame() {
		long now = System.currentTimeMillis();
		// 帧耗时
		long duration = now - frameStartTime;
		// 需要睡眠的时间
		long sleepTime = targetFps - duration - frameDuration;
		if (sleepTime > 0 && throttleEnabled) {
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Returns the time after any sleep, which becomes this frame's start for both markFrame
		// calls.
		return System.currentTimeMillis();
	}
	
	// FPS计数
	private void countFps() {
		frameCount++;
		// The check measures against frameStartTime, the time of this mark, not a fresh clock
		// read.
		if ((frameStartTime - lastFpsTime) >= 1000) {
			Log.i("DebugFPS", "fps:" + frameCount);
			showDebugText("fps:" + frameCount);
			
			frameCount = 0;
			lastFpsTime = frameStartTime;
		}
	}
	
	public void resume() {
		Log.i("Life_cycle ARMapRenderer", "onResume");
		// CameraRenderer2 gets no resume call here.
		if (!isCheJiMode && nonCheJiLayer != null) {
			nonCheJiLayer.onResume();
		}
		if (lifecycleHelper != null) {
			lifecycleHelper.onResume();
		}
	}
	
	/**
	 * 调试模式下显示调试文本
	 */
	public void showDebugText(String text){
		if(!ConfigUtil.getInstance().isDebug() || text ==null){
			return;
		}
		int newlength = text.length();
		// The width grows with the text length: "fps:28" has 6 characters, giving 0.09. The x
		// position is fixed at 0.85, replacing the 0.5 set in the constructor.
		debugText.setPositionAndSize(0.85f,0.85f,newlength*0.015f,0.1f);
		debugText.setText(text);
	}
	
	/**
	 * 底层释放资源
	 */
	public void releaseResources(){
		// Releases the vector engine before the group's own release.
		com.ellaza.enavi.ar.vector.VectorEngine.release();
		release();
	}
	
	public void pause() {
		Log.i("Life_cycle ARMapRenderer", "onPause");
		if (!isCheJiMode && nonCheJiLayer != null) {
			nonCheJiLayer.onPause();
		}
		if (lifecycleHelper != null) {
			lifecycleHelper.onPause();
		}
	}

	/**
	 * 清除帧缓存
	 */
	public void clearFrame() {
		GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);

		// glClear has already run above, so this clear color takes effect at the next frame's
		// glClear.
		GLES30.glClearColor(0, 0, 0, 0);

		// Viewport and scissor are reset to the full stored surface every frame.
		GLES30.glViewport(0, 0, viewWidth, viewHeight);
		
		GLES30.glScissor(0, 0, viewWidth, viewHeight);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// 限制帧率
        long start = throttleFrame();
		// 清理帧缓存
        clearFrame();

        int[] data = new int[1];
		GLES30.glGetVertexAttribiv(4,GLES30.GL_VERTEX_ATTRIB_ARRAY_ENABLED,data,0);

		// Standard alpha blending for the child layers.
		GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);
		
		GLES30.glEnable(GLES30.GL_BLEND);
		
		// The first mark comes before the children and the second after them, so frameDuration
		// ends up as the draw time.
		markFrame(start);
		
		// 父类
		super.onDrawFrame(gl);
		
		GLES30.glDisable(GLES30.GL_BLEND);
		
		markFrame(start);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The size is stored before super, so the next clearFrame uses it.
		viewWidth = width;
		viewHeight = height;
		
		super.onSurfaceChanged(gl, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
	}
}
