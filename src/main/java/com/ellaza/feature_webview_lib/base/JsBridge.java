/*
 * Object exposed to page JavaScript by BaseWebView; scripts can call only methods marked
 * @JavascriptInterface, and getApp and getDevice return further such objects. AppBridge opens
 * pages in a new view and passes data to them through a static PageManager2 shared by every
 * bridge. It also keeps a key-value store as files under webLocalStorage in the app's files
 * directory, keyed by the host of the owning view's loaded URL. DeviceInfo leads to NetworkStatus,
 * which reports the connection type as a number.
 */
package com.ellaza.feature_webview_lib.base;

import android.app.Application;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.feature_webview_lib.webview.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class JsBridge {

    /**
     * Static, so the data that openWebPage stores in one view is what getOpenData returns in the
     * next view's bridge; each call overwrites it.
     */
    private static PageManager2 sharedPageManager;

    private Context context;

    private BaseWebView webView;

    private Application application;

    /**
     * Without a view, startUrlForNewView does nothing and the storage methods do nothing or return
     * null.
     */
    public JsBridge(Context context) {
        this.context = context;
    }

    public JsBridge(BaseWebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    public class PageManager2 {

        private String openData;

        @JavascriptInterface
        public String getOpenData() {
            return openData;
        }

        private void setOpenData(String aOpenData) {
            openData = aOpenData;
        }
    }

    @JavascriptInterface
    public Context getContext() {
        return this.context;
    }

    @JavascriptInterface
    public AppBridge getApp() {
        return new AppBridge();
    }

    @JavascriptInterface
    public DeviceInfo getDevice() {
        return new DeviceInfo();
    }

    private File getLocalStorageDir() {
        // Created on first use if missing.
        File dir = new File(context.getFilesDir(), "webLocalStorage");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    private File getLocalStorageFile(String host, String key) {
        File dir = getLocalStorageDir();
        // The file name is the host, an underscore and the key: host h and key k give
        // webLocalStorage/h_k.
        File file = new File(dir, host + "_" + key);
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            // Accepted only if its canonical path stays inside the storage directory; key /../../x
            // resolves beside the directory and yields null, as does an IOException.
            if (file.getCanonicalPath().startsWith(dirPath)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @JavascriptInterface
    public void startUrlForNewView(String url, String title) {
        if (webView != null) {
            webView.startUrlForNewView(url, title);
        }
    }

    public class AppBridge {

        public AppBridge() {
        }

        @JavascriptInterface
        public String getVersionCode() {
            return String.valueOf(DeviceUtils.getVersionCode(context));
        }

        @JavascriptInterface
        public void openWebPage(String url, String title, String data) {
            if (NetUtil.isNetLinked(context)) {
                // Calls the bridge's own startUrlForNewView, which forwards to the view.
                startUrlForNewView(url, title);

            } else {
                Toast.makeText(context, "对不起，请检查网络连接", Toast.LENGTH_LONG).show();
            }
            // The data is stored even when offline and no page was opened.
            if (sharedPageManager == null) {
                sharedPageManager = new PageManager2();
            }
            sharedPageManager.setOpenData(data);
        }

        @JavascriptInterface
        public PageManager2 getPageManager() {
            if (sharedPageManager == null) {
                // With no stored data a fresh, empty manager is returned but not kept, so its
                // getOpenData gives null.
                return new PageManager2();
            }
            return sharedPageManager;
        }

        @JavascriptInterface
        public void setLocalStorage(String key, String dataString) {
            if (webView != null) {
                try {
                    // The host comes from BaseWebView.getUrl, the last URL passed to loadUrl, not
                    // necessarily the page now shown; a malformed URL is logged and the write is
                    // skipped.
                    URL url = new URL(webView.getUrl());
                    File localStorage = getLocalStorageFile(url.getHost(), key);
                    if (localStorage != null) {
                        DeviceUtils.writeText(dataString, localStorage);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public String getLocalStorage(String key) {
            if (webView != null) {
                try {
                    URL url = new URL(webView.getUrl());
                    File localStorage = getLocalStorageFile(url.getHost(), key);
                    if (localStorage == null) {
                        return null;
                    }
                    // Reads the whole file as text; a key outside the directory or a bad URL gives
                    // null.
                    return DeviceUtils.readText(localStorage);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @JavascriptInterface
        public void removeLocalStorage(String key) {
            if (webView != null) {
                try {
                    URL url = new URL(webView.getUrl());
                    File localStorage = getLocalStorageFile(url.getHost(), key);
                    if (localStorage != null) {
                        // The result of delete is ignored, so removing a missing key has no
                        // effect.
                        localStorage.delete();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class DeviceInfo {
        public DeviceInfo() {
        }

        @JavascriptInterface
        public NetworkStatus getNetwork() {
            return new NetworkStatus();
        }
    }

    public class NetworkStatus {
        @JavascriptInterface
        public int getStatus() {
            int status;
            // Maps NetUtil's type to the number scripts see: Unknown 0, Wifi 1, 2G 2, 3G 3, and
            // any other type -1.
            switch (NetUtil.getNetType(context)) {
                case Unknown:
                    status = 0;
                    break;
                case Wifi:
                    status = 1;
                    break;
                case MOBILE_2G:
                    status = 2;
                    break;
                case MOBILE_3G:
                    status = 3;
                    break;
                default:
                    status = -1;
                    break;
            }
            return status;
        }
    }
}
