/*
 * Draws a distance number, with an optional smaller unit label, as one textured quad. Text becomes
 * a bitmap by measuring TextViews and copying their drawing cache. Values above 40 are rendered
 * afresh on each change. Values up to 40 use a prebuilt atlas from DisBitmapFactory: a cell is
 * chosen by the number for the column and by textColor for one of three rows. The setters only set
 * dirty; onDrawFrame calls refresh, which does all bitmap and GL upload work on the GL thread
 * before drawing. Within this class mvpMatrix stays the identity set in the constructor.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.util.FontUtil;
import com.ellaza.enavi.ar.util.MapGLUtils;
import com.ellaza.enavi.ar.util.Vector2;
import com.ellaza.enavi.ar.util.Vector3;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DistanceTextRenderer extends RenderGroup implements
        com.ellaza.enavi.ar.util.DisBitmapFactory.OnBitmapsCreatedListener {
    private static final String TAG = "DistanceTextRenderer";
    /**
     * Holds the atlas until refresh uploads it into cachedTextureId; it is then recycled and set
     * to null.
     */
    private Bitmap bitmap;
    /**
     * Distance from the bottom of the unit text view to its baseline; joinBitmaps uses
     * mainBaseline minus this value to line both baselines up.
     */
    private int unitBaseline;
    private int mainBaseline;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * UVs of the current atlas cell, written by updateCoords and uploaded into texCoordBuffer.
     */
    private float[] textCoords;
    private int program;
    private int positionLocation;
    private int uvLocation;
    /**
     * A GLSL ES 3.00 shader that samples an ordinary 2D texture, unlike the OES texture of the
     * camera renderer.
     */
    public static final String fragmentShader =
            "#version 300 es\n" +
                    "precision mediump float;" +
                    "uniform sampler2D s_texture;\n" +
                    "in vec2 uv;\n"+
                    "out vec4 fragColor;"+
                    "void main(){" +
                    "fragColor = texture( s_texture, uv );\n" +
                    "}";
    public static final String vertexShader =
            "#version 300 es\n" +
                    "uniform mat4 uMVPMatrix;" +
                    "in vec3 aPosition;" +
                    "in vec2 aUV;" +
                    "out vec2 uv;" +
                    "void main(){" +
                    "gl_Position = uMVPMatrix * vec4(aPosition, 1);" +
                    "uv = aUV;" +
                    "}";
    private int mvpLocation;
    private float[] mvpMatrix = new float[16];
    /**
     * A unit quad at z=-1 until setRectangle or updateVertices replaces it; 18 floats with 3
     * components each give 6 vertices.
     */
    private float[] vertexCoords = new float[]{
            -0.5f, 0.5f, -1,
            -0.5f, -0.5f, -1,
            0.5f, -0.5f, -1,
            0.5f, -0.5f, -1,
            0.5f, 0.5f, -1,
            -0.5f, 0.5f, -1
    };
    /**
     * UVs for the whole texture with v=0 at the top edge, used for bitmaps rendered per value;
     * updateCoords overwrites the buffer with a single atlas cell.
     */
    private float[] texCoords = new float[]{
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f
    };
    private int vertexBuffer = 0;
    private int texCoordBuffer = 0;
    /**
     * -1 means no texture. It may hold a per-value texture or cachedTextureId, and uploadTexture
     * deletes only the per-value kind.
     */
    private int textureId = -1;
    private String text;
    private int textSize = 28;
    /**
     * Pixel width of each atlas cell in order; cell n starts at the sum of the widths of cells 1
     * to n-1.
     */
    private ArrayList<Integer> itemWidths = new ArrayList<>();
    private boolean dirty = false;
    /**
     * Passed to TextView.setTextColor and matched against three DisplayConfig colors in
     * updateCoords; any other value selects the top row.
     */
    private int textColor = -1;
    private String unitText;

    public DistanceTextRenderer(Context context) {
        super(context);
        Matrix.setIdentityM(mvpMatrix, 0);
        // Requests the atlas here; onBitmapsCreated stores it when the factory calls back.
        new com.ellaza.enavi.ar.util.DisBitmapFactory(context, this).createBitmaps();
    }

    /**
     * Puts the unit bitmap right of the main one, in a bitmap as tall as the main one,
     * bottom-aligned and raised by mainBaseline - unitBaseline. Example: main 100x60 with
     * mainBaseline 14 and unit 40x30 with unitBaseline 8 put the unit at x 100..140, y 24..54.
     * bitmapMain is recycled here and bitmapUnit by the caller.
     */
    private Bitmap joinBitmaps(Bitmap bitmapMain, Bitmap bitmapUnit) {
        Bitmap newBitmap = Bitmap.createBitmap(bitmapMain.getWidth() + bitmapUnit.getWidth(), bitmapMain.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Rect rectM = new Rect(0, 0, bitmapMain.getWidth(), bitmapMain.getHeight());
        canvas.drawBitmap(bitmapMain, null, rectM, new Paint());
        Rect unitM = new Rect(bitmapMain.getWidth(), bitmapMain.getHeight() - bitmapUnit.getHeight() - (mainBaseline - unitBaseline), newBitmap.getWidth(), newBitmap.getHeight() - (mainBaseline - unitBaseline));
        canvas.drawBitmap(bitmapUnit, null, unitM, new Paint());
        bitmapMain.recycle();
        return newBitmap;
    }

    /**
     * Does nothing while text is null. The previous texture is deleted unless it is the shared
     * atlas texture, which later frames keep reusing.
     */
    private void uploadTexture(Bitmap bitmap) {
        if (text != null) {
            if (textureId != -1 && textureId != cachedTextureId) {
                GLES30.glDeleteTextures(1, new int[]{textureId}, 0);
            }
            textureId = MapGLUtils.loadTextureWithMipmap(bitmap, false, false);
        }
    }

    /**
     * Finds the atlas cell for the number in text. Example: text "3" with widths [20,22,24,...]
     * gives startX 42, so u runs from 42/W to 66/W. It throws if text is not an integer or
     * itemWidths has fewer than currentNum entries; refresh catches this.
     */
    private void updateCoords() {
        int currentNum = Integer.valueOf(text);
        float startX = 0;
        for (int i = 0; i < currentNum - 1; i++) {
            startX += itemWidths.get(i);
        }
        // 确定行
        float top, bottom;
        // Each row is one third of the height, computed in int math: with bitmapHeight 100, yellow
        // gets 33..66 and green 66..99, so v runs 0.33..0.66 and 0.66..0.99.
        if (textColor == com.ellaza.enavi.ar.config.DisplayConfig.COLOR_RED) {
            top = 0;
        } else if (textColor == com.ellaza.enavi.ar.config.DisplayConfig.COLOR_YELLOW) {
            top = bitmapHeight / 3;
        } else if (textColor == com.ellaza.enavi.ar.config.DisplayConfig.COLOR_GREEN) {
            top = bitmapHeight / 3 * 2;
        } else {
            top = 0;
        }
        bottom = top + (bitmapHeight / 3);
        top /= bitmapHeight;
        bottom /= bitmapHeight;

        float left = startX / bitmapWidth;
        float right = (startX + itemWidths.get(currentNum - 1)) / bitmapWidth;

        textCoords = new float[]{
                left, top,
                left, bottom,
                right, bottom,
                right, bottom,
                right, top,
                left, top
        };
        MapGLUtils.uploadVertexData(textCoords, texCoordBuffer);
    }

    private void initProgram() {
        program = MapGLUtils.createProgram(vertexShader, fragmentShader);
        mvpLocation = GLES30.glGetUniformLocation(program, "uMVPMatrix");
        positionLocation = GLES30.glGetAttribLocation(program, "aPosition");
        uvLocation = GLES30.glGetAttribLocation(program, "aUV");
    }

    /**
     * Measures a TextView with unspecified size, lays it out at that size, and copies its drawing
     * cache into a new bitmap. mainBaseline is set only while it is 0, so later text sizes reuse
     * the first value.
     */
    private Bitmap renderMainText() {
        TextView tipView = new TextView(getContext());
        tipView.setText(text);
        tipView.getPaint().setFakeBoldText(true);
        tipView.setTextColor(textColor);
        tipView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        tipView.getPaint().setStrokeWidth(0);
        tipView.setTypeface(FontUtil.getTypeface(getContext()));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tipView.setDrawingCacheEnabled(true);
        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tipView.measure(wSpec, hSpec);
        tipView.layout(0, 0, tipView.getMeasuredWidth(), tipView.getMeasuredHeight());
        if (mainBaseline == 0) {
            mainBaseline = tipView.getHeight() - tipView.getBaseline();
        }
        return Bitmap.createBitmap(tipView.getDrawingCache());
    }

    /**
     * The unit uses two thirds of textSize in int math (28/3*2 = 18) and keeps the TextView's
     * default typeface.
     */
    private Bitmap renderUnitText() {
        TextView tipView = new TextView(getContext());
        tipView.setText(unitText);
        tipView.setTextColor(textColor);
        tipView.getPaint().setFakeBoldText(true);
        tipView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        tipView.getPaint().setStrokeWidth(0);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize / 3 * 2);
        tipView.setDrawingCacheEnabled(true);
        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tipView.measure(wSpec, hSpec);
        tipView.layout(0, 0, tipView.getMeasuredWidth(), tipView.getMeasuredHeight());
        if (unitBaseline == 0) {
            unitBaseline = tipView.getHeight() - tipView.getBaseline();
        }
        return Bitmap.createBitmap(tipView.getDrawingCache());
    }

    /**
     * Takes a rectangle in screen fractions, 0..1 with y growing downward, and converts it to clip
     * space at z=0. Example: center (0.5,0.25) and size (0.2,0.1) become center (0,0.5) and size
     * (0.4,0.2).
     */
    public void setRectangle(float centerX, float centerY, float width, float height) {
        Vector3 center = new Vector3(centerX * 2 - 1, -centerY * 2 + 1, 0);
        Vector2 size = new Vector2(width * 2, height * 2);
        updateVertices(center, size);
    }

    @Override
    protected float[] getMatrix() {
        return this.mvpMatrix;
    }

    protected void initBuffers() {
        int[] bufferIds = new int[2];
        GLES30.glGenBuffers(2, bufferIds, 0);
        vertexBuffer = bufferIds[0];
        texCoordBuffer = bufferIds[1];
        MapGLUtils.uploadVertexData(vertexCoords, vertexBuffer);
        MapGLUtils.uploadVertexData(texCoords, texCoordBuffer);
    }

    public void setTextSize(int textSize) {
        if (this.textSize != textSize) {
            this.textSize = textSize;
            dirty = true;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        textureId = -1; // a new context holds no texture of the old one
        // initBuffers uploads the current vertexCoords, so a placement set through updateVertices
        // carries over to the new buffers.
        initProgram();
        initBuffers();
    }

    @Override
    public void onBitmapsCreated(Bitmap bitmap, ArrayList<Integer> itemWidths) {
        // Copies the widths so later changes to the factory's list do not affect the lookup.
        this.bitmap = bitmap;
        this.bitmapHeight = bitmap.getHeight();
        this.bitmapWidth = bitmap.getWidth();
        this.itemWidths.clear();
        this.itemWidths.addAll(itemWidths);
    }

    /**
     * Rebuilds the two triangles around center and writes them into vertexBuffer, so it needs the
     * GL context.
     */
    public void updateVertices(Vector3 center, Vector2 size) {
        vertexCoords = new float[]{
                center.x - size.x / 2.0f, center.y + size.y / 2.0f, center.z,
                center.x - size.x / 2.0f, center.y - size.y / 2.0f, center.z,
                center.x + size.x / 2.0f, center.y - size.y / 2.0f, center.z,
                center.x + size.x / 2.0f, center.y - size.y / 2.0f, center.z,
                center.x + size.x / 2.0f, center.y + size.y / 2.0f, center.z,
                center.x - size.x / 2.0f, center.y + size.y / 2.0f, center.z
        };
        MapGLUtils.uploadVertexData(vertexCoords, vertexBuffer);
    }

    /**
     * The unit changes only together with a changed number; the same number with a new unit keeps
     * the old unit.
     */
    public void setText(String text, String unit) {
        if (TextUtils.isEmpty(this.text) || !this.text.equals(text)) {
            this.text = text;
            dirty = true;
            this.unitText = unit;
        }
    }

    private int cachedTextureId = -1;

    /**
     * Does work only when dirty. Large values and the case with no atlas yet render a fresh bitmap
     * with full UVs. Other values load the atlas once into cachedTextureId, and after that only
     * the UVs change. Returns false only when the cell lookup fails, and only for that frame,
     * since dirty is cleared first.
     */
    public boolean refresh() {
        boolean ok = true;
        if (dirty) {
            dirty = false;
            // Integer.valueOf throws here for non-numeric text, and nothing in this method catches
            // it. For example, "41" renders a new bitmap while "40" uses the atlas.
            if (Integer.valueOf(text) > 40) {
                Bitmap bitmap = renderBitmap();
                uploadTexture(bitmap);
                // Restores full-texture UVs, which an earlier atlas value may have replaced with
                // one cell.
                MapGLUtils.uploadVertexData(texCoords, texCoordBuffer);
                bitmap.recycle();
            } else {
                if (cachedTextureId == -1 && this.bitmap == null) {
                    Bitmap bitmap = renderBitmap();
                    uploadTexture(bitmap);
                    MapGLUtils.uploadVertexData(texCoords, texCoordBuffer);
                    bitmap.recycle();
                } else {
                    if (cachedTextureId == -1) {
                        cachedTextureId = MapGLUtils.loadTextureWithMipmap(this.bitmap, false, false);
                        // The atlas bitmap is kept when loading returns -1, so the next dirty
                        // frame tries to load it again.
                        if (cachedTextureId != -1) {
                            this.bitmap.recycle();
                            this.bitmap = null;
                        }
                    }
                    textureId = cachedTextureId;
                    try {
                        updateCoords();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i(TAG, "Exception, do not render. itemWidthList.size=" + itemWidths.size() + ",e->" + e.getMessage());
                        ok = false;
                    }
                }
            }

        }
        return ok;
    }

    /**
     * Returns the main bitmap alone when unitText is empty. Otherwise it returns the joined
     * bitmap, which the caller must recycle.
     */
    protected Bitmap renderBitmap() {
        Bitmap mainBitmap = renderMainText();
        Bitmap unitBitmap = null;
        Bitmap newBitmap;
        if (!TextUtils.isEmpty(unitText)) {
            unitBitmap = renderUnitText();
            newBitmap = joinBitmaps(mainBitmap, unitBitmap);
            unitBitmap.recycle();
        } else {
            newBitmap = mainBitmap;
        }
        return newBitmap;
    }

    public void setTextColor(int textColor) {
        if (this.textColor != textColor) {
            this.textColor = textColor;
            dirty = true;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Nothing is drawn for empty text or "0", which also stops updateCoords from reading cell
        // index -1.
        if (TextUtils.isEmpty(text) || text.equals("0")) {
            return;
        }
        if (refresh()) {
            GLES30.glUseProgram(program);
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBuffer);
            GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
            GLES30.glEnableVertexAttribArray(MapGLUtils.counter);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, texCoordBuffer);
            GLES30.glVertexAttribPointer(uvLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
            GLES30.glEnableVertexAttribArray(MapGLUtils.counter + 1);
            GLES30.glUniformMatrix4fv(mvpLocation, 1, false, getMatrix(), 0);
            // 6 vertices from 18 floats at 3 components each.
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, vertexCoords.length / 3);
            GLES30.glDisableVertexAttribArray(MapGLUtils.counter);
            GLES30.glDisableVertexAttribArray(MapGLUtils.counter + 1);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
            GLES30.glUseProgram(0);
        }
    }
}
