/*
 * Wraps the share SDK. getInstance lazily builds one shared instance whose constructor fills
 * shareMediaMap and registers platform keys. The doShare methods, shareSinglePlatform and shareMin
 * each build a ShareAction, attach content and usually commonListener, then call share().
 * PlatformCode values become SHARE_MEDIA through shareMediaMap, keyed by platCode. Text-only QQ
 * shares skip the SDK and go through an explicit intent, and confirmPlatForm and noNetHint post
 * toasts through the global handler.
 */
package com.umeng.social;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 友盟的组件，用于设置分享。
 */
public class UMengSocialComponent {

    /**
     * configPlatform reads these static IDs and secrets, so they must be assigned before the first
     * getInstance call, whose constructor calls it. A later change only takes effect if
     * configPlatform is called again.
     */
    public static String WEIXIN_MAPBAR_APP_ID = "";
    public static String WEIXIN_MAPBAR_APP_SECRET = "";
    public static String QQ_MAPBAR_APP_ID = "";
    public static String QQ_MAPBAR_APP_SECRET = "";
    public static String WEIBO_MAPBAR_APP_ID = "";
    public static String WEIBO_MAPBAR_APP_SECRET = "";
    public static String MINAPP_ID_TONGXING = "YOUR_MINAPP_ID";
    public static String APP_STORE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ellaza.android.mapbarmap#opened";

    /**
     * Pushes the current static keys into PlatformConfig for WEIXIN, the QQ zone and SINA; SINA
     * also gets a fixed callback address.
     */
    public static void configPlatform() {
        PlatformConfig.setWeixin(WEIXIN_MAPBAR_APP_ID, WEIXIN_MAPBAR_APP_SECRET);
        PlatformConfig.setQQZone(QQ_MAPBAR_APP_ID, QQ_MAPBAR_APP_SECRET);
        PlatformConfig.setSinaWeibo(WEIBO_MAPBAR_APP_ID, WEIBO_MAPBAR_APP_SECRET,
                "http://sns.whalecloud.com/sina2/callback");
    }


    /**
     * Created on the first getInstance call and reused for every later one.
     */
    private static UMengSocialComponent mUMengSocialComponent;

    private UMengSocialComponent() {
        // 初始化分享媒体类型
        initMediaMap();
        // config Platforms
        configPlatforms();
    }

    /**
     * This is the only way to reach the private constructor, so shareMediaMap and platform setup
     * run once per process.
     */
    public static UMengSocialComponent getInstance() {
        if (mUMengSocialComponent == null) {
            mUMengSocialComponent = new UMengSocialComponent();
        }
        // Every call replaces commonListener with a fresh CustomShareListener, so a listener set
        // through setShareListener lasts only until the next getInstance call. Set it after
        // obtaining the instance.
        mUMengSocialComponent.commonListener = new CustomShareListener();
        return mUMengSocialComponent;
    }

    /**
     * Besides the keys, this sets the SDK debug flag and turns off QueuedWork's thread pool. It
     * then obtains UMShareAPI with the application context, which is not tied to any one activity.
     */
    private void configPlatforms() {
        configPlatform();
        Config.DEBUG = true;
        QueuedWork.isUseThreadPool = false;
        UMShareAPI.get(GlobalUtil.getContext().getApplicationContext());

    }

    /**
     * Assigned only by buildSharePlatform, to the action returned from setDisplayList.
     */
    private ShareAction mShareAction;

    public enum ShareType {
        WEB, IMAGE, TEXT, FILE
    }

    /**
     * Builds a fresh action bound to the caller's activity on each call, with the current
     * commonListener attached as its callback.
     */
    private ShareAction getShareAction(Activity activity) {
        ShareAction shareAction = new ShareAction(activity);
        shareAction.setCallback(commonListener);
        return shareAction;
    }

    /**
     * QQ text goes through sendTextToQQ with title as the subject. For other platforms only msg is
     * shared and title is dropped.
     */
    public void doShareText(Activity activity, SHARE_MEDIA platform,
                            String title, String msg) {
        if (platform == SHARE_MEDIA.QQ) {
            sendTextToQQ(title, msg, activity);
        } else {
            getShareAction(activity).setPlatform(platform).withText(msg).share();
        }
    }

