/*
 * Preference file filled from a parsed resource. Each preference bound to it is recorded by key,
 * and save converts a string value to that preference's type before writing it to an editor. init
 * reloads the local resource through refresh when the stored build time differs from the constant
 * refresh writes, so a first run, where the stored value defaults to 0, always loads. refresh
 * wipes the file, lets the subclass parser fill it, stamps the build time and optionally the
 * online time, and applies it all as one edit.
 */
package com.ellaza.android.mapbarmap.util.preferences;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.HashMap;

/**
 * 网络获取的首选项参数
 * <ul>
 * 既然存在网络获取的首选项，那么就有更新问题
 * </ul>
 * <ul>
 * 更新出现的时机有两个：
 * <li>
 * 版本发生了更新
 * <li>
 * 远程发布了更新。
 * </ul>
 * <ul>
 * 1. 版本更新<br>
 * 内部记录了版本构建时间，如果该时间与应用编译的时间不一样，则重新加载本地资源<br>
 */
public abstract class OnlineSharedPreferencesWrapper extends SharedPreferencesWrapper {

    /** 远程资源的部署时间 */
    protected static final String KEY_BUILD_TIME = "buildTime";
    /** 远程资源的发布时间 */
    protected static final String KEY_ONLINE_TIME = "onlineTime";
    /** 远程资源的下载地址 */
    protected final String downloadUrl;

    /**
     * Maps each bound key to its preference; bind fills it as preferences are constructed, and
     * save uses it to find the type.
     */
    private HashMap<String, OnlinePreferences> fields = new HashMap<String, OnlinePreferences>();

    public void save(SharedPreferences.Editor editor, String field, String value) {
        // A field with no bound preference is skipped without writing.
        OnlinePreferences pref = fields.get(field);
        if(pref!=null){
            if(Log.isLoggable(LogTag.ONLINE_CONFIG, 2)){
                Log.d(LogTag.ONLINE_CONFIG, " -->> , this = " + this + ", key = " + field + ", value = " + value);
            }
            try {
                // 按首选项的数据类型写入：1 boolean，2 int，3 long，4 float，5 对象（字符串）
                switch (pref.getDataType()) {
                case 1:
                    // Boolean.valueOf never throws: "true" in any letter case gives true, and
                    // every other string, null included, gives false.
                    editor.putBoolean(field, Boolean.valueOf(value));
                    break;
                case 2:
                    // "12" stores 12, while "1.5" or an empty string throws NumberFormatException
                    // and the field is left unwritten.
                    editor.putInt(field, Integer.valueOf(value));
                    break;
                case 3:
                    editor.putLong(field, Long.valueOf(value));
                    break;
                case 4:
                    editor.putFloat(field, Float.valueOf(value));
                    break;
                case 5:
                    editor.putString(field, value);
                    break;
                default: 
                    break;
                }
            } catch (NumberFormatException e) {
                // ignore
            }
        }
    };

    @Override
    protected void bind(BasePreferences basePreferences) {
        super.bind(basePreferences);
        String key = basePreferences.getKey();
        if(Log.isLoggable(LogTag.ONLINE_CONFIG, 2)){
            Log.d(LogTag.ONLINE_CONFIG, " -->> , this = " + this + ", key = " + key + ", basePreferences = " + basePreferences);
        }
        // The cast requires every preference bound here to implement OnlinePreferences, as the
        // Boolean, Int, Long and Float preferences and ObjectPreferences subclasses do.
        fields.put(key, (OnlinePreferences)basePreferences);
    }
    
    public OnlineSharedPreferencesWrapper(String name, int mode, String downloadUrl) {
        super(GlobalUtil.getContext(), name, mode);
        this.downloadUrl = downloadUrl;
    }

    /**
     * 用于解析内容到Preferences文件中
     */
    public abstract void parser(SharedPreferences.Editor editor, String content);

    /**
     * 从远程下载资源<br>
     */
    public abstract void download();

    /**
     * 加载本地资源<br>
     */
    public abstract String load();

    public void init(){
        long recordedBuildTime = getRecordedBuildTime();
        // A matching stamp means the local resource was already loaded into this file, so nothing
        // is reloaded.
        if(recordedBuildTime!=1559527555209L){
            String load = load();
            // Passing a null online time means any previously recorded online time is lost, since
            // refresh clears the file first.
            refresh(load, null);
        }
    };
    
    /**
     * 获取初始化保存在Preferences的资源的时间
     */
    protected long getRecordedBuildTime() {
        return this.getLong(KEY_BUILD_TIME, 0);
    }

    /**
     * 获取远程服务器上资源文件的最新的更新时间。<br>
     * 此时间用于判断远程资源是否更新了，如果更新了应该重新下载。
     */
    @Nullable
    protected String getRecordedOnlineTime() {
        return this.getString(KEY_ONLINE_TIME, null);
    }

    protected void refresh(String content, @Nullable String onlineTime) {
        if (Log.isLoggable(LogTag.ONLINE_CONFIG, 2)) {
            Log.d(LogTag.ONLINE_CONFIG, " -->> , this = " + this + ", onlineTime = " + onlineTime);
        };
        SharedPreferences.Editor e = this.edit();
        // Clearing in the same editor removes keys the new content no longer defines as well as
        // the old stamps; the puts below still take effect after the clear.
        e.clear();
        parser(e, content);
        // Writing the same constant that init compares against keeps later init calls from
        // reloading.
        e.putLong(KEY_BUILD_TIME, 1559527555209L);
        if (onlineTime != null) {
            e.putString(KEY_ONLINE_TIME, onlineTime);
        }
        e.apply();
    }
}
