package com.ellaza.android.sdkota.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.sc.api.OnTransferListener;
import com.ellaza.android.sc.api.SdkApiSingleton;
import com.ellaza.android.sdkota.model.DexInfo;
import com.ellaza.android.sdkota.model.DexModel;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Wraps one DexCore per user id and passes its update and load results to listeners kept in the
 * tables below. Every listener call is made on the main thread.
 */
public class DexApiManager {
    private static String TAG = "mDexApiManager";

    /**
     * Keyed by userId. getInstance adds entries; nothing in this class removes them.
     */
    public static Hashtable<String, DexApiManager> MANAGERS = new Hashtable();//存放DexApiManager

    /**
     * Keyed by the packageNameV given to loadDexWithInit. Load callbacks look listeners up by
     * DexInfo.getAppName(), so a listener fires only if the two strings match.
     */
    public Hashtable<String, ApiDexLoadResultListener> LOAD_LISTENER_INIT = new Hashtable();//LOAD_LISTENER 具有初始化指令的初始化监听
    /**
     * Keyed by the packageNameV given to loadDex. Lookup follows the same app-name rule as
     * LOAD_LISTENER_INIT.
     */
    public Hashtable<String, ApiDexLoadResultListener> LOAD_LISTENER = new Hashtable();//LOAD_LISTENER 不具有初始化指令的初始化监听
    /**
     * Keyed by the appName given to setApiUpdateResultListener. onUpdateSuccess looks up by the
     * dex app name; the other update callbacks use their result string as the key.
     */
    public Hashtable<String, ApiUpdateResultListener> UPDATE_LISTENER = new Hashtable(); // 升级监听 UPDATE_LISTENER

    /**
     * Bound to the main looper, so posted listener calls run on the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());//主线程

    private Context context;

    private DexCore core;

    /**
     * Returns one manager per userId. context and appName are used only when the manager is first
     * created; later calls with the same userId return it unchanged. Hashtable throws
     * NullPointerException for a null userId.
     */
    public static DexApiManager getInstance(Context context, String userId, String appName) {//获取实例
        DexApiManager result = MANAGERS.get(userId);
        if (result == null) {
            synchronized (DexApiManager.class) {
                if (result == null) {
                    result = new DexApiManager(context, userId, appName);
                    MANAGERS.put(userId, result);
                }
            }
        }
        return result;
    }

