/*
 * Stand-in for the social login/share SDK (com.elbbbird.android.socialsdk, not served here):
 * what is to be shared (an id, the app's name, title, description, picture and link, and in
 * the app's own 7-argument form also a pid); the share panel reads only the title.
 */
package com.elbbbird.android.socialsdk.model;

public class SocialShareScene {

    private final String title;

    public SocialShareScene(int id, String appName, String title, String desc, String thumbnail, String url) {
        this(id, appName, title, desc, thumbnail, url, null);
    }

    public SocialShareScene(int id, String appName, String title, String desc, String thumbnail, String url, String pid) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
