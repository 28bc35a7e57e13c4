package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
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

    /** Keeps the group; with navi it becomes the group navigation; the members hear of it. */
    public void updateGroup(GroupBean bean, boolean navi, boolean notifyOnly) {
        group = bean;
        if (navi && !notifyOnly) {
            NaviStatusController.InstanceHolder.INSTANCE.setGroupMode(true);
        }
        userListeners.conveyEvent();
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
        group = null;
        users.clear();
        exitGroupNavi();
    }
}
