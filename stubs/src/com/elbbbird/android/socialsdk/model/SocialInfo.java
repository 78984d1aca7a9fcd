/*
 * Stand-in for the social login/share SDK (com.elbbbird.android.socialsdk, not served here):
 * the SDK's settings holder. The app only declares a field of this type and never reads it.
 */
package com.elbbbird.android.socialsdk.model;

public class SocialInfo {
}
