/*
 * Forwards each IAdas operation by reflection to an object loaded at runtime from a dex archive.
 * init registers with DexApiManager and asks it to load the archive, and only the load listener's
 * success callback fills the remote instance and one cached Method per operation. Until that
 * callback has run, the fields stay null and each forwarding method is skipped: getAdasConfig then
 * returns a new AdasConfig and getVersion an empty string. IllegalAccessException and
 * InvocationTargetException are caught and only printed, so a caller cannot tell a skipped or
 * failed call from one that worked.
 */
package com.ellaza.hamster;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.ellaza.android.sdkota.api.ApiDexLoadResultListener;
import com.ellaza.android.sdkota.api.DexApiManager;
import com.ellaza.android.sdkota.model.DexModel;
import com.ellaza.hamster.bean.AdasConfig;
import com.ellaza.hamster.bean.GpsInfo;
import com.ellaza.hamster.core.IAdasCallBack;
import com.ellaza.hamster.log.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AdasCore implements IAdas {

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialisation ensures a single construction even under concurrent first calls.
     */
    private static final class InstanceHolder {
        private static final AdasCore INSTANCE = new AdasCore();
    }

    /**
     * Assigned and used only inside init in this class.
     */
    private DexApiManager dexApiManager;

    /**
     * Result of the loaded class's static getInstance; every forwarding call targets it, and each
     * call is skipped while it is null.
     */
    private Object remoteInstance;

    /**
     * Filled in onDexLoadSuccess by getMethod, which matches only public methods with exactly the
     * listed parameter types; a mismatch throws NoSuchMethodException and leaves this field and
     * all later ones unset.
     */
    private Method initMethod;
    private Method authMethod;
    private Method verifyMethod;
    private Method setAdasConfigMethod;
    private Method getAdasConfigMethod;
    private Method updateGpsInfoMethod;
    private Method updateImageMethod;
    private Method getVersionMethod;
    private Method exitDetecterMethod;

    private AdasCore() {
    }

    public static AdasCore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Calls the loader in order: getInstance with key and public key, start with the secret, query
     * for the model, then loadDexWithInit with a listener. The fields the other methods need are
     * set only inside that listener, so calls made before onDexLoadSuccess runs do nothing.
     */
    @MainThread
    @Override
    public void init(@NonNull final Context context, @NonNull final IAdasCallBack adasCallBack) {
        dexApiManager = DexApiManager.getInstance(context, AdasConstants.APP_KEY, AdasConstants.PUBLIC_KEY);
        dexApiManager.start(AdasConstants.APP_SECRET);
        dexApiManager.query(AdasConstants.MODEL_NAME, null);
        dexApiManager.loadDexWithInit(AdasConstants.MODEL_NAME, AdasConstants.DEX_FILE_NAME, AdasConstants.CORE_CLASS_NAME, new ApiDexLoadResultListener() {
            @Override
            public void onDexFileNotExist(DexModel dexModel) {
                // Only logged; no field is set, so every forwarding call goes on being skipped.
                Log.d("onDexFileNotExist");
            }

            @Override
            public void onDexLoadSuccess(DexModel dexModel, ClassLoader classLoader) {
                Log.d("onDexLoadSuccess");
                // A callback for another model name or with a null loader is ignored, leaving all
                // fields null.
                if (dexModel.getModel().equals(AdasConstants.MODEL_NAME) && classLoader != null) {
                    try {
                        Class<?> c = classLoader.loadClass(AdasConstants.CORE_CLASS_NAME);
                        Method getInstanceMethod = c.getMethod(AdasConstants.GET_INSTANCE_METHOD);
                        // getInstance is static, so the receiver passed to invoke is null.
                        remoteInstance = getInstanceMethod.invoke(null);
                        initMethod = c.getMethod(AdasConstants.INIT_METHOD, Context.class, IAdasCallBack.class);
                        if (initMethod != null) {
                            initMethod.setAccessible(true);
                        }
                        authMethod = c.getMethod(AdasConstants.AUTH_METHOD, String.class);
                        if (authMethod != null) {
                            authMethod.setAccessible(true);
                        }
                        verifyMethod = c.getMethod(AdasConstants.VERIFY_METHOD, String.class, String.class);
                        if (verifyMethod != null) {
                            verifyMethod.setAccessible(true);
                        }
                        getAdasConfigMethod = c.getMethod(AdasConstants.GET_ADAS_CONFIG_METHOD);
                        if (getAdasConfigMethod != null) {
                            getAdasConfigMethod.setAccessible(true);
                        }
                        setAdasConfigMethod = c.getMethod(AdasConstants.SET_ADAS_CONFIG_METHOD, AdasConfig.class);
                        if (setAdasConfigMethod != null) {
                            setAdasConfigMethod.setAccessible(true);
                        }
                        updateGpsInfoMethod = c.getMethod(AdasConstants.UPDATE_GPS_INFO_METHOD, GpsInfo.class);
                        if (updateGpsInfoMethod != null) {
                            updateGpsInfoMethod.setAccessible(true);
                        }
                        updateImageMethod = c.getMethod(AdasConstants.UPDATE_IMAGE_METHOD, byte[].class);
                        if (updateImageMethod != null) {
                            updateImageMethod.setAccessible(true);
                        }
                        getVersionMethod = c.getMethod(AdasConstants.GET_VERSION_METHOD);
                        if (getVersionMethod != null) {
                            getVersionMethod.setAccessible(true);
                        }
                        exitDetecterMethod = c.getMethod(AdasConstants.EXIT_DETECTER_METHOD);
                        if (exitDetecterMethod != null) {
                            exitDetecterMethod.setAccessible(true);
                        }
                        // Runs last, so the remote init gets the caller's context and callback
                        // only after every lookup above has succeeded; any failed lookup jumps to
                        // a catch and skips it.
                        initMethod.invoke(remoteInstance, context, adasCallBack);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDexExecuteFail(String result, DexModel dexModel) {
                Log.d("onDexExecuteFail");
            }
        });
    }

    @Override
    public void auth(final String authCode) {
        Log.d("shell auth");
        try {
            // Both the instance and the method must be present; the same guard and catch pattern
            // is used by every forwarding method below.
            if (authMethod != null && remoteInstance != null) {
                // An exception thrown by the remote auth arrives wrapped in
                // InvocationTargetException and is only printed here.
                authMethod.invoke(remoteInstance, authCode);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void verify(final String deviceID, final String authCode) {
        Log.d("shell verify  deviceID " + deviceID);
        try {
            if (verifyMethod != null && remoteInstance != null) {
                verifyMethod.invoke(remoteInstance, deviceID, authCode);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public AdasConfig getAdasConfig() {
        Log.d("shell AdasConfig ");
        try {
            if (getAdasConfigMethod != null && remoteInstance != null) {
                // The cast expects the remote method to return this class's AdasConfig type; a
                // ClassCastException is not among the caught exceptions and would reach the
                // caller.
                return (AdasConfig) getAdasConfigMethod.invoke(remoteInstance);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Fallback when the archive is not loaded or the call failed, giving the caller a fresh
        // default config instead of the remote one.
        return new AdasConfig();
    }

    @Override
    public void setAdasConfig(@NonNull final AdasConfig adasConfig) {
        Log.d("shell setAdasConfig  " + adasConfig);
        try {
            if (setAdasConfigMethod != null && remoteInstance != null) {
                setAdasConfigMethod.invoke(remoteInstance, adasConfig);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateGpsInfo(@NonNull final GpsInfo gpsInfo) {
        Log.d("shell updateGpsInfo gpsInfo  " + gpsInfo);
        try {
            if (updateGpsInfoMethod != null && remoteInstance != null) {
                updateGpsInfoMethod.invoke(remoteInstance, gpsInfo);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateImage(@NonNull final byte[] imageData) {
        try {
            if (updateImageMethod != null && remoteInstance != null) {
                // invoke passes the array reference itself, so the remote side sees the caller's
                // buffer rather than a copy; unlike the other methods, nothing is logged here.
                updateImageMethod.invoke(remoteInstance, imageData);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getVersion() {
        Log.d("shell getVersion ");
        try {
            if (getVersionMethod != null && remoteInstance != null) {
                return (String) getVersionMethod.invoke(remoteInstance);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Returned when the archive is not loaded or the reflective call failed.
        return "";
    }

    @Override
    public void exitDetecter() {
        Log.d("shell exitDetecter ");
        try {
            if (exitDetecterMethod != null && remoteInstance != null) {
                // remoteInstance and the cached methods stay in place afterwards, so later calls
                // still forward to the same remote object.
                exitDetecterMethod.invoke(remoteInstance);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
