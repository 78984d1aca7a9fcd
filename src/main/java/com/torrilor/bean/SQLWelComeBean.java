/*
 * Stores the splash record as a LitePal row: extending DataSupport gives it save, update and query
 * calls, and its private fields map to table columns through the getters and setters. The private
 * id is LitePal's row key and has no accessor, so callers find rows through queries rather than by
 * id.
 */
package com.torrilor.bean;

import org.litepal.crud.DataSupport;

/**
 * 启动页图片: the splash picture kept on the device, a row of the local SQLWelComeBean table.
 */
public class SQLWelComeBean extends DataSupport {
    private int id;
    private String url;
    private String pid;
    private long updated;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
