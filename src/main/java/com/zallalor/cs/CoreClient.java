/*
 * Connects an app to a remote ICoreService in the player package and exposes the IClient
 * operations on a car DVR through it. The constructor starts a private looper thread (CameraTask
 * with its CameraHandler) and then binds; while no binding exists, a MSG_HELLO retry fires every
 * S_TICK ms until onServiceConnected stops it. Commands that return nothing are posted as messages
 * and run in order on the looper thread. Getters and the shared-memory reads instead run on the
 * caller's thread, reaching the service through getService, which may wait up to 500 ms for the
 * binding. CameraTask is also the callback stub handed to the service in select and forwards its
 * events to mListener, while mDvrId, set by select or onSelect, tags later calls. Attached
 * surfaces are tracked by hash code and re-announced every S_TICK ms, and release() ends the
 * thread and the binding through MSG_RELEASE.
 */
package com.zallalor.cs;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.MemoryFile;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;

import com.zallalor.bean.DvrDevice;
import com.zallalor.bean.DvrProp;
import com.zallalor.bean.DvrStatus;
import com.zallalor.bean.FrameSize;
import com.zallalor.bean.GpsInfo;
import com.zallalor.bean.PlayItem;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Constructing an instance starts a thread and a bind, so it is ended by release() or, if that
 * never happens, by finalize unbinding when the object is collected.
 */
public class CoreClient implements IClient {

    private static final String TAG = "CoreClient";
    private static final boolean DEBUG = false;

    /**
     * Key of the intent extra that carries the caller's package name to the service on every bind
     * and every start.
     */
    private static final String AK = "ak";
    private static final String SERVICE_PACKAGE_NAME = "com.zallalor.cardvr";//播放端包名

    /**
     * Held weakly; once the context is collected, binding, unbinding and starting do nothing and
     * getPname returns null.
     */
    protected final WeakReference<Context> mWeakContext;
    /**
     * Weak, but the handler stays reachable through CameraTask.mHandler while its looper thread
     * runs; after run() clears that field following MSG_RELEASE, get() can return null and every
     * public method falls back to its default or does nothing.
     */
    protected final WeakReference<CameraHandler> mWeakHandler;
    /**
     * Written only under mServiceSync, by the connection callbacks and doUnBindService; getService
     * reads it with a double check and a bounded wait.
     */
    protected ICoreService mService;
    protected ICoreClientCallback mListener;
    /**
     * Lock and monitor for mService: the connection callbacks call notifyAll on it so a thread
     * waiting in getService wakes as soon as the binding changes.
     */
    protected final Object mServiceSync = new Object();

    /**
     * One period shared by the rebind retry (MSG_HELLO) and the periodic surface check
     * (MSG_CHECK).
     */
    private static final int S_TICK = 3000;//T=3000ms
    /**
     * True from doBindService until doUnBindService; while it is set, a missing or lost binding is
     * retried every S_TICK ms.
     */
    private boolean isHello;
    /**
     * Makes release() run its body only once; a second call finds it set and returns.
     */
    private boolean isRelease;

    /**
     * createHandler blocks until the looper thread has built its handler, so the MSG_HELLO that
     * doBindService posts below already has a queue to land in.
     */
    public CoreClient(Context context, ICoreClientCallback listener) {
        mWeakContext = new WeakReference<Context>(context);
        mListener = listener;
        mWeakHandler = new WeakReference<CameraHandler>(CameraHandler.createHandler(this));
        doBindService();
    }

    /**
     * Unbinds when the object is collected without release(); doUnBindService also cancels the
     * hello retry.
     */
    @Override
    protected void finalize() throws Throwable {
        doUnBindService();
        super.finalize();
    }

