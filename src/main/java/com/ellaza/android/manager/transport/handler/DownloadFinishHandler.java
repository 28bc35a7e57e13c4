package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.manager.transport.data_download.DownloadEventInfo;

/** 类说明 : 下载完成 (/datastore/download_finish) */
public class DownloadFinishHandler extends DownloadEventHandler {
    public DownloadFinishHandler() {
        super(DownloadEventInfo.DownloadState.OVER);
    }
}
