/*
 * Converts a Bitmap's ARGB pixels to an NV21 byte array. bitmapToYuv reads the pixels and sizes
 * the buffer, and convertToYuv fills a full-resolution Y plane followed by interleaved V,U
 * samples.
 */
package com.ellaza.enavi.ar.util;

import android.graphics.Bitmap;

public class YuvConverter {
    /**
     * @param image  NV21格式的字节数组
     * @param pixels rgb数值
     * @param width  :图像的宽
     * @param height 图像的高
     */
    private static void convertToYuv(byte image[], int pixels[], int width,
                                     int height) {
        int index = 0;
        // Chroma starts after the width*height luma bytes. For example, a 4x2 image has 8 Y bytes
        // and then V,U pairs at offsets 8 and 10, for a total of 12 bytes (4*2*3/2).
        int uvIndex = width * height;// uv从这里开始
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int p = pixels[index];
                int A = (p & 0xff000000) >> 24;
                int R = (p & 0xff0000) >> 16;
                int G = (p & 0xff00) >> 8;
                int B = (p & 0xff) >> 0;

                // These are integer BT.601 studio-range formulas: white (255,255,255) gives y=235,
                // u=128 and v=128, and the clamps below keep each result within 0..255.
                int y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                int u = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                int v = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                image[index] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));
                // One V,U pair, with V first, is written for each even row at each even index.
                if (j % 2 == 0 && index % 2 == 0) {
                    image[uvIndex++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
                    image[uvIndex++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
                }
                index++;
            }
        }
    }

    /**
     * @param width  :图像的宽
     * @param height 图像的高
     * @param mBitmap 要转换的bitmap
     * @return  NV21格式的字节数组
     */
    public static byte[] bitmapToYuv(int width, int height,Bitmap mBitmap) {

        int [] pixels = new int[width * height];//获取BItmap像素数组

        mBitmap.getPixels(pixels, 0, width, 0, 0,width, height);
        byte yuv[] = new byte[width * height * 3 / 2];
        convertToYuv(yuv, pixels, width, height);

        // The bitmap is recycled here, so the caller must not use it after this call.
        mBitmap.recycle();
        return yuv;
    }

}
