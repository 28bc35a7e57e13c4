/*
 * Draws several copies of a car icon in one instanced call, tinting one chosen copy by a warning
 * level. setInstances supplies a flat array of four floats per copy, the copy count and the index
 * to highlight. setWarningLevel maps an outside level to the code the shader tests.
 * onSurfaceCreated compiles the program, uploads a fixed quad and loads the textures. onDrawFrame
 * binds the textures to units 0 to 3 and draws nothing while the count is zero.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLES30;

import com.ellaza.enavi.ar.R;
import com.ellaza.enavi.ar.util.MapGLUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Per instance i the vertex shader reads x, y, scaleX and scaleY at index 4i; x and y are
 * fractions from the top-left of the screen. For example (0.5, 0.5, 0.1, 0.2) gives a quad centred
 * at NDC (0,0) with half-size 0.1 by 0.2, at depth -1. The highlighted instance gets uWarninglevel
 * and the others get 6.0. The fragment shader picks a texture by that code and replaces texels
 * with alpha between 0.1 and 0.5 by a fixed tint at alpha 0.3.
 */
public class WarningCarRenderer extends RenderGroup {
    /** 顶点着色器源码 */
    public static final String VERTEX_SHADER =
            "#version 300 es\n" +
            "uniform float uTransformData[100];" +
            "uniform float uIndex;" +
            "uniform float uWarninglevel;" +
            "in vec2 aPosition;" +
            "in vec2 aUV;" +
            "out vec2 uv;" +
            "out float isRed;" +
            "void main(){" +
            "vec2 pos;" +
            "pos.x = aPosition.x * uTransformData[gl_InstanceID * 4 + 2] - 1.0 + uTransformData[gl_InstanceID * 4] * 2.0;" +
            "pos.y = aPosition.y * uTransformData[gl_InstanceID * 4 + 3] + 1.0 - uTransformData[gl_InstanceID * 4 + 1] * 2.0;" +
            "gl_Position = vec4(pos, -1, 1);" +
            "uv = aUV;" +
            "if(float(gl_InstanceID) == uIndex){" +
            "isRed = uWarninglevel;" +
            "} else{" +
            "isRed = 6.0;" +
            "}" +
            "}";

    /* 片着色器源码 */
    public static final String FRAGMENT_SHADER =
            "#version 300 es\n" +
            "precision mediump float;" +
            "in vec2 uv;\n" +
            "in float isRed;\n" +
            "uniform sampler2D s_texture_yellow;\n" +
            "uniform sampler2D s_texture_green;\n" +
            "uniform sampler2D s_texture_red;\n" +
            "uniform sampler2D s_texture_white;\n" +
            "out vec4 fragColor;" +
            "void main() {"+
            "   vec4 tempColor;"+
            "if(isRed==3.0){" +
                    " tempColor = texture( s_texture_green, uv );" +
                    "       if(tempColor.a<0.5&&tempColor.a>0.1){" +
                    "           tempColor.r = 0.0;" +
                    "           tempColor.g = 0.98;" +
                    "           tempColor.b = 0.8745;" +
                    "           tempColor.a = 0.3;" +
                    "        }" +
                    "}else if(isRed==2.0){" +
                    "tempColor = texture( s_texture_yellow , uv );" +
                    "       if(tempColor.a<0.5&&tempColor.a>0.1){" +
                    "           tempColor.r = 0.98;" +
                    "           tempColor.g = 0.9216;" +
                    "           tempColor.b = 0.0;" +
                    "           tempColor.a = 0.3;" +
                    "       }" +
                    "}else if(isRed==1.0){" +
                    "tempColor = texture( s_texture_red , uv );" +
                    "       if(tempColor.a<0.5&&tempColor.a>0.1){" +
                    "           tempColor.r = 1.0;" +
                    "           tempColor.g = 0.2588;" +
                    "           tempColor.b = 0.2588;" +
                    "           tempColor.a = 0.3;" +
                    "       }" +
                    "}else{" +
                    "tempColor = texture( s_texture_white , uv );" +
                    "       if(tempColor.a<0.5&&tempColor.a>0.1){" +
                    "           tempColor.r = 0.0;" +
                    "           tempColor.g = 0.98;" +
                    "           tempColor.b = 0.8745;" +
                    "           tempColor.a = 0.3;" +
                    "       }" +
                    "}" +
                    "fragColor = tempColor;" +
            "}";

    private static final String TAG = "RectRenderer";

    /** 顶点缓冲区 */
    private int vertexBuffer;

    private int uvBuffer;

    /** 矩形顶点数据 */
    private float[] vertices = {
        -1f, 1f,
        -1f, -1f,
         1f, -1f,

         1f, -1f,
         1f, 1f,
        -1f, 1f,
    };

    /**
     * The six vertices form two triangles covering the whole [-1,1] square; the top-left vertex
     * takes UV (0,0), so V grows downward.
     */
    private float[] uvs = {
       0f, 0f,
       0f, 1f,
       1f, 1f,

       1f, 1f,
       1f, 0f,
       0f, 0f,
    };

    /** 程序ID */
    private int program;

    // 属性位置
    private int positionLoc;
    /**
     * These locations are filled by initProgram and read in onDrawFrame.
     */
    private int uvLoc;
    private int transformLoc;
    private int indexLoc;
    private int warningLevelLoc;

