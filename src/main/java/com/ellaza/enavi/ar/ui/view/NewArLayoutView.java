/*
 * Hosts the AR navigation screen: it inflates a layout holding a GL surface, the AR overlay
 * viewer, the AR map view, a compass, a calibration view and debug text fields, and wires them to
 * the app's singletons. Location fixes move the map centre and car marker and publish speed.
 * Integer navigation-session events passed to setNaviSessionEvent load, redraw or clear the route
 * and its markers. Warning and FPS callbacks from ArDataController are handed to a Handler that
 * shows warning images and plays alarms. The host must drive startAR/endAR and
 * onResume/onPause/onDestroy; the constructor registers with EventBus and several managers, and
 * onDestroy undoes those registrations.
 */
package com.ellaza.enavi.ar.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.enavi.ar.AppContextHolder;
import com.ellaza.enavi.ar.NaviSessionManager;
import com.ellaza.enavi.ar.R;
import com.ellaza.enavi.ar.callback.ArDataController;
import com.ellaza.enavi.ar.config.ConfigUtil;
import com.ellaza.enavi.ar.config.MapCenter;
import com.ellaza.enavi.ar.electroniceye.CameraManager;
import com.ellaza.enavi.ar.electroniceye.CameraOverlayManager;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.poi.PoiSearchManager;
import com.ellaza.enavi.ar.preferences.SettingPreferencesConfig;
import com.ellaza.enavi.ar.render.ARMapRenderer;
import com.ellaza.enavi.ar.ui.display.PointScaler;
import com.ellaza.enavi.ar.ui.entity.Coordinate;
import com.ellaza.enavi.ar.ui.manager.ArViewManager;
import com.ellaza.enavi.ar.ui.manager.GpsStatusMonitor;
import com.ellaza.enavi.ar.ui.manager.LocationProvider;
import com.ellaza.enavi.ar.ui.manager.MapCameraController;
import com.ellaza.enavi.ar.ui.manager.RoadLineManager2;
import com.ellaza.enavi.ar.util.AlarmSoundPlayer;
import com.ellaza.enavi.ar.util.ArAPI;
import com.ellaza.enavi.ar.util.ArManager;
import com.ellaza.android.util.DeviceTypeUtil;
import com.ellaza.hamster.bean.AdasConfig;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.MapbarGpsInfo;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RoutePlan;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewArLayoutView extends RelativeLayout {

    private Context mContext;
    private boolean mEnableAR = false;
    private GLSurfaceView glSurfaceView;
    private NewArViewer mArViewer;
    private ArLayoutViewListener mArLayoutViewListener;
    private NewARMapView mNewARMapView;
    private ImageView mArCompass;
    private CameraOverlayManager electronicEyeSignAnnotationManagerHelper;
    private boolean mInNaviMode = false;
    private RelativeLayout mRootView;
    private CalibrationView calibrationView;

    private TextView fpsText;
    private ArDataController mArDataController;
    private BroadcastReceiver configChangeReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private Coordinate mSpeedLimit;
    /**
     * Warning kinds shown on screen: eventType holds the latest reported kind and currentType the
     * kind being displayed in the current two-second window.
     */
    private enum Type {
        NORMAL,
        RATE_LEFT,
        TOP_CRASH,
        RATE_RIGHT,
        CAR_BACK,
        TOP_START,
        TOP_CAR_HMW
    }
    /**
     * Written by the warning listener and reset to NORMAL by drawWarningInfo once it has been
     * taken into currentType.
     */
    private Type eventType = Type.NORMAL;
    private Type currentType = Type.NORMAL;
    /**
     * Start time of the current warning window in milliseconds; while it is 0 and no event is
     * pending, drawWarningInfo does nothing.
     */
    private long beginTime;

    private ARMapRenderer arMapRenderer;
    private static final int PLAY = 0;
    private static final int COMPLETE = 1;
    private static final int FPS=2;
    /**
     * A Handler built with no looper argument binds to the looper of the thread that runs the
     * constructor. The FPS and warning callbacks post here, so that the view updates run on that
     * thread. For PLAY, obj carries the boxed warning tag. For FPS, a null obj hides the counter.
     */
    private android.os.Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PLAY:
                    drawWarningInfo((int) msg.obj);
                    break;
                case COMPLETE:
                    mArViewer.setWarningVisibility(GONE, -1);
                    break;
                case FPS:
                    if (msg.obj == null) {
                        fpsText.setVisibility(GONE);
                    } else {
                        fpsText.setVisibility(VISIBLE);
                        fpsText.setText((String) msg.obj);
                    }
                    break;
            }
        }
    };
    /**
     * Last map heading applied to the compass, so updateCompass can skip changes of one degree or
     * less.
     */
    private float currentDegree;
    private TextView slope;
    private TextView transition;
    private TextView maneuver;
    /**
     * Time of the last car-position update outside navigation; it starts at 0, so the first fix
     * always passes the 5-second throttle.
     */
    private long preLocationTime;

    private TextView carpos;

    public NewArLayoutView(Context context) {
        this(context, null);
    }

    public NewArLayoutView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewArLayoutView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // ArAPI is initialised here only when no application context has been stored yet, so a
        // host that initialised it earlier keeps its own setup.
        if (AppContextHolder.getInstance().getContext() == null) {
            ArAPI.getInstance().init(context);
        }
        // a car head unit takes its frames from the car DVR (CameraRenderer2), a phone from its camera
        ArAPI.getInstance().setCheJi(DeviceTypeUtil.isCarDevice());
        GpsStatusMonitor.getInstance().start();
        // initView must run before initListener, because initListener attaches listeners to
        // mNewARMapView and calibrationView, which are found during inflation. The EventBus
        // registration pairs with the unregister in onDestroy.
        initView();
        initListener();
        initData();
        EventBus.getDefault().register(this);
    }

    public void setArLayoutViewListener(ArLayoutViewListener listener) {
        this.mArLayoutViewListener = listener;
    }

    public interface ArLayoutViewListener {
        void CalibrationOk();
    }

    /**
     * Shows or hides the calibration overlay; only showing it posts a notice on EventBus.
     */
    public void setCalibrationViewVisible(int visible) {
        calibrationView.setVisibility(visible);
        if (visible == VISIBLE) {
            // Three-element Integer array in the same layout as the change listener's posts (tag,
            // left, top), with zero coordinates.
            Integer[] values = {-30002, 0, 0};
            EventBus.getDefault().post(values);
        }
    }

    public boolean isCalibrationVisible() {
        return calibrationView.getVisibility() == VISIBLE;
    }

    private void initData() {
        // Keeps the CameraOverlayManager filter so that exitNavigation and endSimulationNavi can
        // clear its cameras. mSpeedLimit supplies the Float array used for speed posts.
        electronicEyeSignAnnotationManagerHelper = CameraOverlayManager.getFilter();
        mSpeedLimit = new Coordinate();
    }

    private void initListener() {
        ArViewManager.getInstance().register();
        LocationProvider.getInstance().init(mContext);
        LocationProvider.getInstance().addListener(new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                String provider = location.getProvider();
                // Degrees are scaled by 1e5 and truncated to int; for example, longitude
                // 116.397485 becomes 11639748.
                int x = (int) (location.getLongitude() * 1e5);
                int y = (int) (location.getLatitude() * 1e5);
                Point point = new Point(x, y);
                MapCenter.setCenter(point);
                long currentTime = System.currentTimeMillis();
                if (isAREnabled()) {
                    if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
                        if (!mInNaviMode) {
                            // Outside navigation, the car marker and world centre move at most
                            // once every 5000 ms. In navigation, the tracking event in
                            // setNaviSessionEvent positions the car instead.
                            if ((currentTime - preLocationTime) > 5000) {
                                mNewARMapView.setCarPosition(point);
                                mNewARMapView.getMapRenderer().setWorldCenter(point);
                                preLocationTime = currentTime;
                                //设置车经纬度
                                carpos.setText("当前车经度:" + x + "\n当前车纬度:" + y);
                            }

                        }
                    }
                }

                if (mArViewer != null) {
                    mArViewer.setSpeed(location.getSpeed());
                }
                // Converts m/s to km/h for the alarm speed rule in drawWarningInfo; for example,
                // 10 m/s gives 36 km/h.
                currentSpeed = (location.getSpeed() * 3600 / 1000);
                if (!mInNaviMode) {
                    // Speed is published here only outside navigation. During navigation, the
                    // tracking event posts the session's speed in the same array layout.
                    Float[] values = mSpeedLimit.getValues();
                    values[0] = -30003f;
                    values[1] = location.getSpeed();
                    EventBus.getDefault().post(mSpeedLimit.getValues());
                }
                // Only fixes whose provider is exactly "gps" reach GpsTracker and the recorded
                // session speed.
                if (!provider.equals("cell") && provider.equals("gps")) {
                    GpsTracker.getInstance().onLocationChanged(location);
                    NaviSessionManager.getInstance().recordSpeed(location.getSpeed());
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        });
        if (mNewARMapView != null) {
            // initRoute, startAR and the session events skip route drawing while the map renderer
            // does not exist yet. This callback repeats that work once the renderer has been
            // created, using the route already stored in MapCameraController.
            mNewARMapView.setMapRenderCreateCallBack(new NewARMapView.MapRenderCreateListener() {
                @Override
                public void onMapRenderCreate() {
                    if (mInNaviMode) {
                        RouteBase route = MapCameraController.getInstance().getRoute();
                        RoutePlan plan = route.getPlan();
                        Point org = plan.getDestination(0).pos;
                        Point dest = plan.getDestination(plan.getDestinationNum() - 1).pos;
                        takeRoute(route);
                        showStartAndEndAnnotation(org, dest);
                        startNavigation();
                    } else {
                        if (mNewARMapView.getCarPosition() != null) {
                            mNewARMapView.getMapRenderer().setWorldCenter(mNewARMapView.getCarPosition());
                        }
                    }
                    // The style class must match the current mode, and the camera elevation is
                    // reset after the style or centre changes.
                    if (mInNaviMode) {
                        mNewARMapView.getMapRenderer().setStyleClass("ar-navigation");
                    } else {
                        mNewARMapView.getMapRenderer().setStyleClass("ar");
                    }
                    MapCameraController.getInstance().adjustElevation();
                }
            });
        }
        calibrationView.setCompleteListener(new CalibrationView.CompleteListener() {
            @Override
            public void onComplete(int left, int top, int right, int bottom, int screenHeight) {
                // Stores the calibration as "leftXtop"; for example, left 120 and top 340 are
                // saved as "120X340".
                SettingPreferencesConfig.CALIBRATION.set(left + "X" + top);
                Point point1 = PointScaler.scalePoint(left, top, right, bottom);
                // Scaling with zero horizontal edges gives only the vertical result, which is used
                // as the bottom Y of the ADAS configuration.
                Point point2 = PointScaler.scalePoint(0, top, 0, bottom);
                AdasConfig arConfig = (AdasConfig) ArManager.getInstance().getArConfig();
                arConfig.setX(point1.x);
                arConfig.setY(point1.y);
                arConfig.setBottomY(point2.y);
                ArManager.getInstance().setArConfig(arConfig);

                calibrationView.setVisibility(GONE);
                if (mArLayoutViewListener != null) {
                    mArLayoutViewListener.CalibrationOk();
                }
            }
        });

        calibrationView.setChangeListener(new CalibrationView.ChangeListener() {

            /**
             * integers[0] 标识    integers[1] left    integers[2] top
             */
            Integer[] integers = {-30001, 0, 0};

            @Override
            public void onChange(int left, int top) {
                integers[1] = left;
                integers[2] = top;
                EventBus.getDefault().post(integers);
            }
        });
    }

    /**
     * Returns true when the back press was used to close the calibration view, so the caller
     * should not handle it further.
     */
    public boolean onBackPressed() {
        boolean result = false;
        if (isCalibrationVisible()) {
            setCalibrationViewVisible(GONE);
            result = true;
        }
        return result;
    }

    private void initView() {
        // Inflated without a parent and then added with addView, so this layout becomes the view's
        // only direct child.
        mRootView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.new_ar_layout_view, null);
        glSurfaceView = (GLSurfaceView) mRootView.findViewById(R.id.glSurfaceView);
        mArViewer = (NewArViewer) mRootView.findViewById(R.id.new_ar_view);
        mNewARMapView = (NewARMapView) mRootView.findViewById(R.id.ar_mapview);
        mArCompass = (ImageView) mRootView.findViewById(R.id.ar_compass);
        calibrationView = (CalibrationView) mRootView.findViewById(R.id.calibration_view);

        fpsText = (TextView) mRootView.findViewById(R.id.fps);

        slope = (TextView) mRootView.findViewById(R.id.slope);
        transition = (TextView) mRootView.findViewById(R.id.transition);
        maneuver = (TextView) mRootView.findViewById(R.id.maneuver);
        carpos = (TextView) mRootView.findViewById(R.id.carpos);
        addView(mRootView);
        // The four debug text fields follow the debug flag both at start and on every later change
        // reported by ConfigUtil.
        if (ConfigUtil.getInstance().isDebug()) {
            slope.setVisibility(VISIBLE);
            transition.setVisibility(VISIBLE);
            maneuver.setVisibility(VISIBLE);
            carpos.setVisibility(VISIBLE);
        } else {
            slope.setVisibility(GONE);
            transition.setVisibility(GONE);
            maneuver.setVisibility(GONE);
            carpos.setVisibility(GONE);
        }
        ConfigUtil.getInstance().addDebugListener(new ConfigUtil.DebugListener() {
            @Override
            public void onDebugChange(boolean isDebug) {
                if (isDebug) {
                    slope.setVisibility(VISIBLE);
                    transition.setVisibility(VISIBLE);
                    maneuver.setVisibility(VISIBLE);
                    carpos.setVisibility(VISIBLE);
                } else {
                    slope.setVisibility(GONE);
                    transition.setVisibility(GONE);
                    maneuver.setVisibility(GONE);
                    carpos.setVisibility(GONE);
                }

            }
        });
        // The controller listeners are set only once, when mArDataController is still null.
        if (mArDataController == null) {
            mArDataController = ArDataController.getInstance();

            mArDataController.setFpsListener(new ArDataController.FpsListener() {
                @Override
                public void onFps(String fps) {

                    boolean isDebug = SettingPreferencesConfig.DEBUG.get();

                    // A message is sent while debug is on, or when the counter is still visible
                    // and needs a null message to hide it. Once it is hidden with debug off, no
                    // further FPS messages are sent.
                    if (isDebug || (fpsText.getVisibility() != GONE)) {
                        Message message = mHandler.obtainMessage();
                        if (isDebug) {
                            message.obj = fps;
                        } else {
                            message.obj = null;
                        }
                        message.what = FPS;
                        mHandler.sendMessage(message);
                    }
                }
            });
            mArDataController.setWarningListener(new ArDataController.WarningListener() {
                @Override
                public void onWaringListener(int waringType) {
                    // Codes 3 and 4 are dropped, with no message, when their setting is off. Codes
                    // outside 0 to 4 leave eventType unchanged but still post PLAY with their tag.
                    switch (waringType) {
                        case 0://前车碰撞
                            eventType = Type.TOP_CRASH;
                            break;
                        case 1:
                            eventType = Type.TOP_CAR_HMW;
                            break;
                        case 2://车道偏离（左）
                            eventType = Type.RATE_LEFT;
                            break;
                        case 3:
                            if (SettingPreferencesConfig.CAR_BACK.get()) {
                                eventType = Type.CAR_BACK;
                            } else {
                                eventType = Type.NORMAL;
                                return;
                            }
                            break;
                        case 4:
                            if (SettingPreferencesConfig.CAR_START.get()) {
                                eventType = Type.TOP_START;
                            } else {
                                eventType = Type.NORMAL;
                                return;
                            }
                            break;
                    }
                    // The warning is handed to mHandler so that drawWarningInfo runs on the
                    // handler's thread rather than the caller's.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = waringType;
                    msg.what = PLAY;
                    mHandler.sendMessage(msg);

                }
            });
        }

        // Requests an OpenGL ES 3 context; all drawing is delegated to arMapRenderer on the GL
        // thread.
        glSurfaceView.setEGLContextClientVersion(3);
        glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
                Log.i("GLThreadName", "onSurfaceCreated threadName=" + Thread.currentThread().getName());
                Thread.currentThread().setName("GLThread_AR");
                Log.i("GLThreadName", "set thread name after--->threadName=" + Thread.currentThread().getName());
                // The renderer is built on the GL thread when the surface is first created, so
                // arMapRenderer stays null until then. That is why onResume, onPause and onDestroy
                // check it for null. Each new surface creates a fresh ARMapRenderer, and the old
                // one is released.
                if (arMapRenderer != null) {
                    arMapRenderer.release();
                }
                arMapRenderer = new ARMapRenderer(mContext);
                arMapRenderer.onSurfaceCreated(gl10, eglConfig);
                arMapRenderer.setListener(mArDataController);
            }

            @Override
            public void onSurfaceChanged(GL10 gl10, int width, int height) {
                // GLSurfaceView calls onSurfaceCreated before onSurfaceChanged and onDrawFrame on
                // the same thread, so arMapRenderer is already set here.
                arMapRenderer.onSurfaceChanged(gl10, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl10) {
                arMapRenderer.onDrawFrame(gl10);
            }
        });
    }

    /**
     * Set by the tracking event when the car is near a maneuver; it mutes alarm tag 2 in
     * drawWarningInfo.
     */
    private boolean isLdwPlayClose = false;

    /**
     * Runs on the handler for each PLAY message. It opens a two-second display window for the
     * latest event, shows or hides the warning image, and decides whether to play the alarm for
     * this tag.
     */
    private void drawWarningInfo(int tag) {
        if (beginTime == 0 && (eventType == Type.NORMAL)) {
            return;
        }
        // A new window starts when more than 2000 ms have passed, or when a new event is pending.
        // For example, with beginTime at t=1000 and a pending TOP_CRASH at t=1500, the window
        // restarts at 1500 with currentType TOP_CRASH. A later call at t=3600 with nothing pending
        // resets currentType to NORMAL.
        if (((System.currentTimeMillis() - beginTime) > 2000) || ((eventType != Type.NORMAL) && (System.currentTimeMillis() - beginTime) <=2000)) {
            beginTime = System.currentTimeMillis();
            currentType = eventType;
            eventType = Type.NORMAL;
        }
        // NORMAL hides the image and returns without sound. CAR_BACK and TOP_START show an image
        // that COMPLETE hides after 2000 ms. Other kinds keep the current image and go straight to
        // the sound check.
        switch (currentType) {
            case NORMAL:
                mArViewer.setWarningVisibility(GONE, -1);
                return;
            case CAR_BACK:
                mArViewer.setWarningVisibility(VISIBLE, R.drawable.vehicle_tra_back);
                mHandler.sendEmptyMessageDelayed(COMPLETE, 2000);
                break;
            case TOP_START:
                mArViewer.setWarningVisibility(VISIBLE, R.drawable.vehicle_tra_start);
                mHandler.sendEmptyMessageDelayed(COMPLETE, 2000);
                break;
        }
        // Below 20 km/h warnings 0 and 1 stay silent; warning 2 is muted near a maneuver
        if ((NaviSession.getInstance().isInSimulation() || !(currentSpeed < 20) || (tag != 0 && tag != 1))
                && (tag != 2 || !isLdwPlayClose)) {
            // Simulation bypasses the speed rule. For example, tag 0 at 15 km/h stays silent on a
            // real drive but plays during simulation, while tag 2 stays silent whenever
            // isLdwPlayClose is true.
            AlarmSoundPlayer.getInstance().playAlarm(tag);
        }

    }

    /**
     * Speed in km/h from the latest location fix; the tracking event does not change it.
     */
    private float currentSpeed;

    public void enableAR(boolean enable) {
        mEnableAR = enable;
    }

    public boolean isAREnabled() {
        return mEnableAR;
    }

    /**
     * Marks AR and the session active, then loads the session's current route. A null route
     * switches to non-navigation through exitNavigation. The centre, elevation and style steps run
     * only if the map renderer already exists; otherwise the render-create callback applies them
     * later.
     */
    public void startAR() {
        enableAR(true);
        NaviSessionManager.getInstance().setActive(true);
        initRoute(NaviSession.getInstance().getRoute());
        glSurfaceView.setVisibility(VISIBLE);
        if (mNewARMapView != null) {
            //开始渲染
            mNewARMapView.enableRefresh(true);
            mNewARMapView.setVisibility(VISIBLE);
        }


        if (mNewARMapView != null) {
            mNewARMapView.setZOrderMediaOverlay(true);
        }
        setVisibility(VISIBLE);

        if (!mInNaviMode) {
            if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null &&
                    mNewARMapView.getCarPosition() != null) {
                mNewARMapView.getMapRenderer().setWorldCenter(mNewARMapView.getCarPosition());
            }
        }
        if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
            MapCameraController.getInstance().adjustElevation();
        }
        if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
            if (mInNaviMode) {
                mNewARMapView.getMapRenderer().setStyleClass("ar-navigation");
            } else {
                mNewARMapView.getMapRenderer().setStyleClass("ar");
            }
        }
    }

    /**
     * A non-null route enters navigation mode. Its first and last plan destinations become the
     * session origin and destination. For example, a plan with three destinations uses indices 0
     * and 2.
     */
    private void initRoute(RouteBase route) {
        if (route != null) {
            mInNaviMode = true;
            MapCameraController.getInstance().setRoute(route);
            RoutePlan plan = route.getPlan();
            Point org = plan.getDestination(0).pos;
            Point dest = plan.getDestination(plan.getDestinationNum() - 1).pos;
            NaviSessionManager.getInstance().setOrigin(new NdsPoint(org));
            NaviSessionManager.getInstance().setDestPoint(new NdsPoint(dest));
            // Route drawing is skipped without a renderer; the render-create callback redraws from
            // MapCameraController once it exists.
            if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
                takeRoute(route);
                showStartAndEndAnnotation(org, dest);
                startNavigation();
            }
            if (mArViewer != null) {
                mArViewer.clearInfo();
                mArViewer.showRouteInfo();
                mArViewer.updateRouteInfo(route);
            }
            PoiSearchManager.getInstance().refresh();
        } else {
            exitNavigation();
        }
    }

    /**
     * Hides the surfaces and stops map refresh. It leaves mInNaviMode and the stored route
     * untouched, so a later startAR reloads the route from the session.
     */
    public void endAR() {
        enableAR(false);
        NaviSessionManager.getInstance().setActive(false);
        glSurfaceView.setVisibility(GONE);
        if (mNewARMapView != null) {
            mNewARMapView.setVisibility(GONE);
            mNewARMapView.enableRefresh(false);
        }
        setVisibility(GONE);
        setCalibrationViewVisible(GONE);
    }

    /**
     * Resumes the renderer before restarting the data controller, the reverse of the order used in
     * onPause. The renderer is null until the first GL surface is created.
     */
    public void onResume() {
        if (arMapRenderer != null) {
            arMapRenderer.resume();
        }
        if (mArDataController != null) {
            mArDataController.start();
        }
        if (mArViewer != null) {
            mArViewer.onPrepare();
        }
        if (mNewARMapView != null) {
            mNewARMapView.onResume();
        }
    }

    /**
     * Stops the data controller before pausing the renderer, then passes the pause on to the
     * viewer and the map view.
     */
    public void onPause() {
        if (mArDataController != null) {
            mArDataController.stop();
        }
        if (arMapRenderer != null) {
            arMapRenderer.pause();
        }
        if (mArViewer != null) {
            mArViewer.onStart();
        }
        if (mNewARMapView != null) {
            mNewARMapView.onPause();
        }
    }

    /**
     * Releases everything the constructor and initListener registered: GPS monitoring, the debug
     * listeners, location updates, the view manager, route listeners and the EventBus
     * subscription. After this, the view should not be started again.
     */
    public void onDestroy() {
        if (mArDataController != null) {
            mArDataController.stop();
        }
        if (arMapRenderer != null) {
            arMapRenderer.releaseResources();
        }
        if (mArViewer != null) {
            mArViewer.onStop();
        }
        if (mNewARMapView != null) {
            mNewARMapView.onDestroy();
        }
        GpsStatusMonitor.getInstance().stop();
        ConfigUtil.getInstance().clearDebugListener();
        LocationProvider.getInstance().release();
        ArViewManager.getInstance().unregister();
        NaviSessionManager.getInstance().clearRouteListeners();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles navigation-session events by integer code, named in each log line. While AR is
     * disabled, every event is ignored, including the forwarding to mArViewer at the end.
     */
    public void setNaviSessionEvent(int event, Object object) {
        if (isAREnabled()) {
            switch (event) {
                case 9:
                    Log.d("ardev", "--routing");
                    break;
                case 1:
                    Log.d("ardev", "--routeStarted");
                    break;
                case 3: {
                    Log.d("ardev", "--routeComplete");
                    RouteCollection routes = (RouteCollection) object;
                    if (routes != null) {
                        // Only the first route of the collection is used. Style and elevation are
                        // applied only if the renderer exists.
                        RouteBase route = routes.routes[0];
                        RoutePlan plan = route.getPlan();
                        Point org = plan.getDestination(0).pos;
                        Point dest = plan.getDestination(plan.getDestinationNum() - 1).pos;
                        NaviSessionManager.getInstance().setOrigin(new NdsPoint(org));
                        NaviSessionManager.getInstance().setDestPoint(new NdsPoint(dest));
                        MapCameraController.getInstance().setRoute(route);
                        if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
                            takeRoute(route);
                            showStartAndEndAnnotation(org, dest);
                            startNavigation();
                            if (mInNaviMode) {
                                mNewARMapView.getMapRenderer().setStyleClass("ar-navigation");
                            } else {
                                mNewARMapView.getMapRenderer().setStyleClass("ar");
                            }
                            MapCameraController.getInstance().adjustElevation();
                        }
                    }
                    break;
                }

                case 5:
                    Log.d("ardev", "--routeFailed");
                    break;
                case 2:
                    Log.d("ardev", "--rerouteStarted");
                    break;
                case 4: {
                    Log.d("ardev", "--rerouteComplete");
                    // Reroute updates the endpoints and the drawn route but does not call
                    // startNavigation or change the style class.
                    RouteBase route = (RouteBase) object;
                    RoutePlan plan = route.getPlan();
                    Point org = plan.getDestination(0).pos;
                    Point dest = plan.getDestination(plan.getDestinationNum() - 1).pos;
                    NaviSessionManager.getInstance().setOrigin(new NdsPoint(org));
                    NaviSessionManager.getInstance().setDestPoint(new NdsPoint(dest));
                    MapCameraController.getInstance().setRoute(route);
                    if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
                        takeRoute(route);
                        showStartAndEndAnnotation(org, dest);
                    }
                    break;
                }

                case 6:
                    Log.d("ardev", "--rerouteFailed");
                    break;
                case 8:
                    Log.d("ardev", "--tracking-NewArLayoutView");
                    if (object != null) {
                        // Every tracking update refreshes the session, the lane display and the
                        // GPS fed to the data controller. It also posts speed and recomputes
                        // isLdwPlayClose, whether or not a route is set.
                        NaviSessionData data = (NaviSessionData) object;
                        NaviSessionManager.getInstance().updateSession(data);
                        RoadLineManager2.getRoadLineManager().showLanes(mContext, data.lanes);
                        if (mArDataController != null) {
                            MapbarGpsInfo mapbardGpsInfo = new MapbarGpsInfo();
                            mapbardGpsInfo.longitude = data.carPos.x;
                            mapbardGpsInfo.latitude = data.carPos.y;
                            mapbardGpsInfo.speed = (int) data.speed;
                            mapbardGpsInfo.ori = data.carOri;
                            mapbardGpsInfo.dateTime = new DateTime();
                            mArDataController.updateGps(mapbardGpsInfo);
                        }

                        // The car, compass and camera overlays move only when a route is set and
                        // the renderer exists.
                        if (MapCameraController.getInstance().getRoute() != null) {
                            if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
                                // The global map centre follows the car only on a real drive; in
                                // simulation it keeps its previous value.
                                if (!NaviSession.getInstance().isInSimulation()) {
                                    MapCenter.setCenter(data.carPos);
                                }
                                float oriention = NaviCoreUtil.car2Map(data.carOri);
                                if (mNewARMapView != null) {
                                    mNewARMapView.setCarPosition(data.carPos);
                                    mNewARMapView.setCarOriention(oriention);
                                }

                                if (MapCameraController.getInstance().getMapRenderer() != null) {
                                    CameraOverlayManager.getFilter().updateCameras();
                                }

                                updateCompass();
                            }
                            carpos.setText("当前车经度:" + data.carPos.x + "\n当前车纬度:" + data.carPos.y);
                        }
                        Float[] values = mSpeedLimit.getValues();
                        values[0] = -30003f;
                        values[1] = data.speed;
                        EventBus.getDefault().post(mSpeedLimit.getValues());

                        int distanceToTurn = data.distanceToTurn;
                        int curManeuverLength = data.curManeuverLength;
                        // The flag is true within 500 of the turn or within 50 of the maneuver
                        // start. For example, distanceToTurn 800 with curManeuverLength 830 gives
                        // 30, so it is true; 800 with 1000 gives 200, so it is false.
                        isLdwPlayClose = distanceToTurn < 500 || (curManeuverLength - distanceToTurn) < 50;
                    }
                    break;
                case 10:
                    Log.d("ardev", "--routeCancelled");
                    break;
                case 11:
                    Log.d("ardev", "--rerouteCancelled");
                    break;
                case 7:
                    Log.d("ardev", "--destArrived");
                    // Arrival first undoes the simulation state and then performs the full exit,
                    // which also clears navigation mode and the stored route.
                    endSimulationNavi();
                    exitNavigation();
                    break;
                case 12:
                    Log.d("ardev", "--manualStartStateBegin");

                    NaviSessionManager.getInstance().setPaused(false);
                    break;
                case 13:
                    Log.d("ardev", "--manualStartStateEnd");

                    NaviSessionManager.getInstance().setPaused(true);
                    break;
                case 14:
                    Log.d("ardev", "--newRouteTaken");
                    // One-element Integer array holding only a tag, with no payload.
                    Integer[] values = {-20000};
                    EventBus.getDefault().post(values);
                    break;
                case 33:
                    Log.d("ardev", "--routeTmcUpdated");
                    break;
                case 15:
                    Log.d("ardev", "--needsReroute");
                    NaviSessionManager.getInstance().notifyPoiListeners();
                    // A reroute request notifies POI listeners before clearing the route and
                    // slope, then refreshes POI search.
                    NaviSessionManager.getInstance().clearRoute();
                    NaviSessionManager.getInstance().resetSlope();
                    PoiSearchManager.getInstance().refresh();
                    break;
                case 16:
                    Log.d("ardev", "--simNaviBegin");
                    startSimulationNavi();
                    NaviSessionManager.getInstance().setPaused(false);
                    break;
                case 17:
                    Log.d("ardev", "--simNaviEnd");
                    endSimulationNavi();
                    exitNavigation();

                    NaviSessionManager.getInstance().setPaused(true);

                    break;
                case 19:
                    Log.d("ardev", "--wayPointArrived");
                    break;
                case 18:
                    Log.d("ardev", "--cameraAuthFailed");
                    break;

            }

            // Every event that passes the AR check, including codes not handled above, is also
            // forwarded to the overlay viewer.
            if (mArViewer != null) {
                mArViewer.onNaviEvent(event, object);
            }
        }
    }

    /**
     * Marks the session ready and makes the map view follow the car's heading.
     */
    private void startNavigation() {
        NaviSessionManager.getInstance().setReady(true);
        if (mNewARMapView != null) {
            mNewARMapView.setHeadingFollow(true);
        }
    }

    private void startSimulationNavi() {
        NaviSessionManager.getInstance().setReady(true);
    }

    /**
     * The previous route is hidden before the new one is shown, so repeated calls leave only one
     * route drawn.
     */
    private void takeRoute(RouteBase route) {
        if (mNewARMapView != null) {
            mNewARMapView.hideRoute();
            mNewARMapView.showRoute(route);
        }
    }

    /**
     * 开始导航或模拟导航显示起点终点Marker
     */
    private void showStartAndEndAnnotation(Point start, Point end) {
        if (mNewARMapView != null) {
            mNewARMapView.setMarkerPositions(start, end);
        }
        // Route listeners are notified even when no map view exists to draw the markers.
        NaviSessionManager.getInstance().notifyRouteListeners();
    }

    /**
     * 隐藏起点终点marker
     */
    private void hideStartAndEndAnnotation() {
        if (mNewARMapView != null) {
            mNewARMapView.hideMarkers();
        }
    }

    /**
     * 结束导航和模拟导航
     */
    public void exitNavigation() {
        // Leaves navigation mode and resets the map to the global centre at zoom 12 with a
        // north-up car and compass. It also clears the route from MapCameraController and the
        // session, and resets the cameras, POIs, slope and maneuvers.
        mInNaviMode = false;
        if (mArViewer != null) {
            mArViewer.resetRouteState();
        }
        if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
            mNewARMapView.resetView();
            mArCompass.setRotation(0f);
            currentDegree = 0f;
            mNewARMapView.hideRoute();
            hideStartAndEndAnnotation();
            mNewARMapView.setCarPosition(MapCenter.getCenter());
            mNewARMapView.getMapRenderer().setWorldCenter(MapCenter.getCenter());
            mNewARMapView.getMapRenderer().setZoomLevel(12f);
            mNewARMapView.setCarOriention(0);
        }
        MapCameraController.getInstance().setRoute((RouteBase) null);
        NaviSessionManager.getInstance().setReady(false);
        // The overlay cameras and the session state are cleared even when the renderer does not
        // exist.
        electronicEyeSignAnnotationManagerHelper.clearCameras();
        PoiSearchManager.getInstance().reset();
        NaviSessionManager.getInstance().clearRoute();
        NaviSessionManager.getInstance().resetSlope();
        NaviSessionManager.getInstance().resetManeuvers();
    }

    /**
     * 结束模拟导航
     */
    private void endSimulationNavi() {
        // Resets the view, compass and car heading, and clears the session route. It leaves
        // mInNaviMode and the route in MapCameraController unchanged; exitNavigation clears those.
        if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
            mNewARMapView.resetView();
            mArCompass.setRotation(0f);
            currentDegree = 0f;
            mNewARMapView.setCarOriention(0);
        }
        electronicEyeSignAnnotationManagerHelper.clearCameras();

        if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
            MapCameraController.getInstance().adjustElevation();
        }
        NaviSessionManager.getInstance().setReady(false);
        NaviSessionManager.getInstance().clearRoute();
        NaviSessionManager.getInstance().resetSlope();
        PoiSearchManager.getInstance().reset();
        NaviSessionManager.getInstance().resetManeuvers();
    }

    /**
     * Rotates the compass opposite to the map heading, so that it keeps pointing north on screen.
     */
    private void updateCompass() {
        float mapOri = mNewARMapView.getMapRenderer().getHeading();
        // Changes of one degree or less are skipped; for example, with currentDegree 90, a heading
        // of 90.5 is ignored and 92 rotates the compass to -92.
        if (Math.abs(mapOri - Math.abs(currentDegree)) <= 1) {
            return;
        }
        mArCompass.setRotation(-mapOri);
        currentDegree = mapOri;
    }

    /**
     * EventBus delivers every posted String[] to all three subscribers below, and each one acts
     * only when the first element matches its own key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showSlope(String[] slopeInfo) {
        if (slopeInfo != null && "slope".equals(slopeInfo[0])) {
            slope.setText("当前坡度:" + slopeInfo[1] + "度");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showTransition(String[] infos) {
        if (infos != null && "transition".equals(infos[0])) {
            transition.setText("当前曲率:" + infos[1] + "\n" + "当前朝向:" + infos[2] + "°");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showManeuver(String[] infos) {
        if (infos != null && "maneuver".equals(infos[0])) {
            maneuver.setText(infos[1]);
        }
    }

}
