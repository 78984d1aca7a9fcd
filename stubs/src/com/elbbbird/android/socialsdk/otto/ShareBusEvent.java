/*
 * Stand-in for the social login/share SDK (com.elbbbird.android.socialsdk, not served here):
 * the result of a share, posted on BusProvider's bus. Types the app reads: 0 shared,
 * 1 failed, 2 cancelled, 3 "share into the art circle" chosen on the share panel; the app
 * posts further types of its own (4, 1001).
 */
package com.elbbbird.android.socialsdk.otto;

public class ShareBusEvent {

    private final int type;

    public ShareBusEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
