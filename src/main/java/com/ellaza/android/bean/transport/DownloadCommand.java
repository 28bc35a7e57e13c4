/*
 * Represents one data-download command. It holds a list of data entries, each holding file
 * entries. It can total the size of all files and of files in the OVER state, pick the file to
 * download next by path while marking the others, and serialize itself as a "/datastore/download"
 * command whose param holds the encoded data list.
 */
package com.ellaza.android.bean.transport;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ellaza.android.manager.transport.data_download.DownloadEventInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.codec.DataCodec;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>Description:数据下载命令</p>
 */
public class DownloadCommand extends AMissionCommand implements Serializable {
    /**
     * These are the slots of the array returned by getAllAndDownloadedDataSize: slot 0 holds the
     * total size and slot 1 the downloaded size.
     */
    public static final int INDEX_ALL_DATA_SIZE = 0;
    public static final int INDEX_DOWNLOAD_DATA_SIZE = 1;

    private List<DataListBean> mDatas;


    /**
     * 获取总数据大小 和 已经下载数据大小
     */
    public long[] getAllAndDownloadedDataSize() {

        final long[] size;
        // A null or empty list returns {0,0}. Null data entries, null or empty file lists, and
        // null files are all skipped.
        if(mDatas != null && mDatas.size() != 0) {
            size = new long[2];
            for(DataListBean mData : mDatas) {
                if(mData != null) {
                    List<FileListBean> list = mData.getFileList();
                    if (list != null && list.size() != 0) {
                        for (FileListBean bean : list) {
                            if(bean != null) {
                                // Every file adds to the total, while only files already in the
                                // OVER state add to the downloaded size. For example, files of 100
                                // and 50 bytes, with only the second OVER, give {150, 50}.
                                size[INDEX_ALL_DATA_SIZE] += bean.getSize();

                                if(bean.getDownloadState() == DownloadEventInfo.DownloadState.OVER) {
                                    size[INDEX_DOWNLOAD_DATA_SIZE] += bean.getSize();
                                }
                            }
                        }
                    }
                }
            }
        } else {
            size = new long[] {0,0};
        }


        return size;
    }

    /**
     * 依据 filePath 获取指令包含的 FileList 命令
     */
    @Nullable
    public FileListBean getTargetBean(@Nullable String filePath) {
        // An empty or null path returns null before any download state is touched.
        if(TextUtils.isEmpty(filePath)) {
            return null;
        }

        if(mDatas != null && mDatas.size() != 0) {
            for(DataListBean mData : mDatas) {
                if(mData != null) {
                    List<FileListBean> list = mData.getFileList();
                    if (list != null && list.size() != 0) {
                        for (FileListBean bean : list) {
                            // Each non-null file visited before the match is set to OVER. The
                            // matching file is set to DOADLOADING and returned, and files after it
                            // are left as they were. If nothing matches, every visited file ends
                            // up OVER and the method returns null.
                            if(bean != null) {
                                //先设置为 OVER
                                bean.setDownloadState(DownloadEventInfo.DownloadState.OVER);
                                //将要下载的设置为 DOWNLOADING
                                if(TextUtils.equals(bean.getFilePath(), filePath)) {
                                    bean.setDownloadState(DownloadEventInfo.DownloadState.DOADLOADING);
                                    return bean;
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    public DownloadCommand(List<DataListBean> datas ) {
        // The list is stored as given, not copied, so the caller's later changes to it affect this
        // command.
        mDatas = datas;
    }

    public List<DataListBean> getmDatas() {
        return mDatas;
    }

    @Override
    public JSONObject parseToJson() {
        // When verbose logging is enabled, the same payload is built a second time only for the
        // log. The returned object is built separately below.
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 2)) {
            String data = String.valueOf(this);
            String command = String.valueOf(JsonObjectBuilder.create()
                .put("command", "/datastore/download")
                .put("missionToken", missionToken)
                .put("param", pack(mDatas))
                .build());
            Log.d(LogTag.TRANSPORT_SERVER, " -->> , this = " + data + ",  DownloadCommand---" + command);
        }
        return JsonObjectBuilder.create()
                .put("command", "/datastore/download")
                .put("missionToken", missionToken)
                .put("param", pack(mDatas))
                .build();
    }

    private JSONObject pack(List<DataListBean> mDatas) {
        // Wraps the DataCodec encoding of the list under a "dataList" key.
        return JsonObjectBuilder.create().put("dataList", DataCodec.encode(mDatas)).build();
    }
}
