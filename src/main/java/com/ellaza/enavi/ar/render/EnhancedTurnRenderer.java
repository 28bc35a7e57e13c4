/*
 * Draws two textured quads lying flat in the y=0 plane, a 3-by-3 background and a turn icon inside
 * it, seen by a camera that starts 15 units out on +z and closes in at a rate scaled from the
 * session speed. setTurnIndex, an EventBus subscriber, enables the group and, for a new code,
 * flags the icon and rewinds the camera; the next onDrawFrame then decodes the matching drawable
 * on the GL thread. onSurfaceCreated builds the program first; onSurfaceChanged then loads the
 * background, uploads all three buffers and calls reset, which disables the group. Drawing stops
 * once the camera is within 0.9 units.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.ellaza.enavi.ar.NaviSessionManager;
import com.ellaza.enavi.ar.R;
import com.ellaza.enavi.ar.util.MapGLUtils;
import com.ellaza.navi.NaviSessionData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class EnhancedTurnRenderer extends RenderGroup {
    /**
     * Copies the clip-space position into toFPosition so the fragment shader can hide geometry
     * close to the camera, and forwards the isIcon uniform as a varying so one program serves both
     * quads; the texture coordinate passes through unchanged.
     */
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;" +
            "uniform mat4 mMVPMatrix;" +
            "uniform vec4 mColor;" +
            "attribute vec2 mCoordinate;" +
            "uniform float isIcon;" +
            "varying vec4 aColor;" +
            "varying vec2 aCoordinate;" +
            "varying vec4 toFPosition;" +
            "varying float aIsIcon;" +
            "varying float aInterval;" +
            "void main(){" +
            "   gl_Position = mMVPMatrix*aPosition;" +
            "   toFPosition = gl_Position;" +
            "   aIsIcon = isIcon;" +
            "   aInterval = 1.0/0.5;" +
            "   gl_PointSize = 2.0;" +
            "   aColor = vec4(mColor.r,mColor.g,mColor.b,1.0);" +
            "   aCoordinate = mCoordinate;" +
            "}";

    /**
     * Samples the bound texture and scales every alpha by 0.9; in the icon pass (isIcon exactly
     * 1.0, as onDrawFrame sets it) texels with alpha at or below 0.5 keep their alpha but take one
     * fixed RGB. Fragments with clip z at or below 0 become transparent; with near 1 and far 100
     * from updateMatrix, clip z = -1.0202·ze - 2.0202, so everything closer than about 1.98 units
     * of eye depth is hidden.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;" +
            "uniform sampler2D vTexture;" +
            "varying vec2 aCoordinate;" +
            "varying vec4 aColor;" +
            "varying vec4 toFPosition;" +
            "varying float aIsIcon;" +
            "varying float aInterval;" +
            "void main(){" +
            "   vec4 tempColor = texture2D(vTexture,aCoordinate);" +
            "   if(aIsIcon==1.0&&tempColor.a<=0.5){" +
            "       tempColor.a=tempColor.a;" +
            "       tempColor.r=0.0;" +
            "       tempColor.g=0.980;" +
            "       tempColor.b=0.8745;" +
            "   }" +
            "   tempColor.a = tempColor.a*0.9;" +
            "       if(toFPosition.z<=0.0){" +
            "           tempColor.a=0.0;" +
            "       }" +
            "   gl_FragColor = tempColor;" +
            "}";

    private final String LOG_TAG = EnhancedTurnRenderer.class.getSimpleName();

    /**
     * Program and its attribute and uniform locations, set in onSurfaceCreated and valid only in
     * the GL context that created them.
     */
    private int program;
    private int positionLoc;
    private int mvpMatrixLoc;
    private int colorLoc;
    private int coordinateLoc;
    private int isIconLoc;

    /**
     * Texture names; 0 means none is held, which the loaders check before deleting an old texture.
     */
    private int backgroundTexture;
    private int iconTexture;

    private FloatBuffer iconVertexBuffer;
    private FloatBuffer backgroundVertexBuffer;
    private FloatBuffer texCoordBuffer;

    /**
     * Buffer object names for the two quads and the shared texture coordinates; 0 means not yet
     * created, which updateIconBuffer checks before deleting.
     */
    private int iconVbo;
    private int backgroundVbo;
    private int texCoordVbo;

    /**
     * Projection × view × model, rebuilt by updateMatrix on each drawn frame before it is
     * uploaded.
     */
    private float[] mvpMatrix = new float[16];
    // UV texture coordinates buffer
    private float[] texCoords = new float[] {
            0.f, 1.f,
            1.f, 1.f,
            0.f, 0.f,
            1.f, 0.f};
    /**
     * Icon corners as x,y,z in strip order; loadIconTexture replaces them with a quad sized from
     * the bitmap, and until then initBuffers uploads these values.
     */
    private float[] iconVertices = new float[]{
            -0.5f, 0.f, 0.f,
            0.f, 0.f, 0.f,
            -0.5f, 0.f, -0.5f,
            0.f, 0.f, -0.5f};
    /**
     * Overwritten in onSurfaceChanged with a 3-by-3 ground quad before initBuffers first runs, so
     * these values are never uploaded.
     */
    private float[] backgroundVertices = new float[]{
            -0.5f, -0.5f, -0.f,
            0.75f, -0.5f, -0.f,
            0.5f, 0.5f, -0.f,
            0.75f, 0.5f, -0.f
    };
    /**
     * Surface width over height, used as the frustum's half-width at the near plane; 0 until
     * onSurfaceChanged runs.
     */
    private float aspectRatio = 0f;
    private float[] color = new float[]{1f, 0f, 0f, 1.f};
    /**
     * Camera distance restored by reset and by each new turn code.
     */
    private final float initialDistance = 15f;
    /**
     * Written from setTurnIndex and reset and from the drawing path, hence volatile. It shrinks
     * with travelled distance: at speed 10 per second it falls from 15 to 0.9 in 14.1 / (0.4 × 10)
     * = 3.525 s.
     */
    private volatile float cameraDistance = initialDistance;
    /**
     * Set to -1 by reset, so any real code passed to setTurnIndex afterwards counts as new.
     */
    private volatile int turnIndex;
    private volatile NaviSessionData naviData;
    /**
     * Time of the last camera update in milliseconds; 0 means the next update only records the
     * time and does not move the camera.
     */
    private volatile long lastFrameTime;
    /**
     * Starts true so the first drawn frame loads an icon texture; set by setTurnIndex and cleared
     * in loadIconTexture.
     */
    private boolean iconDirty = true;

    /**
     * Registering at construction lets posted turn codes reach setTurnIndex.
     */
    public EnhancedTurnRenderer(Context context) {
        super(context);
        EventBus.getDefault().register(this);
    }

    /**
     * Copies the icon, background and texture-coordinate arrays into direct buffers and uploads
     * each into a new static VBO, unbinding afterwards. A float takes 4 bytes, so each 12-float
     * quad needs 48 bytes and the 8 texture coordinates 32. Old names are not deleted here;
     * onSurfaceChanged deletes them before calling.
     */
    private void initBuffers() {
        // initialize vertex byte buffer for shape coordinates
        ByteBuffer bb = ByteBuffer.allocateDirect(
                iconVertices.length * 4);
        // GL reads the bytes in the platform's native order, so the buffer must use it before
        // floats are written.
        bb.order(ByteOrder.nativeOrder());
        iconVertexBuffer = bb.asFloatBuffer();
        iconVertexBuffer.put(iconVertices);
        // Rewinds so glBufferData reads from the first float rather than from the end left by put.
        iconVertexBuffer.position(0);

        int[] temp = new int[1];
        GLES30.glGenBuffers(1, temp, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, temp[0]);
        // capacity() counts floats, so multiplying by 4 gives the byte size GL expects.
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, iconVertexBuffer.capacity() * 4, iconVertexBuffer, GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        iconVbo = temp[0];

        bb = ByteBuffer.allocateDirect(
                backgroundVertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        backgroundVertexBuffer = bb.asFloatBuffer();
        backgroundVertexBuffer.put(backgroundVertices);
        backgroundVertexBuffer.position(0);

        temp = new int[1];
        GLES30.glGenBuffers(1, temp, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, temp[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, backgroundVertexBuffer.capacity() * 4, backgroundVertexBuffer, GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        backgroundVbo = temp[0];

        bb = ByteBuffer.allocateDirect(
                texCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        texCoordBuffer = bb.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);

        temp = new int[1];
        GLES30.glGenBuffers(1, temp, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, temp[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, texCoordBuffer.capacity() * 4, texCoordBuffer, GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        texCoordVbo = temp[0];
    }

    /**
     * Maps a turn code to its large icon drawable, reusing the parameter to hold the result. Codes
     * 0, 31 and 41, and any code without a case such as 42, 49 to 52, 1000 or the -1 left by
     * reset, resolve to navi_big_start.
     */
    private static int drawableForTurn(int turnIndex) {
        switch (turnIndex) {
            case 0:
                turnIndex = R.drawable.navi_big_start;
                break;
            case 1:
                turnIndex = R.drawable.navi_big_end;
                break;
            case 2:
                turnIndex = R.drawable.navi_big_turn_icons2;
                break;
            case 3:
                turnIndex = R.drawable.navi_big_turn_icons3;
                break;
            case 4:
                turnIndex = R.drawable.navi_big_turn_icons4;
                break;
            case 5:
                turnIndex = R.drawable.navi_big_turn_icons5;
                break;
            case 6:
                turnIndex = R.drawable.navi_big_turn_icons6;
                break;
            case 7:
                turnIndex = R.drawable.navi_big_turn_icons7;
                break;
            case 8:
                turnIndex = R.drawable.navi_big_turn_icons8;
                break;
            case 9:
                turnIndex = R.drawable.navi_big_turn_icons9;
                break;
            case 10:
                turnIndex = R.drawable.navi_big_turn_icons10;
                break;
            case 11:
                turnIndex = R.drawable.navi_big_turn_icons11;
                break;
            case 12:
                turnIndex = R.drawable.navi_big_turn_icons12;
                break;
            case 13:
                turnIndex = R.drawable.navi_big_turn_icons13;
                break;
            case 14:
                turnIndex = R.drawable.navi_big_turn_icons14;
                break;
            case 15:
                turnIndex = R.drawable.navi_big_turn_icons15;
                break;
            case 16:
                turnIndex = R.drawable.navi_big_turn_icons16;
                break;
            case 17:
                turnIndex = R.drawable.navi_big_turn_icons17;
                break;
            case 18:
                turnIndex = R.drawable.navi_big_turn_icons18;
                break;
            case 19:
                turnIndex = R.drawable.navi_big_turn_icons19;
                break;
            case 20:
                turnIndex = R.drawable.navi_big_turn_icons20;
                break;
            case 21:
                turnIndex = R.drawable.navi_big_turn_icons21;
                break;
            case 22:
                turnIndex = R.drawable.navi_big_turn_icons22;
                break;
            case 23:
                turnIndex = R.drawable.navi_big_turn_icons23;
                break;
            case 24:
                turnIndex = R.drawable.navi_big_turn_icons24;
                break;
            case 25:
                turnIndex = R.drawable.navi_big_turn_icons25;
                break;
            case 26:
                turnIndex = R.drawable.navi_big_turn_icons26;
                break;
            case 27:
                turnIndex = R.drawable.navi_big_turn_icons27;
                break;
            case 28:
                turnIndex = R.drawable.navi_big_turn_icons28;
                break;
            case 29:
                turnIndex = R.drawable.navi_big_turn_icons29;
                break;
            case 30:
                turnIndex = R.drawable.navi_big_turn_icons30;
                break;
            case 31:
                turnIndex = R.drawable.navi_big_start;
                break;
            case 32:
                turnIndex = R.drawable.navi_big_turn_icons32;
                break;
            case 33:
                turnIndex = R.drawable.navi_big_turn_icons33;
                break;
            case 34:
                turnIndex = R.drawable.navi_big_turn_icons34;
                break;
            case 35:
                turnIndex = R.drawable.navi_big_turn_icons35;
                break;
            case 36:
                turnIndex = R.drawable.navi_big_turn_icons36;
                break;
            case 37:
                turnIndex = R.drawable.navi_big_turn_icons37;
                break;
            case 38:
                turnIndex = R.drawable.navi_big_turn_icons38;
                break;
            case 39:
                turnIndex = R.drawable.navi_big_turn_icons39;
                break;
            case 40:
                turnIndex = R.drawable.navi_big_turn_icons40;
                break;
            case 41:
                turnIndex = R.drawable.navi_big_start;
                break;
            case 43:
                turnIndex = R.drawable.navi_big_turn_icons43;
                break;
            case 44:
                turnIndex = R.drawable.navi_big_turn_icons44;
                break;
            case 45:
                turnIndex = R.drawable.navi_big_turn_icons45;
                break;
            case 46:
                turnIndex = R.drawable.navi_big_turn_icons46;
                break;
            case 47:
                turnIndex = R.drawable.navi_big_turn_icons47;
                break;
            case 48:
                turnIndex = R.drawable.navi_big_turn_icons48;
                break;
            case 1002:
                turnIndex = R.drawable.navi_big_turn_icons1002;
                break;
            case 1004:
                turnIndex = R.drawable.navi_big_turn_icons1004;
                break;
            case 1007:
                turnIndex = R.drawable.navi_big_turn_icons1007;
                break;
            case 1012:
                turnIndex = R.drawable.navi_big_turn_icons1012;
                break;
            case 1013:
                turnIndex = R.drawable.navi_big_turn_icons1013;
                break;
            case 1014:
                turnIndex = R.drawable.navi_big_turn_icons1014;
                break;
            case 1015:
                turnIndex = R.drawable.navi_big_turn_icons1015;
                break;
            case 1016:
                turnIndex = R.drawable.navi_big_turn_icons1016;
                break;
            case 1017:
                turnIndex = R.drawable.navi_big_turn_icons1017;
                break;
            case 1018:
                turnIndex = R.drawable.navi_big_turn_icons1018;
                break;
            case 1019:
                turnIndex = R.drawable.navi_big_turn_icons1019;
                break;
            case 1020:
                turnIndex = R.drawable.navi_big_turn_icons1020;
                break;
            default:
                turnIndex = R.drawable.navi_big_start;
                break;
        }
        return turnIndex;
    }

    /**
     * Re-uploads iconVertices into a fresh VBO; the new name is generated while the old buffer
     * still exists, so the two names differ, and the old buffer is freed only once its replacement
     * holds the data.
     */
    private void updateIconBuffer() {
        // initialize vertex byte buffer for shape coordinates
        ByteBuffer bb = ByteBuffer.allocateDirect(
                iconVertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        iconVertexBuffer = bb.asFloatBuffer();
        iconVertexBuffer.put(iconVertices);
        iconVertexBuffer.position(0);

        int[] temp = new int[1];
        GLES30.glGenBuffers(1, temp, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, temp[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, iconVertexBuffer.capacity() * 4, iconVertexBuffer, GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        if (iconVbo != 0)
            GLES30.glDeleteBuffers(1, new int[]{iconVbo}, 0);
        iconVbo = temp[0];
    }

    /**
     * Builds MVP = projection × view × model with an identity model. The eye sits at (0, 1.5,
     * cameraDistance) looking along -z at (0, 1.5, 0), so the y=0 quads lie 1.5 units below eye
     * level and are seen at an angle that steepens as the camera closes in.
     */
    private void updateMatrix() {
        // model matrix
        float[] modelMatrix = new float[16];
        Matrix.setIdentityM(modelMatrix, 0);

        // camera matrix
        float[] cameraMatrix = new float[16];
        Matrix.setLookAtM(cameraMatrix, 0,
                0f, 1.5f, cameraDistance, // eye position
                0f, 1.5f, 0f, // center position
                0f, 1.f, 0.f);// up direction

        // projection matrix
        float[] projectionMatrix = new float[16];
        // Half-height 1 at near distance 1 gives a 90-degree vertical field of view; for a
        // 1080×1920 surface aspectRatio is 0.5625, so x spans ±0.5625 at the near plane.
        Matrix.frustumM(
                projectionMatrix, 0,
                -aspectRatio, aspectRatio, // left and right
                -1f, 1f, // bottom and top
                1f, 100 // near and far
        );

        float[] eyeMatrix = new float[16];
        Matrix.multiplyMM(eyeMatrix, 0, cameraMatrix, 0, modelMatrix, 0);
        // Projection is the left operand because it must be applied last.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, eyeMatrix, 0);
    }

    /**
     * Moves the camera toward the quads by 0.4 of the distance travelled since the last update,
     * using speed from the current session data. Example: 50 ms at speed 20 gives 50 × 0.02 = 1.0,
     * so cameraDistance drops by 0.4. Without session data the camera holds still but the
     * timestamp still advances, so that gap is never counted later.
     */
    private void updateCameraDistance() {
        naviData = NaviSessionManager.getInstance().getSessionData();
        if (naviData != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // First update after a reset or a new turn has no earlier time to measure from, so it
            // only records one.
            if (lastFrameTime == 0) {
                lastFrameTime = currentTimeMillis;
                return;
            }
            float distance = (currentTimeMillis - lastFrameTime) * (naviData.speed / 1000f);
            cameraDistance = cameraDistance - distance * 0.4f;
        }
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Replaces the icon texture with the drawable for the current turnIndex and rebuilds the icon
     * quad to the bitmap's aspect ratio. Depth along z is fixed at 1.5 and width is aspect × 1.5,
     * so a 200×100 bitmap gives width 3.0, spanning x from -1.5 to 1.5. It issues GL calls, so it
     * runs from onDrawFrame rather than from setTurnIndex.
     */
    private void loadIconTexture() {
        if (iconTexture != 0)
            deleteTextures(new int[]{iconTexture});
        Bitmap bmpIcon = BitmapFactory.decodeResource(getContext().getResources(),
                turnIconResource(turnIndex));
        iconTexture = MapGLUtils.loadTextureWithMipmap(bmpIcon, true, false);
        float width = ((float) bmpIcon.getWidth() /
                bmpIcon.getHeight() * 1.5f);
        iconDirty = false;
        // Corners keep the strip order of texCoords, the z 2.45 edge taking v = 1 and the z 0.95
        // edge v = 0, so both quads can share texCoordVbo.
        iconVertices = new float[]{
                -width / 2, -0.f, 2.45f,
                width / 2, -0.f, 2.45f,
                -width / 2, -0.f, 1f - 0.05f,
                width / 2, -0.f, 1f - 0.05f};
        updateIconBuffer();

    }

    /**
     * Disables the group and puts the camera back at its starting distance; turnIndex -1 makes the
     * next setTurnIndex call count as a change and so set iconDirty.
     */
    public void reset() {
        setEnabled(false);
        turnIndex = -1;
        cameraDistance = initialDistance;
        lastFrameTime = 0;
    }

    /**
     * Any event re-enables the group, even one repeating the current code. A new code flags the
     * icon for reload and rewinds the camera to 15 with no recorded time, so motion restarts from
     * the next drawn frame; a repeated code leaves the camera where it is, including below the 0.9
     * cutoff.
     */
    @Subscribe
    public void setTurnIndex(int turnIndex) {
        if (!isEnabled())
            setEnabled(true);
        if (this.turnIndex == turnIndex) {
            return;
        } else {
            this.turnIndex = turnIndex;
            iconDirty = true;
            cameraDistance = initialDistance;
            lastFrameTime = 0;
        }
    }

    /**
     * Codes up to 52 map directly. Codes above 1020 are shifted down by 1012, e.g. 1021 -> 9 ->
     * navi_big_turn_icons9. Codes 53..1020 pass through unchanged, so 1002, 1004, 1007 and
     * 1012..1020 reach their own cases.
     */
    public int turnIconResource(int turnIndex) {
        // Negative codes such as -1 take this branch and reach the default drawable.
        if (turnIndex <= 52)
            return drawableForTurn(turnIndex);
        // Codes above 1060 shift past 48 and fall to the default, e.g. 1100 -> 88 ->
        // navi_big_start.
        if (turnIndex > 1020) {
            return drawableForTurn(turnIndex - 1012);
        }
        return drawableForTurn(turnIndex);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // At or inside 0.9 nothing is drawn and the distance stops updating, so the quads stay
        // hidden until setTurnIndex brings a new code or reset runs.
        if (cameraDistance <= 0.9)
            return;
        // The camera moves before the matrix is built, so this frame already uses the new
        // distance.
        updateCameraDistance();
        updateMatrix();
        GLES30.glUseProgram(program);
        // seperate texture for icon and content

        // Set the active texture unit to texture unit 0.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        // Bind the texture to this unit.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, backgroundTexture);

        // The program keeps uniform values between draws, so this one MVP upload serves both the
        // background and the icon pass.
        GLES30.glUniformMatrix4fv(
                mvpMatrixLoc,  // location
                1,  // count
                false,  // transpose or not
                mvpMatrix,  // data array
                0  // offset
        );

        // isIcon
        GLES30.glUniform1f(
                isIconLoc,
                0
        );

        GLES30.glUniform4fv(colorLoc, 1,
                color, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, backgroundVbo);
        GLES30.glEnableVertexAttribArray(MapGLUtils.counter);
        GLES30.glVertexAttribPointer(
                positionLoc, // location
                3,  // size
                GLES30.GL_FLOAT,  // type
                false,  // normalized or not
                0,  // stride
                0  // offset
        );
        // Unbinding is allowed because glVertexAttribPointer has already captured backgroundVbo as
        // the position source.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        // Texture coordinates are attached once here and stay attached to coordinateLoc, so the
        // icon draw reuses them.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, texCoordVbo);
        GLES30.glEnableVertexAttribArray(MapGLUtils.counter + 1);
        GLES30.glVertexAttribPointer(
                coordinateLoc, // location
                2,  // size
                GLES30.GL_FLOAT,  // type
                false,  // normalized or not
                0,  // stride
                0  // offset
        );
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        // Draws the four corners as a two-triangle strip.
        GLES30.glDrawArrays(
                GLES30.GL_TRIANGLE_STRIP,  // mode
                0,  // first
                iconVertices.length / 3  // count
        );
        // Loading happens before the icon texture is bound, so any binding change made while
        // loading is overridden by the bind that follows.
        if (iconDirty)
            loadIconTexture();
        // isIcon
        GLES30.glUniform1f(
                isIconLoc,
                1.f
        );
        // Icon pass: only the position source switches to iconVbo; the texture coordinates stay
        // from the background pass.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, iconVbo);
        GLES30.glEnableVertexAttribArray(MapGLUtils.counter);

        GLES30.glVertexAttribPointer(
                positionLoc, // location
                3,  // size
                GLES30.GL_FLOAT,  // type
                false,  // normalized or not
                0,  // stride
                0  // offset
        );

        // Set the active texture unit to texture unit 0.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        // Bind the texture to this unit.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, iconTexture);
        GLES30.glDrawArrays(
                GLES30.GL_TRIANGLE_STRIP,  // mode
                0,  // first
                backgroundVertices.length / 3  // count
        );

        // Ends the frame with both attribute arrays disabled and no program in use.
        GLES30.glDisableVertexAttribArray(MapGLUtils.counter);
        GLES30.glDisableVertexAttribArray(MapGLUtils.counter + 1);
        GLES30.glUseProgram(0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Runs on each resize: the aspect ratio first, then the background texture is replaced and
        // all three VBOs are deleted and rebuilt from the current arrays.
        aspectRatio = (float) width / height;
        Bitmap bmpTurn = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.ar_turn_enhanced_bg);
        if (backgroundTexture != 0)
            deleteTextures(new int[]{backgroundTexture});
        backgroundTexture = MapGLUtils.loadTextureWithMipmap(bmpTurn, true, false);
        // A 3-by-3 quad on y=0 from z 0 to 3, centred on x, in the same strip order as texCoords.
        backgroundVertices = new float[]{
                -1.5f, -0.f, 3f,
                1.5f, -0.f, 3f,
                -1.5f, -0.f, -0.f,
                1.5f, -0.f, -0.f
        };
        // glDeleteBuffers ignores names that are 0, so the first call after onSurfaceCreated
        // deletes nothing.
        GLES30.glDeleteBuffers(3, new int[]{iconVbo, backgroundVbo, texCoordVbo}, 0);
        initBuffers();
        // Leaves the group disabled, so nothing draws until a turn code arrives.
        reset();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new context holds none of the previous objects, so their old names are dropped.
        backgroundTexture = 0;
        iconTexture = 0;
        iconVbo = 0;
        backgroundVbo = 0;
        texCoordVbo = 0;
        // Builds the program for the new context and caches its attribute and uniform locations
        // for onDrawFrame.
        program = MapGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        GLES30.glUseProgram(program);
        // init states
        positionLoc = GLES30.glGetAttribLocation(program, "aPosition");
        mvpMatrixLoc = GLES30.glGetUniformLocation(program, "mMVPMatrix");
        colorLoc = GLES30.glGetUniformLocation(program, "mColor");
        coordinateLoc = GLES30.glGetAttribLocation(program, "mCoordinate");
        isIconLoc = GLES30.glGetUniformLocation(program, "isIcon");
    }
}
