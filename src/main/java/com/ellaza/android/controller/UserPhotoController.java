package com.ellaza.android.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The user's photo.
 */
public class UserPhotoController {
    public static final class InstanceHolder {
        public static final UserPhotoController INSTANCE = new UserPhotoController();
    }

    private Bitmap photoBitmap;

    /** Loads the user's photo from the address on a background thread and shows it in the view. */
    public void loadPhoto(final String url, final ImageView view) {
        if (url == null || url.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    GlobalUtil.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            photoBitmap = bitmap;
                            if (view != null) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (IOException e) {
                    Log.w(LogTag.UI, "photo not loaded: " + e);
                }
            }
        }).start();
    }

    public Bitmap getPhotoBitmap() {
        return photoBitmap;
    }
}
