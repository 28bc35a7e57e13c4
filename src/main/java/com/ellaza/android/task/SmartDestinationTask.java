/*
 * Asks a cloud service for a predicted destination near the current position and shows it on the
 * index page. When a location fix already exists, the request goes out at once. Otherwise a
 * one-shot listener registered on the download manager sends it after the first fix. Either way
 * the task completes immediately, before any response. The reply is parsed on the request's
 * thread. Only the final view update is posted to the main thread's handler, and only while the
 * index page is the current page.
 */
package com.ellaza.android.task;

import android.graphics.Point;

import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.manager.DownloadManager;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.HttpHandlers;
import com.ellaza.android.viewer.IndexViewer;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * 智能目的地功能数据接口.
 */
public class SmartDestinationTask extends BaseTask {

    /**
     * Held only until the first location event fires; the callback clears it after sending the
     * request.
     */
    private Listener.SuccinctListener locationListener;

    /**
     * <pre>
     * -> 如果定位成功：查看是否首次定位成功 -> 是 -> 直接去云端取数据 -> 否 -> 添加首次定位监听（带回调去云端取数据）
     * </pre>
     */
    @Override
    public void start() {
        DownloadManager downloadManager = DownloadManager.getInstance();
        // 是否已经定位成功
        boolean isLocated = downloadManager.isLocated();
        if (isLocated) {
            // 如果定位成功,直接去云端取数据;否则等待首次定位成功之后，才去云端取数据
            if (Log.isLoggable(LogTag.SMART_DESTINATION, 2)) {
                Log.i(LogTag.SMART_DESTINATION, "定位成功直接去云端取数据");
            }
            fetchCloudSmartDestinationData();
        } else {
            if (Log.isLoggable(LogTag.SMART_DESTINATION, 2)) {
                Log.i(LogTag.SMART_DESTINATION, "尚未首次定位成功,添加首次定位的监听,回调后去云端取数据");
            }
            locationListener = new Listener.SuccinctListener() {

                @Override
                public void onEvent() {
                    fetchCloudSmartDestinationData();
                    locationListener = null;
                }
            };
            downloadManager.addLocationListener(locationListener);
        }
        // Reached on both branches without waiting for the location or the network result, so the
        // task chain does not block on them.
        complete();
    }

    /**
     * 从云获取智能目的地GPS数据
     */
    private void fetchCloudSmartDestinationData() {
        if (Log.isLoggable(LogTag.SMART_DESTINATION, 2)) {
            Log.i(LogTag.SMART_DESTINATION, "-->fetchCloudSmartDestinationData");
        }
        // A new random GUID is generated for each request and sent in the query string next to the
        // position.
        String guid = GUIDController.getRandomGUID(GlobalUtil.getContext());
        //获取经纬度
        Poi poi = DownloadManager.getInstance().getCurrentPoi();
        // Without a current POI or point, no request is made and nothing is shown.
        if (poi == null || poi.getPoint() == null) {
            return;
        }
        Point point = poi.getPoint();
        // The point's x goes first and y second, joined by a comma; for example, x 116 and y 39
        // give forecastLonLat=116,39.
        String url = String.format("https://alp.example/ntd_destination/forecast/destination"
                + "?guid=%1$s" + "&forecastLonLat=%2$s", guid, String.format("%1$s,%2$s",
                point.x, point.y));
        HttpHandler httpHandler = HttpHandlers.create();
        httpHandler.setRequest(url, HttpHandler.HttpRequestType.GET);
        httpHandler.addHeader("Content-Type", "application/json");
        // Caching is switched off, so each call asks the service again instead of reusing an
        // earlier reply.
        httpHandler.setCacheEnabled(false);
        httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int responseCode, String info, byte[] data) {
                if (Log.isLoggable(LogTag.SMART_DESTINATION, 2)) {
                    Log.i(LogTag.SMART_DESTINATION, "-->fetchCloudSmartDestinationData" + new String(data));
                }
                // The current page is read when the reply arrives, not when the request was sent,
                // so the result is dropped if the user has since left the index page.
                BaseViewer currentViewer = BackStackManager.getInstance().getCurrent()
                        .getViewer();
                if (currentViewer instanceof IndexViewer && responseCode == HttpURLConnection.HTTP_OK) {
                    //请求成功,显示智能目的地详情条
                    try {
                        String jsonData = new String(data, "utf-8");
                        JSONObject origin = new JSONObject(jsonData); // 根
                        // Both the HTTP status and the code field in the JSON body must be 200;
                        // any other code leaves the page unchanged.
                        if (origin.has("code") && 200 == origin.getInt("code")) {
                            JSONObject originData = (JSONObject) origin.get("data");
                            String name = originData.getString("name");
                            String web = originData.getString("GPS");
                            // A missing name or GPS key makes getString throw, which the catch
                            // below swallows; empty values are skipped here.
                            if (!StringUtil.isEmpty(name) && !StringUtil.isEmpty(web)) {
                                //解析概率值(如果概率小于0.5,则不显示)
                                if (originData.getDouble("prob") < 0.5) {
                                    if (Log.isLoggable(LogTag.SMART_DESTINATION, 2)) {
                                        Log.i(LogTag.SMART_DESTINATION, "智能目的地预测准确率低于0.5");
                                    }
                                    return;
                                }
                                // The GPS value must be two parts split by a single space, with
                                // the first used as longitude and the second as latitude; any
                                // other shape shows nothing.
                                String[] split = web.split(" ");
                                if (split.length == 2) {
                                    final Poi destinationPoi = new Poi();
                                    destinationPoi.setLonSource(split[0]);
                                    destinationPoi.setLatSource(split[1]);
                                    destinationPoi.setName(name);
                                    destinationPoi.setSourceType(0);
                                    final IndexViewer indexViewer = (IndexViewer) currentViewer;
                                    // the response comes on the request's thread; the view is the main thread's
                                    GlobalUtil.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            indexViewer.showDestination(destinationPoi);
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parsing or decoding failure is only printed, and the page is left as
                        // it was.
                        e.printStackTrace();
                    }
                }
            }
        });
        httpHandler.execute();
    }
}
