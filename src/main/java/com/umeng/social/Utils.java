/*
 * Decides whether a share target is usable: SMS by SIM state, every other platform by asking
 * UMShareAPI whether its app is installed.
 */
package com.umeng.social;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class Utils {

    /**
     * 判断平台是否存在：短信通过是否有sim卡判断，其他平台走 umeng 判断
     *
     * @param platform
     * @return
     */
    public static boolean isAppInstall(SHARE_MEDIA platform) {
        // SMS needs no app, so availability is the SIM check alone. Other platforms pass the main
        // activity to UMShareAPI.isInstall.
        if (platform == SHARE_MEDIA.SMS) {
            return hasSimCard(GlobalUtil.getContext());
        } else {// 默认为 umeng 判断
            return UMShareAPI.get(GlobalUtil.getContext()).isInstall(GlobalUtil.getMainActivity(), platform);
        }

    }

    /**
     * sim卡状态为未知或不存在时视为无sim卡，其他状态视为有sim卡
     *
     * @param context
     * @return
     */
    public static boolean hasSimCard(Context context) {
        boolean flag = true;
        TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyMgr.getSimState();
        // Only UNKNOWN and ABSENT give false; any other state, such as READY or PIN_REQUIRED,
        // counts as a SIM being present.
        switch (simState) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                flag = false;
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                flag = false;
                break;
            default:
                break;
        }
        return flag;
    }


}
