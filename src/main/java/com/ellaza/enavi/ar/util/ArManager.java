/*
 * Moves ADAS settings between the config held by ArDataController and the persisted
 * SettingPreferencesConfig values. getArConfig returns a new AdasConfig: it builds one from
 * preferences when no config is held, and otherwise copies the held one. setArConfig writes a
 * caller's config to preferences and then hands it to ArDataController. Int enable flags and
 * boolean preferences are inverted at each crossing: 0 pairs with true. isSupportAR separately
 * checks the API level and the camera hardware.
 */
package com.ellaza.enavi.ar.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.widget.Toast;

import com.ellaza.enavi.ar.callback.ArDataController;
import com.ellaza.enavi.ar.preferences.SettingPreferencesConfig;
import com.ellaza.hamster.bean.AdasConfig;

/**
 * 管理SDK需要的配置等
 */
public class ArManager {
    private ArManager(){
    }

    /**
     * 返回单例
     */
    public static ArManager getInstance() {
        return ArManagerHolder.INSTANCE;
    }
    /**
     * Holder class: the JVM builds the single ArManager lazily, once, on the first call to
     * getInstance.
     */
    private static final class ArManagerHolder {
        private static final ArManager INSTANCE = new ArManager();
    }

    /**
     * 获取SDK需要的配置
     */
    public Object getArConfig(){
        AdasConfig config = (AdasConfig) ArDataController.getInstance().getConfig();
        if (config == null) {

            if(config==null){
                config=new AdasConfig();
            }
            // Calibration is stored as "<x>X<y>"; for example, "640X360" gives x=640 and y=360. An
            // unset or empty string keeps the defaults of a new AdasConfig, and a non-numeric part
            // makes Integer.valueOf throw NumberFormatException.
            String str=SettingPreferencesConfig.CALIBRATION.get();
            if(null!=str&&!str.equals("")){
                String strArray[]=str.split("X");
                if(strArray.length>=2){
                    int x=Integer.valueOf(strArray[0]);
                    int y=Integer.valueOf(strArray[1]);
                    config.setY(y);
                    config.setX(x);
                }
            }

            // Each boolean switch maps true to 0 and false to 1, which reverses the conversion in
            // setArConfig; for example, FCW_SWITCH true gives fcwEnable 0.
            config.setNldwEnable(SettingPreferencesConfig.NLANE_SW.get() ? 0 : 1);
            config.setLdwSensitivity(SettingPreferencesConfig.LANE_SENTIVE.get());
            config.setFcwEnable(SettingPreferencesConfig.FCW_SWITCH.get() ? 0 : 1);
            config.setFcwSensitivity(SettingPreferencesConfig.FCW_SENTIVE.get());
            config.setLdwMinVelocity(SettingPreferencesConfig.LANE_D_SPEED.get());
            config.setFvsEnable(SettingPreferencesConfig.CAR_START.get() ? 0 : 1);
            config.setVbEnable(SettingPreferencesConfig.CAR_BACK.get() ? 0 : 1);
            config.setIsTest(SettingPreferencesConfig.IS_TEST.get());
            config.setNldwEnable(SettingPreferencesConfig.NLANE_SW.get() ?0:1);


            config.setAdasEnable(SettingPreferencesConfig.ADAS_ENABLE.get() ?0:1);
            config.setMode(SettingPreferencesConfig.ADAS_MODE.get());
            config.setLdwEnable(SettingPreferencesConfig.LANE_PLAY.get() ?0:1);
            config.setnLineFps(SettingPreferencesConfig.NLINE_FPS.get());
            config.setVechileSwicth(SettingPreferencesConfig.VEHICLE_D.get());//车辆识别是否开启
            config.setLineSwitch(SettingPreferencesConfig.LINE_D.get());//车道检测是否开启
            config.setBottomY(SettingPreferencesConfig.CALIBRATION_LINE_Y.get());

        } else {
            // The held config is copied field by field into a new object, so edits to the returned
            // object leave the held config unchanged until the object is passed to setArConfig.
            AdasConfig newConfig = new AdasConfig();


            newConfig.setLdwEnable(config.getLdwEnable());
            newConfig.setNldwEnable(config.getNldwEnable());
            newConfig.setFcwSensitivity(config.getFcwSensitivity());


            newConfig.setAdasEnable(config.getAdasEnable());
            newConfig.setX(config.getX());
            newConfig.setY(config.getY());
            newConfig.setMode(config.getMode());//算法模式


            newConfig.setFcwEnable(config.getFcwEnable());
            newConfig.setVbEnable(config.getVbEnable());
            newConfig.setFvsEnable(config.getFvsEnable());
            newConfig.setIsTest(config.getIsTest());
            newConfig.setLdwSensitivity(config.getLdwSensitivity());
            // Unlike the other fields, nldwEnable is read from the NLANE_SW preference rather than
            // from the held config, so it follows what setArConfig last persisted.
            newConfig.setNldwEnable(SettingPreferencesConfig.NLANE_SW.get() ?0:1);
            newConfig.setLdwMinVelocity(config.getLdwMinVelocity());
            newConfig.setLineSwitch(config.isLineSwitch());//车道检测是否开启
            newConfig.setVechileSwicth(config.isVechileSwicth());
            newConfig.setnLineFps(config.getnLineFps());

            newConfig.setBottomY(config.getBottomY());
            config=newConfig;

        }


        return config;
    }

