// Stand-in for the UMeng share SDK's entry: the platform authorises one fixed stand-in account at
// once (its six usual fields), and removing a sign-in completes at once.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        return false;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(media);
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("openid", "standin-" + media.name().toLowerCase());
            data.put("unionid", "standin-union");
            data.put("access_token", "standin-access");
            data.put("refresh_token", "standin-refresh");
            data.put("expires_in", "7200");
            data.put("screen_name", "WeChat");
            listener.onComplete(media, 0, data);
        }
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        if (listener != null) {
            listener.onComplete(media, 1, new HashMap<String, String>());
        }
    }
}
