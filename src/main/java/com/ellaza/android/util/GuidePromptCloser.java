/*
 * Keeps a persistent record of the guide prompt keys the user has closed, stored as one
 * comma-joined string in a private SharedPreferences file. The string is cached in a static field,
 * loaded lazily on the first query and written back after each change. The methods that read or
 * write that field are synchronized on this class. Public callers close a prompt either globally
 * by its mark or for one location as "mark@location", and query it the same two ways. A global
 * close also counts at every location.
 */
package com.ellaza.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

public class GuidePromptCloser {
    
    /*** default closed guide prompt record */
    public static final String VIOLATOR_BUSINESS_MARK = "violatior_business_mark";
    /**
     * 存储key: closeGuidePromptKey。<br>
     * 已关闭的引导提示，内容为引导key。<br>
     * 用","连接。
     */
    public static final String CLOSE_GUIDE_PROMPT_KEY = "closeGuidePromptKey";
    
    /**
     * In-memory copy of the stored comma-joined list. Null means it has not been loaded yet; after
     * loading it is only ever replaced, so it stays non-null.
     */
    private static String closedGuidePrompts = null;
    /**
     * Opens the preferences file named after the storage key. When
     * DeviceTypeUtil.shouldClearPreferences returns true for the app context, it wipes the file
     * and reseeds it with the default mark before returning. Saving also goes through here, so
     * that check runs before every write as well.
     */
    private static SharedPreferences getGuidePromptPreferences() {
        if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, 2)) {
            Log.d(LogTag.ACTIVITY_CONFIG, " -->> " + ", getGuidePromptPreferences() is called ");
        }
        
        SharedPreferences preferences = GlobalUtil.getContext().getSharedPreferences(CLOSE_GUIDE_PROMPT_KEY, Context.MODE_PRIVATE);
        if (DeviceTypeUtil.shouldClearPreferences(GlobalUtil.getContext())) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.clear();
            edit.putString(CLOSE_GUIDE_PROMPT_KEY, VIOLATOR_BUSINESS_MARK);
            edit.commit();
        }
        
        return preferences;
    }
    
    /**
     * Loads the cache on first use; later calls return the cached string without touching
     * preferences.
     */
    private static synchronized String getClosedGuidePrompts() {
        if (closedGuidePrompts == null) {
            loadCloseGuidePrompts();
        }
        if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, 3)) {
            Log.i(LogTag.ACTIVITY_CONFIG, "已关闭的引导提示：" + closedGuidePrompts);
        }
        return closedGuidePrompts;
    }
    
    private static boolean isCloseGuidePrompt(String guidePromptKey) {
        boolean ret = false;
        if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, 2)) {
            Log.d(LogTag.ACTIVITY_CONFIG, " -->> " + ", isCloseGuidePrompt 【s】 , guidePromptKey = " + guidePromptKey);
        }
        String temp = getClosedGuidePrompts();
        if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, 2)) {
            Log.d(LogTag.ACTIVITY_CONFIG, " -->> " + ", temp = " + temp);
        }
        // Keys are compared whole after splitting on commas, so substrings never count and a key
        // that itself contains a comma can never match. For example, with
        // "violatior_business_mark,tip1" stored, "tip" is not closed.
        String[] keys = temp.split(",");
        for (int j = 0; j < keys.length; ++j) {
            if (j >= 0 && keys[j].equals(guidePromptKey)) {
                ret = true;
                if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, 2)) {
                    Log.d(LogTag.ACTIVITY_CONFIG, " -->> " + ", ret = " + ret);
                }
                return ret;
            }
        }
        if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, 2)) {
            Log.d(LogTag.ACTIVITY_CONFIG, " -->> " + ", ret = " + ret);
        }
        return ret;
    }
    
    private static synchronized void loadCloseGuidePrompts() {
        if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, 2)) {
            Log.d(LogTag.ACTIVITY_CONFIG, " -->> " + ", getGuidePromptPreferences() 【s】 ");
        }
        SharedPreferences preferences = getGuidePromptPreferences();
        // A missing entry falls back to the default mark, so the list starts with one item and new
        // keys are appended after it.
        closedGuidePrompts = preferences.getString(CLOSE_GUIDE_PROMPT_KEY, VIOLATOR_BUSINESS_MARK);
        if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, 2)) {
            Log.d(LogTag.ACTIVITY_CONFIG, " -->> loadCloseActivityKeys 【e】" + "mcloseGuidePromptKeys = " + closedGuidePrompts);
        }
    }
    
    private static synchronized void closeGuidePrompt(String prompt) {
        if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, 2)) {
            Log.d(LogTag.ACTIVITY_CONFIG, " -->> " + ", closeGuidePrompt [s], prompt = " + prompt);
        }
        // Keys already recorded are skipped, so closing the same prompt twice leaves one entry.
        // For example, cache "violatior_business_mark,tip1" plus "tip2" becomes
        // "violatior_business_mark,tip1,tip2".
        if (!isCloseGuidePrompt(prompt)) {
            updateCloseGuidePrompts(getClosedGuidePrompts() + "," + prompt);
        }
        if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, 2)) {
            Log.d(LogTag.ACTIVITY_CONFIG, " -->> " + ", closeGuidePrompt [e] ");
        }
    }
    
    private static synchronized void updateCloseGuidePrompts(String prompts) {
        if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, 3)) {
            Log.i(LogTag.ACTIVITY_CONFIG, "更新和记录已关闭的引导提示：" + prompts);
        }
        // The cache is replaced first; trimming below works on it, and whatever remains is what
        // gets saved.
        closedGuidePrompts = prompts;
        
        // 最多保留最近的50条记录
        String[] split = closedGuidePrompts.split(",");
        // Closes append at the end, so the oldest entries sit at the front and removal always
        // takes index 0.
        if (split.length > 50) {
            for (int i = 0; i < split.length - 50; i++) {
                split = removeItemAt(split, 0);
            }
            // Rejoins the remaining entries with commas, starting with the first one so there is
            // no leading comma.
            closedGuidePrompts = split[0];
            for (int j = 1; j < split.length; j++) {
                closedGuidePrompts += "," + split[j];
            }
        }
        saveGuidePromptKeys();
    }
    
    private static  synchronized void saveGuidePromptKeys() {
        if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, 2)) {
            Log.d(LogTag.ACTIVITY_CONFIG, " -->> " + "saveGuidePromptKeys");
        }
        // commit writes synchronously and its boolean result is not checked.
        getGuidePromptPreferences().edit().putString(CLOSE_GUIDE_PROMPT_KEY, closedGuidePrompts).commit();
    }
    
    
    /**
     * 移除数组指定索引位置处的元素
     * @param array 元素数组
     * @param index 要移除元素的索引
     */
    private static String[] removeItemAt(String[] array, int index) {
        // Copies every element except the one at index into a new array one shorter, so the input
        // must be non-empty. For example, [a, b, c] at index 1 gives [a, c].
        String[] dest = new String[array.length - 1];
        for (int i = 0; i < dest.length; i++) {
            if (i < index) {
                dest[i] = array[i];
            } else {
                dest[i] = array[i + 1];
            }
        }
        return dest;
    }
    
    /**
     * 判断引导提示是否已关闭。
     * @param guidePromptKey
     * @return
     */
    public static synchronized boolean isGuidePromptClosed(String guidePromptKey) {
        // This is a global check only: a key closed just for a location as "key@location" does not
        // match here.
        return isCloseGuidePrompt(guidePromptKey);
    }
    
    /**
     * True when the plain key or "key@location" is recorded. Closing a prompt globally therefore
     * also closes it at every location.
     */
    public static synchronized boolean isCloseGuidePromptAtLocation(String key, String locationName) {
        // Both lookups run under one class lock, so the list cannot change between them.
        return isCloseGuidePrompt(key)
                || isCloseGuidePrompt(key + "@" + locationName);
    }
    
    /**
     * 关闭引导提示。<br>
     * @param businessMark 引导提示业务标志。
     */
    public static void closeGuidePromptBusinessMark(String businessMark) {
        if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, 2)) {
            Log.d(LogTag.ACTIVITY_CONFIG, " -->> closeGuidePromptBusinessMark , businessMark = " + businessMark);
        }
        // Stores the bare mark, which isCloseGuidePromptAtLocation then treats as closed at every
        // location.
        closeGuidePrompt(businessMark);
    }
    
    /**
     * 为指定的位置关闭指定的引导提示。<br>
     * @param businessMark 引导提示业务标志。
     * @param locationName 指定的位置名称。
     */
    public static void closeGuidePromptBusinessMarkAndLocationName(String businessMark, String locationName) {
        if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, 2)) {
            Log.d(LogTag.ACTIVITY_CONFIG, " -->> closeGuidePromptBusinessMarkAndLocationName , businessMark = " + businessMark
                    + ", location  = " + locationName);
        }
        // For example, ("tip", "home") records "tip@home", which isGuidePromptClosed("tip") does
        // not match. A null location is concatenated as the text "null".
        closeGuidePrompt(businessMark + "@" + locationName);
    }
}
