/*
 * Turns polled road-condition and event lists into speech queued on NaviSpeaker. The plain
 * variants speak every item. The new variants speak only items absent from the earlier rounds
 * passed in as a cache: road conditions are matched by the link id before the first comma of their
 * links string, and events by event id. Finding a cached road condition also removes it from its
 * round, so each cached entry can suppress at most one later item.
 */
package com.ellaza.android.manager.announce;

import android.text.TextUtils;

import com.ellaza.android.bean.announce.FrontEventsBean;
import com.ellaza.android.bean.announce.FrontRoadConditionBean;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.navi.NaviSpeaker;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AnnouncePlayer {

    public void speakRoadConditions(List<FrontRoadConditionBean.Content> conditions){
        for(FrontRoadConditionBean.Content content : conditions){
            // 提交语音播报
            String tmcInfo = content.getTmcInfo();
            if (Log.isLoggable(LogTag.ANNOUNCE, 3)) {
                Log.i(LogTag.ANNOUNCE, "无缓存播报-------->");
            }
            speak(tmcInfo);
        }
    }

    public void speakNewRoadConditions(List<FrontRoadConditionBean.Content> conditions, LinkedList<List<FrontRoadConditionBean.Content>> cache){
        // The cache must hold only earlier rounds; if this round were already in it, each item
        // would find itself and nothing would be spoken.
        for(FrontRoadConditionBean.Content content : conditions){
            String linkId = extractLinkId(content.getLinks());
            FrontRoadConditionBean.Content cachedCondition = findCachedCondition(linkId, cache);
            boolean linkIdCached = cachedCondition != null;
            if (!linkIdCached) {
                if (Log.isLoggable(LogTag.ANNOUNCE, 3)) {
                    Log.i(LogTag.ANNOUNCE, "有无缓存播报-------->");
                }
                speak(content.getTmcInfo());
            }
        }
    }

    /**
     * Returns the text before the first comma, e.g. "123,456" gives "123"; with no comma indexOf
     * is -1 and substring throws, so links must contain one.
     */
    public String extractLinkId(String links) {
        return links.substring(0, links.indexOf(","));
    }

    public FrontRoadConditionBean.Content findCachedCondition(String linkId, LinkedList<List<FrontRoadConditionBean.Content>> cache) {
        // An empty cache or an empty link id returns null, which the caller treats as a new link
        // to speak.
        if(cache.size() == 0 || TextUtils.isEmpty(linkId)) return null;
        for (List<FrontRoadConditionBean.Content> cachedList : cache) {
            if(Log.isLoggable(LogTag.ANNOUNCE, 3)){
                Log.i(LogTag.ANNOUNCE, "缓存条目的大小-------->" + cachedList.size());
            }
            for (Iterator<FrontRoadConditionBean.Content> cachedIterator = cachedList.iterator(); cachedIterator.hasNext(); ) {
                FrontRoadConditionBean.Content cachedContent = cachedIterator.next();
                String cachedLinkId = extractLinkId(cachedContent.getLinks());
                if (linkId.equals(cachedLinkId)) {
                    // The method returns right after removing the match, so the iterator is never
                    // advanced over the changed list.
                    cachedList.remove(cachedContent);
                    if(Log.isLoggable(LogTag.ANNOUNCE, 3)){
                        Log.i(LogTag.ANNOUNCE, "缓存中存在id是:::"+" "+ cachedLinkId + "  "+"的路段");
                    }
                    return cachedContent;
                }
            }
        }
        return null;
    }

    public void speakEvents(List<FrontEventsBean.Contents> contents){
        for(FrontEventsBean.Contents content : contents){
            String eventDescription = content.getEventDescription();
            if (Log.isLoggable(LogTag.ANNOUNCE, 3)) {
                Log.i(LogTag.ANNOUNCE, "无缓存播报-------->");
            }
            speak(eventDescription);
        }
    }

    public void speakNewEvents(List<FrontEventsBean.Contents> contents, LinkedList<List<FrontEventsBean.Contents>> cache){
        for (FrontEventsBean.Contents content : contents) {
            // Each event is checked against all cached rounds; an empty id is reported as not
            // cached and so is always spoken.
            boolean eventIdCached = AnnounceCache.containsEventId(content.getEventId(), cache);
            if (!eventIdCached) {
                speak(content.getEventDescription());
            }
        }
    }

    public void speak(String text) {
        NaviSpeaker.enqueue(text);
    }

    public void stopSpeaking(){
        if (com.ellaza.navi.NaviSpeaker.isPlaying()) {
            NaviSpeaker.stop();
        }
    }

}