    /**
     * Resolves the action to a component only when exactly one service matches and it is in
     * SERVICE_PACKAGE_NAME or in this app. Otherwise the intent comes back unchanged.
     */
    private Intent getExplicitIntent(Context context, Intent implicitIntent) {
        Intent explicitIntent;
        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentServices(implicitIntent, 0);
        // Make sure only one match was found, and not in some other app
        if (resInfo == null || resInfo.size() != 1
                || !(SERVICE_PACKAGE_NAME.equals(resInfo.get(0).serviceInfo.packageName)
                || context.getPackageName().equals(resInfo.get(0).serviceInfo.packageName))) {
            explicitIntent = implicitIntent;
        } else {
            ResolveInfo serviceInfo = resInfo.get(0);
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);
            // Create a new intent. Use the old one for extras and such reuse
            explicitIntent = new Intent(implicitIntent);

            // Set the component to be explicit
            explicitIntent.setComponent(component);
        }
        return explicitIntent;
    }

    /**
     * Returns true only when bindService accepted the request; that is not a live connection,
     * which arrives later in onServiceConnected.
     */
    protected boolean doBindService() {
        // Set before anything else so that a failed or skipped bind still leaves the retry chain
        // armed.
        isHello = true;
        if (DEBUG) Log.i(TAG, "doBindService");
        // Arms one MSG_HELLO; if no connection arrives within S_TICK ms, exeHello calls this
        // method again, which re-arms it, so binding is retried every 3000 ms until
        // onServiceConnected removes the message.
        addHello(S_TICK);//开始T
        synchronized (mServiceSync) {
            // An existing binding is kept and the method returns false; the retry armed above
            // still fires once, finds mService set and stops.
            if (mService == null) {
                Context context = mWeakContext.get();
                if (context != null) {
                    try {
                        // The action is the fully qualified ICoreService interface name, so the
                        // service has to declare that name in its intent filter to be found.
                        final Intent intent = new Intent(ICoreService.class.getName());

                        Intent explicitIntent = getExplicitIntent(context, intent);
                        // setPackage makes the intent explicit for the platform even when
                        // getExplicitIntent left it implicit, which Android 5.0 and later require
                        // for bindService and startService.
                        explicitIntent.setPackage(SERVICE_PACKAGE_NAME);
                        explicitIntent.putExtra(AK, context.getPackageName());
                        // BIND_AUTO_CREATE lets the platform create the service if it is not
                        // running.
                        return context.bindService(explicitIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                    } catch (final Exception e) {
                        // Any failure, such as the platform rejecting the intent, is logged and
                        // ends in false while the hello retry stays armed.
                        Log.w(TAG, "doBindService: e", e);
                    }
                }
            }
            return false;
        }
    }

    /**
     * The retry is stopped before unbinding so no queued MSG_HELLO can bind again afterwards.
     */
    protected void doUnBindService() {
        if (DEBUG) Log.i(TAG, "doUnBindService");
        isHello = false;
        removeHello();
        synchronized (mServiceSync) {
            Context context = mWeakContext.get();
            if (context != null) {
                try {
                    // unbindService throws IllegalArgumentException when the connection is not
                    // registered, as on a second call; the empty catch absorbs that.
                    context.unbindService(mServiceConnection);
                } catch (final Exception e) {
                }
            }
            // Cleared even when the context is gone, so getService no longer hands out the old
            // proxy.
            mService = null;
        }
    }

    /**
     * Drops per-connection state: the surface check loop, the shared-memory mapping and the
     * surface list; called when the service or the DVR reports a disconnect.
     */
    private void clean() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.removeMessages(CameraHandler.MSG_CHECK);
            // closeMemoryFile also asks the service to close its side when a service is still
            // reachable.
            handler.closeMemoryFile();
        }

        synchronized (sSurfaceSync) {
            sSurfaces.clear();
        }
    }

    /**
     * The platform calls both methods of this connection on the app's main thread.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (DEBUG) Log.i(TAG, "onServiceConnected:");
            synchronized (mServiceSync) {
                // asInterface wraps the binder in a proxy; the notifyAll below releases any
                // getService caller waiting for it.
                mService = ICoreService.Stub.asInterface(service);
                mServiceSync.notifyAll();
            }
            // The listener is told only after mService is set, so service calls made from
            // onCSCreate already see the binding.
            if (mListener != null) {
                mListener.onCSCreate();
            }
            // Now connected, so the pending retry is no longer needed.
            removeHello();//停止T
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (DEBUG) Log.i(TAG, "onServiceDisconnected:");
            synchronized (mServiceSync) {
                // Called when the service process is lost; the binding itself stays registered, so
                // the platform may also reconnect on its own.
                mService = null;
                mServiceSync.notifyAll();
            }
            if (mListener != null) {
                mListener.onCSDestory();
            }
            // Shared memory and surface registrations belonged to the lost service instance, so
            // they are dropped.
            clean();
            // hello() asks the platform to start the service again, and addHello re-arms the
            // rebind retry in case that start does not lead to a reconnect.
            if (isHello) {//即没有调用release主动释放
                hello();//怀疑Binder死亡，T进行再次bindService
                addHello(S_TICK);
            }
        }
    };

    /**
     * Removing any pending MSG_HELLO first keeps at most one retry queued, so repeated calls
     * restart the delay instead of stacking.
     */
    private void addHello(long delay) {
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.removeMessages(CameraHandler.MSG_HELLO);
            handler.sendEmptyMessageDelayed(CameraHandler.MSG_HELLO, delay);
        }
    }

    private void removeHello() {
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.removeMessages(CameraHandler.MSG_HELLO);
        }
    }

    /**
     * Runs on the looper thread when MSG_HELLO fires; with a binding in place or after
     * doUnBindService it does nothing, which ends the retry chain because only doBindService
     * re-arms it.
     */
    private void exeHello() {
        if (mService == null && isHello) {//T
            doBindService();
        }
    }

    /**
     * Starts rather than binds the service, using the same explicit intent and caller extra as
     * doBindService, to bring a stopped service back; failures are only logged.
     */
    private void hello() {
        Context context = mWeakContext.get();
        if (context != null) {
            try {
                final Intent intent = new Intent(ICoreService.class.getName());
                Intent explicitIntent = getExplicitIntent(context, intent);
                explicitIntent.setPackage(SERVICE_PACKAGE_NAME);
                explicitIntent.putExtra(AK, context.getPackageName());
                context.startService(explicitIntent);
            } catch (final Exception e) {
                Log.w(TAG, "hello: e");
            }
        }
    }

    /**
     * Pid of this process, sent to the service with select together with the process name from
     * getPname.
     */
    private int getPid() {
        return android.os.Process.myPid();
    }

    /**
     * Scans the running processes for the given pid and returns its process name; if the list is
     * null, empty or lacks the pid, the package name is used instead, and with no context the
     * result is null.
     */
    private String getPname(int pid) {
        String pname = null;
        Context context = mWeakContext.get();
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // On recent platforms this list holds only the caller's own processes, which is enough
            // here because the only pid looked up is this process's own.
            List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
            if (procList != null && !procList.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo info : procList) {
                    if (info.pid == pid) {
                        pname = info.processName;
                        break;
                    }
                }
            }
            if (pname == null) {
                pname = context.getPackageName();
            }
        }
        return pname;
    }

    /**
     * Returns the proxy at once when bound; otherwise waits a single time, up to 500 ms, for a
     * connection callback and then returns whatever is set, possibly null. Getters call this on
     * the caller's thread, so an unbound client can hold them up for that long.
     */
    private ICoreService getService() {
        if (mService == null) {
            synchronized (mServiceSync) {
                if (mService == null) {
                    try {
                        // The second check under the lock avoids waiting when the connection
                        // landed between the first check and taking the lock; an interrupt only
                        // ends the wait early.
                        mServiceSync.wait(500);
                    } catch (final InterruptedException e) {
                    }
                }
            }
        }
        return mService;
    }

    /**
     * Runs requests to the service on its own looper thread
     */
    private static final class CameraHandler extends Handler {

        /**
         * MSG_HELLO and MSG_RELEASE manage the connection and the thread; each other code maps to
         * one CameraTask handler in handleMessage. The values only need to be distinct within this
         * handler.
         */
        private static final int MSG_HELLO = 10000;
        private static final int MSG_RELEASE = 100;

        private static final int MSG_SELECT = 1;

        private static final int MSG_ADD_SURFACE = 3;
        private static final int MSG_REMOVE_SURFACE = 4;
        /**
         * Carries an int[] of surface hash codes in obj and re-posts itself every S_TICK ms from
         * handleCheckSurface.
         */
        private static final int MSG_CHECK = 5;

        private static final int MSG_FORMATTF = 9;
        private static final int MSG_START_RECORD = 10;
        private static final int MSG_STOP_RECORD = 11;
        private static final int MSG_SOS_RECORD = 12;
        private static final int MSG_SNAPSHOT = 13;

        private static final int MSG_AUDIO_ON = 14;
        private static final int MSG_AUDIO_OFF = 15;
        private static final int MSG_GPS_ON = 16;
        private static final int MSG_GPS_OFF = 17;
        private static final int MSG_GPS_UPDATE = 18;

        private static final int MSG_ENTER_PLAYBACK = 19;
        private static final int MSG_EXIT_PLAYBACK = 20;
        private static final int MSG_LOAD_PLAYBACK = 21;
        private static final int MSG_LOCK = 22;
        private static final int MSG_UNLOCK = 23;
        private static final int MSG_DELETE_ONE = 24;
        private static final int MSG_PLAY = 25;
        private static final int MSG_STOP = 26;
        private static final int MSG_PAUSE_RESUME = 27;
        private static final int MSG_FAST_FORWARD = 30;
        private static final int MSG_FAST_BACKWARD = 31;
        private static final int MSG_CAMERA_SWITCH = 33;

        private static final int MSG_SYSRESET = 34;
        private static final int MSG_REQUEST_AUDIO_FOCUS = 35;
        private static final int MSG_ABANDON_AUDIO_FOCUS = 36;
        private static final int MSG_PLAY_SOUND = 37;

        /**
         * Carries a ParcelFileDescriptor in obj.
         */
        private static final int MSG_SET_SHARE_BUFFER_FD = 101;

        /**
         * Starts the looper thread and blocks in getHandler until run() has created the handler on
         * it, so the returned handler is bound to that thread's looper.
         */
        public static CameraHandler createHandler(CoreClient client) {
            final CameraTask task = new CameraTask(client);
            new Thread(task).start();
            return task.getHandler();
        }

        /**
         * Set to null on MSG_RELEASE; getParentService treats that as having no service.
         */
        private CameraTask mCameraTask;
        /**
         * Read-only mapping of the service's shared frame buffer, created lazily by openMemoryFile
         * and dropped by closeMemoryFile.
         */
        private MemoryFile mMemoryFile;

        /**
         * Created inside CameraTask.run after Looper.prepare, so the implicit Handler()
         * constructor attaches it to the task thread's looper.
         */
        private CameraHandler(final CameraTask task) {
            mCameraTask = task;
        }

        /**
         * Runs each command on the looper thread in the order posted, so for example startRecord
         * followed by stopRecord reaches the service in that order.
         */
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_HELLO:
                    mCameraTask.handleHello();
                    break;
                // The task's teardown runs before the quit; once the looper stops, run() clears
                // its handler and parent, and sendMessage on this handler then returns false
                // without delivering.
                case MSG_RELEASE:
                    mCameraTask.handleRelease();
                    mCameraTask = null;
                    Looper.myLooper().quit();
                    break;

                case MSG_SELECT:
                    mCameraTask.handleSelect(msg.arg1);
                    break;

                // obj is the Surface passed to addSurface; its hashCode serves as its id on the
                // service side.
                case MSG_ADD_SURFACE:
                    mCameraTask.handleAddSurface((Surface) msg.obj);
                    break;
                case MSG_REMOVE_SURFACE:
                    mCameraTask.handleRemoveSurface((Surface) msg.obj);
                    break;
                case MSG_CHECK:
                    mCameraTask.handleCheckSurface((int[]) msg.obj);
                    break;

                case MSG_FORMATTF:
                    mCameraTask.handleFormatTF();
                    break;
                case MSG_START_RECORD:
                    mCameraTask.handleStartRecord();
                    break;
                case MSG_STOP_RECORD:
                    mCameraTask.handleStopRecord();
                    break;
                case MSG_SOS_RECORD:
                    mCameraTask.handleSosRecord();
                    break;
                case MSG_SNAPSHOT:
                    mCameraTask.handleSnapshot();
                    break;

                case MSG_AUDIO_ON:
                    mCameraTask.handleAudioOn();
                    break;
                case MSG_AUDIO_OFF:
                    mCameraTask.handleAudioOff();
                    break;
                case MSG_GPS_ON:
                    mCameraTask.handleGpsOn();
                    break;
                case MSG_GPS_OFF:
                    mCameraTask.handleGpsOff();
                    break;
                case MSG_GPS_UPDATE:
                    mCameraTask.handleGpsUpdate((GpsInfo) msg.obj);
                    break;

                case MSG_ENTER_PLAYBACK:
                    mCameraTask.handleEnterPlayBack();
                    break;
                case MSG_EXIT_PLAYBACK:
                    mCameraTask.handleExitPlayBack();
                    break;
                case MSG_LOAD_PLAYBACK:
                    // arg1 is fromIndex and arg2 is the count n.
                    mCameraTask.handleLoadPlayBackN(msg.arg1, msg.arg2);
                    break;
                case MSG_LOCK:
                    // arg1 is the row and arg2 the lock value, as also for MSG_UNLOCK and
                    // MSG_DELETE_ONE.
                    mCameraTask.handleLock(msg.arg1, msg.arg2);
                    break;
                case MSG_UNLOCK:
                    mCameraTask.handleUnlock(msg.arg1, msg.arg2);
                    break;
                case MSG_DELETE_ONE:
                    mCameraTask.handleDeleteOne(msg.arg1, msg.arg2);
                    break;
                case MSG_PLAY:
                    mCameraTask.handlePlay(msg.arg1, msg.arg2);
                    break;
                case MSG_STOP:
                    mCameraTask.handleStop();
                    break;
                case MSG_PAUSE_RESUME:
                    mCameraTask.handlePauseResume();
                    break;
                case MSG_FAST_FORWARD:
                    // Only arg1 is read; fastForward and fastBackward put the speed into both
                    // args.
                    mCameraTask.handleFastForward(msg.arg1);
                    break;
                case MSG_FAST_BACKWARD:
                    mCameraTask.handleFastBackward(msg.arg1);
                    break;
                case MSG_CAMERA_SWITCH:
                    mCameraTask.handleCameraSwitch(msg.arg1);
                    break;

                case MSG_SYSRESET:
                    mCameraTask.handleSysReset();
                    break;
                case MSG_REQUEST_AUDIO_FOCUS:
                    mCameraTask.handleRequestAudioFocus();
                    break;
                case MSG_ABANDON_AUDIO_FOCUS:
                    mCameraTask.handleAbandonAudioFocus();
                    break;

                case MSG_PLAY_SOUND:
                    mCameraTask.handlePlaySound(msg.arg1);
                    break;

                case MSG_SET_SHARE_BUFFER_FD:
                    mCameraTask.handleSetShareBufferFd((ParcelFileDescriptor) msg.obj);
                    break;

                // Unknown codes are ignored.
                default:
                    break;
            }
        }

        /**
         * Used by the synchronous getters below, which run on the caller's thread rather than the
         * looper. It returns null once MSG_RELEASE has cleared mCameraTask or run() has cleared
         * mParent, so each getter falls back to its default; it may also block up to 500 ms inside
         * getService.
         */
        private ICoreService getParentService() {
            final CameraTask task = mCameraTask;
            final CoreClient parent = task != null ? task.mParent : null;
            return parent != null ? parent.getService() : null;
        }

        // 获取 应用 版本
        private String getAppVersion() {
            // Each getter below follows this pattern: a RemoteException is swallowed and the
            // default is returned, so null, false, 0 or -1 also stand for a failed call.
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.getAppVersion();
                } catch (final RemoteException e) {
                }
            }
            return null;
        }

        // 获取 行车仪属性
        private DvrProp getDvrProp() {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.getDvrProp();
                } catch (final RemoteException e) {
                }
            }
            return null;
        }

        /**
         * Null when unbound or on a remote failure; unlike most getters it sends no mDvrId.
         */
        private List<DvrDevice> querySupportDvrDevices() {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.querySupportDvrDevices();
                } catch (final RemoteException e) {
                }
            }
            return null;
        }

        /**
         * mDvrId is whatever handleSelect or onSelect last stored; before either has run it holds
         * the int default 0.
         */
        private DvrDevice getCurrentDvrDevice() {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.getCurrentDvrDevice(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                }
            }
            return null;
        }

        // 设备是否开机了  true:开机 / false:关机
        private boolean isOpened() {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.isOpened(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                }
            }
            return false;
        }

        // 获取 设备可用 状态
        private boolean getIsAvailable() {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.getIsAvailable(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                }
            }
            return false;
        }

        // 获取行车仪 录像的 状态等信息
        private DvrStatus getDvrStatus() {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.getDvrStatus(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                }
            }
            return null;
        }

        // 获取 行车仪 固件版本
        private String getFwVersion() {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.getFwVersion(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                }
            }
            return null;
        }

        // 是否在 录像回放 模式
        private boolean isInPlayBack() {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.isInPlayBack(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                }
            }
            return false;
        }

        // 返回 回放模式下 总时长
        private int getTotalTime() {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.getTotalTime(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                }
            }
            return 0;
        }

        // 返回 回放模式下 当前时间
        private int getCurrentTime() {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.getCurrentTime(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                }
            }
            return 0;
        }

        // 返回 当前行车仪的摄像头数量
        private int getCameraN() {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.getCameraN(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                }
            }
            // -1 is the result when there is no service or the call fails.
            return -1;
        }

        /**
         * Layout of the shared buffer: the YUV frame starts at 0 and spans 1382400 bytes (1280 ×
         * 720 × 3 / 2 for I420), a 4-byte little-endian length follows at 1382400, the MJPEG area
         * starts at 1382404 and spans 307200 bytes, and its own 4-byte length sits at 1689604.
         */
        private static final int YUV_DATA_OFFSET = 0;
        private static final int YUV_DATA_SIZE = 1382400;//720p I420
        private static final int MJPEG_DATA_OFFSET = 1382404;
        private static final int MJPEG_DATA_SIZE = 307200;

        /**
         * Four-byte scratch buffers for the length fields after each area, reused by every read
         * call.
         */
        private byte[] mYuv = new byte[4];
        private byte[] mMjpeg = new byte[4];

        // 返回 帧 尺寸
        private FrameSize getFrameSize() {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.getFrameSize(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                }
            }
            return null;
        }

        // 绑定 mMemoryFile 共享内存
        private MemoryFile openMemoryFile(int imageSize) {
            if (mMemoryFile == null) {
                ParcelFileDescriptor memoryFd = null;
                final ICoreService service = getParentService();
                if (service != null) {
                    try {
                        memoryFd = service.openMemoryFile(mCameraTask.mDvrId, imageSize);
                    } catch (RemoteException e) {
                    }
                }
                if (memoryFd != null) {
                    try {
                        FileDescriptor fileDescriptor = memoryFd.getFileDescriptor();
                        // YUV 区 + 4字节长度 + MJPEG 区 + 4字节长度
                        int shareLength = MJPEG_DATA_OFFSET + MJPEG_DATA_SIZE + 4;

                        // The throwaway MemoryFile only supplies an instance whose private fields
                        // are rewired below; closing it at once leaves none of its own memory
                        // attached.
                        mMemoryFile = new MemoryFile(null, 0);
                        mMemoryFile.close();//close fd and munmap

                        // mFD, mLength, native_mmap and mAddress are private members of the
                        // platform MemoryFile class. If any is missing or differs on the running
                        // platform, reflection throws, the catch below prints it, drops the
                        // instance and closes the descriptor, and the method returns null.
                        Field mFD = MemoryFile.class.getDeclaredField("mFD");//修改mFD
                        mFD.setAccessible(true);
                        // From here on the instance works on the service's descriptor rather than
                        // one of its own.
                        mFD.set(mMemoryFile, fileDescriptor);

                        Field mLength = MemoryFile.class.getDeclaredField("mLength");//修改mLength
                        mLength.setAccessible(true);
                        // mLength is the bound MemoryFile checks read offsets and counts against.
                        mLength.set(mMemoryFile, shareLength);

                        Method native_mmap = MemoryFile.class.getDeclaredMethod("native_mmap", FileDescriptor.class, int.class, int.class);//重新调用native_mmap
                        native_mmap.setAccessible(true);
                        // PROT_READ maps the region read-only, so this process can read frames but
                        // not write into the buffer; the address comes back boxed because it goes
                        // through Method.invoke.
                        Object address = native_mmap.invoke(mMemoryFile, fileDescriptor, shareLength, PROT_READ);

                        Field mAddress = MemoryFile.class.getDeclaredField("mAddress");//修改mAddress
                        mAddress.setAccessible(true);
                        // Storing the address makes readBytes read from the new mapping.
                        mAddress.set(mMemoryFile, address);
                        if (DEBUG) Log.d(TAG, "openMemoryFilepid：" + mCameraTask.mParent.getPid() + "，fd:" + fileDescriptor
                                + "，address:" + address);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mMemoryFile = null;
                        try {
                            memoryFd.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
            return mMemoryFile;
        }

        // 关闭 Memoryfile 共享内存
        private void closeMemoryFile() {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    service.closeMemoryFile(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                }
            }
            if (mMemoryFile != null) {
                if (DEBUG) Log.d(TAG, "closeMemoryFile");
                mMemoryFile.close();
                mMemoryFile = null;
            }
        }

        // 读取 MJPEG 格式数据到 数组中
        private int readMjpeg(byte[] dvrDo) {
            if (mMemoryFile != null && dvrDo != null) {
                try {
                    int doSize = mMemoryFile.readBytes(dvrDo, MJPEG_DATA_OFFSET, 0, Math.min(dvrDo.length, MJPEG_DATA_SIZE));
                    mMemoryFile.readBytes(mMjpeg, MJPEG_DATA_OFFSET + MJPEG_DATA_SIZE, 0, mMjpeg.length);
                    // Bytes 0..3 are combined little-endian: for {0x00, 0xB0, 0x04, 0x00} the
                    // steps give 0, 4, 1200 and then 307200.
                    int nativeSize = mMjpeg[3] & 0xff;
                    nativeSize = mMjpeg[2] & 0xff | (nativeSize << 8);
                    nativeSize = mMjpeg[1] & 0xff | (nativeSize << 8);
                    nativeSize = mMjpeg[0] & 0xff | (nativeSize << 8);
                    if (DEBUG)
                        Log.d(TAG, "readMjpeg，pid：" + mCameraTask.mParent.getPid() + "，dats:" + nativeSize);
                    // The copy spans the whole requested range regardless of the frame, so the
                    // returned size, not dvrDo.length, tells how many bytes belong to the current
                    // frame.
                    return Math.min(doSize, nativeSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return -1;
        }

        // 读取 I420格式数据 到 数组中
        private int readI420(byte[] dvrDo) {
            if (mMemoryFile != null && dvrDo != null) {
                try {
                    int doSize = mMemoryFile.readBytes(dvrDo, YUV_DATA_OFFSET, 0, Math.min(dvrDo.length, YUV_DATA_SIZE));
                    // The length field sits right after the YUV area at 1382400 and is decoded
                    // little-endian as in readMjpeg.
                    mMemoryFile.readBytes(mYuv, YUV_DATA_OFFSET + YUV_DATA_SIZE, 0, mYuv.length);
                    int nativeSize = mYuv[3] & 0xff;
                    nativeSize = mYuv[2] & 0xff | (nativeSize << 8);
                    nativeSize = mYuv[1] & 0xff | (nativeSize << 8);
                    nativeSize = mYuv[0] & 0xff | (nativeSize << 8);
                    if (DEBUG)
                        Log.d(TAG, "readI420，pid：" + mCameraTask.mParent.getPid() + "，dats:" + nativeSize);
                    return Math.min(doSize, nativeSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return -1;
        }

        // 读取 YV12格式数据 到 数组中（交换 U、V 平面）
        private int readYV12(byte[] dvrDo) {
            if (mMemoryFile != null && dvrDo != null) {
                try {
                    mMemoryFile.readBytes(mYuv, YUV_DATA_OFFSET + YUV_DATA_SIZE, 0, mYuv.length);
                    int nativeSize = mYuv[3] & 0xff;
                    nativeSize = mYuv[2] & 0xff | (nativeSize << 8);
                    nativeSize = mYuv[1] & 0xff | (nativeSize << 8);
                    nativeSize = mYuv[0] & 0xff | (nativeSize << 8);
                    if (nativeSize <= 0 || nativeSize > YUV_DATA_SIZE || nativeSize > dvrDo.length) {
                        if (DEBUG)
                            Log.e(TAG, "readYV12，pid：" + mCameraTask.mParent.getPid() + "，error>nativeByte:" + nativeSize);
                        // Traced: a zero or negative length is returned as it is, and a positive
                        // length that is too large gives 0; nothing is copied in either case.
                        return Math.min(0, nativeSize);
                    }
                    // Worked example for nativeSize 1382400: doSize1 = 921600 (Y plane), doSize2 =
                    // 1152000 (end of the first chroma plane) and doSize3 = 230400 (each chroma
                    // plane).
                    int doSize1 = nativeSize * 2 / 3;
                    int doSize2 = doSize1 * 5 / 4;
                    int doSize3 = doSize1 / 4;
                    int doCount = 0;
                    // Y plane: source 0..921600 into the same range of the destination.
                    doCount += mMemoryFile.readBytes(dvrDo, YUV_DATA_OFFSET, 0, doSize1);
                    // The source's first chroma plane (from doSize1) goes to the destination's
                    // second slot (from doSize2), and the next line moves the source's second
                    // plane into the first slot; for the example the three counts sum to 1382400.
                    doCount += mMemoryFile.readBytes(dvrDo, doSize1, doSize2, doSize3);
                    doCount += mMemoryFile.readBytes(dvrDo, doSize2, doSize1, doSize3);
                    if (DEBUG)
                        Log.d(TAG, "readYV12，pid：" + mCameraTask.mParent.getPid() + "，doSize:" + doCount);
                    return Math.min(doCount, nativeSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return -1;
        }

        // 是否还在进行内存共享
        private boolean inSharing() {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.inSharing(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                }
            }
            return false;
        }

        // 获取设备 UUID 消息
        private byte[] getUUID() {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.getUUID(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                }
            }
            return null;
        }

        /**
         * String held by the service for the current mDvrId; null when there is no service or the
         * call fails.
         */
        private String readKeyStore() {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.readKeyStore(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                }
            }
            return null;
        }

        /**
         * Runs synchronously on the caller's thread, unlike the posted commands; a failure is not
         * reported.
         */
        private void writeKeyStore(String keyStore) {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    service.writeKeyStore(mCameraTask.mDvrId, keyStore);
                } catch (final RemoteException e) {
                }
            }
        }

        /**
         * 0 when there is no service or the call fails.
         */
        private int getEncrypt() {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.getEncrypt(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                }
            }
            return 0;
        }

        // save camera frame JPEG  拍照
        private boolean saveMjpeg(String pathname) {
            // Runs on the caller's thread and waits for the service's boolean answer; false also
            // covers no service and a failed call.
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.saveMjpeg(mCameraTask.mDvrId, pathname);
                } catch (final RemoteException e) {
                }
            }
            return false;
        }

        // 保存录像
        private boolean saveVideo(String title, int seconds) {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.saveVideo(mCameraTask.mDvrId, title, seconds);
                } catch (final RemoteException e) {
                }
            }
            return false;
        }

        /**
         * False when there is no service or the call fails.
         */
        private boolean isLikelyAdas() {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.isLikelyAdas(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                }
            }
            return false;
        }

        /**
         * Not tied to mDvrId; 0 when there is no service or the call fails.
         */
        private int getCorePid() {
            final ICoreService service = getParentService();
            if (service != null) {
                try {
                    return service.getCorePid();
                } catch (final RemoteException e) {
                }
            }
            return 0;
        }

        /**
         * Both the Runnable behind the looper thread and the callback object passed to the service
         * in select; for a remote service its callback methods are invoked on this process's
         * binder threads, not on the looper.
         */
        private static final class CameraTask extends ICoreServiceCallback.Stub implements Runnable {

            private static final String TAG_CAMERA = "CoreClientThread";

            /**
             * Guards mHandler between run() and getHandler().
             */
            private final Object mSync = new Object();
            private CameraHandler mHandler;
            /**
             * Cleared when the looper stops; every callback checks it, so events arriving after
             * that are dropped.
             */
            private CoreClient mParent;
            /**
             * DVR id sent with service calls; written by handleSelect and onSelect, read on the
             * looper, caller and binder threads.
             */
            private int mDvrId;

            private CameraTask(final CoreClient parent) {
                mParent = parent;
            }

            /**
             * Logs unconditionally, unlike the DEBUG-gated messages.
             */
            @Override
            protected void finalize() throws Throwable {
                Log.i(TAG_CAMERA, "CameraTask#finalize");
                super.finalize();
                if (DEBUG) Log.i(TAG_CAMERA, "CameraTask#finalize: finished");
            }

            /**
             * Blocks the creating thread until run() publishes mHandler and notifies; an interrupt
             * ends the wait early and can leave the result null.
             */
            public CameraHandler getHandler() {
                if (DEBUG) Log.w(TAG_CAMERA, "CameraTask#getHandler:");
                synchronized (mSync) {
                    if (mHandler == null) {
                        try {
                            mSync.wait();
                        } catch (final InterruptedException e) {
                        }
                    }
                }
                return mHandler;
            }

            @Override
            public void run() {
                if (DEBUG) Log.w(TAG_CAMERA, "CameraTask#run:");
                // Looper.prepare has to come before the handler is created so the handler binds to
                // this thread.
                Looper.prepare();
                synchronized (mSync) {
                    mHandler = new CameraHandler(this);
                    mSync.notifyAll();
                }
                // Processes messages here until MSG_RELEASE quits the looper.
                Looper.loop();
                synchronized (mSync) {
                    // Clearing mHandler lets the weakly held handler be collected, after which
                    // CoreClient's public methods see null; clearing mParent stops callback
                    // forwarding.
                    mHandler = null;
                    mParent = null;
                    mSync.notifyAll();
                }
                if (DEBUG) Log.w(TAG_CAMERA, "CameraTask#finish:");
            }

            /**
             * Each callback from here on passes its event to mListener while the parent is still
             * attached; none of them switch threads first.
             */
            @Override
            public void onConnected() throws RemoteException {
                if (DEBUG) Log.i(TAG_CAMERA, "onConnected:" + mDvrId);
                if (mParent != null) {
                    if (mParent.mListener != null) {
                        mParent.mListener.onConnect();
                    }
                }
            }

            @Override
            public void onDisConnected() throws RemoteException {
                if (DEBUG) Log.i(TAG_CAMERA, "onDisConnected:" + mDvrId);
                // Besides notifying, it drops the mapping, surface checks and surface list through
                // clean(), since the DVR connection is gone.
                if (mParent != null) {
                    if (mParent.mListener != null) {
                        mParent.mListener.onDisconnect();
                    }
                    mParent.clean();
                }
            }

            @Override
            public void onIsAvailable(boolean isAvailable) throws RemoteException {
                if (DEBUG) Log.i(TAG_CAMERA, "onIsAvailable:" + isAvailable);
                if (mParent != null) {
                    if (mParent.mListener != null) {
                        mParent.mListener.onIsAvailable(isAvailable);
                    }
                }
            }

            @Override
            public void onFwVersion(String fwVersion) throws RemoteException {
                if (DEBUG) Log.i(TAG_CAMERA, "onFwVersion:" + fwVersion);
                if (mParent != null) {
                    if (mParent.mListener != null) {
                        mParent.mListener.onFwVersion(fwVersion);
                    }
                }
            }

            @Override
            public void onDvrStatus(DvrStatus dvrStatus, DvrProp dvrProp) throws RemoteException {
                if (DEBUG) Log.i(TAG_CAMERA, "onDvrStatus:" + dvrStatus + "," + dvrProp);
                if (mParent != null) {
                    if (mParent.mListener != null) {
                        mParent.mListener.onDvrStatus(dvrStatus, dvrProp);
                    }
                }
            }

            @Override
            public void onFormatTFIng() throws RemoteException {
                if (DEBUG) Log.i(TAG_CAMERA, "onFormatTFIng");
                if (mParent != null) {
                    if (mParent.mListener != null) {
                        mParent.mListener.onFormatTFIng();
                    }
                }
            }

            @Override
            public void onFormatTFComplete() throws RemoteException {
                if (DEBUG) Log.i(TAG_CAMERA, "onFormatTFComplete");
                if (mParent != null) {
                    if (mParent.mListener != null) {
                        mParent.mListener.onFormatTFComplete();
                    }
                }
            }

            @Override
            public void onLoadPlayBack(int sumN, int fromIndex, List<PlayItem> playItems) throws RemoteException {
                // Logs only when DEBUG; playItems may be null and is forwarded as it is.
                if (DEBUG) Log.i(TAG_CAMERA, "onLoadPlayBack:sumN=" + sumN + " ,fromIndex" + fromIndex + " ,playItems" + (playItems == null ? 0 : playItems.size()));
                if (mParent != null) {
                    if (mParent.mListener != null) {
                        mParent.mListener.onLoadPlayBack(sumN, fromIndex, playItems);
                    }
                }
            }

            @Override
            public void onPlaying(int eventCode, int extraCode) throws RemoteException {
                if (DEBUG) Log.i(TAG_CAMERA, "onPlaying:eventCode=" + eventCode + " ,extraCode" + extraCode);
                if (mParent != null) {
                    if (mParent.mListener != null) {
                        mParent.mListener.onPlaying(eventCode, extraCode);
                    }
                }
            }

            @Override
            public void onDvrKey(int keyCode) throws RemoteException {
                if (DEBUG) Log.i(TAG_CAMERA, "onDvrKey:" + keyCode);
                if (mParent != null) {
                    if (mParent.mListener != null) {
                        mParent.mListener.onDvrKey(keyCode);
                    }
                }
            }

            @Override
            public void onAny(byte[] dats) throws RemoteException {
                if (DEBUG) Log.i(TAG_CAMERA, "onAny:" + dats);
                if (mParent != null) {
                    if (mParent.mListener != null) {
                        mParent.mListener.onAny(dats);
                    }
                }
            }

            @Override
            public void onTurnSignal(int direction) throws RemoteException {
                if (DEBUG) Log.i(TAG_CAMERA, "onTurnSignal:" + direction);
                if (mParent != null) {
                    if (mParent.mListener != null) {
                        mParent.mListener.onTurnSignal(direction);
                    }
                }
            }

            @Override
            public void onHomeBack() throws RemoteException {
                if (DEBUG) Log.i(TAG_CAMERA, "onHomeBack:");
                if (mParent != null) {
                    if (mParent.mListener != null) {
                        mParent.mListener.onHomeBack();
                    }
                }
            }

            @Override
            public void onSelect(int dvrId) throws RemoteException {
                if (DEBUG) Log.i(TAG_CAMERA, "onSelect:" + dvrId);
                // Lets the service set the id on its own; unlike the other events, it is not
                // forwarded to the listener.
                mDvrId = dvrId;
            }

            // 保存完成回调
            @Override
            public void onSaveComplete(String pathname) throws RemoteException {
                if (DEBUG) Log.i(TAG_CAMERA, "onSaveComplete:" + pathname);
                if (mParent != null) {
                    if (mParent.mListener != null) {
                        mParent.mListener.onSaveComplete(pathname);
                    }
                }
            }

            // 进入/退出 回放 回调
            @Override
            public void onPlayBack(boolean enter) throws RemoteException {
                if (DEBUG) Log.i(TAG_CAMERA, "onPlayBack:" + enter);
                if (mParent != null) {
                    if (mParent.mListener != null) {
                        mParent.mListener.onPlayBack(enter);
                    }
                }
            }

            // 轨迹数据回调
            @Override
            public void onPathed(List<GpsInfo> trackGpsInfos) throws RemoteException {
                if (DEBUG) Log.i(TAG_CAMERA, "onPathed:trackGpsInfos'size:" + (trackGpsInfos != null ? trackGpsInfos.size() : "null"));
                if (mParent != null) {
                    if (mParent.mListener != null) {
                        mParent.mListener.onPathed(trackGpsInfos);
                    }
                }
            }

            @Override
            public void onLocation(Location location) throws RemoteException {
                if (DEBUG) Log.w(TAG_CAMERA, "onLocation:location=" + location);
                if (mParent != null) {
                    if (mParent.mListener != null) {
                        mParent.mListener.onLocation(location);
                    }
                }
            }

            /**
             * Runs on the looper; registers this task as the callback together with this process's
             * pid and name, and stores the id the service returns. Without a service or on
             * failure, mDvrId keeps its previous value.
             */
            private void handleSelect(final int dvrId) {
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        int pid = mParent.getPid();
                        String pname = mParent.getPname(pid);
                        mDvrId = service.select(dvrId, pid, pname, this);
                    } catch (final RemoteException e) {
                    }
                }
            }

            /**
             * Runs on the looper thread, after every command posted before release() has been
             * handled.
             */
            private void handleRelease() {
                if (DEBUG) Log.i(TAG_CAMERA, "handleRelease");
                mParent.doUnBindService();
            }

            // 未连接时 重新绑定 CoreService
            private void handleHello() {
                if (DEBUG) Log.i(TAG_CAMERA, "handleHello");
                mParent.exeHello();
            }

            // 添加 Surface 显示窗口
            private void handleAddSurface(final Surface surface) {
                // The service receives the hash code as the surface's id, the same key sSurfaces
                // uses, so checkSurface and removeSurface can refer to it later.
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleAddSurface:surface=" + surface);
                if (service != null) {
                    try {
                        service.addSurface(mDvrId, surface.hashCode(), surface);
                    } catch (final RemoteException e) {
                    }
                }
            }

            // 移除 显示窗口
            private void handleRemoveSurface(final Surface surface) {
                // Only the hash code is sent, so it has to match the id used in handleAddSurface.
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleRemoveSurface:surface=" + surface);
                if (service != null) {
                    try {
                        service.removeSurface(mDvrId, surface.hashCode());
                    } catch (final RemoteException e) {
                    }
                }
            }

            /**
             * Re-announces every tracked surface and then re-posts the same array after S_TICK ms,
             * even when unbound or when a call failed, so the loop runs until attachedSurface,
             * detachedSurface, clean or release removes MSG_CHECK. A RemoteException skips the
             * remaining codes of that round only.
             */
            private void handleCheckSurface(int[] hashCodes) {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleCheckSurface:hashCodes=" + hashCodes);
                if (service != null) {
                    try {
                        for (int hashCode : hashCodes) {
                            service.checkSurface(mDvrId, hashCode);
                        }
                    } catch (final RemoteException e) {
                    }
                }
                final CameraHandler handler = mParent.mWeakHandler.get();
                if (handler != null) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK, hashCodes), S_TICK);
                }
            }

            /**
             * Like the handlers after it, this forwards one command with mDvrId; with no service
             * or on a RemoteException the command is dropped and nothing reports it.
             */
            private void handleFormatTF() {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleFormatTF");
                if (service != null) {
                    try {
                        service.formatTF(mDvrId);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleStartRecord() {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleStartRecord");
                if (service != null) {
                    try {
                        service.startRecord(mDvrId);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleStopRecord() {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleStopRecord");
                if (service != null) {
                    try {
                        service.stopRecord(mDvrId);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleSosRecord() {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleSosRecord");
                if (service != null) {
                    try {
                        service.sosRecord(mDvrId);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleSnapshot() {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleSnapshot");
                if (service != null) {
                    try {
                        service.snapshot(mDvrId);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleAudioOn() {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleAudioOn");
                if (service != null) {
                    try {
                        service.audioOn(mDvrId);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleAudioOff() {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleAudioOff");
                if (service != null) {
                    try {
                        service.audioOff(mDvrId);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleGpsOn() {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleGpsOn");
                if (service != null) {
                    try {
                        service.gpsOn(mDvrId);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleGpsOff() {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleGpsOff");
                if (service != null) {
                    try {
                        service.gpsOff(mDvrId);
                    } catch (final RemoteException e) {
                    }
                }
            }

            /**
             * Unpacks the GpsInfo built by gpsUpdate into its three values.
             */
            private void handleGpsUpdate(GpsInfo gpsInfo) {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleGpsUpdate:" + gpsInfo);
                if (service != null) {
                    try {
                        service.gpsUpdate(mDvrId, gpsInfo.getLongitude(), gpsInfo.getLatitude(), gpsInfo.getSpeed());
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleEnterPlayBack() {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleEnterPlayBack");
                if (service != null) {
                    try {
                        service.enterPlayBack(mDvrId);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleExitPlayBack() {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleExitPlayBack");
                if (service != null) {
                    try {
                        service.exitPlayBack(mDvrId);
                    } catch (final RemoteException e) {
                    }
                }
            }

            /**
             * fromIndex and n arrive as arg1 and arg2 of MSG_LOAD_PLAYBACK.
             */
            private void handleLoadPlayBackN(int fromIndex, int n) {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleLoadPlayBackN");
                if (service != null) {
                    try {
                        service.loadPlayBackN(mDvrId, fromIndex, n);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleLock(int row, int lock) {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleLock");
                if (service != null) {
                    try {
                        service.lock(mDvrId, row, lock);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleUnlock(int row, int lock) {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleUnlock");
                if (service != null) {
                    try {
                        service.unlock(mDvrId, row, lock);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleDeleteOne(int row, int lock) {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleDeleteOne");
                if (service != null) {
                    try {
                        service.deleteOne(mDvrId, row, lock);
                    } catch (final RemoteException e) {
                    }
                }
            }

            /**
             * row and seek arrive as arg1 and arg2 and are passed unchanged.
             */
            private void handlePlay(int row, int seek) {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handlePlay");
                if (service != null) {
                    try {
                        service.play(mDvrId, row, seek);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleStop() {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleStop");
                if (service != null) {
                    try {
                        service.stop(mDvrId);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handlePauseResume() {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handlePauseResume");
                if (service != null) {
                    try {
                        service.pauseResume(mDvrId);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleFastForward(int speed) {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleFastForward:speed=" + speed);
                if (service != null) {
                    try {
                        service.fastForward(mDvrId, speed);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleFastBackward(int speed) {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleFastBackward:speed=" + speed);
                if (service != null) {
                    try {
                        service.fastBackward(mDvrId, speed);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleCameraSwitch(int camera) {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleCameraSwitch");
                if (service != null) {
                    try {
                        service.cameraSwitch(mDvrId, camera);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleSysReset() {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleSysReset");
                if (service != null) {
                    try {
                        service.sysReset(mDvrId);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleRequestAudioFocus() {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleRequestAudioFocus");
                if (service != null) {
                    try {
                        service.requestAudioFocus(mDvrId);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handleAbandonAudioFocus() {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleAbandonAudioFocus");
                if (service != null) {
                    try {
                        service.abandonAudioFocus(mDvrId);
                    } catch (final RemoteException e) {
                    }
                }
            }

            private void handlePlaySound(int soundId) {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handlePlaySound:" + soundId);
                if (service != null) {
                    try {
                        service.playSound(mDvrId, soundId);
                    } catch (final RemoteException e) {
                    }
                }
            }

            /**
             * The descriptor posted by setShareBufferFd is handed on for mDvrId.
             */
            private void handleSetShareBufferFd(ParcelFileDescriptor readFd) {
                final ICoreService service = mParent.getService();
                if (DEBUG) Log.i(TAG_CAMERA, "handleSetShareBufferFd:" + readFd);
                if (service != null) {
                    try {
                        service.setShareBufferFd(mDvrId, readFd);
                    } catch (final RemoteException e) {
                    }
                }
            }
        }
    }

    /**
     * Passed to native_mmap in openMemoryFile; the value matches the POSIX PROT_READ flag.
     */
    private static final int PROT_READ = 0x1;            /* Page can be read.  */

    /**
     * Guards sSurfaces, which is touched from callers of addSurface, removeSurface and release and
     * from clean(), which runs on the main thread or binder threads.
     */
    private final Object sSurfaceSync = new Object();
    /**
     * Surfaces keyed by hashCode; a second surface with the same hash code replaces the first.
     */
    private final SparseArray<Surface> sSurfaces = new SparseArray<Surface>();

    /**
     * Removes pending surface checks, then posts MSG_RELEASE behind any queued commands, so those
     * still run before the unbind and the thread stop.
     */
    @Override
    public void release() {
        if (DEBUG) Log.i(TAG, "release:" + Integer.toHexString(hashCode()));
        if (!isRelease) {
            isRelease = true;
            final CameraHandler handler = mWeakHandler.get();
            if (handler != null) {
                handler.removeMessages(CameraHandler.MSG_CHECK);
                handler.sendEmptyMessage(CameraHandler.MSG_RELEASE);
            }
            synchronized (sSurfaceSync) {
                sSurfaces.clear();
            }
        }
    }

    /**
     * Synchronous getters like this one run on the caller's thread and return null, false, 0 or -1
     * once the handler is gone.
     */
    @Override
    public String getAppVersion() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getAppVersion();
        } else {
            return null;
        }
    }

    @Override
    public DvrProp getDvrProp() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getDvrProp();
        } else {
            return null;
        }
    }

    @Override
    public List<DvrDevice> querySupportDvrDevices() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.querySupportDvrDevices();
        } else {
            return null;
        }
    }

    /**
     * Asynchronous: the id returned by the service lands in mDvrId later on the looper, so getters
     * called right after select may still use the previous id.
     */
    @Override
    public void select(int dvrId) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_SELECT, dvrId, 0));
        }
    }

    @Override
    public DvrDevice getCurrentDvrDevice() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getCurrentDvrDevice();
        } else {
            return null;
        }
    }

    @Override
    public boolean isOpened() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.isOpened();
        } else {
            return false;
        }
    }

    /**
     * Posts the registration to the service and records the surface locally, which restarts the
     * periodic check with the full current key set.
     */
    @Override
    public void addSurface(final Surface surface) {
        if (DEBUG) Log.i(TAG, "addSurface:" + surface);
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_ADD_SURFACE, surface));
        }
        attachedSurface(surface);
    }

    /**
     * Posts the removal and drops the surface locally; the check loop restarts without it, or ends
     * if it was the last one.
     */
    @Override
    public void removeSurface(final Surface surface) {
        if (DEBUG) Log.i(TAG, "removeSurface:" + surface);
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_REMOVE_SURFACE, surface));
        }
        detachedSurface(surface);
    }

    /**
     * Cancels the pending check, adds the surface and schedules a new MSG_CHECK after S_TICK ms
     * with a snapshot of all keys, in ascending order. For example, surfaces with hash codes 42
     * and 11 give {11, 42}. Each snapshot is a new array, so a queued check never sees later
     * changes.
     */
    private void attachedSurface(Surface surface) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.removeMessages(CameraHandler.MSG_CHECK);
            int[] hashCodes = null;
            synchronized (sSurfaceSync) {
                int hashCode = surface.hashCode();
                sSurfaces.append(hashCode, surface);
                int surfaceCount = sSurfaces.size();
                if (surfaceCount > 0) {
                    hashCodes = new int[surfaceCount];
                    for (int i = 0; i < hashCodes.length; i++) {
                        hashCodes[i] = sSurfaces.keyAt(i);
                    }
                }
            }
            if (hashCodes != null) {
                handler.sendMessageDelayed(handler.obtainMessage(CameraHandler.MSG_CHECK, hashCodes), S_TICK);
            }
        }
    }

    /**
     * Mirrors attachedSurface; when the last surface is removed, hashCodes stays null and no check
     * is posted, which ends the loop.
     */
    private void detachedSurface(Surface surface) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.removeMessages(CameraHandler.MSG_CHECK);
            int[] hashCodes = null;
            synchronized (sSurfaceSync) {
                int hashCode = surface.hashCode();
                sSurfaces.remove(hashCode);
                int surfaceCount = sSurfaces.size();
                if (surfaceCount > 0) {
                    hashCodes = new int[surfaceCount];
                    for (int i = 0; i < hashCodes.length; i++) {
                        hashCodes[i] = sSurfaces.keyAt(i);
                    }
                }
            }
            if (hashCodes != null) {
                handler.sendMessageDelayed(handler.obtainMessage(CameraHandler.MSG_CHECK, hashCodes), S_TICK);
            }
        }
    }

    @Override
    public boolean getIsAvailable() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getIsAvailable();
        } else {
            return false;
        }
    }

    @Override
    public DvrStatus getDvrStatus() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getDvrStatus();
        } else {
            return null;
        }
    }

    @Override
    public String getFwVersion() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getFwVersion();
        } else {
            return null;
        }
    }

    /**
     * Returns at once; the service call happens later on the looper thread, and no result comes
     * back from here.
     */
    @Override
    public void formatTF() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_FORMATTF));
        }
    }

    @Override
    public void startRecord() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_START_RECORD));
        }
    }

    @Override
    public void stopRecord() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_STOP_RECORD));
        }
    }

    @Override
    public void sosRecord() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_SOS_RECORD));
        }
    }

    @Override
    public void snapshot() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_SNAPSHOT));
        }
    }

    @Override
    public void audioOn() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_AUDIO_ON));
        }
    }

    @Override
    public void audioOff() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_AUDIO_OFF));
        }
    }

    @Override
    public void gpsOn() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_GPS_ON));
        }
    }

    @Override
    public void gpsOff() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_GPS_OFF));
        }
    }

    /**
     * Packs the three values into a GpsInfo so they travel in one message.
     */
    @Override
    public void gpsUpdate(double longitude, double latitude, float speed) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_GPS_UPDATE, new GpsInfo(longitude, latitude, speed)));
        }
    }

    @Override
    public void enterPlayBack() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_ENTER_PLAYBACK));
        }
    }

    @Override
    public void exitPlayBack() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_EXIT_PLAYBACK));
        }
    }

    @Override
    public boolean isInPlayBack() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.isInPlayBack();
        } else {
            return false;
        }
    }

    /**
     * fromIndex and n travel in arg1 and arg2.
     */
    @Override
    public void loadPlayBackN(int fromIndex, int n) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_LOAD_PLAYBACK, fromIndex, n));
        }
    }

    /**
     * row and lock travel in arg1 and arg2, as in unlock and deleteOne.
     */
    @Override
    public void lock(int row, int lock) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_LOCK, row, lock));
        }
    }

    @Override
    public void unlock(int row, int lock) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_UNLOCK, row, lock));
        }
    }

    @Override
    public void deleteOne(int row, int lock) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_DELETE_ONE, row, lock));
        }
    }

    @Override
    public void play(int row, int seek) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_PLAY, row, seek));
        }
    }

    @Override
    public void stop() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_STOP));
        }
    }

    @Override
    public void pauseResume() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_PAUSE_RESUME));
        }
    }

    /**
     * 0 when the handler is gone, when unbound, or when the call fails.
     */
    @Override
    public int getTotalTime() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getTotalTime();
        } else {
            return 0;
        }
    }

    @Override
    public int getCurrentTime() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getCurrentTime();
        } else {
            return 0;
        }
    }

    /**
     * The speed goes into both arg1 and arg2; the handler reads arg1.
     */
    @Override
    public void fastForward(int speed) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_FAST_FORWARD, speed, speed));
        }
    }

    @Override
    public void fastBackward(int speed) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_FAST_BACKWARD, speed, speed));
        }
    }

    /**
     * -1 when the handler is gone, the same default the handler uses for no answer.
     */
    @Override
    public int getCameraN() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getCameraN();
        } else {
            return -1;
        }
    }

    /**
     * The camera id goes into both args; handleCameraSwitch reads arg1.
     */
    @Override
    public void cameraSwitch(int cameraId) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_CAMERA_SWITCH, cameraId, cameraId));
        }
    }

    @Override
    public void sysReset() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_SYSRESET));
        }
    }

    @Override
    public void requestAudioFocus() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_REQUEST_AUDIO_FOCUS));
        }
    }

    @Override
    public void abandonAudioFocus() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_ABANDON_AUDIO_FOCUS));
        }
    }

    @Override
    public FrameSize getFrameSize() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getFrameSize();
        } else {
            return null;
        }
    }

    /**
     * Runs on the caller's thread and caches the mapping in the handler, so later reads use it
     * until closeMemoryFile or clean drops it.
     */
    @Override
    public MemoryFile openMemoryFile(int imageSize) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.openMemoryFile(imageSize);
        } else {
            return null;
        }
    }

    /**
     * Runs at once on the caller's thread rather than through the queue.
     */
    @Override
    public void closeMemoryFile() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.closeMemoryFile();
        }
    }

    /**
     * -1 when the handler is gone, the same value the handler returns when nothing is mapped.
     */
    @Override
    public int readMjpeg(byte[] dats) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.readMjpeg(dats);
        } else {
            return -1;
        }
    }

    @Override
    public int readI420(byte[] dats) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.readI420(dats);
        } else {
            return -1;
        }
    }

    /**
     * dats needs at least the frame length stored in the buffer; a smaller array gets 0 back and
     * nothing is copied.
     */
    @Override
    public int readYV12(byte[] dats) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.readYV12(dats);
        } else {
            return -1;
        }
    }

    @Override
    public boolean inSharing() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.inSharing();
        } else {
            return false;
        }
    }

    @Override
    public byte[] getUUID() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getUUID();
        } else {
            return null;
        }
    }

    /**
     * Only an eight-byte UUID gives a code: bytes 4 to 7 are combined big-endian into an int and
     * printed as zero-padded 16-digit decimal, and bytes 0 to 3 do not enter the result. Example:
     * bytes 4..7 = 0x00, 0x00, 0x01, 0x02 give 258 and "0000000000000258".
     */
    @Override
    public String getUUIDCode() {
        byte[] uuid = getUUID();
        if (uuid != null && uuid.length == 8) {
            int uuidHigh = 0;
            uuidHigh = uuid[7] & 0xff | uuidHigh;
            uuidHigh = (uuid[6] & 0xff) << 8 | uuidHigh;
            uuidHigh = (uuid[5] & 0xff) << 16 | uuidHigh;
            uuidHigh = (uuid[4] & 0xff) << 24 | uuidHigh;
            return String.format("%016d", uuidHigh);
        }
        return null;
    }

    /**
     * The id goes into both args; handlePlaySound reads arg1 and sends it to the service.
     */
    @Override
    public void playSound(int deviceId) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_PLAY_SOUND, deviceId, deviceId));
        }
    }

    @Override
    public String readKeyStore() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.readKeyStore();
        } else {
            return null;
        }
    }

    /**
     * Runs synchronously on the caller's thread; nothing happens when the handler is gone.
     */
    @Override
    public void writeKeyStore(String keyStore) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.writeKeyStore(keyStore);
        }
    }

    @Override
    public int getEncrypt() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getEncrypt();
        } else {
            return 0;
        }
    }

    @Override
    public boolean saveMjpeg(String pathname) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.saveMjpeg(pathname);
        } else {
            return false;
        }
    }

    @Override
    public boolean saveVideo(String title, int seconds) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.saveVideo(title, seconds);
        } else {
            return false;
        }
    }

    @Override
    public boolean isLikelyAdas() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.isLikelyAdas();
        } else {
            return false;
        }
    }

    @Override
    public int getCorePid() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getCorePid();
        } else {
            return 0;
        }
    }

    /**
     * Queued, unlike openMemoryFile; the message holds the descriptor until the looper passes it
     * to the service.
     */
    @Override
    public void setShareBufferFd(ParcelFileDescriptor readFd) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_SET_SHARE_BUFFER_FD, readFd));
        }
    }
}
