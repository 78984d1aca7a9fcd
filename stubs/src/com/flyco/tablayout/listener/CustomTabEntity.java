// Stands in for FlycoTabLayout (com.flyco.tablayout), not served by any registry here: the tab entry of CommonTabLayout.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
