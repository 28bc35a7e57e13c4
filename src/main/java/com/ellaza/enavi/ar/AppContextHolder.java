/*
 * Process-wide holder for the Android Context and an ImageView. The single instance is created on
 * the first getInstance call. AdasSdkDetector reads the context when it is constructed, so
 * setContext must be called before then.
 */
package com.ellaza.enavi.ar;

import android.content.Context;
import android.widget.ImageView;

public class AppContextHolder {

   private static AppContextHolder instance;
   private Context context;
   private ImageView imageView;

   private AppContextHolder() {
   }

   /**
    * Lazy creation has no locking, so the first call should come from one thread.
    */
   public static AppContextHolder getInstance() {
      if (instance == null) {
         instance = new AppContextHolder();
      }
      return instance;
   }

   public void setContext(Context context) {
      this.context = context;
   }

   public void setImageView(ImageView imageView) {
      this.imageView = imageView;
   }

   public Context getContext() {
      return context;
   }

   public ImageView getImageView() {
      return imageView;
   }
}
