package com.ellaza.enavi.ar.util;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Environment;

import com.ellaza.enavi.ar.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves one camera preview frame (NV21) as a JPEG for debugging: sdcard/mapbar/enavi/frames/TIME.jpg. */
public final class FrameSaver {

    private FrameSaver() {
    }

    public static void saveFrame(byte[] data, Camera camera) {
        save(data, camera);
    }

    public static void save(byte[] data, Camera camera) {
        if (data == null || camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        File dir = new File(Environment.getExternalStorageDirectory(), "mapbar/enavi/frames");
        FileUtil.ensureDirExists(dir);
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            new YuvImage(data, ImageFormat.NV21, size.width, size.height, null)
                    .compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out);
        } catch (IOException | RuntimeException e) {
            Log.e("FrameSaver", "save frame failed: " + e);
        }
    }
}