    /**
     * The image serves as its own thumbnail.
     */
    public void doShareLocalImage(Activity activity, SHARE_MEDIA platform,
                                  int resId) {
        ShareAction shareAction = getShareAction(activity);
        UMImage image = new UMImage(activity, resId);
        image.setThumb(image);
        shareAction.setPlatform(platform).withMedia(image).share();
    }

    /**
     * Unlike the resource-id overload, this uses the caller's ShareAction and does not set
     * commonListener, so the callback is whatever the caller attached.
     */
    public void doShareLocalImage(Activity activity, ShareAction shareAction, SHARE_MEDIA platform, Bitmap bitmap) {
        UMImage image = new UMImage(activity, bitmap);
        image.setThumb(image);
        shareAction.setPlatform(platform).withMedia(image).share();
    }

    /**
     * The file, msg as text and title as subject all go on a fresh action carrying commonListener.
     */
    public void doShareFile(Activity activity, SHARE_MEDIA platform,
                            String title, String msg, File file) {
        getShareAction(activity).withFile(file)
                .withText(msg).withSubject(title).setPlatform(platform).share();
    }

    /**
     * Same flow as the Bitmap overload, but the image is loaded from a URL. Here too the caller's
     * action supplies the callback.
     */
    public void doShareNetImage(Activity activity, ShareAction shareAction, SHARE_MEDIA platform,
                                String imageUrl) {
        UMImage image = new UMImage(activity, imageUrl);
        image.setThumb(image);
        shareAction.setPlatform(platform).withMedia(image).share();
    }

    // 需要图片的分享
    public void doShareWeb(Activity activity, SHARE_MEDIA platform,
                           String webUrl, String title, String msg, int resId) {
        // Web link share whose thumbnail comes from a drawable resource; title and description are
        // set on the UMWeb.
        ShareAction shareAction = getShareAction(activity);
        UMWeb umWeb = new UMWeb(webUrl);
        umWeb.setTitle(title);
        umWeb.setThumb(new UMImage(activity, resId));
        umWeb.setDescription(msg);

        shareAction.setPlatform(platform).withMedia(umWeb)
                .share();
    }

    // 需要图片的分享
    public void doShareWeb(Activity activity, SHARE_MEDIA platform,
                           String webUrl, String title, String msg, String imageUrl) {
        // Same as the resource-id variant, except the thumbnail is loaded from imageUrl.
        ShareAction shareAction = getShareAction(activity);

        UMWeb umWeb = new UMWeb(webUrl);
        umWeb.setTitle(title);
        umWeb.setThumb(new UMImage(activity, imageUrl));
        umWeb.setDescription(msg);

        shareAction.setPlatform(platform).withMedia(umWeb)
                .share();
    }

    public void shareCar() {
    }

    /**
     * 过滤对车机，则构造SHARE_MEDIA 数组时需要过滤Platform.CAR
     *
     * @param activity
     * @param platforms
     */
    private void buildSharePlatform(Activity activity, PlatformCode... platforms) {
        // Custom codes are filtered out of the display list, then CAR, if requested, is added back
        // as a button. A null or empty platforms argument throws IllegalArgumentException here.
        // Unlike getShareAction, no callback is attached.
        SHARE_MEDIA[] filterPlatforms = platformCodeToShareMedia(platforms);
        ShareAction shareAction = new ShareAction(activity);
        // Stores the action with this display list and activity in mShareAction.
        mShareAction = shareAction.setDisplayList(filterPlatforms);

        if (hasOurPlatform(PlatformCode.CAR, platforms)) {
            addOurPlatform(mShareAction, "umeng_socialize_text_car_key", "车机", "icon_car");
        }

    }

    /**
     * 添加自定义平台到分享操作当中
     *
     * @param key       键值
     * @param label     标签
     * @param drawName 平台资源图片，同时用作点击后的平台资源图片
     */
    private void addOurPlatform(ShareAction shareAction, String key,
                                String label, String drawName) {
        shareAction.addButton(key, label, drawName, drawName);
    }

