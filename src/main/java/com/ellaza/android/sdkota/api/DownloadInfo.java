package com.ellaza.android.sdkota.api;

/**
 * 下载信息
 */
public class DownloadInfo {

    /**
     * One row of the downloadinfo table, one field per column.
     */
    private String userID;
    /**
     * Together with userID this identifies a row. DownloadManager uses the dex id here, or the
     * file name when no id is given.
     */
    private String taskID;
    private String url;
    private String filePath;
    private String fileName;
    /**
     * addTask starts both sizes at 0. They are stored in VARCHAR columns and read back as long.
     */
    private long fileSize;
    private long downloadSize;
    private int updateType; // 更新类型
    private int dexVersion; // dex版本
    private String model;

    public final String getUserID() {
        return userID;
    }

    public final void setUserID(String userID) {
        this.userID = userID;
    }

    public final String getTaskID() {
        return taskID;
    }

    public final void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final long getFileSize() {
        return fileSize;
    }

    public final void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public final long getDownloadSize() {
        return downloadSize;
    }

    public final void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public final int getUpdateType() {
        return updateType;
    }

    public final void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public final String getModel() {
        return model;
    }

    public final void setModel(String model) {
        this.model = model;
    }

    public final int getDexVersion() {
        return dexVersion;
    }

    public final void setDexVersion(int dexVersion) {
        this.dexVersion = dexVersion;
    }

    /**
     * Prints every field, with null ones shown as the text null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SQLDownLoadInfo{");
        sb.append("userID='").append(userID).append('\'');
        sb.append(", taskID='").append(taskID).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", filePath='").append(filePath).append('\'');
        sb.append(", fileName='").append(fileName).append('\'');
        sb.append(", fileSize=").append(fileSize);
        sb.append(", downloadSize=").append(downloadSize);
        sb.append(", updateType=").append(updateType);
        sb.append(", dexVersion=").append(dexVersion);
        sb.append(", model='").append(model).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
