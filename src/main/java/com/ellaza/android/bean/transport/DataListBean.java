package com.ellaza.android.bean.transport;

import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Description:一项数据（如一个城市的地图数据）及其文件列表</p>
 */
public class DataListBean implements Jsonable {
    /** 数据名称 */
    private String name;
    /** 数据 id */
    private String id;
    private List<FileListBean> fileList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<FileListBean> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileListBean> fileList) {
        this.fileList = fileList;
    }

    @Override
    public JSONObject parseToJson() {
        JSONArray files = new JSONArray();
        if (fileList != null) {
            for (FileListBean bean : fileList) {
                files.put(bean.parseToJson());
            }
        }
        return JsonObjectBuilder.create().put("name", name).put("id", id).put("fileList", files).build();
    }
}
