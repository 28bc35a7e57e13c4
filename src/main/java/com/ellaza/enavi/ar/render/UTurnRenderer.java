/*
 * Draws the U-turn icon as one textured quad in a perspective view. The lower part of the image
 * fades out, and the overall alpha follows inherited fade state. onSurfaceCreated must run first:
 * it builds the program, looks up locations and zeroes the object IDs. onSurfaceChanged then
 * reloads the texture, sizes the quad from the surface aspect, rebuilds the matrix and buffers,
 * and calls hide. show and hide switch fadeIn, and onDrawFrame advances the fade and draws from
 * the stored buffers.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.ellaza.enavi.ar.R;
import com.ellaza.enavi.ar.util.MapGLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 掉头提示渲染器
 */
public class UTurnRenderer extends RenderGroup {
	
	private final String TAG = "UTurnRenderer";
	/**
	 * Zero until onSurfaceChanged sets it, which must happen before computeMvpMatrix.
	 */
	private float aspectRatio = 0; // 宽高比
	private float[] vertices; // 顶点坐标数据数组
	/**
	 * 纹理坐标数据数组
	 */
	private float[] texCoords = new float[]{
			0.0f, 1.0f, // 左上角
	        1.0f, 1.0f, // 右上角
	        0.0f, 0.0f, // 左下角
	        1.0f, 0.0f,
	};
	
	/**
	 * These IDs stay 0 until onSurfaceChanged creates the objects.
	 */
	private int textureId; // 纹理ID
	private int vertexBuffer; // 顶点坐标buffer
	private int texCoordBuffer; // 纹理坐标buffer
	private float[] mvpMatrix = new float[16]; // MVP矩阵
	
	/**
	 * Transforms each vertex by the MVP matrix and passes the texture coordinate on unchanged.
	 */
	private static final String VERTEX_SHADER = "attribute vec4 aPosition;" +
			"uniform mat4 mMVPMatrix;" +
			"uniform vec4 mColor;" +
			"attribute vec2 mCoordinate;" +
			"varying vec2 aCoordinate;" +
			"void main(){" +
	        "   gl_Position = mMVPMatrix*aPosition;" +
	        "   aCoordinate = mCoordinate;" +
	        "}";
	
	/**
	 * For t above 0.4, alpha is scaled by (1 − t) / 0.6: t = 0.4 gives 1, t = 0.7 gives 0.5, and t
	 * = 1 gives 0. The result is then multiplied by alphaRatio.
	 */
	private static final String FRAGMENT_SHADER = "precision mediump float;" +
			"uniform float alphaRatio;" +
			"uniform sampler2D vTexture;" +
			"varying vec2 aCoordinate;" +
			"void main(){" +
	        "   vec4 tempColor = texture2D(vTexture,aCoordinate);" +
	        "   if(aCoordinate.t>0.4){" +
	        "       tempColor.a=tempColor.a*((1.0-aCoordinate.t)/0.6);" +
	        "   }" +
	        "   tempColor.a = tempColor.a*alphaRatio;" +
	        "   gl_FragColor = tempColor;" +
	        "}";
	
	private int program; // 着色器程序
	private int positionLocation; // 顶点坐标位置
	private int texCoordLocation; // 纹理坐标位置
	private int mvpLocation; // Matrix
	private int alphaLocation; // Alpha
	
	public UTurnRenderer(Context context) {
		super(context);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// 创建渲染程序
		program = MapGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		// Objects from an earlier context went away with it.
		textureId = 0;
		// Zeroing makes the deletes in onSurfaceChanged target ID 0, which GL ignores, instead of
		// IDs left from an earlier context.
		vertexBuffer = 0;
		texCoordBuffer = 0;
		GLES30.glUseProgram(program);
		
        // 创建顶点坐标位置
        positionLocation = GLES30.glGetAttribLocation(program, "aPosition");
        // 创建 MVPMatrix
        mvpLocation = GLES30.glGetUniformLocation(program, "mMVPMatrix");
        // 创建纹理坐标位置
        texCoordLocation = GLES30.glGetAttribLocation(program, "mCoordinate");
        // Alpha
        alphaLocation = GLES30.glGetUniformLocation(program, "alphaRatio");
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// For example, 1920×1080 gives about 1.778.
		aspectRatio = (float) width / (float) height;
		// 纹理图片
		Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ar_icon_u_turn);
		int bmpW = bmp.getWidth();
		int bmpH = bmp.getHeight();
		
		// 创建纹理
		GLES30.glDeleteTextures(1, new int[]{textureId}, 0);
		textureId = MapGLUtils.loadTextureWithMipmap(bmp, true, false);
		
