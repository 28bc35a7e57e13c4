/*
 * Static bitmap helpers for Android: saving to JPEG, cutting a circular image, memory-saving
 * two-pass decoding from a path or stream, reading a stream into bytes, recycling and Base64
 * decoding. The sampled decoders first decode bounds only, pass those sizes to
 * calculateInSampleSize, then decode the pixels at the chosen reduction. The stream variant relies
 * on readStreamBytes because a stream cannot be read twice. The methods keep no shared state.
 */
package com.ellaza.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图像类的工具箱。
 */
public class ImageUtils {

	/**
	 * Writes the bitmap as a JPEG into a file created by FileUtils.createFile from path and
	 * fileName; quality is the Bitmap.compress quality from 0 to 100. The argument checks throw,
	 * but any exception while creating or writing the file is caught here, so the caller gets no
	 * sign of a failed save. The stream is closed either way.
	 */
	public static void saveBitmapAsJpeg(Bitmap bitmap, int quality, String path, String fileName) {
		if (bitmap == null) {
			throw new NullPointerException("bitmap can not be null");
		}
		if (TextUtils.isEmpty(path)) {
			throw new IllegalArgumentException("image saved path cannot be empty...");
		}
		if (TextUtils.isEmpty(fileName)) {
			throw new IllegalArgumentException("image name cannot be empty...");
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(FileUtils.createFile(path, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			DeviceTypeUtil.closeQuietly(fOut);
		}
	}
	
	/**
	 * Takes the top-left square whose side is the shorter edge, clamps radius to half that side,
	 * and returns a new 2r by 2r bitmap with the square scaled into a circle and transparent
	 * corners. For example, a 200x100 source with radius 80 uses the square (0,0,100,100), radius
	 * becomes 50, and the result is 100x100. A radius of zero or less makes Bitmap.createBitmap
	 * throw.
	 */
	public static Bitmap toRoundBitmap(Bitmap srcBitmap, int radius) {
		if (srcBitmap == null) {
			throw new NullPointerException("srcBitmap can not be null");
		}
		int srcWidth = srcBitmap.getWidth();
		int srcHeight = srcBitmap.getHeight();
		if (Log.isLoggable(LogTag.USER_CENTER, 4)) {
		    Log.i(LogTag.USER_CENTER, " -->> , this = ImageUtils,  = " + ("srcWidth:::" + srcWidth + " srcHeight::::" + srcHeight + " radius::::" + radius));
		}
		if(srcWidth>srcHeight)
			srcWidth=srcHeight;
		if(srcHeight>srcWidth)
			srcHeight=srcWidth;
		if(radius>srcWidth/2)
			radius=srcWidth/2;
		if (Log.isLoggable(LogTag.USER_CENTER, 4)) {
		    Log.i(LogTag.USER_CENTER, " -->> , this = ImageUtils,  = " + ("srcWidth:::" + srcWidth + " radius::::" + radius));
		}
		Bitmap dstBitmap = Bitmap.createBitmap(radius*2, radius*2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dstBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
        
        
        canvas.drawCircle(radius, radius, radius, paint);
        
        
        // SRC_IN keeps source pixels only where the white circle was drawn, so the circle acts as
        // a mask and its colour never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(srcBitmap, new Rect(0, 0, srcWidth, srcHeight), new Rect(0, 0, radius*2, radius*2), paint);
		
		return dstBitmap;
		
	}
	
	/**
     * 取一个近似比例的最佳大小
     * 
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // For example, a 4000x3000 image with a 1000x1000 request gives a width ratio of 4 and a
        // height ratio of 3, so 3 is returned. If the bounds decode failed, both sizes are -1,
        // this test fails and 1 is returned.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            final int heightRatio = Math.round((float) height / (float) reqHeight);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // 不允许小于1
        if (inSampleSize < 1) {
            // Rounding can give 0. For example, 1200x300 against 1000x1000 rounds the height ratio
            // 0.3 down to 0, so without this clamp 0 would be returned.
            inSampleSize = 1;
        }

        return inSampleSize;
    }
    
    /**
     * 从一个本地路径按照最优化的内存方式取得
     * 
     * @param path
     * @return
     */
    public static Bitmap decodeFileSampled(String path, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        //只加载尺寸信息
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call allocates no pixels and returns null; it only
        // fills outWidth and outHeight.
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The second pass decodes the real pixels through BitmapUtil.decodeFileWithHP using the
        // computed sample size.
        return BitmapUtil.decodeFileWithHP(path, options);
    }
    
    /**
     * 从一个流的中按照最优化的内存方式取得
     * 
     * @param is
     * @return
     */
    public static Bitmap decodeStreamSampled(InputStream is, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        //只加载尺寸信息
        options.inJustDecodeBounds = true;
        // The whole stream is buffered in memory because it can be consumed only once and both
        // decode passes need the same data.
        byte[] inputbyte = readStreamBytes(is);
        BitmapFactory.decodeByteArray(inputbyte, 0, inputbyte.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(inputbyte, 0, inputbyte.length, options);
    }
    
    /**
     * Copies the stream into a byte array in 1024-byte chunks until end of stream. It returns null
     * for a null stream, and on an IOException it returns whatever was read before the error. The
     * input stream is left open for the caller to close.
     */
    public static byte[] readStreamBytes(InputStream is) {
    	if (is == null) {
            return null;
        }
		byte[] buffer = new byte[1024];
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	try {
			int bytesRead;
			while((bytesRead = is.read(buffer))!= -1){
				baos.write(buffer,0,bytesRead);
	    	}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
		    DeviceTypeUtil.closeQuietly(baos);
		}
    	// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
    	// collected bytes.
    	return baos.toByteArray();
	}
    
    /**
     * 释放Bitmap.
     * @param bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // A null bitmap is ignored; after recycling, the bitmap must not be drawn or read.
            bitmap.recycle();
        }
    }
    /**
    * 将Base64字符串转为Bitmap
    * 
    * @param string
    *        base64字符串
    * @return Bitmap
    */
    public static Bitmap decodeBase64Bitmap(String string) {
        byte[] bitmapArray;
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not a decodable image.
        bitmapArray = Base64.decode(string, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

}
