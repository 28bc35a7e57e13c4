/*
 * An abstract base class for map marks held by native code through a long handle. Each accessor
 * checks that the handle is nonzero and then calls a static native method while holding the shared
 * NativeEnv.SyncObject lock. When the handle is zero, the accessor logs an error and returns a
 * default: null for objects, false for flags and -1 for the tag. Screen and NDS positions share
 * one native getter and one native setter, chosen by a flag. After setInvalid, every call takes
 * the error branch.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

/**
 * 标注点.
 */
public abstract class Mark
{
	private static final String TAG = "[Mark]";

	/**
	 * Zero means no native object; volatile makes a write from one thread visible to accessors
	 * running on another.
	 */
	protected volatile long mHandle = 0L;
	protected volatile boolean mCreated = false;
	
	protected void setCreated(boolean created){
		mCreated = created;
	}
	
	/**
	 * Only clears the field, so every later accessor logs an error and returns its default.
	 */
	protected void setInvalid()
	{
		mHandle = 0L;
	}

	/**
	 * 设置标注点的标题.
	 * 
	 * @param title
	 *            标题.
	 * @return void
	 */
	public void setTitle(String title)
	{
		if (mHandle != 0L) {
			Logger.d(2, TAG, "[setTitle] -> title = " + title);
			// All native calls here lock the same global object that ModelOverlay also uses, so
			// native mark and overlay access is serialized.
			synchronized (NativeEnv.SyncObject) {
			    nativeSetTitle(mHandle, title);				
			}
		} else {
			Logger.e(TAG, "[setTitle] -> Native Object is NULL!");
		}
	}

	/**
	 * 获取标注点的标题.
	 * 
	 * @return 返回字符串,代表标题.
	 */
	public String getTitle()
	{
		// Stays null when there is no handle, so null can mean either an empty title or an invalid
		// mark.
		String title = null;
		
		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {				
				title = nativeGetTitle(mHandle);				
			}
			Logger.d(2, TAG, "[getTitle] -> title = " + title);
		} else {
			Logger.e(TAG, "[getTitle] -> Native Object is NULL!");
		}		

