package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;

/**
 * PoiSuggest Class
 * This Class implements the function of the Poi suggestion.
 */
public class PoiSuggest {
	/**
	 * enumerate the Poi's relation levels.
	 * 	- None
	 *  - Two_stage
	 *  - Three_stage
	 */
	public class RelationDepth {
		/**
		 * This is a non-static inner class, but its compile-time constants can still be read as
		 * PoiSuggest.RelationDepth.None and so on.
		 */
		public static final int None = 0, Two_stage = 1, Three_stage = 2;
	}

	/**
	 * the interface for getting the suggestion asynchronously.
	 * The onPoiSuggest() is called when the calling back action occurs.
	 * 
	 */
	public interface Listener {
		/**
		 * The types of errorType and result are decided by the native caller. Callers must check
		 * errorType before using result.
		 */
		void onPoiSuggest(int errorType, Object result);
	}

	/**
	 * destroy the Native C/C++ object and set mHandle to its default value.
	 * After calling this function,
	 * any operation on PoiSuggest only logs that the handle is null.
	 * Note: this function is called when finalize() method is called.
	 */
	private void cleanUp() {
		// The guard and the reset to 0 mean nativeDestroy runs at most once per handle, even if
		// cleanUp is reached again.
		if (mHandle != 0) {
			Logger.e(TAG, this + "[PoiSuggest] cleanup");
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}

	/**
	 * <pre>
	 * PoiSuggest's Constructor
	 * creates the native object.
	 * </pre>
	 */
	public PoiSuggest() {
		Logger.d(TAG, this + "[PoiSuggest] constructor");
		// If nativeCreate returns 0, every method only logs and does nothing else.
		mHandle = nativeCreate();
	}

	/**
	 * A new wrapper is made only when the native result handle changes, so getSearchResult() keeps
	 * returning the same object for the same handle. mResultHandle starts at 0, so a first result
	 * of 0 leaves mResult null.
	 */
	private void updateResult(long result) {
		if (result != mResultHandle) {
			mResult = new PoiSearchResult(result);
			mResultHandle = result;
		}
	}

	/**
	 * <pre>
	 * after search, you should call this function to get the result.
	 *  - NonNull: you can use it;
	 *  - Null: it may be that there is no result, because it has not searched yet.
	 * </pre>
	 * 
	 * @return the result data.
	 */
	public PoiSearchResult getSearchResult() {
		// Returns null until updateResult has seen a nonzero handle.
		return mResult;
	}

	/**
	 * search by the keyword.
	 * @param keyWord
	 *            the keyword for search.
	 */
	public void searchWithKeyword(String keyWord) {
		if (mHandle != 0) {
			Logger.d(TAG, "[searchWithKeyword] the keyWord is " + keyWord);
			nativeSearch(mHandle, keyWord);
		} else {
			Logger.e(TAG, "[searchWithKeyword] Handle is null");
		}
	}

	/**
	 * it sets a Listener for callback searched data.
	 * @param aListener
	 *            the Listener used here.
	 */
	public void setListener(Listener aListener) {
		if (mHandle != 0) {
			// Both this instance and the listener are handed to native code.
			nativeSetCallback(mHandle, this, aListener);
		} else {
			Logger.e(TAG, "[setListener] Handle is null");
		}
	}

	/**
	 * cancel the current search.
	 */
	public void cancelSearch() {
		if (mHandle != 0) {
			Logger.d(TAG, "[cancelSearch] cancel this query");
			nativeCancel(mHandle);
		} else {
			Logger.e(TAG, "[cancelSearch] Handle is null");
		}
	}

	/**
	 * set the urlHost, urlHost: site or url
	 * @param urlHost
	 *            Preset host address
	 */
	public void setUrlHost(String urlHost) {
		if (mHandle != 0) {
			Logger.d(TAG, "[setUrlHost] set Url Host to" + urlHost);
			nativeSetUrlHost(mHandle, urlHost);
		} else {
			Logger.d(TAG, "[setUrlHost] Handle is null");
		}
	}

	/**
	 * return the preset host address by setUrlHost method. <br>
	 * If it is not set,the host address preset by library will be returned
	 * @return String
	 *         that preset host address by setUrlHost method.
	 */
	public String getUrlHost() {
		String urlHost = null;
		if (mHandle != 0) {
			urlHost = nativeGetUrlHost(mHandle);
			Logger.d(8, TAG, "[getUrlHost] urlHost is"
					+ urlHost);
		} else {
			Logger.e(TAG, "[getUrlHost] Handle is null");
		}

		return urlHost;
	}

	/**
	 * <pre>
	 * 		设置每页返回多少条数据
	 * </pre>
	 * @param pageSize
	 *            the number of response.
	 */
	public void setPageSize(int pageSize) {
		if (mHandle != 0) {
			Logger.d(8, TAG, "[setPageSize] pageSize is "
					+ pageSize);
			nativeSetPageSize(mHandle, pageSize);
		} else {
			Logger.e(TAG, "[setPageSize] Handle is null");
		}
	}

	/**
	 * get the page Size.
	 * @return the number of items in one poi result page.
	 */
	public int getPageSize() {
		// Returns -1 for a zero handle, so it can be told apart from a real page size of 0.
		int pageSize = -1;
		if (mHandle != 0) {
			pageSize = nativeGetPageSize(mHandle);
			Logger.d(8, TAG, "[getPageSize] pageSize is"
					+ pageSize);
		} else {
			Logger.e(TAG, "[getPageSize] Handle is null");
		}

		return pageSize;
	}

	/**
	 * set the center point, used for sorting poi by distance.
	 * @param aCenter
	 *            the Point in the center.
	 */
	public void setCenter(Point aCenter) {
		if (mHandle != 0) {
			// aCenter must not be null. It is dereferenced here, before the native call.
			Logger.d(8, TAG, "[setCity] centerPoint "
					+ aCenter.toString());
			nativeSetCenter(mHandle, aCenter.x, aCenter.y);
		} else {
			Logger.e(TAG, "[setCenter] Handle is null");
		}
	}

	/**
	 * get the center point.
	 * @return the Point in the center.
	 */
	public Point getCenter() {
		Point center = null;
		if (mHandle != 0) {
			center = nativeGetCenter(mHandle);
			Logger.d(8, TAG, "[getCenter] centerPoint = "
					+ center.toString());
		} else {
			Logger.e(TAG, "[getCenter] Handle is null");
		}

		return center;
	}
	
	@Override
	protected void finalize() {
		Logger.d(TAG, "finalize");
		// The native object is destroyed before the parent finalizer runs. Throwables from
		// super.finalize() are printed, not rethrown.
		this.cleanUp();
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * set the account key.
	 * @param ak   the account key
	 */
	public void setAccountKey(String ak) {
		if (mHandle != 0) {
			Logger.d(8, TAG,
					"[setAccountKey]");
			nativeSetAccountKey(mHandle, ak);
		} else {
			Logger.e(TAG, "[setAccountKey] Handle is null");
		}
	}
	
	/**
	 * get the account key.
	 * @return the account key, or null if the handle is invalid
	 */
	public String getAccountKey() {
		String accountKey = null;
		if (mHandle != 0) {
			Logger.d(8, TAG, "[getAccountKey]");
			accountKey = nativeGetAccountKey(mHandle);
		} else {
			Logger.e(TAG, "[getAccountKey] Handle is null");
		}
		return accountKey;
	}

	// #############################################################
	// Native JNI Methods Used in PoiSuggest
	// #############################################################

	// native methods on PoiSuggest
	private static native void nativeCancel(long nativeHandle);

	private static native long nativeCreate();

	private static native void nativeDestroy(long nativeHandle);
	
	private static native String nativeGetAccountKey(long nativeHandle);
	
	private static native int nativeGetRelationDepth(long nativeHandle);

	private static native Point nativeGetCenter(long nativeHandle);
	
	private static native int nativeGetPageSize(long nativeHandle);

	private static native String nativeGetUrlHost(long nativeHandle);

	private static native void nativeSearch(long nativeHandle,
			String keyWord);
	
	private static native void nativeSetAccountKey(long nativeHandle, String ak);

	private static native void nativeSetCallback(long nativeHandle,
			PoiSuggest suggest, Listener listener);
	
	private static native void nativeSetCenter(long nativeHandle, int x, int y);
	
	private static native void nativeSetPageSize(long nativeHandle, int pageSize);
	
	private static native void nativeSetRelationDepth(long nativeHandle, int maxDepth);

	private static native void nativeSetUrlHost(long nativeHandle,
			String urlHost);

	// #############################################################
	// Fields
	// #############################################################
	/**
	 * Tag
	 */
	private static final String TAG = "[PoiSuggest]";
	
	/**
	 * pointer to Native Object.
	 */
	private long mHandle = 0;
	
	/**
	 * This is the cached wrapper for mResultHandle. It stays null until a nonzero result arrives.
	 */
	private PoiSearchResult mResult = null;
	
	/**
	 * Holds the native handle that mResult wraps. 0 means no result yet.
	 */
	private long mResultHandle = 0;

}
