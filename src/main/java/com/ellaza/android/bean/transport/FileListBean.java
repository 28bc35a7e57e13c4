/*
 * Describes one file to download: its path, size, download state, and a key id. parseToJson builds
 * the transfer entry from these, deriving a download URL from the encoded path and an MD5 from the
 * root path joined with the raw path. The download state is kept only on the object and is not
 * written to JSON.
 */
package com.ellaza.android.bean.transport;

import com.ellaza.android.manager.transport.data_download.DownloadEventInfo;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.codec.DataCodec;
import com.ellaza.android.util.path.PathProvider;

import org.json.JSONObject;

/**
 * <p>Description:下载文件信息</p>
 */
public class FileListBean implements Jsonable{
    /** 文件下载路径 */
    private String filePath;
    /** 文件大小 */
    private long size;

    private DownloadEventInfo.DownloadState downloadState;
    /** 数据key id */
    private String key_id;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public DownloadEventInfo.DownloadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DownloadEventInfo.DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    @Override
    public JSONObject parseToJson() {
        // savePath holds the raw path, while downloadUrl uses the URL-encoded form. Both the URL
        // and the MD5 are recomputed on every call.
        return JsonObjectBuilder.create()
                .put("savePath", filePath)
                .put("size", size)
                .put("downloadUrl", generateUrl(filePath))
                .put("md5", generateMd5(filePath))
                .put("key_id", key_id)
                .build();
    }

    private String generateUrl(String filePath) {
        // The path is URL-encoded before it is appended, so characters that are special in a query
        // string stay part of the source value.
        return "/datastore/download?source="+ DataCodec.encodeUrl(filePath);
    }

    /**
     * 需要没有编码过的路径
     * @return Md5 值
     */
    private String generateMd5(String filePath) {
        // Hashes PathProvider.getRootPath() followed by the raw path. For example, root "/sdcard/"
        // and path "a.dat" are hashed as "/sdcard/a.dat".
        return DataCodec.hash(PathProvider.getRootPath() + filePath);
    }

    public String getKey_id() {
        return key_id;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }
}
