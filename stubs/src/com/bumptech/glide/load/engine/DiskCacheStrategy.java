/*
 * Stand-in for Glide 3.x (library not served here): the disk cache choices the app names.
 * Both keep the downloaded picture on disk (universal-image-loader's disk cache).
 */
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    /** Keeps the original picture. */
    SOURCE,
    /** Keeps the original and the resized picture. */
    ALL
}
