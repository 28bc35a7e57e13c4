package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.bean.transport.DataListBean;
import com.ellaza.android.bean.transport.DownloadCommand;
import com.ellaza.android.bean.transport.FileListBean;
import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.manager.transport.TransportManager;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.path.PathProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类说明 : 车机请求手机发送数据 (/datastore/send_data). 参数 p 为
 * {dataList:[{name, id, files:[相对路径...]}]}; 手机为存在的文件排入一条下载命令, 返回其 missionToken.
 */
public class SendDataHandler implements TransportHandler<IRequest, IResponse> {
    @Override
    public IResponse handle(HandlerChain<IRequest, IResponse> chain) {
        IRequest request = chain.getRequest();
        JSONArray array = request instanceof ParamJsonHandler.JsonParamRequest
                ? ((ParamJsonHandler.JsonParamRequest) request).getJson().optJSONArray("dataList") : null;
        if (array == null) {
            return TransportResponse.newJsonBuilder("缺少 dataList").status(StatusCode.BAD_REQUEST.statusCode()).build();
        }
        List<DataListBean> datas = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            JSONArray files = item == null ? null : item.optJSONArray("files");
            if (files == null) {
                continue;
            }
            DataListBean data = new DataListBean();
            data.setName(item.optString("name"));
            data.setId(item.optString("id"));
            List<FileListBean> fileList = new ArrayList<>();
            for (int j = 0; j < files.length(); j++) {
                String path = files.optString(j);
                File file = new File(PathProvider.getRootPath() + path);
                if (!path.contains("..") && file.isFile()) {
                    FileListBean bean = new FileListBean();
                    bean.setFilePath(path);
                    bean.setSize(file.length());
                    bean.setKey_id(data.getId());
                    fileList.add(bean);
                }
            }
            data.setFileList(fileList);
            datas.add(data);
        }
        DownloadCommand command = new DownloadCommand(datas);
        TransportManager.InstanceHolder.INSTANCE.addCommand(request.getHeaders().get("app_token"), command);
        return TransportResponse.newJsonBuilder(JsonObjectBuilder.create()
                .put("missionToken", command.getMissionToken()).build()).build();
    }
}
