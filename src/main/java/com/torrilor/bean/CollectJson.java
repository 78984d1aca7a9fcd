/*
 * Wraps a response: a result string plus a list of SQLCollection items, each returned as stored.
 */
package com.torrilor.bean;

import java.util.List;

public class CollectJson {
    public String result;
    public List<SQLCollection> list;

    public String getResult() {
        return result;
    }

    public List<SQLCollection> getList() {
        return list;
    }
}
