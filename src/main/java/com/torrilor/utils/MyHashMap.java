/*
 * A raw HashMap whose put never replaces a value once its key is present.
 */
package com.torrilor.utils;

import java.util.HashMap;

/**
 * <pre>
 *   desc   : 自定义HastMap，重写put方法
 * </pre>
 */

public class MyHashMap extends HashMap {

    @Override
    public Object put(Object key, Object value) {
        if (!containsKey(key)) {
            return super.put(key, value);
        }
        // For an existing key the stored value is kept, and null is returned rather than the
        // current value.
        return null;
    }
}
