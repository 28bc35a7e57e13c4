/*
 * Static helpers that keep bounded histories of polled traffic rounds, each round a list appended
 * at the tail: road-condition histories hold at most five rounds and event histories at most
 * three. Before an event round is evicted, the overlays its items still hold are cleared. Lookups
 * scan every round for an event id, and clearList empties any list but ignores null.
 */
package com.ellaza.android.manager.announce;

import android.text.TextUtils;

import com.ellaza.android.bean.announce.FrontEventsBean;
import com.ellaza.android.bean.announce.FrontRoadConditionBean;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.LinkedList;
import java.util.List;

public class AnnounceCache {
    public static void cacheRoadCondition(List<FrontRoadConditionBean.Content> conditions, LinkedList<List<FrontRoadConditionBean.Content>> cache) {
        if (cache == null || conditions == null) return;
        cache.addLast(conditions);
        if (Log.isLoggable(LogTag.ANNOUNCE, 3)) {
            Log.i(LogTag.ANNOUNCE, "将路况信息存入缓存-------->");
        }
        // Checked after the append, so a sixth round pushes out the oldest and the history settles
        // at five.
        if (cache.size() >= 6) {
            if (Log.isLoggable(LogTag.ANNOUNCE, 3)) {
                Log.i(LogTag.ANNOUNCE, "删除第1条路况缓存-------->");
            }
            cache.removeFirst();
        }
    }

    public static void cacheEvent(List<FrontEventsBean.Contents> contents, LinkedList<List<FrontEventsBean.Contents>> cache) {
        if (cache == null || contents == null) return;
        cache.addLast(contents);
        if (Log.isLoggable(LogTag.ANNOUNCE, 3)) {
            Log.i(LogTag.ANNOUNCE, "将事件信息存入缓存-------->");
        }
        // At four rounds the oldest goes, leaving three; its overlays are cleared before removal,
        // while it is still the first element.
        if (cache.size() >= 4) {
            if (Log.isLoggable(LogTag.ANNOUNCE, 3)) {
                Log.i(LogTag.ANNOUNCE, "删除第1条事件缓存-------->");
            }
            EventOverlays.clearEventOverlays(cache.getFirst());
            cache.removeFirst();
        }
    }

    public static boolean containsEventId(String eventId, List<List<FrontEventsBean.Contents>> cache) {
        for (List<FrontEventsBean.Contents> cachedList : cache) {
            for (FrontEventsBean.Contents content : cachedList) {
                // An empty or null id never matches, so it counts as not cached.
                if (TextUtils.isEmpty(eventId)) continue;
                if (eventId.equals(content.getEventId())) return true;
            }
        }
        return false;
    }

    public static void clearList(List list) {
        if (list == null) return;
        list.clear();
    }
}