    /**
     * Sampler locations, tied each frame to texture units 0 to 3 in the order green, yellow, red,
     * white.
     */
    int greenTexLoc;
    int yellowTexLoc;
    int redTexLoc;
    int whiteTexLoc;

    /**
     * Texture ids filled by loadTextures, which needs a current GL context.
     */
    int yellowTexture;
    int greenTexture;
    int redTexture;
    int whiteTexture;

    /**
     * Four floats per instance. The shader array holds 100 floats, so 25 instances fit.
     */
    private float[] transformData;

    /**
     * -1 highlights no instance, because gl_InstanceID starts at 0.
     */
    private int instanceIndex = -1;
    private int instanceCount = 0;

    private int warningLevel; //1:red 2:yellow 3:green 6:white

    public WarningCarRenderer(Context context) {
        super(context);
    }

    /**
     * Needs a current GL context, so it is only called from onSurfaceCreated.
     */
    private void initProgram(){
        program = MapGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        transformLoc = GLES30.glGetUniformLocation(program, "uTransformData");
        indexLoc = GLES30.glGetUniformLocation(program, "uIndex");
        warningLevelLoc = GLES30.glGetUniformLocation(program, "uWarninglevel");
        positionLoc = GLES30.glGetAttribLocation(program, "aPosition");
        uvLoc = GLES30.glGetAttribLocation(program, "aUV");

        yellowTexLoc = GLES30.glGetUniformLocation(program, "s_texture_yellow");
        greenTexLoc = GLES30.glGetUniformLocation(program, "s_texture_green");
        redTexLoc = GLES30.glGetUniformLocation(program, "s_texture_red");
        whiteTexLoc = GLES30.glGetUniformLocation(program, "s_texture_white");
    }
    private void loadTextures(){
        greenTexture = MapGLUtils.loadTextureWithMipmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.adas_warning_car_green), false,false);
        yellowTexture = MapGLUtils.loadTextureWithMipmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.adas_warning_car_yellow), false,false);
        redTexture = MapGLUtils.loadTextureWithMipmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.adas_warning_car_red), false,false);
        whiteTexture = MapGLUtils.loadTextureWithMipmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.adas_warning_car_green), false,false);
    }


    /**
     * The quad never changes, so both buffers are filled once per surface.
     */
    protected void createBuffers() {
        // 创建缓冲区
        int[] buffers = new int[2]; //定义缓冲区数组
        GLES30.glGenBuffers(buffers.length, buffers, 0);
        vertexBuffer = buffers[0];
        uvBuffer = buffers[1];

        // 上传顶点数据到缓冲区
        MapGLUtils.uploadVertexData(vertices, vertexBuffer);
        MapGLUtils.uploadVertexData(uvs, uvBuffer);
    }

    public void setWarningLevel(int level) {
        warningLevel = mapWarningLevel(level);
    }

    /**
     * Keeps the caller's array reference, so changes the caller makes to it later show up on the
     * next draw.
     */
    public void setInstances(float[] transformData, int count, int index) {
        this.transformData = transformData;
        this.instanceCount = count;
        this.instanceIndex = index;
    }

    /**
     * Maps 2 to 1 (red), 1 to 2 (yellow) and 0 to 3 (green); any other value, such as 5, maps to
     * 6.
     */
    public int mapWarningLevel(int level){
        //0:green 1:yellow 2: red
        if(level == 2|| level == 2 ){
            return 1;
        }else if(level == 1){
            return 2;
        }else if(level == 0){
            return 3;
        }
        return 6;
    }


    @Override
    public void onDrawFrame(GL10 gl) {
        // The count stays 0 until setInstances is called, which also keeps a null transformData
        // from reaching glUniform1fv.
        if (instanceCount == 0) {
            return;
        }
        GLES30.glUseProgram(program);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, greenTexture);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, yellowTexture );
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, redTexture);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, whiteTexture);
        GLES30.glUniform1i(greenTexLoc, 0);
        GLES30.glUniform1i(yellowTexLoc, 1);
        GLES30.glUniform1i(redTexLoc, 2);
        GLES30.glUniform1i(whiteTexLoc, 3);

        // 绑定顶点缓冲区,并设置顶点位置
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBuffer);
        GLES30.glVertexAttribPointer(positionLoc, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(MapGLUtils.counter);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, uvBuffer);
        GLES30.glVertexAttribPointer(uvLoc, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(MapGLUtils.counter+1);

        // The count passed is the number of floats, so the whole flat array is uploaded.
        GLES30.glUniform1fv(transformLoc, transformData.length, transformData, 0);
        // Both are sent as floats because the shader compares float(gl_InstanceID) with uIndex and
        // tests isRed against float codes.
        GLES30.glUniform1f(indexLoc, (float) instanceIndex);
        GLES30.glUniform1f(warningLevelLoc, (float) warningLevel);

        // 绘制矩形
        GLES30.glDrawArraysInstanced(GLES30.GL_TRIANGLES, 0, vertices.length/2, instanceCount);
        GLES30.glDisableVertexAttribArray(MapGLUtils.counter);
        GLES30.glDisableVertexAttribArray(MapGLUtils.counter+1);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glUseProgram(0);
    }

    /**
     * Positions come straight from transformData in NDC, so a change in surface size needs no work
     * here.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The program is built first, and its locations are looked up inside initProgram before
        // any draw needs them.
        initProgram();
        createBuffers();
        loadTextures();
    }
}