    /**
     * 设置SDK的开关，参数
     */
    public void setArConfig(Object config){
        // A null config is ignored, which leaves both preferences and the held config untouched.
        if(config==null) return;

        AdasConfig adasConfig =(AdasConfig)config;

        // X and Y are cast to int so that the saved calibration string holds whole numbers, which
        // getArConfig parses back with Integer.valueOf.
        int x=(int)adasConfig.getX();
        int y=(int)adasConfig.getY();
        // All values are captured before the held config's nldwEnable is copied onto adasConfig
        // below. As a result, NLANE_SW stores the caller's value, while ArDataController receives
        // the earlier one.
        int nldwEnable = adasConfig.getNldwEnable();
        int adasEnable = adasConfig.getAdasEnable();
        int fcwEnable = adasConfig.getFcwEnable();
        int fcwSensitivity = adasConfig.getFcwSensitivity();
        int fvsEnable =  adasConfig.getFvsEnable();
        int ldwEnable =  adasConfig.getLdwEnable();
        int ldwMinVelocity = adasConfig.getLdwMinVelocity();
        int ldwSensitivity =  adasConfig.getLdwSensitivity();
        int vbEnable = adasConfig.getVbEnable();
        int mode = adasConfig.getMode();

        AdasConfig oldConfig = (AdasConfig) ArDataController.getInstance().getConfig();
        if(oldConfig!=null){
            adasConfig.setNldwEnable(oldConfig.getNldwEnable());
        }


        // Each int flag is saved as true when it is 0, mirroring getArConfig; for example,
        // fcwEnable 0 saves FCW_SWITCH as true, and getArConfig turns that back into 0.
        SettingPreferencesConfig.CALIBRATION.set(x + "X" + y);
        SettingPreferencesConfig.NLANE_SW.set(nldwEnable==0? true:false);
        SettingPreferencesConfig.ADAS_ENABLE.set(adasEnable ==0? true:false);
        SettingPreferencesConfig.FCW_SWITCH.set(fcwEnable ==0? true:false);
        SettingPreferencesConfig.FCW_SENTIVE.set(fcwSensitivity);
        SettingPreferencesConfig.CAR_START.set(fvsEnable ==0? true:false);
        SettingPreferencesConfig.LANE_PLAY.set(ldwEnable ==0? true:false);
        SettingPreferencesConfig.LANE_D_SPEED.set(ldwMinVelocity);
        SettingPreferencesConfig.LANE_SENTIVE.set(ldwSensitivity);
        SettingPreferencesConfig.CAR_BACK.set(vbEnable ==0? true:false);
        SettingPreferencesConfig.ADAS_MODE.set(mode);
        SettingPreferencesConfig.IS_TEST.set(adasConfig.getIsTest());
        SettingPreferencesConfig.NLINE_FPS.set(adasConfig.getnLineFps());

        SettingPreferencesConfig.VEHICLE_D.set(adasConfig.isVechileSwicth());
        SettingPreferencesConfig.LINE_D.set(adasConfig.isLineSwitch());

        SettingPreferencesConfig.CALIBRATION_LINE_Y.set(adasConfig.getBottomY());
        ArDataController.getInstance().setConfig(adasConfig);
    }
    /**
     * Returns true only for a non-null context on API 19 or later with a back camera, a front
     * camera or at least one camera reported by Camera. Other failures show a short Toast, so call
     * it on a thread with a Looper. A null context returns false without a message.
     */
    public boolean isSupportAR(Context context){
        boolean isSupport = false;
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                PackageManager packageManager = context.getPackageManager();
                if(packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                        ||packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
                        ||Camera.getNumberOfCameras() > 0){
                    isSupport = true;
                }else {
                    Toast.makeText(context,"当前设备没有相机硬件",Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(context,"当前系统版本过低",Toast.LENGTH_SHORT).show();
            }
        }
        return isSupport;
    }
}
