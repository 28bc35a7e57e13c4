package com.ellaza.android.sc.api;

import android.content.Context;

import com.ellaza.android.sdkota.api.DexApiCore;
import com.ellaza.android.sdkota.api.DexFileHelper;
import com.ellaza.android.sdkota.api.DexLog;
import com.ellaza.android.sdkota.api.UrlConfig;

/**
 * Proxy类
 */
public class SdkApiProxy {

    /**
     * Created once in the constructor and never reassigned here, so apiCore is never null in the
     * methods below.
     */
    private DexApiCore apiCore;
    private Context context;

    /**
     * Set before apiCore.init() runs, so only the first init() call reaches it; nothing here
     * clears the flag.
     */
    private boolean initialized = false;

    public SdkApiProxy(Context context) {
        this.context = context;
        apiCore = new DexApiCore(context);
    }

    public final void init() {
        DexLog.log();
        if (!initialized) {
            this.initialized = true;
            DexLog.log();
            apiCore.init();
            DexLog.log();
        }
    }

    /**
     * The id also goes to DexFileHelper with the context, even when apiCore is absent.
     */
    public final void setUserID(String userId) {
        if (null != apiCore) {
            DexLog.log();
            apiCore.setUserID(userId);
        }
        DexFileHelper.setUserId(context, userId);
    }

    public final void setProxy(String ip, int port) {
        if (null != apiCore) {
            apiCore.setProxy(ip, port);
        }
    }

    public final void cancelProxy() {
        if (null != apiCore) {
            apiCore.cancelProxy();
        }
    }

    /**
     * No null check here: the constructor always assigns apiCore.
     */
    public final void transferData(int flag, String cmd, byte[] image, boolean needTransferResponse) {
        apiCore.transferData(flag, cmd, image, needTransferResponse);
    }

    public final void setTransferListener(OnTransferListener onTransferListener) {
        apiCore.setTransferListener(onTransferListener);
    }

    public final void setAppVersionName(String appVersionName) {
        if (null != apiCore) {
            apiCore.setAppVersionName(appVersionName);
        }
    }

    /**
     * The URL goes to the static UrlConfig.addUrl, not to apiCore.
     */
    public final void addURLStr(String urlStr) {
        DexApiCore core = apiCore;
        UrlConfig.addUrl(urlStr);
    }

    public final void setUserIdFromPrefs(String fromPrefs) {
        if (null != apiCore) {
            apiCore.setUserIdFromPrefs(fromPrefs);
        }
    }


}
