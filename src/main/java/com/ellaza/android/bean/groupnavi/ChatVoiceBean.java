/*
 * Describes one recorded voice message in a group chat: who sent it, its length, its group, its
 * local file, its record time and its read or upload status. Identity depends on id alone, and
 * equals and hashCode follow that rule together, so hash-based collections treat two beans with
 * the same id as one entry.
 */
package com.ellaza.android.bean.groupnavi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChatVoiceBean {

    /**
     * Has source retention only, so it is dropped at compile time and cannot be seen at runtime.
     * It has no members, and no code shown here applies it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VoiceDataStatus {}

    /**
     * These five constants are the values expected in status, running from 0 to 4. setStatus does
     * not reject other numbers.
     */
    public static final int STATUS_UNLOAD = 0;
    public static final int STATUS_UNREAD = 1;
    public static final int STATUS_READ = 2;
    public static final int STATUS_UPLOADING = 3;
    public static final int STATUS_FAILED = 4;

    private String id; /** 语音id */
    private String userid; /** 用户id */
    private String username; /** 用户名 */
    private String userimg; /** 用户头像 */
    private int timelong; /** 录音的时长 */
    private String groupid; /** 车队id */
    private String filePath; /**  本地录音的地址 */
    private long uptime; /** 录音的时间 */
    private int status; /** 0未加载：1未读：2已读：3上传中：4失败 */

    public ChatVoiceBean() {
        super();
    }

    public String getFilePath() {
        return filePath;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }
    public void setUserid(String userid) {
        this.userid = userid;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getUserimg() {
        return userimg;
    }
    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }
    public int getTimelong() {
        return timelong;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setTimelong(int timelong) {
        this.timelong = timelong;
    }
    public String getGroupid() {
        return groupid;
    }
    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }
    public long getUptime() {
        return uptime;
    }

    public void setUptime(long uptime) {
        this.uptime = uptime;
    }

    @Override
    public String toString() {
        return "ChatVoiceBean{" +
                "id='" + id + '\'' +
                ", userid='" + userid + '\'' +
                ", username='" + username + '\'' +
                ", userimg='" + userimg + '\'' +
                ", timelong=" + timelong +
                ", groupid='" + groupid + '\'' +
                ", filePath='" + filePath + '\'' +
                ", uptime=" + uptime +
                ", status=" + status +
                '}';
    }

    /**
     * Gives true only when the other object is a ChatVoiceBean, both ids are non-null, and the ids
     * are equal as strings. Other fields such as status or filePath are ignored, so an unread and
     * a read copy of one message are equal. A bean with a null id compares unequal to every bean.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isSame = false;

        if (obj != null && obj instanceof ChatVoiceBean) {
            ChatVoiceBean chatVoiceBean = (ChatVoiceBean)obj;
            if (chatVoiceBean.getId() != null && this.getId() != null) {
                isSame = chatVoiceBean.getId().equals(this.getId());
            }
        }

        return isSame;
    }

    /**
     * Hashes the id alone, which keeps it consistent with equals: equal ids give equal hashes. A
     * null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
