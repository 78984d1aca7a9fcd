/*
 * Stand-in for the social login/share SDK (com.elbbbird.android.socialsdk, not served here):
 * what is to be shared: an id, the app's name, title, description, picture and link, and in
 * the app's own 7-argument form also a pid.
 */
package com.elbbbird.android.socialsdk.model;

public class SocialShareScene {

    private final int id;
    private final String appName;
    private final String title;
    private final String desc;
    private final String thumbnail;
    private final String url;
    private final String pid;

    public SocialShareScene(int id, String appName, String title, String desc, String thumbnail, String url) {
        this(id, appName, title, desc, thumbnail, url, null);
    }

    public SocialShareScene(int id, String appName, String title, String desc, String thumbnail, String url, String pid) {
        this.id = id;
        this.appName = appName;
        this.title = title;
        this.desc = desc;
        this.thumbnail = thumbnail;
        this.url = url;
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }
}
