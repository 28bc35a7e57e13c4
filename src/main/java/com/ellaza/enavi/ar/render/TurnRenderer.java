/*
 * Draws a debug overlay of thin, full-height vertical bars, and only when ConfigUtil reports debug
 * mode. Two yellow marker bars sit at fixed positions built in onSurfaceChanged. Two more bars are
 * rebuilt every frame from entries 0 and 2 of the session's view matrix. They draw blue, or red
 * when entry 1 is outside 0 to 20. onSurfaceCreated compiles the program, and onSurfaceChanged
 * must follow before drawing because it sets aspect, the marker buffer and the MVP matrix. All
 * geometry lies in the z = 0 plane.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.util.Log;

import com.ellaza.enavi.ar.NaviSessionManager;
import com.ellaza.enavi.ar.config.ConfigUtil;
import com.ellaza.enavi.ar.util.MapGLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TurnRenderer extends RenderGroup {

	private final String TAG = "TestTurnRenderer";
	
	private static final String VERTEX_SHADER = "attribute vec4 aPosition;" +
	        "uniform mat4 mMVPMatrix;" +
	        "void main(){" +
	        "   gl_Position = mMVPMatrix*aPosition;" +
	        "   gl_PointSize = 15.0;" +
	        "}";

	/**
	 * redFlag picks the color: 0 gives blue at alpha 0.6, 2 gives yellow at alpha 0.5, and any
	 * other value, such as the 1 used for alerts, gives red at alpha 0.6.
	 */
	private static final String FRAGMENT_SHADER = 
		    "precision mediump float;" +
		    "uniform float redFlag;" +
		    "void main(){" +
		    "   if(redFlag==0.0){" +
		    "     gl_FragColor =vec4(0,0,1,0.6);" +
		    "   }else if(redFlag==2.0){" +
		    "     gl_FragColor =vec4(1,1,0,0.5);" +
		    "   }else{" +
		    "     gl_FragColor =vec4(1,0,0,0.6);" +
		    "   }" +
		    "}";
	
	private int program;
	private int positionAttrib;
	private int mvpMatrixUniform;
	private int redFlagUniform;
	
	private float[] mvpMatrix = new float[16];
	private float[] markerVertices;
	private int markerVbo;
	private float[] lineVertices;
	private int lineVbo;
	private float aspect = 0;
	private boolean alert;

	public void enable() {
		if (!isEnabled()) {
			setEnabled(true);
		}
	}

	public void disable() {
		if (isEnabled()) {
			setEnabled(false);
		}
	}

	public TurnRenderer(Context context) {
		super(context);
	}
	
	/**
	 * Copies the floats into a direct buffer in native byte order, the form glBufferData reads,
	 * and replaces any previous buffer object. Null or empty data leaves the old buffer in place.
	 */
	private void createMarkerBuffer() {
		if (markerVertices == null || markerVertices.length == 0) {
			return;
		}
		ByteBuffer vbb = ByteBuffer.allocateDirect(markerVertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer buffer = vbb.asFloatBuffer();
		buffer.put(markerVertices);
		buffer.position(0);
		final int[] tmp = new int[1];
		if (markerVbo != 0) {
			GLES30.glDeleteBuffers(1, new int[] {markerVbo}, 0);
		}
		GLES30.glGenBuffers(1, tmp, 0);
		GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, tmp[0]);
		GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, buffer.capacity() * 4, buffer, GLES30.GL_STATIC_DRAW);
		GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
		markerVbo = tmp[0];
	}

	private void createLineBuffer() {
		if (lineVertices == null || lineVertices.length == 0) {
			return;
		}
		ByteBuffer vbb = ByteBuffer.allocateDirect(lineVertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer buffer = vbb.asFloatBuffer();
		buffer.put(lineVertices);
		buffer.position(0);
		final int[] tmp = new int[1];
		if (lineVbo != 0) {
			GLES30.glDeleteBuffers(1, new int[] {lineVbo}, 0);
		}
		GLES30.glGenBuffers(1, tmp, 0);
		GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, tmp[0]);
		GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, buffer.capacity() * 4, buffer, GLES30.GL_STATIC_DRAW);
		GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
		lineVbo = tmp[0];
	}

	/**
	 * The camera sits at z = 0.1 looking at the origin, so the z = 0 plane lies on the near plane,
	 * where the frustum spans -aspect..aspect by -1..1 and maps to the screen edges. A vertex at x
	 * = aspect / 3 therefore lands at two thirds of the screen width.
	 */
	private void updateMvpMatrix() {
		float[] modelMatrix = new float[16];
		float[] viewMatrix = new float[16];
		float[] modelViewMatrix = new float[16];
		float[] projectionMatrix = new float[16];
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.frustumM(projectionMatrix, 0, -aspect, aspect, -1, 1, 0.1f, 100);
		Matrix.setLookAtM(viewMatrix, 0, 0, 0, 0.1f, 0, 0, 0, 0, 1, 0);
		Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);
	}

	private void updateLineVertices() {
		float[] viewMatrix = NaviSessionManager.getInstance().getViewMatrix();
		// With fewer than three entries, the previous line geometry and alert state stay as they
		// were.
		if (viewMatrix == null || viewMatrix.length < 3) {
			Log.i("DebugAngle", viewMatrix == null ? "null" : viewMatrix.length + "");
			return;
		} else {
			alert = false;
			Log.i("DebugAngle", viewMatrix[1] + "");
			// values outside 0..20 switch the lines to red
			if (viewMatrix[1] < 0 || viewMatrix[1] > 20) {
				alert = true;
			}
		}
		// Each bar is two triangles 0.02 wide spanning y from -1 to 1, with its left edge at the
		// matrix entry times aspect, so entries from -1 to 1 cover the full screen width.
		lineVertices = new float[] {
				viewMatrix[0] * aspect, -1, 0, 
				viewMatrix[0] * aspect + 0.02f, -1, 0,
				viewMatrix[0] * aspect, 1, 0,

				viewMatrix[0] * aspect, 1, 0,
				viewMatrix[0] * aspect + 0.02f, -1, 0,
				viewMatrix[0] * aspect + 0.02f, 1, 0,

				viewMatrix[2] * aspect, -1, 0, 
				viewMatrix[2] * aspect + 0.02f, -1, 0,
				viewMatrix[2] * aspect, 1, 0,

				viewMatrix[2] * aspect, 1, 0,
				viewMatrix[2] * aspect + 0.02f, -1, 0,
				viewMatrix[2] * aspect + 0.02f, 1, 0,
		};
		// Runs on every frame, so the line buffer object is deleted and recreated each time.
		createLineBuffer();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (!ConfigUtil.getInstance().isDebug()) return;
		attribIndex = 0;
		updateLineVertices();
		if (lineVertices == null || lineVertices.length == 0) {
			return;
		}
		GLES30.glUseProgram(program);
		
		GLES30.glUniformMatrix4fv(mvpMatrixUniform, 1, false, mvpMatrix, 0);
	    GLES20.glUniform1f(redFlagUniform, alert ? 1f : 0f);
		

		// glVertexAttribPointer records the buffer bound at that moment, so unbinding right after
		// does not affect the draw that follows.
		GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, lineVbo);
		enableAttrib();
        GLES30.glVertexAttribPointer(positionAttrib, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

		
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, lineVertices.length / 3);

        // Set after the line draw, so the marker bars always draw yellow whatever the alert state.
        GLES20.glUniform1f(redFlagUniform, 2f);

		GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, markerVbo);
		enableAttrib();
        GLES30.glVertexAttribPointer(positionAttrib, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

		
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, markerVertices.length / 3);
        

        disableAttribs();
        
		GLES30.glUseProgram(0);

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Example: a 1080x1920 surface gives aspect 0.5625, placing the markers at x = ±0.1875, a
		// third of the way from the center to each edge.
		aspect = (float) width / (float)height;
        markerVertices = new float[] {
                -aspect / 3, -1, 0, 
                -aspect / 3 + 0.02f, -1, 0,
                -aspect / 3, 1, 0,

                -aspect / 3, 1, 0,
                -aspect / 3 + 0.02f, -1f, 0,
                -aspect / 3 + 0.02f, 1, 0,

                aspect / 3, -1, 0, 
                aspect / 3 + 0.02f, -1, 0,
                aspect / 3, 1, 0,

                aspect / 3, 1, 0,
                aspect / 3 + 0.02f, -1, 0,
                aspect / 3 + 0.02f, 1, 0,
        };
        createMarkerBuffer();
        updateMvpMatrix();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Buffer ids from an earlier context are not valid in this one.
		markerVbo = 0;
		lineVbo = 0;
		program = MapGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		checkGlError("TestTurnRenderer0");
		GLES30.glUseProgram(program);
		positionAttrib = GLES30.glGetAttribLocation(program, "aPosition");
		mvpMatrixUniform = GLES30.glGetUniformLocation(program, "mMVPMatrix");
		redFlagUniform = GLES20.glGetUniformLocation(program, "redFlag");
		checkGlError("TestTurnRenderer00");
		GLES30.glUseProgram(0);
		setEnabled(true);
	}
}
