/*
 * Stand-in for the social login/share SDK (com.elbbbird.android.socialsdk, not served here;
 * WeChat, QQ and Weibo cannot be reached). A plain stand-in:
 * - oauthWeChat/oauthQQ/oauthWeibo sign in as a stand-in account of that platform and answer
 *   on BusProvider's bus as the SDK does: first an SSOBusEvent with the token (type 0), then
 *   one with the user (type 1), so the app's own /User/threelogin and binding calls run;
 * - the callbacks of the platforms' screens and revoke* have nothing to do;
 * - shareTo shows the share panel: "艺术圈" answers ShareBusEvent type 3 (the app's art circle
 *   share), the outside platforms answer type 1 (not shared), cancelling answers type 2;
 *   shareToQQ/shareToWeChat answer type 1.
 * Results are posted on the main thread after the call returns, as a platform's answer would.
 */
package com.elbbbird.android.socialsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.elbbbird.android.socialsdk.model.SocialShareScene;
import com.elbbbird.android.socialsdk.model.SocialToken;
import com.elbbbird.android.socialsdk.model.SocialUser;
import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.elbbbird.android.socialsdk.otto.SSOBusEvent;
import com.elbbbird.android.socialsdk.otto.ShareBusEvent;

public class SocialSDK {

    /** SocialUser types as the app reads them. */
    private static final int WEIBO = 1;
    private static final int WECHAT = 2;
    private static final int QQ = 3;

    private static final int SHARE_FAILED = 1;
    private static final int SHARE_CANCELLED = 2;
    private static final int SHARE_ART_CIRCLE = 3;

    private static final String[] SHARE_PANEL = {"艺术圈", "微信", "QQ", "微博"};

    public static void setDebugMode(boolean debug) {
    }

    public static void init(String weChatAppId, String qqAppId, String weiboAppKey) {
    }

    public static void initWeChat(String appId, String appSecret) {
    }

    public static void initQQ(String appId) {
    }

    public static void initWeibo(String appKey) {
    }

    public static void oauthWeChat(Context context) {
        signIn(WECHAT, "standin-wechat-openid", "standin-wechat-unionid", "微信用户");
    }

    public static void oauthQQ(Activity activity) {
        signIn(QQ, "standin-qq-openid", null, "QQ用户");
    }

    public static void oauthWeibo(Activity activity) {
        signIn(WEIBO, "standin-weibo-openid", null, "微博用户");
    }

    public static void oauthWeiboCallback(Context context, int requestCode, int resultCode, Intent data) {
    }

    public static void oauthQQCallback(int requestCode, int resultCode, Intent data) {
    }

    public static void revokeWeChat(Context context) {
    }

    public static void revokeQQ(Context context) {
    }

    public static void revokeWeibo(Context context) {
    }

    public static void shareTo(Context context, SocialShareScene scene) {
        new AlertDialog.Builder(context)
                .setTitle(scene.getTitle())
                .setItems(SHARE_PANEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postShare(which == 0 ? SHARE_ART_CIRCLE : SHARE_FAILED);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postShare(SHARE_CANCELLED);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        postShare(SHARE_CANCELLED);
                    }
                })
                .show();
    }

    public static void shareToQQ(Activity activity, String appId, SocialShareScene scene) {
        postShare(SHARE_FAILED);
    }

    public static void shareToWeChat(Context context, String appId, SocialShareScene scene) {
        postShare(SHARE_FAILED);
    }

    private static void signIn(int type, String openId, String unionid, String name) {
        final SocialToken token = new SocialToken(openId, unionid);
        final SocialUser user = new SocialUser(type, name, "", 1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(new SSOBusEvent(0, token));
                BusProvider.getInstance().post(new SSOBusEvent(1, user));
            }
        });
    }

    private static void postShare(final int type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(new ShareBusEvent(type));
            }
        });
    }
}