    /**
     * 判断平台代号中是否包括目标
     *
     * @param target
     * @param platform
     * @return
     */
    private boolean hasOurPlatform(PlatformCode target, PlatformCode... platform) {
        // Compares by identity, which is safe for enum constants. An empty varargs array returns
        // false.
        boolean has = false;
        for (int i = 0; i < platform.length; i++) {
            if (platform[i] == target) {
                has = true;
                break;
            }
        }
        return has;
    }


    // 将分享平台转换成友盟的分享平台
    private SHARE_MEDIA[] platformCodeToShareMedia(PlatformCode... platform) {
        // Rejects a null or empty argument before any array is sized.
        if (platform == null || platform.length == 0) {
            throw new IllegalArgumentException(
                    "share media can not be null or be empty");

        }
        int ourPlatFormNum = findOurPlatFormNum(platform);
        // The array has one slot per non-custom code. For example, {WEIXIN, CAR, SINA} gives 3 − 1
        // = 2 slots, filled with WEIXIN and then SINA in input order. Duplicates are kept, so {QQ,
        // QQ} yields two QQ entries. Every non-custom code has a map entry, so each slot is
        // filled.
        SHARE_MEDIA[] shareMedia = new SHARE_MEDIA[platform.length - ourPlatFormNum];
        int sub = 0;
        for (int i = 0; i < platform.length; i++) {
            if (!platform[i].isOurPlatform()) {
                if (shareMediaMap.containsKey(platform[i].getPlatCode())) {
                    shareMedia[sub] = shareMediaMap.get(platform[i]
                            .getPlatCode());
                    sub++;
                }
            }
        }
        return shareMedia;
    }

    /**
     * Counts the codes flagged isOurPlatform; only CAR has that flag.
     */
    private int findOurPlatFormNum(PlatformCode... platform) {
        int num = 0;
        for (int i = 0; i < platform.length; i++) {
            if (platform[i].isOurPlatform()) {
                num++;
            }
        }
        return num;
    }

    /**
     * Returns null for CAR, because platCode 6 has no entry; a null code throws
     * NullPointerException.
     */
    public SHARE_MEDIA findShareMedia(PlatformCode code) {

        if (shareMediaMap.containsKey(code.getPlatCode())) {
            return shareMediaMap.get(code.getPlatCode());
        } else {
            return null;
        }
    }

    /**
     * Plain holder with fluent setters that return this. Unset ints stay 0 and unset references
     * stay null.
     */
    public static class ShareContent {

        private String title;
        private String description;
        private String webUrl;
        private String webIconUrl;
        private int webIconResId;

        private String imageUrl;

        private int localImageResId;

        private File file;


        public String getTitle() {
            return title;
        }

        public ShareContent setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getDescription() {
            return description;
        }

