package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.manager.transport.data_download.DownloadEventInfo;

/** 类说明 : 取消下载 (/datastore/download_cancel) */
public class DownloadCancelHandler extends DownloadEventHandler {
    public DownloadCancelHandler() {
        super(DownloadEventInfo.DownloadState.CANCEL);
    }
}