    private DexApiManager(Context context, final String userId, String appName) {
        ApiLog.log();

        this.context = context;

        // Each callback below calls its listener directly when already on the main thread.
        // Otherwise it posts the call, which then runs after the callback has returned.
        core = new DexCore(context, userId, appName, new DexLoadCallback() {
            @Override
            public void onUpdateSuccess(DexInfo dex) {
                ApiLog.log();
                String appName = dex.getAppName();
                String path = dex.getPath();
                String downloadUrl = dex.getDownloadUrl();
                int version = dex.getVersion();

                // DexModel takes downloadUrl before path, the reverse of the order the getters are
                // read in.
                final DexModel dexModel = new DexModel(appName, downloadUrl, path, version);
                // The listener is captured now, so a posted call reaches this listener even if the
                // entry is replaced before it runs.
                final ApiUpdateResultListener l = UPDATE_LISTENER.get(appName);
                if (l != null) {
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        l.onUpdateSuccess(dexModel);
                        ApiLog.log();
                    } else {
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    l.onUpdateSuccess(dexModel);
                                    ApiLog.log();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onUpdateError(final String result, final int errorCode) {
                ApiLog.log();
                // Looked up by the result string, not by a dex app name.
                final ApiUpdateResultListener l = UPDATE_LISTENER.get(result);
                if (l != null) {
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        l.onUpdateError(errorCode);
                        ApiLog.log();
                    } else {
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    l.onUpdateError(errorCode);
                                    ApiLog.log();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onDexFileNotExist(DexInfo dex) {
                ApiLog.log();
                String appName = dex.getAppName();
                String path = dex.getPath();
                String downloadUrl = dex.getDownloadUrl();
                int version = dex.getVersion();

                final DexModel dexModel = new DexModel(appName, downloadUrl, path, version);
                // Both tables are notified, LOAD_LISTENER first. Either entry may be missing, and
                // then it is skipped.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    ApiDexLoadResultListener onLoadResultListener = LOAD_LISTENER.get(appName);
                    if (onLoadResultListener != null) {
                        onLoadResultListener.onDexFileNotExist(dexModel);
                    }

                    ApiDexLoadResultListener onLoadResultListenerInit = LOAD_LISTENER_INIT.get(appName);
                    if (onLoadResultListenerInit != null) {
                        onLoadResultListenerInit.onDexFileNotExist(dexModel);
                    }
                    ApiLog.log();
                } else {
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                // Looked up when the Runnable runs, not when it is posted. A
                                // listener stored in between is the one called.
                                ApiDexLoadResultListener onLoadResultListener = LOAD_LISTENER.get(appName);
                                if (onLoadResultListener != null) {
                                    onLoadResultListener.onDexFileNotExist(dexModel);
                                }

                                ApiDexLoadResultListener onLoadResultListenerInit = LOAD_LISTENER_INIT.get(appName);
                                if (onLoadResultListenerInit != null) {
                                    onLoadResultListenerInit.onDexFileNotExist(dexModel);
                                }
                                ApiLog.log();
                            }
                        });
                    }
                }
            }

            @Override
            public void onDexLoadSuccess(final DexInfo dex, final ClassLoader classLoader) {
                ApiLog.log();
                String appName = dex.getAppName();
                String path = dex.getPath();
                String downloadUrl = dex.getDownloadUrl();
                int version = dex.getVersion();

                final DexModel dexModel = new DexModel(appName, downloadUrl, path, version);

                // Both listeners receive the same classLoader and model.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    ApiDexLoadResultListener onLoadResultListener = LOAD_LISTENER.get(appName);
                    if (onLoadResultListener != null) {
                        onLoadResultListener.onDexLoadSuccess(dexModel, classLoader);
                    }

                    ApiDexLoadResultListener onLoadResultListenerInit = LOAD_LISTENER_INIT.get(appName);
                    if (onLoadResultListenerInit != null) {
                        onLoadResultListenerInit.onDexLoadSuccess(dexModel, classLoader);
                    }
                    ApiLog.log();
                } else {
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                ApiDexLoadResultListener onLoadResultListener = LOAD_LISTENER.get(appName);
                                if (onLoadResultListener != null) {
                                    onLoadResultListener.onDexLoadSuccess(dexModel, classLoader);
                                }

                                ApiDexLoadResultListener onLoadResultListenerInit = LOAD_LISTENER_INIT.get(appName);
                                if (onLoadResultListenerInit != null) {
                                    onLoadResultListenerInit.onDexLoadSuccess(dexModel, classLoader);
                                }
                                ApiLog.log();
                            }
                        });
                    }
                }
            }

            @Override
            public void onDexExecuteFail(String result, DexInfo dex) {
                ApiLog.log();
                String appName = dex.getAppName();
                String path = dex.getPath();
                String downloadUrl = dex.getDownloadUrl();
                int version = dex.getVersion();

                final DexModel dexModel = new DexModel(appName, downloadUrl, path, version);

                if (Looper.getMainLooper() == Looper.myLooper()) {
                    ApiDexLoadResultListener onLoadResultListener = LOAD_LISTENER.get(appName);
                    if (onLoadResultListener != null) {
                        onLoadResultListener.onDexExecuteFail(result, dexModel);
                    }

                    ApiDexLoadResultListener onLoadResultListenerInit = LOAD_LISTENER_INIT.get(appName);
                    if (onLoadResultListenerInit != null) {
                        onLoadResultListenerInit.onDexExecuteFail(result, dexModel);
                    }
                    ApiLog.log();
                } else {
                    if (mainHandler != null) {

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ApiDexLoadResultListener onLoadResultListener = LOAD_LISTENER.get(appName);
                                if (onLoadResultListener != null) {
                                    onLoadResultListener.onDexExecuteFail(result, dexModel);
                                }

                                ApiDexLoadResultListener onLoadResultListenerInit = LOAD_LISTENER_INIT.get(appName);
                                if (onLoadResultListenerInit != null) {
                                    onLoadResultListenerInit.onDexExecuteFail(result, dexModel);
                                }
                            }
                        });
                    }
                }

            }

            @Override
            public void onQueryFail(final String result, int errorCode) {
                ApiLog.log();
                final ApiUpdateResultListener l = UPDATE_LISTENER.get(result);
                if (l != null) {
                    // Copied into a final local so the posted Runnable can capture it.
                    final int resultCode = errorCode;
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        l.onQueryFail(result, resultCode);
                        ApiLog.log();
                    } else {
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    l.onQueryFail(result, resultCode);
                                    ApiLog.log();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onWithOutUpdate(String result) {
                ApiLog.log();
                final ApiUpdateResultListener l = UPDATE_LISTENER.get(result);
                if (l != null) {
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        l.onWithOutUpdate();
                        ApiLog.log();
                    } else {
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    l.onWithOutUpdate();
                                    ApiLog.log();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onNoMatchMsg(final String result) {
                ApiLog.log();
                final ApiUpdateResultListener l = UPDATE_LISTENER.get(result);
                if (l != null) {
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        l.onNoMatchMsg();
                        ApiLog.log();
                    } else {
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    l.onNoMatchMsg();
                                    ApiLog.log();
                                }
                            });
                        }
                    }
                }
            }
        });

    }

    /**
     * Replaces any listener already stored for appName. Hashtable rejects a null key or a null
     * listener.
     */
    public void setApiUpdateResultListener(String appName, ApiUpdateResultListener l) {//设置升级监听
        ApiLog.log();
        UPDATE_LISTENER.put(appName, l);
    }

    /**
     * core.start() runs outside the try, so its exceptions reach the caller. Failures in
     * SdkApiSingleton are only logged. setUserID runs before init.
     */
    public void start(String userID) {//开启更新

        if (core != null) {
            core.start();
        }

        try {
            if (null != context) {
                SdkApiSingleton.getInstance(context).setUserID(userID);
                SdkApiSingleton.getInstance(context).init();
            }
        } catch (Exception e) {
            ApiLog.log();
        }
    }

    public void stop() {//停止更新
        if (core != null) {
            core.stop();
        }
    }

    /**
     * Runs on the calling thread, with no init parameters.
     */
    public void query(String packageNameV, boolean prompt) {//查询指定dex升级
        if (core != null) {
            core.query(packageNameV, null, prompt);
            ApiLog.log();
        }
    }

    /**
     * Starts a new thread on every call, so the query runs after this method returns. No limit
     * applies to concurrent queries.
     */
    public void query(final String packageNameV, final List<Map<String, String>> initParams, final boolean prompt) {//查询指定dex升级
        if (core != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    core.query(packageNameV, initParams, prompt);
                    ApiLog.log();
                }
            }).start();
        }
    }

    /**
     * Runs on the calling thread, with prompt false.
     */
    public void query(final String packageNameV) {//查询指定dex升级
        if (core != null) {
            core.query(packageNameV, null, false);
        }
    }

    /**
     * Same as the three-argument threaded overload, with prompt false.
     */
    public void query(final String packageNameV, final List<Map<String, String>> initParams) {//查询指定dex升级
        if (core != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    core.query(packageNameV, initParams, false);
                }
            }).start();
        }
    }

    /**
     * Replaces any listener for packageNameV. The listener is stored after core.loadDex has been
     * called.
     */
    public void loadDex(String packageNameV, String path, ApiDexLoadResultListener listener) {//加载dex
        if (core != null) {
            core.loadDex(packageNameV, path);
            LOAD_LISTENER.put(packageNameV, listener);
            ApiLog.log();
        }
    }

    /**
     * Stores its listener in LOAD_LISTENER_INIT, separate from the one given to loadDex for the
     * same key, so both can be notified.
     */
    public void loadDexWithInit(String packageNameV, String path, String initClzName, ApiDexLoadResultListener listener) {//加载dex并执行初始化类
        if (core != null) {
            core.loadDexWithInit(packageNameV, path, initClzName);
            LOAD_LISTENER_INIT.put(packageNameV, listener);
            ApiLog.log();
        }
    }

    /**
     * Does nothing without a context. Exceptions from SdkApiSingleton are logged and not rethrown.
     */
    public void setProxy(String ip, int port) {//设置代理
        ApiLog.log();
        try {
            if (null != context) {
                SdkApiSingleton.getInstance(context).setProxy(ip, port);
            } else {
                ApiLog.log();
            }
        } catch (Exception e) {
            ApiLog.log();
        }
    }

    public void cancelProxy() {//取消代理
        ApiLog.log();
        try {
            if (null != context) {
                SdkApiSingleton.getInstance(context).cancelProxy();
            } else {
                ApiLog.log();
            }
        } catch (Exception e) {
            ApiLog.log();
        }
    }

    public void transferData(int flag, String cmd, byte[] image, boolean needTransferResponse) {//发送数据
        ApiLog.log();
        try {
            if (null != context) {
                SdkApiSingleton.getInstance(context).transferData(flag, cmd, image, needTransferResponse);
            } else {
                ApiLog.log();
            }
        } catch (Exception e) {
            ApiLog.log();
        }
    }

    /**
     * Wraps the OTA listener so each response is forwarded unchanged. Unlike its neighbours, this
     * method has no try, so exceptions reach the caller.
     */
    public void setTransferListener(final OnOTATransferListener onTransferListener) {//返回数据

        ApiLog.log();

        if (null != context) {
            OnTransferListener onTransfer = new OnTransferListener() {
                @Override
                public void onTransferResponse(String cmd, int direction, byte[] data) {
                    onTransferListener.onTransferResponse(cmd, direction, data);
                }
            };

            SdkApiSingleton.getInstance(context).setTransferListener(onTransfer);

        } else {
            ApiLog.log();
        }
    }

    public void setUserID(String userID) {

        ApiLog.log();
        try {
            if (null != context) {
                SdkApiSingleton.getInstance(context).setUserID(userID);
            } else {
                ApiLog.log();
            }
        } catch (Exception e) {
            ApiLog.log();
        }
    }

    public void setAppVersionName(String urlStr) {//设置App版本

        ApiLog.log();
        try {
            if (null != context) {
                SdkApiSingleton.getInstance(context).setAppVersionName(urlStr);
            } else {
                ApiLog.log();
            }
        } catch (Exception e) {
            ApiLog.log();
        }
    }

    public void addURLStr(String urlStr) {//添加URL地址

        ApiLog.log();
        try {
            if (null != context) {
                SdkApiSingleton.getInstance(context).addURLStr(urlStr);
            } else {
                ApiLog.log();
            }
        } catch (Exception e) {
            ApiLog.log();
        }
    }

}
