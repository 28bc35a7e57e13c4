package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.manager.user.UserLoginManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.util.HttpHandlers;
import com.ellaza.android.util.UrlConstants;
import java.util.ArrayList;

/**
 * The group of a group navigation and its members.
 */
public class GroupUserController {
    private static final GroupUserController INSTANCE = new GroupUserController();
    private final WeakSuccinctListeners userListeners = new WeakSuccinctListeners();
    private final ArrayList<GroupNaviUser> users = new ArrayList<GroupNaviUser>();
    private GroupBean group;

    public static GroupUserController getInstance() {
        return INSTANCE;
    }

    public void addUserListener(Listener.SuccinctListener listener) {
        userListeners.add(listener);
    }

    public ArrayList<GroupNaviUser> getUsers() {
        return users;
    }

    public GroupBean getCurrentGroup() {
        return group;
    }

    public GroupBean getGroupBean() {
        return group;
    }

    public GroupBean getGroupData() {
        return group;
    }

    /** Keeps the group; with navi it becomes the group navigation; unless notifyOnly (the service's own answer) the
     * service gets the new destination; the members hear of it. */
    public void updateGroup(GroupBean bean, boolean navi, boolean notifyOnly) {
        group = bean;
        if (navi) {
            NaviStatusController.InstanceHolder.INSTANCE.setGroupMode(true);
        }
        if (!notifyOnly) {
            send("destName", bean.getDestName(), "lon", String.valueOf(bean.getLon()), "lat", String.valueOf(bean.getLat()));
        }
        userListeners.conveyEvent();
    }

    /** A position fix in group navigation: the service gets this user's trip and answers the members' positions. */
    public void updateTrip(android.location.Location location) {
        if (group != null && location != null && NaviStatus.GROUP_NAVI.isActive()) {
            send(UrlConstants.wxGroupUpdateTripUrl, new HttpHandler.HttpHandlerListener() {
                @Override
                public void onResponse(int code, String status, byte[] body) {
                    try {
                        com.google.gson.JsonArray members = com.google.gson.JsonParser.parseString(new String(body, "utf-8"))
                                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("users");
                        final ArrayList<GroupNaviUser> list = new ArrayList<GroupNaviUser>();
                        for (com.google.gson.JsonElement u : members) {
                            list.add(new com.google.gson.Gson().fromJson(u, GroupNaviUser.class));
                        }
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                users.clear();
                                users.addAll(list);
                                userListeners.conveyEvent();
                            }
                        });
                    } catch (Exception e) {
                        // no group answer: the members stay as they were
                    }
                }
            }, "lon", String.valueOf(Math.round(location.getLongitude() * 100000)), "lat",
                    String.valueOf(Math.round(location.getLatitude() * 100000)), "speed", String.valueOf(Math.round(location.getSpeed() * 3.6f)));
        }
    }

    /** Tells the group service of this user's change to the group (updateGroup.json). */
    private void send(String... params) {
        send(UrlConstants.wxGroupUpdateUrl, null, params);
    }

    private void send(String url, HttpHandler.HttpHandlerListener listener, String... params) {
        HttpHandler h = HttpHandlers.create();
        h.setRequest(url, HttpHandler.HttpRequestType.POST);
        h.setHttpHandlerListener(listener);
        h.setCacheEnabled(false);
        h.addParam("groupid", group.getGroupId());
        h.addParam("userid", UserLoginManager.getInstance().getLoginInfo().getUserId());
        for (int i = 0; i < params.length; i += 2) {
            h.addParam(params[i], params[i + 1]);
        }
        h.execute();
    }

    /** Ends the group navigation but stays in the group. */
    public void resetNavi() {
        NaviStatusController.InstanceHolder.INSTANCE.setGroupMode(false);
    }

    public void exitGroupNavi() {
        resetNavi();
        userListeners.conveyEvent();
    }

    public void leaveGroup() {
        if (group != null) {
            send("action", "quit");
        }
        group = null;
        users.clear();
        exitGroupNavi();
    }
}