        public ShareContent setDescription(String description) {
            this.description = description;
            return this;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public ShareContent setWebUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public String getWebIconUrl() {
            return webIconUrl;
        }

        public ShareContent setWebIconUrl(String webIconUrl) {
            this.webIconUrl = webIconUrl;
            return this;
        }

        public int getWebIconResId() {
            return webIconResId;
        }

        public ShareContent setWebIconResId(int webIconResId) {
            this.webIconResId = webIconResId;
            return this;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public ShareContent setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public int getLocalImageResId() {
            return localImageResId;
        }

        public ShareContent setLocalImageResId(int localImageResId) {
            this.localImageResId = localImageResId;
            return this;
        }

        public File getFile() {
            return file;
        }

        public ShareContent setFile(File file) {
            this.file = file;
            return this;
        }
    }

    // 分享媒体类型map
    private HashMap<Integer, SHARE_MEDIA> shareMediaMap = new HashMap<Integer, SHARE_MEDIA>();

    /**
     * Maps platCodes 1 to 5 to their SHARE_MEDIA. CAR's code 6 is left out, so lookups for it fail
     * and it is handled as a custom button instead.
     */
    private void initMediaMap() {
        // 微信好友
        shareMediaMap.put(PlatformCode.WEIXIN.getPlatCode(),
                SHARE_MEDIA.WEIXIN);
        // 微信朋友圈
        shareMediaMap.put(PlatformCode.WEIXIN_CIRCLE.getPlatCode(),
                SHARE_MEDIA.WEIXIN_CIRCLE);
        // 新浪微博
        shareMediaMap.put(PlatformCode.SINA.getPlatCode(), SHARE_MEDIA.SINA);

        // 短信
        shareMediaMap.put(PlatformCode.SMS.getPlatCode(), SHARE_MEDIA.SMS);
        //QQ
        shareMediaMap.put(PlatformCode.QQ.getPlatCode(), SHARE_MEDIA.QQ);
    }

    // 查找分享媒体对应的平台代号，找不到时返回 -1
    private int ShareMediaToPlatformCode(SHARE_MEDIA media) {
        // Reverse lookup by linear scan. Each SHARE_MEDIA appears under exactly one key, so the
        // first match is the only one.
        for (Map.Entry<Integer, SHARE_MEDIA> entry : shareMediaMap.entrySet()) {
            if (entry.getValue() == media) {
                return entry.getKey();
            }
        }
        return -1;
    }

    //---------------------------为了方便分享写的方法---------------------------------
    public void shareSinglePlatform(
            SHARE_MEDIA medium, String shareTitle, String shareContent,
            String targetUrl, String imageUrl, Activity act) {
        // Passing a null action makes doShare create a new one for act.
        doShare(null, medium, shareTitle, shareContent, targetUrl,
                imageUrl, act);
    }

    /**
     * Callback attached by getShareAction, configContent and shareMin. getInstance and
     * setShareListener replace it.
     */
    private CustomShareListener commonListener = new CustomShareListener();

    private void doShare(ShareAction shareAction,
                         SHARE_MEDIA medium, String shareTitle, String shareContent,
                         String targetUrl, String imageUrl, Activity act) {
        // QQ暂不支持分享纯文本
        if (medium == SHARE_MEDIA.QQ && targetUrl == null && imageUrl == null) {
            // Plain-text QQ share: shareTitle becomes the intent subject and shareContent the
            // text. commonListener is not involved on this path.
            sendTextToQQ(shareTitle, shareContent, act);
            return;
        }
        // A caller-supplied action is reused as is; only a null one is replaced by a fresh action
        // bound to act.
        if (shareAction == null) {
            shareAction = new ShareAction(act);
        }
        // Content must be configured before setPlatform(...).share(), because share() sends
        // whatever the action holds at that moment.
        configContent(shareAction, shareTitle, shareContent, targetUrl, imageUrl, act);
        shareAction.setPlatform(medium).share();
    }

    /**
     * qq 暂不分享纯文字
     *
     * @param title
     * @param msg
     * @param activity
     */
    private void sendTextToQQ(String title, String msg, Activity activity) {
        // Targets QQ's JumpActivity directly with a plain-text ACTION_SEND intent.
        // FLAG_ACTIVITY_NEW_TASK is set on the intent before it starts.
        Intent shareTextIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareTextIntent.setType("text/plain");
        shareTextIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareTextIntent.putExtra(Intent.EXTRA_TEXT, msg);
        shareTextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareTextIntent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        // Resolving the explicit component first shows whether that activity exists, so a missing
        // QQ client produces a toast instead of an exception from startActivity.
        List<ResolveInfo> resolves = activity.getPackageManager().queryIntentActivities(shareTextIntent, 0);
        if (resolves == null || resolves.size() == 0) {
            Toast.makeText(activity, "没有安装 QQ 客户端", Toast.LENGTH_SHORT).show();
        } else {
            activity.startActivity(shareTextIntent);
        }
    }

    /**
     * The replacement listener holds only until the next getInstance call, which resets it.
     */
    public void setShareListener(@NonNull CustomShareListener listener) {
        commonListener = listener;
    }


    private void configContent(ShareAction shareAction,
                               String shareTitle, String shareContent, String targetUrl,
                               String imageUrl, Activity act) {
        // Precedence is web, then image, then text. With both targetUrl and imageUrl set, this
        // builds a web share that uses imageUrl as the thumbnail. With only imageUrl, it builds an
        // image share. With neither, it shares just shareContent and drops the title.
        shareAction.setCallback(commonListener);
        if (targetUrl != null) {// 网页分享
            UMWeb umWeb = new UMWeb(targetUrl);
            umWeb.setTitle(shareTitle);
            umWeb.setThumb(new UMImage(act, imageUrl));
            umWeb.setDescription(shareContent);
            // Besides the web media, the text "title\ncontent\n" is attached for platforms that
            // show text.
            shareAction.withMedia(umWeb).withText(
                    shareTitle + "\n" + shareContent + "\n");

        } else if (imageUrl != null) {// 图片分享
            UMImage umImage = new UMImage(act, imageUrl);
            umImage.setDescription(shareContent);
            umImage.setTitle(shareTitle);
            shareAction.withMedia(umImage);
        } else {// 文字分享
            shareAction.withText(shareContent);

        }

    }

    /**
     * 小程序分享
     *
     * @param userName    要分享的小程序原始ID（左下角“帮助与反馈 > 账号信息 > 原始ID”）
     * @param title       标题，同时用作描述
     * @param webpageUrl  低版本网页地址
     * @param path        页面路径，带参数，如"/pages/index/index?key=value&key=value"
     * @param bitmap      缩略图(并不是封面)
     * @param params      追加到页面路径上的参数
     */
    public void shareMin(String userName, String title, String webpageUrl, String path, Bitmap bitmap, HashMap<String, String> params, Activity act) {
        // Always shares to WEIXIN, and the title doubles as the description.
        ShareAction shareAction = new ShareAction(act);
        UMMin umMin = new UMMin(webpageUrl);
        UMImage umImage = new UMImage(act, bitmap);
        umMin.setThumb(umImage);
        umMin.setTitle(title);
        umMin.setDescription(title);
        if (params != null) {
            // Parameters are appended as a query string. For example, "/pages/a" with {k=v}
            // becomes "/pages/a?k=v", and "/pages/a?x=1" with {k=v} becomes "/pages/a?x=1&k=v".
            // Pair order follows HashMap iteration. An empty map on a path with no "?" leaves
            // "/pages/a?". Keys and values are not encoded.
            if (!path.contains("?")) {
                path = path + "?";
            } else if (!path.endsWith("?") && !path.endsWith("&")) {
                path = path + "&";
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                path = path + key + "=" + value + "&";
            }
            // Removes the "&" left after the last pair. Because of this, a path with a "?" and an
            // empty map ends up unchanged.
            if (path.endsWith("&")) {
                path = path.substring(0, path.length() - 1);
            }
        }

        umMin.setPath(path);
        umMin.setUserName(userName);
        // 通过分享平台关联分享内容
        shareAction.setCallback(commonListener);
        shareAction.withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN).share();
    }

    public void noNetHint() {
        // The toast is posted through the global handler instead of shown directly, so it runs on
        // that handler's thread and is tied to the main activity.
        GlobalUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GlobalUtil.getMainActivity(),
                        "请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Picks a "not available" message per platform: WEIXIN and WEIXIN_CIRCLE share one, and SMS
     * reports no SIM card. Any other platform gets an empty toast. A null argument does nothing.
     */
    public void confirmPlatForm(SHARE_MEDIA share_media) {
        if (share_media != null) {
            switch (share_media) {
                case WEIXIN://微信
                case WEIXIN_CIRCLE:
                    hintMsg = "您还没有安装微信";
                    break;
                case QQ://QQ
                    hintMsg = "您还没有安装QQ";
                    break;
                case SMS://短信
                    hintMsg = "无sim卡";
                    break;
                case SINA:
                    hintMsg = "您还没有安装微博";
                    break;
                default:
                    hintMsg = "";
                    break;
            }
            final String msg = hintMsg;
            GlobalUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The message is captured before posting, so each toast shows its own message.
                    Toast.makeText(GlobalUtil.getMainActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Holds the last message chosen by confirmPlatForm and is shared across calls; the posted
     * toast reads a local copy instead.
     */
    private String hintMsg;
}
