package com.ellaza.android.manager.send2car;

import com.ellaza.android.bean.send2car.CarBrandListRespBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.UrlConstants;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of the send-to-car service (UrlConstants.send2CarUrl): device binding and sending a place to a car or a phone.
 */
public class Send2CarRequestManager {
    private static final Send2CarRequestManager INSTANCE = new Send2CarRequestManager();
    private final OkHttpClient client = new OkHttpClient();

    public static Send2CarRequestManager getInstance() {
        return INSTANCE;
    }

    /** The car brands; the listener gets them, or null when the request failed. */
    public void getCarBrandList(String path, final Listener.GenericListener listener) {
        post(path, new HashMap<String, String>(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(listener, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                CarBrandListRespBean bean = new CarBrandListRespBean();
                try {
                    bean.parseWholeData(new JSONObject(response.body() == null ? "{}" : response.body().string()));
                } catch (JSONException e) {
                    answer(listener, null);
                    return;
                }
                answer(listener, bean.getData());
            }
        });
    }

    public void bindAccountWithDevice(HashMap<String, String> params, Listener.SimpleListener listener) {
        post("/device/bind", params, codeCallback(listener));
    }

    public void unBindAccountWithDevice(HashMap<String, String> params, Listener.SimpleListener listener) {
        post("/device/unbind", params, codeCallback(listener));
    }

    public void sendToCar(HashMap<String, String> params, Listener.SimpleListener listener) {
        post("/message/send", params, codeCallback(listener));
    }

    public void sendToBrandCar(HashMap<String, String> params, Listener.SimpleListener listener) {
        post("/message/sendToBrand", params, codeCallback(listener));
    }

    private void post(String path, HashMap<String, String> params, Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        client.newCall(new Request.Builder().url(UrlConstants.send2CarUrl + path).post(form.build()).build()).enqueue(callback);
    }

    /** Answers the listener with the reply's "code" as an EnumResponseCode. */
    private Callback codeCallback(final Listener.SimpleListener listener) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(listener, EnumResponseCode.RESPONSE_DISCONNECT);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                EnumResponseCode code = EnumResponseCode.RESPONSE_ERROR;
                try {
                    JSONObject reply = new JSONObject(response.body() == null ? "{}" : response.body().string());
                    code = EnumResponseCode.valueOf(reply.optInt("code", response.code()));
                } catch (JSONException e) {
                    code = EnumResponseCode.valueOf(response.code());
                }
                answer(listener, code);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static void answer(final Object listener, final Object value) {
        GlobalUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof Listener.SimpleListener) {
                    ((Listener.SimpleListener) listener).onEvent((Enum) value);
                } else if (listener instanceof Listener.GenericListener) {
                    ((Listener.GenericListener) listener).onEvent((BaseEventInfo) value);
                }
            }
        });
    }
}
