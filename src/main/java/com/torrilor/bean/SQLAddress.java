package com.torrilor.bean;

import org.litepal.crud.DataSupport;

/**
 * 搜索历史: one searched word, a row of the local SQLAddress table.
 */
public class SQLAddress extends DataSupport {
    private int id;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
