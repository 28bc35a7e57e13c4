package com.ellaza.android.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * The Class WXEntryActivity.
 */
public class WXEntryActivity extends WXCallbackActivity {

}
