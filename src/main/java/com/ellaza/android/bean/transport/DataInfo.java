/*
 * Describes the stored data: its main path, total and remaining sizes, the JSON format and engine
 * versions, a flag for whether the car side is newer, and a list of DataListBean entries. It only
 * holds values and performs no computation.
 */
package com.ellaza.android.bean.transport;

import java.util.List;

public class DataInfo {

    /** 数据存储的主路径 */
    private String mainPath;
    /** 数据总大小 */
    private long totalSize;
    /** 剩余空间大小，单位字节 */
    private long remainSize;
    /** Json格式版本号 */
    private String jsonFormatVersion;
    /** 引擎的版本 */
    private String engineVersion;

    private boolean carNewer;

    /**
     * The setter stores the caller's list itself, so later changes to that list show through
     * getDataList.
     */
    private List<DataListBean> dataList;

    public String getMainPath() {
        return mainPath;
    }

    public void setMainPath(String mainPath) {
        this.mainPath = mainPath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getRemainSize() {
        return remainSize;
    }

    public void setRemainSize(long remainSize) {
        this.remainSize = remainSize;
    }

    public String getJsonFormatVersion() {
        return jsonFormatVersion;
    }

    public void setJsonFormatVersion(String jsonFormatVersion) {
        this.jsonFormatVersion = jsonFormatVersion;
    }

    public String getEngineVersion() {
        return engineVersion;
    }

    public void setEngineVersion(String engineVersion) {
        this.engineVersion = engineVersion;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public boolean isCarNewer() {
        return carNewer;
    }

    public void setCarNewer(boolean carNewer) {
        this.carNewer = carNewer;
    }

}
