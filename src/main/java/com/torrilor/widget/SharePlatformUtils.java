/*
 * Sharing happens inside the constructors. Each one builds a SocialShareScene with the fixed app
 * label, initialises SocialSDK and calls shareTo straight away, so creating an instance is the
 * share action. The context is stored, but no other member of the class uses it.
 */
package com.torrilor.widget;

import android.content.Context;

import com.elbbbird.android.socialsdk.SocialSDK;
import com.elbbbird.android.socialsdk.model.SocialShareScene;
import com.torrilor.utils.CommonUtils;

/***
 * 通过 SocialSDK 分享
 */
public class SharePlatformUtils {
    private SocialShareScene scene;
    private Context context;
    public SharePlatformUtils(Context context,String name,String desc,String img_url,String temp_url) {
        this.context=context;
        scene = new SocialShareScene(
                0,
                "疯狂艺术",
                name,
                desc,
                CommonUtils.getHeadUrl(img_url),
                temp_url);
        SocialSDK.init("YOUR_APP_ID_1", "YOUR_APP_ID_2", "YOUR_APP_ID_3");
        SocialSDK.shareTo(context, scene);
    }

    /**
     * Takes the scene type from the caller instead of 0. It builds the image url by putting the
     * fixed host in front of img_url rather than passing it through CommonUtils.getHeadUrl.
     */
    public SharePlatformUtils(Context context, int type,String name,String desc,String img_url,String temp_url) {
        this.context=context;
        scene = new SocialShareScene(
                type,
                "疯狂艺术",
                name,
                desc,
                "http://art-app.example/"+img_url,
                temp_url);
        SocialSDK.init("YOUR_APP_ID_1", "YOUR_APP_ID_2", "YOUR_APP_ID_3");
        SocialSDK.shareTo(context, scene);
    }

    /**
     * Same as the first constructor, except that pid is passed to the scene as one more argument.
     */
    public SharePlatformUtils(Context context,String name,String desc,String img_url,String temp_url,String pid) {
        this.context=context;
        scene = new SocialShareScene(
                0,
                "疯狂艺术",
                name,
                desc,
                CommonUtils.getHeadUrl(img_url),
                temp_url,pid);
        SocialSDK.init("YOUR_APP_ID_1", "YOUR_APP_ID_2", "YOUR_APP_ID_3");
        SocialSDK.shareTo(context, scene);
    }
}
