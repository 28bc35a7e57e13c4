/*
 * Singleton manager for navigation voice package data, built on the base datastore manager with a
 * download URL and a local storage folder. Base callbacks are passed on to at most one UI
 * listener. Progress, list-structure and list-init events reach it through runOnUiThread, while
 * downloading-list status events reach it directly on the calling thread. Progress events are
 * throttled by elapsed time. destory clears the listener before the base teardown runs.
 */
package com.ellaza.android.mapbarmap.datastore2.manager;

import android.text.TextUtils;

import com.ellaza.android.listener.UriType;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreUIListListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.storage.PathProvider;

public class NNaviVoicePackageManager extends NBaseDatastoreManager {

    /**
     * Holds one listener only: addInnerStatusListener replaces any earlier one, and destory sets
     * it back to null.
     */
    private IDatastoreUIListListener mDatastoreStatusListener = null;
    private final long PROGRESS_UPDATE_DURATION = 400;
    /**
     * Time of the last progress update passed on; because it starts at 0, the first update always
     * passes the throttle.
     */
    private long lastModifyItemTime = 0;

    private NNaviVoicePackageManager() {
        // Uses the TestHelper replacement URL when it is non-empty, otherwise the built-in
        // default. The helpers are static because instance methods cannot be called before super
        // returns.
        super(TextUtils.isEmpty(TestHelper.getInstance().getReplaceURL(
					UriType.VOICE_DATA_URL)) ? "http://datamobile.example/map/project/nc/v1/datastore/tts_001/"
					: TestHelper.getInstance().getReplaceURL(UriType.VOICE_DATA_URL),
				getAppStoragePath());
    }

    /**
     * The holder class is initialised only on the first getInstance call, so the private
     * constructor runs once, at that point.
     */
    private static final class NaviVoicePackageManagerHolder   {
		private static final NNaviVoicePackageManager instance =
                    new NNaviVoicePackageManager();

	}

    public static NNaviVoicePackageManager getInstance() {
        return NaviVoicePackageManagerHolder.instance;
    }

    /**
     * For example, a storage path of "/sdcard" yields "/sdcard/datastore2".
     */
    private static String getAppStoragePath(){
        return PathProvider.getStoragePath()+"/datastore2";
    }

    public void addInnerStatusListener(IDatastoreUIListListener listener) {
        this.mDatastoreStatusListener = listener;
    }


    @Override
    public void start() {
        if (Log.isLoggable(LogTag.DATA_STORE, 2)){
            Log.d(LogTag.DATA_STORE, " -->> , this = " + this+", getAppStoragePath() = "+getAppStoragePath());
        }
        super.start();
    }

    @Override
    public void destory() {
        // Clearing the listener first means already posted runnables read null and skip the call.
        this.mDatastoreStatusListener = null;
        super.destory();
    }


    /**
     * This override and the delete override below are empty and do not call the base versions.
     */
    @Override
    public void onDatastoreItemInstallFinished(final String itemId) {
    }

    @Override
    public void onDatastoreItemDeleteFinished(String itemId) {

    }

    @Override
    public void onDatastoreItemProgressUpdated(final String itemId) {
        super.onDatastoreItemProgressUpdated(itemId);
        long curTime = System.currentTimeMillis();
        // Example: after a pass at 1000 ms, an update at 1300 (gap 300) is dropped and one at 1401
        // (gap 401) passes. A gap of exactly 400 is dropped, and dropped updates are not sent
        // later.
        if (curTime - lastModifyItemTime > PROGRESS_UPDATE_DURATION) {
            // The timestamp advances even when no listener is set, so the throttle window still
            // applies.
            lastModifyItemTime = curTime;
            if (mDatastoreStatusListener != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read again when the runnable runs, because destory or a new
                        // listener may have changed it after posting.
                        IDatastoreUIListListener listener = mDatastoreStatusListener;
                        if (listener != null) {
                            listener.onDatastoreDownloadingListStatusUpdate(itemId);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDatastoreDownloadingListStatusUpdate(String id) {
        super.onDatastoreDownloadingListStatusUpdate(id);
        // Called synchronously on the caller's thread, with no hand-off to the main thread.
        if (mDatastoreStatusListener != null) {
            mDatastoreStatusListener.onDatastoreDownloadingListStatusUpdate(id);
        }
    }

    // thread id 1 is the main thread; otherwise post to the main handler
    private void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable finishes before this method returns; on any other thread
        // it is queued and runs later.
        if (Thread.currentThread().getId() == 1) {
            runnable.run();
        } else {
            GlobalUtil.getHandler().post(runnable);
        }
    }

    @Override
    public void onDatastoreDownloadingListStructUpdated(final String id) {
        super.onDatastoreDownloadingListStructUpdated(id);
        if (mDatastoreStatusListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IDatastoreUIListListener listener = mDatastoreStatusListener;
                    if (listener != null) {
                        listener.onDatastoreDownloadingListStructUpdated(id);
                    }
                }
            });
        }
    }

    @Override
    public void onDatastoreListInit(final boolean initSuccess) {
        super.onDatastoreListInit(initSuccess);
        if (Log.isLoggable(LogTag.DATA_STORE, 2)){
            Log.d(LogTag.DATA_STORE, " "+initSuccess+" "+System.currentTimeMillis());
        }
        // The finally block writes the end log even if a listener called inline on the main thread
        // throws.
        try {
            if (mDatastoreStatusListener != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IDatastoreUIListListener listener = mDatastoreStatusListener;
                        if (listener != null) {
                            listener.onDatastoreListInit(initSuccess);
                        }
                    }
                });
            }
        } finally {
            if (Log.isLoggable(LogTag.DATA_STORE, 2)){
                Log.d(LogTag.DATA_STORE, " end "+initSuccess+" "+System.currentTimeMillis());
            }
        }
    }
}
