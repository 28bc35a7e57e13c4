package com.ellaza.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * What a request needs first.
 */
public class RequestHelper {
    /** Before a request to the account service: the network must be there. */
    public static boolean prepare() {
        ConnectivityManager manager = (ConnectivityManager) GlobalUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