		// The quad is a third of aspectRatio wide and keeps the bitmap's ratio: at aspect 1.778, w
		// ≈ 0.593, and a 200×100 bitmap would give h ≈ 0.296. The −0.35 lowers it below the
		// center.
		float w = aspectRatio / 3f;
		float h = w / ((float) bmpW / (float) bmpH);
		// The order is bottom-left, bottom-right, top-left, top-right, which a triangle strip
		// turns into two triangles. The bottom vertices get t = 1 from texCoords, so the fade runs
		// toward the lower edge.
		vertices = new float[]{
	            -w / 2.0f, -h / 2.0f - 0.35f, 0.0f, // 左下角
	            w / 2.0f,  -h / 2.0f - 0.35f, 0.0f, // 右下
	            -w / 2.0f, h / 2.0f - 0.35f, 0.0f, // 左上角
	            w / 2.0f,  h / 2.0f - 0.35f, 0.0f, // 右上角
	    };
	    
	    // Must run after aspectRatio is updated, because the frustum width comes from it.
	    computeMvpMatrix();
	    // The old buffers are deleted before createBuffers overwrites their IDs.
	    GLES30.glDeleteBuffers(2, new int[]{vertexBuffer, texCoordBuffer}, 0);
	    createBuffers();
	    // Leaves the icon disabled, or fading out if it was visible, until show is called.
	    hide();
	}
	
	// 创建buffer
	private void createBuffers() {
		// 顶点坐标Buffer
        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
        // GL reads the floats in native byte order, at 4 bytes each; the 12 vertex floats take 48
        // bytes.
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer vBuffer = bb.asFloatBuffer();
        vBuffer.put(vertices);
        vBuffer.position(0);
        int[] buffers = new int[1];
        GLES30.glGenBuffers(1, buffers, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, buffers[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, vBuffer.capacity() * 4, vBuffer, GLES30.GL_STATIC_DRAW);
        // The array buffer is unbound so that later draws bind their own buffers explicitly.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        vertexBuffer = buffers[0];
        
        // 纹理坐标Buffer
        bb = ByteBuffer.allocateDirect(texCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer tBuffer = bb.asFloatBuffer();
        tBuffer.put(texCoords);
        tBuffer.position(0);
        int[] tbuffers = new int[1];
        GLES30.glGenBuffers(1, tbuffers, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, tbuffers[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, tBuffer.capacity() * 4, tBuffer, GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        texCoordBuffer = tbuffers[0];
	}
	
	// 计算MVP矩阵
	private void computeMvpMatrix() {
		float[] mM = new float[16]; // 模型
		Matrix.setIdentityM(mM, 0);
		float[] mV = new float[16]; // 视图
		// The eye sits at z = 0.1 looking at the origin with +y up. This equals the near distance,
		// so the quad at z = 0 lies on the near plane, where x spans ±aspectRatio and y spans ±1.
		Matrix.setLookAtM(mV, 0, 0f, 0, 0.1f, 0f, 0f, 0f, 0f, 1f, 0f);
		float[] mVM = new float[16]; // (模型 x) 视图
		Matrix.multiplyMM(mVM, 0, mV, 0, mM, 0);
		float[] mP = new float[16]; // 投影
		float nearDistance = 0.1f; // Z轴最近视距
		float farDistance = 100f; // Z轴最远视距
		Matrix.frustumM(mP, 0, -aspectRatio, aspectRatio, -1, 1, nearDistance, farDistance);
		
		Matrix.multiplyMM(mvpMatrix, 0, mP, 0, mVM, 0);
	}
	
	public void show() {
		// Starts a fade-in only from disabled; calling it while enabled does nothing.
		if (!isEnabled()) {
			setEnabled(true);
			fadeIn = true;
		}
	}
	
	public void hide() {
		if (isEnabled()) {
			// A visible icon fades out; one that is enabled but not visible is disabled at once.
			if (isVisible()) {
				fadeIn = false;
			} else {
				setEnabled(false);
			}
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (isVisible()) {
			// The fade advances only while visible.
			updateFade();
			finishFade();
		}
		
		// Resets the inherited counter so the two enableAttrib calls start from zero and
		// disableAttribs undoes them after the draw.
		attribIndex = 0;
        GLES30.glUseProgram(program);
        
    	GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
    	GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        // 传入MVP矩阵
        GLES30.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        // Alpha
        if (isVisible()) {
        	// While visible, the fade progress scales the alpha; otherwise the alpha multiplier is
        	// 1.
        	GLES30.glUniform1f(alphaLocation, fadeProgress);
        } else {
        	GLES30.glUniform1f(alphaLocation, 1f);
        }
        // 顶点坐标
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBuffer);
        enableAttrib();
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        // Unbinding is safe here because glVertexAttribPointer records the buffer bound at the
        // time of the call.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
    	// 纹理坐标
    	GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, texCoordBuffer);
    	enableAttrib();
    	GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
    	GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
    	
        // 12 / 3 = 4 vertices, drawn as two triangles.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, vertices.length/3);
        
        disableAttribs();
        
    	// Unbinds the program so that later layers do not draw with it.
    	GLES30.glUseProgram(0);
	}

}
