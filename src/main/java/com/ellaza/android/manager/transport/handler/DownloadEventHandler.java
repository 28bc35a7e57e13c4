package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.bean.transport.ACommand;
import com.ellaza.android.bean.transport.DownloadCommand;
import com.ellaza.android.bean.transport.FileListBean;
import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.manager.transport.NaviSessionManager;
import com.ellaza.android.manager.transport.TransportManager;
import com.ellaza.android.manager.transport.data_download.DownloadEventInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 类说明 : 记录车机报告的下载进度 / 取消 / 完成 (头中带 app_token 与 mission_token, 参数 p 为
 * {filePath, downloaded, total}), 改变对应下载命令中文件的状态并发出 DownloadEventInfo.
 */
abstract class DownloadEventHandler implements TransportHandler<IRequest, IResponse> {

    private final DownloadEventInfo.DownloadState state;

    DownloadEventHandler(DownloadEventInfo.DownloadState state) {
        this.state = state;
    }

    @Override
    public IResponse handle(HandlerChain<IRequest, IResponse> chain) {
        IRequest request = chain.getRequest();
        String appToken = request.getHeaders().get("app_token");
        String missionToken = request.getHeaders().get("mission_token");
        JSONObject p = request instanceof ParamJsonHandler.JsonParamRequest
                ? ((ParamJsonHandler.JsonParamRequest) request).getJson() : new JSONObject();
        String filePath = p.optString("filePath", null);
        ACommand command = TransportManager.InstanceHolder.INSTANCE.getDeviceCommand(appToken, missionToken);
        if (command instanceof DownloadCommand && filePath != null) {
            FileListBean bean = ((DownloadCommand) command).getTargetBean(filePath);
            if (bean != null && state != DownloadEventInfo.DownloadState.PROGRESS) {
                bean.setDownloadState(state == DownloadEventInfo.DownloadState.CANCEL ? null : state);
            }
        }
        if (state == DownloadEventInfo.DownloadState.CANCEL || (state == DownloadEventInfo.DownloadState.OVER
                && p.optBoolean("last", false))) {
            NaviSessionManager.SingletonHolder.INSTANCE.find(appToken, missionToken, true);
        }
        EventBus.getDefault().post(new DownloadEventInfo(state, missionToken, filePath,
                p.optLong("downloaded"), p.optLong("total")));
        return TransportResponse.newJsonBuilder("ok").build();
    }
}
