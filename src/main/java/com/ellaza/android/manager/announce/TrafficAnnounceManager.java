/*
 * Polls three traffic feeds on one scheduler thread and speaks what is new: road conditions every
 * two minutes while recent link ids exist, and front and route-link events every ten seconds. Each
 * 200 response is parsed with Gson; a missing body, missing data or zero count is dropped without
 * touching any state. Otherwise the round is spoken in full when that feed's cache is empty and
 * only its uncached items otherwise; events get map overlays first. The round is then appended to
 * the feed's bounded cache. Each stop method cancels its schedule and request and empties that
 * feed's lists, so a later start speaks its first round in full.
 */
package com.ellaza.android.manager.announce;

import com.google.gson.Gson;
import com.ellaza.android.bean.announce.FrontEventsBean;
import com.ellaza.android.bean.announce.FrontRoadConditionBean;
import com.ellaza.android.controller.ControllerHelper;
import com.ellaza.android.http.HttpCallback;
import com.ellaza.android.http.HttpClient;
import com.ellaza.android.http.HttpException;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.HttpResponse;
import com.ellaza.android.http.HttpTask;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.overlay.DirectionManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.navi.RouteBase;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficAnnounceManager {
    /**
     * Distance that findSegmentIndex accumulates segment lengths up to, in the units
     * getSegmentLength returns.
     */
    public static final int DISTANCE_THRESHOLD = 10000;
    private AnnouncePlayer player;
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> roadConditionFuture;
    private ScheduledFuture<?> frontEventFuture;
    private ScheduledFuture<?> linkEventFuture;
    private HttpTask roadConditionRequest;
    private HttpTask frontEventRequest;
    private HttpTask linkEventRequest;
    /**
     * Each cache holds earlier rounds, oldest first; it is created on the first non-empty response
     * and emptied by the matching stop method.
     */
    private LinkedList<List<FrontRoadConditionBean.Content>> roadConditionCache;
    private LinkedList<List<FrontEventsBean.Contents>> frontEventCache;
    private LinkedList<List<FrontEventsBean.Contents>> linkEventCache;
    /**
     * Link ids without duplicates, oldest first, at most five, filled by addRecentLink and joined
     * into the road-condition query.
     */
    private LinkedList<String> recentLinkIds = new LinkedList<>();
    /**
     * The items of each feed's latest round; the same list object is appended to its cache, so
     * clearing it on stop also empties that cached round.
     */
    private List<FrontEventsBean.Contents> linkEvents;
    private List<FrontEventsBean.Contents> frontEvents;
    private List<FrontRoadConditionBean.Content> roadConditions;
    private final int ROAD_BROADCAST_LIST_LIMIT = 2;
    private final int POLL_INTERVAL_EVENT_MILLIS = 10000; // 事件轮询间隔

    public TrafficAnnounceManager() {
        player = new AnnouncePlayer();
        // A single thread runs all three periodic tasks, so they never overlap one another and a
        // slow one delays the rest.
        scheduler = Executors.newScheduledThreadPool(1);
    }

    /**
     * Holder idiom: the shared instance is built when InstanceHolder is first initialized, not
     * when the outer class is loaded.
     */
    public static class InstanceHolder {
        public static TrafficAnnounceManager instance = new TrafficAnnounceManager();
    }

    // Road Condition Polling
    public void startRoadConditionPolling() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                int size = recentLinkIds.size();
                // addRecentLink keeps at most five ids, so in practice this only skips polling
                // while no link has been recorded.
                if (size > 0 && size < 6) {
                    requestRoadConditions();
                }
            }
        };
        // The first run is immediate, then one every two minutes; the future is kept so
        // stopRoadConditionPolling can cancel it.
        roadConditionFuture = scheduler.scheduleAtFixedRate(task, 0, 2, TimeUnit.MINUTES);
    }

    private void requestRoadConditions() {
        // Only the latest request handle is kept, and it is the one cancelRequest reaches on stop.
        roadConditionRequest = HttpClient.execute(new HttpCallback() {
            @Override
            public void onRequest(HttpRequest request) {
                if (Log.isLoggable(LogTag.ANNOUNCE, 3)) {
                    Log.i(LogTag.ANNOUNCE, "无路线路况请求------------------>");
                }
                String url = "http://tmc.example/tmc/broadcast/getFrontTmc?lonlat=";
                String recentLinks = joinRecentLinks();
                String carDirection = getCarDirection();
                if (Log.isLoggable(LogTag.ANNOUNCE, 3)) {
                    Log.i(LogTag.ANNOUNCE, "车头方向-------->" + carDirection);
                }
                url += recentLinks;
                url += "&direction=" + carDirection;
                request.setUrl("http://tmc.example/tmc/broadcast/getRoadTmc?roadName=%E4%BA%AC%E6%89%BF%E9%AB%98%E9%80%9F%E5%85%AC%E8%B7%AF&city=%E5%8C%97%E4%BA%AC&detail=true");
                request.setMethod(HttpMethod.GET);
            }

            @Override
            protected void onResponse(HttpResponse response) {
                // Other status codes and onError are ignored, so a failed poll leaves the caches
                // as they were and the next tick retries.
                if (response.getStatusCode() == 200) {
                    Gson gson = new Gson();
                    FrontRoadConditionBean frontRoadConditionBean = gson.fromJson(response.getBody(), FrontRoadConditionBean.class);
                    if (frontRoadConditionBean == null || frontRoadConditionBean.getData() == null || frontRoadConditionBean.getData().getCount() == 0) {
                        return;
                    }
                    if (Log.isLoggable(LogTag.ANNOUNCE, 3)) {
                        Log.i(LogTag.ANNOUNCE, " -->> , this = " + this + ", " + " = " + frontRoadConditionBean.toString());
                    }
                    // orEmptyList returns the existing cache when there is one, so earlier rounds
                    // survive.
                    roadConditionCache = orEmptyList(roadConditionCache);
                    roadConditions = frontRoadConditionBean.getData().getContents();
                    // An empty cache means the first round since start or stop, which is spoken in
                    // full.
                    boolean isEmptyCache = roadConditionCache.size() == 0;
                    if (isEmptyCache) {
                        player.speakRoadConditions(roadConditions);
                    } else {
                        player.speakNewRoadConditions(roadConditions, roadConditionCache);
                    }
                    // Caching after speaking keeps this round out of the comparison; a sixth
                    // appended round leaves five, as the oldest is dropped.
                    AnnounceCache.cacheRoadCondition(roadConditions, roadConditionCache);
                }
            }

            @Override
            public void onError(HttpException e) {

            }
        });
    }


    // Front Road Event Polling
    public void startFrontEventPolling() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                requestFrontEvents();
            }
        };
        // Link event polling uses the same ten-second period; the first run is immediate.
        frontEventFuture = scheduler.scheduleAtFixedRate(task, 0, POLL_INTERVAL_EVENT_MILLIS, TimeUnit.MILLISECONDS);
    }

    private void requestFrontEvents() {
        frontEventRequest = HttpClient.execute(new HttpCallback() {
            @Override
            public void onRequest(HttpRequest request) {
                if (Log.isLoggable(LogTag.ANNOUNCE, 3)) {
                    Log.i(LogTag.ANNOUNCE, "无路线事件请求------------------>");
                }
                String lonlat = "http://192.168.145.80:8087/getFrontEvent?lonlat=116.82072,39.84477;116.82082,39.84487;116.82088,39.84488;116.82901,39.84922;116.83333,39.85151";
                request.setUrl(lonlat);
                request.setMethod(HttpMethod.GET);
            }

            @Override
            protected void onResponse(HttpResponse response) {
                if (response.getStatusCode() == 200) {
                    Gson gson = new Gson();
                    FrontEventsBean frontEventBean = gson.fromJson(response.getBody(), FrontEventsBean.class);
                    if (frontEventBean == null || frontEventBean.getData() == null || frontEventBean.getData().getCount() == 0) {
                        return;
                    }
                    if (Log.isLoggable(LogTag.ANNOUNCE, 3)) {
                        Log.i(LogTag.ANNOUNCE, " -->> , this = " + this + ", " + " = " + frontEventBean.toString());
                    }
                    frontEventCache = orEmptyList(frontEventCache);
                    frontEvents = frontEventBean.getData().getContents();
                    // Must run before cacheEvent, because it treats ids found in the cache as seen
                    // and moves their existing overlays onto this round; caching first would give
                    // no new event an overlay.
                    EventOverlays.addEventOverlays(frontEvents, frontEventCache);
                    // The first round speaks all events; later rounds speak only ids absent from
                    // the previous three rounds.
                    boolean isEmptyCache = frontEventCache.size() == 0;
                    if (isEmptyCache) {
                        player.speakEvents(frontEvents);
                    } else {
                        player.speakNewEvents(frontEvents, frontEventCache);
                    }
                    // Evicting the oldest round also clears the overlays it still holds.
                    AnnounceCache.cacheEvent(frontEvents, frontEventCache);
                }
            }

            @Override
            public void onError(HttpException e) {

            }
        });
    }

    // Link Event Polling
    public void startLinkEventPolling() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                requestLinkEvents();
            }
        };
        linkEventFuture = scheduler.scheduleAtFixedRate(task, 0, POLL_INTERVAL_EVENT_MILLIS, TimeUnit.MILLISECONDS);
    }

    private void requestLinkEvents() {
        linkEventRequest = HttpClient.execute(new HttpCallback() {
            @Override
            public void onRequest(HttpRequest request) {
                if (Log.isLoggable(LogTag.ANNOUNCE, 3)) {
                    Log.i(LogTag.ANNOUNCE, "有路线事件请求------------------>");
                }
                // The POST body is a JSON object whose links value is a comma-separated id string.
                JSONObject params = new JSONObject();
                try {
                    params.put("links", "20143036,20143036");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), params.toString());
                request.setBody(body);
                request.setUrl("http://192.168.145.80:8087/getTrackEvent");
                request.setMethod(HttpMethod.POST);
            }

            @Override
            protected void onResponse(HttpResponse response) {
                if (response.getStatusCode() == 200) {
                    Gson gson = new Gson();
                    FrontEventsBean frontEventBean = gson.fromJson(response.getBody(), FrontEventsBean.class);
                    if (frontEventBean == null || frontEventBean.getData() == null || frontEventBean.getData().getCount() == 0) {
                        return;
                    }
                    if (Log.isLoggable(LogTag.ANNOUNCE, 3)) {
                        Log.i(LogTag.ANNOUNCE, " -->> , this = " + this + ", " + " = " + frontEventBean.toString());
                    }
                    // The link feed keeps its own cache, so deduplication and overlay reuse apply
                    // within this feed only; an event reported by both feeds can be spoken once by
                    // each.
                    linkEventCache = orEmptyList(linkEventCache);
                    linkEvents = frontEventBean.getData().getContents();
                    EventOverlays.addEventOverlays(linkEvents, linkEventCache);
                    boolean isEmptyCache = linkEventCache.size() == 0;
                    if (isEmptyCache) {
                        player.speakEvents(linkEvents);
                    } else {
                        player.speakNewEvents(linkEvents, linkEventCache);
                    }
                    // Once this round is appended, a fourth round evicts the oldest and clears its
                    // overlays.
                    AnnounceCache.cacheEvent(linkEvents, linkEventCache);
                }
            }

            @Override
            public void onError(HttpException e) {

            }
        });
    }

    /**
     * Builds a comma-separated list of navigation info ids from the current segment to the segment
     * where the accumulated length first reaches DISTANCE_THRESHOLD; with no navi data the current
     * segment is taken as 0.
     */
    private String buildNaviInfoIds() {
        NaviDataChangeEventInfo dataInfo = ControllerHelper.DataHolder.instance.getNaviDataInfo();
        int currentSegmentIndex = 0;
        if (dataInfo != null) {
            currentSegmentIndex = dataInfo.getCurrentSegmentIndex();
        }
        if (Log.isFileLoggable(LogTag.ANNOUNCE, 3)) {
            Log.i(LogTag.ANNOUNCE, "当前所处路段的索引--------->" + currentSegmentIndex);
        }
        long[] allIds = ControllerHelper.DataHolder.instance.getRouteHolder().getRouteBase().getNaviInfoIds();
        int startIndex = currentSegmentIndex > 0 ? currentSegmentIndex : 0;
        int endIndex = findSegmentIndex(currentSegmentIndex);
        // Returns null when the route yields no ids.
        return formatIds(allIds, startIndex, endIndex);
    }

    // Index of the segment at which the accumulated length from segmentStart reaches the threshold
    private int findSegmentIndex(int segmentStart) {
        RouteBase route = ControllerHelper.DataHolder.instance.getRouteHolder().getRouteBase();
        int totalSegments = route.getSegmentNumber();
        int cumulativeLength = 0;
        int segmentEnd = segmentStart;
        // Example from segment 2 with lengths 4000, 5000, 3000: the totals are 4000, 9000 and
        // 12000, so 4 is returned. If the route ends first, the last index is returned; if
        // segmentStart is already past the end, it comes back unchanged.
        for (int i = segmentStart; i < totalSegments; i++) {
            cumulativeLength += route.getSegmentLength(i);
            if (cumulativeLength >= DISTANCE_THRESHOLD) {
                segmentEnd = i;
                break;
            }
            segmentEnd = i;
        }
        return segmentEnd;
    }

    private String formatIds(long[] ids, int start, int end) {
        return joinIds(ids, start, end);
    }

    /**
     * Joins the inclusive range start..end without a trailing comma, e.g. {11, 22, 33} from 0 to 2
     * gives "11,22,33"; null or empty ids give null, and a start past the end gives an empty
     * string.
     */
    private String joinIds(long[] ids, int start, int end) {
        if (ids != null && ids.length != 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = start; i <= end; i++) {
                if (i == end) {
                    builder.append(ids[i]);
                } else {
                    builder.append(ids[i]).append(",");
                }
            }
            return builder.toString();
        }
        return null;
    }

    // Utility Methods
    public void addRecentLink(String linkId) {
        // A repeated id is moved to the tail, e.g. [a, b, c] plus b becomes [a, c, b], so the list
        // orders ids by last use.
        if (recentLinkIds.contains(linkId)) {
            recentLinkIds.remove(linkId);
        }
        recentLinkIds.addLast(linkId);
        // Checked after adding, so a sixth id drops the oldest and five remain.
        if (recentLinkIds.size() >= 6) {
            recentLinkIds.removeFirst();
        }
    }

    /**
     * Joins ids oldest first with ';' and no trailing separator; an empty list gives an empty
     * string.
     */
    private String joinRecentLinks() {
        StringBuilder builder = new StringBuilder();
        int size = recentLinkIds.size();
        for (int i = 0; i < size; i++) {
            if(i == size - 1){
                builder.append(recentLinkIds.get(i));
            }else {
                builder.append(recentLinkIds.get(i)).append(";");
            }
        }
        return builder.toString();
    }

    /**
     * Maps the heading angle to one of eight direction labels. Exactly 0 or 360, 90, 180 and 270
     * give the four cardinal labels, and angles strictly between them give the intercardinal ones,
     * e.g. 45 gives northeast. Angles below 0, angles above 360 and NaN give an empty string.
     */
    private String getCarDirection() {
        float angle = DirectionManager.getInstance().getDirectionAngle();
        String direction = "";
        if(angle == 0 || angle == 360){
            direction = "北";
        } else if (angle == 90) {
            direction = "东";
        } else if (angle == 180) {
            direction = "南";
        } else if (angle == 270) {
            direction = "西";
        } else if(angle > 0 && angle < 90){
            direction = "东北";
        } else if (angle > 90 && angle < 180) {
            direction = "东南";
        } else if (angle > 180 && angle < 270) {
            direction = "西南";
        } else if (angle > 270 && angle < 360) {
            direction = "西北";
        }
        return direction;
    }

    private void cancelRequest(HttpTask request) {
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * cancel(false) lets a run already in progress finish; emptying the cache makes the next start
     * speak its first round in full.
     */
    public void stopRoadConditionPolling() {
        cancelRequest(roadConditionRequest);
        if (roadConditionFuture != null) roadConditionFuture.cancel(false);
        AnnounceCache.clearList(roadConditions);
        AnnounceCache.clearList(roadConditionCache);
    }

    public void stopLinkEventPolling() {
        if (linkEventFuture != null) linkEventFuture.cancel(false);
        cancelRequest(linkEventRequest);
        AnnounceCache.clearList(linkEvents);
        AnnounceCache.clearList(linkEventCache);
    }

    public void stopFrontEventPolling() {
        if (frontEventFuture != null) frontEventFuture.cancel(false);
        cancelRequest(frontEventRequest);
        AnnounceCache.clearList(frontEvents);
        AnnounceCache.clearList(frontEventCache);
    }

    /**
     * Raw types let one helper serve all three caches; it returns the same instance when non-null.
     */
    private LinkedList orEmptyList(LinkedList cache) {
        return cache == null ? new LinkedList<>() : cache;
    }
}
