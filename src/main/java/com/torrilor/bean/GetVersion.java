/*
 * Holds version data as strings, including versionCode, which callers must parse to compare
 * numerically; message has no getter.
 */
package com.torrilor.bean;

public class GetVersion {
    public String versionCode;
    public String versionName;
    public String downPath;
    public String message;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownPath() {
        return downPath;
    }
}
