/*
 * Stand-in for the social login/share SDK (com.elbbbird.android.socialsdk, not served here):
 * the one otto Bus of the app, on which the SDK posts its results and the app its own events.
 */
package com.elbbbird.android.socialsdk.otto;

import com.squareup.otto.Bus;

public class BusProvider {

    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
