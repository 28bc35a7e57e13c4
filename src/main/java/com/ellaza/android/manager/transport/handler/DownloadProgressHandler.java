package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.manager.transport.data_download.DownloadEventInfo;

/** 类说明 : 下载进度 (/datastore/download_progress) */
public class DownloadProgressHandler extends DownloadEventHandler {
    public DownloadProgressHandler() {
        super(DownloadEventInfo.DownloadState.PROGRESS);
    }
}
