/*
 * Carries one list entry as public string fields; every getter just returns its field, and nothing
 * is validated or converted, so see and love stay strings as received.
 */
package com.torrilor.bean;

public class ActiveListBean {
    public String id;
    public String act_id;
    public String see;
    public String love;
    public String title;
    public String painter;
    public String parameter;
    public String purl;

    public String getId() {
        return id;
    }

    public String getAct_id() {
        return act_id;
    }

    public String getSee() {
        return see;
    }

    public String getLove() {
        return love;
    }

    public String getTitle() {
        return title;
    }

    public String getPainter() {
        return painter;
    }

    public String getParameter() {
        return parameter;
    }

    public String getPurl() {
        return purl;
    }
}
