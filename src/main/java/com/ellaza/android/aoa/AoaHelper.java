/*
 * Keeps at most one AoaAccessoryManager in a static field and stores the AOA flags in a private
 * SharedPreferences file. connect creates and starts a manager only when none exists and the
 * platform is HONEYCOMB_MR1 or later. onDisconnected and onFailed clear the field, so a later
 * connect can try again. A successful connection records KEY_AOA_OPEN as true.
 */
package com.ellaza.android.aoa;

import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.MainThread;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import static android.content.Context.MODE_PRIVATE;
import static com.ellaza.android.aoa.ProtocolUtil.KEY_AOA_OPEN;
import static com.ellaza.android.aoa.ProtocolUtil.KEY_RED_POINT_SHOWN;
import static com.ellaza.android.aoa.ProtocolUtil.PREF_NAME;

public class AoaHelper {

    public interface ConnectCallback {
        void onConnected();
    }

    private static AoaAccessoryManager manager;

    @MainThread
    public static void connect(ConnectCallback callback) {
        // While a manager exists, further calls do nothing and their callback is never invoked.
        if (manager == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            manager = new AoaAccessoryManager(new AoaAccessoryManager.ManagerListener() {
                @Override
                public void onConnected() {
                    SharedPreferences sp =
                            GlobalUtil.getContext().getSharedPreferences(PREF_NAME, MODE_PRIVATE);
                    sp.edit().putBoolean(KEY_AOA_OPEN, true).apply();
                    if (callback != null) {
                        callback.onConnected();
                    }
                }

                @Override
                public void onDisconnected() {
                    // Can be called off the main thread, because a channel stop reports from its
                    // writer thread.
                    manager = null;
                }

                @Override
                public void onFailed() {
                    manager = null;
                }
            });
            manager.start();
        }
    }

    public static boolean isAoaOpen() {
        SharedPreferences sp =
                GlobalUtil.getContext().getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // False until the first successful connection writes it.
        return sp.getBoolean(KEY_AOA_OPEN, false);
    }

    public static boolean isRedPointShown() {
        SharedPreferences sp =
                GlobalUtil.getContext().getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // Defaults to true, so the red point shows until setRedPointShown(false) is stored.
        return sp.getBoolean(KEY_RED_POINT_SHOWN, true);
    }

    public static void setRedPointShown(boolean show) {
        SharedPreferences sp =
                GlobalUtil.getContext().getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        sp.edit().putBoolean(KEY_RED_POINT_SHOWN, show).apply();
    }
}
