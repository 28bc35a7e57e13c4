/*
 * Draws a textured speed-limit board, with the limit number on it, at the right of the view while
 * cameraActive is set. updateCamera latches the distance when it activates a type 1 camera within
 * 100, and updateDistance then reduces it every frame from the speed received over EventBus.
 * updateMatrix places the eye at 0.1 of that distance, so the board grows as the camera nears, and
 * it is skipped at 10 or less. onSurfaceCreated builds the program and zeroes GL handles, and
 * onSurfaceChanged uploads the board texture and builds the quad buffers. onDrawFrame creates the
 * number texture on demand and deletes it whenever the camera is inactive.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLES30;
import android.opengl.GLUtils;

import com.ellaza.enavi.ar.R;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.util.MapGLUtils;
import com.ellaza.enavi.ar.util.TextBitmapFactory;
import com.ellaza.navi.CameraData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES30.*;
import static android.opengl.Matrix.*;

public class SpeedLimitBoardRenderer extends RenderGroup {

	private final String tag = "SpeedLBoardRenderer";
	private int viewWidth;
	private int viewHeight;
	private float aspect = 0f;//宽高比

	//和尺寸和位置相关的变量
	private RectF boardRect;
	/**
	 * Replaced in onSurfaceChanged; each vertex is x,y,z in triangle-strip order left-bottom,
	 * right-bottom, left-top, right-top.
	 */
	private float[] boardVertices = new float[]{0.5f, -0.5f, -0.0f, 0.75f, -0.5f, -0.0f, 0.5f, 0.5f, -0.0f, 0.75f, 0.5f, -0.0f};
	private FloatBuffer boardVertexBuffer;//用来绘图的顶点
	private int boardVbo;
	private float[] speedTextVertices = new float[]{0.5833333f, 0.13858695f, -0.0f, 0.6666667f, 0.13858695f, -0.0f,
			0.5833333f, 0.36141303f, -0.0f, 0.6666667f, 0.36141303f, -0.0f};
	private FloatBuffer speedTextBuffer;
	private int speedTextVbo;

	//纹理贴图相关的点和坐标
	private float[] texCoords = new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
	private FloatBuffer texCoordBufferFloat;
	private int texCoordBuffer;

	private int program;
	private int boardTexture;
	private int speedTextTexture;

	//shader相关的参数
	private int positionLocation;
	private int coordLocation;
	private int mvpLocation;
	private int colorLocation;
	private float[] color = {1f, 0f, 0f, 1f};

	private short speedLimit = 0;//限速值
	private final float maxDistance = 100f;//最大距离
	/**
	 * Starts at maxDistance, is decreased by updateDistance each frame and is read by updateMatrix
	 * for the eye position.
	 */
	private volatile float distance = maxDistance;//距离
	private volatile boolean cameraActive/*限速牌处于活动状态，有数据提供*/;
	private float[] mvpMatrix = new float[16];
	/**
	 * Written by onSpeedUpdated and read by updateDistance every frame.
	 */
	private volatile float speed;//更新速度
	private volatile long lastUpdateTime;

	public SpeedLimitBoardRenderer(Context context) {
		super(context);
		EventBus.getDefault().register(this);
	}

	/**
	 * Recycles the bitmap after upload, so callers must read its size first and not touch it
	 * afterwards; the new texture is left bound to GL_TEXTURE_2D.
	 */
	private int uploadTexture(Bitmap bitmap) {
		int[] textures = new int[1];
		glGenTextures(1, textures, 0);
		glBindTexture(GL_TEXTURE_2D, textures[0]);
		glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
		glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
		glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
		glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
		//上传纹理
		GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0);
		//释放bitmap
		bitmap.recycle();
		return textures[0];
	}

	private void createBuffers() {
		// a float is 4 bytes, therefore we multiply the number of vertices with 4.
		ByteBuffer vbb = ByteBuffer.allocateDirect(boardVertices.length * 4);
		// GL reads the direct buffer as raw memory, so native byte order is required.
		vbb.order(ByteOrder.nativeOrder());
		//转换成FloatBuffer类型
		boardVertexBuffer = vbb.asFloatBuffer();
		boardVertexBuffer.put(boardVertices);
		boardVertexBuffer.position(0);
		int[] vboIds = new int[1];
		// glDeleteBuffers ignores zero names, so right after onSurfaceCreated zeroes the handles,
		// this deletes nothing.
		glDeleteBuffers(3, new int[]{boardVbo, speedTextVbo, texCoordBuffer}, 0);
		glGenBuffers(1, vboIds, 0);//生成一个vbo
		glBindBuffer(GL_ARRAY_BUFFER, vboIds[0]);
		glBufferData(GL_ARRAY_BUFFER, boardVertexBuffer.capacity() * 4, boardVertexBuffer, GL_STATIC_DRAW);
		glBindBuffer(GL_ARRAY_BUFFER, 0);
		boardVbo = vboIds[0];

		vbb = ByteBuffer.allocateDirect(speedTextVertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		//转换成FloatBuffer类型
		speedTextBuffer = vbb.asFloatBuffer();
		speedTextBuffer.put(speedTextVertices);
		speedTextBuffer.position(0);
		vboIds = new int[1];
		glGenBuffers(1, vboIds, 0);//生成一个vbo
		glBindBuffer(GL_ARRAY_BUFFER, vboIds[0]);
		glBufferData(GL_ARRAY_BUFFER, speedTextBuffer.capacity() * 4, speedTextBuffer, GL_STATIC_DRAW);
		glBindBuffer(GL_ARRAY_BUFFER, 0);
		speedTextVbo = vboIds[0];

		// a float is 4 bytes, therefore we multiply the number of vertices with 4.
		vbb = ByteBuffer.allocateDirect(texCoords.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		texCoordBufferFloat = vbb.asFloatBuffer();
		texCoordBufferFloat.put(texCoords);
		texCoordBufferFloat.position(0);
		vboIds = new int[1];
		glGenBuffers(1, vboIds, 0);
		glBindBuffer(GL_ARRAY_BUFFER, vboIds[0]);
		glBufferData(GL_ARRAY_BUFFER, texCoordBufferFloat.capacity() * 4, texCoordBufferFloat, GL_STATIC_DRAW);
		glBindBuffer(GL_ARRAY_BUFFER, 0);
		texCoordBuffer = vboIds[0];
	}
	//算出限速文字的顶点坐标
	private void updateSpeedTextLayout(int width, int height) {
		// Insets the board width by 0.20744681 on each side, gives the text quad the aspect of the
		// text bitmap and centres it between y=0 and the board top. Example: top 0.6, inset width
		// 0.5 and a 2:1 bitmap give height 0.25, bottom (0.6-0.25)/2 = 0.175 and top 0.425.
		// boardRect must already be set by onSurfaceChanged.
		final float currentAspect = (float) width / height;
		float left = boardRect.left;
		float right = boardRect.right;
		float top = boardRect.top;

		//适配方法1
		float leftRatio = 0.20744681f;
		float sw = right - left;
		left = left + sw * leftRatio;
		right = right - sw * leftRatio;

		float hWidth = (right - left);
		float height0 = hWidth / currentAspect;

		float bottom = 0 + (top - height0) / 2;
		top = top - (top - height0) / 2;

		speedTextVertices = new float[]{left, bottom, -0.0f, right, bottom, -0.0f, left, top, -0.0f, right, top, -0.0f};
		updateSpeedTextBuffer();
	}
	//更新限速
	private void updateCamera(CameraData[] cameras) {
		// Only the first entry counts. speedLimit and distance are latched only on activation, so
		// later updates leave the dead-reckoned distance alone. Any other type, or a distance
		// above 100, resets the board.
		if (!isValidCamera(cameras)) {
			resetCamera();
			return;
		}
		CameraData camera = cameras[0];
		if (camera.type == 1) {
			float alarmDistance = camera.distance;
			if (alarmDistance <= 100) {
				if (!cameraActive) {
					speedLimit = camera.speedLimit;
					distance = camera.distance;
				}
				cameraActive = true;
			} else {
				resetCamera();
			}
		} else {
			resetCamera();
		}
	}

	private void updateSpeedTextBuffer() {
		// The old text VBO is deleted before the regenerated vertices are uploaded.
		ByteBuffer vbb = ByteBuffer.allocateDirect(speedTextVertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		//转换成FloatBuffer类型
		speedTextBuffer = vbb.asFloatBuffer();
		speedTextBuffer.put(speedTextVertices);
		speedTextBuffer.position(0);
		int[] vboIds = new int[1];
		glDeleteBuffers(1, new int[]{speedTextVbo}, 0);
		glGenBuffers(1, vboIds, 0);//生成一个vbo
		glBindBuffer(GL_ARRAY_BUFFER, vboIds[0]);
		glBufferData(GL_ARRAY_BUFFER, speedTextBuffer.capacity() * 4, speedTextBuffer, GL_STATIC_DRAW);
		glBindBuffer(GL_ARRAY_BUFFER, 0);
		speedTextVbo = vboIds[0];
	}

	private boolean isValidCamera(CameraData[] cameras) {
		if (cameras == null || cameras.length == 0) {
			return false;
		}
		CameraData camera = cameras[0];
		// An entry whose reportDistance equals its distance is treated as invalid, which resets
		// the board.
		if (camera.reportDistance == camera.distance) {
			return false;
		}
		return true;
	}

	private void updateDistance() {
		// Subtracts speed per second times elapsed milliseconds / 1000; speed 20 over 50 ms
		// removes 1.0. The timestamp is refreshed on each call, so the next call measures only the
		// time since this one.
		long duration = System.currentTimeMillis() - lastUpdateTime;
		float interval = speed / 1000f;
		float inc = duration * interval;
		distance = distance - inc;
		lastUpdateTime = System.currentTimeMillis();
	}
	//关闭限速牌
	private void resetCamera() {
		// Resets only an active board, restoring distance to maxDistance and clearing the limit.
		if (cameraActive) {
			cameraActive = false;
			speedLimit = 0;
			distance = maxDistance;
		}
	}

	private void updateMatrix() {
		// The eye sits on +z at 0.1 × distance looking at the origin; at distance 100 it is at 10
		// and at 20 it is at 2, so the board looks larger as the camera nears. The model is
		// shifted 2 right and 0.3 up.
		float[] modelMat = new float[16];
		float[] viewMat = new float[16];
		float[] modelViewMat = new float[16];
		float[] projectionMat = new float[16];

		//      1、将模型矩阵置为单位矩阵
		setIdentityM(modelMat, 0);

		//prepare the view matrix,相机镜像矩阵
		setLookAtM(viewMat, 0,
				0f, 0f, 0.1f * distance, // 相机位置
				0f, 0f, 0f, //相机朝向的位置
				0f, 1f, 0f //相机向量的向上向量
		);

		// 3、以下代码进行model的矩阵变换
		translateM(modelMat, 0, 2, 0f, 0);//向X轴正方向移动2个单位
		translateM(modelMat, 0, 0, 0.3f, 0);
		//4、setup the projection matrix to define the frustum just as the camera
		frustumM(projectionMat, 0, -aspect, aspect, -1, 1, 1, 100);
		multiplyMM(modelViewMat, 0, viewMat, 0, modelMat, 0);//获取modelview矩阵
		//5、Calculate matirx with the projection and view matrix
		multiplyMM(mvpMatrix, 0, projectionMat, 0, modelViewMat, 0);// 获取最终的mvp矩阵
	}

	private void updateSpeedTexture() {
		// Built once per activation: onDrawFrame deletes the texture and zeroes the handle while
		// inactive, so the next activation renders the newly latched speedLimit. The layout uses
		// the bitmap size before uploadTexture recycles the bitmap.
		if (speedTextTexture == 0) {//允许更新
			Bitmap bitmap = TextBitmapFactory.createTextBitmap(getContext(), String.valueOf(speedLimit), Color.BLACK, 48);
			int textureHeight = bitmap.getHeight();
			int textureWidth = bitmap.getWidth();
			updateSpeedTextLayout(textureWidth, textureHeight);
			speedTextTexture = uploadTexture(bitmap);
		}
	}

	@Subscribe
	public void onSpeedUpdated(Float[] speedData) {
		// EventBus hands over every posted Float[]; only a length-2 array with -30003 in the first
		// slot is taken, and its second element becomes the speed.
		if (speedData != null && speedData.length == 2 && speedData[0] == -30003) {
			this.speed = speedData[1];
			Log.i(tag, "onSpeedUpdated speed=" + speed);
		}
	}

	/**
	 * 限速真正的 渲染
	 * @param gl
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		// Runs before the active check, so lastUpdateTime keeps advancing while the board is
		// hidden.
		updateDistance();
		if (!cameraActive) {
			if (this.speedTextTexture != 0) {
				int textureIds[] = new int[]{this.speedTextTexture};
				glDeleteTextures(1, textureIds, 0);
				speedTextTexture = 0;
			}
			return;
		}
		//当距离小于十米时候消失
		if (distance <= 10) {
			return;
		}
		updateSpeedTexture();
		updateMatrix();

		glActiveTexture(boardTexture);
		glBindTexture(GL_TEXTURE_2D, boardTexture);

		glUseProgram(program);
		//然后将这些数据传入到着色器的矩阵中
		glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
		glUniform4fv(colorLocation, 1, color, 0);

		//绑定并向着色器传入顶点数据
		glBindBuffer(GL_ARRAY_BUFFER, boardVbo);
		glEnableVertexAttribArray(0);
		glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ARRAY_BUFFER, 0);

		//绑定向着色器器传入纹理数据
		glBindBuffer(GL_ARRAY_BUFFER, texCoordBuffer);
		glEnableVertexAttribArray(1);
		glVertexAttribPointer(coordLocation, 2, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ARRAY_BUFFER, 0);

		// Board and number are each drawn as a 4-vertex triangle strip; for the number only the
		// position buffer is rebound, and the texture coordinates are reused.
		glDrawArrays(GL_TRIANGLE_STRIP, 0, boardVertices.length / 3);

		glActiveTexture(speedTextTexture);
		glBindTexture(GL_TEXTURE_2D, speedTextTexture);

		glBindBuffer(GL_ARRAY_BUFFER, speedTextVbo);
		glEnableVertexAttribArray(2);
		glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, 0);
		glBindBuffer(GL_ARRAY_BUFFER, 0);

		glDrawArrays(GL_TRIANGLE_STRIP, 0, speedTextVertices.length / 3);

		glDisableVertexAttribArray(0);
		glDisableVertexAttribArray(1);
		glDisableVertexAttribArray(2);
		glUseProgram(0);

	}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Example: 1920×720 gives aspect 2.667, so the board spans x 1.778 to 2.667, the outer
		// third of the right half. Its height is that width divided by the bitmap aspect, centred
		// on y=0. boardRect takes the left-top and right-bottom vertices, so its top exceeds its
		// bottom in GL's y-up space.
		viewWidth = width;
		viewHeight = height;
		aspect = (float) viewWidth / viewHeight;
		Bitmap boardBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.speed_limitation_board);
		float boardAspect = (float) boardBitmap.getWidth() / boardBitmap.getHeight();
		//上传纹理
		glDeleteTextures(1, new int[]{boardTexture}, 0);
		boardTexture = uploadTexture(boardBitmap);
		//right view
		//高度为面板宽度/boardAspect
		float boardHeight = (aspect / 3) / boardAspect;
		boardVertices = new float[]{
				aspect / 3 * 2, -boardHeight / 2, -0.0f,//left bottom
				aspect, -boardHeight / 2, -0.0f,//right bottom
				aspect / 3 * 2, boardHeight / 2, -0.0f,//left top
				aspect, boardHeight / 2, -0.0f  //right top
		};
		boardRect = new RectF(boardVertices[6], boardVertices[7], boardVertices[9], boardVertices[1]);
		createBuffers();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Attribute and uniform locations are read from this program once and reused every frame.
		program = MapGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		// Objects from an earlier context went away with it.
		boardTexture = speedTextTexture = 0;
		boardVbo = speedTextVbo = texCoordBuffer = 0;
		//指定OpenGL ES 程序
		glUseProgram(program);
		positionLocation = glGetAttribLocation(program, "aPosition");

		mvpLocation = glGetUniformLocation(program, "mMVPMatrix");//定义接收变换矩阵的mMVPMatrix变量
		colorLocation = glGetUniformLocation(program, "mColor");
		coordLocation = glGetAttribLocation(program, "mCoordinate");
	}

	/**
	 * The vertex shader only passes the texture coordinate through, and the fragment shader
	 * outputs the sampled texel, so both quads get their colours from their bitmaps.
	 */
	private static final String VERTEX_SHADER = "" +
			"attribute vec4 aPosition;" +
			"uniform mat4 mMVPMatrix;" +
			"attribute vec2 mCoordinate;" +
			"varying vec2 aCoordinate;" +
			"void main(){" +
			"   gl_Position = mMVPMatrix*aPosition;" +
			"   gl_PointSize = 2.0;" +
			"   aCoordinate = mCoordinate;" +
			"}";
	private static final String FRAGMENT_SHADER = "" +
			"precision mediump float;" +
			"uniform sampler2D vTexture;" +
			"varying vec2 aCoordinate;" +
			"void main(){" +
			"   gl_FragColor = texture2D(vTexture,aCoordinate);" +
			"}";
}
