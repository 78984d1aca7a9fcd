/*
 * Stand-in for the social login/share SDK (com.elbbbird.android.socialsdk, not served here):
 * the result of a sign-in, posted on BusProvider's bus. Types the app reads: 0 token,
 * 1 user, 2 failure (getException), 3 cancelled. The app's own addition: an event that only
 * carries a picked address (new SSOBusEvent(address), field address); it has type -1.
 */
package com.elbbbird.android.socialsdk.otto;

import com.elbbbird.android.socialsdk.model.SocialToken;
import com.elbbbird.android.socialsdk.model.SocialUser;

public class SSOBusEvent {

    public String address;

    private int type;
    private SocialToken token;
    private SocialUser user;
    private Exception exception;

    public SSOBusEvent(String address) {
        this.type = -1;
        this.address = address;
    }

    public SSOBusEvent(int type, SocialToken token) {
        this.type = type;
        this.token = token;
    }

    public SSOBusEvent(int type, SocialUser user) {
        this.type = type;
        this.user = user;
    }

    public int getType() {
        return type;
    }

    public SocialToken getToken() {
        return token;
    }

    public SocialUser getUser() {
        return user;
    }

    public Exception getException() {
        return exception;
    }
}
