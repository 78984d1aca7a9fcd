/*
 * Holds one work item as eight strings, with price and size included, so callers must parse price
 * before doing arithmetic on it. Being Serializable, the whole item can be put into an Intent or a
 * Bundle as a single extra.
 */
package com.torrilor.bean;

import java.io.Serializable;

public class TaskPaintItemBean implements Serializable {
    public String id;
    public String pid;
    public String name;
    public String purl;
    public String price;
    public String pic;
    public String size;
    public String activity_id;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getPurl() {
        return purl;
    }

    public String getPrice() {
        return price;
    }

    public String getPic() {
        return pic;
    }

    public String getSize() {
        return size;
    }

    public String getActivity_id() {
        return activity_id;
    }
}
