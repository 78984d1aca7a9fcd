/*
 * Wraps the ranking list under data, with no result or status field.
 */
package com.torrilor.bean;

import java.util.List;

public class SendPaintRankingJson {
    public List<SendPaintRankingDateBean> data;

    public List<SendPaintRankingDateBean> getData() {
        return data;
    }
}