		return title;
	}

	/**
	 * 设置标注点的子标题。
	 * 
	 * @param subtitle
	 *            子标题内容.
	 * @return void
	 */
	public void setSubtitle(String subtitle)
	{
		if (mHandle != 0L) {
			Logger.d(2, TAG, "[setSubTitle] -> subtitle = " + subtitle);
			synchronized (NativeEnv.SyncObject) {
				nativeSetSubtitle(mHandle, subtitle);
			}
		} else {
			Logger.e(TAG, "[setSubtitle] -> Native Object is NULL!");
		}
	}

	/**
	 * 获取标注点的子标题.
	 * 
	 * @return 子标题,无效时为null.
	 */
	public String getSubtitle()
	{
		String subTitle = null;
				
		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				subTitle = nativeGetSubtitle(mHandle);
			}
			Logger.d(2, TAG, "[getSubTitle] -> subtitle = " + subTitle);
		} else {
			Logger.e(TAG, "[getSubtitle] -> Native Object is NULL!");
		}
		
		return subTitle;

	}

	/**
	 * 设置标注的位置。
	 * 此接口传入的是一个以左上角为原点的坐标系.
	 * 
	 * @param point
	 *            以左上角为原点的坐标.
	 * @return void
	 */
	public void setPosition(Point point)
	{
		if (mHandle != 0L) {
			Logger.d(2, TAG, "[setPosition] -> point = " + point.toString());
			synchronized (NativeEnv.SyncObject) {
				// The false flag selects screen coordinates with a top-left origin; setPositionNds
				// uses the same native call with true.
				nativeSetPosition(mHandle, point.x, point.y, false);
			}
		} else {
			Logger.e(TAG, "[setPosition] -> Native Object is NULL!");
		}
	}

	/**
	 * 获得标注的位置。 此接口传入的是一个以左上角为原点的坐标系.
	 * 
	 * @param 无.
	 * @return 以左上角为原点的坐标. 返回类型为Point.
	 */
	public Point getPosition()
	{
		Point point = null;
		
		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				// The native getter returns Object; the cast expects a Point when the flag is
				// false and an NdsPoint when it is true.
				point = (Point) nativeGetPosition(mHandle, false);
			}
			Logger.d(2, TAG, "[getPosition] -> point = " + point.toString());
		} else {
			Logger.e(TAG, "[getPosition] -> Native Object is NULL!");
		}
		
		return point;		
	}

	/**
	 * 设置标注的位置。 此接口传入的是一个以中心为原点的坐标系.
	 * 
	 * @param point
	 *            以中心为原点的坐标.
	 * @return 无
	 */
	public void setPositionNds(NdsPoint point)
	{
		if (mHandle != 0L) {
			Logger.d(2, TAG, "[setPositionNds] -> ndsPoint = " + point.toString());
			synchronized (NativeEnv.SyncObject) {
				// The true flag selects NDS coordinates, passed as the point's x and y.
				nativeSetPosition(mHandle, point.x, point.y, true);
			}
		} else {
			Logger.e(TAG, "[setPositionNds] -> Native Object is NULL!");
		}
	}

	/**
	 * 获得标注的位置。 此接口传入的是一个以中心为原点的坐标系.
	 * 
	 * @return 以中心为原点的坐标. 返回类型为NdsPoint.
	 */
	public NdsPoint getPositionNds()
	{
		NdsPoint point = null;
		
		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				point = (NdsPoint)nativeGetPosition(mHandle, true);			
			}
			Logger.d(2, TAG, "[getPositionNds] -> point = " + point.toString());
		} else {
			Logger.e(TAG, "[getPositionNds] -> Native Object is NULL!");
		}
		
		return point;
	}

	/**
	 * 设置标注是否可点击.
	 * 
	 * @param clickable
	 *            true可点击，false不可点击.
	 * @return 无.
	 */
	public void setClickable(boolean clickable)
	{
		if (mHandle != 0L) {
			Logger.d(TAG, "[setClickable] -> clickable = " + clickable);
			synchronized (NativeEnv.SyncObject) {
				nativeSetClickable(mHandle, clickable);
			}
		} else {
			Logger.e(TAG, "[setClickable] -> Native Object is NULL!");
		}
	}

	/**
	 * 获取标注是否可点击.
	 * 
	 * @return true可点击，false不可点击.
	 */
	public boolean isClickable()
	{
		boolean clickable = false;
		
		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				clickable = nativeIsClickable(mHandle);				
			}
			Logger.d(2, TAG, "[isClickable] -> clickable = " + clickable);
		} else {
			Logger.e(TAG, "[isClickable] -> Native Object is NULL!");
		}

		return clickable;
	}

	/**
	 * 设置标注物是否隐藏.
	 * 
	 * @param hidden
	 *            true为隐藏，false为不隐藏.
	 * @return 无.
	 */
	public void setHidden(boolean hidden)
	{
		if (mHandle != 0L) {
			Logger.d(2, TAG, "[setHidden] -> hidden = " + hidden);
			synchronized (NativeEnv.SyncObject) {
				nativeSetHidden(mHandle, hidden);				
			}
		} else {
			Logger.e(TAG, "[setHidden] -> Native Object is NULL!");
		}
	}

	/**
	 * 获取标注是否隐藏.
	 * 
	 * @return true已隐藏,false未隐藏.
	 */
	public boolean isHidden()
	{
		boolean hidden = false;
		
		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				hidden = nativeIsHidden(mHandle);
			}
			Logger.d(2, TAG, "[isHidden] -> hidden = " + hidden);
		} else {
			Logger.e(TAG, "[isHidden] -> Native Object is NULL!");
		}

		return hidden;
	}

	/**
	 * 在标注里设置用户数据Tag.
	 * 
	 * @param tag
	 *            用户数据Tag.
	 * @return 无.
	 */
	public void setTag(int tag)
	{
		if (mHandle != 0L) {
			Logger.d(2, TAG, "[setTag] -> tag = " + tag);
			synchronized (NativeEnv.SyncObject) {
				nativeSetTag(mHandle, tag);				
			}
		} else {
			Logger.e(TAG, "[setTag] -> Native Object is NULL!");
		}
	}

	/**
	 * 获得标注的Tag.
	 * 
	 * @return 用户Tag数据.
	 */
	public int getTag()
	{
		// -1 is returned when there is no handle, so a caller cannot tell that case apart from a
		// stored tag of -1.
		int tag = -1;
		
		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				tag = nativeGetTag(mHandle);			
			}
			Logger.d(2, TAG, "[getTag] -> tag = " + tag);
		} else {
			Logger.e(TAG, "[getTag] -> Native Object is NULL!");
		}

		return tag;
	}

	/**
	 * 获取标注是否被选中.
	 * 
	 * @param 无.
	 * @return true已被选中，false未被选中.
	 */
	public boolean isSelected()
	{
		// Only a getter is shown for selection; nothing in this class sets it.
		boolean selected = false;
		
		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				selected = nativeIsSelected(mHandle);
			}
			Logger.d(2, TAG, "[isSelected] -> selected = " + selected);
		} else {
			Logger.e(TAG, "[setSelected] -> Native Object is NULL!");
		}

		return selected;
	}

	/**
	 * 显示气泡或隐藏气泡.
	 * 
	 * @param show
	 *            true显示.false隐藏.
	 * @return void
	 */
	public void showCallout(boolean show)
	{
		if (mHandle != 0L) {
			Logger.d(2, TAG, "[showCallout] -> show = " + show);
			synchronized (NativeEnv.SyncObject) {
				nativeShowCallout(mHandle, show);				
			}
		} else {
			Logger.e(TAG, "[showCallout] -> Native Object is NULL!");
		}
	}
	
	/**
	 * Flattens the style into primitives for the native call; calloutStyle and its anchor are both
	 * dereferenced, so neither may be null.
	 */
	public void setCalloutStyle(CalloutStyle calloutStyle) {
	    if (mHandle != 0L) {
            Logger.d(TAG, "[setCalloutStyle]");
            synchronized (NativeEnv.SyncObject) {
                nativeSetCalloutStyle(mHandle,
                        calloutStyle.titleSize,
                        calloutStyle.subtitleSize,
                        calloutStyle.titleColor,
                        calloutStyle.subtitleColor,
                        calloutStyle.titleColorHighlighted,
                        calloutStyle.subtitleColorHighlighted,
                        calloutStyle.leftIcon,
                        calloutStyle.rightIcon,
                        calloutStyle.anchor.getX(),
                        calloutStyle.anchor.getY());
            }
        } else {
            Logger.e(TAG, "[setCalloutStyle] -> Native Object is NULL!");
        }
	}
	
	/**
	 * The native side builds and returns the CalloutStyle object; this method returns null when
	 * there is no handle.
	 */
	public CalloutStyle getCalloutStyle() {
	    CalloutStyle calloutStyle = null;
	    
	    if (mHandle != 0L) {
	        Logger.d(TAG, "[getCalloutStyle]");
	        synchronized (NativeEnv.SyncObject) {
	            calloutStyle = nativeGetCalloutStyle(mHandle);
	        }
	    } else {
	        Logger.e(TAG, "[getCalloutStyle] -> Native Object is NULL!");
	    }
	    
	    return calloutStyle;
	}


	/**
	 * The natives are static and take the handle explicitly, so mHandle is the only link between
	 * this object and its native counterpart.
	 */
	private native static void nativeSetTitle(long handle, String title);
	private native static String nativeGetTitle(long handle);

	private native static void nativeSetSubtitle(long handle, String subtitle);
	private native static String nativeGetSubtitle(long handle);

	/**
	 * isNds chooses between screen and NDS coordinates for both getting and setting.
	 */
	private native static void nativeSetPosition(long handle, int x, int y, boolean isNds);
	private native static Object nativeGetPosition(long handle, boolean isNds);

	private native static void nativeSetClickable(long handle, boolean clickable);
	private native static boolean nativeIsClickable(long handle);

	private native static void nativeSetHidden(long handle, boolean hidden);
	private native static boolean nativeIsHidden(long handle);

	private native static void nativeSetTag(long handle, int tag);
	private native static int nativeGetTag(long handle);

	private native static boolean nativeIsSelected(long handle);

	private native static void nativeShowCallout(long handle, boolean show);
	
	private native static void nativeSetCalloutStyle(long handle,
				                              	    int nativeTitleSize,
						  							int nativeSubtitleSize,
						  							int nativeTitleColor,
						  							int nativeSubtitleColor,
						  							int nativeTitleColorHighlighted,
						  							int nativeSubtitleColorHighlighted,
						  							int nativeLeftIconResId,
						  							int nativeRightIconResId,
						  							float x,
						  							float y);
	private native static CalloutStyle nativeGetCalloutStyle(long handle);
}
