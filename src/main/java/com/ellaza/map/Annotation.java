/*
 * Java handle over a native map annotation, created either from device pixel coordinates or from
 * NDS coordinates. Each accessor first checks that mHandle is nonzero, then makes the native call
 * while holding NativeEnv.SyncObject, so the call is serialized with other code locking the same
 * object. With a zero handle it logs an error and returns a default. mCreated records whether this
 * instance created the native object: freeNativeMemory destroys only such objects, and finalize
 * calls it as a fallback.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

/**
 * <T>Annotation</T>类派生于<T>Mark</T>类，<br>
 * 表示一个地图标注对象，可以设置标注的图标、位置、文字等属性
 *
 */
public class Annotation extends Mark {
	/**
	 * Named int codes. none is 0, which is also what hitTest returns when the handle is zero.
	 */
	public class Area {
		public static final int none = 0;
		public static final int icon = 1;
		public static final int leftButton = 2;
		public static final int middleButton = 3;
		public static final int rightButton = 4;
	}
	private static final String TAG = "[Annotation]";
	
	/**
	 * 使用指定的设备坐标位置和图标信息构造一个Annotation实例对象
	 * 
	 * @param iconResId
	 *            图标Id
	 * @param pos
	 *            坐标位置
	 * @param masks
	 *            所属地图的Mask编码（可属于多个蒙板层）
	 * @param vpos
	 *            对应iconId的锚点位置，(0,0)-(1,1)分别对应图标左上角-图标右下角
	 */
	public Annotation(int iconResId, Point pos, int masks, Vector2DF vpos) {
		// The final false tells the native side that pos is in device coordinates. mCreated=true
		// makes this instance responsible for destroying the native object.
		mHandle = nativeCreate(iconResId, pos.x, pos.y, masks, vpos.getX(),
				vpos.getY(), false);
		mCreated = true;
	}

	/**
	 * 使用指定的经纬度坐标位置和图标信息构造一个Annotation实例对象
	 * 
	 * @param iconResId
	 *            图标Id
	 * @param pos
	 *            坐标位置
	 * @param masks
	 *            所属地图的Mask编码（可属于多个蒙板层）
	 * @param vpos
	 *            对应iconId的锚点位置，(0,0)-(1,1)分别对应图标左上角-图标右下角
	 */
	public Annotation(int iconResId, NdsPoint pos, int masks, Vector2DF vpos) {
		// The final true marks pos as NDS coordinates rather than device pixels.
		mHandle = nativeCreate(iconResId, pos.x, pos.y, masks, vpos.getX(),
				vpos.getY(), true);
		mCreated = true;
	}
	
	/* package */Annotation(long handle) {
		// Wraps a handle that already exists without taking ownership. mCreated=false means
		// freeNativeMemory only clears the handle and never destroys the native object.
		mHandle = handle;
		mCreated = false;
	}

	/**
	 * 获取标注对象的底层Native对象句柄
	 * 
	 * @return 底层Native对象句柄
	 */
	/* package */long getAnnotation() {
		// Returns 0 once freeNativeMemory has run.
		return mHandle;
	}

	/**
	 * 设置标注图标属性
	 * 
	 * @param iconId
	 *            新图标Id
	 * @param vpos
	 *            对应iconId的锚点位置，(0,0)-(1,1)分别对应图标左上角-图标右下角
	 */
	public void setIcon(int iconId, Vector2DF vpos) {
		if (mHandle != 0) {
			Logger.i(2, TAG, "[setIcon] -> iconId = " + iconId
					+ ", vpos is " + vpos.toString());
			synchronized (NativeEnv.SyncObject) {
				nativeSetIcon(mHandle, iconId, vpos.getX(), vpos.getY());
			}
		} else {
			Logger.e(TAG, "[setIcon] -> Native Object is NULL!");
		}
	}

	/**
	 * 设置标注层次属性
	 * 
	 * @param zlevel
	 *            目标ZLevel
	 */
	public void setZLevel(int zlevel) {
		if (mHandle != 0) {
			Logger.i(2, TAG, "[setZLevel] -> zLevel = " + zlevel);
			synchronized (NativeEnv.SyncObject) {
				nativeSetZLevel(mHandle, zlevel);
			}
		} else {
			Logger.e(TAG, "[setZLevel] -> Native Object is NULL!");
		}
	}

