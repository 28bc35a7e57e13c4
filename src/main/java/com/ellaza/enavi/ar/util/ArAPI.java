/*
 * Acts as the AR SDK's entry point. A single, lazily built instance passes the host context to
 * AppContextHolder, which is the context AlarmSoundPlayer reads. It also maps go-along search type
 * codes to category names for PoiSearchManager, clears that search state, and keeps a flag that is
 * read back through isCheJi.
 */
package com.ellaza.enavi.ar.util;

import android.content.Context;

import com.ellaza.enavi.ar.AppContextHolder;
import com.ellaza.enavi.ar.poi.PoiSearchManager;

/**
 * 与SDK 交互的 api 类
 */
public class ArAPI {
    private static ArAPI mInstance = null;
    private Context mContext = null;
    private boolean isCheJi = false;

    private ArAPI() {
    }

    /**
     * Double-checked locking: the synchronized block runs only while no instance exists, and the
     * second null check stops two racing threads from both constructing one.
     */
    public static ArAPI getInstance() {
        if (mInstance == null) {
            synchronized (ArAPI.class) {
                if (mInstance == null) {
                    mInstance = new ArAPI();
                }
            }
        }
        return mInstance;
    }

    /**
     * 清除顺路搜索数据
     */
    public void clearGoAlongSearchData() {
        PoiSearchManager.getInstance().reset();
    }

    /**
     * 返回AR SDK 版本号
     */
    public String getVersionName() {
        return "1.0";
    }

    /**
     * 顺路搜索
     *
     * @param type 0 加油站, 1 银行, 2 汽车服务, 3 厕所
     */
    public void goAlongSearch(int type) {
        String name = null;
        // Any type outside 0 to 3 leaves name null, and that null is passed to search unchanged.
        switch (type) {
            case 0:
                name = "加油站";
                break;
            case 1:
                name = "银行";
                break;
            case 2:
                name = "汽车服务";
                break;
            case 3:
                name = "厕所";
                break;
        }
        PoiSearchManager.getInstance().search(name);
    }

    public void init(Context context) {
        mContext = context;
        AppContextHolder.getInstance().setContext(context);
    }

    public boolean isCheJi() {
        return isCheJi;
    }

    public void setCheJi(boolean isCheJi) {
        this.isCheJi = isCheJi;
    }
}
