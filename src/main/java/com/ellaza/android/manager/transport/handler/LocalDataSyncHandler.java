/*
 * Handles a data sync request. It first stores the client's JSON payload through ClientAppManager.
 * It then reads the datastore and local data files and returns both, parsed, in one JSON object
 * under "datastore_data" and "local_data". It expects a request already wrapped by
 * ParamJsonHandler, and it ends the chain without proceeding.
 */
package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.manager.ClientAppManager;
import com.ellaza.android.manager.transport.SyncDataFiles;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取localDatas, datastoreDatas
 */
public class LocalDataSyncHandler implements TransportHandler<IRequest, IResponse> {

    @Override
    public IResponse handle(HandlerChain<IRequest, IResponse> chain) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
            Log.i(LogTag.TRANSPORT_SERVER, "是 LocalDataSync 类型的处理器正在处理");
        }
        return buildSyncResponse(chain.getRequest());
    }

    /**
     * 功能 : 构建数据同步返回对象 <br/>
     */
    private IResponse buildSyncResponse(IRequest request) {
        TransportResponse.Builder builder = new TransportResponse.Builder();

        // The cast throws ClassCastException unless the request carries a "p" parameter that
        // ParamJsonHandler parsed earlier in the chain.
        ParamJsonHandler.JsonParamRequest jsonParamRequest = (ParamJsonHandler.JsonParamRequest) request;
        JSONObject jsonObject = jsonParamRequest.getJson();
        // The client's payload is stored before the two files are read and returned.
        ClientAppManager.getInstance().updateClientData(jsonObject);
        byte[] dataStoreBuffer = JsonUtils.readFileBytes(SyncDataFiles.getInstance().getDatastoreFile());
        // new String(byte[]) decodes with the platform default charset.
        String datastoreDatas = new String(dataStoreBuffer);

        byte[] localBuffer = JsonUtils.readFileBytes(SyncDataFiles.getInstance().getLocalDataFile());
        String localDatas = new String(localBuffer);

        JSONObject datastore_data = null;
        JSONObject local_data = null;
        // Each file is parsed separately, so a file that is not a valid JSON object leaves only
        // its own field null while the other is still returned.
        try {
            datastore_data = new JSONObject(datastoreDatas);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            local_data = new JSONObject(localDatas);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject dataJson = JsonObjectBuilder.create().put("datastore_data", datastore_data)
                .put("local_data", local_data).build();

        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 2)) {
            Log.d(LogTag.TRANSPORT_SERVER, " -->> , this = " + this + ", datastoreDatas------------>"
                    + datastoreDatas);
        }
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 2)) {
            Log.d(LogTag.TRANSPORT_SERVER, " -->> , this = " + this + ", localDatas------------>" + localDatas);
        }
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 2)) {
            Log.d(LogTag.TRANSPORT_SERVER, " -->> , this = " + this + ", dataJson------------>" + dataJson);
        }
        // The combined JSON is sent as its string form in the simple info text, with status OK.
        builder.simpleInfo(dataJson.toString());
        return builder.status(StatusCode.OK.statusCode()).build();
    }

}
