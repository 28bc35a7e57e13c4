/*
 * OpenGL ES 3.0 helpers: compile two shaders and link them into a program, upload a Bitmap as a 2D
 * texture with linear or mipmapped filtering, and copy a float array into a vertex buffer object.
 * Every call issues GL commands, so it needs a GL context current on the calling thread. The
 * texture loaders are synchronized on the class, return -1 for a null or recycled bitmap and leave
 * the new texture bound.
 */
package com.ellaza.enavi.ar.util;

import android.graphics.Bitmap;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MapGLUtils {
    public static int counter = 0;
    /** first vertex attribute location of the shaders (position, then uv, then distance) */
    public static final int ATTRIB_INDEX_BASE = 0;

    /**
     * Compile failure is only logged; the shader handle is returned either way.
     */
    public static int compileShader(final int type, final String source) {
        int shader = GLES30.glCreateShader(type);

        GLES30.glShaderSource(shader, source);
        GLES30.glCompileShader(shader);

        int[] result = new int[1];
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, result, 0);
        if (result[0] != GLES30.GL_TRUE) {
            Log.e("MapGLUtils", " " + GLES30.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /**
     * wrapS and wrapT are GL wrap modes such as GL_CLAMP_TO_EDGE or GL_REPEAT. With recycle true
     * the bitmap is recycled after upload, so the caller must not draw it again.
     */
    public static synchronized int loadTexture(Bitmap bitmap, boolean recycle, int wrapS, int wrapT) {

        // Checked before glGenTextures, so an unusable bitmap allocates no texture name.
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        int[] textureId = new int[1];
        GLES30.glGenTextures(1, textureId, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId[0]);

        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER,
                GLES30.GL_LINEAR);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER,
                GLES30.GL_LINEAR);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, wrapS);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, wrapT);

        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        // texImage2D takes format and type from the bitmap's config and uploads level 0; GL keeps
        // its own copy, which is why recycling next is allowed.
        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0);
        if (recycle) {
            bitmap.recycle();
        }
        return textureId[0];
    }

    public static synchronized int loadTextureWithMipmap(Bitmap bitmap, boolean recycle, boolean useMap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        int[] textureId = new int[1];
        GLES30.glGenTextures(1, textureId, 0);

        // With useMap the minifying filter blends the two nearest mipmap levels; both branches
        // clamp at the edges.
        if (useMap) {
            GLES30.glEnable(GLES30.GL_TEXTURE_2D);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId[0]);

            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER,
                    GLES30.GL_LINEAR_MIPMAP_LINEAR);
            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER,
                    GLES30.GL_LINEAR);

            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S,
                    GLES30.GL_CLAMP_TO_EDGE);
            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T,
                    GLES30.GL_CLAMP_TO_EDGE);

            if (bitmap == null || bitmap.isRecycled()) {
                return -1;
            }
            GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0);
            // Mipmaps are built from level 0, so this must follow the upload; without it the
            // mipmap filter would sample an incomplete texture.
            GLES30.glGenerateMipmap(GLES30.GL_TEXTURE_2D);
        } else {
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId[0]);
            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER,
                    GLES30.GL_LINEAR);
            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER,
                    GLES30.GL_LINEAR);
            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S,
                    GLES30.GL_CLAMP_TO_EDGE);
            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T,
                    GLES30.GL_CLAMP_TO_EDGE);

            if (bitmap == null || bitmap.isRecycled()) {
                return -1;
            }
            GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0);
        }

        if (recycle) {
            bitmap.recycle();
        }
        return textureId[0];
    }

    public static int createProgram(String VertexShader, String FragmentShader) {
        int vertexShader = compileShader(GLES30.GL_VERTEX_SHADER, VertexShader);
        int fragmentShader = compileShader(GLES30.GL_FRAGMENT_SHADER, FragmentShader);

        int program = GLES30.glCreateProgram();
        GLES30.glAttachShader(program, vertexShader);
        GLES30.glAttachShader(program, fragmentShader);
        GLES30.glLinkProgram(program);

        return program;
    }

    public static void uploadVertexData(float[] vertexData, int vboId) {
        // Four bytes per float, e.g. 12 floats give a 48-byte buffer.
        int size = vertexData.length * 4;

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(size);
        // GL reads the raw memory, so the buffer must be direct and in native byte order.
        byteBuffer.order(ByteOrder.nativeOrder());

        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(vertexData);
        // Rewinding to 0 makes glBufferData read from the first float rather than the end position
        // left by put.
        floatBuffer.position(0);

        // vboId must already be a generated buffer name; unbinding afterwards keeps later
        // array-buffer calls from changing this buffer.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vboId);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, size, floatBuffer, GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        return;
    }
}
