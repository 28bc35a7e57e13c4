package com.ellaza.android.manager.announce;

import android.text.TextUtils;

import com.ellaza.android.bean.announce.FrontEventsBean;
import com.ellaza.android.manager.overlay.EventOverlay;
import com.ellaza.mapdal.NdsPoint;

import java.util.List;

public class EventOverlays {
    /**
     * Adds an overlay only for events whose id is in no cached round, and a null or empty cache
     * means every event gets one. An event already cached takes over the overlay of its earlier
     * round. An event whose lonlat has no comma is skipped. Types outside
     * 1..8 get no icon, and their overlay is not attached to the content, so clearEventOverlays
     * cannot reach it.
     */
    public static void addEventOverlays(List<FrontEventsBean.Contents> contents, List<List<FrontEventsBean.Contents>> cache) {
        if (contents == null || contents.size() == 0) return;
        // Evaluated once, before the loop, against the cache as it was before this round.
        boolean isEmptyCache = cache == null || cache.size() == 0 ? true : false;
        for (int i = 0; i < contents.size(); i++) {
            FrontEventsBean.Contents content = contents.get(i);
            boolean eventIdCached = !isEmptyCache && AnnounceCache.containsEventId(content.getEventId(), cache);
            if (!eventIdCached) {
                double[] coord = parseLonlat(content.getLonlat());
                if (coord == null) continue;
                EventOverlay overlay = new EventOverlay();
                NdsPoint pos = new NdsPoint();
                pos.set(coord[0], coord[1]);
                overlay.setPosition(pos);
                String iconRes = "";
                switch (content.getEventType()) {
                    case 1: // 拥堵
                        iconRes = "res/events/traffic_jam.png";
                        break;
                    case 2: // 事故
                        iconRes = "res/events/traffic_incident.png";
                        break;
                    case 3: // 施工
                        iconRes = "res/events/road_construction.png";
                        break;
                    case 4: // 管制
                        iconRes = "res/events/traffic_control.png";
                        break;
                    case 5: // 下雪
                        iconRes = "res/events/weather_snow.png";
                        break;
                    case 6: // 下雨
                        iconRes = "res/events/weather_rain.png";
                        break;
                    case 7: // 雾霾
                        iconRes = "res/events/weather_haze.png";
                        break;
                    case 8: // 冰雹
                        iconRes = "res/events/weather_hailstone.png";
                        break;
                }
                if (!TextUtils.isEmpty(iconRes)) {
                    overlay.setIcon(iconRes);
                    content.setEventOverlayManager(overlay);
                }
            } else {
                // The overlay moves on to the event's latest round, so evicting an older round
                // leaves the mark of an event still reported.
                for (List<FrontEventsBean.Contents> round : cache) {
                    for (FrontEventsBean.Contents cached : round) {
                        if (content.getEventId().equals(cached.getEventId()) && cached.getEventOverlayManager() != null) {
                            content.setEventOverlayManager(cached.getEventOverlayManager());
                            cached.setEventOverlayManager(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Expects non-null "lon,lat", with longitude first, and fields after the second are ignored.
     * Example: "116.8,39.8" gives {116.8, 39.8}. Non-numeric parts throw NumberFormatException.
     */
    private static double[] parseLonlat(String lonlat) {
        if (!lonlat.contains(",")) return null;
        String[] coords = lonlat.split(",");
        return new double[]{Double.valueOf(coords[0]), Double.valueOf(coords[1])};
    }

    /**
     * Contents that never got an overlay are skipped.
     */
    public static void clearEventOverlays(List<FrontEventsBean.Contents> contents) {
        if (contents == null || contents.size() == 0) return;
        for (int i = 0; i < contents.size(); i++) {
            FrontEventsBean.Contents content = contents.get(i);
            EventOverlay eventOverlayManager = content.getEventOverlayManager();
            if (eventOverlayManager != null) {
                eventOverlayManager.clear();
            }
        }
    }
}
