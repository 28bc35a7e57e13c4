/*
 * Synchronized table of which scan task holds which IP, keyed by the task object, so a given
 * address is claimed by at most one task.
 */
package com.ellaza.android.manager.transport.connection.wifi;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.HashMap;

public class WorkerResultCache {

    /**
     * Each task holds one IP: registering a new one replaces its previous entry, which frees the
     * old IP for other tasks.
     */
    private HashMap<Object, String> resultTable = new HashMap<>();

    /**
     * 只允许一个扫描任务占用同一个 ip,防止错误连接
     * <pre>
     * 1. 如果该任务已经注册过这个 ip,不算冲突
     * 2. 如果 ip 已被其他任务注册,算冲突
     * 3. 否则为该任务注册这个 ip
     * </pre>
     *
     * @return ip 已被其他任务注册返回 true;否则返回 false
     */
    synchronized boolean registerResult(Object worker, String ip) {
        final boolean isSameIpLater;
        String oldIp = resultTable.get(worker);
        // ip must be non-null; oldIp is null for a task that has no entry yet.
        if (ip.equals(oldIp)) {// 自己曾经注册过,也就是说,是之后的检查,可以添加
            isSameIpLater = false;
        } else {
            // 向resultTable注册,这里面是hashMap,相同的键会覆盖!!
            if (resultTable.containsValue(ip)) {// 已被其他任务注册
                isSameIpLater = true;
            } else {
                resultTable.put(worker, ip);
                isSameIpLater = false;
            }
        }
        if (Log.isLoggable(LogTag.LINK, 2)) {
            Log.ds(LogTag.LINK, " -->> , worker = " + worker + ", result = " + isSameIpLater);
        }
        return isSameIpLater;
    }

    synchronized void clear() {
        resultTable.clear();
    }

}
