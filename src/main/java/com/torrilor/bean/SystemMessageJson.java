/*
 * Wraps a result string, an fy int and the messages held under data.
 */
package com.torrilor.bean;

import java.util.List;

public class SystemMessageJson {
    public String result;
    public int fy;
    public List<SystemMessageBean> data;

    public List<SystemMessageBean> getData() {
        return data;
    }
}
