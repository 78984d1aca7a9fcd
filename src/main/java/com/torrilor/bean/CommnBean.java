/*
 * Pairs a list of LikeListBean entries with a list of CommentBean entries under judg.
 */
package com.torrilor.bean;

import java.util.List;

public class CommnBean {
    public List<LikeListBean> list;
    public List<CommentBean> judg;
}
