/*
 * Supplies a fixed title to FlycoTabLayout through CustomTabEntity. Both icon methods return 0,
 * which is not a valid Android resource id, so the tab has no icon.
 */
package com.torrilor.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 标签页: a tab with a title and no icons.
 */
public class TabEntity implements CustomTabEntity {
    private String title;

    public TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
