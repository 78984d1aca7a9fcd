/*
 * Holds only a list of CommentBean entries.
 */
package com.torrilor.bean;

import java.util.List;

public class ProductCommentBean {

    public List<CommentBean> list;
}