	/**
	 * 获取标注层次属性
	 * 
	 * @return zlevel
	 */
	public int getZLevel() {
		// A zero handle yields 0, which a caller cannot tell apart from a real level of 0.
		int z = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				z = nativeGetZLevel(mHandle);
			}
			Logger.i(2, TAG, "[getZLevel] -> zLevel = " + z);
		} else {
			Logger.e(TAG, "[getZLevel] -> Native Object is NULL!");
		}
		return z;
	}

	/**
	 * 设置标注对象的文字属性
	 * 
	 * @param text
	 *            文字内容
	 * @param clrText
	 *            文字颜色
	 * @param backgroundXML
	 *            背景图片的XML定义
	 * @param vpos
	 *            锚点相对位置
	 */
	public void setIconText(String text, int clrText, int backgroundXML,
			Vector2DF vpos) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetIconText(mHandle, text, clrText, backgroundXML,
						vpos.getX(), vpos.getY());
			}
		} else {
			Logger.e(TAG, "[setIconText] -> Native Object is NULL!");
		}
	}

	/**
	 * 获取标注对象的文字属性
	 * 
	 * @return 文字内容
	 */
	public String getIconText() {
		// Returned unchanged when the handle is zero; otherwise it is replaced by the native text.
		String iconText = "";
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				iconText = nativeGetIconText(mHandle);
			}
			Logger.i(2, TAG, "[getIconText] -> icon text = "
					+ iconText);
		} else {
			Logger.e(TAG, "[setIconText] -> Native Object is NULL!");
		}
		return iconText;
	}

	public void setIconTextSize(int size) {
		if (mHandle != 0) {
			Logger.i(2, TAG, "[setIconTextSize] -> size = " + size);
			synchronized (NativeEnv.SyncObject) {
				nativeSetIconTextSize(mHandle, size);
			}
		} else {
			Logger.e(TAG, "[setIconTextSize] -> Native Object is NULL!");
		}
	}

	public int hitTest(Rect clickArea) {
		// Passes the four edges of clickArea to native code. A zero handle gives 0, the same value
		// as Area.none.
		int hitTestResult = 0;
		if (mHandle != 0) {
			Logger.i(2, TAG, "[hitTest] -> clickArea is "
					+ clickArea.toString());
			synchronized (NativeEnv.SyncObject) {
				hitTestResult = nativeHitTest(mHandle, clickArea.left,
						clickArea.top, clickArea.right, clickArea.bottom);
			}
		} else {
			Logger.e(TAG, "[setIconTextSize] -> Native Object is NULL!");
		}
		return hitTestResult;
	}

	public void setSelected(boolean selected) {
		if (mHandle != 0) {
			Logger.i(2, TAG, "[setSelected] -> selected = "
					+ selected);
			synchronized (NativeEnv.SyncObject) {
				nativeSetSelected(mHandle, selected);
			}
		} else {
			Logger.e(TAG, "[setSelected] -> Native Object is NULL!");
		}
	}

	/**
	 * 释放标注本地（Native）对象资源，实现资源显式释放回收机制
	 */
	public void freeNativeMemory() {
		// Calling this twice does no harm, because the second call sees a zero handle. Destroy
		// runs before the handle is zeroed, so the native call still receives a valid reference.
		// Both steps happen under the lock, so no other locked call can use the handle between
		// them.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				if (mCreated) {
					Logger.i(2, TAG, "[freeNativeMemory]");
					nativeDestroy(mHandle);
					mCreated = false;
				}
				mHandle = 0;
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Runs on the finalizer thread, which is why freeNativeMemory takes the shared lock. The
		// finally block makes sure super.finalize runs even if freeing throws.
		Logger.d(TAG, "[finalize]");
		try {
			freeNativeMemory();
		} finally {
			super.finalize();
		}
	}

	private static native long nativeCreate(int iconResId, int x, int y,
			int masks, float vx, float vy, boolean ndsCoordinate);

	private static native void nativeDestroy(long nativeRef);

	private static native void nativeSetIcon(long nativeRef, int iconResId,
			float anchorX, float anchorY);

	private static native void nativeSetZLevel(long nativeRef, int zLevel);

	private static native int nativeGetZLevel(long nativeRef);

	private static native void nativeSetIconText(long nativeRef, String text,
			int clrText, int backgroundXML, float anchorX, float anchorY);

	private static native String nativeGetIconText(long nativeRef);

	private static native void nativeSetIconTextSize(long nativeRef, int size);

	private static native int nativeHitTest(long nativeRef, int left, int top,
			int right, int bottom);

	private static native void nativeSetSelected(long nativeRef, boolean flag);
}
