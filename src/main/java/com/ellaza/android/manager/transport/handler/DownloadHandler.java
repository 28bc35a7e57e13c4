package com.ellaza.android.manager.transport.handler;

import android.text.TextUtils;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.util.path.PathProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 类说明 : 下载文件 (/datastore/download?source=路径). 路径相对于数据根目录, 见 FileListBean.
 */
public class DownloadHandler implements TransportHandler<IRequest, IResponse> {

    @Override
    public IResponse handle(HandlerChain<IRequest, IResponse> chain) {
        String source = chain.getRequest().getParamValue("source");
        if (TextUtils.isEmpty(source) || source.contains("..")) {
            return TransportResponse.newJsonBuilder("source 错误").status(StatusCode.BAD_REQUEST.statusCode()).build();
        }
        File file = new File(PathProvider.getRootPath() + source);
        try {
            return TransportResponse.newBuilder().mimeType("application/octet-stream")
                    .data(new FileInputStream(file)).contentLength(file.length()).build();
        } catch (FileNotFoundException e) {
            return TransportResponse.newJsonBuilder("文件不存在").status(StatusCode.NOT_FOUND.statusCode()).build();
        }
    }
}
